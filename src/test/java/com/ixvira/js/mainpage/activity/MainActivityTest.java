/*
 * Exercises the home screen against the app's test server and local database. Each test sets up
 * data first: signIn saves a new user from WechatService.auth, post uploads albums, view fetches
 * details to raise their read counts, and draft inserts local rows through a session on the app's
 * database. start then builds MainActivity and waits until both lists stop refreshing. Rows are
 * read through row, shown and text, and the screen's results are answered with receiveResult on
 * the intents it started. setUp opens the database and tearDown closes it.
 */
package com.ixvira.js.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvira.js.AppFixture;
import com.ixvira.js.JoyShareApplication;
import com.ixvira.js.R;
import com.ixvira.js.altas.activity.AlbumDetailActivity;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.js.altas.models.PicData;
import com.ixvira.js.altas.service.AlbumService;
import com.ixvira.js.createimage.activity.DynamicCreateActivity;
import com.ixvira.js.createimage.service.ImageService;
import com.ixvira.js.db.AlbumDao;
import com.ixvira.js.db.DaoMaster;
import com.ixvira.js.models.UserModel;
import com.ixvira.js.wxapi.WechatService;
import com.ixvira.mb.commons.http.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

/** The home screen: own albums (drafts and the server's), hot albums, tabs, the create button, results. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One day in milliseconds, used to place albums at fixed distances before now.
     */
    static final long DAY = 24 * 3600 * 1000L;
    /**
     * The create button's two gravities: centred with the empty hint, or pinned to the right once
     * the own list has albums.
     */
    static final int CENTRED = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, PINNED = Gravity.RIGHT | Gravity.BOTTOM;
    JoyShareApplication app;
    SQLiteDatabase db;
    AlbumDao drafts;
    /**
     * Read once per test instance, so all times in a test share one base.
     */
    long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        app = (JoyShareApplication) RuntimeEnvironment.getApplication();
        // Opens the same database the app uses, so drafts inserted here appear in the screen's own
        // list.
        db = new DaoMaster.OpenHelper(app).getWritableDatabase();
        drafts = new DaoMaster(db).newSession().albumDao;
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void ownListMixesDraftsAndServerAlbumsNewestFirstAndOpensTheirDetail() throws Exception {
        signIn();
        post("旧的", 3, 1, now - 3 * DAY);
        // Half a day old, and viewed twice, so its reads show 2.
        long viewed = post("新的", 2, 0, now - DAY / 2);
        view(viewed, 2);
        // Three cover paths joined by "###", the way post joins its covers.
        AlbumModel local = draft("草稿", 0, "/sdcard/a.jpg###/sdcard/b.jpg###/sdcard/c.jpg", now - DAY);
        MainActivity main = start();
        RecyclerView list = main.ownRecyclerView;
        assertEquals(View.VISIBLE, main.ownRefreshLayout.getVisibility());
        // Two server albums and one draft, ordered newest first: half a day, one day, three days
        // old.
        assertEquals(3, list.getAdapter().getItemCount());

        View row = row(list, 0); // two covers: the single layout whatever the template; reads and date
        assertEquals("新的", text(row, R.id.album_title));
        assertTrue(shown(row, R.id.album_cover_single));
        assertFalse(shown(row, R.id.local_badge) || shown(row, R.id.av_author));
        assertEquals("2", text(row, R.id.album_pv));
        // Server rows show their date next to the reads, in yyyy.MM.dd.
        assertEquals(date(now - DAY / 2), text(row, R.id.album_pv_date));
        row.performClick();
        // A server album opens the detail with is_from_db false; the draft below opens it with
        // true.
        assertDetail(main, viewed, false);

        row = row(list, 1); // the draft: three covers in layout A, its badge, the plain date
        assertEquals("草稿", text(row, R.id.album_title));
        assertTrue(shown(row, R.id.album_cover_image3) && shown(row, R.id.local_badge));
        assertFalse(shown(row, R.id.album_cover_single) || shown(row, R.id.pv_container));
        assertEquals(date(now - DAY), text(row, R.id.album_date));
        row.performClick();
        assertDetail(main, local.id, true);

        row = row(list, 2); // template 1 with three covers: layout B
        assertEquals("旧的", text(row, R.id.album_title));
        assertTrue(shown(row, R.id.album_cover_image3_3));
        assertFalse(shown(row, R.id.album_cover_image1) || shown(row, R.id.local_badge));
        // The own list has rows, so the button is pinned and the empty hint is hidden.
        assertCreateButton(main, PINNED);
    }

    @Test
    public void emptyOwnListTurnsToHotWhichPagesOnScrollRefreshesOnPullAndKeepsItsTab() throws Exception {
        UserModel author = signIn();
        // Eleven albums one second apart, plus the one below, give twelve: a full page of ten and
        // a second page.
        for (int i = 0; i < 11; i++) post("热门" + i, 1, 2, now - (i + 1) * 1000);
        long top = post("最热", 3, 0, now);
        // Thirty views put it first in the hot list.
        view(top, 30);
        // A second signIn makes a different user with no albums, and that user is the one the
        // screen shows.
        signIn(); // another user, with no albums: the server's empty own list turns the first load to hot
        MainActivity main = start();
        RecyclerView hot = main.hotRecyclerView;
        assertEquals(View.GONE, main.ownRefreshLayout.getVisibility());
        assertEquals(View.VISIBLE, main.hotRefreshLayout.getVisibility());
        assertTrue(main.hotTab.isSelected() && !main.ownTab.isSelected());
        View row = row(hot, 0);
        assertEquals("最热", text(row, R.id.album_title));
        // Hot rows show the author's name, unlike own rows.
        assertEquals(author.userName, text(row, R.id.av_author));
        assertEquals("30", text(row, R.id.album_pv));
        assertTrue(shown(row, R.id.album_cover_image1));
        // The first page holds ten rows.
        assertEquals(10, hot.getAdapter().getItemCount());
        assertCreateButton(main, PINNED);

        row(hot, 9); // scrolling to the last row brings page 2
        assertTrue(AppFixture.idleUntil(() -> hot.getAdapter().getItemCount() > 10, 5000));
        // The expected title comes from asking the server for page 2 directly, so the test does
        // not depend on how the server orders its results.
        String next = ApiClient.getInstance().create(AlbumService.class).getHotList(2).toBlocking().first()
                .data.getPage().getResult().get(0).title;
        assertEquals(next, text(row(hot, 10), R.id.album_title));

        // Scrolls back to the top first, because a pull only starts a refresh when the list cannot
        // scroll further up.
        row(hot, 0);
        pull(main.hotRefreshLayout); // back to page 1 alone
        // Refresh drops page 2 and keeps only the first ten.
        assertTrue(AppFixture.idleUntil(() -> hot.getAdapter().getItemCount() == 10
                && !main.hotRefreshLayout.isRefreshing(), 5000));

        main.ownTab.performClick(); // own list empty: the create button centred with the empty hint
        assertTrue(AppFixture.idleUntil(() -> !main.ownRefreshLayout.isRefreshing(), 5000));
        assertEquals(View.VISIBLE, main.ownRefreshLayout.getVisibility());
        assertEquals(View.GONE, main.hotRefreshLayout.getVisibility());
        // With the own list empty, the button is centred and the empty hint shows.
        assertCreateButton(main, CENTRED);
        main.hotTab.performClick();
        // Switching back to hot keeps the rows it already had, still ten.
        assertEquals(10, hot.getAdapter().getItemCount());
        assertCreateButton(main, PINNED);
        main.ownTab.performClick();
        // Waits for the own list's reload after the switch, so the empty hint's button exists to
        // be clicked.
        AppFixture.idleUntil(() -> !main.ownRefreshLayout.isRefreshing(), 5000);
        main.findViewById(R.id.emptyAlbumButton).performClick();
        assertCreate(main);
    }

    @Test
    public void createAndDetailResultsReloadTheOwnList() throws Exception {
        AlbumModel kept = draft("留下", 2, "/sdcard/a.jpg", now - DAY);
        MainActivity main = start();
        ShadowActivity shadow = shadowOf(main);
        RecyclerView list = main.ownRecyclerView;
        assertEquals(View.VISIBLE, main.ownRefreshLayout.getVisibility());
        // Only the draft, since no one is signed in.
        assertEquals(1, list.getAdapter().getItemCount());

        main.findViewById(R.id.albumFloatingButton).performClick();
        Intent create = assertCreate(main);
        draft("新建", 2, "/sdcard/b.jpg", now);
        // A cancelled create leaves the list as it was, though a new draft is already in the
        // database.
        shadow.receiveResult(create, Activity.RESULT_CANCELED, null);
        assertEquals(1, list.getAdapter().getItemCount());
        // RESULT_OK reloads, and the newer draft becomes the first row.
        shadow.receiveResult(create, Activity.RESULT_OK, null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("新建", text(row(list, 0), R.id.album_title));

        row(list, 1).performClick();
        Intent detail = assertDetail(main, kept.id, true);
        drafts.deleteByKey(kept.id); // shared from the detail: the draft leaves the database
        // need_change false does not reload, so the deleted draft still shows.
        shadow.receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("need_change", false));
        assertEquals(2, list.getAdapter().getItemCount());
        // need_change true reloads and drops it.
        shadow.receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("need_change", true));
        assertEquals(1, list.getAdapter().getItemCount());
        draft("再建", 2, "/sdcard/c.jpg", now + 1);
        // The detail's own request number, sent back as the result code with need_change true,
        // reloads the list and also opens the create screen, which assertCreate below checks.
        shadow.receiveResult(detail, 12290, new Intent().putExtra("need_change", true));
        assertEquals(2, list.getAdapter().getItemCount());
        assertCreate(main);
    }

    @Test
    public void settingsResultsPickTheOwnTabOpenCreateAndFollowLoginAndLogout() throws Exception {
        MainActivity main = start();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.settingButton).performClick();
        // Settings is opened for a result, and before any result the hot list is the one shown.
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(View.VISIBLE, main.hotRefreshLayout.getVisibility());
        // This result switches the screen to the own tab.
        shadow.receiveResult(settings, 8193, null);
        assertEquals(View.VISIBLE, main.ownRefreshLayout.getVisibility());
        assertTrue(main.ownTab.isSelected());
        // This result opens the create screen.
        shadow.receiveResult(settings, 8194, null);
        assertCreate(main);

        signIn(); // logged in from the settings screen
        post("登录后", 1, 2, now);
        // After a sign-in from settings, this result loads the new user's own list.
        shadow.receiveResult(settings, 4097, null);
        RecyclerView list = main.ownRecyclerView;
        assertTrue(AppFixture.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals("登录后", text(row(list, 0), R.id.album_title));
        assertCreateButton(main, PINNED);

        app.logout();
        // After logout, this result empties the own list and centres the button again.
        shadow.receiveResult(settings, 4098, null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertCreateButton(main, CENTRED);
    }

    MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 5 s until neither list is still refreshing, so rows read afterwards come
        // from finished loads.
        assertTrue(AppFixture.idleUntil(() -> !main.ownRefreshLayout.isRefreshing()
                && !main.hotRefreshLayout.isRefreshing(), 5000));
        return main;
    }

    UserModel signIn() {
        UserModel user = ApiClient.getInstance().create(WechatService.class)
                .auth("ichuantu", "home-" + System.nanoTime()).toBlocking().first().data;
        app.saveUser(user);
        return user;
    }

    /** Saves an album of the signed-in user as the share flow does; answers its server id. */
    long post(String title, int pics, int template, long createTime) {
        AlbumModel album = new AlbumModel();
        album.title = title;
        album.listTemplate = template;
        album.createTime = createTime;
        album.elements = new ArrayList<PicData>();
        String covers = "";
        for (int i = 0; i < pics; i++) {
            PicData pic = new PicData();
            pic.picUrl = "http://127.0.0.1/p" + i + ".jpg";
            album.elements.add(pic);
            covers += (i > 0 ? "###" : "") + pic.picUrl;
        }
        album.coverImg = covers;
        String url = ApiClient.getInstance().create(ImageService.class).uploadData(album).toBlocking().first().data;
        // The id is the part after the last '/', so a url ending in /42 gives 42.
        return Long.parseLong(url.substring(url.lastIndexOf('/') + 1));
    }

    static void view(long albumId, int times) {
        AlbumService albums = ApiClient.getInstance().create(AlbumService.class);
        // Each detail fetch counts one view on the server.
        for (int i = 0; i < times; i++) albums.getAlbumDetail(albumId).toBlocking().first();
    }

    AlbumModel draft(String title, int template, String covers, long createTime) {
        AlbumModel album = new AlbumModel();
        album.title = title;
        album.listTemplate = template;
        album.coverImg = covers;
        album.createTime = createTime;
        // insert returns the new row's key, which is stored back so tests can match the detail's
        // album_id.
        album.id = drafts.insert(album);
        return album;
    }

    static View row(RecyclerView list, int position) {
        // Scrolls first so the position is laid out; idling 100 ms lets that layout run.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // findViewByPosition returns null for a position that is not laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }

    static boolean shown(View row, int id) {
        View view = row.findViewById(id);
        // isShown also checks the ancestors, so a view inside a hidden container counts as not
        // shown.
        return view != null && view.isShown();
    }

    static String text(View row, int id) {
        // Gives null for a hidden or missing view, so comparing against expected text also checks
        // that the view is visible.
        return shown(row, id) ? ((TextView) row.findViewById(id)).getText().toString() : null;
    }

    static String date(long time) {
        // The same yyyy.MM.dd form that the rows display.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
    }

    /** A person's downward drag on the list's top, far enough to refresh. */
    static void pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // DOWN near the top, then moves in 30 px steps down to 900 px, each 30 ms after the last,
        // far enough to trigger a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 900, 0));
        // The release must have started refreshing before the listener is called by hand.
        assertTrue(layout.isRefreshing());
        // View animations never end here (no frames are drawn): the spinner's settle would call this
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    static void assertCreateButton(MainActivity main, int gravity) {
        View button = main.findViewById(R.id.albumFloatingButton);
        assertEquals(gravity, ((CoordinatorLayout.LayoutParams) button.getLayoutParams()).gravity);
        // The empty hint's button is visible only when the create button is centred.
        assertEquals(gravity == CENTRED ? View.VISIBLE : View.GONE, main.findViewById(R.id.albumButton).getVisibility());
    }

    static Intent assertCreate(MainActivity main) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DynamicCreateActivity.class.getName(), started.intent.getComponent().getClassName());
        // The create screen is opened for a result with request code 12289 and with isAdd set.
        assertEquals(12289, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("isAdd", false));
        return started.intent;
    }

    static Intent assertDetail(MainActivity main, long id, boolean fromDb) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AlbumDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(12290, started.requestCode);
        assertEquals(id, started.intent.getLongExtra("album_id", -1));
        // The default is the opposite of the expected value, so a missing is_from_db extra fails
        // the check.
        assertEquals(fromDb, started.intent.getBooleanExtra("is_from_db", !fromDb));
        return started.intent;
    }
}
