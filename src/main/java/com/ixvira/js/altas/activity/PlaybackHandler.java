/*
 * Performs one auto-play step per message while the auto-play box is checked. It turns to the next
 * page. For a silent picture it queues the next step after 3 s; otherwise it starts the sound,
 * whose completion posts the next step. After the last page it slides the footer in.
 */
package com.ixvira.js.altas.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixvira.js.altas.models.PicData;

class PlaybackHandler extends Handler {
    final AlbumDetailActivity activity;

    PlaybackHandler(AlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override public void handleMessage(Message msg) {
        if (activity.autoPlayBox.isChecked()) {
            int nextItem = activity.viewPager.getCurrentItem() + 1;
            // On page 3 of 4, nextItem 3 is still valid; on page 4, nextItem 4 equals the size, so
            // the footer is shown instead.
            if (nextItem < activity.pages.size()) {
                activity.viewPager.setCurrentItem(nextItem);
                final PicData picData = activity.album.elements.get(nextItem);
                if (TextUtils.isEmpty(picData.soundUrl)) {
                    sendEmptyMessageDelayed(0, 3000);
                } else {
                    activity.soundPlayer.startPlay(activity.soundButton, picData.soundUrl);
                }
            } else {
                // last page reached: slide the footer in
                activity.slideBar(true);
            }
        }
    }
}
