/*
 * A TextWatcher tied to one DynamicCreateActivity; only afterTextChanged acts, and it copies the
 * whole text each time.
 */
package com.ixvira.js.createimage.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the album title in the activity's model as it is typed.
 */
class TitleTextWatcher implements TextWatcher {
    final DynamicCreateActivity activity;

    TitleTextWatcher(DynamicCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads albumModel on every edit, so it must be set before typing starts.
        activity.albumModel.title = s.toString();
    }
}
