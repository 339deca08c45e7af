/*
 * A SimpleDraweeView that can be pinch-zoomed and panned by drawing through its own Matrix.
 * Touches go to a ScaleGestureDetector first and to a GestureDetector only when no scale is in
 * progress; ScaleListener and GestureListener then edit matrix, scale and the pivot directly.
 * After each change the content is clamped so it still covers the view, and any new image resets
 * the zoom.
 */
package com.ixvira.js.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class MatrixImageView extends SimpleDraweeView {
    /**
     * Shared with ScaleListener and GestureListener, which post scale and translate onto it;
     * onDraw concatenates it before the drawee draws.
     */
    Matrix matrix;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Zero means unset; ScaleListener fills each with half the view size on the first pinch and
     * then keeps it.
     */
    float pivotX;
    float pivotY;
    /**
     * Running product of pinch factors; if it is below 1 when a pinch ends, the matrix is reset.
     */
    float scale = 1f;
    OnSingleTapListener tapListener;

    public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures();
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public MatrixImageView(Context context) {
        super(context);
        initGestures();
    }

    /**
     * The view's bounds, in its own coordinates (those the matrix is drawn in), mapped through the
     * matrix to where the content now sits.
     */
    private RectF getDisplayRect(Matrix m) {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        m.mapRect(rect);
        return rect;
    }

    private void initGestures() {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(this));

        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
    }

    /**
     * Computes the shift that pulls any gap at an edge back to the border. E.g. width 100 zoomed
     * to 200 and panned so the rect spans left 30 to right 230: dx becomes -30 and the content
     * snaps to the left edge. Right and bottom gaps are checked last, so they override a left or
     * top shift on the same axis.
     */
    final void clampTranslation() {
        float dx = 0f;
        float dy = 0f;
        RectF displayRect = getDisplayRect(matrix);
        boolean clamped = false;
        if (displayRect.left > 0) {
            clamped = true;
            dx = -displayRect.left;
        }
        if (displayRect.top > 0) {
            clamped = true;
            dy = -displayRect.top;
        }
        if (displayRect.right < getWidth()) {
            clamped = true;
            dx = getWidth() - displayRect.right;
        }
        if (displayRect.bottom < getHeight()) {
            clamped = true;
            dy = getHeight() - displayRect.bottom;
        }
        if (clamped) {
            matrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    final void resetMatrix() {
        matrix.reset();
        scale = 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to this save count undoes the concat, so the matrix affects only this view's
        // drawing.
        int save = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event so the detectors see the whole gesture.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each new image, whether set by bitmap or by URI, starts unzoomed and untranslated.
        resetMatrix();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageURI(Uri uri) {
        resetMatrix();
        super.setImageURI(uri);
    }

    public void setOnSingleTapListener(OnSingleTapListener tapListener) {
        this.tapListener = tapListener;
    }
}
