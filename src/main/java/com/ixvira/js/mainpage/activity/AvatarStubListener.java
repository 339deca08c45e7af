/*
 * Records on its AlbumHolder that the avatar stub has inflated, so bindAlbum does not inflate it
 * again.
 */
package com.ixvira.js.mainpage.activity;

import android.view.View;
import android.view.ViewStub;

class AvatarStubListener implements android.view.ViewStub.OnInflateListener {
    final AlbumHolder holder;

    AvatarStubListener(AlbumHolder albumHolder) {
        holder = albumHolder;
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        holder.avatarInflated = true;
    }
}
