/*
 * Runs as an Rx action that deletes files from the app's files directory and the application's
 * data directory. Both deletions use one cutoff time taken when the action is called.
 */
package com.ixvira.js.mainpage.activity;

import java.io.File;

import rx.functions.Action1;

class ClearFilesAction implements Action1<Boolean> {

    final SettingActivity activity;

    ClearFilesAction(SettingActivity activity) {
        this.activity = activity;
    }

    public void clearFiles(Boolean sdCardExists) {
        // The cutoff is read once, so both directories are compared against the same moment.
        long cutOff = System.currentTimeMillis();
        activity.deleteFilesOlderThan(activity.getFilesDir(), cutOff);
        activity.deleteFilesOlderThan(new File(activity.application.getDataDirPath()), cutOff);
    }

    @Override
    public void call(Boolean sdCardExists) {
        clearFiles(sdCardExists);
    }
}
