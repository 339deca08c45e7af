/*
 * Drives the album editor from start to finish. setUp builds it with "isAdd" set, which makes it
 * launch the picker. pick then answers that launch with the Camera and Screenshots folders, giving
 * three pictures. The tests go on to record voice takes per page, submit to the database, reorder
 * through the order screen and check drawn colours. Each test reads the editor field and the touch
 * heights bottom and band, which setUp fills in. pick must come right after a screen has started
 * the picker, because it consumes that started intent.
 */
package com.ixvira.js.createimage.activity;

import static org.junit.Assert.*;
import static com.ixvira.js.createimage.activity.LocalAlbumActivityTest.idle;
import static com.ixvira.js.createimage.activity.LocalAlbumActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvira.js.AppFixture;
import com.ixvira.js.R;
import com.ixvira.js.altas.activity.AlbumDetailActivity;
import com.ixvira.js.altas.models.AlbumItemModel;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.mainpage.activity.MainActivity;
import com.ixvira.stub.media.SoundFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Making an album of three pictures in the editor, and reordering them. */
@RunWith(RobolectricTestRunner.class)
public class DynamicCreateActivityTest {
    /**
     * Built fresh in each setUp, already holding the three picked pictures, so every test starts
     * from the same three-page editor.
     */
    DynamicCreateActivity editor;
    /**
     * Touch y positions used by record: bottom sits 20 px above the screen's lower edge, and band
     * sits 275 dp above it in pixels. For example, a screenHeight of 800 with density 2 gives band
     * = 800 - 550 = 250.
     */
    float bottom, band;

    @Before
    public void openEditorWithThreePictures() throws Exception {
        AppFixture.setUp();
        // Installs the stub sound files under external storage before the editor is built, so they
        // are in place by the time a take is recorded.
        SoundFiles.install(Environment.getExternalStorageDirectory());
        // LocalImageHelper is a singleton kept across tests, and pick adds to its checked list
        // with addAll. Without the clear, pictures checked in an earlier test would add to this
        // test's count.
        LocalImageHelper.getInstance().clear();
        LocalImageHelper.init(RuntimeEnvironment.getApplication());
        // With "isAdd" true the editor starts the picker during setup, which is the launch that
        // pick reads back with getNextStartedActivity.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), DynamicCreateActivity.class).putExtra("isAdd", true);
        editor = Robolectric.buildActivity(DynamicCreateActivity.class, home).setup().get();
        // Camera holds two pictures and Screenshots one, which gives the "1/3" the first test
        // expects.
        pick(editor, "Camera", "Screenshots");
        bottom = editor.application.deviceInfo.screenHeight - 20;
        // The 275 dp offset is multiplied by the display density to get pixels; records released
        // at this height are expected to be dropped.
        band = editor.application.deviceInfo.screenHeight - 275 * editor.getResources().getDisplayMetrics().density;
    }

    /** The picker the screen opened hands back these folders' pictures, as on its confirm. */
    static void pick(Activity screen, String... folders) throws InterruptedException {
        // getNextStartedActivity removes the launch from the queue, so each call to pick needs a
        // fresh picker launch behind it.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalAlbumActivity.class.getName(), request.getComponent().getClassName());
        LocalImageHelper helper = LocalImageHelper.getInstance();
        // Waits up to 5 s for the helper's folder scan; getFolderImages is only read after that,
        // so the lists are complete.
        assertTrue(AppFixture.idleUntil(helper::isInitialized, 5000));
        // With no folder names, as after the add slot, nothing is added and the editor's page
        // count stays the same.
        for (String folder : folders) helper.getCheckedItems().addAll(helper.getFolderImages(folder));
        helper.setResultOk(true);
        // The outcome travels through the helper's setResultOk flag, not the result code: the
        // screen receives RESULT_CANCELED with no data, yet it still takes the checked pictures.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle(0);
    }

