/*
 * Lists installed non-system apps that request the keyguard-disabling permission and whose label
 * contains one of the keywords. Tapping an app starts the system uninstall for it.
 * findMatchingApps performs the matching scan. The apps list is the one RemoveAppAdapter displays
 * and onItemClick reads, and AppLoadTask is started from onResume.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.settings.adapter.RemoveAppAdapter;
import com.telmerex.flocker.common.data.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出可卸载的其他锁屏应用
 */
public class RemoveAppSettingActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener {
    
    /**
     * An app matches when its label contains any one of these substrings.
     */
    public static final String[] keywords = {"锁", "关屏"};
    
    private ListView appListView;
    RemoveAppAdapter adapter;
    AppLoadTask loadTask;
    List<AppItem> apps;
    TextView emptyView;
    
    @Override
    protected void onResume() {
        super.onResume();
        // A task already held is not restarted, so repeated resumes do not start another load.
        if (loadTask == null) {
            loadTask = new AppLoadTask(this);
            loadTask.execute(new Void[0]);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (apps != null) {
            apps.clear();
            apps = null;
        }
    }

    @Override
    public final void initView() {
        super.initView();
        setContentView(R.layout.remove_app_setting_preference);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apps = new ArrayList<AppItem>();
        // These lookups need the layout to be set already; initView sets it.
        appListView = (ListView) findViewById(R.id.apps_list);
        adapter = new RemoveAppAdapter(this, apps);
        appListView.setAdapter(adapter);
        appListView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_action);
    }
    
    public final List<AppItem> findMatchingApps(String[] keywords) {
        List<AppItem> list = new ArrayList<AppItem>();
        String exclude = getString(R.string.kill_application);
        PackageManager pm = getPackageManager();
        try {
            List<PackageInfo> mInstalledPackages = pm.getInstalledPackages(0);
            for (PackageInfo info : mInstalledPackages) {
                // System apps are skipped before the costlier per-package permission query.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                // 获取已安装程序中有DISABLE_KEYGUARD权限的程序
                boolean matched = false;
                PackageInfo packageInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS);
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions != null) {
                    for (String perm : permissions) {
                        // contains also matches any permission string that includes this name.
                        if (perm.contains("android.permission.DISABLE_KEYGUARD")) {
                            matched = true;
                            break;
                        }
                    }
                }
                if (!matched) continue;
                
                PackageManager pkgManager = getPackageManager();
                String label = info.applicationInfo.loadLabel(pkgManager).toString();
                if (!TextUtils.isEmpty(label)) {
                    for (String item : keywords) {
                        // Labels containing the kill_application string are excluded, and the
                        // break adds each app only once even when several keywords match.
                        if (!label.contains(exclude) && label.contains(item)) {
                            AppItem app = new AppItem();
                            app.setLabel(label);
                            app.setPackageName(info.packageName);
                            app.setIcon(AppUtils.getAppIcon(this, info.packageName, null));
                            list.add(app);
                            break;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }
        // An exception caught above stops the scan early, so the list then holds only the apps
        // found before it.
        return list;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes apps directly and must match the adapter's order; a package
        // com.example.app gives the URI package:com.example.app for ACTION_DELETE.
        String pkgName = apps.get(position).getPackageName();
        String pkgUri = "package:" + pkgName;
        Uri uri = Uri.parse(pkgUri);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        startActivity(intent);
	}
    
}
