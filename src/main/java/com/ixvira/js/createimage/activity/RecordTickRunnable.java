package com.ixvira.js.createimage.activity;

/**
 * Polls the recorder every 100 ms while recording.
 */
class RecordTickRunnable implements Runnable {
    final VoiceRecordFragment fragment;

    RecordTickRunnable(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final long second = fragment.updateVolumeIcon();
        // Rescheduling stops once the count reaches MAX_RECORD_TIME; stopRecording also removes
        // pending ticks.
        if (second < VoiceRecordFragment.MAX_RECORD_TIME) {
            fragment.activity.handler.postDelayed(fragment.tickRunnable, 100);
        }
    }
}
