/*
 * Serves the pager's fragments straight from the activity's pages list, so the page count and each
 * page's fragment both follow that list; the adapter creates no fragments itself.
 */
package com.ixvira.js.altas.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvira.js.widget.BaseFragment;

class AlbumPagerAdapter extends FragmentPagerAdapter {

    final AlbumDetailActivity activity;

    AlbumPagerAdapter(AlbumDetailActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    public
    BaseFragment getFragment(int position) {
        return activity.pages.get(position);
    }
}
