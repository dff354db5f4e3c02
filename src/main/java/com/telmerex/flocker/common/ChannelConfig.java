package com.telmerex.flocker.common;

/**
 * Build channel switches: the Ali channel keeps its protected apps in the shortcut list, and a
 * channel may skip seeding the list from the recent apps.
 */
public final class ChannelConfig {
    public static boolean aliChannel = false;
    public static boolean skipRecentApps = false;
}
