package com.telmerex.flocker.settings;

/**
 * The home module upgrade dialog (versions 2 to 5): answered as the install dialog, the bundled home module installed over the old one.
 */
final class UpgradeClickListener extends InstallClickListener {

    UpgradeClickListener(HomeKeySettingActivity activity) {
        super(activity);
    }
}
