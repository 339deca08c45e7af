/*
 * Applies pinch gestures to MatrixImageView: each scale step multiplies the view's scale and posts
 * the factor onto its matrix around a fixed pivot. When the pinch ends, a zoom below 1 resets the
 * matrix and the content is clamped to the view edges.
 */
package com.ixvira.js.views;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final MatrixImageView view;

    ScaleListener(MatrixImageView view) {
        this.view = view;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        if (view.scale < 1f) view.resetMatrix();

        view.clampTranslation();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final float scale = detector.getScaleFactor();
        view.scale *= scale;
        // The pivot is set once to the view's centre and not updated afterwards, so every pinch
        // zooms around that point, e.g. (200, 300) for a 400x600 view.
        if (view.pivotX == 0f) view.pivotX = view.getWidth() / 2f;
        if (view.pivotY == 0f) view.pivotY = view.getHeight() / 2f;

        view.matrix.postScale(scale, scale, view.pivotX, view.pivotY);
        view.invalidate();
        return true;
    }
}
