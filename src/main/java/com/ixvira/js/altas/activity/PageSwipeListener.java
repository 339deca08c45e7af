/*
 * Watches touches on the pager, but only while the last page is shown. There, a finger lifted no
 * lower than where it went down, including a tap that does not move, counts as an upward swipe
 * that slides the bar in and consumes the event.
 */
package com.ixvira.js.altas.activity;

import android.view.MotionEvent;
import android.view.View;

class PageSwipeListener implements View.OnTouchListener {

    float startY;
    final AlbumDetailActivity activity;

    PageSwipeListener(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (activity.viewPager.getCurrentItem() == activity.album.elements.size() - 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // An upward swipe on the last page brings the bar in
                    if (!(event.getY() > startY)) {
                        activity.slideBar(true);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If the down event was missed, the first move sets the start; a start of
                    // exactly 0 is also treated as unset.
                    if (startY == 0) {
                        startY = event.getY();
                    }
                    break;
            }
        }
        return false;
    }
}
