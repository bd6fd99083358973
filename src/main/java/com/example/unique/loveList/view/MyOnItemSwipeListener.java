/*
 * Adds to the library's swipe listener a swipe callback that also takes the item position.
 */
package com.example.unique.loveList.view;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

public interface MyOnItemSwipeListener extends OnItemSwipeListener {

    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos, int direction);
}
