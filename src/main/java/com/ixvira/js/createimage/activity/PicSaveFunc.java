/*
 * For each DynamicMeta, writes a scaled JPEG under a random UUID name in the app's temp directory.
 * It then inserts an album item row for activity.albumModel with the image size and emits the
 * running count of pictures handled.
 */
package com.ixvira.js.createimage.activity;

import android.graphics.BitmapFactory;

import com.ixvira.js.createimage.imageio.BitmapUtils;
import com.ixvira.js.createimage.model.DynamicMeta;

import java.io.File;
import java.util.UUID;

import rx.Observable;
import rx.functions.Func1;

class PicSaveFunc implements Func1 {

    final DynamicCreateActivity activity;

    PicSaveFunc(DynamicCreateActivity activity) {
        this.activity = activity;
    }

    public Observable<Integer> savePicture(DynamicMeta meta) {
        final String targetPath = activity.application.getTmpDir() + File.separator + UUID.randomUUID() + ".jpg";
        final BitmapFactory.Options options = BitmapUtils.saveScaledImage(meta.localPath, targetPath);
        // When saveScaledImage returns null, localPath keeps the source path and the row is stored
        // with width and height 0.
        if (options != null) {
            meta.localPath = targetPath;
            activity.daoSession.albumItemDao.insertPicItem(activity.albumModel.id, meta, options.outWidth, options.outHeight);
        } else {
            activity.daoSession.albumItemDao.insertPicItem(activity.albumModel.id, meta, 0, 0);
        }

        // The counter is shared by every call, so the third picture emits 3. SaveResultObserver
        // compares this count with pageCount.
        return Observable.just(activity.counter.addAndGet(1));
    }

    @Override
    public Object call(Object o) {
        return savePicture((DynamicMeta) o);
    }
}
