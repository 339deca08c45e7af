package com.ixvira.js.helpers;

import com.ixvira.js.altas.models.PicData;
import com.ixvira.mb.commons.http.ApiClient;

import java.io.File;
import java.io.IOException;

import okhttp3.ae;
import okhttp3.an;
import okhttp3.ao;
import okhttp3.ap;
import okhttp3.ay;
import okhttp3.az;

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

    public void doUpload(PicData picData){
        // The name is the text after the last slash. For example, /a/b.jpg gives b.jpg. With no
        // slash, lastIndexOf gives -1, so the whole path is used.
        String fileName = picData.picUrl.
                substring(picData.picUrl.lastIndexOf("/")+1);
        ao body = new ap()
                .a(ao.e)
                .a("fileFolder", "ict")
                .a(ae.a("Content-Disposition",
                                "form-data; name=\"file\";filename=\""+fileName+"\""),
                        az.a(an.a("image/jpg"), new File(picData.picUrl)))
                .a("file", fileName,
                        az.a(an.a("image/jpg"), new File(picData.picUrl)))
                .a();

        // Common headers are added before the URL and body, on the same builder.
        ay requestBuilder = new ay();
        ApiClient.addCommonHeaders(requestBuilder, uploader.userMeta, uploader.config);
        requestBuilder.a(BaseUploader.uploadUrl).a(body);
        okhttp3.j call = uploader.buildCall(picData);
        okhttp3.h callback = ApiClient.getInstance()
                .okHttpClient.a(requestBuilder.a());
        // Runs on the io thread. An IOException is passed to the uploader's call object instead of
        // propagating.
        try {
            call.a(callback, callback.a());
        } catch (IOException e) {
            call.a(callback, e);
        }
    }
}