    static void touch(View v, int action, float y) {
        // A single-pointer event at x = 10 with down time 0 and event time now; only action and y
        // vary between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /** Holds the record button for the seconds given and lets go at y; the take is then judged. */
    static void record(VoiceRecordFragment page, int seconds, float y) {
        touch(page.pressView, MotionEvent.ACTION_DOWN, y);
        idle(1000 * seconds);
        // The MOVE at y comes before the UP, so the page sees the final finger position, for
        // example inside the cancel band, before it judges the release.
        touch(page.pressView, MotionEvent.ACTION_MOVE, y);
        touch(page.pressView, MotionEvent.ACTION_UP, y);
        // Runs the one task the release posted, which is where the take is kept or dropped.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The page's take plays (its icon animates) and comes to its end. */
    static void assertPlaysThrough(VoiceRecordFragment page) {
        idle(0);
        // idle(0) lets playback start; the animated icon is the only sign of play that the test
        // reads.
        assertTrue(((AnimationDrawable) page.playIcon.getBackground()).isRunning());
        // Five seconds is enough for every take in these tests, which are at most 4 s long, to end
        // and stop the animation.
        idle(5000);
        assertFalse(((AnimationDrawable) page.playIcon.getBackground()).isRunning());
    }

    static View cell(RecyclerView list, int position) {
        // Only positions that are laid out have a holder; any other position gives null, and
        // reading itemView then fails.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void showPage(int index) {
        // A tap on a thumbnail switches the pager to that page; idle(0) lets the switch and its
        // fragment work finish.
        cell(editor.recyclerView, index).performClick();
        idle(0);
    }

    @Test
    public void recordWordsTitleAndSubmit() throws Exception {
        // a thumbnail per picture and the add slot, which opens the picker again
        assertEquals("1/3", text(editor, R.id.index) + text(editor, R.id.count));
        // Four items: one per picture and the add slot at the end.
        assertEquals(4, editor.recyclerView.getAdapter().getItemCount());
        // Position 3 is the add slot. Picking with no folders afterwards must leave the editor at
        // three pages.
        showPage(3);
        pick(editor);

        // a page per picture: a take of 4 s is kept and played
        VoiceRecordFragment first = editor.fragments.get(0);
        record(first, 4, bottom);
        // A take longer than the minimum is kept, so the play button appears.
        assertEquals(View.VISIBLE, first.playView.getVisibility());
        assertPlaysThrough(first);
        Rect press = new Rect(), play = new Rect(); // both shown, one under the other
        first.pressView.getHitRect(press);
        first.playView.getHitRect(play);
        // Both views must be shown with a non-empty hit area and must not overlap, so the play
        // button never covers the record button.
        assertTrue(first.pressView.isShown() && !press.isEmpty() && !play.isEmpty() && !Rect.intersects(press, play));
        first.wordsEdit.setText("海边");

        // too short a take is dropped; so is one let go in the cancel band
        showPage(1);
        assertEquals("2", text(editor, R.id.index));
        VoiceRecordFragment second = editor.fragments.get(1);
        // A 1 s hold is shorter than the editor keeps; the cancel hint that shows afterwards is
        // the sign that it was dropped.
        record(second, 1, bottom);
        assertEquals(View.VISIBLE, second.cancelHintView.getVisibility());
        // DOWN at bottom and MOVE into band without an UP, so the release hint can be checked
        // while the finger is still down.
        touch(second.pressView, MotionEvent.ACTION_DOWN, bottom);
        touch(second.pressView, MotionEvent.ACTION_MOVE, band);
        assertEquals(View.VISIBLE, second.releaseHintView.getVisibility());
        // Even a 4 s take, long enough on its own, is dropped when released in the band, so
        // voiceData stays null.
        record(second, 4, band);
        assertNull(second.dynamicMeta.voiceData);

        // the first page again, after its view was dropped: a new take is kept in its place
        showPage(2);
        showPage(0);
        record(first, 3, bottom);
        String voice = first.dynamicMeta.voiceData.localPath;
        // The kept take is an actual non-empty file at localPath, which is the path that submit
        // stores.
        assertTrue(new File(voice).length() > 0);

        ((TextView) editor.findViewById(R.id.title)).setText("夏天");
        editor.findViewById(R.id.submit).performClick();
        // Submit finishes asynchronously; the next started activity, the album detail, shows that
        // it is done.
        assertTrue(AppFixture.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 5000));
        Intent detail = shadowOf(editor).getNextStartedActivity();
        // The detail intent's album_id is the row key of the saved album; 0 is only a default for
        // a missing extra.
        AlbumModel album = editor.daoSession.albumDao.load(detail.getLongExtra("album_id", 0));
        assertEquals("夏天", album.title);
        List<AlbumItemModel> items = editor.daoSession.albumItemDao.findByAlbumId(album.id);
        assertEquals(3, items.size());
        AlbumItemModel item = items.get(0);
        // Words, the sound path from the second take and the stored width are joined into one
        // string, so a single assert checks all three.
        assertEquals("海边 " + voice + " 533", item.words + " " + item.soundUrl + " " + item.width); // 1600 scaled to 720 at most
        // The stored picture is a copy written under the app's tmp dir, not the original from
        // DCIM.
        assertTrue(item.picUrl.startsWith(editor.application.getTmpDir()) && new File(item.picUrl).exists());

        // Building the detail screen from the same intent checks that the saved title and first
        // item's words come back out of the database.
        AlbumDetailActivity screen = Robolectric.buildActivity(AlbumDetailActivity.class, detail).setup().get();
        assertEquals("夏天", ((TextView) screen.findViewById(R.id.text_title)).getText());
        assertEquals("海边", ((TextView) screen.findViewById(R.id.words)).getText());
    }

    @Test
    public void reorderDeleteAddAndBack() throws Exception {
        VoiceRecordFragment first = editor.fragments.get(0);
        record(first, 4, bottom);
        first.wordsEdit.setText("海边");
        // The local files of the first two pictures are kept to follow them through the reorder.
        Object picture0 = first.dynamicMeta.getLocalFile(), picture1 = editor.fragments.get(1).dynamicMeta.getLocalFile();

        // the host hands the screen its own copy of the intent's pictures
        editor.findViewById(R.id.pic_order_btn).performClick();
        Intent toOrder = shadowOf(editor).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        toOrder.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; without it createFromParcel would start reading at
        // the end of what was written.
        parcel.setDataPosition(0);
        DynamicOrderActivity order = Robolectric.buildActivity(DynamicOrderActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        idle(0);
        RecyclerView grid = order.recyclerView;
        // Three pictures plus the add slot.
        assertEquals(4, grid.getAdapter().getItemCount());

        // a long press and a drag swap the first two; a drop on the add slot is refused
        drag(grid, 0, 1);
        // Dragging onto the add slot must change nothing, so the swap from the previous drag still
        // stands.
        drag(grid, 0, 3);
        assertEquals(picture1, order.pics.get(0).getLocalFile());
        assertEquals(picture0, order.pics.get(1).getLocalFile());
        // The slot's entry is in pics too, with no local file.
        assertNull(order.pics.get(3).getLocalFile());

        // delete asks first: cancel keeps the picture, confirm removes it
        cell(grid, 2).findViewById(R.id.deleteView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("要删除这张照片吗?", shadowOf(dialog).getMessage());
        // Cancel first: the second click on the same cell proves that the picture was still there.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        cell(grid, 2).findViewById(R.id.deleteView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Three entries now: two pictures and the slot.
        assertEquals(3, order.pics.size());

        // the add slot opens the picker; its pictures join before the slot
        cell(grid, 2).performClick();
        pick(order, "Camera", "Screenshots");
        // Three more pictures join, giving five pictures plus the slot.
        assertEquals(6, order.pics.size());

        // a drag onto the next row swaps just those two, on the screen as in the list
        drag(grid, 1, 4);
        // picture0 was at position 1 and now sits at 4, one row down.
        assertEquals(picture0, order.pics.get(4).getLocalFile());
        for (int i = 0; i < 6; i++) {
            // Each holder shows the very object in pics, so the grid and the list cannot disagree
            // after the swap.
            assertSame(order.pics.get(i), ((DynamicOrderHolder) grid.findViewHolderForAdapterPosition(i)).meta);
        }

        // back: the editor rebuilds its pages in the new order, words and voice kept
        order.finish();
        // Hands the editor the order screen's result code and intent, as the framework would once
        // the screen finishes.
        shadowOf(editor).receiveResult(toOrder, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        idle(0);
        // Five pictures now, and the editor is back on the first page.
        assertEquals("1/5", text(editor, R.id.index) + text(editor, R.id.count));
        assertEquals(picture1, editor.fragments.get(0).dynamicMeta.getLocalFile());
        // picture0 moved to the last page; its words and voice must have moved with it.
        editor.viewPager.setCurrentItem(4);
        idle(0);
        VoiceRecordFragment moved = editor.fragments.get(4);
        assertEquals("海边", moved.wordsEdit.getText().toString());
        assertEquals(View.VISIBLE, moved.playView.getVisibility());
        // Tapping the icon plays the kept take again on the rebuilt page.
        moved.playIcon.performClick();
        assertPlaysThrough(moved);
    }

    @Test
    public void aPictureGoneFromThePhoneBeforeSubmitShowsTheFailure() throws Exception {
        // The file is deleted after it was picked, so the editor only finds out at submit.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0002.jpg").delete());
        editor.findViewById(R.id.submit).performClick();
        assertTrue(AppFixture.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The progress dialog must be closed on failure too, or the screen would stay blocked.
        assertFalse(editor.progressDialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesShowInTheirColoursAndTheCopiesAreWritten() throws Exception {
        // IMG_0001 is blue, 1600 x 1200: the editor's page and thumbnail draw it
        assertTrue(draws(editor.fragments.get(0).getView().findViewById(R.id.image1), Color.BLUE));
        assertTrue(draws(cell(editor.recyclerView, 0), Color.BLUE));
        editor.findViewById(R.id.submit).performClick();
        assertTrue(AppFixture.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, 5000));
        Intent detail = shadowOf(editor).getNextStartedActivity();
        long id = detail.getLongExtra("album_id", 0);
        AlbumItemModel item = editor.daoSession.albumItemDao.findByAlbumId(id).get(0);
        BitmapFactory.Options copy = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size, so no bitmap is allocated.
        copy.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.picUrl, copy);
        // The written copy and the stored size agree, and 533x400 keeps the 4:3 ratio of the 1600
        // x 1200 source.
        assertEquals("533x400 533x400", copy.outWidth + "x" + copy.outHeight + " " + item.width + "x" + item.height);

        AlbumDetailActivity screen = Robolectric.buildActivity(AlbumDetailActivity.class, detail).setup().get();
        assertTrue(draws(screen.findViewById(R.id.imageView), Color.BLUE));
        // The home screen lists the new album first; idle(100) lets its list load.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        int cover = editor.albumModel.listTemplate == 0 ? R.id.album_cover_image1 : R.id.album_cover_image1_1; // A or B, at random
        assertTrue(draws(cell((RecyclerView) home.findViewById(R.id.ownRecyclerView), 0).findViewById(cover), Color.BLUE));
    }

    /** Waits until the view, drawn, shows about that colour at its middle (Fresco fades pictures in). */
    public static boolean draws(View v, int colour) throws InterruptedException {
        // Keeps redrawing for up to 5 s, because the first frames may still be fading in.
        return AppFixture.idleUntil(() -> {
            idle(100);
            // A bitmap the size of the view; drawing into it needs the view to be laid out with a
            // non-zero size.
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bitmap));
            int p = bitmap.getPixel(v.getWidth() / 2, v.getHeight() / 2);
            // The summed channel distance must stay under 30. For instance, (10, 10, 240) against
            // pure blue gives 10 + 10 + 15 = 35, which fails.
            return Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                    + Math.abs(Color.blue(p) - Color.blue(colour)) < 30;
        }, 5000);
    }

    /** Long-presses the cell at from, and drags it past the middle of the cell at to. */
    static void drag(RecyclerView grid, int from, int to) {
        View a = cell(grid, from), b = cell(grid, to);
        // Starts 50 px inside cell a; dx and dy are the offset between the two cells' corners.
        float x = a.getLeft() + 50, y = a.getTop() + 50, dx = b.getLeft() - a.getLeft(), dy = b.getTop() - a.getTop();
        // Adds 30 px in the direction of travel so the finger ends past b's corner. For example,
        // a.left 0 and b.left 200 give dx = 230, ending 80 px inside b. signum(0) leaves a
        // same-row dy at 0.
        dx += Math.signum(dx) * 30;
        dy += Math.signum(dy) * 30;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 700 ms held still passes the platform's long-press timeout, which starts the drag.
        idle(700);
        // Ten MOVE steps of 20 ms each take the finger in a straight line from start to end.
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
            idle(20);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // 500 ms lets the drop settle before the caller reads the list.
        idle(500);
    }
}
