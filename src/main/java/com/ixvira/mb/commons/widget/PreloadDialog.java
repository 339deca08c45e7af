/*
 * A loading dialog with an optional tip text that can also close its host screen on back. One
 * constructor takes a plain Activity and another a FragmentActivity, each storing the host in its
 * own field, and onBackPressed finishes whichever one is set.
 */
package com.ixvira.mb.commons.widget;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixvira.mb.commons_lib.R;

public class PreloadDialog extends Dialog {

    private TextView tipsView;

    private Activity activity;

    private FragmentActivity fragmentActivity;

    private String tips;

    private boolean finishOnBack;

    public PreloadDialog(Activity ctx) {
        // By default the host finishes on back and the layout's own tip text stays.
        this(ctx, true);
    }

    public PreloadDialog(Activity ctx, boolean finishOnBack){
        this(ctx, finishOnBack,null);
    }

    public PreloadDialog(Activity ctx, boolean finishOnBack, String tips) {
        super(ctx, R.style.light_dialog);
        activity = ctx;
        this.finishOnBack = finishOnBack;
        this.tips = tips;
        initView();
    }

    /**
     * A FragmentActivity passed with three arguments picks this overload and leaves activity null,
     * while the shorter constructors always go through the Activity one.
     */
    public PreloadDialog(FragmentActivity activity, boolean finishOnBack,String tips) {
        super(activity, R.style.light_dialog);
        this.fragmentActivity = activity;
        this.tips = tips;
        this.finishOnBack = finishOnBack;
        initView();
    }

    private void initView() {
        setContentView(R.layout.preload_tips_dialog);
        tipsView = (TextView) findViewById(R.id.tv_preload_tips);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_pink_with_trans);
        // An empty or null tip keeps the text from the layout.
        if(!TextUtils.isEmpty(tips)){
            tipsView.setText(tips);
        }
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void onBackPressed() {
        // The dialog's own back handling runs first, and only then is the host finished.
        super.onBackPressed();
        if (finishOnBack) {
            if (fragmentActivity != null) {
                fragmentActivity.finish();
            } else {
                activity.finish();
            }
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Skips Dialog's default handling, which can cancel the dialog on a touch outside it.
        return false;
    }
}
