/*
 * Loads the local images through LocalImageHelper, then posts LocalAlbumLoadedTask to the UI
 * thread.
 */
package com.ixvira.js.createimage.activity;

import com.ixvira.js.createimage.LocalImageHelper;

class LocalAlbumLoadTask implements Runnable {
    final LocalAlbumActivity activity;

    LocalAlbumLoadTask(LocalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LocalImageHelper.getInstance().loadImages();
        // Views may only be touched on the UI thread, so the follow-up is posted there.
        activity.runOnUiThread(new LocalAlbumLoadedTask(this));
    }
}
