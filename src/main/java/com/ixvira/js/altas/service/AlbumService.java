package com.ixvira.js.altas.service;

import com.ixvira.js.altas.models.AlbumListResponse;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.mb.commons.http.FFResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 相册网络访问接口
 *
 */
public interface AlbumService {
    /**
     * 列出所有相册信息
     */
    @GET("ict/album/list")
    Observable<FFResponse<List<AlbumListResponse>>> getAlbumList();

    /**
     * 服务器分页获取相册
     *
     * @param pageNumber 页码
     */
    @GET("ict/album/my_album/{page}")
    Observable<FFResponse<AlbumListResponse>> getAlbumList(@Path("page") int pageNumber);

    /**
     * 获取一个指定的相册
     *
     * @param albumId 相册Id
     */
    @GET("ict/album/{id}/get")
    Observable<FFResponse<AlbumModel>> getAlbumDetail(@Path("id") long albumId);

    /**
     * 相册的hot列表
     */
    @GET("ict/album/hot_album/{page}")
    Observable<FFResponse<AlbumListResponse>> getHotList(@Path("page") int pageNumber);
}
