/*
 * Exactly one of the three screen fields is set, depending on the constructor used. doInBackground
 * and onPostExecute both branch on which one is non-null: the list is fetched on the worker thread
 * and merged into that screen's list on the main thread. The remove screen is the fallback when
 * neither of the others is set. A cancelled task or a null result changes nothing.
 */
package com.telmerex.flocker.settings;

import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;

import com.telmerex.flocker.settings.adapter.PagedItemAdapter;

import java.util.List;

/**
 * Reads the app list of one of the app screens off the main thread and shows it: the security
 * apps, the shortcut choice (in pages of 16) or the other lock apps.
 */
final class AppLoadTask extends AsyncTask<Void, Void, List<?>> {
    private AppManagerScreenActivity securityScreen;
    private LauncherAppSettingActivity launcherScreen;
    private RemoveAppSettingActivity removeScreen;

    AppLoadTask(AppManagerScreenActivity activity) {
        securityScreen = activity;
    }

    AppLoadTask(LauncherAppSettingActivity activity) {
        launcherScreen = activity;
    }

    AppLoadTask(RemoveAppSettingActivity activity) {
        removeScreen = activity;
    }

    final void start(Void... params) {
        execute(params);
    }

    final void cancelTask() {
        cancel(true);
    }

    @Override
    protected List<?> doInBackground(Void... params) {
        if (securityScreen != null) {
            return securityScreen.loadApps();
        } else if (launcherScreen != null) {
            return launcherScreen.loadAppItems();
        }
        // Reached only for the remove screen; the static keywords are read at run time on the
        // worker thread.
        return removeScreen.findMatchingApps(RemoveAppSettingActivity.keywords);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onPostExecute(List<?> result) {
        if (isCancelled() || result == null) {
            return;
        }
        // The result is appended to the screen's existing list rather than replacing it.
        if (securityScreen != null && securityScreen.apps != null) {
            securityScreen.apps.addAll((List) result);
            securityScreen.adapter.notifyDataSetChanged();
            securityScreen.findViewById(com.telmerex.flocker.R.id.security_empty_view)
                    .setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (launcherScreen != null && launcherScreen.appItems != null) {
            launcherScreen.appItems.addAll((List) result);
            // Ceiling division into pages of 16 (4 columns by 4 rows): 17 apps give (17+15)/16 = 2
            // pages, 16 give 1, and 0 give 0, in which case no grid is added.
            int pages = (result.size() + 15) / 16;
            launcherScreen.pageCount = pages;
            for (int page = 0; page < pages; page++) {
                GridView grid = new GridView(launcherScreen);
                grid.setNumColumns(4);
                // Each grid gets the whole shared list plus its own page number.
                grid.setAdapter(new PagedItemAdapter(launcherScreen, launcherScreen.appItems, page));
                grid.setOnItemClickListener(launcherScreen);
                launcherScreen.scrollLayout.addView(grid);
            }
            launcherScreen.updateCountText();
            // Runs after every grid has been added, so the layout sees the final page count.
            launcherScreen.scrollLayout.updatePages();
        } else if (removeScreen != null && removeScreen.apps != null) {
            removeScreen.apps.addAll((List) result);
            removeScreen.adapter.notifyDataSetChanged();
            // The empty view shows only when nothing was found.
            removeScreen.emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
