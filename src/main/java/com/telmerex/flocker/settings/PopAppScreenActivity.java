/*
 * Reads all apps from AppDao into appList, lists them through AppListAdapter and starts
 * PopAppLoadTask. A tap opens DetailPopAppScreenActivity with the tapped app's id.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.db.AppDao;
import com.telmerex.flocker.common.db.AppInfo;
import com.telmerex.flocker.settings.adapter.AppListAdapter;

import java.util.List;

/**
 * The recommended apps: each with open (installed) or download; tapping one shows its detail.
 */
public class PopAppScreenActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    List<AppInfo> appList;
    AppListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows first shown are whatever AppDao already holds; PopAppLoadTask is started only
        // after the list is set up.
        appList = AppDao.getAllApps(this);
        ListView list = new ListView(this);
        list.setId(R.id.apps_list);
        adapter = new AppListAdapter(this, appList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
        new PopAppLoadTask(this).execute();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailPopAppScreenActivity.class);
        // The position indexes appList directly, so appList must keep the same order as the
        // adapter's rows.
        intent.putExtra("appId", appList.get(position).getId());
        startActivity(intent);
    }
}
