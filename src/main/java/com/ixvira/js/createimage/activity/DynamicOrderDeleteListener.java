/*
 * Handles the positive button of the delete dialog and asks the activity to remove the holder's
 * photo.
 */
package com.ixvira.js.createimage.activity;

import android.content.DialogInterface;

class DynamicOrderDeleteListener implements DialogInterface.OnClickListener {
    final DynamicOrderHolder holder;

    DynamicOrderDeleteListener(DynamicOrderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position is read at press time, so a reorder made while the dialog was open is
        // respected.
        holder.activity.removePic(holder.getAdapterPosition());
    }
}
