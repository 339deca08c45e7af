/*
 * Long-press listener that consumes every long press and does nothing else, so no further
 * long-click handling runs.
 */
package com.ixvira.js.altas.activity;

import android.view.View;

class PicLongClickListener implements View.OnLongClickListener {

    final PicDetailFragment fragment;

    PicLongClickListener(PicDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
