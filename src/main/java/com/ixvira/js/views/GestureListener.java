/*
 * Handles drags and single taps for MatrixImageView. Drags pan the view's matrix only when it is
 * zoomed in past 1, then clamp so the content keeps covering the view; single taps go to the
 * view's tap listener.
 */
package com.ixvira.js.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final MatrixImageView view;

    GestureListener(MatrixImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (view.scale > 1) {
            // distanceX and distanceY are the finger's movement reversed, so negating them moves
            // the content with the finger.
            view.matrix.postTranslate(-distanceX, -distanceY);
            view.invalidate();
            view.clampTranslation();
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view.tapListener != null) view.tapListener.onSingleTap();
        return super.onSingleTapConfirmed(e);
    }
}
