/*
 * Lays out PagerAdapter pages one under another, each as tall as the pager times the adapter's
 * getPageWidth for it, and moves between them by scrolling its own content vertically. populate
 * keeps a window of pages around currentItem alive in items, calling instantiateItem and
 * destroyItem between startUpdate and finishUpdate, and onMeasure and onLayout place each child at
 * its page offset. Touch handling starts a drag past the paging slop, scrolls with performDrag,
 * and on release picks a target page. smoothScrollTo animates to that page with a Scroller stepped
 * each frame by settleRunnable, and endScrollRunnable runs when the settle ends. The listener
 * hears selections, scroll offsets and state changes (idle, dragging, settling) as a ViewPager
 * listener would.
 */
package com.ixvira.mb.commons.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A pager whose pages are stacked top to bottom: a vertical drag or fling moves to the page above
 * or below. Pages come from a PagerAdapter, as with ViewPager.
 * 纵向翻页的 ViewPager
 */
public class VerticalViewPager extends ViewGroup {

    /**
     * Pages kept on each side of the current one: usually three pages in memory, more when pages
     * are shorter than the pager.
     */
    private static final int OFFSCREEN_PAGES = 1;
    /**
     * Cap on a settle animation, whatever the distance or velocity.
     */
    private static final int MAX_SETTLE_DURATION = 600; // ms
    /**
     * The dp values are turned into pixels in the constructor by screen density; e.g. at density
     * 2, 25 dp is 50 px.
     */
    private static final int MIN_FLING_DISTANCE = 25; // dp
    /**
     * A release faster than this that has also moved more than MIN_FLING_DISTANCE counts as a
     * fling in targetPage.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dp per second
    /**
     * A settling scroll within this distance of its end is completed, not caught, when a new touch
     * comes down.
     */
    private static final int CLOSE_ENOUGH = 2; // dp
    private static final int INVALID_POINTER = -1;

    /**
     * Keeps items in position order; children are sorted for drawing by the other comparator.
     */
    private static final ItemInfoComparator ITEM_COMPARATOR = new ItemInfoComparator();
    private static final ChildPositionComparator CHILD_COMPARATOR = new ChildPositionComparator();

    /**
     * The pages held in memory, sorted by position.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    /**
     * Children sorted for drawing; populate clears it so getChildDrawingOrder rebuilds it.
     */
    private final ArrayList<View> drawingOrder = new ArrayList<View>();
    PagerAdapter adapter;
    /**
     * Adapter position of the page shown; set by populate and by setCurrentItemInternal.
     */
    int currentItem;
    /**
     * Largest scroll offset, in page heights.
     */
    private float lastOffset;
    /**
     * Page from a saved state restored before any adapter was set; -1 means none is pending.
     */
    private int restoredCurItem = -1;
    private Parcelable restoredAdapterState;
    private ClassLoader restoredClassLoader;

