package com.ixvira.js.createimage.activity;

import java.io.File;

/**
 * Recorder bound to a fragment; onComplete() is routed to the fragment's completion handling.
 */
class VoiceRecorder extends com.czt.mp3recorder.MP3Recorder {
    final VoiceRecordFragment fragment;

    VoiceRecorder(VoiceRecordFragment fragment, File output) {
        super(output);
        this.fragment = fragment;
    }

    @Override
    protected void onComplete() {
        fragment.onRecordComplete();
    }
}
