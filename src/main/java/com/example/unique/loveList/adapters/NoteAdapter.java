/*
 * A plain RecyclerView adapter over a list of notes. Each row inflates item_note, and binding
 * fills in the title and the note's time as HH:mm. NoteHolder looks up the row's views once, when
 * the row is inflated.
 */
package com.example.unique.loveList.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.unique.loveList.R;
import com.example.unique.loveList.model.Note;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter {
    List<Note> data;
    Context context;

    public List<Note> getData() {
        return data;
    }

    /**
     * Swaps in the caller's list reference and redraws all rows.
     */
    public void setData(List<Note> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public NoteAdapter(Context context, List<Note> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_note, parent, false);
        return new NoteHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NoteHolder noteHolder = (NoteHolder) holder;
        Note note = data.get(position);
        noteHolder.title.setText(note.getTitle());
        // Only hour and minute are shown, in the default time zone, so notes on different days can
        // show the same text.
        noteHolder.time.setText(new SimpleDateFormat("HH:mm").format(new Date(note.getTime())));
    }

    @Override
    public int getItemCount() {
        // data must not be null, because the constructor stores it without a check.
        return data.size();
    }
    public class NoteHolder extends RecyclerView.ViewHolder  {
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
