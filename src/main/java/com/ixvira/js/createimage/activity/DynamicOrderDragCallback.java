/*
 * Limits drag reordering on the order screen. It keeps each moved entry's pos field equal to its
 * index in the activity's pics list.
 */
package com.ixvira.js.createimage.activity;

import com.ixvira.mb.commons.widget.recycler.BaseRecyclerAdapter;
import com.ixvira.mb.commons.widget.recycler.DragCallback;

class DynamicOrderDragCallback extends DragCallback {
    final DynamicOrderActivity activity;

    DynamicOrderDragCallback(DynamicOrderActivity activity, BaseRecyclerAdapter recyclerAdapter) {
        super(recyclerAdapter);
        this.activity = activity;
    }


    @Override
    protected void swapItems(int fromPosition, int toPosition) {
        // The last slot of pics is a valid target only when picCount equals pics.size(). With size
        // 5 and picCount 4, a move to 4 is rejected. With picCount 5 it is allowed.
        if (toPosition != activity.pics.size() - 1 || toPosition == activity.picCount - 1) {
            super.swapItems(fromPosition, toPosition);
            activity.pics.get(toPosition).pos = toPosition;
            activity.pics.get(fromPosition).pos = fromPosition;
            // Flags that the order has been edited.
            activity.changed = true;
        }
    }
}
