/*
 * Loads an album and its items from a DaoSession into the activity, stores the album on the
 * activity and attaches the items as its elements.
 */
package com.ixvira.js.altas.activity;

import com.ixvira.js.altas.models.AlbumItemModel;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.js.altas.models.PicData;
import com.ixvira.js.db.DaoSession;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

class AlbumLoadAction implements Action1 {

    final AlbumDetailBaseActivity activity;

    AlbumLoadAction(AlbumDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        loadAlbum((DaoSession) o);
    }

    public void loadAlbum(DaoSession session) {
        AlbumModel album = activity.album = session.albumDao.findById(activity.albumId);
        List<PicData> pics = new ArrayList<>();
        List<AlbumItemModel> elements = session.albumItemDao.findByAlbumId(activity.albumId);
        pics.addAll(elements);
        // Progress gets one step per item plus one: 4 items give 100 / 5 = 20, and 6 items give
        // 100 / 7 = 14 with the remainder dropped.
        activity.progressStep = 100 / (pics.size() + 1);
        album.setElements(pics);
    }
}
