/*
 * Builds the form in code: a feedback field, a contact field and a send button stacked vertically,
 * with this activity as the button's listener. On a click the feedback text is trimmed and
 * checked. Only non-empty feedback reaches the FeedbackSender singleton; after that the screen
 * closes.
 */
package com.telmerex.flocker.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brilezo.lock.net.FeedbackSender;
import com.telmerex.flocker.R;
import com.telmerex.flocker.settings.function.DialogHelper;

/**
 * The suggestion form: the text and a contact address are sent through FeedbackSender.
 */
public class SuggestionSettingActivity extends BaseActivity implements View.OnClickListener {
    EditText feedbackText;
    EditText emailText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        feedbackText = new EditText(this);
        feedbackText.setId(R.id.feedback_text);
        feedbackText.setHint(R.string.suggestion_hint);
        emailText = new EditText(this);
        emailText.setId(R.id.feedback_email);
        emailText.setHint(R.string.suggestion_email_hint);
        Button send = new Button(this);
        send.setId(R.id.feedback_send);
        send.setText(R.string.suggestion_send);
        send.setOnClickListener(this);
        layout.addView(feedbackText);
        layout.addView(emailText);
        layout.addView(send);
        setContentView(layout);
    }

    public void onClick(View v) {
        String feedback = feedbackText.getText().toString().trim();
        // Feedback that is empty or only whitespace is refused. The hint is shown again as a
        // toast, and the form stays open with its text intact.
        if (TextUtils.isEmpty(feedback)) {
            DialogHelper.showToast(this, R.string.suggestion_hint);
            return;
        }
        // The contact address is trimmed and passed as it is, so it may be an empty string.
        FeedbackSender.getInstance().sendFeedback(feedback, emailText.getText().toString().trim());
        // The screen closes right after the hand-off; no result from the call is read here.
        finish();
    }
}
