/*
 * Handles the negative button of the delete dialog. Its empty body leaves the photo in place, and
 * the dialog closes.
 */
package com.ixvira.js.createimage.activity;

import android.content.DialogInterface;

class DynamicOrderCancelListener implements DialogInterface.OnClickListener {
    final DynamicOrderHolder holder;

    DynamicOrderCancelListener(DynamicOrderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
