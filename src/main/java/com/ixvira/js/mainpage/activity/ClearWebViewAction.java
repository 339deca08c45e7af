/*
 * Runs as an Rx action that empties the application's web directory and removes the WebView
 * database files through Context.deleteDatabase.
 */
package com.ixvira.js.mainpage.activity;

import rx.functions.Action1;

class ClearWebViewAction implements Action1<Boolean> {

    final SettingActivity activity;

    ClearWebViewAction(SettingActivity activity) {
        this.activity = activity;
    }

    public void clearWebViewData(Boolean sdCardExists) {
        // A cutoff of 0 is passed here, unlike ClearFilesAction, which uses the current time.
        activity.deleteFilesOlderThan(activity.application.getWebDir(), 0L);
        activity.deleteDatabase("webview.db");
        // The -shm and -wal names are SQLite's shared-memory and write-ahead-log companion files.
        // Each is named explicitly next to its main database.
        activity.deleteDatabase("webview.db-shm");
        activity.deleteDatabase("webview.db-wal");
        activity.deleteDatabase("webviewCache.db");
        activity.deleteDatabase("webviewCache.db-shm");
        activity.deleteDatabase("webviewCache.db-wal");
    }

    @Override
    public void call(Boolean exists) {
        clearWebViewData(exists);
    }
}
