/*
 * Stand-in for com.andrognito.pinlockview.PinLockView of the andrognito PinLockView library,
 * which no registry serves: a digit keypad (1-9, 0 and a delete key) that builds the PIN up to
 * the set length, fills the attached dots, and tells the listener of each change, of a complete
 * PIN and of an emptied one. Only the members the app calls.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {

    private static final String DELETE_KEY = "DEL";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE_KEY};

    private String pin = "";
    private int pinLength = 4;
    private IndicatorDots indicatorDots;
    private PinLockListener pinLockListener;

    /**
     * The stub reads none of the library's XML attributes, such as pinLength or keypad colours, so
     * the length stays 4 until setPinLength is called.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            button.setVisibility(key.isEmpty() ? INVISIBLE : VISIBLE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onKey(String key) {
        if (DELETE_KEY.equals(key)) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin = pin + key;
        } else {
            return;
        }
        updateDots();
        if (pinLockListener == null) {
            return;
        }
        if (pin.isEmpty()) {
            pinLockListener.onEmpty();
        } else if (pin.length() == pinLength) {
            pinLockListener.onComplete(pin);
        } else {
            pinLockListener.onPinChange(pin.length(), pin);
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.setPinLength(pinLength);
        updateDots();
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(pinLength);
        }
        resetPinLockView();
    }

    public void resetPinLockView() {
        pin = "";
        updateDots();
    }
}
