/*
 * Per-URL step of ImageDownloader's stream, running on its download thread: fetches one URL into a
 * new file in the owner's directory and records that file's path in the owner's savedPaths.
 */
package com.ixvira.js.altas.download;

import java.io.File;

import com.ixvira.js.createimage.imageio.BitmapUtils;

import rx.functions.Action1;

class ImageSaver implements Action1 {
    final ImageDownloader owner;

    ImageSaver(ImageDownloader owner) {
        this.owner = owner;
    }

    public void saveImage(String path) {
        String filepath = ImageDownloader.createFilePath(new File(owner.dirPath), path);
        BitmapUtils.downloadFile(path, filepath);
        owner.savedPaths.add(filepath);
    }

    @Override public void call(Object p) {
        saveImage((String) p);
    }
}
