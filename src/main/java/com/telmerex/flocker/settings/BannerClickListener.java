/*
 * Looks up the tapped position in the activity's bannerItems and hands that item's action and
 * parameters to FunctionActions.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.common.banner.BannerItem;
import com.telmerex.flocker.settings.function.FunctionActions;
import com.telmerex.flocker.settings.widget.BannerPreference;

/**
 * A tap on a settings banner runs the banner's action with its parameters.
 */
final class BannerClickListener implements BannerPreference.OnBannerClickListener {
    private final SettingsActivity activity;

    BannerClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerClick(int position) {
        // position must be a valid index into bannerItems; a null entry at that index is skipped.
        BannerItem item = activity.bannerItems.get(position);
        if (item != null) {
            FunctionActions.dispatchActionWithParams(activity, item.getAction(), item.getActionParams());
        }
    }
}
