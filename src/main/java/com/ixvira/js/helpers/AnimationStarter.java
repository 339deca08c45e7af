/*
 * Posted by startPlay to start the play-view animation on the player's handler thread, skipping
 * the start if no animation was taken.
 */
package com.ixvira.js.helpers;

class AnimationStarter implements Runnable {
    final AudioPlayer player;
    AnimationStarter(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if(player.animation != null)player.animation.start();
    }
}
