/*
 * Holds a sender, a feedback text and a contact address. When the queue's load callback fires, it
 * passes all three to FeedbackSender.doSendFeedback.
 */
package com.brilezo.lock.net;

import com.brilezo.lock.request.ActionRequest;
import com.brilezo.lock.request.DataLoadCallback;

/** Sends a feedback text on a queue thread. */
final class FeedbackCallback implements DataLoadCallback {
    final FeedbackSender sender;
    final String feedback;
    final String email;

    FeedbackCallback(FeedbackSender sender, String feedback, String email) {
        this.sender = sender;
        this.feedback = feedback;
        this.email = email;
    }

    @Override
    public void onDataLoaded(ActionRequest request) {
        FeedbackSender.doSendFeedback(sender, feedback, email);
    }
}
