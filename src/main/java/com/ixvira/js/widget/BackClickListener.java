/*
 * Toolbar navigation click handler that forwards each click to the held activity's onBackPressed,
 * as the Back key would.
 */
package com.ixvira.js.widget;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
