package com.telmerex.flocker.settings.widget;

/**
 * Receives what a code pad (PinKeypad, PatternView, the lock's PasswordKeypad) collected: a
 * finished code, or a reset. The settings pads call the code onInput and the reset onReset, the
 * lock's keypad onCodeEntered and onCancel: each pair stands for the other, so an implementer
 * writes one pair.
 */
public interface CodeInputListener {
    default void onInput(String code) {
        onCodeEntered(code);
    }

    default void onReset() {
        onCancel();
    }

    default void onCodeEntered(String code) {
        onInput(code);
    }

    default void onCancel() {
        onReset();
    }
}
