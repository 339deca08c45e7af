/*
 * Drives hold-to-talk recording on the fragment's press view. Pressing stops any playback and
 * starts a take. Dragging switches between the record and release hints depending on whether the
 * finger lies in a band between 350 dp and 200 dp above the screen bottom. Lifting, or a cancelled
 * gesture, stops the take and cancels it when the finger ends inside that band.
 */
package com.ixvira.js.createimage.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.ixvira.js.R;
import com.ixvira.js.helpers.DimenUtils;

class RecordTouchListener implements View.OnTouchListener {

    final VoiceRecordFragment fragment;

    RecordTouchListener(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int[] location = new int[2];
        fragment.pressView.getLocationInWindow(location);

        int[] drawLocation = new int[2];
        fragment.recordingView.getLocationInWindow(drawLocation);

        final float y = event.getRawY();
        final int yUp = fragment.application.deviceInfo.screenHeight
                - DimenUtils.dpToPx(fragment.activity.getResources(), 350);
        // For example, a 1920 px screen at 3 px per dp gives yUp 870 and yDown 1320. Lifting at y
        // 1000 then cancels the take, and lifting at y 1500 keeps it.
        final int yDown = fragment.application.deviceInfo.screenHeight
                - DimenUtils.dpToPx(fragment.activity.getResources(), 200);

        ViewParent viewParent = v.getParent();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN://按钮按下
                fragment.activity.audioPlayer.stopPlay(fragment.playIcon);
                // Cleared on each press so a cancel from an earlier take does not carry over.
                fragment.cancelled = false;
                fragment.recordingView.setVisibility(View.VISIBLE);
                fragment.pressView.setBackgroundResource(R.drawable.btn_audio_press);
                // Keeps the parent, such as a pager, from taking over the drag while recording;
                // this is undone on release below.
                viewParent.requestDisallowInterceptTouchEvent(true);
                fragment.recordHintView.setVisibility(View.VISIBLE);
                fragment.releaseHintView.setVisibility(View.GONE);
                fragment.startRecording();
                break;
            case MotionEvent.ACTION_MOVE://拖动
                if (y <= yDown && y >= yUp) {
                    fragment.recordHintView.setVisibility(View.GONE);
                    fragment.releaseHintView.setVisibility(View.VISIBLE);
                } else {
                    fragment.releaseHintView.setVisibility(View.GONE);
                    fragment.recordHintView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://手指松开
                viewParent.requestDisallowInterceptTouchEvent(false);
                // Outside the band the take is kept through stopRecording(false); inside it,
                // stopRecording(true) marks the take cancelled.
                if (y > yDown || y < yUp) {
                    fragment.stopRecording(false);
                } else {
                    fragment.stopRecording(true);
                }
                fragment.pressView.setBackgroundResource(R.drawable.btn_audio_up);
                // UP and CANCEL return false; every other action returns true to keep receiving the
                // gesture.
                return false;
        }
        return true;
    }
}
