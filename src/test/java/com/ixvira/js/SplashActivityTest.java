/*
 * Tests SplashActivity's request for storage permission, the local image index that the request
 * triggers, and the move to MainActivity two seconds after creation. The answer helper replies to
 * the permission dialog by setting the app's grants and calling onRequestPermissionsResult. The
 * indexed helper watches LocalImageHelper for a new folders object, and the started helper skips
 * intents that have no component to find the next screen.
 */
package com.ixvira.js;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.mainpage.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    final LocalImageHelper images = LocalImageHelper.getInstance();
    /**
     * The folders object last seen; indexed() compares by identity, so only a newly built index
     * counts as a change.
     */
    Object index = images.getFolders();

    /** True when a new local image index was made within a second. */
    boolean indexed() throws Exception {
        Object before = index;
        // Polls for up to one second for a different object, then remembers the current one so the
        // next call compares against it.
        boolean made = AppFixture.idleUntil(() -> images.getFolders() != before, 1000);
        index = images.getFolders();
        return made;
    }

    /** The person answers the storage dialog. */
    static void answer(SplashActivity splash, int write) {
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Both permissions must be asked for together, read before write.
        assertEquals(Arrays.asList(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // The grants are set only when write is answered granted, so the app's permission state
        // matches the answer; the result array always reports read as granted.
        if (write == PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, write});
    }

    /** The next screen started, past the permission dialog's intent. */
    static String started(SplashActivity splash) {
        Intent next;
        // Intents without a component, such as the permission dialog's, are skipped until a screen
        // is found or nothing is left.
        do next = shadowOf(splash).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void grantingStorageIndexesImagesThenMainActivityAfterTwoSeconds() throws Exception {
        AppFixture.setUp();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        // The two-second delay is measured from here, just after create.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = controller.start().resume().visible().get();
        answer(splash, PERMISSION_GRANTED);
        assertTrue(indexed());
        assertEquals(2, images.getFolderImages("Camera").size());
        assertEquals(1, images.getFolderImages("Screenshots").size());
        // Pressing back during the splash must not finish it.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Idles up to exactly 1999 ms after creation, so nothing has started yet; the
        // one-millisecond step that follows reaches the two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void indexesOnlyWithWriteAccess() throws Exception {
        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answer(denied, PERMISSION_DENIED);
        // With write denied, no new index appears within a second, yet the splash still moves on
        // after two seconds.
        assertFalse(indexed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // moves on all the same
        assertEquals(MainActivity.class.getName(), started(denied));

        // With write already granted, a new splash asks for nothing and builds the index straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertTrue(indexed());
    }
}
