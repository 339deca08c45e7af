/*
 * An ItemTouchHelper callback that reorders the adapter's list while a row is dragged.
 * ItemTouchHelper calls onMove each time the dragged row passes another. swapItems then exchanges
 * the two entries in the adapter's data list and tells the adapter which rows moved, so the list
 * and the screen stay in the same order.
 */
package com.ixvira.mb.commons.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;

/**
 * Long-press drag in any direction (a grid), no swipe. Each step of a drag swaps two items.
 */
public class DragCallback extends ItemTouchHelper.Callback {

    /**
     * A raw type, so swapItems can swap entries in its data list whatever the item type is.
     */
    protected final BaseRecyclerAdapter adapter;

    public DragCallback(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The swipe flags are 0, so ItemTouchHelper starts no swipes and onSwiped has nothing to
        // do.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Adapter positions index data directly, because BaseRecyclerAdapter's rows match the list
        // one for one.
        swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Swaps the two items in the adapter's list and shows the swap: apart from neighbours, the
     * target then goes back from beside toPosition to fromPosition.
     */
    protected void swapItems(int fromPosition, int toPosition) {
        Collections.swap(adapter.data, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        if (Math.abs(toPosition - fromPosition) > 1) {
            // Example from 2 to 5: the first move puts the dragged row at 5 and shifts rows 3 to 5
            // up one, leaving the old row 5 at 4. This move brings it from 4 back to 2, which
            // matches the swapped list.
            adapter.notifyItemMoved(toPosition + (toPosition > fromPosition ? -1 : 1), fromPosition);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
