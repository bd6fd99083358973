/*
 * Adapter for the note list: it binds each row, formats times relative to today, and handles
 * swipes and drags itself before calling the listeners that TimeOrderActivity sets. convert marks
 * a finished note with a checked box, another text color and strike-through. A swipe goes through
 * onItemSwiped, which asks for confirmation on START and passes END on at once, and a drag
 * reorders mData by adjacent swaps. NoteHolder exposes the row's views so convert and the activity
 * can reach them directly.
 */
package com.example.unique.loveList.adapters;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.unique.loveList.R;
import com.example.unique.loveList.model.Note;
import com.example.unique.loveList.view.MyOnItemSwipeListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NoteQuickAdapter extends BaseItemDraggableAdapter<Note,NoteQuickAdapter.NoteHolder> {
    public NoteQuickAdapter(@Nullable List<Note> data) {
        super(R.layout.item_note, data);
    }
    @Override
    protected void convert(@NonNull NoteHolder holder, Note item) {
        holder.setText(R.id.item_title,item.getTitle());
        holder.setText(R.id.item_time,formateTime(item));
        holder.setChecked(R.id.item_checkbox,item.getFinish()==1);
        // Registers the checkbox for child clicks, which is how TimeOrderActivity's
        // OnItemChildClickListener receives checkbox taps.
        holder.addOnClickListener(R.id.item_checkbox);
        // Both branches set the color and the flag because row views are recycled. Without the
        // else, a reused row would keep a finished note's strike-through.
        if(item.getFinish()==1){
            holder.title.setTextColor(mContext.getResources().getColor(R.color.foreground));
            holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.title.setPaintFlags(holder.title.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }

    /**
     * Builds yyyy/MM/dd HH:mm, then trims it. In the same year it drops the first five characters,
     * and on the same month and day it drops six more. So today's notes show HH:mm, and other days
     * this year show MM/dd HH:mm. The fixed offsets assume a four-digit year.
     */
    private String formateTime(Note item) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String format = dateFormat.format(new Date(item.getTime()));
        Calendar noteTime = Calendar.getInstance();
        noteTime.setTimeInMillis(item.getTime());
        Calendar now = Calendar.getInstance();
        if(noteTime.get(Calendar.YEAR)==now.get(Calendar.YEAR)){
            format = format.substring(5);
            // The month is checked only inside a same-year match, so the inner branch means the
            // very same date.
            if(noteTime.get(Calendar.MONTH)==now.get(Calendar.MONTH)){
                if(noteTime.get(Calendar.DAY_OF_MONTH)==now.get(Calendar.DAY_OF_MONTH)){
                    format = format.substring(6);
                }
            }
        }
        return format;
    }

    /**
     * A START swipe only asks for confirmation through a short Snackbar. Deletion happens when its
     * action is tapped. Dismissing rebinds the row so the swiped view returns. An END swipe is
     * passed on at once. The note is captured when the swipe happens, and the action passes on
     * where it stands then, as rows may have moved meanwhile.
     */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        final int pos = getViewHolderPosition(viewHolder);
        if(direction==ItemTouchHelper.START ){
            // Keeps a START swipe from reading mData at a position that isn't a valid index.
            if(inRange(pos)){
                final Note note = mData.get(pos);
                Snackbar.make(getRecyclerView(),"删除"+note.getTitle(),Snackbar.LENGTH_SHORT)
                        .setAction("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // indexOf gives -1 once the note has left the list, which inRange
                                // rejects, so a note that is already gone is not passed on.
                                int now = mData.indexOf(note);
                                if (mOnItemSwipeListener != null && itemSwipeEnabled && inRange(now)) {
                                    ((MyOnItemSwipeListener)mOnItemSwipeListener).onItemSwiped(viewHolder,now,direction);
                                }
                            }
                        })
                        .addCallback(new Snackbar.Callback(){
                            @Override
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                                super.onDismissed(transientBottomBar, event);
                                // The position is read at dismissal, so the rebind follows the row
                                // if it has moved.
                                notifyItemChanged(viewHolder.getAdapterPosition());
                            }
                        }).show();
            }

        }else if(direction==ItemTouchHelper.END ){
            // END needs no confirmation and uses the position taken when the swipe happened.
            if (mOnItemSwipeListener != null && itemSwipeEnabled) {
                ((MyOnItemSwipeListener)mOnItemSwipeListener).onItemSwiped(viewHolder,pos,direction);
            }

        }       }
    /**
     * Guards mData indexing here against positions outside the list.
     */
    private boolean inRange(int pos) {
        return pos >= 0 && pos < mData.size();
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getViewHolderPosition(source);
        int to = getViewHolderPosition(target);
        if(inRange(from)&&inRange(to)){
            // Moves the dragged note step by step with adjacent swaps, so the notes in between
            // shift by one. For example, a drag from 1 to 4 swaps 1-2, 2-3, then 3-4: the dragged
            // note ends at 4, and the notes that were at 2 to 4 move up to 1 to 3.
            if(from<to){
                for(int i = from; i<to;i++){
                    Collections.swap(mData,i,i+1);
                }
            }else{
                for(int i = from; i>to;i--){
                    Collections.swap(mData,i,i-1);
                }
            }
            notifyItemMoved(source.getAdapterPosition(),target.getAdapterPosition());
        }
        // The drag listener is told even when a position was out of range and nothing moved.
        if (mOnItemDragListener != null && itemDragEnabled) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    /**
     * The fields are public because TimeOrderActivity reads box from the swiped holder and convert
     * styles title directly.
     */
    public class NoteHolder extends BaseViewHolder {
        public  CheckBox box;
        public  TextView time;
        public  TextView title;
        public NoteHolder(@NonNull View itemView) {
            super(itemView);
            box = itemView.findViewById(R.id.item_checkbox);
            time = itemView.findViewById(R.id.item_time);
            title = itemView.findViewById(R.id.item_title);
        }
    }
}
