/*
 * Adds a toolbar on top of the parent base activity: subclasses call setBackStyle or
 * useBaseBackStyle after their layout is set, which finds R.id.toolbar, installs it as the action
 * bar and wires its navigation button to go back.
 */
package com.ixvira.js.widget;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvira.js.JoyShareApplication;
import com.ixvira.js.R;

public class BaseActivity extends BaseActivityWithoutToolbar {
    public JoyShareApplication application;
    public Toolbar toolbar;
    protected LayoutInflater layoutInflater;
    public Resources resources;
    protected Bundle extras;
    /* 是否显示左上角返回键 */
    protected boolean showNavigation;
    protected View.OnClickListener navigationListener;

    /**
     * 设置返回方式，同时会初始化Toolbar
     *
     * @param backStyle {@link #BACK_STYLE_BASE}, {@link #BACK_STYLE_MENTOR}
     */
    protected void setBackStyle(int backStyle) {
        // The backStyle argument is not read; every call turns the navigation button on.
        showNavigation = true;
        initToolbar();
    }

    /**
     * Needs the layout holding R.id.toolbar to be set already, otherwise toolbar stays null and
     * the navigation calls below throw; a toolbar assigned before this call is kept.
     */
    protected void initToolbar() {
        if (null == toolbar) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        setSupportActionBar(toolbar);
        // 默认导航设置监听器
        if (showNavigation) {
            // A subclass may assign navigationListener first to replace the default back action.
            if (null == navigationListener) {
                navigationListener = new BackClickListener(this);
            }
            toolbar.setNavigationOnClickListener(navigationListener);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    protected void useBaseBackStyle() {
        setBackStyle(BACK_STYLE_BASE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = this.getApplicationContext();
        resources = getResources();
        layoutInflater = getLayoutInflater();
        extras = getIntent().getExtras();
    }
}
