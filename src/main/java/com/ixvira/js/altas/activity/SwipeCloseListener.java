/*
 * Slides the footer out when a touch ends at least 20 pixels below where it went down. It returns
 * true, so it claims every touch on the footer.
 */
package com.ixvira.js.altas.activity;

import android.view.MotionEvent;
import android.view.View;

class SwipeCloseListener implements View.OnTouchListener {

   final AlbumDetailActivity activity;

   float downY;

   SwipeCloseListener(AlbumDetailActivity activity) {
      this.activity = activity;
   }

   @Override public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            break;
         case MotionEvent.ACTION_UP:
            if (event.getY() - downY >= 20) {
               activity.slideBar(false);
            }
            break;
      }
      return true;
   }
}
