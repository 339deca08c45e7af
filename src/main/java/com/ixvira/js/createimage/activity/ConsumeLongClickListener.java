/*
 * Returning true marks every long press as handled, so a long press on the cover in
 * VoiceRecordFragment does nothing further.
 */
package com.ixvira.js.createimage.activity;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {

    final VoiceRecordFragment fragment;

    ConsumeLongClickListener(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

}
