/*
 * Runs on the UI thread after loading finishes and swaps the loading indicator for the folder list
 * and the hint.
 */
package com.ixvira.js.createimage.activity;

import android.view.View;

class LocalAlbumLoadedTask implements Runnable {
    final LocalAlbumLoadTask task;

    LocalAlbumLoadedTask(LocalAlbumLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Skips all view work if the activity was destroyed while the images were loading.
        if (!task.activity.isDestroy) {
            task.activity.showFolders();
            task.activity.loadingImage.clearAnimation();
            ((View) task.activity.loadingImage.getParent()).setVisibility(View.GONE);
            task.activity.listView.setVisibility(View.VISIBLE);
            task.activity.hintView.setVisibility(View.VISIBLE);
        }
    }
}
