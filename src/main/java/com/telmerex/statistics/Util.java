package com.telmerex.statistics;

import android.os.Build;

import java.nio.ByteBuffer;

/**
 * Framing of what the statistics sender posts: a 4-byte big-endian length head before the payload,
 * and the device fields of its reports.
 */
public final class Util {

    public static byte[] getHead(String content) {
        return getHead(content.getBytes());
    }

    public static byte[] getHead(byte[] content) {
        return ByteBuffer.allocate(4).putInt(content.length).array();
    }

    public static byte[] addBytes(byte[] first, byte[] second) {
        byte[] all = new byte[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /** An immediate report: the user id, then the hex payload, on one line. */
    public static String getNetImmediateFormat(String userId, String hexStr) {
        return userId + "|" + hexStr;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
