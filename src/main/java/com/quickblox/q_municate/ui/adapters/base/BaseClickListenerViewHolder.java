package com.quickblox.q_municate.ui.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row holder that knows the adapter it belongs to; the adapter sets the row's click listeners
 * on itemView when it binds an item of type T.
 */
public class BaseClickListenerViewHolder<T> extends RecyclerView.ViewHolder {

    protected RecyclerView.Adapter adapter;

    public BaseClickListenerViewHolder(RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
