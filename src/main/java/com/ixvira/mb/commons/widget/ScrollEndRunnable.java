package com.ixvira.mb.commons.widget;

class ScrollEndRunnable implements Runnable {

    final VerticalViewPager pager;

    ScrollEndRunnable(VerticalViewPager pager) {
        this.pager = pager;
    }

    /**
     * The scroll state is set to 0 before refreshPages runs.
     */
    public void run() {
        pager.setScrollState(0);
        pager.refreshPages();
    }
}
