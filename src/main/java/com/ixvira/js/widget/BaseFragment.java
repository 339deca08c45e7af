package com.ixvira.js.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvira.js.JoyShareApplication;

import java.util.HashSet;

/**
 * T must be the type of the host activity. The cast in e is unchecked, so a mismatch only fails
 * later, where activity is used as T.
 */
public abstract class BaseFragment<T extends BaseActivity> extends Fragment {
    public T activity;
    public JoyShareApplication application;
    protected View rootView;
    protected LayoutInflater layoutInflater;
    /**
     * lazyLoad runs at most once, the first time a is called with hidden false. Hiding clears
     * pendingTasks.
     */
    protected boolean needLazyLoad = true;
    protected HashSet<Object> pendingTasks = new HashSet<Object>();

    public View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    @Override
    public void a(boolean hidden) {
        super.a(hidden);
        if (!hidden) {
            if (needLazyLoad) {
                needLazyLoad = false;
                lazyLoad();
            }
        } else {
            pendingTasks.clear();
        }
    }

    public abstract void lazyLoad();

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
        // findView reads rootView, so it works only after e has run.
        rootView = i();
        activity = (T) c();
        layoutInflater = LayoutInflater.from(activity);
        application = activity.getApplicationContext();
    }

    @Override
    public void k() {
        super.k();
    }

    @Override
    public void l() {
        super.l();
    }
}
