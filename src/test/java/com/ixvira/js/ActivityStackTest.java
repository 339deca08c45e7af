/*
 * A Robolectric test that creates two SplashActivity screens and one BaseActivityWithoutToolbar,
 * which the test expects to have joined ActivityStack in onCreate. finishActivity for one class
 * should finish only the screens of exactly that class.
 */
package com.ixvira.js;

import static org.junit.Assert.*;

import android.app.Activity;

import com.ixvira.js.widget.BaseActivityWithoutToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void finishesTheActivitiesOfOneClassOnly() {
        // each screen pushes itself in onCreate
        Activity first = Robolectric.buildActivity(SplashActivity.class).create().get();
        Activity second = Robolectric.buildActivity(SplashActivity.class).create().get();
        Activity base = Robolectric.buildActivity(BaseActivityWithoutToolbar.class).create().get();

        // Only the BaseActivityWithoutToolbar instance matches, so the check below sees just it
        // finishing.
        ActivityStack.getInstance().finishActivity(BaseActivityWithoutToolbar.class);
        assertTrue(base.isFinishing());
        assertFalse(first.isFinishing());  // a subclass is left alone

        // Both SplashActivity instances are finished, not only the first one found.
        ActivityStack.getInstance().finishActivity(SplashActivity.class);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
