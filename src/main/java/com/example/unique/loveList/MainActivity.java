/*
 * Lists notes in a RecyclerView through NoteQuickAdapter, loaded from DbHelper into the data list
 * and sorted by Note's natural ordering. Adding or editing happens in AddNoteActivity, started for
 * a result; on RESULT_OK the list is reloaded from the database. The checkbox and end-direction
 * swipes toggle a note's finish flag and re-sort the list, start-direction swipes delete, and
 * drags rewrite the position of each row they pass over. Expanding the app bar opens search and
 * turns dragging off; collapsing it with an empty query closes search and re-enables dragging.
 * onCreate must run initview, initdata and setListener in that order, since the listeners need the
 * adapter.
 */
package com.example.unique.loveList;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.example.unique.loveList.adapters.NoteQuickAdapter;
import com.example.unique.loveList.database.DbHelper;
import com.example.unique.loveList.model.Note;
import com.example.unique.loveList.view.AppBarStateChangeListener;
import com.example.unique.loveList.view.MyItemDragAndSwipeCallback;
import com.example.unique.loveList.view.MyOnItemSwipeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Both request codes lead to the same reload in onActivityResult; the time-order menu entry
     * also uses CHANGE_REQ.
     */
    public static final int CHANGE_REQ = 38;
    public static final int ADD_REQ = 14;
    private static final String TAG = "MainActivity";
    private FloatingActionButton fabAdd;
    /**
     * List handed to NoteQuickAdapter; getData and search clear and refill it in place, then
     * notify the adapter.
     */
    private ArrayList<Note> data;
    private RecyclerView recyclerView;
    private NoteQuickAdapter adapter;
    /**
     * Set after the first collapse sorts the list and never cleared, so later collapses skip that
     * sort.
     */
    boolean sort = false;
    private SearchView searchView;
    private ItemTouchHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initview();
        initdata();
        setListener();
    }


    @Override
    public Resources getResources() {
        return super.getResources();
    }


    private void initdata() {
        // Null on the first call, so the adapter is built on a fresh empty list.
        if (data == null) {
            data = new ArrayList<>();
        }
        adapter = new NoteQuickAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        // item3 is shown in place of rows whenever the list is empty.
        adapter.setEmptyView(R.layout.item3);
        getData(data, adapter);
    }

    private void initview() {
        recyclerView = findViewById(R.id.recycle);
        fabAdd = findViewById(R.id.fab_add);
        searchView = findViewById(R.id.search_view);
        final AppBarLayout appbar = findViewById(R.id.app_bar);
        appbar.setExpanded(false, true);
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // While expanded the search field is opened and dragging is switched off.
                if (state == State.EXPANDED) {
                    searchView.onActionViewExpanded();
                    adapter.disableDragItem();
                    Log.e(TAG, "onStateChanged: EXPANDED");

                } else if (state == State.COLLAPSED) {
                    if (!sort) {
                        Collections.sort(adapter.getData());
                        adapter.notifyDataSetChanged();
                        sort = true;
                    }
                    Log.e(TAG, "onStateChanged: COLLAPSED");
                    searchView.clearFocus();
                    String query = searchView.getQuery().toString();
                    // With a non-empty query, search stays open and dragging stays off; enableDrag
                    // re-attaches the touch helper only once the query is cleared.
                    if (query.length() == 0) {
                        searchView.onActionViewCollapsed();
                        enableDrag();
                    }

                }

            }
        });
        setSupportActionBar(findViewById(R.id.toolbar));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Filtering already happens on every keystroke in onQueryTextChange, so submit
                // only removes focus.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                search(s);
                return true;
            }
        });


        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddNoteActivity.class);
                // Started with no "note" extra, so AddNoteActivity creates a new note.
                startActivityForResult(intent, ADD_REQ);


            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MainActivity.this, AddNoteActivity.class);
                // The "note" extra tells AddNoteActivity to update this note rather than create
                // one.
                intent.putExtra("note", (Note) adapter.getData().get(position));
                startActivityForResult(intent, CHANGE_REQ);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_checkbox) {
                    CheckBox box = (CheckBox) view;
                    int finish;
                    // The box has already changed state at this point, so its current checked
                    // state is the new finish value.
                    if (box.isChecked()) {
                        finish = 1;
                    } else {
                        finish = 0;
                    }
                    Note mNote = ((Note) adapter.getData().get(position));
                    mNote.setFinish(finish);
                    List<Note> data = adapter.getData();
                    // Every note is renumbered 1, 2, 3 and so on in current order. An unchecked
                    // note is then given position 0, below all of them, before sorting; only the
                    // toggled note is written to the database here.
                    for (int i = 0; i < data.size(); i++) {
                        Note note = data.get(i);
                        note.setPosition(i + 1);
                    }
                    if (!box.isChecked()) {
                        mNote.setPosition(0);
                    }
                    Collections.sort(adapter.getData());
                    DbHelper.updateNote(MainActivity.this, mNote);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Runs after the adapter exists, because enableDrag passes it to the touch callback.
        enableDrag();
    }

    /**
     * Called from setListener and again on every collapse with an empty query. Each call detaches
     * the previous ItemTouchHelper and attaches a new one.
     */
    private void enableDrag() {
        if (helper != null) {
            // Detaching the old helper keeps only one ItemTouchHelper handling touches on the
            // list.
            helper.attachToRecyclerView(null);
        }
        helper = new ItemTouchHelper(new MyItemDragAndSwipeCallback(adapter));
        helper.attachToRecyclerView(recyclerView);
        // Dragging is handled through each row's item_content view.
        adapter.enableDragItem(helper, R.id.item_content, true);
        adapter.setOnItemDragListener(onItemDragListener);
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(myOnItemSwipeListener);

    }

    MyOnItemSwipeListener myOnItemSwipeListener = new MyOnItemSwipeListener() {
        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {

        }

        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            // White background and raised elevation stand the row out while it moves; clearView
            // restores both.
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setElevation(10.0F);
            }
            searchView.clearFocus();


        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setElevation(0.0F);
            }
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos, int direction) {
            // START removes the note from the list and the database. END flips the finish state,
            // reading the checkbox before it changes, so an unchecked box gives finish 1.
            if (direction == ItemTouchHelper.START) {
                List<Note> data = adapter.getData();
                // The list is changed before notifyItemRemoved so the adapter and its data agree
                // on the count.
                Note remove = data.remove(pos);
                DbHelper.delectNote(MainActivity.this, remove);
                adapter.notifyItemRemoved(pos);
            } else if (direction == ItemTouchHelper.END) {
                CheckBox checkBox = ((NoteQuickAdapter.NoteHolder) viewHolder).box;
                int finish;
                if (!checkBox.isChecked()) {
                    finish = 1;
                } else {
                    finish = 0;
                }
                Note note = adapter.getData().get(pos);
                note.setFinish(finish);
                List<Note> data = adapter.getData();
                // Same renumbering as a checkbox tap: positions become 1 onward, and a note that
                // was checked, and is now unfinished, gets position 0.
                for (int i = 0; i < data.size(); i++) {
                    Note note1 = data.get(i);
                    note1.setPosition(i + 1);
                }
                if (checkBox.isChecked()) {
                    note.setPosition(0);
                }
                Collections.sort(adapter.getData());
                DbHelper.updateNote(MainActivity.this, note);
                adapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Replaces the list contents with DbHelper.searchNote results for the current text, sorted the
     * same way as a full load.
     */
    private void search(CharSequence s) {
        if (data != null) {
            data.clear();
        } else {
            data = new ArrayList<>();
        }
        List<Note> notes = DbHelper.searchNote(this, s.toString());
        data.addAll(notes);
        Collections.sort(data);
        adapter.notifyDataSetChanged();
    }

    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        Note note;
        // Index where the drag began, compared with the drop index in onItemDragEnd.
        int start;

        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setElevation(10.0F);
            }
            note = adapter.getData().get(pos);
            start = pos;
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setElevation(0.0F);
            }
            // Only rows between the two indexes, inclusive, are renumbered with their 0-based
            // index and saved; e.g. dragging from 5 to 2 rewrites rows 2 through 5.
            if (start > pos) {
                for (int i = pos; i <= start; i++) {
                    Note n = data.get(i);
                    n.setPosition(i);
                    DbHelper.updateNote(MainActivity.this, n);
                }

            } else {
                for (int i = start; i <= pos; i++) {
                    Note n = data.get(i);
                    n.setPosition(i);
                    DbHelper.updateNote(MainActivity.this, n);
                }

            }
        }
    };


    //获取数据
    private void getData(List data, NoteQuickAdapter adapter) {
        // The parameter shadows the field; onActivityResult passes this.data, so the list the
        // adapter was built on is refilled.
        if (data != null) {
            data.clear();
        } else {
            data = new ArrayList<>();
        }
        List<Note> notes = DbHelper.getAllNote(this);
        data.addAll(notes);
        Collections.sort(data);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddNoteActivity sets RESULT_OK only after saving, so backing out or tapping up causes no
        // reload.
        if (resultCode == RESULT_OK && (requestCode == ADD_REQ || requestCode == CHANGE_REQ)) {
            getData(this.data, adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a focused search field; only a second press leaves the activity.
        if (searchView.hasFocus()) {
            searchView.onActionViewCollapsed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Every note's position is set to its current 0-based index and written back, so the
        // on-screen order survives a restart.
        List<Note> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            Note e = data.get(i);
            e.setPosition(i);
            DbHelper.updateNote(this, e);
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_time, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_time:
                // Uses CHANGE_REQ so a RESULT_OK from that screen reloads this list.
                startActivityForResult(new Intent(this, TimeOrderActivity.class), CHANGE_REQ);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
