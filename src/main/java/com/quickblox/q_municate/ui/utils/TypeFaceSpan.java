/*
 * Makes a span that draws its text in a font read once from the app's assets. The same typeface is
 * set on the paint both when the text is measured and when it is drawn, so the measured widths
 * match the drawn glyphs.
 */
package com.quickblox.q_municate.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a font loaded from the given asset path.
 */
public class TypeFaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypeFaceSpan(Context context, String fontAssetPath) {
        typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(typeface);
    }
}
