/*
 * Observes the picture save stream of DynamicCreateActivity, where each value is the running count
 * from PicSaveFunc. When the count reaches activity.pageCount, the progress is hidden and the
 * album detail opened. For example, with pageCount 4, values 1 to 3 do nothing and 4 opens it.
 */
package com.ixvira.js.createimage.activity;

import android.app.Activity;
import android.util.Log;

import com.ixvira.mb.commons.utils.ThrowableFormatter;
import com.ixvira.mb.commons.widget.ToastUtils;

import rx.Observer;

class SaveResultObserver implements Observer {
    final DynamicCreateActivity activity;

    SaveResultObserver(DynamicCreateActivity activity) {
        this.activity = activity;
    }

    public void onSaveIndex(Integer index) {
        if (index == activity.pageCount) {
            activity.hideProgress();
            activity.openAlbumDetail();
        }
    }

    @Override
    public void onCompleted() {
        // RESULT_OK is set only on normal completion.
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ERROR", ThrowableFormatter.format(e));
        // The progress goes and the failure is shown.
        activity.hideProgress();
        ToastUtils.show(activity.application, "保存失败");
    }

    @Override
    public void onNext(Object o) {
        onSaveIndex((Integer) o);
    }
}
