/*
 * Feeds DynamicMeta items into DynamicOrderHolder rows for the order screen. It passes the
 * activity so that each holder can reach its lists and its adapter.
 */
package com.ixvira.js.createimage.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.mb.commons.widget.recycler.BaseRecyclerAdapter;
import com.ixvira.mb.commons.widget.recycler.RecyclerHolder;

class DynamicOrderAdapter extends BaseRecyclerAdapter<DynamicMeta> {

    final DynamicOrderActivity activity;

    DynamicOrderAdapter(DynamicOrderActivity activity, LayoutInflater inflater, int layoutId) {
        super(inflater, layoutId);
        this.activity = activity;
    }

    @Override
    public RecyclerHolder<DynamicMeta> createHolder(View itemView) {
        return new DynamicOrderHolder(activity, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder<DynamicMeta> holder, int position) {
        // Positions outside 0..getItemCount()-1 are skipped, and the holder keeps showing whatever
        // it last bound.
        if (position >= 0 && position < getItemCount()) {
            holder.bindData(getItem(position));
        }
    }
}
