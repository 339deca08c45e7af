/*
 * Reacts to the create pager's page changes. Moving to a page other than activity.currentIndex
 * selects that picture through selectPic and releases the shared audio player.
 */
package com.ixvira.js.createimage.activity;

import android.support.v4.view.ViewPager;

class CreatePageListener implements ViewPager.OnPageChangeListener {
    final DynamicCreateActivity activity;

    CreatePageListener(DynamicCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position != activity.currentIndex) {
            activity.selectPic(position);
            activity.audioPlayer.releasePlayer();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
