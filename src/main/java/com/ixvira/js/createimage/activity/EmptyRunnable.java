/*
 * Does nothing when run; it only keeps a reference to LocalAlbumActivity.
 */
package com.ixvira.js.createimage.activity;

class EmptyRunnable implements Runnable {

    final LocalAlbumActivity activity;

    EmptyRunnable(LocalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
