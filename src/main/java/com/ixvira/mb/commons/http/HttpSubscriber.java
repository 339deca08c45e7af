/*
 * RxJava subscriber base; a failure reaches the Android log as the full stack trace text from
 * ThrowableFormatter under the tag HTTP ERROR, and nothing else is done with it.
 */
package com.ixvira.mb.commons.http;

import android.util.Log;

import com.ixvira.mb.commons.utils.ThrowableFormatter;

import rx.Subscriber;

/**
 * onCompleted and onNext do nothing; onError only logs. Subclasses override what they need.
 */
public class HttpSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("HTTP ERROR", ThrowableFormatter.format(e));
    }

    @Override
    public void onNext(T t) {
    }
}
