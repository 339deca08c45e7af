/*
 * Sets the swipe-refresh spinner to cycle through five colors: the app's primary color first, then
 * four stock holo colors.
 */
package com.ixvira.js.helpers;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ixvira.js.R;

public class RefreshUtils {
    public static void setRefreshColors(SwipeRefreshLayout refreshLayout){
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);
    }
}
