/*
 * Stores app credentials and creates registered IWXAPI instances from them. setCredentials must
 * run before createWxApi, which reads appId each time it is called.
 */
package com.ixvira.mb.commons.utils;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxApiUtils {

    public static String appId;

    public static String appSecret;

    /**
     * Passes false for checkSignature.
     */
    public static IWXAPI createWxApi(Activity activity) {
        return createWxApi(activity, false);
    }

    public static IWXAPI createWxApi(Activity activity, boolean checkSignature) {
        // The static appId is read as it stands now, so a later setCredentials call affects only
        // APIs created after it.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, checkSignature);
        api.registerApp(appId);
        return api;
    }

    public static void setCredentials(String appId, String appSecret) {
        WxApiUtils.appId = appId;
        WxApiUtils.appSecret = appSecret;
    }
}
