/*
 * Handles the server reply for the user's own albums on the main thread. A successful reply
 * updates the stored user metadata and saves it through CacheHelper, then sets the adapter's items
 * and page, re-sorting when local albums were loaded. A failed status shows a toast instead.
 * Either way the first-load rule follows: if tab 0 is showing and the own list is empty, the
 * screen switches to hot albums, and then firstLoad is cleared.
 */
package com.ixvira.js.mainpage.activity;

import com.ixvira.js.altas.models.AlbumListResponse;
import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.mb.commons.http.FFResponse;
import com.ixvira.mb.commons.http.HttpSubscriber;
import com.ixvira.mb.commons.utils.CacheHelper;
import com.ixvira.mb.commons.widget.ToastUtils;

import java.util.Collections;
import java.util.List;

  class OwnAlbumsSubscriber extends HttpSubscriber {

    final MainActivity activity;
    OwnAlbumsSubscriber(MainActivity activity) {
      this.activity = activity;
    }

    public void onOwnAlbumsLoaded(FFResponse<AlbumListResponse> response) {
      if (activity.ownAdapter.currentPage == 1) {
        activity.hideLoading();
      }
      activity.ownAlbumsHelper.stopRefreshing();

      if (response.getStatus().equals("success")) {
        AlbumListResponse data = response.getData();
        activity.application.userMeta.setUserId(data.getUserId());
        activity.application.userMeta.setNickname(data.getNick());
        activity.application.userMeta.setAvatarUrl(data.getAvatar());
        activity.application.userMeta.setSid(data.getTip());
        CacheHelper.instance.saveUserMeta(activity.application.userMeta);
        // Own albums are treated as a single page, so totalPage is fixed at 1 whatever the server
        // reports.
        activity.ownAdapter.totalPage = 1;
        activity.ownAdapter.currentPage = response.getData().getPage().getPage();
        List<AlbumModel> albums = data.getPage().getResult();
        
        activity.ownAdapter.setItems(false, albums);
        // local and server albums are mixed, so order them by create time
        if(activity.hasCachedAlbums) {
        	Collections.sort(activity.ownAdapter.getItems(), new CreateTimeComparator(this));
        }
       
        activity.ownAdapter.notifyChanged();
        
      } else {
        ToastUtils.show(this.activity.application, "线上图集出错");
      }
      if (this.activity.currentTab == 0) {
        if ((activity.firstLoad) && (activity.ownAdapter.isEmpty())) {
          activity.selectTab(1);
        }
        activity.updateCreateButtonGravity(activity.ownAdapter.isEmpty());
      }
      activity.firstLoad = false;
    }

	@Override
	public void onCompleted() {
		activity.hideLoading();
	}

	@Override
	public void onError(Throwable throwable) {
		super.onError(throwable);
		if (activity.ownAdapter.currentPage == 1) {
			activity.hideLoading();
		}
		activity.ownAlbumsHelper.stopRefreshing();
		ToastUtils.show(activity.application, "获得图集信息出错");
	}

	@Override
	public void onNext(Object t) {
		onOwnAlbumsLoaded((FFResponse<AlbumListResponse>) t);
	}

    
  }
