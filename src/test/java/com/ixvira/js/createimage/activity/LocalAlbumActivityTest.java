/*
 * Opens the picker the way the editor does, then works its two screens. setUp builds the editor,
 * builds the folder list from the intent the editor started, and opens the first folder's grid.
 * Each test therefore starts in the Camera grid with the editor, picker and grid all alive.
 * Results go back to the editor through receiveResult on the saved toPicker intent, as the
 * framework would after the screens finish. The static helpers idle and text also serve
 * DynamicCreateActivityTest.
 */
package com.ixvira.js.createimage.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvira.js.AppFixture;
import com.ixvira.js.R;
import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.helpers.ImageLoader;
import com.ixvira.js.views.AlbumPagerAdapter;
import com.ixvira.js.views.MatrixImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** The local picker, opened by the editor. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumActivityTest {
    DynamicCreateActivity editor;
    /**
     * The editor's launch of the picker, kept so results can later be answered against it.
     */
    Intent toPicker;
    LocalAlbumActivity album;
    LocalAlbumDetailActivity grid;

    @Before
    public void openFolderFromPicker() throws Exception {
        AppFixture.setUp();
        LocalImageHelper.getInstance().clear();
        LocalImageHelper.init(RuntimeEnvironment.getApplication()); // as the splash does
        Intent home = new Intent(RuntimeEnvironment.getApplication(), DynamicCreateActivity.class).putExtra("isAdd", true);
        editor = Robolectric.buildActivity(DynamicCreateActivity.class, home).setup().get();
        toPicker = shadowOf(editor).getNextStartedActivity();
        album = Robolectric.buildActivity(LocalAlbumActivity.class, toPicker).setup().get();
        // Two folder rows, Camera and Screenshots, once the scan has finished.
        assertTrue(AppFixture.idleUntil(() -> album.listView.getChildCount() == 2, 5000));
        shadowOf(album.listView).performItemClick(0);
        Intent intent = shadowOf(album).getNextStartedActivity();
        // FORWARD_RESULT makes the grid's result go straight to the editor, past the folder list.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        grid = Robolectric.buildActivity(LocalAlbumDetailActivity.class, intent).setup().get();
        // Camera holds two pictures.
        assertTrue(AppFixture.idleUntil(() -> grid.gridView.getChildCount() == 2, 5000));
    }

    static void idle(long millis) {
        // The main looper is paused under Robolectric; this moves its clock forward and runs every
        // task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The picture a drawee view loads. */
    static String shown(View row, int id) {
        // The controller's toString carries the loaded uri; the text between "uri=" and ",
        // cacheChoice" is cut out, so this relies on that format.
        String c = String.valueOf(((SimpleDraweeView) row.findViewById(id)).getController());
        return c.substring(c.indexOf("uri=") + 4, c.indexOf(", cacheChoice"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(View v) {
        // DOWN and UP share one time, at (100, 100).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        // 400 ms is longer than the platform's double-tap timeout, so two taps in a row are seen
        // as two single taps.
        idle(400);
    }

    @Test
    public void foldersGridPreviewAndConfirm() throws Exception {
        // folders by count, each with its count and its first picture as cover
        assertEquals("Camera(2)", ((TextView) album.listView.getChildAt(0).findViewById(R.id.title)).getText());
        assertEquals("Screenshots(1)", ((TextView) album.listView.getChildAt(1).findViewById(R.id.title)).getText());
        assertTrue(shown(album.listView.getChildAt(0), R.id.img_album_cover).endsWith("/DCIM/Camera/IMG_0001.jpg"));

        assertEquals("Camera", grid.toolbar.getTitle());
        grid.gridView.getChildAt(0).findViewById(R.id.cb_image).performClick();
        // Checking one box updates the count shown in the grid.
        assertEquals("1", text(grid, R.id.selected_count));

        // the preview, from the second picture: its index and check follow the page
        grid.gridView.getChildAt(1).findViewById(R.id.img_album_cover).performClick();
        CheckBox check = (CheckBox) grid.findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.pager_layout).getVisibility());
        // The preview opens on the tapped picture, and its check box reflects that picture's
        // state, unchecked here.
        assertEquals("2/2 false", text(grid, R.id.page_index) + " " + check.isChecked());
        grid.pager.setCurrentItem(0);
        // Moving to page 1/2 shows the picture checked in the grid.
        assertEquals("1/2 true", text(grid, R.id.page_index) + " " + check.isChecked());
        grid.pager.setCurrentItem(1);
        check.performClick();
        // Checking in the preview counts the same as in the grid.
        assertEquals("2", text(grid, R.id.selected_count));

        // An adapter built over the grid's images has one page per picture.
        assertEquals(2, new AlbumPagerAdapter(grid.pager, grid.images, true).getCount());

        // a tap hides the bar and shows it again; a pinch zooms the picture
        idle(0);
        // idle(0) lays out the pager, so its first child's image view has a size.
        MatrixImageView image = grid.pager.getChildAt(0).findViewById(R.id.image);
        tap(image);
        // One tap hides the bar and a second shows it again; the 400 ms gap inside tap keeps them
        // apart.
        assertEquals(View.GONE, grid.findViewById(R.id.toolbar2).getVisibility());
        tap(image);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.toolbar2).getVisibility());
        // Spreading from 200 to 600 px apart is a threefold spread, so a scale above 2 shows that
        // the picture zoomed.
        pinch(image, 200, 600);
        float[] drawn = new float[9];
        // The overriding Canvas records the first matrix that the view concats while drawing,
        // which is the view's own image matrix, and ignores any later ones.
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void concat(Matrix matrix) {
                if (drawn[0] == 0) matrix.getValues(drawn); // the view's own, first
                super.concat(matrix);
            }
        });
        assertTrue("zoomed " + drawn[Matrix.MSCALE_X], drawn[Matrix.MSCALE_X] > 2f);
        ImageLoader.loadImage(image, "https://localhost/p.jpg"); // a picture on a secure address
        // shown reads the uri back from the controller, so the image view now loads the https
        // address.
        assertEquals("https://localhost/p.jpg", shown(grid.pager.getChildAt(0), R.id.image));

        // back leaves the preview for the grid; confirm closes both screens with the two chosen
        grid.finish(); // back: the host finishes the top screen
        assertEquals(View.VISIBLE, grid.gridView.getVisibility());
        assertFalse(grid.isFinishing());
        grid.findViewById(R.id.completed).performClick();
        // Confirm finishes the grid and the folder list together.
        assertTrue(grid.isFinishing() && album.isFinishing());
        shadowOf(editor).receiveResult(toPicker, shadowOf(grid).getResultCode(), null);
        // The editor now counts the two chosen pictures.
        assertEquals("/2", text(editor, R.id.count));
    }

    @Test
    public void capConfirmAndCamera() throws Exception {
        grid.findViewById(R.id.completed).performClick();
        // Confirm with nothing checked is refused and the grid stays open.
        assertEquals("至少要选一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(grid.isFinishing());

        // with 29 in the editor one more makes 30, the next is refused, and so is the camera
        LocalImageHelper.getInstance().setCurrentSize(29);
        CheckBox first = grid.gridView.getChildAt(0).findViewById(R.id.cb_image);
        CheckBox second = grid.gridView.getChildAt(1).findViewById(R.id.cb_image);
        first.performClick();
        second.performClick();
        // The second check is undone at once, and the shown count stays at 30, which is 29 plus
        // one.
        assertFalse(second.isChecked());
        assertEquals("最多选择30张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("30", text(grid, R.id.selected_count));
        album.hintView.performClick();
        // At the cap the camera launch is refused too, so no activity starts.
        assertNull(shadowOf(album).getNextStartedActivity());

        // the camera writes to the path it was given; a take that left no file is refused
        first.performClick();
        album.hintView.performClick();
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        // RESULT_OK with no file at the output path is refused with a toast.
        assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 800 x 600 yellow picture at the path the camera was told to use, then answers
        // the same launch again.
        AppFixture.picture(new File(output.getPath()), 800, 600, Color.YELLOW);
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        idle(1000);
        // A good take closes the picker on its own, with no confirm.
        assertTrue(album.isFinishing());
        shadowOf(editor).receiveResult(toPicker, Activity.RESULT_CANCELED, null);
        idle(0);
        assertEquals("/1", text(editor, R.id.count));
        // The editor's first thumbnail loads the camera's output uri itself.
        assertEquals(output.toString(), shown(editor.recyclerView.getChildAt(0), R.id.thumbnail));

        Field scanned = LocalImageHelper.class.getDeclaredField("initialized"); // reopened before the phone's pictures are indexed
        scanned.setAccessible(true);
        // Sets the helper's private initialized flag back to false, as if the phone's pictures
        // were not indexed yet.
        scanned.set(LocalImageHelper.getInstance(), false);
        // A grid opened in that state finishes right away.
        assertTrue(Robolectric.buildActivity(LocalAlbumDetailActivity.class, grid.getIntent()).setup().get().isFinishing());
    }

    /** Two fingers spread from a apart to b apart. */
    static void pinch(View v, float a, float b) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The first DOWN carries only pointer 0; its y stays 0 for both fingers throughout.
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 0; step <= 10; step++) {
            // The two fingers sit symmetrically about x = 160, and their gap grows in a straight
            // line over 11 steps. With a = 200 and b = 600: step 0 gives x = 60 and 260, a gap of
            // 200; step 10 gives -140 and 460, a gap of 600.
            at[0].x = 160 - (a + (b - a) * step / 10) / 2;
            at[1].x = 320 - at[0].x;
            // Step 0 brings pointer index 1 down through POINTER_DOWN with its index shifted into
            // the action; later steps are plain MOVEs of both.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
