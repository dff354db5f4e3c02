/*
 * Lets the user choose which launcher activities appear in the app's quick-launch list, shown as a
 * paged grid. onCreate wires up MyScrollLayout, the mode button and the text views, then starts an
 * AppLoadTask. loadAppItems builds the list with saved entries first, marked selected, followed by
 * the remaining launcher activities. A tap maps page and position into appItems, flips the item's
 * selection, saves the change through AppListManager and broadcasts
 * "com.brilezo.lock.fastapp.change". selectedCount tracks the saved entries and feeds the count
 * text and the stats report sent in onDestroy.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brilezo.lock.stats.StatsReporter;
import com.brilezo.lock.util.LockUtils;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.common.data.AppItem;
import com.telmerex.flocker.settings.adapter.PagedItemAdapter;
import com.telmerex.flocker.settings.applist.AppListManager;
import com.telmerex.flocker.settings.model.ListItem;
import com.telmerex.flocker.settings.widget.MyScrollLayout;
import com.telmerex.flocker.settings.widget.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class LauncherAppSettingActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener,
        OnPageChangeListener {
    MyScrollLayout scrollLayout;
    /**
     * 已选应用数量
     */
    private TextView countText;

    Button editButton;

    boolean editable;

    private TextView pageText;

    /**
     * onItemClick and pageText treat this as a 1-based page number: page p covers appItems indexes
     * (p-1)*16 through (p-1)*16+15.
     */
    private int currentPage = 0;

    int pageCount = 0;

    /**
     * Starts as the saved-list size in loadAppItems, drops for saved apps that are gone, then
     * changes by one on each tap.
     */
    private int selectedCount = 0;

    List<ListItem> appItems;

    /**
     * Also cancelled from loadAppItems when loading throws.
     */
    AppLoadTask loadTask;

    /**
     * 获取应用列表
     */
    final List<ListItem> loadAppItems() {
        PackageManager appManager = getPackageManager();
        List<ListItem> appList = new ArrayList<ListItem>();
        try {
            List<AppItem> appInfos = AppListManager.getAppList(this);
            selectedCount = appInfos == null ? 0 : appInfos.size();

            List<ResolveInfo> launcherActivities = AppUtils.getLauncherActivities(getApplicationContext());
            if (appInfos != null && appInfos.size() > 0) {
                for (AppItem appInfo : appInfos) {
                    ListItem listItem = new ListItem();
                    listItem.setPackageName(appInfo.getPackageName());
                    listItem.setClassName(appInfo.getClassName());
                    // This app's own saved entry gets its built-in label and side-screen icon
                    // instead of a looked-up one.
                    if (getPackageName().equals(listItem.getPackageName())) {
                        listItem.setLabel(getString(R.string.flocker_name));
                        listItem.setIcon(getResources().getDrawable(R.drawable.ic_side_screen));
                    } else {
                        listItem.setLabel(AppUtils.getActivityLabel(this, appInfo.getPackageName(), appInfo.getClassName()));
                        listItem.setIcon(AppUtils.getActivityIcon(this, listItem.getPackageName(), listItem.getClassName()));
                        // A null icon means the activity could not be found. Depending on the
                        // config flag, the code then tries bundled resources before treating the
                        // entry as stale.
                        if (listItem.getIcon() == null) {
                            if (FLockerConfig.isTypeThirteen) {
                                for (String packageName : AppListManager.protectedPackages) {
                                    if (packageName.equals(listItem.getPackageName())) {
                                        // Resource names are built from the package name with its
                                        // dots turned into underscores and lowercased, e.g.
                                        // "com.example.app" becomes "app_name_com_example_app" and
                                        // "app_icon_com_example_app".
                                        listItem.setLabel(getString(LockUtils.getStringResId(this,
                                                "app_name_" + packageName.replaceAll("\\.", "_").toLowerCase())));
                                        listItem.setIcon(getResources()
                                                .getDrawable(LockUtils.getDrawableResId(this,
                                                        "app_icon_" + packageName.replaceAll("\\.", "_").toLowerCase())));
                                        break;
                                    }
                                }
                            } else {
                                // In the other configuration, only two specific packages get
                                // bundled fallback labels and icons.
                                if ("com.qihoo360.mobilesafe".equals(listItem.getPackageName())) {
                                    listItem.setLabel(getString(R.string.qihoo_360_name));
                                    listItem.setIcon(getResources().getDrawable(R.drawable.ic_360));
                                } else if ("com.qihoo.appstore".equals(listItem.getPackageName())) {
                                    listItem.setLabel(getString(R.string.qihoo_market_name));
                                    listItem.setIcon(getResources().getDrawable(R.drawable.ic_go_market));
                                }
                            }
                            // Still no icon, so the app is gone: it is dropped from the count,
                            // removed from storage and left out of the list.
                            if (listItem.getIcon() == null) {
                                // 已经没有此应用，从列表中去掉
                                selectedCount--;
                                AppListManager.removeEntry(this, listItem.getClassName(), listItem.getPackageName());
                                continue;
                            }
                        }
                    }
                    listItem.setSelected(true);
                    // A failed version lookup for a saved entry only logs, so the entry is still
                    // listed without a version name.
                    try {
                        PackageInfo pkInfo = appManager.getPackageInfo(listItem.getPackageName(), 0);
                        listItem.setVersionName(pkInfo.versionName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appList.add(listItem);
                }
            }

            if (launcherActivities != null && launcherActivities.size() > 0) {
                ListItem listItem;
                for (ResolveInfo info : launcherActivities) {
                    if (info == null)
                        continue;
                    boolean selected = false;
                    String label = AppUtils.getResolveInfoLabel(getApplicationContext(), info);
                    String packageName = info.activityInfo.packageName;
                    String activityName = info.activityInfo.name;
                    // An activity counts as already saved only if both package and class match a
                    // saved entry.
                    if (appInfos != null)
                    for (AppItem appInfo : appInfos) {
                        if (packageName.equals(appInfo.getPackageName())
                                && activityName.equals(appInfo.getClassName())) {
                            selected = true;
                            break;
                        }
                    }
                    // Protected packages are marked selected so this second pass skips them.
                    if (FLockerConfig.isTypeThirteen) {
                        for (String protectedPackage : AppListManager.protectedPackages) {
                            if (protectedPackage.equals(packageName)) {
                                selected = true;
                                break;
                            }
                        }
                    }
                    // Skips activities that are already saved, protected packages, and other
                    // packages whose name contains "com.brilezo.lock", but not this app itself.
                    if (selected || (packageName.contains("com.brilezo.lock") && !getPackageName().equals(packageName)))
                        continue;
                    listItem = new ListItem();
                    listItem.setLabel(label);
                    listItem.setPackageName(packageName);
                    listItem.setClassName(activityName);
                    listItem.setIcon(AppUtils.getActivityIcon(this, packageName, activityName));
                    listItem.setSelected(false);
                    // Unlike the first pass, a failure here is not caught locally: it reaches the
                    // outer catch, which ends the whole load.
                    PackageInfo packageInfo = appManager.getPackageInfo(listItem.getPackageName(), 0);
                    listItem.setVersionName(packageInfo.versionName);
                    appList.add(listItem);
                }
            }

        } catch (Exception e) {
            // On any failure the load task is cancelled and the activity finishes; the items
            // collected so far are still returned.
            if (loadTask != null) {
                loadTask.cancelTask();
            }
            finish();
            e.printStackTrace();
        }

        return appList;
    }

    final void updateCountText() {
        String format = getString(R.string.select_launcher_app_summary);
        // The summary string is formatted with the current selectedCount.
        countText.setText(String.format(format, selectedCount));
    }

    @Override
    public final void onPageChanged(int page) {
        currentPage = page;
        // Shown as current/total, e.g. "2/5".
        pageText.setText(currentPage + "/" + pageCount);
    }

    @Override
    protected final void initView() {
        super.initView();
        setContentView(R.layout.app_select);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollLayout = (MyScrollLayout) findViewById(R.id.appScrollLayout);
        scrollLayout.setOnPageChangeListener(this);
        scrollLayout.setCurrentPage(currentPage);
        scrollLayout.initPages();
        scrollLayout.updatePages();

        editButton = (Button) findViewById(R.id.need_back_button);
        // The button label shows the current mode, taken from the side-app setting.
        editable = AppPreferences.isSideAppEnabled();
        editButton.setText(getString(editable ? R.string.side_app_mode : R.string.fast_app_mode));
        editButton.setOnClickListener(new ModeSwitchClickListener(this));

        countText = (TextView) findViewById(R.id.countText);
        pageText = (TextView) findViewById(R.id.pageText);

        // appItems starts empty and non-null, so onItemClick and onDestroy can run before the task
        // fills it.
        appItems = new ArrayList<ListItem>();
        loadTask = new AppLoadTask(this);
        loadTask.execute(new Void[]{});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stats are reported only when at least one app is selected; afterwards all references
            // are dropped and any exception is swallowed.
            if (selectedCount != 0 && appItems != null) {
                StatsReporter.getInstance().reportDesktopApps(appItems);
            }
            if (appItems != null) {
                appItems.clear();
                appItems = null;
            }
            if (scrollLayout != null) {
                scrollLayout.removeAllViews();
            }
            scrollLayout = null;
            countText = null;
            pageText = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There are 16 cells per page, e.g. currentPage 2 and position 3 give index 19; taps
        // beyond the list size do nothing.
        int pos = (currentPage - 1) * 16 + position;
        if (appItems != null && appItems.size() > pos) {
            ListItem item = appItems.get(pos);
            if (item.isSelected()) {
                // Deselecting removes the saved entry, refreshes only the current page's GridView
                // (child currentPage-1), reformats the count and normalizes the saved list.
                AppListManager.removeEntry(this, item.getClassName(), item.getPackageName());
                item.setSelected(false);
                selectedCount--;
                PagedItemAdapter adapter = ((PagedItemAdapter) ((GridView) scrollLayout.getChildAt(currentPage - 1))
                        .getAdapter());
                adapter.notifyDataSetChanged();
                updateCountText();
                AppListManager.normalizeAppList(this);
            } else {
                item.setSelected(true);
                // selectedCount is pre-incremented so the new entry is saved with the new count,
                // e.g. going from 3 to 4 passes 4.
                AppListManager.saveAppEntry(this, item.getLabel(), item.getPackageName(), item.getClassName(), ++selectedCount);
                // Instead of reformatting, this replaces every occurrence of the old count in the
                // current text with the new one.
                String replace = countText.getText().toString().replace("" + (selectedCount - 1), "" + selectedCount);
                countText.setText(replace);
                PagedItemAdapter adapter = ((PagedItemAdapter) ((GridView) scrollLayout.getChildAt(currentPage - 1))
                        .getAdapter());
                adapter.notifyDataSetChanged();
            }
            // Sent after either branch, but only when the tapped index was in range.
            sendBroadcast(new Intent("com.brilezo.lock.fastapp.change"));
        }
    }
}
