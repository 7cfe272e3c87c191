/*
 * Builds the regular and bold typefaces from app assets, taking each asset path from a string
 * resource so the file names can change without touching code.
 */
package com.quickblox.q_municate.ui.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.quickblox.q_municate.R;

public class FontUtils {

    public static Typeface getRegularFont(Context context){
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular_roboto_font));
    }

    public static Typeface getBoldFont(Context context){
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold_roboto_font));
    }

}
