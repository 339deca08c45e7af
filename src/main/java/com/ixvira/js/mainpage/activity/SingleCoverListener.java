/*
 * Records on its AlbumHolder that the single-cover stub has inflated, so bindSingleCover skips a
 * second inflate.
 */
package com.ixvira.js.mainpage.activity;

import android.view.View;
import android.view.ViewStub;

class SingleCoverListener implements android.view.ViewStub.OnInflateListener {
    final AlbumHolder holder;

    SingleCoverListener(AlbumHolder albumHolder) {
        holder = albumHolder;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        holder.singleInflated = true;
    }
}
