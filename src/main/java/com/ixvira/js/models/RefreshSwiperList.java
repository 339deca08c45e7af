/*
 * Turns a SwipeRefreshLayout and a ListView into a paged list. A pull-to-refresh, or a scroll that
 * stops near the bottom, calls doHandler, which asks the RefreshListener for the next page number.
 * The page and totalPage fields are set from outside through setPageInfo and are read by
 * doHandler, closeLoading and the scroll check. The adapter must be set with setAdapter before
 * addList, delAll or a fresh setPageInfo, because those calls use it without a null check.
 */
package com.ixvira.js.models;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvira.js.helpers.RefreshUtils;
import com.ixvira.js.views.LoadingView;
import com.ixvira.js.views.ObjectListAdapter;

import java.util.List;

public class RefreshSwiperList {
    private ListView mListView;
    Activity mActivity;
    private ObjectListAdapter mAdapter;
    private LoadingView loadingFooterView;

    SwipeRefreshLayout mRefreshView;
    final int PAGE_SIZE = 20;
    boolean isLoading = false;
    int page = 0;
    int totalPage = 1;
    public boolean isFresh;
    /**
     * Set by onScroll and read when scrolling goes idle. It marks that the last visible row is
     * within nextNum rows of the end.
     */
    boolean isNext = false;
    int nextNum = 2;//分页临界数据，在此数据时向下翻页
    RefreshListener mRefreshListener; //分页列表回调作用
    String noRecordString = "暂无记录";
    String allDownString = "全部数据加载完";

    public RefreshSwiperList(Activity mActivity,SwipeRefreshLayout mRefreshView, ListView mListView,
                             int padding) {
        this.mActivity = mActivity;
        this.mRefreshView =  mRefreshView;
        this.mListView = mListView;
        this.loadingFooterView = new LoadingView(mActivity, this.mListView);
        initList();
    }
    public RefreshSwiperList(Activity mActivity,SwipeRefreshLayout mRefreshView, ListView mListView) {
        this.mActivity = mActivity;
        this.mRefreshView =  mRefreshView;
        this.mListView = mListView;
        this.loadingFooterView = new LoadingView(mActivity, this.mListView);
        initList();
    }

    private void initList() {
        //下拉刷新配置
        RefreshUtils.setRefreshColors(mRefreshView);
        // Pull-to-refresh starts disabled. onScroll enables it the first time the first item is at
        // the top, and no shown code disables it again.
        mRefreshView.setEnabled(false);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doHandler(true);
            }
        });

        //加载更多
        if(this.mListView.getFooterViewsCount() == 0){
            this.mListView.addFooterView(loadingFooterView.getRootView(),null,false);
        }
        this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isNext) {
                    doHandler(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(firstVisibleItem==0){
                    if(!mRefreshView.isEnabled()){
                        mRefreshView.setEnabled(true);
                    }
                }
                // isNext is recomputed only while totalPage is at least page. Otherwise it keeps
                // its last value.
                if(totalPage>= page){
                    //不是最后一页
                    if(totalItemCount>0 && firstVisibleItem>0 && firstVisibleItem+visibleItemCount>totalItemCount-nextNum){
                        isNext=true;
                    } else {
                        isNext=false;
                    }
                }
            }
        });
    }

    final void doItemClick(int position){
        this.mRefreshListener.onItemClick(position);
    }

    public void addList(List itemList) {
        this.mAdapter.addAll(itemList);
        // A fresh load jumps back to the first row after the new items are added.
        if (this.isFresh){
            this.mListView.setSelection(0);
        }
    }

    public void closeLoading() {
        isLoading = false;
        loadingFooterView.hide();
        mRefreshView.setRefreshing(false);
        // The footer tip is chosen in this order: no items shows noRecordString, the last page
        // shows allDownString (or an empty tip when that string is empty), and any other case
        // shows a pull-up hint.
        if (mAdapter==null || mAdapter.getCount() < 1) {
            loadingFooterView.setTip(noRecordString);
        } else if (page == totalPage) {
            if (!TextUtils.isEmpty(allDownString)) {
                loadingFooterView.setTip(allDownString);
            }else{
                loadingFooterView.setTip("");
            }
        } else {
            loadingFooterView.setTip("上拉加载");
        }
    }

    /**
     * Paging is reset to page 0 of 1, so the next doHandler requests page 1.
     */
    public void delAll() {
        page = 0;
        totalPage = 1;
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * isLoading blocks overlapping requests. A refresh resets page to 0 so page 1 is requested.
     * With page 3 of 3, nextPage 4 exceeds totalPage and loading just closes without calling the
     * listener.
     */
    public void doHandler(boolean bFresh) {
        if (!isLoading) {
            if (bFresh) {
                page = 0;
            }
            int nextPage = page + 1;
            if (nextPage > totalPage) {
                loadingFooterView.hideLoading();
                closeLoading();
                return;
            }
            loadingFooterView.show();
            // isFresh is kept so that setPageInfo clears old rows and addList scrolls to the top
            // for this response.
            isFresh = bFresh;
            isLoading = true;
            if (mRefreshListener != null) {
                mRefreshListener.getData(nextPage);
            }
        }
    }

    public ObjectListAdapter getAdapter() {
        return mAdapter;
    }

    public String getAllDownString() {
        return allDownString;
    }

    public int getNextNum() {
        return nextNum;
    }

    public String getNoRecordString() {
        return noRecordString;
    }

    public RefreshListener getmRefreshListener() {
        return mRefreshListener;
    }

    public void refreshList() {
        this.mRefreshView.setRefreshing(true);
        this.doHandler(true);
    }

    public void setAdapter(ObjectListAdapter mAdapter) {
        this.mAdapter = mAdapter;
        this.mListView.setAdapter(mAdapter);
    }

    public void setAllDownString(String allDownString) {
        this.allDownString = allDownString;
    }

    public void setNextNum(int nextNum) {
        this.nextNum = nextNum;
    }

    public void setNoRecordString(String noRecordString) {
        this.noRecordString = noRecordString;
    }

    /**
     * Example: after a refresh, setPageInfo(1, 5) clears the adapter so that the next addList
     * replaces the rows instead of appending to them.
     */
    public void setPageInfo(int pageNum, int totalPageNum) {
        page = pageNum;
        totalPage = totalPageNum;
        // A page past the last one hides the footer's loading indicator.
        if (page > totalPage) {
            loadingFooterView.hideLoading();
        }
        if (isFresh) {
            mAdapter.clear();
        }
    }

    public void setmRefreshListener(RefreshListener mRefreshListener) {
        this.mRefreshListener = mRefreshListener;
        // Each call replaces the item click listener. Taps made while a page is loading are
        // ignored.
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!isLoading) {
                    doItemClick(position);
                }
            }
        });
    }

    public interface RefreshListener{
        public void getData(int pageNum);
        public void onItemClick(int position);
    }
}
