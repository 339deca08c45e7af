/*
 * An Rx action that, whenever called, makes the detail activity's imageHelper refresh. The emitted
 * value is cast to LocalImageHelper, while the refresh itself goes through activity.imageHelper.
 */
package com.ixvira.js.createimage.activity;

import com.ixvira.js.createimage.LocalImageHelper;

import rx.functions.Action1;

class AlbumRefreshAction implements Action1 {

    final LocalAlbumDetailActivity activity;

    AlbumRefreshAction(LocalAlbumDetailActivity activity) {
        this.activity = activity;
    }

    public void reloadAlbum(LocalImageHelper localImageHelper) {
        activity.imageHelper.refresh();
    }

    @Override
    public void call(Object o) {
        reloadAlbum((LocalImageHelper) o);
    }


}
