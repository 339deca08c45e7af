/*
 * Uploads one picture synchronously as a multipart form and hands the HTTP result to the callback
 * that the uploader builds for that picture. It runs as the doOnNext step of BaseUploader.upload,
 * so each upload finishes before its item reaches the subscriber.
 */
package com.ixvira.js.helpers;

import com.ixvira.js.altas.models.PicData;
import com.ixvira.mb.commons.http.ApiClient;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.functions.Action1;

class UploadAction implements Action1<PicData> {
    final BaseUploader uploader;
    UploadAction(BaseUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void call(PicData picData) {
        doUpload(picData);
    }

    /**
     * The file name is the text after the last slash. For example, /a/b/c.jpg gives c.jpg, and a
     * path with no slash is kept whole, because lastIndexOf returns -1 and the substring starts at
     * 0.
     */
    public void doUpload(PicData picData){
        String fileName = picData.picUrl.
                substring(picData.picUrl.lastIndexOf("/")+1);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("fileFolder", "ict")
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("image/jpg"), new File(picData.picUrl)))
                .build();

        Request.Builder requestBuilder = new Request.Builder();
        // Common headers are built from the uploader's userMeta and config.
        ApiClient.addCommonHeaders(requestBuilder, uploader.userMeta, uploader.config);
        requestBuilder.url(BaseUploader.uploadUrl).post(body);
        Callback callback = uploader.buildCallback(picData);
        Call call = ApiClient.getInstance()
                .okHttpClient.newCall(requestBuilder.build());
        // Runs on the io thread. An IOException is passed to the uploader's callback instead of
        // propagating.
        try {
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }
}
