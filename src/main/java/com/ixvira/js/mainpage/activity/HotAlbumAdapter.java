/*
 * Adapter for the hot-albums list. It passes 1 to each AlbumHolder it builds, and when more rows
 * are needed it calls MainActivity.loadHotAlbums, which reads this adapter's currentPage to choose
 * the page.
 */
package com.ixvira.js.mainpage.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.ixvira.js.altas.models.AlbumModel;
import com.ixvira.mb.commons.widget.recycler.RecyclerHolder;
import com.ixvira.mb.commons.widget.recycler.RefreshHelper.RecyclerAdapter;

 class HotAlbumAdapter extends RecyclerAdapter<AlbumModel> {
    final MainActivity activity;

    HotAlbumAdapter(MainActivity activity, LayoutInflater inflater, int layoutId) {
      super(inflater, layoutId);
      this.activity = activity;
    }

    @Override
    public RecyclerHolder<AlbumModel> createHolder(View albumView) {
      return new AlbumHolder(this.activity, albumView, 1);
    }

    @Override
    public void loadMore() {
      this.activity.loadHotAlbums();
    }

}
