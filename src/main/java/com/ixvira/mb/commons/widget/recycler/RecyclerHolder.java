/*
 * Base holder for rows: initViews runs once as the row is built, and the adapter calls bindData
 * for each item shown in it.
 */
package com.ixvira.mb.commons.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row that finds its views once, in the constructor, and binds each item it is given.
 */
public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
        initViews();
    }

    /**
     * Runs from the constructor, before the subclass's own fields are assigned.
     */
    public abstract void initViews();

    public abstract void bindData(Object data);

    /**
     * Searches only this row's view tree, so the same ids in other rows are never matched.
     */
    protected View findView(int id) {
        return itemView.findViewById(id);
    }
}
