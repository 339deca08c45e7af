package com.ixvira.js.altas.activity;

import com.ixvira.js.altas.models.PicData;
import com.ixvira.mb.commons.http.HttpSubscriber;

class DownloadCompletionSubscriber extends HttpSubscriber {

    final AlbumDetailBaseActivity activity;

    DownloadCompletionSubscriber(AlbumDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        onPicReceived((PicData) o);
    }

    /**
     * Single items need no handling. Only completion decides the outcome.
     */
    public void onPicReceived(PicData pic) {
    }

    @Override
    public void onCompleted() {
        // Only a run with no failures sets isDraft. onUploadDone then creates the album, or closes
        // the dialog and shows the number of failures.
        if (activity.failedCount.get() == 0) {
            activity.isDraft = true;
        }
        activity.onUploadDone();
    }
}
