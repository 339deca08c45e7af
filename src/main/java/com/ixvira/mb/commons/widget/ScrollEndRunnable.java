package com.ixvira.mb.commons.widget;

import android.support.v4.view.ViewPager;

class ScrollEndRunnable implements Runnable {

    final VerticalViewPager pager;

    ScrollEndRunnable(VerticalViewPager pager) {
        this.pager = pager;
    }

    /**
     * The scroll state is set to idle before refreshPages runs.
     */
    public void run() {
        pager.setScrollState(ViewPager.SCROLL_STATE_IDLE);
        pager.refreshPages();
    }
}
