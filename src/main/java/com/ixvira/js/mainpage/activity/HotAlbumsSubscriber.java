/*
 * Receives one page of hot albums on the main thread and folds it into the hot adapter. A
 * successful response overwrites the adapter's page counters and appends its albums; a failed
 * status or an error shows a toast instead. Both paths stop the refresh indicator. They hide the
 * loading dialog only on page 1, matching loadHotAlbums, which shows it only for page 1.
 */
package com.ixvira.js.mainpage.activity;

import com.ixvira.js.altas.models.AlbumListResponse;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.mb.commons.http.FFResponse;
import com.ixvira.mb.commons.http.HttpSubscriber;
import com.ixvira.mb.commons.widget.ToastUtils;

import java.util.List;

 class HotAlbumsSubscriber extends HttpSubscriber {

    final MainActivity activity;

    HotAlbumsSubscriber(MainActivity activity) {
      this.activity = activity;
    }

    public void onHotAlbumsLoaded(FFResponse<AlbumListResponse> response) {
      activity.hotAlbumsHelper.stopRefreshing();
      if (activity.hotAdapter.currentPage == 1) {
        activity.hideLoading();
      }
      if (response.getStatus().equals("success")) {
        List<AlbumModel> albums = response.data.getPage().getResult();
        activity.hotAdapter.totalPage =  response.data.getPage().getTotalPage();
        activity.hotAdapter.currentPage =  response.data.getPage().getPage();
        activity.hotAdapter.appendItems(albums);
        activity.hotAdapter.notifyChanged();
      } else {
        ToastUtils.show(this.activity.application, "热点图集出错");
      }
      // The create button is repositioned only while the hot tab is the one on screen.
      if (this.activity.currentTab == 1) {
        activity.updateCreateButtonGravity(activity.hotAdapter.isEmpty());
      }
    }

	@Override
	public void onError(Throwable throwable) {
		super.onError(throwable);
		if (activity.hotAdapter.currentPage == 1) {
			activity.hideLoading();
		}
		activity.hotAlbumsHelper.stopRefreshing();
		ToastUtils.show(activity.application, "获得热点图集信息出错");
	}

	@Override
	public void onNext(Object t) {
		onHotAlbumsLoaded((FFResponse<AlbumListResponse>) t);
	}

    
  }
