/*
 * Lets the user choose which shortcut functions are enabled, shown as a grid of nine tiles with
 * the saved choices first, in saved order. onCreate reads a comma-separated id list from
 * AppPreferences, builds selected tiles from it, then appends every other function in table order.
 * Each tap toggles a tile, updates the id list and count label, and calls saveSelection.
 * saveSelection writes the list to preferences, rebuilds the DeviceChecker flags and broadcasts
 * the change, so each tap is saved at once. The arrays titles, iconResIds and functionIds describe
 * one function per index.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brilezo.lock.prefs.DeviceChecker;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.R;
import com.telmerex.flocker.common.AppPreferences;
import com.telmerex.flocker.common.FLockerConfig;
import com.telmerex.flocker.settings.adapter.ThemeGridAdapter;
import com.telmerex.flocker.settings.model.FunctionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionChoiceSettingActivity extends BaseSettingActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ThemeGridAdapter adapter;

    private GridView gridView;

    private List<FunctionItem> functionItems;

    /** 标题 */
    private String[] titles = null;

    /** 保存的选择 */
    private String savedSelection = "";

    /** 已选择的序号列表 */
    private List<String> selectedIds = null;

    private TextView countText;

    private int selectedCount = 0;

    /**
     * Index j of this array, functionIds and titles is one function; stored ids are values from
     * functionIds, not positions, so stored id 6 is index 1.
     */
    private int[] iconResIds = {
            R.drawable.icon_fastapp, R.drawable.icon_phone, R.drawable.icon_sms, R.drawable.icon_camera, R.drawable.icon_weather, R.drawable.icon_music, R.drawable.icon_flashlight, R.drawable.icon_qrcode,
            R.drawable.icon_popapp
    };

    private int[] functionIds = {
            1, 6, 5, 2, 7, 4, 3, 10, 11
    };

    Button saveButton;

    /**
     * Read in onCreate from AppPreferences; it picks the save button's label.
     */
    boolean enabled;
    
    @Override
    public final void initView() {
        super.initView();
        setContentView(R.layout.function_setting);
    }

    @Override
    public void onClick(View v) {
        // The only view given this listener is back, so a click here closes the screen.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titles = new String[] {
                getString(R.string.function_fast_apps), getString(R.string.function_phone), getString(R.string.function_messages), getString(R.string.function_camera),
                getString(R.string.function_weather), getString(R.string.function_music), getString(R.string.function_flashlight), getString(R.string.function_qr_code),
                getString(R.string.function_recommended_apps)
        };

        countText = (TextView)findViewById(R.id.selected_count);
        findViewById(R.id.back).setOnClickListener(this);
        saveButton = (Button)findViewById(R.id.save_settings);
        enabled = AppPreferences.isSideFunctionEnabled();
        // 设置使能
        saveButton.setText(getString(enabled ? R.string.settings_off : R.string.settings_on));
        // Taps on the save button are handled by SaveClickListener, which is given this activity.
        saveButton.setOnClickListener(new SaveClickListener(this));
        selectedIds = new ArrayList<String>();
        savedSelection = AppPreferences.getInstance(this).getString(
                "prefs_function_select", FLockerConfig.enabledIdList);

        // The list is split only when it contains a comma, so a lone id such as "6" counts as no
        // selection. saveSelection writes a trailing comma, e.g. "1,6,", and split drops the empty
        // tail, giving two ids.
        if (!TextUtils.isEmpty(savedSelection) && savedSelection.indexOf(",") != -1) {
            String[] selected = savedSelection.split(",");
            selectedCount = selected.length;
            Collections.addAll(selectedIds, selected);
        } else {
            selectedCount = 0;
        }

        // The count is inserted by replacing every "0" character in the label string with the
        // number.
        countText.setText(getString(R.string.selected_count).replace("0", "" + selectedCount));

        functionItems = new ArrayList<FunctionItem>();

        if (selectedIds.size() > 0) {
            // 处理已经选中的项目
            for (int i = 0; i < selectedIds.size(); i++) {
                // Ids with no match in functionIds add no tile; a non-numeric entry throws
                // NumberFormatException out of onCreate.
                int functionIndex = Integer.parseInt(selectedIds.get(i));
                for (int j = 0; j < functionIds.length; j++) {
                    if (functionIds[j] == functionIndex) {
                        FunctionItem item = new FunctionItem();
                        item.setTitle(titles[j]);
                        item.setIcon(getResources().getDrawable(iconResIds[j]));
                        item.setId(functionIds[j]);
                        item.setSelected(true);
                        functionItems.add(item);
                        break;
                    }
                }
            }
        }
        // id对应图标及名字
        for (int i = 0; i < iconResIds.length; i++) {
            if (selectedIds.size() > 0) {
                boolean exist = false;
                for (int k = 0; k < selectedIds.size(); k++) {
                    if (Integer.parseInt(selectedIds.get(k)) == functionIds[i]) {
                        exist = true;
                        break;
                    }
                }
                if (exist)
                    continue;
            }

            FunctionItem item = new FunctionItem();
            item.setTitle(titles[i]);
            item.setIcon(getResources().getDrawable(iconResIds[i]));
            item.setId(functionIds[i]);
            functionItems.add(item);
        }

        // 初始化视图
        gridView = (GridView)findViewById(R.id.function_gridview);
        adapter = new ThemeGridAdapter(this, functionItems);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);        
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (functionItems != null) {
            functionItems.clear();
            functionItems = null;
        }
    }

    private void saveSelection() {
        // Every id is followed by a comma: [1, 6] gives "1,6,", and an empty list gives "".
        String dst = "";
        int length = selectedIds.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                dst += selectedIds.get(i) + ",";
            }
        }

        Intent intent = new Intent();
        intent.setAction("com.brilezo.lock.function.change");
        intent.putExtra("prefs_function_select", dst);
        DeviceChecker mChecker = new DeviceChecker(FunctionChoiceSettingActivity.this);
        // All nine flags are cleared first, then each selected id is set between beginUpdate and
        // endUpdate; commit runs even when nothing is selected.
        mChecker.setFlags(false, false, false, false, false, false, false, false, false);
        if (length > 0 && selectedIds != null) {
            mChecker.beginUpdate();
            for (String item : selectedIds) {
                mChecker.setFlag(NumberParser.parse(item));
            }
            mChecker.endUpdate();
        }
        mChecker.commit();
        // The preference is written before the broadcast goes out, and both carry the same string.
        AppPreferences.getInstance(FunctionChoiceSettingActivity.this).edit()
                .putString("prefs_function_select", dst).commit();
        sendBroadcast(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps past the end of the list are ignored.
        if (position < functionItems.size()) {
            boolean isSelected = functionItems.get(position).isSelected();
            functionItems.get(position).setSelected(!isSelected);
            // Ids are added and removed as their string form, so removal matches the stored text,
            // e.g. "6".
            if (!isSelected) {
                // 设置为选中
                selectedCount++;
                selectedIds.add("" + functionItems.get(position).getId());
            } else {
                selectedCount--;
                selectedIds.remove("" + functionItems.get(position).getId());
            }

            countText.setText(getString(R.string.selected_count).replace("0", "" + selectedCount));
            saveSelection();
            adapter.notifyDataSetChanged();
        }
    }
}
