/*
 * Lets through only pictures whose canUpload is true; the rest are neither uploaded nor passed to
 * the subscriber.
 */
package com.ixvira.js.helpers;

import com.ixvira.js.altas.models.PicData;

import rx.functions.Func1;

class UploadFilter implements Func1<PicData, Boolean> {
    final BaseUploader uploader;
    UploadFilter(BaseUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public Boolean call(PicData picData) {
        return picData.canUpload();
    }
}
