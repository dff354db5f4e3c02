/*
 * Lets the user set the current city in three ways: tapping an entry in a list that CityListLoader
 * fills on a background thread, opening FindCitySettingActivity to search, or asking coreService
 * for a location. onCoreMessage takes a city name, looks it up in CityDatabase and stores it. A
 * chosen city is written to AppPreferences as code, parent code and name, reported to
 * StatsReporter, and announced by a city change broadcast carrying "citycode". The loading dialog
 * from onCreate and the wait dialog from onClick share the loadingDialog field, so onCoreMessage
 * dismisses whichever one the field holds last.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilezo.lock.net.NetworkUtils;
import com.brilezo.lock.stats.StatsReporter;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.city.CityDatabase;
import com.telmerex.flocker.common.city.CityInfo;
import com.telmerex.flocker.settings.adapter.CityListAdapter;
import com.telmerex.flocker.settings.model.CityItem;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.widget.CustomDialog;

import java.util.ArrayList;

/**
 * 用于选择城市，选择后广播城市变更
 */
public class ChooseCitySettingActivity extends BaseSettingActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	ListView cityList;
	ArrayList<CityItem> cities;

	String[] cityNames;

	CityListAdapter adapter;
	CustomDialog loadingDialog;

	Handler handler = new ChooseCityHandler(this);

	/**
	 * 去掉城市名末尾的“市”或“区”后查找城市
	 */
	@Override
	protected final void onCoreMessage(String cityName) {
		// The last character is checked for a suffix: for "北京市" lastName is "市" and the length 3
		// is over 2, so the lookup uses "北京". An empty name makes substring throw here, since the
		// start index would be -1.
		String lastName = cityName.substring(cityName.length()-1,cityName.length());
		// The length test keeps two-character names whole, so a name like "沙市" is looked up as it
		// is.
		if((lastName.equals("市") || lastName.equals("区")) && cityName.length() > 2){
			cityName = cityName.substring(0, cityName.length()-1);
		}
        CityDatabase cityDao = new CityDatabase();
        CityInfo cityInfo = cityDao.findCity(ChooseCitySettingActivity.this, cityName);
        if (cityInfo != null) {
        	SharedPreferences prefs = AppPreferences.getInstance(this);
	        int parentCode = prefs.getInt("prefs_city_parent_code", 0);
	        // The write and broadcast happen only when the parent code changes, so picking another
	        // city with the same parent code stores nothing; with nothing stored yet the default 0
	        // differs from any nonzero parent code.
	        if (parentCode != cityInfo.getParentCode()) {
	        	SharedPreferences.Editor editor = prefs.edit();
	        	editor.putString("prefs_city_gpsname", cityInfo.getName());
	        	editor.putInt("prefs_city_code", cityInfo.getCode());
	        	editor.putInt("prefs_city_parent_code", cityInfo.getParentCode());
	        	editor.putString("prefs_city_name", cityInfo.getName());
	            // commit writes synchronously, so receivers of the broadcast below read the new
	            // values.
	            editor.commit();
		        Intent intent = new Intent();
		        intent.putExtra("citycode", cityInfo.getCode());
		        intent.setAction("com.brilezo.lock.city.change");
		        sendBroadcast(intent);
	        	StatsReporter.getInstance();
	        	String.valueOf(cityInfo.getCode());
	        	StatsReporter.reportCityChange();
	        }
        }

		// Message 2 is sent whether or not a city was found or changed.
		if (handler != null)
			handler.sendEmptyMessage(2);

		// Nulling the field lets a later call skip the dismiss.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected final void initView() {
		super.initView();
		setContentView(R.layout.weather_choose_setting);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the search screen started in onClick; any result code closes this
		// screen as well.
		if (requestCode == 1) {
			this.finish();
		}
	}

	public void onClick(View v) {
		// When checkAccessAndPrompt returns true the click ends here, with no dialog and no
		// location request.
		if (v.getId() == R.id.autolbutton) {
			if (DialogHelper.checkAccessAndPrompt(ChooseCitySettingActivity.this, R.string.location_setting_prompt, false, true))
				return;

			loadingDialog = DialogHelper.showSimpleDialog(this, getString(R.string.wait_message), getString(R.string.get_location_message), true);
			try {
				// Exceptions from the service call are dropped, and the wait dialog stays shown.
				coreService.requestLocation(false);
			} catch (Exception e) {// ignore
			}
		} else if (v.getId() == R.id.selectbutton) {
			startActivityForResult(new Intent(ChooseCitySettingActivity.this, FindCitySettingActivity.class), 1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.autolbutton).setOnClickListener(this);
		findViewById(R.id.selectbutton).setOnClickListener(this);

		cities = new ArrayList<CityItem>();
		cityNames = getResources().getStringArray(R.array.cities);

		cityList = (ListView) findViewById(R.id.citylist);
		cityList.setOnItemClickListener(this);

		// The dialog is shown before the loader thread starts, and the loader receives this
		// activity so it can fill the list.
		loadingDialog = DialogHelper.showSimpleDialog(this, getString(R.string.loading_city_message), getString(R.string.get_location_message), false);
		new Thread(new CityListLoader(this)).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (cities != null) {
			cities.clear();
			cities = null;
		}

		adapter = null;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name="";
		int code=0;
		int parentCode =0 ;
		// position indexes cities directly, so cities must hold the items in the order the adapter
		// shows them.
		name = cities.get(position).getName();
		code = cities.get(position).getCode();
		parentCode = cities.get(position).getParentCode();

		int cityCode = AppPreferences.getInstance(this).getInt("prefs_city_code", 0);
		// Tapping the city that is already stored skips the save and the broadcast and just closes
		// the screen.
		if (cityCode != code) {
			SharedPreferences.Editor editor = AppPreferences.getInstance(this).edit();
			editor.putInt("prefs_city_code", code);
			editor.putInt("prefs_city_parent_code",parentCode);
			editor.putString("prefs_city_name", name);
			editor.commit();

			StatsReporter.getInstance();
			String.valueOf(code);
			StatsReporter.reportCityChange();
			// The preferences are saved even when offline; only the broadcast needs the network,
			// and offline the user gets a toast instead.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				Intent intent = new Intent();
				intent.putExtra("citycode", code);
				intent.setAction("com.brilezo.lock.city.change");
				sendBroadcast(intent);
			} else {
				DialogHelper.showToast(ChooseCitySettingActivity.this, R.string.network_not_working_message);
			}
		}

		// The screen closes after every tap, changed or not.
		finish();
	}
}
