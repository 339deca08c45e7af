/*
 * Sound player for the paged album screen: when a clip finishes, it resets the sound button and
 * posts an auto-advance message after 1 ms, so auto-play moves on as soon as a picture's sound
 * ends.
 */
package com.ixvira.js.altas.activity;

import android.media.MediaPlayer;

import com.ixvira.js.JoyShareApplication;
import com.ixvira.js.helpers.AudioPlayer;

class AlbumSoundPlayer extends AudioPlayer{
    final AlbumDetailActivity activity;

    AlbumSoundPlayer(AlbumDetailActivity owner, JoyShareApplication application, int resDefault) {
        super(application, resDefault);
        this.activity = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        stopPlay(activity.soundButton);
        activity.handler.sendEmptyMessageDelayed(0, 1);
    }

    @Override
    protected void onSourceChanged(String url) {
    }
}
