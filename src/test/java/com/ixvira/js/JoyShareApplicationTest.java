package com.ixvira.js;

import static org.junit.Assert.*;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixvira.js.altas.service.AlbumService;
import com.ixvira.js.wxapi.WechatService;
import com.ixvira.mb.commons.UserSession;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.ixvira.mb.commons.utils.WxApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class JoyShareApplicationTest {
    static final long DAY = 24L * 60 * 60 * 1000;
    JoyShareApplication app = (JoyShareApplication) RuntimeEnvironment.getApplication();
    ApiClient api = ApiClient.getInstance();

    /** The request as it went out through the app's client. */
    Request sent() throws Exception {
        try (Response r = api.okHttpClient.newCall(new Request.Builder().url(ApiClient.baseUrl + "ict/album/list").build()).execute()) {
            return r.request();
        }
    }

    void restart(UserSession stored, long age) {
        stored.expireTime = age < 0 ? -1 : System.currentTimeMillis() - age;
        CacheHelper.instance.saveUserMeta(stored);
        app.onCreate();  // the start joins the stored session
    }

    @Test
    public void startSetsUpDeviceInfoCacheClientCrashHandlerAndFresco() throws Exception {
        assertSame(app, JoyShareApplication.instance);
        assertEquals("localhost:18443", app.cache.host);
        assertTrue(app.cache.isDebug);
        assertEquals("wx_local_app", WxApiUtils.appId);
        assertEquals("wx_local_secret", WxApiUtils.appKey);
        assertTrue(app.cache.screenWidth > 0);
        assertNotNull(CacheHelper.instance.getUserMeta());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(Fresco.hasBeenInitialized());

        // signing in: the server's sid header becomes the session's token, sent with later calls
        assertEquals("success", api.create(WechatService.class).auth("ichuantu", "code-start").toBlocking().first().status);
        assertNotNull(app.userMeta.token);
        assertEquals("success", api.create(AlbumService.class).getAlbumList(1).toBlocking().first().status);
        Request sent = sent();
        assertEquals(app.userMeta.token, sent.header("sid"));
        assertEquals("local", sent.header("channel"));
        assertEquals("1.0", sent.header("versionName"));
        assertEquals("Android", sent.header("osType"));
        assertEquals(app.cache.uniqueId, sent.header("device"));
    }

    @Test
    public void startRepairsTheStoredSession() throws Exception {
        UserSession stored = new UserSession();  // no nickname
        stored.token = "s-kept";
        restart(stored, -1);
        assertNotNull(app.userMeta.nickname);
        assertTrue(System.currentTimeMillis() - app.userMeta.expireTime < 60000);
        assertEquals(app.userMeta.nickname, CacheHelper.instance.getUserMeta().nickname);
        assertEquals(app.userMeta.expireTime, CacheHelper.instance.getUserMeta().expireTime);
        Request sent = sent();
        assertEquals("s-kept", sent.header("sid"));
        assertEquals(app.userMeta.nickname, sent.header("uuid"));

        restart(stored, 29 * DAY);
        assertEquals("s-kept", app.userMeta.token);
        restart(stored, 31 * DAY);
        assertNull(app.userMeta.token);
        assertNull(CacheHelper.instance.getUserMeta().token);
        assertNull(sent().header("sid"));
    }
}
