/*
 * Pull-to-refresh and paging for a RecyclerView. The Builder collects the list, an adapter, an
 * optional SwipeRefreshLayout and any header or footer views, and build wires them together. The
 * adapter keeps currentPage and totalPage. A scroll listener increases currentPage and calls the
 * adapter's loadMore, and a pull calls loadData, which goes back to page 1. The loadingMore flag
 * and the refresh spinner keep two loads from overlapping until the caller ends the load with
 * stopRefreshing. RecyclerAdapter puts headers first and footers last and gives each one its own
 * view type.
 */
package com.ixvira.mb.commons.widget.recycler;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh and paging for a RecyclerView. A pull or setRefreshing(true) reloads from page
 * 1; reaching the last row while currentPage < totalPage asks for the next page. The caller ends
 * each load with stopRefreshing.
 */
public class RefreshHelper {

    private final RecyclerView recyclerView;

    private final RecyclerAdapter adapter;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Set while a next page is on its way, so one page is asked for only once.
     */
    private boolean loadingMore;

    /**
     * The adapter must have all its headers and footers before this, because setAdapter makes the
     * list start counting rows.
     */
    private RefreshHelper(Builder builder) {
        recyclerView = builder.recyclerView;
        adapter = builder.adapter;
        refreshLayout = builder.refreshLayout;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Runs on every scroll step, so the guards in loadMoreIfLast stop it from asking
                // for the same page again.
                loadMoreIfLast();
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull reloads from page 1 through loadData, the same as
                    // setRefreshing(true).
                    adapter.loadData();
                }
            });
        }
    }

    private void loadMoreIfLast() {
        // No next page is asked for while one is on its way, once the last page has been reached,
        // or while a refresh is showing.
        if (loadingMore || adapter.currentPage >= adapter.totalPage
                || (refreshLayout != null && refreshLayout.isRefreshing())) {
            return;
        }
        // The list must have a LinearLayoutManager or a subclass of it, such as GridLayoutManager;
        // other layout managers fail this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Positions count headers and footers. With 2 headers, 10 items and 1 footer there are 13
        // rows, so this fires when row 12, the footer, comes into view.
        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            loadingMore = true;
            // The page is increased first, so loadMore reads the number of the page it should
            // fetch.
            adapter.currentPage++;
            adapter.loadMore();
        }
    }

    /**
     * With a refresh layout this allows or stops the pull; a list without one loads its data.
     */
    public void setEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        } else if (enabled) {
            adapter.loadData();
        }
    }

    /**
     * true shows the spinner (when there is a refresh layout) and reloads from page 1, unless a
     * refresh is on its way already.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            stopRefreshing();
            return;
        }
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                return;
            }
            refreshLayout.setRefreshing(true);
        }
        adapter.loadData();
    }

    public void stopRefreshing() {
        // Clearing the flag lets the next scroll to the end ask for another page. It is cleared on
        // every stop, so it also ends a page load that failed.
        loadingMore = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public static class Builder {

        private final RecyclerView recyclerView;

        private final RecyclerAdapter adapter;

        private SwipeRefreshLayout refreshLayout;

        public Builder(RecyclerView recyclerView, RecyclerAdapter adapter) {
            this.recyclerView = recyclerView;
            this.adapter = adapter;
        }

        public Builder setRefreshLayout(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
            return this;
        }

        /**
         * Headers go straight into the adapter's list, in the order they are added, and each one
         * gets the view type TYPE_HEADER plus its index.
         */
        public Builder addHeader(View view) {
            adapter.headers.add(view);
            return this;
        }

        public Builder addFooter(View view) {
            adapter.footers.add(view);
            return this;
        }

        public RefreshHelper build() {
            return new RefreshHelper(this);
        }
    }

    /**
     * Rows: the header views, then the items, then the footer views. Pages count from 1.
     */
    public static abstract class RecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

        /**
         * Header i has view type 1000+i and footer j has view type 2000+j, while items keep the
         * base type. This holds only while there are fewer than 1000 headers and items use types
         * below 1000.
         */
        private static final int TYPE_HEADER = 1000;
        private static final int TYPE_FOOTER = 2000;

        public int currentPage = 1;

        /**
         * The caller sets this after each load. While it stays at 1, loadMoreIfLast never asks for
         * a second page.
         */
        public int totalPage = 1;

        final List<View> headers = new ArrayList<View>();

        final List<View> footers = new ArrayList<View>();

        public RecyclerAdapter(LayoutInflater inflater, int layoutId) {
            super(inflater, layoutId);
        }

        /**
         * Neither this nor setItems notifies the adapter; the caller calls notifyChanged once the
         * items are in.
         */
        public void appendItems(List<T> items) {
            data.addAll(items);
        }

        /**
         * clear false keeps the items already there and adds these after them.
         */
        public void setItems(boolean clear, List<T> items) {
            if (clear) {
                data.clear();
            }
            data.addAll(items);
        }

        public List<T> getItems() {
            return data;
        }

        public void notifyChanged() {
            notifyDataSetChanged();
        }

        public boolean isEmpty() {
            // Counts only the items, not the header and footer rows.
            return super.getItemCount() == 0;
        }

        /**
         * A refresh: back to page 1 with an empty list, then loadMore asks for that page.
         */
        public void loadData() {
            currentPage = 1;
            // The list is cleared in place, so if it came from setData, the caller's list is
            // emptied too.
            data.clear();
            notifyChanged();
            loadMore();
        }

        /**
         * Asks for page currentPage.
         */
        public void loadMore() {
        }

        @Override
        public int getItemCount() {
            return headers.size() + super.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER + position;
            }
            // Example with 2 headers and 3 items: position 5 gives footer 0 and type 2000, while
            // position 3 gives -2 and takes the item type.
            int footer = position - headers.size() - super.getItemCount();
            return footer >= 0 ? TYPE_FOOTER + footer : super.getItemViewType(position);
        }

        @Override
        public RecyclerHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            // Footers are checked first, because every footer type is also 1000 or more.
            if (viewType >= TYPE_FOOTER) {
                // The footer's own View is used as the row, without inflating anything.
                return new FixedHolder<T>(footers.get(viewType - TYPE_FOOTER));
            }
            if (viewType >= TYPE_HEADER) {
                return new FixedHolder<T>(headers.get(viewType - TYPE_HEADER));
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerHolder<T> holder, int position) {
            // Turns a row position into an index in the list: header rows give a negative index
            // and footer rows give an index past the end, so neither is bound.
            int index = position - headers.size();
            if (index >= 0 && index < super.getItemCount()) {
                // The index is passed on, so getItem(index) reads the list without the header
                // offset.
                super.onBindViewHolder(holder, index);
            }
        }
    }

    /**
     * A header or footer row: its view is given as it is and binds nothing.
     */
    static class FixedHolder<T> extends RecyclerHolder<T> {

        FixedHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews() {
        }

        @Override
        public void bindData(Object data) {
        }
    }
}
