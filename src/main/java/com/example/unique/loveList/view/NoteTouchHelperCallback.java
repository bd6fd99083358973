/*
 * Drives drag and swipe on a RecyclerView whose adapter is a NoteQuickAdapter, working directly on
 * the adapter's own data list taken in the constructor. A drag reorders that list in place and
 * reports the move. A right swipe shows a Snackbar with an undo action, and the item is removed
 * only when the Snackbar is dismissed without that action. A left swipe is drawn only as far as
 * the width of the row's second child, and dragged rows are tinted until the interaction ends.
 */
package com.example.unique.loveList.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.example.unique.loveList.adapters.NoteQuickAdapter;

import java.util.Collections;
import java.util.List;

public class NoteTouchHelperCallback extends ItemTouchHelper.Callback{
    RecyclerView.Adapter adapter;
    /**
     * The adapter's own list, not a copy, so the swaps and removals below change what the adapter
     * shows.
     */
    List data;

    public NoteTouchHelperCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        data=((NoteQuickAdapter)adapter).getData();
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags,swipFlags;
        // Grid rows may be dragged sideways as well; list rows move only up and down.
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager){
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        swipFlags=ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags,swipFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition=viewHolder.getAdapterPosition(),toPosition=target.getAdapterPosition();

        // The item is moved by swapping one neighbour at a time, which shifts everything between
        // the two positions by one. From 1 to 4 the swaps are (1,2), (2,3), (3,4): the item ends
        // at 4 and the items that were at 2 to 4 move up to 1 to 3.
        if(fromPosition<toPosition){
            for(int i=fromPosition;i<toPosition;){
                // The first argument is read before ++i raises i, so each call swaps i with i+1.
                Collections.swap(data,i,++i);
            }
        }
        else {
            for(int i=fromPosition;i>toPosition;){
                Collections.swap(data,i,--i);
            }
        }

        adapter.notifyItemMoved(fromPosition,toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        final int position=viewHolder.getAdapterPosition();
        final Object item=data.get(position);
        final NoteQuickAdapter.NoteHolder vh=(NoteQuickAdapter.NoteHolder) viewHolder;
        // Only a right swipe is handled here; other directions do nothing in this method.
        if(direction==ItemTouchHelper.RIGHT){
            // A one-element array so the anonymous listeners can change the flag; the undo action
            // clears it before the Snackbar is dismissed.
            final boolean[] del=new boolean[]{true};
            // The message is the fixed prefix followed by the swiped row's title.
            String str="删除"+vh.title.getText().toString();
            Snackbar.make(viewHolder.itemView, str, Snackbar.LENGTH_SHORT)
                    .setAction("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            del[0] =false;
                        }
                    }).addCallback(new Snackbar.Callback(){

                        @Override
                        public void onShown(Snackbar sb) {
                            super.onShown(sb);

                        }

                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            super.onDismissed(transientBottomBar, event);
                            // Removal happens when the Snackbar is dismissed, of the item
                            // captured at swipe time, wherever it is now. Both branches refresh
                            // the list, which redraws the swiped row.
                            if(del[0])
                            {
                                data.remove(item);
                                adapter.notifyDataSetChanged();
                            }
                            else {adapter.notifyDataSetChanged();}

                        }
                    }).show();
        }
    }

    /**
     * Reads the width from the layout params of child 1 of the row's root, so the root must be a
     * ViewGroup with at least two children. A width of MATCH_PARENT or WRAP_CONTENT is negative,
     * and then no left swipe is ever drawn.
     */
    public int getSlideLimitation(RecyclerView.ViewHolder viewHolder) {
        ViewGroup viewGroup = (ViewGroup) viewHolder.itemView;
        return viewGroup.getChildAt(1).getLayoutParams().width;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Left swipes are drawn only while within the limit: with a limit of 200 px, dX of
            // -150 moves the row, while dX of -250 draws nothing new, so the row stays where it
            // was last drawn.
            if (dX < 0) {
                if (Math.abs(dX) <=getSlideLimitation(viewHolder)) {
                    viewHolder.itemView.setTranslationX(dX);
                    viewHolder.itemView.scrollTo(-(int) dX, 0);
                }
            }else {
                // Right swipes and drags use the default drawing.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState==ItemTouchHelper.ACTION_STATE_DRAG){
            // Marks the dragged row. clearView resets the background to transparent.
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#303F9F"));
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after both drags and swipes end, so every row's background is set to transparent
        // then, whatever it was before.
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }
}
