package com.ixvira.js.wxapi;

import com.ixvira.js.models.UserModel;
import com.ixvira.mb.commons.http.FFResponse;

import retrofit2.b.f;
import retrofit2.b.n;
import retrofit2.b.r;

import rx.Observable;

/**
 * Each call returns an Observable of FFResponse. With Retrofit, no request is sent until it is
 * subscribed.
 */
public interface WechatService {
    /**
     * 微信用户认证
     */
    @f(a = "wx_auth/{appName}/{code}") Observable<FFResponse<UserModel>> auth(@r(a = "appName") String appName,
                                                                              @r(a = "code") String code);

    /**
     * 注销
     *
     * @param sid （session id）
     */
    @n(a = "logout/{sid}") Observable<FFResponse<String>> logout(@r(a = "sid") String sid);
}
