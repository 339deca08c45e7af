/*
 * Inflates a layout once at construction and guards show and hide so subclasses get onShow and
 * onHide only on real state changes. The root view is inflated without attaching to parent, so it
 * must be added to a parent separately.
 */
package com.ixvira.js.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLazyView {
    public Activity activity;
    private View rootView;
    private boolean shown;

    public BaseLazyView(Activity activity, ViewGroup parent, int layoutId) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    public void show() {
        if (!shown) {
            shown = true;
            onShow();
        }
    }

    protected abstract void onShow();

    public void hide() {
        // onHide runs while shown is still true, and calling hide before any show does nothing.
        if (shown) {
            onHide();
            shown = false;
        }
    }

    protected abstract void onHide();
}
