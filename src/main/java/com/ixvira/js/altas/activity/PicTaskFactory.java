/*
 * An uploader whose per-picture HTTP callback is a PicDownloadCallback bound to the activity, so
 * each picture's result updates the activity's progress, local paths and failure count.
 */
package com.ixvira.js.altas.activity;

import com.ixvira.js.altas.models.PicData;
import com.ixvira.js.helpers.BaseUploader;
import com.ixvira.mb.commons.DeviceInfo;
import com.ixvira.mb.commons.UserSession;

class PicTaskFactory  extends BaseUploader {

    final AlbumDetailBaseActivity activity;

    PicTaskFactory(AlbumDetailBaseActivity activity, UserSession userSession, DeviceInfo deviceInfo) {
        super(userSession, deviceInfo);
        this.activity = activity;
    }

    @Override
    public okhttp3.Callback buildCallback(PicData picData) {

        return new PicDownloadCallback(activity, picData);
    }
}
