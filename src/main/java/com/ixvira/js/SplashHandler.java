/*
 * Created on the splash's main thread. Any message it receives opens MainActivity and finishes the
 * splash, so the delayed empty message alone sets the timing.
 */
package com.ixvira.js;

import android.os.Handler;
import android.os.Message;

import com.ixvira.js.mainpage.activity.MainActivity;

class SplashHandler extends Handler {
    final SplashActivity activity;
    SplashHandler(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        activity.startActivity(MainActivity.class);
        activity.finish();
    }
}
