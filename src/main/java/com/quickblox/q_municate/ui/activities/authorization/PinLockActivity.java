/*
 * Serves as a PIN entry screen with two modes, chosen by the "fromProfileActivity" extra. Without
 * the extra, onCreate reads the stored "is_app_lock_on" and "lock_type" values: it hands off to
 * PatternLockActivity when a pattern lock is set, and to SplashActivity when no lock is on.
 * Otherwise the listener compares each completed 4-digit PIN with the stored "password" and opens
 * SplashActivity on a match. In both modes the listener also records each completed PIN into
 * userPin or reEnterPin, according to isEnterFirstTime. In set mode, onClickBtnOk moves between
 * the enter and re-enter steps and stores the PIN and lock type once both entries agree.
 */
package com.quickblox.q_municate.ui.activities.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.utils.StringUtils;
import com.quickblox.q_municate.utils.helpers.AppUser;

public class PinLockActivity extends AppCompatActivity {

    @Bind(R.id.indicator_dots)
    IndicatorDots indicatorDots;
    @Bind(R.id.pin_lock_view)
    PinLockView pinLockView;

    /**
     * Tag used on log messages.
     */
    public static final String TAG = PinLockActivity.class.getSimpleName();

    private Activity thisActivity;
    @Bind(R.id.tv_profile_name)
    TextView tvProfileName;
    @Bind(R.id.btn_ok)
    Button btnOk;

    @Bind(R.id.btn_skip)
    Button btnSkip;

    @Bind(R.id.ll_buttons)
    LinearLayout llButtons;

