/*
 * Handles an album response for AlbumDetailBaseActivity: it hides the loading indicator, then
 * either stores the album and reports it loaded at the saved position, or shows an error toast and
 * finishes the activity.
 */
package com.ixvira.js.altas.activity;

import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.mb.commons.http.FFResponse;
import com.ixvira.mb.commons.http.HttpSubscriber;
import com.ixvira.mb.commons.widget.ToastUtils;

class AlbumInfoSubscriber extends HttpSubscriber {

    final int position;
    final AlbumDetailBaseActivity activity;

    AlbumInfoSubscriber(AlbumDetailBaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onNext(Object o) {
        handleAlbumResponse((FFResponse<AlbumModel>) o);
    }

    public void handleAlbumResponse(FFResponse<AlbumModel> response) {
        activity.hideLoading();
        // Only the exact status "success" takes the load path, and a null status throws here.
        if (response.getStatus().equals("success")) {
            activity.album = response.data;
            activity.onAlbumLoaded(position);
        } else {
            ToastUtils.show(activity.application, "获取信息错误");
            activity.finish();
        }
    }
}
