package com.ixvira.mb.commons.widget;

import android.view.View;

import java.util.Comparator;

/**
 * Keeps child views of a VerticalViewPager in order based on their logical position and decor status.
 * 使用逻辑position和装饰器来维护VerticalViewPager的child views
 */
class ChildPositionComparator implements Comparator<View> {

    /**
     * Every child must carry VerticalViewPager.LayoutParams, or the cast throws. Non-decor views
     * sort before decor views, and views of the same kind sort by ascending position.
     */
    public int compareViews(View lhs, View rhs) {
        VerticalViewPager.LayoutParams lp = (VerticalViewPager.LayoutParams) lhs.getLayoutParams();
        VerticalViewPager.LayoutParams rlp = (VerticalViewPager.LayoutParams) rhs.getLayoutParams();
        if (lp.isDecor != rlp.isDecor) {
            return lp.isDecor ? 1 : -1;
        }
        return lp.position - rlp.position;
    }

    @Override
    public int compare(View o1, View o2) {
        return compareViews(o1,o2);
    }
}
