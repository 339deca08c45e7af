/*
 * Robolectric tests of how the application starts. One test checks that onCreate sets up device
 * info, the cache, WeChat ids, the crash handler and Fresco, and that sign-in puts the session
 * token into the API client's headers. One test stores a session in the cache, restarts the app
 * and checks how the session's age decides whether the token is kept. One test serves a
 * progressive JPEG slowly from a local HTTP server and checks that a second view, bound while the
 * picture is still loading, still ends up with the full-quality picture.
 */
package com.ixvira.js;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixvira.js.altas.service.AlbumService;
import com.ixvira.js.createimage.activity.DynamicCreateActivityTest;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.js.wxapi.WechatService;
import com.ixvira.mb.commons.DeviceInfo;
import com.ixvira.mb.commons.UserSession;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.ixvira.mb.commons.utils.WxApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import com.sun.net.httpserver.HttpServer;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class JoyShareApplicationTest {
    /**
     * Milliseconds in one day, used to age the stored session by 29 and 31 days so the test lands
     * on either side of the cutoff it probes.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Robolectric has already run onCreate on this instance by the time the fields are set, which
     * the first test relies on.
     */
    JoyShareApplication app = (JoyShareApplication) RuntimeEnvironment.getApplication();
    ApiClient api = ApiClient.getInstance();

    /** The request as it went out through the app's client. */
    Request sent() throws Exception {
        // Runs a real call through the app's own OkHttp client, so r.request() carries the headers
        // the client added; try-with-resources closes the response body.
        try (Response r = api.okHttpClient.newCall(new Request.Builder().url(ApiClient.baseUrl + "ict/album/list").build()).execute()) {
            return r.request();
        }
    }

    void restart(UserSession stored, long age) {
        // A negative age stores -1 as expireTime; otherwise expireTime is set that many
        // milliseconds in the past, so 29 * DAY makes the session look 29 days old.
        stored.expireTime = age < 0 ? -1 : System.currentTimeMillis() - age;
        // The session must be saved before onCreate runs, because the start reads it back from the
        // cache; swapping these two lines would start the app with the previous session.
        CacheHelper.instance.saveUserMeta(stored);
        app.onCreate();  // the start joins the stored session
    }

    @Test
    public void startSetsUpDeviceInfoCacheClientCrashHandlerAndFresco() throws Exception {
        assertSame(app, JoyShareApplication.instance);
        assertEquals("localhost:18443", app.deviceInfo.host);
        assertTrue(app.deviceInfo.isDebug);
        assertEquals("wx_local_app", WxApiUtils.appId);
        assertEquals("wx_local_secret", WxApiUtils.appSecret);
        assertTrue(app.deviceInfo.screenWidth > 0);
        assertNotNull(CacheHelper.instance.getUserMeta());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(Fresco.hasBeenInitialized());

        // signing in: the server's sid header becomes the session's token, sent with later calls
        assertEquals("success", api.create(WechatService.class).auth("ichuantu", "code-start").toBlocking().first().status);
        assertNotNull(app.userMeta.token);
        assertEquals("success", api.create(AlbumService.class).getAlbumList(1).toBlocking().first().status);
        // A fresh call after sign-in, so the headers it carries reflect the new session.
        Request sent = sent();
        assertEquals(app.userMeta.token, sent.header("sid"));
        assertEquals("local", sent.header("channel"));
        assertEquals("1.0", sent.header("versionName"));
        assertEquals("Android", sent.header("osType"));
        assertEquals(app.deviceInfo.uniqueId, sent.header("device"));

        // a start without the phone-state permission: the device id falls back to Wi-Fi, then ANDROID_ID
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Without the permission, a new DeviceInfo has to take the fallback path; the
        // application's own DeviceInfo was built at start and is not checked here.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        String unique = new DeviceInfo(app, "ichuantu").uniqueId;
        // Passing the id as the assertion message shows its value if the check fails.
        assertFalse(unique, unique.endsWith("_null"));
    }

    @Test
    public void startRepairsTheStoredSession() throws Exception {
        UserSession stored = new UserSession();  // no nickname
        stored.token = "s-kept";
        stored.userId = 5;
        // An expiry of -1 and no nickname: the start must fill in a nickname and reset the expiry
        // to now, and the checks below allow at most one minute of difference.
        restart(stored, -1);
        assertNotNull(app.userMeta.nickname);
        assertTrue(System.currentTimeMillis() - app.userMeta.expireTime < 60000);
        // The repaired nickname and expiry must also be written back to the cache, not only held
        // in memory.
        assertEquals(app.userMeta.nickname, CacheHelper.instance.getUserMeta().nickname);
        assertEquals(app.userMeta.expireTime, CacheHelper.instance.getUserMeta().expireTime);
        Request sent = sent();
        assertEquals("s-kept", sent.header("sid"));
        assertEquals(app.userMeta.nickname, sent.header("uuid"));
        assertEquals("5", sent.header("userId"));

        // A 29-day-old session keeps its token and a 31-day-old one loses it, so the cutoff lies
        // between the two; the clearing reaches the cache and the sid header too.
        restart(stored, 29 * DAY);
        assertEquals("s-kept", app.userMeta.token);
        restart(stored, 31 * DAY);
        assertNull(app.userMeta.token);
        assertNull(CacheHelper.instance.getUserMeta().token);
        assertNull(sent().header("sid"));
    }

    /** A blue progressive JPEG, 600 x 400: about 2.6 KB in ten scans, the first within its first KB. */
    static byte[] progressiveJpeg() throws Exception {
        // Every pixel is pure blue, so whatever part of the picture has been decoded, it matches
        // Color.BLUE in the final check.
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 400; y++) image.setRGB(x, y, 0x0000ff);
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // MODE_DEFAULT lets the writer choose its own scan script; this spreads the data over
        // several scans, so an early prefix of the file already decodes to a rough picture.
        param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(out);
            // No stream metadata and no thumbnails; only the param's progressive setting shapes
            // the output.
            writer.write(null, new IIOImage(image, null, null), param);
        }
        return bytes.toByteArray();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNetworkPictureShownAgainWhileItLoadsArrives() throws Exception {
        byte[] jpeg = progressiveJpeg();
        // Port 0 lets the system pick a free port, which is read back from getAddress() to build
        // the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Holds back the rest of the body until the test has bound the second view.
        CountDownLatch rest = new CountDownLatch(1);
        server.createContext("/", exchange -> {  // the first KB, then the rest once the second view is bound
            // Declaring the full length keeps the client waiting for more after the first KB,
            // instead of treating that KB as the whole response.
            exchange.sendResponseHeaders(200, jpeg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(jpeg, 0, 1024);
                out.flush();
                // Waits at most five seconds so a failing test cannot hold the server thread
                // forever; after a timeout the rest is sent anyway.
                rest.await(5, TimeUnit.SECONDS);
                out.write(jpeg, 1024, jpeg.length - 1024);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.jpg";
            // A real activity window lays the views out at 300 x 200, which gives Fresco a size to
            // decode to.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            LinearLayout row = new LinearLayout(screen);
            SimpleDraweeView first = new SimpleDraweeView(screen), second = new SimpleDraweeView(screen);
            row.addView(first, 300, 200);
            row.addView(second, 300, 200);
            screen.setContentView(row);
            ImageLoader.loadImage(first, url);
            // Once the URI is in the bitmap memory cache, the first scans have decoded; only then
            // is the second view bound, so it starts from the partial picture.
            assertTrue(AppFixture.idleUntil(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)), 5000));
            ImageLoader.loadImage(second, url);  // the partial picture is in the memory cache
            // A one-element array lets the anonymous listener set a flag that the lambda below can
            // read.
            boolean[] whole = new boolean[1];
            ((AbstractDraweeController) second.getController()).addControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                    // The flag becomes true only when the final image is of full quality; a
                    // partial image set as final would leave it false.
                    whole[0] = info.getQualityInfo().isOfFullQuality();
                }
            });
            // Releases the rest of the bytes to the server handler.
            rest.countDown();
            assertTrue(AppFixture.idleUntil(() -> whole[0], 5000));
            assertTrue(DynamicCreateActivityTest.draws(second, Color.BLUE));
        } finally {
            // stop(0) closes the server at once, without waiting for exchanges to finish.
            server.stop(0);
        }
    }
}
