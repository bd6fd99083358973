/*
 * Creates a new note or edits an existing one, holding a title and a due time. initData reads an
 * optional serialized "note" extra. If the extra is present, the fields are prefilled and saving
 * updates that same object; otherwise the time defaults to a whole hour about two hours ahead. The
 * picker callback onDateSet writes the chosen millis into the time field and the date label.
 * Tapping the toolbar OK item with a non-empty title stores the note through DbHelper, sets
 * RESULT_OK and finishes, which makes the caller reload its list.
 */
package com.example.unique.loveList;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.example.unique.loveList.bao.ToastUtil;
import com.example.unique.loveList.database.DbHelper;
import com.example.unique.loveList.model.Note;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddNoteActivity extends AppCompatActivity implements OnDateSetListener {

    private Toolbar toolbar;
    /**
     * Due time in epoch milliseconds, shared by initData, the picker range, onDateSet and getNote;
     * it is only persisted when OK is tapped.
     */
    private long time;
    private EditText titleView;
    private EditText noteView;
    private TextView inputDate;
    private SimpleDateFormat simpleDateFormat;
    private Context mContext = this;
    private Note myNote;
    private SimpleDateFormat dateFormat;
    private boolean isnew = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        // initView must run first, because initData writes into toolbar, titleView and inputDate,
        // which are only looked up there.
        initView();
        initData();
    }

    private void initData() {
        // MainActivity's add button starts this screen without this extra, so myNote is null
        // there; a list tap passes the tapped note.
        myNote = (Note) getIntent().getSerializableExtra("note");
        // Pattern gives four-digit year, month, day, then 24-hour hour and minute, and is used for
        // every label this screen shows.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (myNote != null) {
            titleView.setText(myNote.getTitle());
            toolbar.setTitle(myNote.getTitle());
            time = myNote.getTime();
            inputDate.setText(dateFormat.format(new Date(time)));
            isnew = false;
        } else {
            Calendar calendar = Calendar.getInstance();
            // Example: at 13:47 adding two hours gives 15:47, and the set call below zeroes minute
            // and second to give 15:00; at 23:10 the add rolls into the next day, giving 01:00.
            calendar.add(Calendar.HOUR_OF_DAY, 2);
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), 0, 0);
            time = calendar.getTimeInMillis();
            inputDate.setText(dateFormat.format(new Date(time)));
            // A new entry has no title yet, so a fixed label is shown instead.
            toolbar.setTitle("新的事项");
        }


    }

    private void initActionBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // only finishes without saving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void initView() {
        initActionBar();
        titleView = findViewById(R.id.name_et);
        inputDate = findViewById(R.id.date_tv);
        // Tapping the date row opens the wheel time picker for the whole date and time.
        findViewById(R.id.date_ll).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.date_ll:
                    generateTimePicker(inputDate);
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_ok, menu);
        // Tinting is applied only on API 21 and above; older devices keep the icon's own colour.
        Drawable drawable = toolbar.getMenu().findItem(R.id.menu_ok).getIcon();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(getResources().getColor(R.color.coloricon));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_ok:
                // With an empty title the tap does nothing and the screen stays open.
                if (!TextUtils.isEmpty(titleView.getText().toString())) {
                    //检查程序是否为新的纪录
                    if (myNote != null) {
                        //　不是重新设置
                        updataNote();
                    } else {
                        //是
                        saveNote();
                    }
                    ToastUtil.showToast(this, "保存");
                    // MainActivity reloads its list from the database only when it receives
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }

                break;
            case android.R.id.home:
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updataNote() {
        // getNote writes into the same object read from the extra, so any fields it does not set
        // keep their loaded values for the update.
        DbHelper.updateNote(this, getNote(myNote));
    }

    private void saveNote() {
        Note note = getNote(null);
        DbHelper.addNote(this, note);
    }

    /**
     * Fills e, or a new Note when e is null, with the trimmed title and time. Position is reset to
     * 0 on every save, edits included.
     */
    private Note getNote(Note e) {
        if (e == null) {
            e = new Note();
        }
        e.setTitle(titleView.getText().toString().trim());
        e.setTime(time);
        e.setPosition(0);
        return e;
    }


    /**
     * 生成时间选择器
     */
    private void generateTimePicker(TextView v) {
        // The allowed range is one year either side of the current value: subtract one year for
        // min, then add two to that for max, e.g. a time in year Y gives Y-1 to Y+1 at the same
        // moment.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.YEAR, -1);
        long min = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, 2);
        long max = calendar.getTimeInMillis();
        // setCallBack(this) routes the confirmed selection to onDateSet at the end of this class;
        // Type.ALL shows wheels for date, hour and minute.
        TimePickerDialog dialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setHourText("")
                .setMinuteText("")
                .setCyclic(false)
                .setMinMillseconds(min)
                .setMaxMillseconds(max)
                .setCurrentMillseconds(time)
                .setThemeColor(getResources().getColor(R.color.colorPrimary))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(14)
                .build();
        dialog.show(getSupportFragmentManager(), "123");
    }

    /**
     * 生成日期选择器
     */
    private void generateDatePicker(final TextView v) {


        Calendar calen = Calendar.getInstance();
        final int year = calen.get(Calendar.YEAR);
        final int month = calen.get(Calendar.MONTH) + 1;// 第一个月是0
        final int day = calen.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(v.getText().toString().trim())) {
            Date dt = null;
            try {
                dt = simpleDateFormat.parse(v.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                // pickedMonth is the 0-based month from the dialog, hence the + 1.
                v.setText(pickedYear + "-" + (pickedMonth + 1) + "-" + pickedDay);
            }

        };
        //创建出DatePickerDialog并直接显示
        DatePickerDialog dialog = new DatePickerDialog(
                this, android.R.style.Theme_Holo_Light_Dialog, listener, year, month - 1, day);
        dialog.setTitle("选择日期");
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Only the field and the label change here; nothing is written to the database until OK is
        // tapped.
        time = millseconds;
        inputDate.setText(dateFormat.format(new Date(millseconds)));
    }

}
