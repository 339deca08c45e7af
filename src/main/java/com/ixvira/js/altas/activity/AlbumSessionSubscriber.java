/*
 * Once a DaoSession arrives, tells the activity its album is loaded at position 0; the session
 * itself is not used here, and completion does nothing.
 */
package com.ixvira.js.altas.activity;

import com.ixvira.js.db.DaoSession;
import com.ixvira.mb.commons.http.HttpSubscriber;

class AlbumSessionSubscriber extends HttpSubscriber {

    final AlbumDetailBaseActivity activity;

    AlbumSessionSubscriber(AlbumDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        onSessionLoaded((DaoSession) o);
    }

    @Override
    public void onCompleted() {
    }

    public void onSessionLoaded(DaoSession session) {
        activity.onAlbumLoaded(0);
    }
}
