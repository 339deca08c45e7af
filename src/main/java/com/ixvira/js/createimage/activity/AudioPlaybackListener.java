/*
 * Plays voice notes for DynamicCreateActivity. When a clip finishes, it tells the fragment of the
 * page currently shown to stop playback on that page's play icon.
 */
package com.ixvira.js.createimage.activity;

import android.media.MediaPlayer;

import com.ixvira.js.JoyShareApplication;
import com.ixvira.js.helpers.AudioPlayer;

class AudioPlaybackListener extends AudioPlayer {

    final DynamicCreateActivity activity;

    AudioPlaybackListener(DynamicCreateActivity activity, JoyShareApplication application) {
        super(application);
        this.activity = activity;
    }

    @Override
    protected void onSourceChanged(String sourcePath) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The page shown is taken to be the one playing; CreatePageListener releases the player on
        // each page change.
        final int index = activity.viewPager.getCurrentItem();
        VoiceRecordFragment fragment = activity.fragments.get(index);
        fragment.stopPlayback();
    }
}
