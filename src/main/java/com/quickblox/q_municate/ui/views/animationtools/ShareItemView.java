/*
 * Animates one item in and out by scaling it about its centre over ANIMATION_DURATION
 * milliseconds. showAnimation makes the view visible before growing it from nothing. hideAnimation
 * shrinks it and only hides it once the shrink has ended, so the shrink stays visible.
 */
package com.quickblox.q_municate.ui.views.animationtools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

/**
 * One option of the attach panel: an icon and a label that grow into view when the panel opens
 * and shrink away when it closes.
 */
public class ShareItemView extends LinearLayout {

    private static final long ANIMATION_DURATION = 150;

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAnimation() {
        // Stops a hide animation that may still be running before the view is made visible again.
        clearAnimation();
        setVisibility(View.VISIBLE);
        startAnimation(createScaleAnimation(0f, 1f));
    }

    public void hideAnimation() {
        Animation animation = createScaleAnimation(1f, 0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE, not GONE, so the item keeps its place in the panel's layout.
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    private Animation createScaleAnimation(float from, float to) {
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }
}
