/*
 * Runs ShareActivity against a WeChat API that logs what it was sent under the WXStandIn tag and
 * starts WXEntryActivity as its answer. share() opens the sheet, taps a button, waits for that
 * answer intent and returns the last log line. answer() adds an error code, runs WXEntryActivity,
 * resumes the sheet and returns the toast. The album extras use a picture URL that the server
 * returns from a fresh WeChat auth. The tests check page and image payloads, the texts used with
 * and without extras, and that the sheet closes only after a successful share.
 */
package com.ixvira.js.umengapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.ixvira.js.AppFixture;
import com.ixvira.js.R;
import com.ixvira.js.wxapi.WXEntryActivity;
import com.ixvira.js.wxapi.WechatService;
import com.ixvira.mb.commons.http.ApiClient;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The share sheet: friend or timeline, web page or image, thumbnail, texts, closing on a recorded share. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * THUMB is a regex tail that requires a thumbnail of at least one byte; PAGE is the album page
     * address the share must carry.
     */
    static final String PAGE = "https://localhost:18443/hades/ict/d/7", THUMB = ", thumb of [1-9]\\d* bytes";
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<ShareActivity> sheet;
    Intent answer;

    /** The extras AlbumDetailBaseActivity.shareAlbum sends; the picture is one the server serves (a user's avatar). */
    Intent album() {
        // The auth code is made unique with nanoTime on each call, and the avatar URL in the reply
        // becomes the share picture.
        String picture = ApiClient.getInstance().create(WechatService.class)
                .auth("ichuantu", "share-" + System.nanoTime()).toBlocking().first().data.avatar;
        return new Intent(app, ShareActivity.class).putExtra("share_title", "图话［春游］")
                .putExtra("share_desc", "春游").putExtra("share_img", picture).putExtra("share_url", PAGE);
    }

    /** Opens the sheet, taps a button; returns what WeChat was sent (its log line). */
    String share(Intent intent, int button) throws Exception {
        sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        sheet.get().findViewById(button).performClick();
        // Polls for up to 5 seconds because the send does not happen during the click itself.
        assertTrue(AppFixture.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        answer = shadowOf(app).getNextStartedActivity();
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("WXStandIn");
        // The log keeps earlier shares, so this share's line is the last one.
        return log.get(log.size() - 1).msg;
    }

    /** WeChat's answer reaches WXEntryActivity, then the sheet is back in front; returns the toast. */
    String answer(int errCode) {
        // The sheet is paused first so that the later resume is a real return to front, where the
        // toast is shown.
        sheet.pause();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class,
                answer.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)).setup().get().isFinishing());
        sheet.resume();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes for real: no picture where there is no file
    public void friendGetsTheAlbumPageWithTheServersPictureAndTheSheetClosesOnTheShare() throws Exception {
        String sent = share(album(), R.id.btn_friend);
        assertTrue(sent, sent.matches("shared to session \\(webpage\\d+\\): title \"图话［春游］\", "
                + "description \"春游\", web page " + PAGE + "\\?isWx=1" + THUMB));
        assertEquals("分享成功", answer(BaseResp.ErrCode.ERR_OK));
        assertTrue(sheet.get().isFinishing());

        // AppFixture.https serves the bytes of this 64x64 PNG, so the thumbnail is made from a
        // decodable image.
        File png = AppFixture.picture(new File(app.getCacheDir(), "web.png"), 64, 64, Color.GREEN);
        sent = share(album().putExtra("share_img", AppFixture.https(Files.readAllBytes(png.toPath()))), R.id.btn_friend);
        assertTrue(sent, sent.matches(".*" + THUMB)); // a picture on a secure address
    }

    @Test
    public void textRulesOfTheAppItselfAndTheTimelineAndTheImagePayload() throws Exception {
        String text = "我正在使用\"图话\"，挺不错的应用，你也来试试吧，点击下载！";
        String page = "web page http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvira.js, thumb of ";
        String sent = share(new Intent(app, ShareActivity.class), R.id.btn_friend); // no extras: the app itself
        assertTrue(sent, sent.contains("title \"" + text + "\", description \"" + text + "\", " + page));
        sent = share(new Intent(app, ShareActivity.class), R.id.btn_timeline);
        // On the timeline without extras, the short app name is both title and description.
        assertTrue(sent, sent.contains("title \"图话\", description \"图话\", " + page));

        // share_merge with share_type 1 sends an image and uses the title and description, joined
        // by "。", as both texts.
        Intent merged = album().putExtra("share_merge", true).putExtra("share_type", 1);
        sent = share(merged, R.id.btn_timeline);
        assertTrue(sent, sent.matches("shared to timeline \\(img\\d+\\): title \"图话［春游］。春游\", "
                + "description \"图话［春游］。春游\", image of [1-9]\\d* bytes" + THUMB));
        assertEquals("操作取消", answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertFalse(sheet.get().isFinishing()); // nothing was shared: the sheet stays

        // share_circle_title replaces the merged text on the timeline.
        sent = share(merged.putExtra("share_circle_title", "朋友圈标题"), R.id.btn_timeline);
        assertTrue(sent, sent.contains("title \"朋友圈标题\", description \"朋友圈标题\""));
        // The error string is set before answering and follows the 授权出错 prefix in the toast.
        answer.putExtra(WXAPIFactory.EXTRA_ERR_STR, "网络错误");
        assertEquals("授权出错，网络错误", answer(BaseResp.ErrCode.ERR_COMM));
        assertFalse(sheet.get().isFinishing());
        // After failed shares, only the dismiss button closes the sheet.
        sheet.get().findViewById(R.id.dismiss).performClick();
        assertTrue(sheet.get().isFinishing());
    }
}
