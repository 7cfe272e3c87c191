/*
 * Base for ListView adapters that serve items straight from a list passed in by the caller. Count,
 * item and id all come from that list by position. The inflater is made once from the activity for
 * the subclasses' rows, and displayAvatarImage loads avatars with the shared avatar display
 * options.
 */
package com.quickblox.q_municate.ui.adapters.base;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.utils.image.ImageLoaderUtils;

import java.util.List;

/**
 * A list adapter over a list of items; subclasses make the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected BaseActivity context;
    protected LayoutInflater layoutInflater;
    protected List<T> objectsList;

    public BaseListAdapter(BaseActivity context, List<T> objectsList) {
        this.context = context;
        // The list is kept, not copied, so the caller's later changes show once the adapter is
        // told that its data changed.
        this.objectsList = objectsList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objectsList.size();
    }

    @Override
    public T getItem(int position) {
        return objectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    protected void displayAvatarImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.UIL_USER_AVATAR_DISPLAY_OPTIONS);
    }
}
