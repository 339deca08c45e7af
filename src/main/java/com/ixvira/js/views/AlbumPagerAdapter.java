/*
 * Pages through a list of local image files in an AlbumViewPager, wrapping each file in a
 * DynamicMeta when the adapter is built. Each page inflates a preview layout, loads the file's
 * thumbnail path into a MatrixImageView and forwards single taps to the pager's tap listener.
 * Pages are plain views matched by identity, and getItemPosition returns POSITION_NONE so a
 * notifyDataSetChanged rebuilds every page.
 */
package com.ixvira.js.views;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixvira.js.R;
import com.ixvira.js.createimage.LocalImageHelper;
import com.ixvira.js.createimage.model.DynamicMeta;
import com.ixvira.js.helpers.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {
    final AlbumViewPager pager;
    private List<DynamicMeta> items;

    /**
     * localFiles must hold LocalImageHelper.LocalFile objects, since each element is cast. items
     * is created lazily, so an empty list leaves it null and getCount returns 0.
     */
    public AlbumPagerAdapter(AlbumViewPager pager, List localFiles, boolean clear) {
        this.pager = pager;
        LocalImageHelper.LocalFile localFile;
        DynamicMeta dynamicMeta;
        Iterator iterator = localFiles.iterator();
        // Clearing happens once, before the pages are added.
        if (clear && items != null) items.clear();
        while (iterator.hasNext()) {
            localFile = (LocalImageHelper.LocalFile) iterator.next();
            dynamicMeta = new DynamicMeta();
            dynamicMeta.setLocalFile(localFile);
            if (items == null) items = new ArrayList<>();
            items.add(dynamicMeta);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(pager.getContext(), R.layout.item_album_image_preview, null);
        // The view is added to the container before its image loads; destroyItem later removes
        // this same view object.
        container.addView(view);
        assert view != null;
        final MatrixImageView imageView = (MatrixImageView) view.findViewById(R.id.image);
        // Reads pager.tapListener when the page is created, so a listener set later reaches only
        // pages built afterwards.
        imageView.setOnSingleTapListener(pager.tapListener);
        final LocalImageHelper.LocalFile localFile = items.get(position).getLocalFile();
        // The pager's context is cast to Activity, so the pager must live in an Activity.
        ImageLoader.loadImage(imageView, localFile.getLocalFilePath((Activity) pager.getContext(),
                localFile.getThumbnailUri()));

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
}
