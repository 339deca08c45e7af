/*
 * Drives SettingActivity under Robolectric through a full login and logout cycle and through its
 * other buttons. The first test taps the avatar, runs the LoginActivity it starts for a result and
 * the WXEntryActivity that screen starts, and hands the login result back. It then logs out,
 * checks with the server that the session is over, and logs in again from a code left in
 * CacheHelper. The second test fills three folders with pictures, clears the cache, and checks the
 * store intent and the result codes set by the album-list and create buttons. Both tests use the
 * app's CacheHelper and ApiClient instances, so login state carries from one step to the next.
 */
package com.ixvira.js.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvira.js.AppFixture;
import com.ixvira.js.JoyShareApplication;
import com.ixvira.js.LoginActivity;
import com.ixvira.js.R;
import com.ixvira.js.altas.service.AlbumService;
import com.ixvira.js.wxapi.WXEntryActivity;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.utils.CacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings: profile, login from the avatar or a stored code, logout, clear cache, rate, result codes. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Cast to the app class so the tests can read its userMeta and folder paths.
     */
    JoyShareApplication app = (JoyShareApplication) RuntimeEnvironment.getApplication();
    SettingActivity s;

    /**
     * Reads a TextView's current text by id from the activity under test, so s must be set first.
     */
    String text(int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    boolean logoutShown() {
        return s.findViewById(R.id.logoutButton).getVisibility() == View.VISIBLE;
    }

    @Test
    public void avatarLogsInThroughWeChatLogoutEndsTheSessionAndAStoredCodeLogsInOnResume() throws Exception {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        s = settings.get();
        assertEquals("未登录", text(R.id.nicknameText));
        assertEquals("这个人很懒，还没有签名", text(R.id.signatureText));
        assertFalse(logoutShown());

        s.findViewById(R.id.avatarImage).performClick();
        // The test pins the request code at 4097 and later expects the same value as the screen's
        // own result code once login succeeds.
        IntentForResult toLogin = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(4097, toLogin.requestCode);
        // Clearing the application's recorded starts makes the next read return the WeChat screen
        // that LoginActivity starts, not the login intent already taken.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup();
        login.get().findViewById(R.id.request_wx_login).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The pause and resume let the login screen react on its return to front to the answer
        // WXEntryActivity handled, after which it finishes within 5 seconds of idling.
        login.pause().resume();
        assertTrue(AppFixture.idleUntil(login.get()::isFinishing, 5000));
        // The result goes back by hand because the two activities were built separately and
        // Robolectric does not route results between them.
        shadowOf(s).receiveResult(toLogin.intent, shadowOf(login.get()).getResultCode(), null);

        assertEquals(4097, shadowOf(s).getResultCode());
        assertTrue(text(R.id.nicknameText).startsWith("微信用户"));
        assertEquals("小贴士：图话可以直接在朋友圈发布", text(R.id.signatureText));
        String avatar = String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) s.findViewById(R.id.avatarImage)).getController());
        assertTrue(avatar, avatar.contains(app.userMeta.avatarUrl));
        assertTrue(logoutShown());
        s.findViewById(R.id.avatarImage).performClick(); // logged in: no login screen
        assertNull(shadowOf(s).getNextStartedActivity());

        s.findViewById(R.id.logoutButton).performClick();
        assertEquals(4098, shadowOf(s).getResultCode());
        assertEquals("未登录", text(R.id.nicknameText));
        // One assert covers four rules: after logout the button is hidden, the screen stays open
        // and the cached session is no longer logged in.
        assertFalse(logoutShown() || s.isFinishing() || CacheHelper.instance.getUserMeta().isLoggedIn());
        // the server ended the session: the old token no longer reads the own albums
        AlbumService albums = ApiClient.getInstance().create(AlbumService.class);
        // Polls for up to 5 seconds because the logout request completes off the click, and until
        // then the album call may still succeed.
        assertTrue(AppFixture.idleUntil(() -> "not logged in".equals(albums.getAlbumList(1).toBlocking().first().error), 5000));

        CacheHelper.instance.saveWxAuth("settings-" + System.nanoTime()); // WXEntryActivity stored a code
        // Pausing and resuming makes the screen look for the stored code, log in with it and
        // consume it, as the next checks confirm.
        settings.pause().resume();
        assertTrue(AppFixture.idleUntil(this::logoutShown, 5000));
        assertEquals(4097, shadowOf(s).getResultCode());
        assertTrue(CacheHelper.instance.getUserMeta().isLoggedIn() && CacheHelper.instance.getWxAuthCode() == null);
    }

    @Test
    public void clearCacheRateAndTheResultCodesForHome() throws Exception {
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Puts one file in each of the three places the cache button clears: a subfolder of the
        // web folder, the app data path and the activity's files folder.
        File web = new File(app.getWebDir(), "p/a.png"), data = new File(app.getDataDirPath(), "b.png"),
                files = new File(s.getFilesDir(), "c.png");
        for (File f : new File[] {web, data, files}) {
            AppFixture.picture(f, 4, 4, 0).setLastModified(System.currentTimeMillis() - 60000);
        }
        s.findViewById(R.id.cacheButton).performClick();
        assertTrue(AppFixture.idleUntil(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The web folder's p subfolder itself must be gone, not only the file inside it.
        assertFalse(web.getParentFile().exists() || data.exists() || files.exists());

        s.findViewById(R.id.rateButton).performClick();
        Intent market = shadowOf(s).getNextStartedActivity();
        // Action, data and flags are compared as one string so that a failure shows all three at
        // once.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.ixvira.js " + Intent.FLAG_ACTIVITY_NEW_TASK,
                market.getAction() + " " + market.getDataString() + " " + market.getFlags());

        // The album-list and create buttons each finish the screen with their own result code, so
        // the second button needs a freshly built activity.
        s.findViewById(R.id.albumListButton).performClick();
        assertEquals(8193, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        s.findViewById(R.id.createButton).performClick();
        assertEquals(8194, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }
}
