/*
 * Puts a 100-pixel-high ScrollViewInside holding 300 pixels of content in a FrameLayout that
 * records the first requestDisallowInterceptTouchEvent call, then sends one touch at each of
 * several scroll positions. The parent is freed at the top or bottom edge and kept out in between,
 * with the up, move and cancel cases as asserted.
 */
package com.ixvira.mb.commons.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollViewInsideTest {
    String told;  // what the parent was told first: "keep" (no intercepting) or "free"
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ScrollViewInside scroll = new ScrollViewInside(activity, null);

    String touch(int scrollY, int action) {
        scroll.scrollTo(0, scrollY);
        told = null;
        // The touch lands at (10, 50), inside the view, with one event per call.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 50, 0));
        return told;
    }

    @Test
    public void parentTakesTheTouchOnlyAtTheEdges() {
        FrameLayout parent = new FrameLayout(activity) {
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                // Only the first request is recorded, so later calls during the same dispatch
                // cannot overwrite it.
                if (told == null) told = disallow ? "keep" : "free";
            }
        };
        parent.addView(scroll, 100, 100);
        View content = new View(activity);
        content.setMinimumHeight(300);  // scrolls 0..200
        scroll.addView(content);
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);

        // At 0 and 200, the two ends of the scroll range, the parent is freed; at 100 it is kept
        // out.
        assertEquals("free", touch(0, MotionEvent.ACTION_DOWN));
        assertEquals("keep", touch(100, MotionEvent.ACTION_DOWN));
        assertEquals("free", touch(200, MotionEvent.ACTION_DOWN));
        assertEquals("keep", touch(100, MotionEvent.ACTION_MOVE));
        assertEquals("keep", touch(0, MotionEvent.ACTION_UP));  // release at the top keeps it
        assertEquals("free", touch(200, MotionEvent.ACTION_UP));
        assertEquals("free", touch(200, MotionEvent.ACTION_MOVE));
        // A cancel at the bottom edge still keeps the parent out, unlike an up or a move there.
        assertEquals("keep", touch(200, MotionEvent.ACTION_CANCEL));
    }
}
