package com.telmerex.locker.api.dtd;

/**
 * Answer holding one launcher image, null when none is sent.
 */
public class LauncherImageResult extends BaseResult {
    private LauncherImageData launcherImage;

    public LauncherImageData getLauncherImage() {
        return launcherImage;
    }
}
