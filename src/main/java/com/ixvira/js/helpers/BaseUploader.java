/*
 * Uploads a list of pictures one at a time on the io scheduler and reports each uploaded item to a
 * subscriber on the main thread. UploadFilter drops items whose canUpload is false, and
 * UploadAction posts each remaining file using userMeta and config. The subclass's buildCallback
 * receives each HTTP result.
 */
package com.ixvira.js.helpers;

import com.ixvira.js.altas.models.PicData;
import com.ixvira.mb.commons.DeviceInfo;
import com.ixvira.mb.commons.UserSession;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.http.HttpSubscriber;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses provide the callback that receives each upload result.
 */
public abstract class BaseUploader {
    static final String uploadUrl = ApiClient.baseUrl + "upload/file";
    UserSession userMeta;
    DeviceInfo config;

    public BaseUploader(UserSession userMeta, DeviceInfo config) {
        this.userMeta = userMeta;
        this.config = config;
    }

    public abstract okhttp3.Callback buildCallback(PicData picData);

    public void upload(List<PicData> picData, HttpSubscriber<PicData> subscriber){
        Observable.from(picData).subscribeOn(Schedulers.io())
                .filter(new UploadFilter(this))
                .doOnNext(new UploadAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
