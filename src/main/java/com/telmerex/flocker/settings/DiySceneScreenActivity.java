/*
 * Shows the user's custom scenes in a grid, lets one be applied as the current scene, and offers
 * delete and display-mode choices. loadSceneList rebuilds the items list from ScapeDiyController
 * on every resume and on refresh. It appends an add tile (type 1) while fewer than 20 entries
 * exist and marks the entry whose icon name matches the saved current one. A tap on the add tile
 * opens PictureScreenActivity. A tap on any other item saves it as scene 1, stamps its time in
 * SceneProvider, broadcasts the change and, if scene 1 was not in use, marks it and broadcasts a
 * lock-screen start. Delete and mode dialogs hand this activity to DeleteConfirmListener and
 * ModeChoiceListener.
 */
package com.telmerex.flocker.settings;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brilezo.lock.bean.SaveScapeElementBean;
import com.brilezo.lock.object.json.ScapeDiyController;
import com.brilezo.lock.prefs.ScapeModePrefs;
import com.brilezo.lock.stats.StatsReporter;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.DiskBitmapCache;
import com.telmerex.flocker.common.provider.SceneProvider;
import com.telmerex.flocker.settings.adapter.DiyScreenAdapter;
import com.telmerex.flocker.settings.adapter.SceneViewHolder;
import com.telmerex.flocker.settings.applist.SceneDatabase;
import com.telmerex.flocker.settings.bean.SceneItem;
import com.telmerex.flocker.settings.function.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiySceneScreenActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private GridView gridView;

    DiyScreenAdapter adapter;

    /**
     * Index in the adapter's items of the scene awaiting delete confirmation, set by
     * OnItemDeleteClick before its dialog opens.
     */
    public int selectedPosition;

    List<SceneItem> items;
    
    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy only when
     * items is non-null.
     */
    public static DiySceneScreenActivity instance;
    
    /**
     * Thumbnail loader, paused in onPause and resumed in onResume.
     */
    public DiskBitmapCache imageLoader;

    /**
     * Called with the delete control of a grid cell; the cell's RelativeLayout parent must carry a
     * SceneViewHolder tag whose iconName names the scene. The first item with a matching icon name
     * wins, and if none matches no dialog is shown.
     */
    public void OnItemDeleteClick(View v) {
        List<SceneItem> localItems = adapter.getItems();
        if (localItems == null)
            return;
        // The cast requires the delete view's direct parent to be a RelativeLayout.
        RelativeLayout parent = (RelativeLayout)v.getParent();
        SceneViewHolder holder = (SceneViewHolder)parent.getTag();
        if (holder == null || TextUtils.isEmpty(holder.iconName))
            return;
        for (int i = 0; i < localItems.size(); i++) {
            SceneItem item = localItems.get(i);
            if (item != null && !TextUtils.isEmpty(item.iconName) && holder.iconName.equals(item.iconName)) {
                // Stored in the public field so the choice is still known after the confirmation
                // dialog returns.
                selectedPosition = i;
                try {
                    String title = getString(R.string.confirm_delete);
                    String message = getString(R.string.confirm_delete_detail);
                    String leftText = getString(R.string.cancel);
                    String rightText = getString(R.string.ok);
                    DeleteConfirmListener listener = new DeleteConfirmListener(this);
                    // The cancel button gets no listener; the ok button runs
                    // DeleteConfirmListener.
                    DialogHelper.showDialog(this, title, message, leftText, rightText, null, listener, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.mode_settings) {
                // Mode prefs are opened for id 1, read once and released before the dialog
                // appears.
                ScapeModePrefs mPref = new ScapeModePrefs(getApplicationContext(), 1);
                int value = mPref.getMode();
                mPref.release();
                String title = getString(R.string.choice_mode);
                // The stored mode value is passed to the list dialog together with these three
                // labels.
                String[] items = new String[] {
                        getString(R.string.mode_rotating_cube),
                        getString(R.string.mode_rotating_circle),
                        getString(R.string.mode_general)
                };
                ModeChoiceListener listener = new ModeChoiceListener(this);
                DialogHelper.showListDialog(this, title, items, null, value, listener);
            } else if (v.getId() == R.id.back) {
                finish();
            } else if (v.getId() == R.id.refresh) {
                loadSceneList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_scene);

        instance = this;
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.mode_settings).setOnClickListener(this);
        // getDimension returns pixels as a float, and the cast truncates it, so 96.6 px becomes
        // 96.
        imageLoader = new DiskBitmapCache(this,
                (int)getResources().getDimension(R.dimen.thumb_width),
                (int)getResources().getDimension(R.dimen.thumb_height));
        imageLoader.setLoadingImage(R.drawable.diy_image_loading);
        imageLoader.setCacheDir(((FLockerApp)getApplication()).getAppCore());
        gridView = (GridView)findViewById(R.id.mGridView);
        // Existing list and adapter are kept if already set; the same items list is handed to the
        // adapter and later filled by loadSceneList.
        if (items == null)
            items = new ArrayList<SceneItem>();
        if (adapter == null)
            adapter = new DiyScreenAdapter(this, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setVisibility(View.VISIBLE);
        // Only the grid setup happens here; entries are filled in when onResume calls
        // loadSceneList.
        findViewById(R.id.scene_empty).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (items != null) {
            // A size of exactly 1 means only the add tile is present, because loadSceneList adds
            // it whenever fewer than 20 entries exist; one scene plus the tile would be 2.
            if (items.size() == 1) {
                setResult(1);
            }
            items.clear();
            items = null;
            instance = null;
        }
        gridView = null;
        adapter = null;
    }
    /**
     * 单击触发保存事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<SceneItem> localItems = adapter.getItems();
        // Taps at or past the end of the list are ignored.
        if (localItems == null || localItems == null || position >= localItems.size())
            return;
        SceneItem item = localItems.get(position);
        // Type 1 is the add tile built in loadSceneList; entries built from scene files never set
        // type.
        if (item.type == 1) {
            Intent openGallery = new Intent(this, PictureScreenActivity.class);
            startActivity(openGallery);
        } else {
            // When storage is not mounted, a scene tap does nothing.
            if(AppUtils.isExternalStorageMounted()){
                // Saves the tapped scene's path as custom scene 1, records the time of use for
                // scene_id 1 in the scene provider, then broadcasts the replace action.
                ScapeDiyController.saveDiyScape(this, 1, localItems.get(position).path);
                
                ContentValues values = new ContentValues();
                // 更新时间
                long nowTime = System.currentTimeMillis();
                values.put("scene_get_time", nowTime);
                getApplicationContext().getContentResolver().update(SceneProvider.SCENE_CONTENT, values,
                        "scene_id=?", new String[] {
                                String.valueOf(1)
                        });
                sendBroadcast(new Intent("com.brilezo.lock.scence.diy.replace"));
                
                // Every flag is cleared first, so only the tapped item ends up selected before the
                // grid redraws.
                Iterator<SceneItem> it = localItems.iterator();
                while (it.hasNext()) {
                    SceneItem i = it.next();
                    i.selected = false;
                }
                localItems.get(position).selected = true;
                adapter.notifyDataSetChanged();

                // The in-use mark, counter report and lock-screen start happen only when scene 1
                // was not already in use, so applying another custom scene does not repeat them.
                if (SceneDatabase.getSceneInUse(this) != 1) {
                    // 标记为使用中
                    SceneDatabase.markSceneInUse(this, 1);
                    // 统计
                    
                    StatsReporter.getInstance().reportCounter(1);
    
                    // 启动锁屏
                    sendBroadcast(new Intent("com.telmerex.flocker.start.lock.screen"));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exceptions from pausing the loader are ignored.
        try {
            imageLoader.setPaused(true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            imageLoader.setPaused(false);
        } catch (Exception e) {
        }
        // The list is rebuilt on every resume, so changes made on other screens show on return.
        loadSceneList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds items in place: if the adapter already exists the list is cleared, otherwise the
     * adapter is created over the current list.
     */
    final void loadSceneList() {
        if (adapter == null) {
            adapter = new DiyScreenAdapter(this, items);
        } else {
            items.clear();
        }

        // 遍历已经下载好的场景文件夹
        List<String[]> fileNames = ScapeDiyController.getScapeDiyAllBean(this);
        if(fileNames != null){
            for (String[] fileName : fileNames) {
                if(fileName != null){
                    SceneItem item = new SceneItem();
                    item.iconName = fileName[1];
                    item.path = fileName[0];
                    items.add(item);
                }
            }
        }
        
        // 添加
        if (items.size() < 20) {
            SceneItem addItem = new SceneItem();
            addItem.type = 1;
            items.add(addItem);
        }
        // Result 1 signals that only the add tile is present, set before the screen can finish.
        setResult(items.size() == 1 ? 1 : RESULT_CANCELED);

        if (items != null) {
            // Selection is matched by the icon file name of the current custom scene 1; if none is
            // saved, the selected flags are left unchanged.
            SaveScapeElementBean bean = ScapeDiyController.getCurPath(this, 1);
            if (bean != null) {
                for (SceneItem item : items) {
                    if (item != null)
                        item.selected = bean.getIconFileName().equals(item.iconName);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }
}
