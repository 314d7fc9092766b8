package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of one cell: the view its indicator's getViewCell made, typed for the indicator.
 */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private final V mView;

    public GBRecyclerViewHolder(V view) {
        super(view);
        mView = view;
    }

    public V getView() {
        return mView;
    }
}
