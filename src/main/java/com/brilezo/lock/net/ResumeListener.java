/*
 * Task callback that calls refresh on its ElementListener when the event fires, but only while the
 * app's widget type is non-zero.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.task.TaskCallback;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;

final class ResumeListener implements TaskCallback {
    final ElementListener owner;

    ResumeListener(final ElementListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onEvent() {
        if (AppUtils.getWidgetType(FLockerApp.appContext) != 0) {
            this.owner.refresh();
        }
    }
}
