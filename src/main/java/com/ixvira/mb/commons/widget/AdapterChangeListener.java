package com.ixvira.mb.commons.widget;

import android.support.v4.view.PagerAdapter;

/**
 * This is used to track adapter changes.
 */
interface AdapterChangeListener {

    /**
     * Receives the previous adapter first, then the new one.
     */
    void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
