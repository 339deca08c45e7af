/*
 * Receives the loaded image helper from an Rx stream and fills LocalAlbumDetailActivity with the
 * images of its folderName. It stores them in activity.images and builds an AlbumImageAdapter over
 * the same list for the grid. It then titles the toolbar with the folder name and refreshes the
 * selected count.
 */
package com.ixvira.js.createimage.activity;

import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.createimage.LocalImageHelper.LocalFile;
import com.ixvira.mb.commons.http.HttpSubscriber;

import java.util.List;

class AlbumLoadSubscriber extends HttpSubscriber {

    final LocalAlbumDetailActivity activity;

    AlbumLoadSubscriber(LocalAlbumDetailActivity activity) {
        this.activity = activity;
    }

    public void onAlbumLoaded(LocalImageHelper localImageHelper) {
        final List<LocalFile> localFiles = activity.imageHelper.getFolderImages(activity.folderName);
        // AlbumPageListener indexes activity.images by pager position, so it must be the same list
        // the grid adapter shows.
        activity.images = localFiles;
        final AlbumImageAdapter adapter = new AlbumImageAdapter(activity, activity, localFiles);
        activity.toolbar.setTitle(activity.folderName);
        activity.gridView.setAdapter(adapter);
        // Passes the sum of the current selection size and the helper's getCurrentSize() value.
        activity.updateSelectedCount(activity.selected.size() + activity.imageHelper.getCurrentSize());
    }

    @Override
    public void onNext(Object o) {
        onAlbumLoaded((LocalImageHelper) o);
    }
}
