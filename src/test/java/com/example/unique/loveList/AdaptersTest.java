/*
 * Robolectric tests of the two note adapters. The first checks that NoteAdapter rows show each
 * note's title and its time as hours and minutes. The second checks that NoteQuickAdapter, with a
 * NoteTouchHelperCallback attached through an ItemTouchHelper, reorders rows on drag and removes a
 * note after a rightward swipe unless the snackbar action is tapped. Both tests put one vertical
 * RecyclerView into a bare AppCompatActivity and drive it with AppTest's gestures and looper
 * idling.
 */
package com.example.unique.loveList;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.example.unique.loveList.adapters.NoteAdapter;
import com.example.unique.loveList.adapters.NoteQuickAdapter;
import com.example.unique.loveList.model.Note;
import com.example.unique.loveList.view.NoteTouchHelperCallback;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class AdaptersTest extends AppTest {

    /**
     * Only title and time are set, so finish and position keep their default 0.
     */
    private static Note note(String title, long time) {
        Note note = new Note();
        note.setTitle(title);
        note.setTime(time);
        return note;
    }

    private static RecyclerView newList(AppCompatActivity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        return list;
    }

    @Test
    public void noteAdapterShowsEachNotesTitleAndOwnTime() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        Calendar time = Calendar.getInstance();
        // Seconds and milliseconds keep the clock's values; only the hour and minute are checked.
        time.set(2026, Calendar.MARCH, 4, 9, 5);
        // 230 minutes is 3 h 50 min, so the second note's time is 09:05 + 3:50 = 12:55.
        List<Note> notes = Arrays.asList(note("早会", time.getTimeInMillis()), note("午饭", time.getTimeInMillis() + 230 * 60_000L));
        RecyclerView list = newList(activity);
        list.setAdapter(new NoteAdapter(activity, notes));
        assertEquals(Arrays.asList("早会", "午饭"), shownTitles(list));
        assertEquals("09:05", ((TextView) row(list, 0).findViewById(R.id.item_time)).getText().toString());
        assertEquals("12:55", ((TextView) row(list, 1).findViewById(R.id.item_time)).getText().toString());
    }

    @Test
    public void touchHelperCallbackReordersAndRemovesOnRightSwipeUnlessCancelled() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        List<Note> notes = new ArrayList<>(Arrays.asList(note("甲", 0), note("乙", 0), note("丙", 0)));
        RecyclerView list = newList(activity);
        NoteQuickAdapter adapter = new NoteQuickAdapter(notes);
        adapter.bindToRecyclerView(list);
        new ItemTouchHelper(new NoteTouchHelperCallback(adapter)).attachToRecyclerView(list);

        // Dragging row 0 two places down gives 乙 丙 甲.
        drag(list, 0, 2);
        assertEquals(Arrays.asList("乙", "丙", "甲"), shownTitles(list));

        // The right swipe on row 1 (丙) shows a snackbar. Tapping its action before the 3-second
        // wait keeps the note where it was.
        swipe(list, 1, true);
        assertEquals("删除丙", snackbarText(activity));
        tapSnackbarAction(activity);
        idle(3000);
        assertEquals(Arrays.asList("乙", "丙", "甲"), shownTitles(list));

        // Without the action tap, the 3-second wait removes 丙 from both the shown rows and the
        // list that was handed to the adapter.
        swipe(list, 1, true);
        idle(3000);
        assertEquals(Arrays.asList("乙", "甲"), shownTitles(list));
        assertEquals(Arrays.asList("乙", "甲"), titles(notes));

        // The second swipe comes inside the first one's wait, and both notes are still removed.
        swipe(list, 0, true);
        swipe(list, 1, true);
        idle(3000);
        assertEquals(Collections.emptyList(), titles(notes));
    }

    private static List<String> titles(List<Note> notes) {
        List<String> titles = new ArrayList<>();
        for (Note note : notes) {
            titles.add(note.getTitle());
        }
        return titles;
    }
}
