/*
 * Receives the download stream on the main thread. On completion it hands the owner's collected
 * paths to the callback; on error it reports failure after the base class has handled the error.
 */
package com.ixvira.js.altas.download;

import com.ixvira.mb.commons.http.HttpSubscriber;

class DownloadSubscriber extends HttpSubscriber {

    final ImageDownloader owner;

    DownloadSubscriber(ImageDownloader owner) {
        this.owner = owner;
    }

    @Override public void onCompleted() {
        owner.listener.onSuccess(owner.savedPaths);
    }

    @Override public void onError(Throwable e) {
        super.onError(e);
        owner.listener.onFailure();
    }

    @Override public void onNext(Object path) {
        onPath((String) path);
    }

    public void onPath(String path) {

    }
}
