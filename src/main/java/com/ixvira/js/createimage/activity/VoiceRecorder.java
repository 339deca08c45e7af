package com.ixvira.js.createimage.activity;

import java.io.File;

/**
 * Recorder bound to a fragment; c() is routed to the fragment's completion handling.
 */
class VoiceRecorder extends com.czt.mp3recorder.d {
    final VoiceRecordFragment fragment;

    VoiceRecorder(VoiceRecordFragment fragment, File output) {
        super(output);
        this.fragment = fragment;
    }

    @Override
    protected void c() {
        fragment.onRecordComplete();
    }
}
