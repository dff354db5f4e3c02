package com.telmerex.statistics;

/**
 * The statistics sender's log: quiet unless sLOG is switched on.
 */
public final class Log {
    public static boolean sLOG = false;

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(Throwable t) {
        android.util.Log.w("http", t);
    }
}
