/*
 * Lets data rows be dragged in any direction and swiped toward either side, and sends each swipe
 * to NoteQuickAdapter.onItemSwiped instead of the library's default handling. Rows whose view type
 * marks them as made by the adapter itself, rather than holding data, get no movement flags and
 * have swipes ignored.
 */
package com.example.unique.loveList.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.example.unique.loveList.adapters.NoteQuickAdapter;

public class MyItemDragAndSwipeCallback extends ItemDragAndSwipeCallback {
    /**
     * Kept so onSwiped can cast it to NoteQuickAdapter; any other adapter type throws
     * ClassCastException on the first swipe.
     */
    private BaseItemDraggableAdapter mAdapter;

    private int mDragMoveFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    /**
     * START and END follow the layout direction, so the swipe sides flip in right-to-left layouts.
     */
    private int mSwipeMoveFlags = ItemTouchHelper.START | ItemTouchHelper.END;


    public MyItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        super(adapter);

        mAdapter = adapter;
    }


    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (isViewCreateByAdapter(viewHolder)) {
            // Zero flags mean the touch helper never starts a drag or swipe on this row.
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(mDragMoveFlags, mSwipeMoveFlags);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (isViewCreateByAdapter(viewHolder)) {
            return;
        }
        ((NoteQuickAdapter)mAdapter).onItemSwiped(viewHolder, direction);
    }



    private boolean isViewCreateByAdapter(@NonNull  RecyclerView.ViewHolder viewHolder) {
        int viewType = viewHolder.getItemViewType();

        // view types the adapter adds itself rather than data items
        if (viewType == 273 || viewType == 546
                || viewType == 819 || viewType == BaseQuickAdapter.EMPTY_VIEW) {
            return true;
        }
        return false;
    }

}
