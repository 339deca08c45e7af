/*
 * Wraps one private SharedPreferences file holding login, share, pay, version and auth-code
 * values. build must be called before instance is used, and each call replaces any earlier
 * instance. Every write uses commit(), so it reaches disk before the method returns. User info is
 * stored as a JSON string through JsonUtils, and getUserMeta reads it back into a UserSession.
 */
package com.ixvira.mb.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvira.mb.commons.UserSession;

public class CacheHelper {

    public static final String CACHE_SHARE_ID = "SHARE_ID";
    public static final String CACHE_SHARE_SUCC = "SHARE_SUCC";
    public static final String CACHE_KEY_USER_INFO = "USER_INFO";
    public static final String CACHE_KEY_SID = "LOGIN_SESSION_ID";
    public static final String CACHE_KEY_DEVICE = "LOCAL_DEVICE_NUM";
    public static final String CACHE_KEY_GETUI_CLIENT_TOKEN = "GETUI_CLIENT_TOKEN";
    public static final String CACHE_KEY_GETUI_PAYLOAD = "GETUI_PAYLOAD";
    public static final String CACHE_LOGIN_TIME = "LOGIN_TIME";
    public static final String CACHE_PAY_SUCC = "PAY_SUCC";
    public static final String CACHE_VERSION = "VERSION_CODE";

    public static final String SP_KEY_AUTO_PUSH = "umeng_auto_push";
    public static final String SP_KEY_AUTO_UPDATE = "umeng_auto_update";
    public static final String SP_KEY_ACTIVITY_CODE_MODEL ="activity_code_model";

    public static final String WX_AUTH_CODE = "wx_auth_code";

    /**
     * Null until build runs.
     */
    public static CacheHelper instance;

    private SharedPreferences sharedPreferences;

    private CacheHelper(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    public static void build(Context context, String name) {
        instance = new CacheHelper(context, name);
    }


    public long getLoginTime(Context context, String sid) {
        // Returns -1 when no login time has been stored.
        return sharedPreferences.getLong(CACHE_LOGIN_TIME, -1);
    }


    public String getSessionId() {
        // Returns an empty string, not null, when no session id is stored.
        return sharedPreferences.getString(CACHE_KEY_SID, "");
    }


    /**
     * Reads and clears in one call: after a saved true, the first call returns true and later
     * calls return false until saveShareStatus runs again.
     */
    public boolean getShareStatusAndRemove() {
        boolean flag = sharedPreferences.getBoolean(CACHE_SHARE_SUCC, false);
        sharedPreferences.edit().remove(CACHE_SHARE_SUCC).commit();
        return flag;
    }

    public UserSession getUserMeta() {
        String userJson = sharedPreferences.getString(CACHE_KEY_USER_INFO, "");
        // Covers both a missing key and the empty string that saveUserMeta writes for a null user,
        // so both come back as null.
        if (TextUtils.isEmpty(userJson)) {
            return null;
        }
        // Also gives null when the stored text fails to parse, since JsonUtils.fromJson catches
        // the error.
        return JsonUtils.fromJson(userJson, UserSession.class);
    }

    public String getWxAuthCode() {
        return sharedPreferences.getString(WX_AUTH_CODE, null);
    }

    public boolean isUpdate(int versionCode) {
        // With nothing stored the stored value reads as -1, so the first call with any version
        // code of 0 or more returns true. Example: with 3 stored, a call with 4 stores 4 and
        // returns true. A second call with 4 returns false, and a call with 2 also returns false
        // and keeps 4.
        if (versionCode > sharedPreferences.getInt(CACHE_VERSION, -1)) {
            sharedPreferences.edit().putInt(CACHE_VERSION, versionCode).commit();
            return true;
        }
        return false;
    }


    public boolean isWxShareSuccess() {
        // Unlike getShareStatusAndRemove, this leaves the flag in place.
        return sharedPreferences.getBoolean(CACHE_SHARE_SUCC, false);
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).commit();
    }

    public void removeAll() {
        // Clears every key in this file, not only the ones named above.
        sharedPreferences.edit().clear().commit();
    }

    public void removePay() {
        sharedPreferences.edit().remove(CACHE_PAY_SUCC).commit();
    }

    public void removeShare() {
        sharedPreferences.edit().remove(CACHE_SHARE_SUCC).commit();
    }

    public void removeUser() {
        // These are two separate commits, so the user info and the session id are removed in two
        // disk writes.
        sharedPreferences.edit().remove(CACHE_KEY_USER_INFO).commit();
        sharedPreferences.edit().remove(CACHE_KEY_SID).commit();
    }

    public void removeWxAuth() {
        sharedPreferences.edit().remove(WX_AUTH_CODE).commit();
    }

    public void savePayStatus() {
        sharedPreferences.edit().putBoolean(CACHE_PAY_SUCC, true).commit();
    }

    public void saveShareStatus() {
        sharedPreferences.edit().putBoolean(CACHE_SHARE_SUCC, true).commit();
    }

    public void saveUserMeta(UserSession user) {
        // A null user is stored as an empty string, which getUserMeta reads back as null.
        sharedPreferences.edit().putString(CACHE_KEY_USER_INFO, JsonUtils.toJson(user)).commit();
    }

    public void saveWxAuth(String code) {
        sharedPreferences.edit().putString(WX_AUTH_CODE, code).commit();
    }
}
