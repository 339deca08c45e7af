/*
 * Recycler adapter over DynamicMeta items for DynamicCreateActivity, building a
 * DynamicCreatePhotoHolder for each item view. Binding hands the holder its position first and the
 * item second, so the holder carries its current index when bindData runs.
 */
package com.ixvira.js.createimage.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.mb.commons.widget.recycler.BaseRecyclerAdapter;
import com.ixvira.mb.commons.widget.recycler.RecyclerHolder;

class DynamicMetaAdapter extends BaseRecyclerAdapter<DynamicMeta> {

    final DynamicCreateActivity activity;

    DynamicMetaAdapter(DynamicCreateActivity activity, LayoutInflater inflater, int resId) {
        super(inflater, resId);
        this.activity = activity;
    }

    @Override
    public RecyclerHolder<DynamicMeta> createHolder(View itemView) {
        return new DynamicCreatePhotoHolder(activity, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder<DynamicMeta> holder, int position) {
        // Positions that are negative or not below getItemCount() are skipped without binding.
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        // Holders here come from createHolder, which builds DynamicCreatePhotoHolder, so the cast
        // holds.
        final DynamicCreatePhotoHolder viewHolder = (DynamicCreatePhotoHolder) holder;
        viewHolder.setPosition(position);
        holder.bindData(getItem(position));
    }
}
