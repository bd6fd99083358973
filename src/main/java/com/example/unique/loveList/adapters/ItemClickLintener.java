/*
 * Callback for a tap on a list item, given the item and its position.
 */
package com.example.unique.loveList.adapters;

public interface ItemClickLintener {
    void  onItemClicked(Object item, int position);
}
