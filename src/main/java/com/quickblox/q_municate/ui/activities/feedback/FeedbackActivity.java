/*
 * One screen whose send button builds a plain-text ACTION_SEND intent, with a subject naming the
 * app and the typed text as its body. It shows the system chooser and then closes itself.
 */
package com.quickblox.q_municate.ui.activities.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;

/**
 * Lets the user write feedback and hands it to a mail or messaging app of their choice.
 */
public class FeedbackActivity extends BaseActivity {

    public static final String TAG = FeedbackActivity.class.getSimpleName();

    @Override
    protected int getContentResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feedback_title);
        // Declared final so the anonymous click listener can read it.
        final EditText feedbackEditText = (EditText) findViewById(R.id.feedback_edittext);
        findViewById(R.id.send_feedback_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The subject comes from a format string filled with the app's name.
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)));
                intent.putExtra(Intent.EXTRA_TEXT, feedbackEditText.getText().toString());
                // The chooser asks which app to use each time, even if one is set as the default
                // for plain text.
                startActivity(Intent.createChooser(intent, getString(R.string.feedback_title)));
                // The screen closes as soon as the chooser opens, so the typed text is not kept
                // here.
                finish();
            }
        });
    }
}
