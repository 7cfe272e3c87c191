package com.quickblox.q_municate.ui.activities.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view under the name the call-history and group-call rows use.
 */
public class RoundedImageView extends com.quickblox.q_municate.ui.views.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
