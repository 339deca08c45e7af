/*
 * Once the recording panel's fade-out ends, resets VoiceRecordFragment to its idle look: the panel
 * and the release and cancel hints are hidden, and the record hint is shown.
 */
package com.ixvira.js.createimage.activity;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final RecordStartSubscriber subscriber;

    AnimationEndListener(RecordStartSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This runs after RecordStartSubscriber's own view changes, so the cancel hint shown for a
        // too-short take lasts only until the fade-out finishes.
        subscriber.fragment.recordingView.setVisibility(View.GONE);
        subscriber.fragment.recordHintView.setVisibility(View.VISIBLE);
        subscriber.fragment.releaseHintView.setVisibility(View.GONE);
        subscriber.fragment.cancelHintView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
