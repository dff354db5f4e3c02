package com.telmerex.flocker.settings.widget;

/**
 * Receives what a code pad (PinKeypad, PatternView) collected: a finished code, or a reset.
 */
public interface CodeInputListener {
    void onInput(String code);

    void onReset();
}
