/*
 * Changes the auto-play box label on toggle. Switching on queues an advance after 3 s; switching
 * off sends nothing, because PlaybackHandler checks the box before each step.
 */
package com.ixvira.js.altas.activity;

import android.widget.CompoundButton;

import com.ixvira.js.R;

class AutoPlayListener implements CompoundButton.OnCheckedChangeListener {
    final AlbumDetailActivity activity;

    AutoPlayListener(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        if (checked) {
            activity.autoPlayBox.setText(R.string.autoplay_on);
            activity.handler.sendEmptyMessageDelayed(0, 3000);
        } else {
            activity.autoPlayBox.setText(R.string.autoplay);
        }
    }
}
