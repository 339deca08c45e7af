/*
 * Builds and holds one shared Retrofit setup for the app's HTTP calls. init turns DeviceInfo.host
 * into a base URL and passes the device and session data to configure. configure makes the
 * OkHttpClient with an AuthInterceptor only once, and Retrofit is then built on that client, from
 * which create makes service proxies. Every request through the client gets the headers set in
 * addCommonHeaders. The Gson instance here is also the one JsonUtils uses for all its conversions.
 */
package com.ixvira.mb.commons.http;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.ixvira.mb.commons.DeviceInfo;
import com.ixvira.mb.commons.UserSession;

public class ApiClient {

    public Retrofit retrofit;

    public OkHttpClient okHttpClient;

    /**
     * HTML escaping is off, so characters such as < and & are written literally rather than as
     * unicode escapes, both here and in JsonUtils.
     */
    public final Gson gson;

    /**
     * Set by init only after Retrofit is built, and null until then.
     */
    public static String baseUrl ;

    /**
     * Null until the first configure call, and whether it is null decides if configure builds a
     * new client or only updates this interceptor.
     */
    private AuthInterceptor interceptor;

    ApiClient() {
        gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }

    public static ApiClient getInstance() {
        return ApiClientHolder.instance;
    }

    public static String buildBaseUrl(String host, String appName) {
        // The trailing slash matters, because Retrofit's baseUrl rejects a URL whose path does not
        // end in '/'.
        return String.format("https://%s/%s/", host, appName);
    }

    private void initRetrofit(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
    }

    public static void addCommonHeaders(Request.Builder request, UserSession userMeta, DeviceInfo appConfig) {
        // Every header goes through addHeader, so a null field leaves that header out. The
        // builder's addHeader appends, so a header already on the request is sent with both
        // values.
        addHeader(request, "userId", String.valueOf(userMeta.userId));
        addHeader(request, "sid", userMeta.token);
        // Header values must be ASCII; since login the nickname is the user's own name.
        addHeader(request, "uuid", Uri.encode(userMeta.nickname));
        addHeader(request, "channel", appConfig.channel);
        addHeader(request, "versionName", appConfig.versionName);
        addHeader(request, "device", appConfig.uniqueId);
        addHeader(request, "osType", appConfig.rom);
        addHeader(request, "osVersion", DeviceInfo.osVersion);
        addHeader(request, "deviceToken", appConfig.deviceToken);
    }


    public static void addHeader(Request.Builder request, String key, String value) {
        // OkHttp's Request.Builder.addHeader throws on a null name or value, so null pairs are
        // dropped here instead.
        if (key != null && value != null) {
            request.addHeader(key, value);
        }
    }

    public static void init(DeviceInfo appConfig, UserSession userMeta) {
        // Order matters: configure must run before initRetrofit, because initRetrofit reads
        // okHttpClient.
        String baseUrl = buildBaseUrl(appConfig.host, "hades");
        ApiClientHolder.instance.configure(appConfig, userMeta);
        ApiClientHolder.instance.initRetrofit(baseUrl);
        ApiClient.baseUrl = baseUrl;
    }

    public <T> T create(Class<T> apiService) {
        // Requires init to have run first; before that retrofit is null.
        return retrofit.create(apiService);
    }

    public void configure(DeviceInfo appConfig, UserSession userMeta) {
        // The client is built only on the first call. Later init calls keep the same client and
        // interceptor and only swap the data it reads, while initRetrofit still rebuilds Retrofit
        // on that client.
        if (this.interceptor == null) {
            this.interceptor = new AuthInterceptor(appConfig, userMeta);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(this.interceptor);
            this.okHttpClient = builder.build();
        } else {
            this.interceptor.setAppConfig(appConfig);
            this.interceptor.setUserMeta(userMeta);
        }
    }
}
