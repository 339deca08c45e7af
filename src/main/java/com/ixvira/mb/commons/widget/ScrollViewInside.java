/*
 * A ScrollView meant to sit inside another scrolling parent, handing the gesture to that parent at
 * its scroll edges.
 */
package com.ixvira.mb.commons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

public class ScrollViewInside extends ScrollView {

    public ScrollViewInside(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewInside(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets the parent intercept touches only while the content sits at its top or bottom edge.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Assumes a child is present; with none, getChildAt returns null and the getHeight call
        // fails.
        View childView = this.getChildAt(0);
        int scrollY = this.getScrollY();
        // maxScrollY is the largest scroll offset. For example, a 1500px child in a 1000px view
        // gives 500.
        int maxScrollY = childView.getHeight() - this.getHeight();
        // If the child is shorter than this view, maxScrollY is negative, for example -200 for
        // 800px inside 1000px. scrollY then stays 0, so the parent may always intercept.
        ViewParent vp = this.getParent();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // At either edge the parent may intercept, so a drag past the edge moves the outer
                // view. In between, this view keeps the gesture.
                if (maxScrollY == scrollY || scrollY == 0) {
                    vp.requestDisallowInterceptTouchEvent(false);
                } else {
                    vp.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (maxScrollY == scrollY || scrollY == 0) {
                    vp.requestDisallowInterceptTouchEvent(false);
                } else {
                    vp.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release only the bottom edge allows parent interception, so at the top,
                // unless it is also the bottom, interception stays disallowed.
                if (maxScrollY == scrollY) {
                    vp.requestDisallowInterceptTouchEvent(false);
                } else {
                    vp.requestDisallowInterceptTouchEvent(true);
                }
                break;

            default:
                // Other actions, such as cancel or extra pointers, keep the parent from
                // intercepting.
                vp.requestDisallowInterceptTouchEvent(true);
                break;
        }
        // The request to the parent is made before the event reaches ScrollView's own handling.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Always reports the click as handled, whatever super returns.
        super.performClick();
        return true;
    }
}
