/*
 * Adds the common headers to each outgoing request, then reads a refreshed session token from the
 * response. The device and session objects it reads can be replaced through the setters while
 * requests are running.
 */
package com.ixvira.mb.commons.http;

import java.io.IOException;

import com.ixvira.mb.commons.DeviceInfo;
import com.ixvira.mb.commons.UserSession;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    /**
     * These fields are volatile, so a swap made by configure on one thread is seen by the threads
     * that run OkHttp requests.
     */
    private volatile DeviceInfo appConfig;

    private volatile UserSession userMeta;

    public AuthInterceptor(DeviceInfo appConfig, UserSession userMeta) {
        this.appConfig = appConfig;
        this.userMeta = userMeta;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        ApiClient.addCommonHeaders(request, userMeta, appConfig);
        Response response = chain.proceed(request.build());

        // 刷新sid
        String newToken = response.header("sid");
        // The new value is written into the current UserSession object itself, so the next
        // request's sid header and any other holder of that object see it.
        if (newToken != null) {
            this.userMeta.token = newToken;
        }

        return response;
    }

    public void setAppConfig(DeviceInfo appConfig) {
        this.appConfig = appConfig;
    }

    public void setUserMeta(UserSession userMeta) {
        this.userMeta = userMeta;
    }
}
