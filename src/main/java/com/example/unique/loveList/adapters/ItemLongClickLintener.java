/*
 * Callback for a long press on a list item, given the item and its position.
 */
package com.example.unique.loveList.adapters;

public interface ItemLongClickLintener {
    void  onItemLongClicked(Object item, int position);
}
