/*
 * Shows the notes that DbHelper returns for one date in a swipeable list, and keeps the database
 * in step with what the user does to them. onCreate builds the toolbar and the RecyclerView, then
 * the adapter and its data, then the listeners. The data list is shared with the adapter, and
 * getData refills it in place. Checkbox taps and END swipes flip a note's finish flag, save it and
 * re-sort the list with timeCompar, while START swipes delete the note once NoteQuickAdapter's
 * Snackbar is confirmed. Row taps open AddNoteActivity, and the date picker reloads the list for
 * another day.
 */
package com.example.unique.loveList;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.unique.loveList.adapters.NoteQuickAdapter;
import com.example.unique.loveList.database.DbHelper;
import com.example.unique.loveList.model.Note;
import com.example.unique.loveList.view.MyItemDragAndSwipeCallback;
import com.example.unique.loveList.view.MyOnItemSwipeListener;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lists the notes of one chosen day: unfinished notes first, then finished ones, each group by
 * time. RESULT_OK on exit tells the caller that notes were edited, toggled or deleted.
 */
public class TimeOrderActivity extends AppCompatActivity implements OnDateSetListener{

    private RecyclerView recyclerView;
    private NoteQuickAdapter adapter;
    private Toolbar toolbar;
    /**
     * The same list instance the adapter was built on, so getData clears and refills it rather
     * than replacing it.
     */
    private ArrayList<Note> data;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
    /**
     * Time in milliseconds of the day being shown. It starts at the current time, is replaced by
     * the picker's choice, and is passed to DbHelper on every reload.
     */
    private long date;
    /**
     * Set by any toggle, delete or returned edit, and read only in finish.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_order);
        // Order matters: initdata needs the toolbar and the RecyclerView already set up, and
        // setListener needs the adapter that initdata creates.
        initActionBar();
        initView();
        initdata();
        setListener();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initActionBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Replaced by the formatted date as soon as initdata runs.
        toolbar.setTitle("今天");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(TimeOrderActivity.this, AddNoteActivity.class);
                intent.putExtra("note",((Note)adapter.getData().get(position)));
                // CHANGE_REQ is what onActivityResult checks to reload the list.
                startActivityForResult(intent,MainActivity.CHANGE_REQ);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The CheckBox has already toggled when this fires, so isChecked is the note's new
                // state: checked gives finish 1 and unchecked gives 0.
                if(view.getId()==R.id.item_checkbox){    //反选数据库
                    CheckBox checkBox = (CheckBox) view;
                    int finish = checkBox.isChecked()? 1:0;
                    Note note = (Note) adapter.getData().get(position);
                    note.setFinish(finish);
                    DbHelper.updateNote(TimeOrderActivity.this,note);
                    changed = true;

                    // Numbers every note by its current row, starting at 1, then gives the toggled
                    // note 0 if it was just unchecked.
                    List data = adapter.getData();
                    for(int i =0;i<data.size();i++){
                        ((Note)data.get(i)).setPosition(i+1);
                    }
                    if(!checkBox.isChecked() ){
                        note.setPosition(0);
                    }
                    // Re-sorting moves the note to its place by time within its group, and
                    // notifyDataSetChanged rebinds every row so the checkbox and strike-through
                    // match the new order.
                    Collections.sort(adapter.getData(), timeCompar);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        
        enableDrag();
    }

    private void enableDrag(){  //启动拖动与滑动功能
        // NoteQuickAdapter.onItemSwiped passes a swipe on only while swipe is enabled and a
        // listener is set, so both calls below are needed.
        MyItemDragAndSwipeCallback itemDragAndSwipeCallback = new MyItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(myOnItemSwipeListener);
    }
    /**
     * Gets START swipes from NoteQuickAdapter only after its Snackbar action is tapped, and END
     * swipes at once.
     */
    MyOnItemSwipeListener myOnItemSwipeListener = new MyOnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            // setElevation exists only from Lollipop on, so older devices get just the white
            // background while the row is lifted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setElevation(10);
            }
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            // Undoes onItemSwipeStart once the gesture ends.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.itemView.setElevation(0);
            }
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


        }


        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos, int direction) {
            // pos is the note's index as NoteQuickAdapter finds it when the swipe is passed on,
            // not necessarily where the row was when swiped.
            if(direction==ItemTouchHelper.START ){
                List<Note> data = adapter.getData();
                // The row is removed from the shared list before notifyItemRemoved, so the count
                // matches.
                Note remove = data.remove(pos);
                DbHelper.delectNote(TimeOrderActivity.this,remove);
                adapter.notifyItemRemoved(pos);
                changed = true;
            }else if(direction==ItemTouchHelper.END ){
                boolean checked;
                // The holder's CheckBox still shows the old state, so the new finish value is its
                // opposite: a checked box gives finish 0.
                CheckBox checkBox = ((NoteQuickAdapter.NoteHolder) viewHolder).box;
                if (checkBox.isChecked()) {
                    checked = false;
                } else {
                    checked = true;
                }
                Note note = adapter.getData().get(pos);
                note.setFinish(checked?1:0);
                DbHelper.updateNote(TimeOrderActivity.this,note);
                changed = true;

                    List data = adapter.getData();
                    for(int i =0;i<data.size();i++){
                        ((Note)data.get(i)).setPosition(i+1);
                    }
                // Because the box still shows the old state, checked here means the note has just
                // become unfinished. This matches the tap path, which sets 0 on uncheck.
                if(checkBox.isChecked() ){
                    note.setPosition(0);
                }
                Collections.sort(adapter.getData(), timeCompar);
                adapter.notifyDataSetChanged();

            }

        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        }
    };
    private void initdata() {
        if(data==null){
            data = new ArrayList<>();
        }
        adapter = new NoteQuickAdapter(data);
        recyclerView.setAdapter(adapter);
        // Binding lets NoteQuickAdapter reach this RecyclerView through getRecyclerView, which
        // anchors its Snackbar. item3 is shown while the list has no notes.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.item3);
        date = new Date().getTime();
        toolbar.setTitle(dateFormat.format(new Date(date)));
        getData(data,adapter,date);
    }

    /**
     * Clears the list, adds what DbHelper.getNotesByTime returns for date, sorts it and redraws.
     * Callers pass this.data, which the adapter holds, so refilling it in place is what updates
     * the screen.
     */
    private void getData(List data, NoteQuickAdapter adapter, long date) {
        if(data!=null){
            data.clear();
        }else{
            data = new ArrayList();
        }
        List<Note> timeNotes = DbHelper.getNotesByTime(TimeOrderActivity.this, date);
       data.addAll(timeNotes);
        Collections.sort(data, timeCompar);
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts unfinished notes (finish not 1) before finished ones and orders each group by time,
     * earliest first. For example, an unfinished note at 18:00 sorts above a finished one at
     * 08:00, because compare returns -1 for that pair.
     */
    Comparator<Note> timeCompar = new Comparator<Note>() {
        @Override
        public int compare(Note l, Note r) {
            if(!(l instanceof Note)||!(r instanceof Note)){
                return 0;
            }
            if(l.getFinish()==1){
                if(r.getFinish()==1){
                    return Long.valueOf(l.getTime()).compareTo(Long.valueOf(r.getTime()));
                }else{
                    return 1;
                }
            }else{
                if(r.getFinish()==1){
                    return -1;
                }else{
                    return Long.valueOf(l.getTime()).compareTo(Long.valueOf(r.getTime()));
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_time,menu);
        return true;

    }

    @Override
    public void finish() {
        // Without a toggle, an edit or a delete, the caller gets the default result and can skip
        // reloading.
        if(changed){
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // Goes through the overridden finish, so changes made here still reach the caller as
            // RESULT_OK.
            case android.R.id.home:                       //  返回
                finish();
                break;
            case R.id.menu_time: //选择日期
                generateTimePicker();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private void generateTimePicker(){
        // The picker allows one year either side of the shown date: the calendar steps back a year
        // for start, then forward two for end, and the picker opens on date itself.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.YEAR,-1);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR,2);
        long end = calendar.getTimeInMillis();
        new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setCyclic(false)
                .setMinMillseconds(start) //最早
                .setMaxMillseconds(end) //最晚
                .setCurrentMillseconds(date)
                .setThemeColor(getResources().getColor(R.color.colorPrimary))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(14).build()
                .show(getSupportFragmentManager(),"123");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit launched with CHANGE_REQ that comes back with RESULT_OK reloads the current
        // date. The change is then reported on to this activity's own caller.
        if(resultCode==RESULT_OK){
           if(requestCode==MainActivity.CHANGE_REQ){
               getData(this.data,adapter,date);
               changed = true;
           }
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        this.date = millseconds;
        toolbar.setTitle(dateFormat.format(new Date(date)));
        getData(this.data,adapter,this.date);
    }
}
