/*
 * Contract for a screen that manages its action bar: setting it up, then setting its icon, title
 * and subtitle from a resource id or a direct value, and turning the up button on or off.
 */
package com.quickblox.q_municate.utils.bridges;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public interface ActionBarBridge {

    void initActionBar();

    void setActionBarIcon(@DrawableRes int iconResId);

    void setActionBarIcon(Drawable icon);

    void setActionBarTitle(@StringRes int titleResId);

    void setActionBarTitle(String title);

    void setActionBarSubtitle(@StringRes int subtitleResId);

    void setActionBarSubtitle(String subtitle);

    void setActionBarUpButtonEnabled(boolean enabled);
}
