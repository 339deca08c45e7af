/*
 * Records on its AlbumHolder that cover layout A has inflated, so bindLayoutA skips a second
 * inflate.
 */
package com.ixvira.js.mainpage.activity;

import android.view.View;
import android.view.ViewStub;

class CoverLayoutAListener implements android.view.ViewStub.OnInflateListener {
    final AlbumHolder holder;

    CoverLayoutAListener(AlbumHolder albumHolder) {
        holder = albumHolder;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        holder.layoutAInflated = true;
    }
}
