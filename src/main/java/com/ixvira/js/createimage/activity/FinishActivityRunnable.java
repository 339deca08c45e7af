/*
 * Finishes LocalAlbumActivity when run, for example when posted to a handler or passed as a
 * callback.
 */
package com.ixvira.js.createimage.activity;

class FinishActivityRunnable implements Runnable {

    final LocalAlbumActivity activity;

    FinishActivityRunnable(LocalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
