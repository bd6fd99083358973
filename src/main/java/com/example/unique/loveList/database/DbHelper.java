/*
 * Stores notes in one SQLite table and maps its rows to and from Note objects. A single shared
 * helper is created lazily by getInstance, and every static method fetches it, opens the database,
 * runs one query or write, and closes the database before returning. Reads copy rowid, title,
 * time, finish and position into each Note. Writes send title, time, finish and position, and rows
 * are matched by SQLite's implicit rowid.
 */
package com.example.unique.loveList.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.example.unique.loveList.model.Note;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * The one shared instance; the Context passed on the first getInstance call is the one this
     * field keeps, and later contexts are ignored.
     */
    private static DbHelper mDbhelper;
    private static final String TAG="DbHelper";
    public static final String TABLE_NAME_NOTE = "note";
    public static final String NOTE_TITLE="title";
    public static final String NOTE_POSITION="position";
    public static final String NOTE_NOTE="note";
    public static final String NOTE_FINISH="finish";
    /**
     * Not a declared column: this is SQLite's implicit row id, selected by name through
     * NOTE_COLUMNS and matched by update and delete.
     */
    public static final String NOTE_ROWID="rowid";
    public static final String NOTE_TIME="time";
    public static final String DATABASE_NAME = "note.db";
    /**
     * Projection used by every query; the note column is selected, but the readers below never
     * copy it into a Note.
     */
    public static final String[] NOTE_COLUMNS = {
            NOTE_POSITION,
            NOTE_ROWID,
            NOTE_TIME, //时间
            NOTE_TITLE,//标题
            NOTE_NOTE,
            NOTE_FINISH,
    };
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and that method
     * does nothing, so their schema would stay as created.
     */
    public static final  int DATABASE_VERSION=1;
    public DbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version, @Nullable DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }
    public static DbHelper getInstance(Context context){
        // The first null check skips the lock once the helper exists; the second stops two threads
        // that both saw null from each building a helper.
        if(mDbhelper==null){
            synchronized (DbHelper.class){
                if(mDbhelper==null){
                    mDbhelper=new DbHelper(context, DATABASE_NAME, null,DATABASE_VERSION);
                }
            }
        }
        return mDbhelper;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The literal table name must match TABLE_NAME_NOTE. No key is declared, so rows are
        // identified by the implicit rowid, and finish is 0 whenever an insert omits it.
        db.execSQL("create table note("
                +NOTE_POSITION+" varchar,"
                +NOTE_TIME+" integer, "
                +NOTE_TITLE+" varchar,"
                +NOTE_NOTE+" varchar,"
                +NOTE_FINISH+" num default 0 )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static List<Note> getAllNote(Context context ){

        List<Note>notes=new ArrayList<>();
        // Open the database for reading
        DbHelper dbHelper=DbHelper.getInstance(context);
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // No filter, ascending by finish, so rows with finish 0 come before rows with higher
        // values.
        Cursor cursor = db.query(TABLE_NAME_NOTE, NOTE_COLUMNS, null, null,null,null,NOTE_FINISH);

        // Iterate through rows
        while (cursor.moveToNext()) {
            Note note=new Note();
            // getColumnIndex finds "rowid" only because NOTE_COLUMNS asks for it by that name.
            note.setId(cursor.getInt(cursor.getColumnIndex(DbHelper.NOTE_ROWID)));

            note.setTitle(cursor.getString(cursor.getColumnIndex(DbHelper.NOTE_TITLE)));
            note.setTime(cursor.getLong(cursor.getColumnIndex(DbHelper.NOTE_TIME)));
            note.setFinish(cursor.getInt(cursor.getColumnIndex(DbHelper.NOTE_FINISH)));
            note.setPosition(cursor.getInt(cursor.getColumnIndex(DbHelper.NOTE_POSITION)));

            notes.add(note);
        }
        cursor.close();
        // Closing here means the next call reopens the database through the shared helper.
        db.close();
        return notes;
    }

    /**
     * Returns the local day around time as query arguments: its midnight and one millisecond before
     * the next midnight, both in milliseconds.
     */
    private static String[] getTimeBoundary(long time){
        // Formatting to a date with no time and parsing it back drops the hours, so a time of
        // 15:30 on some day becomes 00:00 on that same day, local time.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar= Calendar.getInstance();
        String date=simpleDateFormat.format(new Date(time));
        try {
            calendar.setTimeInMillis(simpleDateFormat.parse(date).getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing had failed, the calendar would still hold the current moment, so both bounds
        // would be taken from now.
        long startTime=calendar.getTimeInMillis();
        calendar.add(Calendar.DATE,1);
        // One millisecond is taken off because "between" includes both ends, so next midnight is
        // excluded and the day ends at 23:59:59.999.
        long endTime=calendar.getTimeInMillis()-1;
        // Query arguments must be strings; because the time column has integer affinity, SQLite
        // compares these texts as numbers.
        return new String[]{startTime+"",endTime+""};
    }
    /**
     * Returns the notes whose time falls on the same local day as date, found through the bounds
     * from getTimeBoundary.
     */
    public static List<Note>getNotesByTime(Context context,long date ){

        String[]times=getTimeBoundary(date);
        List<Note>notes=new ArrayList<>();
        // Open the database for reading
        DbHelper dbHelper=DbHelper.getInstance(context);
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // Sorted by finish first and then by time, so each finish group lists its notes from
        // earliest to latest.
        Cursor cursor = db.query(TABLE_NAME_NOTE, NOTE_COLUMNS, NOTE_TIME+" between ? and ?", times,null,null,NOTE_FINISH+","+NOTE_TIME);
        // Iterate through rows
        while (cursor.moveToNext()) {
            Note note=new Note();
            note.setId(cursor.getInt(cursor.getColumnIndex(DbHelper.NOTE_ROWID)));

            note.setTitle(cursor.getString(cursor.getColumnIndex(DbHelper.NOTE_TITLE)));
            note.setTime(cursor.getLong(cursor.getColumnIndex(DbHelper.NOTE_TIME)));
            note.setFinish(cursor.getInt(cursor.getColumnIndex(DbHelper.NOTE_FINISH)));
            note.setPosition(cursor.getInt(cursor.getColumnIndex(DbHelper.NOTE_POSITION)));

            notes.add(note);
        }
        cursor.close();
        db.close();
        return notes;
    }

    /**
     * Overwrites title, time, finish and position of the row whose rowid equals the note's id. If
     * no row has that id, nothing changes and no error is raised.
     */
    public static void updateNote(Context context,Note note){
        DbHelper dbHelper=DbHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase=dbHelper.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put(DbHelper.NOTE_TITLE,note.getTitle());
        values.put(DbHelper.NOTE_TIME,note.getTime());
        values.put(DbHelper.NOTE_FINISH,note.getFinish());
        values.put(DbHelper.NOTE_POSITION,note.getPosition());
        // The count of changed rows returned by update is discarded.
        sqLiteDatabase.update(DbHelper.TABLE_NAME_NOTE,values,"rowid=?", new String[]{""+note.getId()});
        sqLiteDatabase.close();
    }

    /**
     * Inserts a new row from the note. The id the note already holds is not written, and the new
     * rowid returned by insertOrThrow is discarded, so the note only gets a real id once it is
     * read back.
     */
    public static void addNote(Context context, Note note) {
        DbHelper dbHelper=DbHelper.getInstance(context);
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(NOTE_TITLE,note.getTitle());
        values.put(NOTE_TIME,note.getTime());
        values.put(NOTE_FINISH,note.getFinish());
        values.put(NOTE_POSITION,note.getPosition());
        try {
            // insertOrThrow raises on failure, but the catch only prints the error, so callers get
            // no sign that the insert failed.
            db.insertOrThrow(DbHelper.TABLE_NAME_NOTE,null,values);
        }catch(Exception e){
            e.printStackTrace();
            db.close();
        }
        db.close();
    }
    /**
     * Deletes the row whose rowid equals the note's id; an unknown id deletes nothing.
     */
    public static void delectNote(Context context, Note note){
        DbHelper dbHelper=DbHelper.getInstance(context);
        SQLiteDatabase sqLiteDatabase=dbHelper.getWritableDatabase();
        sqLiteDatabase.delete(DbHelper.TABLE_NAME_NOTE,"rowid=?",new String[]{""+note.getId()});
        sqLiteDatabase.close();

    }
    /**
     * Returns the notes whose title contains str, ordered by finish.
     */
    public static List<Note>searchNote(Context context,String str ){
        List<Note>notes=new ArrayList<>();
        // Open the database for reading
        DbHelper dbHelper=DbHelper.getInstance(context);
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // str is bound as an argument, so quotes in it are taken literally, but any % or _ it
        // holds still act as LIKE wildcards. An empty str matches every non-null title, and a null
        // str becomes the text "null".
        Cursor cursor = db.query(TABLE_NAME_NOTE, NOTE_COLUMNS, NOTE_TITLE+" like ?", new String[]{"%"+str+"%"},null,null,NOTE_FINISH);

        // Iterate through rows
        while (cursor.moveToNext()) {
            Note note=new Note();
            note.setId(cursor.getInt(cursor.getColumnIndex(DbHelper.NOTE_ROWID)));

            note.setTitle(cursor.getString(cursor.getColumnIndex(DbHelper.NOTE_TITLE)));
            note.setTime(cursor.getLong(cursor.getColumnIndex(DbHelper.NOTE_TIME)));
            note.setFinish(cursor.getInt(cursor.getColumnIndex(DbHelper.NOTE_FINISH)));
            note.setPosition(cursor.getInt(cursor.getColumnIndex(DbHelper.NOTE_POSITION)));

            notes.add(note);
        }
        cursor.close();
        db.close();
        return notes;
    }
}
