/*
 * A ViewPager that can skip intercepting touch events and that holds the single-tap listener its
 * adapter passes to each page's image view.
 */
package com.ixvira.js.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AlbumViewPager extends ViewPager {
    OnSingleTapListener tapListener;
    private boolean interceptDisabled = false;

    public AlbumViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When interceptDisabled is true, children receive the whole gesture and the pager never
        // turns it into a swipe.
        if (interceptDisabled) return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnSingleTapListener(OnSingleTapListener tapListener) {
        this.tapListener = tapListener;
    }
}