    private final Scroller scroller;
    /**
     * Posted once per animation frame while settling.
     */
    private final Runnable settleRunnable = new SettleRunnable();
    private final Runnable endScrollRunnable = new ScrollEndRunnable(this);
    private PagerDataSetObserver observer;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private AdapterChangeListener adapterChangeListener;
    /**
     * Changed only through setScrollState, which tells the listener only of real changes.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * True only while onMeasure populates, so pages added then do not request another layout.
     */
    private boolean inLayout;
    /**
     * True until the first layout after an adapter is set or the view is attached; while true,
     * page changes only record currentItem and leave the scroll to onLayout.
     */
    private boolean firstLayout = true;
    /**
     * Set when a drag ends: new pages are made only once the page has settled.
     */
    private boolean populatePending;

    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private final int flingDistance;
    private final int closeEnough;
    /**
     * This flag and isUnableToDrag last for one gesture; resetTouch clears both on up or cancel.
     */
    private boolean isBeingDragged;
    private boolean isUnableToDrag;
    /**
     * Last y used for scrolling; it may carry a fraction left over by performDrag.
     */
    private float lastMotionY;
    private float initialMotionX;
    private float initialMotionY;
    /**
     * An id, not an index, since pointer indexes shift as fingers go up and down.
     */
    private int activePointerId = INVALID_POINTER;
    private VelocityTracker velocityTracker;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so that getChildDrawingOrder is consulted when the children are drawn.
        setChildrenDrawingOrderEnabled(true);
        scroller = new Scroller(context, new ScrollInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The paging slop, not the general touch slop, is how far a finger must move before a drag
        // starts.
        touchSlop = configuration.getScaledPagingTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        minimumVelocity = (int) (MIN_FLING_VELOCITY * density);
        flingDistance = (int) (MIN_FLING_DISTANCE * density);
        closeEnough = (int) (CLOSE_ENOUGH * density);
        ViewCompat.setAccessibilityDelegate(this, new PagerAccessibilityDelegate(this));
        // Only an automatic setting is raised to yes; an explicit choice made elsewhere stays.
        if (ViewCompat.getImportantForAccessibility(this) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    /**
     * Replaces the adapter: the old one's pages are destroyed and the pager goes back to page 0
     * (or to the page restored from a saved state).
     */
    public void setAdapter(PagerAdapter newAdapter) {
        // The old pages are destroyed inside one startUpdate/finishUpdate pair, and only non-decor
        // children are removed, so decor views survive an adapter change.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            removeCallbacks(settleRunnable);
            scroller.abortAnimation();
            adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            // Walks from the end so that removing a child does not shift those still to visit.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (!((LayoutParams) getChildAt(i).getLayoutParams()).isDecor) {
                    removeViewAt(i);
                }
            }
            currentItem = 0;
            scrollTo(0, 0);
            setScrollState(ViewPager.SCROLL_STATE_IDLE);
        }
        PagerAdapter oldAdapter = adapter;
        adapter = newAdapter;
        if (adapter != null) {
            // One observer is made on first use and reused for every later adapter.
            if (observer == null) {
                observer = new PagerDataSetObserver(this);
            }
            adapter.registerDataSetObserver(observer);
            populatePending = false;
            firstLayout = true;
            // A saved state restored before any adapter is applied to this first adapter, then
            // forgotten.
            if (restoredCurItem >= 0) {
                adapter.restoreState(restoredAdapterState, restoredClassLoader);
                // Forced, so the page is set even when it equals currentItem.
                setCurrentItemInternal(restoredCurItem, false, true, 0);
                restoredCurItem = -1;
                restoredAdapterState = null;
                restoredClassLoader = null;
            }
            // With firstLayout set, the next layout jumps to currentItem without animation.
            requestLayout();
        }
        if (adapterChangeListener != null && oldAdapter != newAdapter) {
            adapterChangeListener.onAdapterChanged(oldAdapter, newAdapter);
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    void setOnAdapterChangeListener(AdapterChangeListener listener) {
        adapterChangeListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /**
     * Moves to the page, scrolling smoothly once the pager has been laid out.
     */
    public void setCurrentItem(int item) {
        // Cancels any wait left by a drag so that populate runs for this move.
        populatePending = false;
        // Before the first layout the page heights are unknown, so the move cannot animate.
        setCurrentItemInternal(item, !firstLayout, false, 0);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Whether the pages can move up (direction -1) or down (direction 1) from where they are.
     */
    public boolean canScroll(int direction) {
        if (adapter == null) {
            return false;
        }
        int scrollY = getScrollY();
        if (direction < 0) {
            return scrollY > 0;
        }
        // lastOffset is the largest scroll in page heights; e.g. three full pages give 2, so at
        // height 1000 scrolling down is possible while scrollY is below 2000.
        return direction > 0 && scrollY < (int) (clientHeight() * lastOffset);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return canScroll(direction);
    }

    void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(newState);
        }
    }

    /**
     * Makes and drops pages around the current one.
     */
    void refreshPages() {
        populate(currentItem);
    }

    /**
     * The adapter's data changed: pages it no longer holds (POSITION_NONE) are destroyed, moved
     * pages take their new positions, and the pager keeps showing the same page where it can.
     */
    void onDataSetChanged() {
        int count = adapter.getCount();
        // Repopulates anyway when fewer than three pages are held but the adapter has more, or
        // when the current page now lies past the end.
        boolean needPopulate = items.size() < OFFSCREEN_PAGES * 2 + 1 && items.size() < count
                || currentItem >= count;
        int newCurrentItem = currentItem;
        boolean isUpdating = false;
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                it.remove();
                // startUpdate is called at most once, and only if some page is destroyed; it is
                // matched by finishUpdate below.
                if (!isUpdating) {
                    adapter.startUpdate(this);
                    isUpdating = true;
                }
                adapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (currentItem == ii.position) {
                    // The current page is gone: stay at the same index, clamped to the new count;
                    // e.g. current 5 with 4 items left goes to 3, and an empty adapter gives 0.
                    newCurrentItem = Math.max(0, Math.min(currentItem, count - 1));
                }
            } else if (ii.position != newPos) {
                if (ii.position == currentItem) {
                    // The shown page moved, and the pager follows it, e.g. from 2 to 3 after an
                    // insert above it.
                    newCurrentItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (isUpdating) {
            adapter.finishUpdate(this);
        }
        // Positions may have changed, so items is sorted again to keep its order by position.
        Collections.sort(items, ITEM_COMPARATOR);
        if (needPopulate) {
            setCurrentItemInternal(newCurrentItem, false, true, 0);
            requestLayout();
        }
    }

    private void setCurrentItemInternal(int item, boolean smooth, boolean always, int velocity) {
        if (adapter == null) {
            return;
        }
        // Skips a move to the page already shown, unless it is forced or no pages exist yet.
        if (!always && currentItem == item && !items.isEmpty()) {
            return;
        }
        int count = adapter.getCount();
        // Clamps into range; with count 0 this gives 0, the larger of 0 and -1.
        item = Math.max(0, Math.min(item, count - 1));
        // No selection event when staying on the same page or when the adapter is empty.
        boolean dispatchSelected = currentItem != item && count > 0;
        if (firstLayout) {
            // Not laid out yet: the first layout scrolls to the page.
            currentItem = item;
            if (dispatchSelected && onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(item);
            }
            requestLayout();
        } else {
            // Pages are made around the target first, so the scroll lands on a page that exists.
            populate(item);
            scrollToItem(item, smooth, velocity, dispatchSelected);
        }
    }

    private void scrollToItem(int item, boolean smooth, int velocity, boolean dispatchSelected) {
        int destY = itemTop(item);
        // For a smooth move the listener hears the selection as the animation starts; for a jump
        // it hears it before the scroll.
        if (smooth) {
            smoothScrollTo(destY, velocity);
            if (dispatchSelected && onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(item);
            }
        } else {
            if (dispatchSelected && onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(item);
            }
            // Any running settle is ended first, so that a later frame of it does not undo the
            // jump.
            completeScroll(false);
            scrollTo(0, destY);
        }
    }

    /**
     * The scroll position that shows the page at the top.
     */
    private int itemTop(int item) {
        // Sums the page heights before the item, capped at lastOffset so the scroll never passes
        // the last page; e.g. four pages of 0.5: item 3 gives min(1.5, 1) = 1 page height.
        float offset = 0;
        for (int i = 0; i < item; i++) {
            offset += adapter.getPageWidth(i);
        }
        return (int) (clientHeight() * Math.min(offset, lastOffset));
    }

    private int clientHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void smoothScrollTo(int y, int velocity) {
        // A frame already posted is dropped, so only one animation drives the scroll.
        removeCallbacks(settleRunnable);
        int startY = getScrollY();
        int dy = y - startY;
        // Already at the destination: end at once, as when a settle finishes.
        if (dy == 0) {
            scroller.forceFinished(true);
            populatePending = false;
            endScrollRunnable.run();
            return;
        }
        // At least 1, so a pager not yet measured does not divide by zero.
        int height = Math.max(1, clientHeight());
        velocity = Math.abs(velocity);
        int duration;
        if (velocity > 0) {
            // With a velocity the time is four times distance over speed; e.g. 600 px at 3000 px/s
            // gives 4 * 200 = 800 ms, cut to 600.
            duration = 4 * Math.round(1000f * Math.abs(dy) / velocity);
        } else {
            // Without one it grows with the distance in page heights: half a page takes 300 ms,
            // one page 400 ms.
            duration = (int) ((Math.abs(dy) / (float) height + 1) * 200);
        }
        scroller.startScroll(0, startY, 0, dy, Math.min(duration, MAX_SETTLE_DURATION));
        setScrollState(ViewPager.SCROLL_STATE_SETTLING);
        ViewCompat.postOnAnimation(this, settleRunnable);
    }

    /**
     * One frame of a settling scroll; the last one hands over to the end of scroll.
     */
    void settle() {
        // A frame that arrives after the settle has ended or been caught by a drag does nothing.
        if (scrollState != ViewPager.SCROLL_STATE_SETTLING) {
            return;
        }
        // computeScrollOffset returns false once the animation is over, which falls through to
        // completeScroll.
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrY() != getScrollY()) {
                scrollTo(0, scroller.getCurrY());
            }
            // Another frame is posted until the scroller is done.
            if (!scroller.isFinished()) {
                ViewCompat.postOnAnimation(this, settleRunnable);
                return;
            }
        }
        completeScroll(true);
    }

