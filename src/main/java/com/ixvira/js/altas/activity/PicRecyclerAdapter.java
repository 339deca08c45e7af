/*
 * Recycler adapter for the long album view. It builds a PicViewHolder for each item view and
 * passes it the activity, so holders can read its list, album and sound player. It loads its data
 * from the activity album's elements.
 */
package com.ixvira.js.altas.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.ixvira.js.altas.models.PicData;
import com.ixvira.mb.commons.widget.recycler.RecyclerHolder;
import com.ixvira.mb.commons.widget.recycler.RefreshHelper;

class PicRecyclerAdapter extends RefreshHelper.RecyclerAdapter<PicData> {

    final AlbumDetailLongActivity activity;

    PicRecyclerAdapter(AlbumDetailLongActivity activity, LayoutInflater layoutInflater, int resId) {
        super(layoutInflater, resId);
        this.activity = activity;
    }

    @Override
    public RecyclerHolder<PicData> createHolder(View view) {
        return new PicViewHolder(activity, view);
    }

    @Override
    public void loadData() {
        setData(activity.album.elements);
    }
}
