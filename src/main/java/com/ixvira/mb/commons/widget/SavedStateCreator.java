/*
 * Lets the support parcel code rebuild VerticalViewPager.SavedState. The class loader is passed
 * through so that its saved contents can be read back.
 */
package com.ixvira.mb.commons.widget;

import android.os.Parcel;

final class SavedStateCreator implements android.support.v4.os.ParcelableCompatCreatorCallbacks<VerticalViewPager.SavedState> {

    public VerticalViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new VerticalViewPager.SavedState(in, loader);
    }

    public VerticalViewPager.SavedState[] newArray(int size) {
        return new VerticalViewPager.SavedState[size];
    }
}
