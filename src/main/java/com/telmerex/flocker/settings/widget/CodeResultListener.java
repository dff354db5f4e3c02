package com.telmerex.flocker.settings.widget;

/**
 * Told by MyCodeView which code was set for which pad position, and when the entry is over.
 */
public interface CodeResultListener {
    void onCodeResult(int position, String code);

    void onFinish();
}