    private String userPin = "";
    private String reEnterPin = "";
    /**
     * True during the first entry step; onClickBtnOk sets it false after a valid first entry and
     * back to true after a mismatch.
     */
    private boolean isEnterFirstTime = true;
    private boolean settingPin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);
        ButterKnife.bind(this);

        thisActivity = this;
        settingPin = getIntent().getBooleanExtra("fromProfileActivity", false);
        // In set mode the button row and Skip are shown; in unlock mode they are hidden, and the
        // stored lock state decides whether this screen is needed at all.
        if (settingPin) {

            llButtons.setVisibility(View.VISIBLE);
            btnSkip.setVisibility(View.VISIBLE);
        } else {


            llButtons.setVisibility(View.GONE);
            btnSkip.setVisibility(View.GONE);


            String isAppLock = AppUser.getUserData(thisActivity, "is_app_lock_on");

            // The stored flag is written as "1" by saveUserLockData, both here and in
            // PatternLockActivity.
            if (StringUtils.isStringBooleanTrue(isAppLock)) {

                //check if its pin or Pattern
                String savedLockType = AppUser.getUserData(thisActivity, "lock_type");

                // Any other lock type, such as "lock_type_pin", leaves the user on this screen to
                // enter the PIN.
                if (StringUtils.equalsIgnoreCase(savedLockType, "lock_type_pattern")) {
                    startPatternActivity();
                }

            } else {
                startSplashActivity();
            }
        }
        // Logs only whether a PIN is stored, not the PIN itself.
        String savedPin = AppUser.getUserData(this, "password");
        Log.e(TAG, "Saved Pin present: " + StringUtils.isValid(savedPin));

        //set indicator dots
        pinLockView.attachIndicatorDots(indicatorDots);
        /**
         * PIN Listener
         */
        pinLockView.setPinLockListener(mPinLockListener);

        /**
         * PIN length
         */
        pinLockView.setPinLength(4);
    }


    @OnClick(R.id.btn_ok)
    public void onClickBtnOk() {

        if (isEnterFirstTime) {
            // userPin stays "" until onComplete fires, so pressing OK before all 4 digits are
            // entered shows the toast and stays on the first step.
            if (userPin == null || userPin.length() < 4)
                Toast.makeText(this, "Enter at least 4 digit", Toast.LENGTH_SHORT).show();
            else {
                // Clearing the view starts re-entry; userPin keeps the first PIN, while the next
                // onComplete fills reEnterPin.
                pinLockView.resetPinLockView();
                isEnterFirstTime = false;
                tvProfileName.setText("Re enter pin");
                btnOk.setText("Confirm");
            }
        } else {
            if (reEnterPin == null || reEnterPin.length() < 4) {
                Toast.makeText(this, "Enter at least 4 digit", Toast.LENGTH_SHORT).show();
            } else {
                // Both entries have passed the length check by this point; on a match the PIN is
                // stored and read back only to log that a value is present, then the lock type and
                // the on flag are saved.
                if (StringUtils.equalsIgnoreCase(userPin, reEnterPin)) {
                    //entered pin matched
                    AppUser.saveUserData(this, userPin, "password");
                    String savedPin = AppUser.getUserData(this, "password");
                    Log.e(TAG, "Saved Pin present: " + StringUtils.isValid(savedPin));
                    saveUserLockData();
                    finish();

                } else {
                    //entered pin does not match
                    Toast.makeText(this, "Pin does not matched ", Toast.LENGTH_SHORT).show();
                    // Both entries are cleared and the flow returns to the first step, so the user
                    // must enter the PIN twice again.
                    userPin = "";
                    reEnterPin = "";
                    pinLockView.resetPinLockView();
                    isEnterFirstTime = true;
                    btnOk.setText("Ok");

                }
            }
        }


    }

    /**
     * Leaves without saving anything; Skip is visible only in set mode.
     */
    @OnClick(R.id.btn_skip)
    public void onClickSkip() {
        finish();
    }


    /**
     * PIN Listener
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        // Fires once the fourth digit is entered. The unlock check runs only outside set mode, and
        // only when the lock flag is on and a PIN is stored. Whatever the mode, the entry is then
        // also recorded for the set-PIN steps.
        @Override
        public void onComplete(String pin) {
            Log.e(TAG, "Pin complete");//输入完成
            //check if this is the saved pin, unless a new pin is being set

            String savedPin = AppUser.getUserData(thisActivity, "password");
            String appLockisOn = AppUser.getUserData(thisActivity, "is_app_lock_on");

            if (!settingPin && StringUtils.isStringBooleanTrue(appLockisOn) && StringUtils.isValid(savedPin)) {
                //check saved pin with entered pin and navigate to SplashActivity
                if (StringUtils.equalsIgnoreCase(pin, savedPin)) {
                    startSplashActivity();
                } else {
                    // A wrong PIN clears the view, so the next attempt starts from zero digits.
                    pinLockView.resetPinLockView();
                    Toast.makeText(thisActivity, "Pin is not valid", Toast.LENGTH_SHORT).show();
                }//not match
            }


            //for saving pin
            if (isEnterFirstTime)
                userPin = pin;
            else
                reEnterPin = pin;
        }

        // onEmpty and onPinChange only write log lines; nothing else depends on them.
        @Override
        public void onEmpty() {
            Log.e(TAG, "Pin empty");//输入为空
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.e(TAG, "Pin changed, new length " + pinLength);//输入的pin码长度
        }
    };

    /**
     * Finishing after starting the next screen removes the lock screen from the back stack.
     */
    private void startSplashActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Starts PatternLockActivity without the extra, so that screen opens in unlock mode.
     */
    private void startPatternActivity() {
        Intent intent = new Intent(this, PatternLockActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Writes the same three keys as PatternLockActivity's version, with "lock_type_pin" as the
     * type. onClickBtnOk has already written "password", so the last write stores the same value
     * again.
     */
    private void saveUserLockData() {
        AppUser.saveUserData(thisActivity, "lock_type_pin", "lock_type");
        AppUser.saveUserData(thisActivity, "1", "is_app_lock_on");
        AppUser.saveUserData(thisActivity, userPin, "password");
    }

}
