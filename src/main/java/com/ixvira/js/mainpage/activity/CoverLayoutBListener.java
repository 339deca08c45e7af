/*
 * Records on its AlbumHolder that cover layout B has inflated, so bindLayoutB skips a second
 * inflate.
 */
package com.ixvira.js.mainpage.activity;

import android.view.View;
import android.view.ViewStub;

class CoverLayoutBListener implements android.view.ViewStub.OnInflateListener {
    final AlbumHolder holder;

    CoverLayoutBListener(AlbumHolder albumHolder) {
        holder = albumHolder;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        holder.layoutBInflated = true;
    }
}
