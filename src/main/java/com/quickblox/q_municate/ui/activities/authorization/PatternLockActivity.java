/*
 * Shows a pattern-drawing screen that works in one of two modes, chosen by the
 * "fromProfileActivity" intent extra: setting a new pattern, or unlocking the app. In set mode the
 * listener records the current drawing into userPattern or reEnterPattern, and onClickOk moves
 * isFirstTime between the draw and confirm steps, storing the pattern only when both drawings
 * match. In unlock mode each completed drawing is compared with the stored "password" value, and a
 * match opens SplashActivity.
 */
package com.quickblox.q_municate.ui.activities.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amnix.materiallockview.MaterialLockView;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.utils.helpers.AppUser;

import java.util.List;

public class PatternLockActivity extends Activity {

    private Activity thisActivity;
    /**
     * True only when the caller passed fromProfileActivity=true; it decides both which buttons are
     * shown and how each detected pattern is handled.
     */
    private boolean settingPin = false;

    @Bind(R.id.draw_your_pattern)
    TextView drawYourPattern;
    @Bind(R.id.pattern)
    MaterialLockView pattern;
    @Bind(R.id.btn_ok)
    Button btnOk;

    @Bind(R.id.btn_skip)
    Button btnSkip;

    @Bind(R.id.ll_buttons)
    LinearLayout llButtons;

    private String userPattern = "";
    private String reEnterPattern = "";
    /**
     * Selects which field the next detected pattern is written to; only onClickOk flips it, never
     * the listener.
     */
    private boolean isFirstTime = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        ButterKnife.bind(this);
        settingPin = getIntent().getBooleanExtra("fromProfileActivity", false);

        thisActivity = this;

        // The button row is needed only while a pattern is being set; in unlock mode GONE hides it
        // so it takes no layout space.
        if (settingPin) {
            llButtons.setVisibility(View.VISIBLE);
            btnSkip.setVisibility(View.VISIBLE);
        } else {
            llButtons.setVisibility(View.GONE);
            btnSkip.setVisibility(View.GONE);
        }


        pattern.setOnPatternListener(new MaterialLockView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                super.onPatternStart();

            }

            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern) {
                super.onPatternDetected(pattern, SimplePattern);


                if (settingPin) {


                    // Each new drawing overwrites the field for the current step, so the value
                    // kept is the last drawing made before OK is pressed.
                    if (isFirstTime) {
                        userPattern = SimplePattern;
                    } else {
                        reEnterPattern = SimplePattern;
                    }

                } else {
                    // The drawn SimplePattern string is compared exactly, with equals, against the
                    // value that saveUserLockData stored under "password".
                    String savedPattern = AppUser.getUserData(thisActivity, "password");

                    if (savedPattern.equals(SimplePattern)) {
                        // On a match the splash screen takes over and this activity finishes, so
                        // Back does not return to the lock.
                        startSplashActivity();
                    } else {
                        Toast.makeText(thisActivity, "Pattern not valid", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        });
    }


    private void startSplashActivity() {
        Intent intent = new Intent(thisActivity, SplashActivity.class);
        startActivity(intent);
        finish();
    }


    @OnClick(R.id.btn_skip)
    public void onCancelClick() {
        if (settingPin) {
            finish();
        }
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {

        // First press moves to the confirm step and clears the drawing so the user redraws from
        // scratch, while userPattern keeps the first drawing.
        if (isFirstTime) {
            isFirstTime = false;
            drawYourPattern.setText("Redraw you pattern");
            btnOk.setText("Confirm");
            pattern.clearPattern();
        } else {
            // The empty check stops a confirm with no drawing: if nothing was drawn, both fields
            // are "" and equals alone would accept them.
            if (!userPattern.isEmpty() && userPattern.equals(reEnterPattern)) {
                saveUserLockData();
                finish();
            } else {
                pattern.clearPattern();
                // On a mismatch the flow restarts at the first step, and the next drawing
                // overwrites userPattern.
                isFirstTime = true;
                drawYourPattern.setText("Draw your pattern");
                btnOk.setText("Ok");
                Toast.makeText(thisActivity, "Pattern does not matched please try again", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Stores the value "lock_type_pattern" under the key "lock_type", "1" under "is_app_lock_on",
     * and the pattern under "password". PinLockActivity reads "lock_type" on start and routes here
     * when it finds this value.
     */
    private void saveUserLockData() {
        AppUser.saveUserData(this, "lock_type_pattern", "lock_type");
        AppUser.saveUserData(this, "1", "is_app_lock_on");
        AppUser.saveUserData(this, userPattern, "password");
    }

}
