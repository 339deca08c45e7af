/*
 * Keeps the detail activity's pager controls in step with the page shown. On each page selection
 * it updates the index text and points the shared checkbox at that page's file in activity.images.
 * The checkbox is checked when the file is in activity.selected.
 */
package com.ixvira.js.createimage.activity;

import android.support.v4.view.ViewPager;

class AlbumPageListener implements ViewPager.OnPageChangeListener {

    final LocalAlbumDetailActivity activity;

    AlbumPageListener(LocalAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (activity.pager.getAdapter() != null) {
            // The counter is 1-based, e.g. position 2 shows "3/" followed by the adapter's getCount()
            // value.
            final String text = (position + 1) + "/"
                    + activity.pager.getAdapter().getCount();
            activity.pageIndexText.setText(text);

            // Tagging before setChecked lets a checked-change listener that reads the tag see the
            // new page's file, not the previous one.
            activity.checkBox.setTag(activity.images.get(position));
            activity.checkBox.setChecked(activity.selected.contains(activity.images.get(position)));

        } else {
            activity.pageIndexText.setText("0/0");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
