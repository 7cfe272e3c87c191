/*
 * Holds two shared Universal Image Loader option sets for avatars. Users and groups each get their
 * own placeholder, shown while loading, for an empty address and on failure. Loaded pictures are
 * cached both in memory and on disk.
 */
package com.quickblox.q_municate.utils.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quickblox.q_municate.R;

public class ImageLoaderUtils {

    public static final DisplayImageOptions UIL_USER_AVATAR_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder_user)
            .showImageForEmptyUri(R.drawable.placeholder_user)
            .showImageOnFail(R.drawable.placeholder_user)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static final DisplayImageOptions UIL_GROUP_AVATAR_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder_group)
            .showImageForEmptyUri(R.drawable.placeholder_group)
            .showImageOnFail(R.drawable.placeholder_group)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
