package com.telmerex.flocker.common;

/**
 * The lock screen's surface mode, detected once from the device's brand and model: 327681 for
 * OPPO builds, 196610 for emulators (16-bit surface), 0 otherwise.
 */
public final class ScreenMode {
    private static int type;

    public static void detect(String brand, String model) {
        String m = model == null ? "" : model.toLowerCase();
        if ("oppo".equalsIgnoreCase(brand)) {
            type = 327681;
        } else if (m.contains("sdk") || m.contains("emulator")) {
            type = 196610;
        } else {
            type = 0;
        }
    }

    public static int getType() {
        return type;
    }
}
