/*
 * Caches one folder row's cover and title views in the row's tag, so a recycled row is rebound
 * without new lookups.
 */
package com.ixvira.js.createimage.activity;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class AlbumFolderHolder {

    final AlbumFolderAdapter adapter;

    SimpleDraweeView coverView;
    TextView titleView;

    AlbumFolderHolder(AlbumFolderAdapter adapter) {
        this.adapter = adapter;
    }

}
