/*
 * Stand-in for com.andrognito.pinlockview.IndicatorDots of the andrognito PinLockView library,
 * which no registry serves: a row of one dot per PIN digit, filled for each digit entered.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    private static final int FILLED_COLOR = Color.parseColor("#1E88E5");
    private static final int EMPTY_COLOR = Color.parseColor("#CFD8DC");

    /**
     * The stub ignores the library's XML attributes, such as dot diameter, spacing and
     * backgrounds; dots are fixed 16dp circles in two set colours.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    void setPinLength(int pinLength) {
        removeAllViews();
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        updateDot(0);
    }

    void updateDot(int filledCount) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i < filledCount ? FILLED_COLOR : EMPTY_COLOR);
            getChildAt(i).setBackground(dot);
            getChildAt(i).setActivated(i < filledCount);
        }
    }
}
