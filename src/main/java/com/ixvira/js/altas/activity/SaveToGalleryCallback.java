/*
 * Ends a save-to-phone download. Both outcomes hide the loading indicator, and success also shows
 * a toast and passes the saved paths to the activity's scanMedia.
 */
package com.ixvira.js.altas.activity;

import com.ixvira.js.altas.download.DownloadCallback;
import com.ixvira.mb.commons.widget.ToastUtils;

import java.util.List;

class SaveToGalleryCallback implements DownloadCallback {

    final AlbumDetailBaseActivity activity;

    SaveToGalleryCallback(AlbumDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<String> list) {
        activity.hideLoading();
        ToastUtils.show(activity.application, "图片已保存到手机");
        activity.scanMedia(list);
    }

    @Override
    public void onFailure() {
        activity.hideLoading();
    }
}
