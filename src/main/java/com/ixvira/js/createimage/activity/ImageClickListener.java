/*
 * Captures a grid position when bound and, on click, asks LocalAlbumDetailActivity to open its
 * pager at that image.
 */
package com.ixvira.js.createimage.activity;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

    final AlbumImageAdapter adapter;

    final int position;

    ImageClickListener(AlbumImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.showPager(position);
    }
}
