/*
 * Drives WeChat sign-in from end to end under Robolectric. The answer helper taps the login
 * button, replays the intent that LoginActivity starts into WXEntryActivity with a chosen error
 * code, then pauses and resumes LoginActivity as if the user had come back, and returns the latest
 * toast. The test walks through cancel, denial and a communication error, then a successful code.
 * It then checks the cached session against the server's answer, and finally signs in again with
 * the same and with a different account.
 */
package com.ixvira.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvira.js.altas.service.AlbumService;
import com.ixvira.js.wxapi.WXEntryActivity;
import com.ixvira.mb.commons.UserSession;
import com.ixvira.mb.commons.http.ApiClient;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WeChat login: LoginActivity, WeChat's answer through WXEntryActivity, the server's session. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    JoyShareApplication app = (JoyShareApplication) RuntimeEnvironment.getApplication();
    /**
     * Each test instance builds its own LoginActivity; the test replaces it when a previous one
     * has finished.
     */
    ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

    /** Taps the WeChat button, WeChat answers WXEntryActivity with the error code given, LoginActivity resumes; returns the toast. */
    String answer(int errCode) {
        login.get().findViewById(R.id.request_wx_login).performClick();
        assertTrue(login.get().loadingDialog.isShowing());
        // The button's tap starts WXEntryActivity; that same intent, with an error code added,
        // stands in for the WeChat app's answer.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Pausing before the answer and resuming after it mirrors leaving the app for WeChat and
        // coming back, so the toast is read as the user would see it on return.
        login.pause();
        // WXEntryActivity must finish right away for every error code.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class,
                answer.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)).setup().get().isFinishing());
        login.resume();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cancelDenialAndErrorToastThenWeChatCodeSignsInAndAnswers4097() throws Exception {
        assertEquals("操作取消", answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(answer(BaseResp.ErrCode.ERR_AUTH_DENIED).startsWith("授权出错，错误代码："));
        assertEquals("授权出错，请稍后再试", answer(BaseResp.ErrCode.ERR_COMM));
        // The condition never holds, so this just runs the looper for 300 ms, long enough for any
        // stray sign-in to show before the check that none happened.
        AppFixture.idleUntil(() -> false, 300);
        assertFalse(login.get().isFinishing() || CacheHelper.instance.getUserMeta().isLoggedIn());

        // A successful answer sends the code to the server; LoginActivity then finishes with
        // result 4097 and closes its dialog.
        answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(AppFixture.idleUntil(() -> login.get().isFinishing(), 5000));
        assertEquals(4097, shadowOf(login.get()).getResultCode());
        assertFalse(login.get().loadingDialog.isShowing());
        assertNull(CacheHelper.instance.getWxAuthCode()); // the code is used once
        UserSession saved = CacheHelper.instance.getUserMeta();
        assertTrue(saved.isLoggedIn() && saved.nickname.startsWith("微信用户"));
        assertTrue(saved.avatarUrl.startsWith("http://127.0.0.1:"));
        assertEquals("小贴士：图话可以直接在朋友圈发布", saved.sid);
        // The cached session's token is the same one the running app holds.
        assertEquals(app.userMeta.token, saved.token);
        // the token is the server's session: the own album list answers for that user
        assertEquals(saved.nickname, ApiClient.getInstance().create(AlbumService.class)
                .getAlbumList(1).toBlocking().first().data.getNick());

        String me = saved.nickname;
        // After logout, the loop signs in twice: first without changing the account, then with an
        // account name made unique by nanoTime so repeated runs never meet an existing user.
        app.logout(); // the same WeChat again: the same user; another phone's: another user
        for (String account : new String[] {null, "phone2-" + System.nanoTime()}) {
            if (account != null) WXAPIFactory.setAccount(account);
            // A fresh LoginActivity is needed because the previous one has finished.
            login = Robolectric.buildActivity(LoginActivity.class).setup();
            answer(BaseResp.ErrCode.ERR_OK);
            assertTrue(AppFixture.idleUntil(() -> login.get().isFinishing(), 5000));
            // The nickname may match the first sign-in's only when the account was left unchanged.
            assertEquals(account == null, me.equals(app.userMeta.nickname));
        }
    }
}
