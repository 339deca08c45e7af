/*
 * Adapter for the own-albums list. It passes 0 to each AlbumHolder it builds, and when more rows
 * are needed it calls MainActivity.loadOwnAlbums, which reads this adapter's currentPage to choose
 * the page.
 */
package com.ixvira.js.mainpage.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.mb.commons.widget.recycler.RecyclerHolder;
import com.ixvira.mb.commons.widget.recycler.RefreshHelper.RecyclerAdapter;

class OwnAlbumAdapter extends RecyclerAdapter<AlbumModel> {

    final MainActivity activity;

    OwnAlbumAdapter(MainActivity activity, LayoutInflater inflater, int layoutId) {
      super(inflater, layoutId);
      this.activity = activity;
    }

    @Override
    public RecyclerHolder<AlbumModel> createHolder(View albumView) {
      return new AlbumHolder(this.activity, albumView, 0);
    }

    @Override
    public void loadMore() {
      this.activity.loadOwnAlbums();
    }

}
