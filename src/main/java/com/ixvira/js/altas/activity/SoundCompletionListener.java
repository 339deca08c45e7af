/*
 * Audio player for the long album view. On completion it stops playback against the icon last
 * tapped, taken from the activity's weak imageRef, if that icon is still held and activated;
 * otherwise it just stops the media player.
 */
package com.ixvira.js.altas.activity;

import android.media.MediaPlayer;

import com.ixvira.js.JoyShareApplication;
import com.ixvira.js.helpers.AudioPlayer;

class SoundCompletionListener extends AudioPlayer {

    final AlbumDetailLongActivity activity;

    SoundCompletionListener(AlbumDetailLongActivity activity, JoyShareApplication application, int defaultIcon) {
        super(application, defaultIcon);
        this.activity = activity;
    }

    @Override
    protected void onSourceChanged(String url) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        if (activity.imageRef != null && activity.imageRef.get() != null && activity.imageRef.get().isActivated()) {
            stopPlay(activity.imageRef.get());
        } else {
            stopMediaPlayer();
        }
    }
}
