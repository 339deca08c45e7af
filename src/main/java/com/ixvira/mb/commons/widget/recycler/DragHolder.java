/*
 * Adds nothing to RecyclerHolder; subclasses still supply initViews and bindData.
 */
package com.ixvira.mb.commons.widget.recycler;

import android.view.View;

/**
 * A row of a list reordered by DragCallback.
 */
public abstract class DragHolder<T> extends RecyclerHolder<T> {

    public DragHolder(View itemView) {
        super(itemView);
    }
}
