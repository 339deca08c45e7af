/*
 * Opens an album's detail screen when its list row is tapped, choosing a local or remote id from
 * the album bound to the holder.
 */
package com.ixvira.js.mainpage.activity;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {
    final AlbumHolder holder;
    final MainActivity activity;
    AlbumClickListener(AlbumHolder holder, MainActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A positive id selects the local record. Otherwise albumId is sent, so id 0 with albumId
        // 57 gives openAlbumDetail(57, false).
        boolean fromLocal = holder.album.id > 0;
        long id = fromLocal ? holder.album.id : holder.album.albumId;
        holder.activity.openAlbumDetail(id,fromLocal);
    }
}
