/*
 * The pages of the create pager are the fragments kept in activity.fragments. getCount is that
 * list's size, and getItem returns the stored instance instead of building one. The activity's
 * list therefore owns the fragments and decides their order.
 */
package com.ixvira.js.createimage.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvira.js.widget.BaseFragment;

class DynamicPagerAdapter extends FragmentStatePagerAdapter {

    final DynamicCreateActivity activity;

    DynamicPagerAdapter( DynamicCreateActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    public BaseFragment getFragment(int position) {
        return this.activity.fragments.get(position);
    }
}
