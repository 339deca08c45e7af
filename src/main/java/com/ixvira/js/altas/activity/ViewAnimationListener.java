/*
 * Sets the slide bar's visibility when a bar animation starts, showing or hiding it by the flag
 * given at construction, and clears the animation from the bar when it ends.
 */
package com.ixvira.js.altas.activity;

import android.view.View;
import android.view.animation.Animation;

class ViewAnimationListener implements Animation.AnimationListener {

    final boolean visible;
    final AlbumDetailActivity activity;

    ViewAnimationListener(AlbumDetailActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        activity.slideBar.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.slideBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
