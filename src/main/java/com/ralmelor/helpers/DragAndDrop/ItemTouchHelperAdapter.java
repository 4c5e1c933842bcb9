package com.ralmelor.helpers.DragAndDrop;

/**
 * Implemented by an adapter whose rows SimpleItemTouchHelperCallback can move.
 */
public interface ItemTouchHelperAdapter {
    /**
     * A dragged row passed over another one. Returns true if the rows were swapped.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
