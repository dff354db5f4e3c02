package com.telmerex.flocker.settings;

import android.support.v4.app.Fragment;

/**
 * Makes the theme tab of the scene store: the scenes the store offers.
 */
final class FragmentFactory {
    static Fragment newInstance() {
        return SceneFragment.forType(0);
    }
}
