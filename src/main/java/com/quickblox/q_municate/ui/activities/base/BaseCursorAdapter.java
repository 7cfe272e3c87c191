package com.quickblox.q_municate.ui.activities.base;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.q_municate.utils.image.ImageLoaderUtils;
import com.quickblox.q_municate_db.models.User;

/**
 * A list adapter over a cursor; subclasses make and fill the rows.
 */
public abstract class BaseCursorAdapter extends CursorAdapter {

    protected LayoutInflater layoutInflater;

    public BaseCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        layoutInflater = LayoutInflater.from(context);
    }

    protected String getAvatarUrlForFriend(User friend) {
        return friend.getAvatar();
    }

    protected void displayAvatarImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.UIL_USER_AVATAR_DISPLAY_OPTIONS);
    }
}
