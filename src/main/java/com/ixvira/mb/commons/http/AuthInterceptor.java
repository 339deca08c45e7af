package com.ixvira.mb.commons.http;

import java.io.IOException;

import com.ixvira.mb.commons.DeviceInfo;
import com.ixvira.mb.commons.UserSession;

import okhttp3.al;
import okhttp3.am;
import okhttp3.ay;
import okhttp3.bd;

/**
 * Adds the common headers to every request and keeps any "sid" value sent back as the session
 * token.
 */
public class AuthInterceptor implements al {

    /**
     * Volatile, so a setter called on another thread is seen by the next request.
     */
    private volatile DeviceInfo appConfig;

    private volatile UserSession userMeta;

    public AuthInterceptor(DeviceInfo appConfig, UserSession userMeta) {
        this.appConfig = appConfig;
        this.userMeta = userMeta;
    }

    @Override
    public bd a(am chain) throws IOException {
        ay request = chain.a().e();
        ApiClient.addCommonHeaders(request, userMeta, appConfig);
        bd response = chain.a(request.a());

        // 刷新sid
        String newToken = response.a("sid");
        // Writes into the current UserSession object itself, so every holder of that object sees
        // the new token, which the next request sends as "sid".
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
