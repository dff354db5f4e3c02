/*
 * Service callback stub that forwards each message string from the core service unchanged to the
 * activity's onCoreMessage.
 */
package com.telmerex.flocker.settings;

import com.telmerex.flocker.lockscreen.CoreServiceCallbackStub;

/**
 * 将服务回调的消息传递给BaseSettingActivity
 */
final class SettingCallback extends CoreServiceCallbackStub {
    final BaseSettingActivity activity;

    SettingCallback(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deliverMessage(String msg) {
        activity.onCoreMessage(msg);
    }
}
