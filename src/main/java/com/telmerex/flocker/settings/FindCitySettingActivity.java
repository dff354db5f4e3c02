/*
 * Builds the city search screen in code from the cities string array, turning each entry into a
 * CityItem through CityItem.parse. Each edit to the search box passes the whole text to the
 * adapter's filter. A tap reads the adapter's item at that row and writes its code, parent code
 * and name to the app preferences. It then broadcasts the code and finishes with RESULT_OK.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.settings.adapter.CityListAdapter;
import com.telmerex.flocker.settings.model.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a city by name: the list narrows as the name is typed; the city tapped is saved and the
 * city change broadcast, and the screen returns RESULT_OK.
 */
public class FindCitySettingActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    EditText searchText;
    CityListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<CityItem> cities = new ArrayList<CityItem>();
        // Entries that CityItem.parse returns as null are skipped, so the adapter holds only
        // parsed cities.
        for (String entry : getResources().getStringArray(R.array.cities)) {
            CityItem city = CityItem.parse(entry);
            if (city != null) {
                cities.add(city);
            }
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        searchText = new EditText(this);
        // Views with ids have their state saved by the framework, so the typed search text
        // survives the activity being recreated.
        searchText.setId(R.id.search_city);
        searchText.setHint(R.string.find_city_hint);
        searchText.addTextChangedListener(this);
        ListView list = new ListView(this);
        list.setId(R.id.citylist);
        adapter = new CityListAdapter(this, cities);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        layout.addView(searchText);
        layout.addView(list);
        setContentView(layout);
    }

    /**
     * The filter gets the full current text on every change, not only the span that changed.
     */
    public void afterTextChanged(Editable s) {
        adapter.filter(s.toString());
    }

    /**
     * This callback and onTextChanged are required by TextWatcher and do nothing here.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read back through the adapter, not the cities list, so the city is whatever
        // the adapter holds at that position.
        CityItem city = adapter.getItem(position);
        SharedPreferences.Editor editor = AppPreferences.getInstance(this).edit();
        editor.putInt("prefs_city_code", city.getCode());
        editor.putInt("prefs_city_parent_code", city.getParentCode());
        editor.putString("prefs_city_name", city.getName());
        // commit writes synchronously, so the new city is stored before the broadcast below
        // reaches any receiver.
        editor.commit();
        Intent intent = new Intent("com.brilezo.lock.city.change");
        intent.putExtra("citycode", city.getCode());
        sendBroadcast(intent);
        // The result is set before finish so the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
