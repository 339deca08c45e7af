/*
 * Receives the result of a cache-clearing stream for the settings screen and shows a toast for
 * success or failure.
 */
package com.ixvira.js.mainpage.activity;

import com.ixvira.mb.commons.http.HttpSubscriber;
import com.ixvira.mb.commons.widget.ToastUtils;

class CacheClearSubscriber extends HttpSubscriber {

    final SettingActivity activity;

    CacheClearSubscriber(SettingActivity activity) {
        this.activity = activity;
    }
    public void onCacheCleared(Boolean cleared) {
        ToastUtils.show(activity.application, "缓存清除成功");
    }

    @Override
    public void onError(Throwable e) {
        // The inherited error handling runs first, and then the failure toast is shown.
        super.onError(e);
        ToastUtils.show(activity.application, "缓存清除失败");
    }

    @Override
    public void onNext(Object clearResult) {
        // The emitted value must be a Boolean, or the cast throws before the toast.
        onCacheCleared((Boolean)clearResult);
    }
}
