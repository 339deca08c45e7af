package com.ixvira.mb.commons.http;

import com.google.gson.j;
import com.google.gson.s;

import okhttp3.ar;
import okhttp3.ay;

import retrofit2.adapter.rxjava.h;
import retrofit2.at;
import retrofit2.av;

import com.ixvira.mb.commons.DeviceInfo;
import com.ixvira.mb.commons.UserSession;

/**
 * getInstance works before init: gson is built in the constructor, but retrofit and okHttpClient
 * stay null until init runs.
 */
public class ApiClient {

    public at retrofit;

    public ar okHttpClient;

    public final j gson;

    public static String baseUrl ;

    private AuthInterceptor interceptor;

    ApiClient() {
        gson = new s()
                .a()
                .b();
    }

    public static ApiClient getInstance() {
        return ApiClientHolder.instance;
    }

    public static String buildBaseUrl(String host, String appName) {
        return String.format("https://%s/%s/", host, appName);
    }

    private void initRetrofit(String baseUrl) {
        retrofit = new av()
                .a(baseUrl)
                .a(h.a())
                .a(retrofit2.a.a.a.a(gson))
                .a(okHttpClient)
                .a();
    }

    /**
     * Both arguments must be non-null, since their fields are read directly; osVersion comes from
     * DeviceInfo itself, not from appConfig.
     */
    public static void addCommonHeaders(ay request, UserSession userMeta, DeviceInfo appConfig) {
        addHeader(request, "userId", String.valueOf(userMeta.status));
        addHeader(request, "sid", userMeta.token);
        addHeader(request, "uuid", userMeta.nickname);
        addHeader(request, "channel", appConfig.channel);
        addHeader(request, "versionName", appConfig.versionName);
        addHeader(request, "device", appConfig.uniqueId);
        addHeader(request, "osType", appConfig.rom);
        addHeader(request, "osVersion", DeviceInfo.osVersion);
        addHeader(request, "deviceToken", appConfig.extraString);
    }


    public static void addHeader(ay request, String key, String value) {
        // A null key or value leaves that header out instead of failing.
        if (key != null && value != null) {
            request.b(key, value);
        }
    }

    /**
     * configure must run before initRetrofit, because the first configure call is what creates
     * okHttpClient.
     */
    public static void init(DeviceInfo appConfig, UserSession userMeta) {
        String baseUrl = buildBaseUrl(appConfig.host, "hades");
        ApiClientHolder.instance.configure(appConfig, userMeta);
        ApiClientHolder.instance.initRetrofit(baseUrl);
        ApiClient.baseUrl = baseUrl;
    }

    /**
     * Only valid after init; retrofit is null until then.
     */
    public <T> T create(Class<T> apiService) {
        return retrofit.a(apiService);
    }

    /**
     * The first call builds the interceptor and client; later calls only swap the config and
     * session, so the existing client keeps serving requests.
     */
    public void configure(DeviceInfo appConfig, UserSession userMeta) {
        if (this.interceptor == null) {
            this.interceptor = new AuthInterceptor(appConfig, userMeta);
            okhttp3.at builder = new okhttp3.at();
            builder.a(this.interceptor);
            this.okHttpClient = builder.a();
        } else {
            this.interceptor.setAppConfig(appConfig);
            this.interceptor.setUserMeta(userMeta);
        }
    }
}
