/*
 * Handles the server response to an album upload, hiding the loading indicator on a response or an
 * error. On success it stores the returned preview URL, deletes the local draft album and its
 * items, and fills and hides the progress bar. It then shares the album and marks the activity
 * result OK and modified.
 */
package com.ixvira.js.altas.activity;

import android.app.Activity;
import android.view.View;

import com.ixvira.mb.commons.http.FFResponse;
import com.ixvira.mb.commons.http.HttpSubscriber;
import com.ixvira.mb.commons.widget.ToastUtils;

class UploadSubscriber extends HttpSubscriber {

    final AlbumDetailBaseActivity activity;

    UploadSubscriber(AlbumDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        handleUploadResponse((FFResponse<String>) o);
    }

    public void handleUploadResponse(FFResponse<String> response) {
        activity.hideLoading();
        // Any other status, and a failed request through onError, only shows an error toast, and
        // the local draft is kept.
        if (response.status.equals("success")) {
            ToastUtils.show(activity.application, "图话上传完成");
            activity.album.previewUrl = response.data;
            // The items are deleted by album id before the album row itself, and both use
            // localAlbumId.
            activity.daoSession.albumItemDao.deleteByAlbumId(activity.localAlbumId);
            activity.daoSession.albumDao.deleteByKey(activity.localAlbumId);
            activity.progressBar.setProgress(100);
            activity.progressBar.setVisibility(View.GONE);
            activity.shareAlbum();
            activity.setResult(Activity.RESULT_OK);
            activity.modified = true;
        } else {
            ToastUtils.show(activity.application, "图话上传出错");
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.hideLoading();
        ToastUtils.show(activity.application, "图话上传出错");
    }

    @Override
    public void onCompleted() {
    }
}
