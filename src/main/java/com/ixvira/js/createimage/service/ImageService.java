package com.ixvira.js.createimage.service;

import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.mb.commons.http.FFResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

public interface ImageService {

    /**
     * The part name carries a filename, so the multipart header sends the body as a file named
     * image.jpg. The folder is a part too, and the result comes through the returned call's
     * enqueue(callback).
     */
    @Multipart
    @POST("upload/file")
    Call<FFResponse<String>> uploadFile(@Part("file\"; filename=\"image.jpg\"") RequestBody file,
                    @Part("fileFolder") RequestBody fileFolder);

    /**
     * Each map key becomes a part name and each value its body.
     */
    @Multipart
    @POST("upload/file")
    Observable<FFResponse<String>> uploadFile(@PartMap Map<String, RequestBody> params);

    /**
     * The whole AlbumModel is sent as the request body.
     */
    @POST("ict/album/save")
    Observable<FFResponse<String>> uploadData(@Body AlbumModel meta);

}
