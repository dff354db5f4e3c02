package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;

import com.brilezo.lock.net.SceneStore;

/**
 * The scenes of one category (extras labelCode, labelName): opens the scene detail pager over that
 * category's list, which it fetches from the server.
 */
public class ScenesPerCategoryActivity extends SceneDetailActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("cursorType", 2);
        intent.putExtra("sceneId", intent.getIntExtra("sceneId", 0));
        intent.putExtra("labelCode", intent.getIntExtra("labelCode", 0));
        super.onCreate(savedInstanceState);
        SceneStore.loadSceneByType(this, intent.getIntExtra("labelCode", 0), null);
        String labelName = intent.getStringExtra("labelName");
        if (labelName != null) {
            setTitle(labelName);
        }
    }
}
