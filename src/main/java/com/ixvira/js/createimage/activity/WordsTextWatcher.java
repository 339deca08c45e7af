/*
 * A TextWatcher tied to one VoiceRecordFragment; only afterTextChanged acts, and it copies the
 * whole text each time.
 */
package com.ixvira.js.createimage.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the page's words in its meta as they are typed.
 */
class WordsTextWatcher implements TextWatcher {
    final VoiceRecordFragment fragment;

    WordsTextWatcher(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads dynamicMeta on every edit, so it must be set before typing starts.
        fragment.dynamicMeta.words = s.toString();
    }
}
