package com.telmerex.flocker.settings;

/**
 * The home module update dialog (version 1): answered as the install dialog, the bundled home module installed over the old one.
 */
final class UpdateClickListener extends InstallClickListener {

    UpdateClickListener(HomeKeySettingActivity activity) {
        super(activity);
    }
}
