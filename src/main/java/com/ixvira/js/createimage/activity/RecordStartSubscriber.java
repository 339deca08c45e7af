/*
 * Runs on the main thread after a take ends, scheduled by VoiceRecordFragment.onRecordComplete. A
 * take that is not cancelled and is long enough is kept: the page switches to its play view, the
 * voice path goes into the meta, and playback starts. Every take, kept or not, then fades out the
 * recording panel, and AnimationEndListener resets the hints when the fade ends.
 */
package com.ixvira.js.createimage.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixvira.js.R;
import com.ixvira.mb.commons.http.HttpSubscriber;

class RecordStartSubscriber extends HttpSubscriber {

    final VoiceRecordFragment fragment;

    RecordStartSubscriber(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    public void onRecordTimeChecked(Integer o) {
        final long second = fragment.recorder.getDurationSeconds();
        if (!fragment.cancelled) {
            // Takes shorter than 3 by recorder.getDurationSeconds() show the cancel hint and are not
            // saved.
            if (second < 3) {
                fragment.recordHintView.setVisibility(View.GONE);
                fragment.cancelHintView.setVisibility(View.VISIBLE);
            } else {
                fragment.pressView.setBackgroundResource(R.drawable.btn_audio_up);
                fragment.playView.setVisibility(View.VISIBLE);
                fragment.recordingView.setVisibility(View.GONE);
                // saveVoiceToMeta must come before togglePlayback, which plays
                // dynamicMeta.voiceData.localPath and would find no voice data after a first take.
                fragment.saveVoiceToMeta();
                fragment.togglePlayback();
            }
        }

        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(fragment.activity,
                R.anim.audio_recorder_fade_out);
        fadeOutAnimation.setAnimationListener(new AnimationEndListener(this));
        fragment.recordingView.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onNext(Object o) {
        onRecordTimeChecked((Integer) o);
    }
}
