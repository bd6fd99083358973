/*
 * Robolectric tests of the day view opened from the main toolbar. They cover its date title, which
 * day's notes it lists and in what order, picking another day, and toggling, deleting and editing
 * notes there. They also check the result code it returns, and that the main list reloads from it.
 * openFrom and upTo replay the start and the return by hand, because Robolectric only records
 * started activities.
 */
package com.example.unique.loveList;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeOrderTest extends AppTest {
    /**
     * The date followed by a space, the form the day view's toolbar title is expected to take.
     */
    private static final SimpleDateFormat TITLE = new SimpleDateFormat("yyyy-MM-dd ");

    /**
     * Today at the given hour and minute 0. Seconds and milliseconds keep the clock's values.
     */
    private static Calendar today(int hour) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        return day;
    }

    /**
     * Calendar.add rolls over the month or year, so on a month's last day this gives the first of
     * the next month.
     */
    private static long tomorrow(int hour) {
        Calendar day = today(hour);
        day.add(Calendar.DATE, 1);
        return day.getTimeInMillis();
    }

    /**
     * Taps the day-view item of the main toolbar and opens what it started.
     */
    private static TimeOrderActivity openFrom(MainActivity main) {
        menu(main, R.id.menu_time);
        IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        // The day view must have been started for result with MainActivity.CHANGE_REQ.
        assertEquals(MainActivity.CHANGE_REQ, started.requestCode);
        return Robolectric.buildActivity(TimeOrderActivity.class, started.intent).setup().get();
    }

    /**
     * Taps up and hands the day view's result back to the main list.
     */
    private static int upTo(MainActivity main, TimeOrderActivity day) {
        up(day);
        assertTrue(day.isFinishing());
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, shadowOf(day).getResultCode(), null);
        // The tests expect RESULT_CANCELED after only viewing, and RESULT_OK after a change made
        // in the day view.
        return shadowOf(day).getResultCode();
    }

    private static RecyclerView list(TimeOrderActivity day) {
        return day.findViewById(R.id.recycleview);
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void opensTitledWithTodayShowingTodaysNotesUnfinishedFirstByTime() {
        // Unfinished notes come first by time, so 八点 comes before 十二点 despite its larger position.
        // Tomorrow's note is left out.
        addNote("十点完成", today(10).getTimeInMillis(), 1, 0);
        addNote("十二点", today(12).getTimeInMillis(), 0, 0);
        addNote("八点", today(8).getTimeInMillis(), 0, 1);
        addNote("明天", tomorrow(9), 0, 0);
        MainActivity main = startMain();
        TimeOrderActivity day = openFrom(main);
        assertEquals(TITLE.format(today(0).getTime()), title(day));
        assertEquals(Arrays.asList("八点", "十二点", "十点完成"), shownTitles(list(day)));
        assertEquals(Activity.RESULT_CANCELED, upTo(main, day));
    }

    @Test
    public void pickingADayLoadsThatDaysNotes() {
        addNote("今天", today(9).getTimeInMillis(), 0, 0);
        addNote("明天", tomorrow(9), 0, 0);
        TimeOrderActivity day = Robolectric.buildActivity(TimeOrderActivity.class).setup().get();
        menu(day, R.id.menu_time);
        List<NumberPicker> wheels = new ArrayList<>();
        AlertDialog dialog = picker(day, wheels);
        // Three wheels: year, month counted from 1, and day of month. Calendar.MONTH counts from
        // 0, hence the +1.
        assertEquals(3, wheels.size());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(tomorrow(9));
        wheels.get(0).setValue(next.get(Calendar.YEAR));
        wheels.get(1).setValue(next.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(next.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(TITLE.format(next.getTime()), title(day));
        assertEquals(Collections.singletonList("明天"), shownTitles(list(day)));
    }

    @Test
    public void boxAndEndSwipeToggleFinishedAndUpReloadsTheMainList() {
        addNote("甲", today(8).getTimeInMillis(), 0, 0);
        addNote("乙", today(9).getTimeInMillis(), 0, 1);
        addNote("丙", today(10).getTimeInMillis(), 0, 2);
        MainActivity main = startMain();
        TimeOrderActivity day = openFrom(main);
        RecyclerView list = list(day);
        // Finishing 甲 sends it below the unfinished notes. The rightward swipe on 乙 does the same,
        // which leaves 丙 first.
        row(list, 0).findViewById(R.id.item_checkbox).performClick();
        assertEquals(Arrays.asList("乙", "丙", "甲"), shownTitles(list));
        assertEquals(1, stored("甲").getFinish());
        swipe(list, 0, true);
        assertEquals(Arrays.asList("丙", "甲", "乙"), shownTitles(list));
        assertEquals(1, stored("乙").getFinish());

        assertEquals(Activity.RESULT_OK, upTo(main, day));
        // The main list has reloaded, and 丙, its only unfinished note, heads it.
        assertEquals("丙", shownTitles(main.findViewById(R.id.recycle)).get(0));
    }

    @Test
    public void startSwipeDeletesAfterConfirmAndUpReloadsTheMainList() {
        addNote("甲", today(8).getTimeInMillis(), 0, 0);
        addNote("乙", today(9).getTimeInMillis(), 0, 1);
        MainActivity main = startMain();
        TimeOrderActivity day = openFrom(main);
        // The leftward swipe asks first. 甲 leaves the day view and the database only after the
        // snackbar action.
        swipe(list(day), 0, false);
        assertEquals("删除甲", snackbarText(day));
        tapSnackbarAction(day);
        assertEquals(Collections.singletonList("乙"), shownTitles(list(day)));
        assertNull(stored("甲"));

        assertEquals(Activity.RESULT_OK, upTo(main, day));
        assertEquals(Collections.singletonList("乙"), shownTitles(main.findViewById(R.id.recycle)));
    }

    @Test
    public void tappingARowEditsItAndTheDayReloads() {
        addNote("甲", today(8).getTimeInMillis(), 0, 0);
        // Built directly with no caller, and it shows today's note.
        TimeOrderActivity day = Robolectric.buildActivity(TimeOrderActivity.class).setup().get();
        row(list(day), 0).performClick();
        AddNoteActivity editor = startedEditor(day);
        type(editor, "甲改");
        okAndReturn(editor, day);
        // After the editor returns OK, the day view reloads and shows the new title.
        assertEquals(Collections.singletonList("甲改"), shownTitles(list(day)));
    }
}
