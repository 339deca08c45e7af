package com.ixvira.js.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvira.js.JoyShareApplication;

import java.util.HashSet;

/**
 * T must be the type of the host activity. The cast in onActivityCreated is unchecked, so a mismatch only fails
 * later, where activity is used as T.
 */
public abstract class BaseFragment<T extends BaseActivity> extends Fragment {
    public T activity;
    public JoyShareApplication application;
    protected View rootView;
    protected LayoutInflater layoutInflater;
    /**
     * lazyLoad runs at most once, the first time onHiddenChanged is called with hidden false. Hiding clears
     * pendingTasks.
     */
    protected boolean needLazyLoad = true;
    protected HashSet<Object> pendingTasks = new HashSet<Object>();

    public View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView reads rootView, so it works only after onActivityCreated has run.
        rootView = getView();
        activity = (T) getActivity();
        layoutInflater = LayoutInflater.from(activity);
        application = activity.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
