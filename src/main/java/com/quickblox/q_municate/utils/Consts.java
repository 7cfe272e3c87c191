/*
 * Re-exposes the user avatar display options from ImageLoaderUtils under Consts, so both names
 * refer to one shared object.
 */
package com.quickblox.q_municate.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quickblox.q_municate.utils.image.ImageLoaderUtils;

public class Consts {

    public static final DisplayImageOptions UIL_USER_AVATAR_DISPLAY_OPTIONS = ImageLoaderUtils.UIL_USER_AVATAR_DISPLAY_OPTIONS;
}
