/*
 * Loads the app_select layout, shows a wait dialog and starts NotificationAppLoader on a new
 * thread. addAppInfo appends apps unchecked to appItems, and setupPages builds one four-column
 * grid per page; each grid's adapter gets the whole list plus its page index. showPages puts the
 * grids into the scroll layout and refreshes the count. The scroll layout reports page changes
 * into currentPage, which a tap uses to find its item in appItems; each tap flips one item and
 * rewrites the saved package list from all selected items.
 */
package com.telmerex.flocker.settings;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.settings.adapter.PagedItemAdapter;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.flocker.settings.model.ListItem;
import com.telmerex.flocker.settings.widget.CustomDialog;
import com.telmerex.flocker.settings.widget.MyScrollLayout;
import com.telmerex.flocker.settings.widget.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps whose notifications the lock screen shows, in pages of 16: tapping one adds or removes
 * it, and the chosen packages are saved (comma separated) as prefs_notification_apps, the list
 * NotificationCache reads.
 */
public class NotificationAppSettingActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener,
        OnPageChangeListener {
    final List<ListItem> appItems = new ArrayList<ListItem>();
    /**
     * Starts at zero, which matches addAppInfo adding every item unchecked; after that only taps
     * change it.
     */
    int selectedCount;
    /**
     * Decides how many grids setupPages builds, so it must be set before that runs; it is also
     * shown as the page total.
     */
    int pageCount;
    /**
     * Pages count from 1, as the tap arithmetic and the page text expect.
     */
    int currentPage = 1;
    CustomDialog progressDialog;
    MyScrollLayout scrollLayout;
    private final List<GridView> pages = new ArrayList<GridView>();

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.app_select);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollLayout = (MyScrollLayout) findViewById(R.id.appScrollLayout);
        scrollLayout.setOnPageChangeListener(this);
        scrollLayout.initPages();
        findViewById(R.id.need_back_button).setVisibility(View.GONE);
        progressDialog = DialogHelper.showSimpleDialog(this, getString(R.string.wait_message),
                getString(R.string.progress_dialog_message), false);
        // Apps are gathered on a separate thread while the wait dialog is up.
        new Thread(new NotificationAppLoader(this)).start();
    }

    /** Adds the apps to the list, unchecked. */
    final void addAppInfo(PackageManager pm, List<ApplicationInfo> apps) {
        for (ApplicationInfo app : apps) {
            ListItem item = new ListItem();
            item.setTitle(app.loadLabel(pm).toString());
            item.setPackageName(app.packageName);
            item.setClassName(app.className);
            item.setIcon(app.loadIcon(pm));
            item.setChecked(false);
            appItems.add(item);
        }
    }

    /** Makes one grid per page (off the main thread: the views are added by the updater). */
    final void setupPages() {
        // Clearing first stops a second call from appending duplicate grids.
        pages.clear();
        for (int page = 0; page < pageCount; page++) {
            GridView grid = new GridView(this);
            grid.setNumColumns(4);
            // Every adapter shares the same appItems list and is told only its page index.
            grid.setAdapter(new PagedItemAdapter(this, appItems, page));
            grid.setOnItemClickListener(this);
            pages.add(grid);
        }
    }

    /** Shows the pages and the count (on the main thread). */
    final void showPages() {
        // Old grids are removed first, so calling this again does not stack pages.
        scrollLayout.removeAllViews();
        for (GridView grid : pages) {
            scrollLayout.addView(grid);
        }
        updateCountText();
        scrollLayout.updatePages();
    }

    final void onLoadingFinished() {
        progressDialog = null;
    }

    /**
     * The summary string is a format with one placeholder, filled with selectedCount.
     */
    final void updateCountText() {
        ((TextView) findViewById(R.id.countText)).setText(String.format(getString(R.string.select_launcher_app_summary), selectedCount));
    }

    @Override
    public final void onPageChanged(int page) {
        currentPage = page;
        ((TextView) findViewById(R.id.pageText)).setText(currentPage + "/" + pageCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns a grid position into a list index at 16 items per page: page 2, position 3 gives
        // (2-1)*16+3 = 19.
        int pos = (currentPage - 1) * 16 + position;
        // A position past the end of the list is ignored rather than read.
        if (pos >= appItems.size()) {
            return;
        }
        ListItem item = appItems.get(pos);
        // Flips the item, then moves selectedCount by one in the same direction.
        item.setChecked(!item.isSelected());
        selectedCount += item.isSelected() ? 1 : -1;
        // Rebuilt from every selected item, comma-joined with no leading comma: apps a and b give
        // "a,b", and none selected gives an empty string.
        StringBuilder packages = new StringBuilder();
        for (ListItem app : appItems) {
            if (app.isSelected()) {
                packages.append(packages.length() == 0 ? "" : ",").append(app.getPackageName());
            }
        }
        // commit writes synchronously, so the stored list matches the screen after each tap.
        AppPreferences.getInstance(this).edit().putString("prefs_notification_apps", packages.toString()).commit();
        ((PagedItemAdapter) ((GridView) parent).getAdapter()).notifyDataSetChanged();
        updateCountText();
    }
}
