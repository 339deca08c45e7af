/*
 * Base adapter for lists where every row comes from one layout. onCreateViewHolder inflates that
 * layout and hands the view to the subclass's createHolder. onBindViewHolder looks up the item at
 * the row's position with getItem and passes it to the holder's bindData. The list lives in the
 * data field, and setData replaces it and redraws every row.
 */
package com.ixvira.mb.commons.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row is inflated from one layout and bound to the item at its position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder<T>> {

    protected final LayoutInflater inflater;

    protected final int layoutId;

    /**
     * The caller's own list is kept, not copied, so its later edits show after a notify.
     */
    protected List<T> data = new ArrayList<T>();

    public BaseRecyclerAdapter(LayoutInflater inflater, int layoutId) {
        this.inflater = inflater;
        this.layoutId = layoutId;
    }

    /**
     * Passing null is allowed as far as counting goes: getItemCount then reports zero rows.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract RecyclerHolder<T> createHolder(View itemView);

    @Override
    public RecyclerHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // With false, the view gets its layout params from parent but is not attached to it;
        // RecyclerView adds the row itself.
        return createHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerHolder<T> holder, int position) {
        holder.bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty one instead of failing.
        return data == null ? 0 : data.size();
    }
}
