/*
 * Forwards adapter data notifications to the pager.
 */
package com.ixvira.mb.commons.widget;

import android.database.DataSetObserver;

class PagerDataSetObserver extends DataSetObserver {

    final VerticalViewPager pager;

    PagerDataSetObserver(VerticalViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        pager.onDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        // An invalidated data set is handled the same way as a change.
        pager.onDataSetChanged();
    }
}