    /**
     * Ends a settling scroll at its destination; the pages are refreshed now or on the next frame.
     */
    private void completeScroll(boolean postEvents) {
        // Only a settling scroll needs ending; in any other state this only clears populatePending
        // and a pending end of scroll.
        boolean needPopulate = scrollState == ViewPager.SCROLL_STATE_SETTLING;
        if (needPopulate) {
            removeCallbacks(settleRunnable);
            scroller.abortAnimation();
            // Jumps to where the aborted animation stands, which after abortAnimation is its end.
            if (getScrollY() != scroller.getCurrY()) {
                scrollTo(0, scroller.getCurrY());
            }
        }
        populatePending = false;
        removeCallbacks(endScrollRunnable);
        if (needPopulate) {
            // When called from a frame the end of scroll is posted to the next frame; otherwise it
            // runs now.
            if (postEvents) {
                ViewCompat.postOnAnimation(this, endScrollRunnable);
            } else {
                endScrollRunnable.run();
            }
        }
    }

    /**
     * Keeps the pages from (current - OFFSCREEN_PAGES) to (current + OFFSCREEN_PAGES), plus any
     * further ones shown at once when pages are shorter than the pager, and destroys the rest.
     */
    private void populate(int newCurrentItem) {
        currentItem = newCurrentItem;
        // Waits for the settle after a drag, and for the window (and any restored state).
        if (adapter == null || populatePending || getWindowToken() == null) {
            return;
        }
        adapter.startUpdate(this);
        int count = adapter.getCount();
        // offsets[i] is the top of page i in page heights; e.g. widths 1, 0.5 and 0.5 give 0, 1,
        // 1.5 and 2.
        float[] offsets = new float[count + 1];
        for (int i = 0; i < count; i++) {
            offsets[i + 1] = offsets[i] + adapter.getPageWidth(i);
        }
        // The largest scroll puts the end of the last page at the bottom of the view: the total
        // minus one page, never below 0.
        lastOffset = Math.max(0, offsets[count] - 1);
        int start = Math.max(0, currentItem - OFFSCREEN_PAGES);
        int end = Math.min(count - 1, currentItem + OFFSCREEN_PAGES);
        // Widens the window while the next page starts less than one pager height below the page
        // after the current one, so all short pages in view are made; e.g. current 0 with widths
        // 1, 0.3, 0.3, 0.3: end goes from 1 to 3, since the offsets 1.3 and 1.6 are below 2.
        while (end + 1 < count && offsets[end + 1] < offsets[Math.min(currentItem + 1, count)] + 1) {
            end++;
        }
        // Pages outside the window are destroyed first, then the missing ones are made.
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = adapter.instantiateItem(this, pos);
                // New pages are appended at the end, so the list is sorted again below.
                items.add(ii);
            }
        }
        Collections.sort(items, ITEM_COMPARATOR);
        // Every held page gets its top and height from the current adapter widths, pages made
        // earlier included.
        for (ItemInfo ii : items) {
            ii.offset = offsets[ii.position];
            ii.heightFactor = offsets[ii.position + 1] - offsets[ii.position];
        }
        ItemInfo current = infoForPosition(currentItem);
        if (current != null) {
            adapter.setPrimaryItem(this, currentItem, current.object);
        }
        adapter.finishUpdate(this);
        // Copies position and height into each page's LayoutParams, which onMeasure reads;
        // children the adapter does not claim keep their old values.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            ItemInfo ii = lp.isDecor ? null : infoForChild(child);
            if (ii != null) {
                lp.position = ii.position;
                lp.heightFactor = ii.heightFactor;
            }
        }
        // The children may have changed, so drawing order is rebuilt at the next draw.
        drawingOrder.clear();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    /**
     * The held page whose top is at or above the top of the view.
     */
    private ItemInfo infoForScrollPosition() {
        int height = clientHeight();
        int scrollY = getScrollY();
        // Starts from the first held page, so a scroll above every held page still returns it; the
        // callers first make sure items is not empty.
        ItemInfo found = items.get(0);
        for (ItemInfo ii : items) {
            if (scrollY < (int) (height * ii.offset)) {
                break;
            }
            found = ii;
        }
        return found;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Decor views stay put over the moving pages.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                // Moving decor children by the same amount as the scroll keeps them fixed on
                // screen.
                child.offsetTopAndBottom(t - oldt);
            }
        }
        int height = clientHeight();
        if (onPageChangeListener == null || items.isEmpty() || height <= 0) {
            return;
        }
        ItemInfo ii = infoForScrollPosition();
        // The fraction of the found page scrolled past its top; e.g. height 1000, page offset 1,
        // factor 1 and scroll 1250 give page 1 with 0.25 and 250 px.
        float offset = (t - (int) (height * ii.offset)) / (height * ii.heightFactor);
        onPageChangeListener.onPageScrolled(ii.position, offset, (int) (offset * height));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (inLayout) {
            // Pages made while measuring are measured right after, with no new layout pass.
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers; the pager has no content size of its own.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = clientHeight();
        inLayout = true;
        // Pages are made here, before the children are measured, so new pages are measured in this
        // same pass.
        refreshPages();
        inLayout = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A page is the pager's height times its factor, e.g. 0.5 of 1000 px is 500; decor
            // views and children with no factor get the full height.
            int childHeight = lp.isDecor || lp.heightFactor <= 0 ? height : (int) (height * lp.heightFactor);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh && !firstLayout && adapter != null) {
            // After a height change the old scroll points into the wrong place, so any settle
            // stops and the view jumps to the current page's new top.
            completeScroll(false);
            scrollTo(0, itemTop(currentItem));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = clientHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = ((LayoutParams) child.getLayoutParams()).isDecor ? null : infoForChild(child);
            // A page sits at its offset; anything else covers the visible area.
            int top = getPaddingTop() + (ii != null ? (int) (height * ii.offset) : getScrollY());
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
        // The first layout jumps to currentItem without animation or selection event, since page
        // heights are only now known.
        if (firstLayout && adapter != null) {
            scrollToItem(currentItem, false, 0, false);
        }
        firstLayout = false;
    }

    /**
     * Pages draw in position order and decor views on top of them (ChildPositionComparator).
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Rebuilds the sorted list when the child count changed or a listed child was removed.
        if (drawingOrder.size() != childCount || indexOfChild(drawingOrder.get(i)) < 0) {
            drawingOrder.clear();
            for (int c = 0; c < childCount; c++) {
                drawingOrder.add(getChildAt(c));
            }
            Collections.sort(drawingOrder, CHILD_COMPARATOR);
        }
        return indexOfChild(drawingOrder.get(i));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After reattaching, the pager waits for a new layout before it scrolls to the current
        // page again.
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending frames are dropped so that none run against a detached view.
        removeCallbacks(endScrollRunnable);
        removeCallbacks(settleRunnable);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The gesture is over: the state is reset and the touch is left to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        // For later events, a decision already taken in this gesture stands.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                isUnableToDrag = false;
                // Brings the scroller up to date, so the remaining distance checked below is
                // current.
                scroller.computeScrollOffset();
                if (scrollState == ViewPager.SCROLL_STATE_SETTLING
                        && Math.abs(scroller.getFinalY() - scroller.getCurrY()) > closeEnough) {
                    // The finger catches the settling page where it is.
                    removeCallbacks(settleRunnable);
                    removeCallbacks(endScrollRunnable);
                    scroller.abortAnimation();
                    populatePending = false;
                    refreshPages();
                    startDrag();
                } else {
                    // Otherwise a nearly finished settle is completed at once, and the touch goes
                    // on to the children.
                    completeScroll(false);
                    isBeingDragged = false;
                    if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                        // The last drag's release was taken by a touch listener.
                        setScrollState(ViewPager.SCROLL_STATE_IDLE);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dy = y - lastMotionY;
                if (dy != 0 && childCanScroll(this, false, (int) dy, (int) x, (int) y)) {
                    // A child that scrolls this way keeps the gesture.
                    lastMotionY = y;
                    isUnableToDrag = true;
                    return false;
                }
                float ady = Math.abs(y - initialMotionY);
                float adx = Math.abs(x - initialMotionX);
                // A drag needs the slop passed vertically and a mostly vertical move, with the
                // vertical distance more than twice the horizontal.
                if (ady > touchSlop && ady * 0.5f > adx) {
                    startDrag();
                    // Scrolling starts from the slop boundary, not from the touch point, so the
                    // page does not jump by the slop; e.g. down from 100 with slop 16 starts at
                    // 116.
                    lastMotionY = y > initialMotionY ? initialMotionY + touchSlop : initialMotionY - touchSlop;
                } else if (adx > touchSlop) {
                    // A mostly sideways move past the slop gives up the gesture for the rest of
                    // it.
                    isUnableToDrag = true;
                }
                if (isBeingDragged) {
                    performDrag(y);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        // Every event seen here is added to the velocity tracker, so a fling after interception
        // has its full history.
        trackVelocity(ev);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages there is nothing to drag, and the touch is not consumed.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float y = ev.getY(index);
                if (!isBeingDragged) {
                    float ady = Math.abs(y - initialMotionY);
                    // Looser than the test in onInterceptTouchEvent: the vertical distance only
                    // has to exceed the horizontal one.
                    if (ady > touchSlop && ady > Math.abs(ev.getX(index) - initialMotionX)) {
                        startDrag();
                        lastMotionY = y > initialMotionY ? initialMotionY + touchSlop : initialMotionY - touchSlop;
                    }
                }
                if (isBeingDragged) {
                    performDrag(y);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isBeingDragged && !items.isEmpty()) {
                    // Velocity in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) velocityTracker.getYVelocity(activePointerId);
                    int index = ev.findPointerIndex(activePointerId);
                    // If the followed finger is not in this event, the last known y is used.
                    float y = index < 0 ? lastMotionY : ev.getY(index);
                    // Pages are neither made nor dropped until the settle ends.
                    populatePending = true;
                    setCurrentItemInternal(targetPage(velocity, (int) (y - initialMotionY)), true, true, velocity);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    // A cancelled drag goes back to the current page.
                    scrollToItem(currentItem, true, 0, false);
                }
                resetTouch();
                break;
            // The new finger takes over, scrolling from where it touched.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                lastMotionY = ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return true;
    }

    /**
     * The page a released drag settles on: a fast enough fling goes on in its own direction,
     * otherwise the page showing more than half wins.
     */
    private int targetPage(int velocity, int totalDelta) {
        ItemInfo ii = infoForScrollPosition();
        int height = clientHeight();
        // How far the page at the top has scrolled past its own top, as a fraction of its height;
        // 0 before the pager has a height.
        float pageOffset = height <= 0 ? 0
                : (getScrollY() - (int) (height * ii.offset)) / (height * ii.heightFactor);
        int target;
        // A fling needs both the distance and the speed threshold; e.g. released with page 2
        // scrolled 0.3, an upward fling goes to 3 and a downward one to 2.
        if (Math.abs(totalDelta) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            // A downward fling (positive velocity) shows the page above.
            target = velocity > 0 ? ii.position : ii.position + 1;
        } else {
            // Otherwise the nearest page wins; e.g. page 2 scrolled 0.6 rounds to 3, and 0.4 stays
            // on 2.
            target = Math.round(ii.position + pageOffset);
        }
        // The target is kept within the pages held.
        return Math.max(items.get(0).position, Math.min(target, items.get(items.size() - 1).position));
    }

    private void startDrag() {
        isBeingDragged = true;
        if (getParent() != null) {
            // Stops the parents from taking the gesture once the pager has it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
    }

    /**
     * Scrolls by the finger's move, within the pages held.
     */
    private void performDrag(float y) {
        if (items.isEmpty()) {
            return;
        }
        // A finger moving up (y falls) gives a positive delta and scrolls on to later pages.
        float deltaY = lastMotionY - y;
        lastMotionY = y;
        int height = clientHeight();
        // The scroll is bounded by the first held page's top and the last held page's top (capped
        // at lastOffset), so a drag cannot reach a page not made.
        float top = height * items.get(0).offset;
        float bottom = height * Math.min(items.get(items.size() - 1).offset, lastOffset);
        float scrollY = Math.max(top, Math.min(getScrollY() + deltaY, bottom));
        // The fraction lost to the int scroll is kept for the next move.
        lastMotionY += scrollY - (int) scrollY;
        scrollTo(0, (int) scrollY);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            // When the followed finger lifts, the other of the first two takes over; the velocity
            // history belongs to the old finger and is cleared.
            int newIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = ev.getY(newIndex);
            activePointerId = ev.getPointerId(newIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        // Obtained on first use and recycled in resetTouch.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetTouch() {
        isBeingDragged = false;
        isUnableToDrag = false;
        activePointerId = INVALID_POINTER;
        if (velocityTracker != null) {
            // The tracker goes back to its pool, and a new one is obtained at the next event.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Whether a child under (x, y) can itself scroll by dy.
     */
    private boolean childCanScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int sx = v.getScrollX();
            int sy = v.getScrollY();
            // Children are checked from the last added back to the first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // x and y are in v's coordinates; adding v's scroll and subtracting the child's
                // left and top turns them into the child's coordinates.
                if (x + sx >= child.getLeft() && x + sx < child.getRight()
                        && y + sy >= child.getTop() && y + sy < child.getBottom()
                        && childCanScroll(child, true, dy, x + sx - child.getLeft(), y + sy - child.getTop())) {
                    return true;
                }
            }
        }
        // The pager itself is skipped, since the first call passes checkV false; a finger moving
        // down (dy > 0) asks whether the view can scroll up (-dy).
        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.position = currentItem;
        if (adapter != null) {
            ss.adapterState = adapter.saveState();
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (adapter != null) {
            adapter.restoreState(ss.adapterState, ss.loader);
            // Forced, so the saved page is set even when it equals currentItem.
            setCurrentItemInternal(ss.position, false, true, 0);
        } else {
            // Kept for the adapter set later.
            restoredCurItem = ss.position;
            restoredAdapterState = ss.adapterState;
            restoredClassLoader = ss.loader;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children fill the pager by default; onMeasure gives them their real size.
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params of another type are not converted: the child gets defaults, and any size in them
        // is lost.
        return generateDefaultLayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other param types makes addView replace them through generateLayoutParams.
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Layout parameters of the pager's children.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * A decor view is no page: it stays over the visible area while the pages move.
         */
        public boolean isDecor;
        /**
         * Adapter position of the page this child shows.
         */
        public int position;
        /**
         * Share of the pager's height the page takes (the adapter's page width).
         */
        float heightFactor;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * The current page and the adapter's own state.
     */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());
        int position;
        Parcelable adapterState;
        ClassLoader loader;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            // Without a loader, the class's own loader is used to read the adapter's state.
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            position = in.readInt();
            adapterState = in.readParcelable(loader);
            this.loader = loader;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
            // Written in the order the Parcel constructor reads: position, then the adapter's
            // state; the loader is not written.
            out.writeParcelable(adapterState, flags);
        }
    }

    /**
     * One frame of a settling scroll, posted by smoothScrollTo and then again through settle until
     * the scroller finishes.
     */
    private class SettleRunnable implements Runnable {
        public void run() {
            settle();
        }
    }
}
