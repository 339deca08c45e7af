/*
 * A lazily shown loading indicator: a panel with an animated spinner and an optional tip line.
 * Showing hides the tip, reveals the panel and starts a one-second slide of the spinner by its own
 * width that reverses forever; hiding stops the animation, hides the panel and brings the tip back
 * if the construction-time message is non-empty. setTip changes the text shown without changing
 * message.
 */
package com.ixvira.js.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ixvira.js.R;

public class LoadingView extends BaseLazyView {
    private View spinner;
    private View panel;
    private View tipLayout;
    private TextView tipText;
    String message;

    public LoadingView(Activity activity, ViewGroup parent) {
        this(activity, parent, activity.getString(R.string.things_nano_tip),
                R.layout.layout_loading);
    }

    public LoadingView(Activity activity, ViewGroup parent, String message, int layoutResId) {
        // A layout id of zero or less falls back to the default loading layout; any custom layout
        // must hold the four ids looked up below.
        super(activity, parent, layoutResId > 0 ? layoutResId : R.layout.layout_loading);
        spinner = findView(R.id.loading_spinner);
        panel = findView(R.id.loading_panel);
        this.tipLayout = findView(R.id.tip_layout);
        this.tipText = (TextView) findView(R.id.tip);
        tipText.setText(message);
        this.message = message;
    }

    public void setTip(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(msg);
        } else tipLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onShow() {
        showLoading();
        // Moves from x offset 0 to minus one spinner width; with REVERSE and INFINITE it swings
        // back and forth, one direction per second.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(1000L);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        spinner.startAnimation(animation);
    }

    @Override
    protected void onHide() {
        hideLoading();
        spinner.clearAnimation();
    }

    public void hideLoading() {
        spinner.clearAnimation();
        panel.setVisibility(View.GONE);
        // The tip returns only for a non-empty constructor message, even if setTip has since set
        // other text.
        if (!TextUtils.isEmpty(message)) tipLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        tipLayout.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }
}
