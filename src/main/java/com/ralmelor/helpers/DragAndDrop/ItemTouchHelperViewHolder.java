package com.ralmelor.helpers.DragAndDrop;

/**
 * Implemented by a row that reacts to being picked up and dropped.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
