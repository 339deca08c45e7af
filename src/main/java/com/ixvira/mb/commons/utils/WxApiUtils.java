package com.ixvira.mb.commons.utils;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxApiUtils {

    public static String appId;

    public static String appKey;

    /**
     * Passes false for the check flag.
     */
    public static IWXAPI createWxApi(Activity activity) {
        return createWxApi(activity, false);
    }

    /**
     * Reads appId when called, so setCredentials must run first.
     */
    public static IWXAPI createWxApi(Activity activity, boolean shouldCheckSumCheck) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, shouldCheckSumCheck);
        api.registerApp(appId);
        return api;
    }

    public static void setCredentials(String appId, String apiKey) {
        WxApiUtils.appId = appId;
        WxApiUtils.appKey = apiKey;
    }
}
