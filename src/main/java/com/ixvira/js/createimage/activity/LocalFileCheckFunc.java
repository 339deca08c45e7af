/*
 * An Rx predicate over DynamicMeta. A meta with no local file yields false; any other has its
 * localPath filled from that file and yields true. PicSaveFunc reads meta.localPath, which this
 * side effect sets.
 */
package com.ixvira.js.createimage.activity;

import com.ixvira.js.createimage.model.DynamicMeta;

import rx.functions.Func1;

class LocalFileCheckFunc implements Func1 {
    final DynamicCreateActivity activity;

    LocalFileCheckFunc(DynamicCreateActivity activity) {
        this.activity = activity;
    }

    public Boolean prepareLocalPath(DynamicMeta meta) {
        if (meta.getLocalFile() == null) {
            return false;
        } else {
            meta.localPath = meta.getLocalFile().getLocalFilePath(activity);
            return true;
        }
    }

    @Override
    public Object call(Object o) {
        return prepareLocalPath((DynamicMeta) o);
    }

}
