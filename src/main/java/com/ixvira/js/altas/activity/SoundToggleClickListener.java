/*
 * Toggles sound for one list item: while the activity's player is playing any sound, a tap stops
 * it; otherwise the tap stores this item's icon weakly and plays its sound URL.
 */
package com.ixvira.js.altas.activity;

import android.view.View;

import java.lang.ref.WeakReference;

class SoundToggleClickListener implements View.OnClickListener {

    final PicViewHolder holder;

    SoundToggleClickListener(PicViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.activity.soundPlayer.playing) {
            holder.activity.stopSound();
        } else {
            holder.activity.imageRef = new WeakReference<>(holder.soundIcon);
            holder.activity.soundPlayer.startPlay(holder.soundIcon, holder.picData.soundUrl);
        }
    }
}
