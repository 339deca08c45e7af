/*
 * Robolectric tests of the album detail screens. They cover the vertical pager on a local draft,
 * with autoplay, hiding the words and swipes. They cover the owner's share, which uploads each
 * picture and then the album, counts failures and opens the share sheet. They cover a viewer of a
 * server album, who saves pictures, opens the long view and hands results back. They cover the
 * long view's sign-in before sharing. Drafts are written straight into the local database through
 * DaoSession, and the helpers open activities by album id, sign in through LoginActivity and
 * WXEntryActivity, and drive swipes and time by dispatching touch events and idling the main
 * looper.
 */
package com.ixvira.js.altas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvira.js.AppFixture;
import com.ixvira.js.JoyShareApplication;
import com.ixvira.js.LoginActivity;
import com.ixvira.js.R;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.js.altas.models.PicData;
import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.js.createimage.model.VoiceData;
import com.ixvira.js.createimage.service.ImageService;
import com.ixvira.js.db.DaoMaster;
import com.ixvira.js.db.DaoSession;
import com.ixvira.js.helpers.DateUtils;
import com.ixvira.js.umengapi.ShareActivity;
import com.ixvira.js.wxapi.WXEntryActivity;
import com.ixvira.js.wxapi.WechatService;
import com.ixvira.mb.commons.http.ApiClient;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Album detail on the vertical pager, the long view, sharing an album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {
    JoyShareApplication app;
    DaoSession db;
    /**
     * Every media player created registers its shadow here; assertPlaying looks only at the first
     * one.
     */
    List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        AppFixture.setUp();
        app = JoyShareApplication.instance;
        // A session on the app's own database, so the rows that draft() inserts are the ones the
        // activities read.
        db = new DaoMaster(new DaoMaster.OpenHelper(app).getWritableDatabase()).newSession();
        // The listener is set before any activity starts, so no player is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void draftPagesShowWordsIndexSoundsAndAutoplay() throws Exception {
        // Three words give three pages; only page two, at odd index 1, gets a one-second voice
        // from draft().
        ActivityController<AlbumDetailActivity> c = open(AlbumDetailActivity.class, draft("一", "二", "三"), true);
        AlbumDetailActivity detail = c.get();
        assertEquals("点这里分享到朋友圈", ShadowToast.getTextOfLatestToast());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) detail.viewPager.getAdapter();
        String words = "";
        // The words are read from each fragment's "pic_data" argument in pager order.
        for (int i = 0; i < pages.getCount(); i++) words += ((PicData) pages.getItem(i).getArguments().get("pic_data")).words;
        assertEquals("一二三", words);
        View sound = detail.findViewById(R.id.sound_layout), footer = detail.findViewById(R.id.footer);
        // 8 is View.GONE: the first page has no sound, and the footer is hidden.
        assertEquals("1/3 一 8 8", page(detail) + " " + sound.getVisibility() + " " + footer.getVisibility());

        // Three seconds of autoplay move to page two, whose sound layout shows (0 is VISIBLE) and
        // whose voice starts.
        idle(3000);
        assertEquals("2/3 二 0", page(detail) + " " + sound.getVisibility());
        assertPlaying(detail.album.elements.get(1).soundUrl);
        idle(1000); // the voice ends: autoplay moves on at once
        assertEquals("3/3 三", page(detail));
        idle(3000); // past the last page the footer bar comes in
        assertEquals(View.VISIBLE, footer.getVisibility());
        // Closing the footer returns to the first page within half a second.
        detail.findViewById(R.id.btn_close).performClick();
        idle(500);
        assertEquals("1/3 一 8", page(detail) + " " + footer.getVisibility());
        idle(3000);
        assertEquals("2/3 二", page(detail));
        // With autoplay turned off, seven seconds leave the page where it was.
        detail.autoPlayBox.performClick();
        assertEquals("自动播放：关", detail.autoPlayBox.getText().toString());
        idle(7000);
        assertEquals("2/3 二", page(detail));

        detail.toggleWords();
        // Hiding the words blanks the words text and hides the toolbar (8).
        assertEquals("2/3  8", page(detail) + " " + detail.toolbar.getVisibility());
        swipe(detail.viewPager, 0.9f, 0.2f, 2000); // a slow drag past half a page
        assertEquals("3/3 ", page(detail));
        swipe(detail.viewPager, 0.5f, 0.4f, 400); // short of half a page: stays
        assertEquals("3/3 ", page(detail));
        detail.toggleWords();
        assertEquals("三", text(detail, R.id.words));
        swipe(detail.viewPager, 0.7f, 0.3f, 400); // up on the last page: the footer bar comes in
        assertEquals(View.VISIBLE, footer.getVisibility());
        swipe(footer, 0.03f, 0.9f, 100); // swiped down from its edge, it leaves
        assertEquals(View.GONE, footer.getVisibility());
        swipe(detail.viewPager, 0.4f, 0.5f, 40); // a quick flick down goes back a page
        assertEquals("2/3 二", page(detail));

        c.recreate(); // turned: the same page again
        detail = c.get();
        // The recreated activity reloads its album, so the test waits for it before checking the
        // page.
        AppFixture.idleUntil(() -> c.get().album != null, 5000);
        idle(100);
        assertEquals("2/3 二", page(detail));
    }

    @Test
    public void ownersDraftUploadsEachPictureThenTheAlbumThenOpensTheShareSheet() throws Exception {
        login(new Intent(app, LoginActivity.class));
        long id = draft("甲", "乙");
        AlbumDetailActivity detail = open(AlbumDetailActivity.class, id, true).get();
        // Ends the server session behind the app's back, so the share's uploads meet a dead
        // session.
        ApiClient.getInstance().create(WechatService.class).logout(app.userMeta.token).toBlocking().single();
        // Moving the first picture away makes its upload fail locally as well.
        File first = new File(detail.album.elements.get(0).picUrl), moved = new File(first + ".away");
        assertTrue(first.renameTo(moved)); // the first picture is gone from the phone too
        shadowOf(detail).clickMenuItem(R.id.action_share); // the server's session has ended
        AppFixture.idleUntil(() -> !detail.loadingDialog.isShowing(), 5000);
        assertEquals("有2张图片上传失败)", ShadowToast.getTextOfLatestToast());
        // After the failed share, the draft rows are still in the database and no share sheet has
        // opened.
        assertEquals(2, db.albumItemDao.findByAlbumId(id).size());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // A hand-built 502 HTML page, fed directly to PicDownloadCallback, raises failedCount from
        // 2 to 3: a body that is not the server's answer counts as a failure.
        Response page = new Response.Builder().request(new Request.Builder().url(ApiClient.baseUrl).build())
                .protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>502</html>")).build();
        new PicDownloadCallback(detail, detail.album.elements.get(1)).onResponse(null, page); // not the server's answer
        assertEquals(3, detail.failedCount.get());
        PicData web = new PicData();
        web.picUrl = "https://localhost/p.jpg";
        assertFalse(web.canUpload()); // already on the web

        assertTrue(moved.renameTo(first)); // later requests still go through
        login(new Intent(app, LoginActivity.class));
        // A direct upload through ImageService must return a stored url of the form
        // .../files/ict/<name>.jpg.
        String stored = ApiClient.getInstance().create(ImageService.class).uploadFile(RequestBody.create(MediaType.parse("image/jpeg"), first),
                RequestBody.create(MediaType.parse("text/plain"), "ict")).execute().body().data; // the form with a callback
        assertTrue(stored, stored.matches("http://.*/files/ict/\\w+\\.jpg"));
        // The second share succeeds: the title carries the nickname, the url points at the server
        // album, the draft's rows are deleted, and the share image is the first picture's new http
        // url.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent sheet = sheet(detail);
        assertEquals(ShareActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("图话［" + app.userMeta.nickname + "的图话］", sheet.getStringExtra("share_title"));
        String url = sheet.getStringExtra("share_url");
        assertTrue(url, url.matches("https://localhost:\\d+/hades/ict/d/\\d+"));
        assertNull(db.albumDao.findById(id));
        assertEquals(0, db.albumItemDao.findByAlbumId(id).size());
        assertEquals(detail.album.elements.get(0).picUrl, sheet.getStringExtra("share_img"));
        assertTrue(sheet.getStringExtra("share_img").startsWith("http://"));
        // localPaths still holds the original tmp paths, which the back press deletes along with
        // returning RESULT_OK with need_change set.
        String local = detail.localPaths.get(0);
        detail.onBackPressed(); // home is told to refresh; the local copies go
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("need_change", false));
        assertFalse(new File(local).exists());
    }

    @Test
    public void viewerOfAServerAlbumSavesPicturesOpensTheLongViewAndMakesTheirOwn() throws Exception {
        login(new Intent(app, LoginActivity.class));
        String author = app.userMeta.nickname;
        AlbumDetailActivity owner = open(AlbumDetailActivity.class, draft("一", "二"), true).get();
        shadowOf(owner).clickMenuItem(R.id.action_share);
        // The owner's share yields the server album url that the viewer opens next.
        String url = sheet(owner).getStringExtra("share_url");
        // A new account name makes a different user sign in.
        WXAPIFactory.setAccount("viewer" + System.nanoTime()); // someone else, on another phone
        login(new Intent(app, LoginActivity.class));

        // The album id is the url's last path segment; fromDb false makes the activity load the
        // album from the server.
        AlbumDetailActivity detail = open(AlbumDetailActivity.class, Long.parseLong(url.replaceAll(".*/", "")), false).get();
        assertEquals("1/2 一 " + author, page(detail) + " " + text(detail, R.id.tv_author));
        assertEquals("图话详情 制作我的图话", detail.getTitle() + " " + detail.shareButton.getText());
        detail.pages.get(0).getView().findViewById(R.id.imageView).performClick(); // a tap shares the album
        assertEquals(url, sheet(detail).getStringExtra("share_url"));
        // Saving writes the pictures into the data folder and hands them to the media scanner;
        // saved() reads their contents back.
        detail.findViewById(R.id.tv_save).performClick(); // save all
        assertTrue(AppFixture.idleUntil(() -> "图片已保存到手机".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("[picture 一, picture 二]", saved());
        // Resetting the toast and the scanner makes the next checks see only the new save.
        ShadowToast.reset();
        ShadowMediaScannerConnection.reset();
        detail.findViewById(R.id.btn_share).performClick(); // save the one shown
        assertTrue(AppFixture.idleUntil(() -> "图片已保存到手机".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("[picture 一]", saved());
        ShadowMediaScannerConnection.reset();
        detail.saveImages(AppFixture.https("picture 三".getBytes(StandardCharsets.UTF_8))); // one on a secure address
        // This path is checked by the scanner's count, since the test checks no toast here.
        assertTrue(AppFixture.idleUntil(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 1, 5000));
        assertEquals("[picture 三]", saved());

        detail.findViewById(R.id.btn_edit).performClick();
        // The edit button starts the long view with request code 12291; its intent is reused to
        // build AlbumDetailLongActivity.
        assertEquals(12291, shadowOf(detail).getNextStartedActivityForResult().requestCode);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        AlbumDetailLongActivity view = Robolectric.buildActivity(AlbumDetailLongActivity.class, edit).setup().get();
        AppFixture.idleUntil(() -> !view.loadingDialog.isShowing(), 5000);
        idle(100);
        View header = view.recyclerView.getChildAt(0);
        assertEquals(author + "的图话", text(header, R.id.story_title));
        // The header line is the formatted creation time, the author and a read count of 2,
        // separated by two spaces.
        assertEquals(DateUtils.formatTime(view.album.createTime) + "  " + author + "  阅读 2",
                text(header, R.id.tv_info));
        // A result of 12289 carrying the album id makes the pager load the album again; the test
        // waits until the page label reads 2/2.
        shadowOf(detail).receiveResult(edit, 12289, new Intent().putExtra("album_id", detail.albumId)); // a new story: loaded again
        assertTrue(AppFixture.idleUntil(() -> "2/2 二".equals(page(detail)), 5000));
        assertEquals(2, detail.viewPager.getAdapter().getCount());
        view.shareButton.performClick(); // 制作我的图话: back to the home screen's create
        // The long view finishes with 12290, and the detail screen passes that same code on as its
        // own result and finishes.
        assertEquals(12290, shadowOf(view).getResultCode());
        assertTrue(view.isFinishing());
        shadowOf(detail).receiveResult(edit, 12290, null);
        assertEquals(12290, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    /** What the media scanner was handed, each file from the data folder. */
    String saved() throws Exception {
        // A TreeSet sorts and drops duplicates, so the order of saves does not matter.
        Set<String> contents = new TreeSet<>();
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            // Each saved file must sit directly in the app's data folder.
            assertEquals(app.getDataDirPath(), new File(path).getParent());
            contents.add(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        }
        return contents.toString();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void longViewOfADraftLogsInFirstThenSharesTheTiledPage() throws Exception {
        AlbumDetailLongActivity view = open(AlbumDetailLongActivity.class, draft("一", "二"), true).get();
        idle(100);
        RecyclerView list = view.recyclerView;
        assertEquals(4, list.getChildCount());
        assertEquals("我的图话", text(list.getChildAt(0), R.id.story_title));
        // With no session, the header shows the placeholder title and author rather than a
        // nickname.
        assertEquals(DateUtils.formatTime(view.album.createTime) + "  我", text(list.getChildAt(0), R.id.tv_info));
        for (int i = 1; i <= 2; i++) {
            View row = list.getChildAt(i);
            assertEquals("一二".substring(i - 1, i), text(row, R.id.words));
            // Only the second picture, at odd index 1, has a voice, so only its sound button
            // shows.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.soundButton).getVisibility());
        }
        list.getChildAt(2).findViewById(R.id.soundButton).performClick();
        idle(10);
        assertPlaying(view.album.elements.get(1).soundUrl);
        PicViewHolder holder = (PicViewHolder) list.getChildViewHolder(list.getChildAt(2));
        // Binding must reset the visibility each time: after a bare picture, a picture with words
        // and no sound shows its words and hides the sound button.
        holder.bind(new PicData()); // the row reused for a picture with no words and no sound,
        holder.bind(view.album.elements.get(0)); // then for one with words only
        assertEquals(View.VISIBLE + " " + View.GONE, holder.wordsView.getVisibility() + " " + holder.soundButton.getVisibility());
        assertEquals("分享求赞", text(list.getChildAt(3), R.id.btn_share_to));
        view.shareButton.performClick(); // no session: login first, then the upload follows its result
        assertEquals(4097, shadowOf(view).getNextStartedActivityForResult().requestCode);
        Intent login = shadowOf(view).getNextStartedActivity();
        // The login helper returns 4097; passing that result back to the long view lets the upload
        // go ahead, and the share url uses the tiled page path.
        assertEquals(4097, login(login));
        shadowOf(view).receiveResult(login, 4097, null);
        assertTrue(sheet(view).getStringExtra("share_url").contains("/hades/ict/d_tiled/"));
        assertEquals(app.userMeta.nickname + "的图话", text(list.getChildAt(0), R.id.story_title));
    }

    /** Waits for the upload and answers the share sheet it opens. */
    static Intent sheet(AlbumDetailBaseActivity from) throws Exception {
        // Waits up to eight seconds for any started activity; peek leaves the intent in place, so
        // the get that follows returns it.
        AppFixture.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 8000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Signs in through the phone's WeChat as a person does; answers the login's result. */
    static int login(Intent intent) throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        c.get().findViewById(R.id.request_wx_login).performClick();
        // The intent goes to WXEntryActivity unchanged, with no error code added.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup();
        // Pausing and resuming mirrors coming back from WeChat.
        c.pause().resume();
        AppFixture.idleUntil(() -> c.get().isFinishing(), 5000);
        return shadowOf(c.get()).getResultCode();
    }

    /** A finger from one height to another (shares of the view's height). */
    static void swipe(View v, float from, float to, long millis) {
        float x = v.getWidth() / 2f, h = v.getHeight();
        // Twelve events: a down at from, ten moves along a straight line, then an up at to.
        for (int i = 0; i <= 11; i++) { // down, ten moves, up
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Math.min holds the up event at the end point: from 0.9 to 0.2, step 5 gives 0.55 of
            // the height.
            float y = from + (to - from) * Math.min(i, 10) / 10;
            // Event times spread linearly over millis, so millis sets the speed: 2000 ms is a slow
            // drag, 40 ms is a flick; a step of 5 in a 2000 ms swipe is stamped 1000.
            v.dispatchTouchEvent(MotionEvent.obtain(0, millis * Math.min(i, 10) / 10, action, x, y * h, 0));
        }
        // 700 ms lets the pager's scroll settle before the caller reads the page.
        idle(700);
    }

    void assertPlaying(String sound) {
        // The first player created must have the given sound as its source and be started.
        assertEquals(DataSource.toDataSource(sound), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    static String page(Activity a) {
        return text(a, R.id.position) + " " + text(a, R.id.words);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    <T extends AlbumDetailBaseActivity> ActivityController<T> open(Class<T> type, long id, boolean fromDb) throws Exception {
        Intent intent = new Intent(app, type).putExtra("album_id", id).putExtra("is_from_db", fromDb);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Waits up to five seconds for the loading dialog to close; a dialog still showing after
        // that does not fail here.
        AppFixture.idleUntil(() -> !c.get().loadingDialog.isShowing(), 5000);
        return c;
    }

    String file(String type, String content) throws Exception {
        // Draft files go into the app's tmp folder, where the create screen leaves them.
        File f = File.createTempFile("draft", type, new File(app.getTmpDir()));
        return Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** A draft as the create screen leaves it: files in the tmp folder, rows by pos; odd pictures have a 1 s voice. */
    long draft(String... words) throws Exception {
        AlbumModel album = new AlbumModel();
        album.coverImg = "";
        album.createTime = System.currentTimeMillis();
        album.id = db.albumDao.insert(album);
        // Rows are inserted in reverse, yet pos sets each row's place, so pages follow the order
        // of the words.
        for (int i = words.length - 1; i >= 0; i--) {
            DynamicMeta meta = new DynamicMeta();
            meta.localPath = file(".jpg", "picture " + words[i]);
            meta.words = words[i];
            meta.pos = i;
            if (i % 2 == 1) {
                meta.voiceData = new VoiceData();
                meta.voiceData.localPath = file(".mp3", "voice " + words[i]);
                // Registering a 1000 ms length with ShadowMediaPlayer makes playback of this voice
                // end after one second of looper time.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(meta.voiceData.localPath),
                        new ShadowMediaPlayer.MediaInfo(1000, 0));
            }
            db.albumItemDao.insertPicItem(album.id, meta, 800, 600);
        }
        return album.id;
    }
}
