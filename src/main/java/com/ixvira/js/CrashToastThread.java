/*
 * Shows the crash toast on a thread of its own, which needs a prepared Looper; Looper.loop then
 * keeps that thread running so the toast can be delivered.
 */
package com.ixvira.js;

import android.os.Looper;

import com.ixvira.mb.commons.widget.ToastUtils;

class CrashToastThread extends Thread {
    final CrashHandler handler;
    CrashToastThread(CrashHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        ToastUtils.show(handler.application, "程序出现异常，请重新启动");
        Looper.loop();
    }
}
