/*
 * Lists which of the configured security apps are installed and opens a fixed web page when one of
 * the first four is tapped. BaseSettingActivity.onCreate calls initView, which sets the layout
 * here, so the views looked up in onCreate exist by then. The list is filled in the background by
 * AppLoadTask, which is started on the first onResume. loadApps builds AppInfo entries with label,
 * package name and icon.
 */
package com.telmerex.flocker.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.adapter.AppListAdapter;
import com.telmerex.flocker.common.db.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppManagerScreenActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {

	List<AppInfo> apps;
	AppListAdapter adapter;
	private TextView emptyView;
	AppLoadTask loadTask;
	private ListView listView;
	
	@Override
	public final void initView() {
		super.initView();
		
		setContentView(R.layout.pref_security_list);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		apps = new ArrayList<AppInfo>();
		
		listView = (ListView) findViewById(R.id.preference_list);
		adapter = new AppListAdapter(this, apps);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
		emptyView = (TextView) findViewById(R.id.security_empty_view);
		emptyView.setText(R.string.security_empty);
		
		TextView appLabel = (TextView) findViewById(R.id.lb_app_name);
		appLabel.setText(R.string.security_app_label);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != apps) {
			apps.clear();
			apps = null;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check covers taps after onDestroy has nulled apps. A package beyond the first
		// four gets no page, and the tap does nothing.
		if (null != apps && position < apps.size()) {
			String url = null;
			String pkgName = apps.get(position).getPackageName();
			if (FLockerConfig.securityAppPackages[0].equals(pkgName)) {
				url = "http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200048351&idx=1&sn=2fda44cec0289370362259a933284a7d#rd";
			} else if (FLockerConfig.securityAppPackages[1].equals(pkgName)) {
				url = "http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200048467&idx=1&sn=19b197d90fe98b10e18fcc69963f8418#rd";
			} else if (FLockerConfig.securityAppPackages[2].equals(pkgName)) {
				url = "http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200048617&idx=1&sn=055c9c4c485bd33a88f188e6b510f7f2#rd";
			} else if (FLockerConfig.securityAppPackages[3].equals(pkgName)) {
				url = "http://mp.weixin.qq.com/s?__biz=MjM5NTgwMzAxMg==&mid=200048556&idx=1&sn=a76f3947a2b458835d1b42864a47edc1#rd";
			}
			if (!TextUtils.isEmpty(url))  {
				LockUtils.openUrl(this, url);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// loadTask is never reset, so loading starts only on the first resume of this instance.
		if (null == loadTask) {
			loadTask = new AppLoadTask(this);
			loadTask.start(new Void[0]);
		}
	}
	
	/**
	 * Keeps the order of FLockerConfig.securityAppPackages and skips packages without a launch
	 * intent. If a lookup throws, the loop stops there, and the returned list is never null.
	 */
	public final List<AppInfo> loadApps() {
		List<AppInfo> c = new ArrayList<AppInfo>();
		try {
			for (String pkg : FLockerConfig.securityAppPackages) {
				boolean installed = AppUtils.hasLaunchIntent(this, pkg);
				if (installed) {
					String label = AppUtils.getAppLabel(this, pkg, null);
					AppInfo app = new AppInfo();
					app.setName(label);
					app.setPackageName(pkg);
					Drawable icon = AppUtils.getAppIcon(this, pkg, null);
					app.setIcon(icon);
		            c.add(app);
				}
			}
		} catch (Exception e) {
			// return the apps collected so far
		}
        return c;
    }
	
}
