/*
 * Sends user feedback to the server and confirms success to the user. sendFeedback queues a
 * FeedbackCallback that carries the text and email on the app request queue. doSendFeedback
 * gathers the user id, a source label, the version code, a numeric id and device info, and passes
 * them to LockerApi.sendFeedback with this sender as callback. onSuccess shows a toast and closes
 * FeedbackView, while errors and failures are ignored.
 */
package com.brilezo.lock.net;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brilezo.lock.app.AppContext;
import com.brilezo.lock.prefs.UserAccount;
import com.brilezo.lock.util.LockUtils;
import com.brilezo.lock.util.NumberParser;
import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.function.DialogHelper;
import com.telmerex.locker.api.dtd.SendFeedbackResult;

public final class FeedbackSender implements RequestCallback {

    private static FeedbackSender instance = null;

    public static FeedbackSender getInstance() {
        if (instance == null) {
            instance = new FeedbackSender();
        }
        return instance;
    }

    /**
     * Nothing is sent when no user id is stored; the prefs are closed in the finally block even if
     * reading the id throws. If parsing the numeric id fails, the NumberFormatException handler
     * below catches it.
     */
    static void doSendFeedback(FeedbackSender sender, String feedback, String email) {
        try {
            UserAccount prefs = new UserAccount(FLockerApp.appContext);
            String userId;
            try {
                userId = prefs.getUserId();
            } finally {
                prefs.close();
            }
            if (!TextUtils.isEmpty(userId)) {
                String source = FLockerApp.appContext.getResources().getString(R.string.lock_screen_feedback);
                String versionCode = "" + LockUtils.getVersionCode(FLockerApp.appContext);
                // the number between the first character and the first 'X'
                int spId = NumberParser.toInt("2000439XXSPID^^^^VC,00"
                        .substring(1, "2000439XXSPID^^^^VC,00".indexOf("X")));
                Context context = FLockerApp.appContext;
                String deviceInfo = LockUtils.getDeviceInfo();
                String spIdText = "" + spId;
                try {
                    LockerApi.sendFeedback(sender, userId, source, feedback, email, versionCode, spIdText,
                            deviceInfo, SendFeedbackResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without the request queue the feedback is dropped without notice.
     */
    public final void sendFeedback(final String feedback, final String email) {
        if (AppContext.requestQueue != null) {
            AppContext.requestQueue.execute(null, null, new FeedbackCallback(this, feedback, email));
        }
    }

    @Override
    public final void onError(Exception e) {

    }

    @Override
    public final void onFailure(Object data) {

    }

    /**
     * A missing string resource is caught, and FeedbackView is then left open.
     */
    @Override
    public final void onSuccess(Object data) {
        try {
            Resources res = FLockerApp.appContext.getResources();
            String notice = res.getString(R.string.feedback_sucess);
            DialogHelper.showToast(FLockerApp.appContext, notice);
            FeedbackView.close();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
