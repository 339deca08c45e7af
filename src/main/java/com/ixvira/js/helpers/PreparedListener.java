/*
 * Starts the player's own mediaPlayer field rather than the callback argument, then runs the
 * onBeforePlay hook.
 */
package com.ixvira.js.helpers;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayer player;
    PreparedListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.mediaPlayer.start();
        player.onBeforePlay();
    }
}
