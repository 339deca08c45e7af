/*
 * Retrofit service for the WeChat backend calls: each method fills its URL path segments from its
 * arguments and returns an Rx Observable of the wrapped FFResponse, which issues the request when
 * subscribed.
 */
package com.ixvira.js.wxapi;

import com.ixvira.js.models.UserModel;
import com.ixvira.mb.commons.http.FFResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface WechatService {
    /**
     * 微信用户认证
     */
    @GET("wx_auth/{appName}/{code}") Observable<FFResponse<UserModel>> auth(@Path("appName") String appName,
                                                                              @Path("code") String code);

    /**
     * 注销
     *
     * @param sid （session id）
     */
    @POST("logout/{sid}") Observable<FFResponse<String>> logout(@Path("sid") String sid);
}
