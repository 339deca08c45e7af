/*
 * Caches one image cell's thumbnail and checkbox views in the cell's tag for reuse by
 * AlbumImageAdapter.
 */
package com.ixvira.js.createimage.activity;

import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;

class AlbumImageHolder {

    final AlbumImageAdapter adapter;

    SimpleDraweeView coverView;
    CheckBox checkBox;

    AlbumImageHolder(AlbumImageAdapter adapter) {
        this.adapter = adapter;
    }
}
