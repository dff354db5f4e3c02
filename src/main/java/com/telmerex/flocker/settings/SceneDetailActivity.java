/*
 * Hosts a SceneDetailFragment built from the sceneId, cursorType and labelCode launch extras and
 * adds it to the content container. The activity closes itself when no fragment is built or when
 * any activity result arrives.
 */
package com.telmerex.flocker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telmerex.flocker.R;

/**
 * Hosts the scene detail fragment.
 */
public class SceneDetailActivity extends FragmentActivity {

    protected Fragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_content);
        // The defaults apply only when there are no extras; with extras, a missing key reads as 0,
        // so sceneId 222 is used only in the no-extras case.
        int cursorType = 0;
        int sceneId = 222;
        int labelCode = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sceneId = extras.getInt("sceneId");
            cursorType = extras.getInt("cursorType");
            labelCode = extras.getInt("labelCode");
        }
        contentFragment = SceneDetailFragment.newInstance(sceneId, cursorType, labelCode);

        if (contentFragment == null) {
            finish();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.content, contentFragment);
            ft.commit();
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result closes the screen after super has passed it on to the fragments.
        finish();
    }

}
