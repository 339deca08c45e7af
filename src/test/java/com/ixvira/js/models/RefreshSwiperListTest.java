/*
 * Exercises RefreshSwiperList paging over a real ListView inside a SwipeRefreshLayout. The
 * listener records each page number asked for and each item clicked, and answer() plays the server
 * by setting page info, adding rows and closing the loading state. The footer is read back from
 * the list and shows the state after each step through its tip and loading panel. The steps must
 * run in order: first refresh, a scroll that loads page 2, the last page, and a refresh that comes
 * back empty.
 */
package com.ixvira.js.models;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvira.js.R;
import com.ixvira.js.views.ObjectListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RefreshSwiperListTest {
    /**
     * Calls are appended as digits, so "121" means pages 1, 2 and 1 were asked for in that order.
     */
    String asked = "", clicked = "";
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ListView list = new ListView(activity);
    SwipeRefreshLayout refresh = new SwipeRefreshLayout(activity);
    RefreshSwiperList swiper;
    View footer;

    /** The footer's tip as shown, "" when hidden. */
    String tip() {
        return footer.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE
                ? ((TextView) footer.findViewById(R.id.tip)).getText().toString() : "";
    }

    boolean loading() {
        return footer.findViewById(R.id.loading_panel).getVisibility() == View.VISIBLE;
    }

    /**
     * Sets page info before adding rows, then closes loading so the spinner and loading panel go
     * away.
     */
    void answer(int page, int total, int rows) {
        swiper.setPageInfo(page, total);
        swiper.addList(new ArrayList<>(Collections.nCopies(rows, "album")));
        swiper.closeLoading();
    }

    void scrollToEnd() {
        list.smoothScrollToPosition(list.getCount() - 1);
        // Idles the main looper for two seconds so the smooth scroll ends and the swiper's scroll
        // handling can ask for the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void pagesThroughTheListWithItsFooter() {
        refresh.addView(list);
        activity.setContentView(refresh);
        swiper = new RefreshSwiperList(activity, refresh, list);
        swiper.setAdapter(new ObjectListAdapter() { // no items yet: the first page fills it
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(activity);
                // Fixed 100-pixel rows give the list a real scroll range once twenty rows are in.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
        });
        swiper.setmRefreshListener(new RefreshSwiperList.RefreshListener() {
            public void getData(int pageNum) { asked += pageNum; }
            public void onItemClick(int position) { clicked += position; }
        });
        // With no rows yet, position 0 of the list's adapter is the footer view the swiper added.
        footer = list.getAdapter().getView(0, null, list);

        swiper.refreshList();
        assertEquals("1", asked);
        assertTrue(refresh.isRefreshing() && loading());
        assertEquals("", tip());
        answer(1, 2, 20);
        assertFalse(refresh.isRefreshing() || loading());
        assertEquals("上拉加载", tip());

        scrollToEnd();
        assertEquals("12", asked);
        assertTrue(loading());
        // This click comes while page 2 is loading.
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        assertEquals("", clicked);  // ignored while loading
        answer(2, 2, 20);
        assertEquals("全部数据加载完", tip());
        // The listener gets the position unchanged: a click at position 3 records "3".
        list.performItemClick(list.getChildAt(0), 3, 3);
        assertEquals("3", clicked);

        scrollToEnd();  // no page left: nothing asked
        assertEquals("12", asked);
        assertEquals("全部数据加载完", tip());

        swiper.refreshList();
        answer(1, 1, 0);  // a refresh that comes back empty clears the list
        assertEquals("121", asked);
        assertEquals(0, swiper.getAdapter().getCount());
        assertEquals("暂无记录", tip());
    }
}
