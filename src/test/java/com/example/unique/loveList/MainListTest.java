/*
 * Robolectric tests of the main screen and the editor it opens. They cover the empty state and
 * collapsed bar at start, the order notes load in, adding and editing through the editor, toggling
 * with the checkbox and swipes, deleting with a swipe, dragging and its saved order, and the
 * search that expanding the bar opens. Each test seeds the database with AppTest.addNote, starts
 * MainActivity, acts as a user would, and checks both the shown titles and what DbHelper then
 * returns.
 */
package com.example.unique.loveList;

import android.app.Activity;
import android.graphics.Paint;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.unique.loveList.database.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainListTest extends AppTest {
    /**
     * Minute precision, the form the editor's date_tv is compared against.
     */
    private static final SimpleDateFormat EDITOR_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recycle);
    }

    private static String shownTime(Activity editor) {
        return ((TextView) editor.findViewById(R.id.date_tv)).getText().toString();
    }

    @Test
    public void startShowsEmptyViewCollapsedBarToolbarAndAddButton() {
        MainActivity main = startMain();
        AppBarLayout appBar = main.findViewById(R.id.app_bar);
        // A top of minus the full scroll range means the bar starts collapsed.
        assertEquals(-appBar.getTotalScrollRange(), appBar.getTop());
        assertTrue(appBar.getTotalScrollRange() > 0);
        assertTrue(((SearchView) main.findViewById(R.id.search_view)).isIconified());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("待办清单", toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_add).getVisibility());
        RecyclerView list = list(main);
        // With no notes, the list's single child is the text view holding the empty message.
        assertEquals(1, list.getChildCount());
        assertEquals("暂无事项", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void startListsUnfinishedNotesFirstThenByPosition() {
        // Seeded out of order: the finished note has the lowest position but still comes last, and
        // position 1 comes before 2.
        addNote("完成", 0, 1, 0);
        addNote("第二", 0, 0, 2);
        addNote("第一", 0, 0, 1);
        assertEquals(Arrays.asList("第一", "第二", "完成"), shownTitles(list(startMain())));
    }

    @Test
    public void addButtonOpensEditorThatSavesATitledNoteOnly() {
        MainActivity main = startMain();
        main.findViewById(R.id.fab_add).performClick();
        AddNoteActivity editor = startedEditor(main);
        // The default due time is expected two hours ahead at the top of the hour. For example, at
        // 14:37 it is 16:00.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.HOUR_OF_DAY, 2);
        due.set(Calendar.MINUTE, 0);
        assertEquals("新的事项", ((Toolbar) editor.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(EDITOR_TIME.format(due.getTime()), shownTime(editor));

        // OK with an empty title keeps the editor open and stores nothing.
        menu(editor, R.id.menu_ok);
        assertFalse(editor.isFinishing());
        assertTrue(DbHelper.getAllNote(RuntimeEnvironment.getApplication()).isEmpty());

        // The spaces are expected to be trimmed, so the note is stored and shown as 买菜.
        type(editor, " 买菜 ");
        okAndReturn(editor, main);
        assertEquals("保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Collections.singletonList("买菜"), shownTitles(list(main)));
        // Compared to the minute only, since seconds are not fixed here.
        assertEquals(EDITOR_TIME.format(due.getTime()), EDITOR_TIME.format(new Date(stored("买菜").getTime())));
    }

    @Test
    public void timePickedInEditorIsShownAndSaved() throws Exception {
        AddNoteActivity editor = Robolectric.buildActivity(AddNoteActivity.class).setup().get();
        // The editor opens at minute 0, so setting the minute wheel to 45 moves the time 45
        // minutes later. The parsed time has zero seconds, and the stored time must match it
        // exactly.
        Date shown = EDITOR_TIME.parse(shownTime(editor));
        editor.findViewById(R.id.date_ll).performClick();
        idle(100);
        List<NumberPicker> wheels = new ArrayList<>();
        AlertDialog dialog = picker(editor, wheels);
        // Five wheels, read in layout order: index 0 is the year, spanning one year either side of
        // the current one, and index 4 is the minute.
        assertEquals(5, wheels.size());
        int year = wheels.get(0).getValue();
        assertEquals(year - 1, wheels.get(0).getMinValue());
        assertEquals(year + 1, wheels.get(0).getMaxValue());

        wheels.get(4).setValue(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        long picked = shown.getTime() + 45 * 60_000L;
        assertEquals(EDITOR_TIME.format(new Date(picked)), shownTime(editor));

        type(editor, "开会");
        menu(editor, R.id.menu_ok);
        assertEquals(picked, stored("开会").getTime());
    }

    @Test
    public void tappingARowEditsThatNote() {
        // A fixed time, checked only by its formatted round trip through the editor.
        long time = 1_790_000_000_000L;
        addNote("旧标题", time, 0, 0);
        int id = stored("旧标题").getId();
        MainActivity main = startMain();
        row(list(main), 0).performClick();
        AddNoteActivity editor = startedEditor(main);
        assertEquals("旧标题", ((EditText) editor.findViewById(R.id.name_et)).getText().toString());
        assertEquals("旧标题", ((Toolbar) editor.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(EDITOR_TIME.format(new Date(time)), shownTime(editor));

        type(editor, "新标题");
        okAndReturn(editor, main);
        assertEquals(Collections.singletonList("新标题"), shownTitles(list(main)));
        assertEquals(1, DbHelper.getAllNote(RuntimeEnvironment.getApplication()).size());
        // The edit still leaves one note with the same id, so the editor updates the note rather
        // than adding a new one.
        assertEquals(id, stored("新标题").getId());
    }

    @Test
    public void checkingABoxFinishesAndStrikesTheNoteAndUncheckingBringsItBack() {
        addNote("甲", 0, 0, 0);
        addNote("乙", 0, 0, 1);
        MainActivity main = startMain();
        RecyclerView list = list(main);
        // Checking 甲 finishes it and moves it below the unfinished 乙.
        row(list, 0).findViewById(R.id.item_checkbox).performClick();
        assertEquals(Arrays.asList("乙", "甲"), shownTitles(list));
        assertEquals(1, stored("甲").getFinish());
        TextView title = row(list, 1).findViewById(R.id.item_title);
        assertTrue((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // A finished title is drawn struck through, in the foreground colour.
        assertEquals(main.getResources().getColor(R.color.foreground), title.getCurrentTextColor());

        // 甲 is now row 1. Unchecking it brings it back to the top, since its position 0 is below
        // 乙's 1.
        row(list, 1).findViewById(R.id.item_checkbox).performClick();
        assertEquals(Arrays.asList("甲", "乙"), shownTitles(list));
        assertEquals(0, stored("甲").getFinish());
        title = row(list, 0).findViewById(R.id.item_title);
        assertEquals(0, title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void swipeTowardStartDeletesAfterConfirmAndTowardEndTogglesFinished() {
        addNote("甲", 0, 0, 0);
        addNote("乙", 0, 0, 1);
        MainActivity main = startMain();
        RecyclerView list = list(main);
        // A leftward swipe on 乙 asks first in a snackbar. The checkbox tap on 甲 in between does
        // not stop the deletion from going through.
        swipe(list, 1, false);
        assertEquals("删除乙", snackbarText(main));
        row(list, 0).findViewById(R.id.item_checkbox).performClick();
        tapSnackbarAction(main);
        assertEquals(Collections.singletonList("甲"), shownTitles(list));
        assertNull(stored("乙"));

        // The checkbox tap above finished 甲, so the first rightward swipe unfinishes it and the
        // second finishes it again.
        swipe(list, 0, true);
        assertEquals(0, stored("甲").getFinish());
        swipe(list, 0, true);
        assertEquals(1, stored("甲").getFinish());
    }

    @Test
    public void dragSavesTheNewOrderForTheNextStart() {
        addNote("甲", 0, 0, 0);
        addNote("乙", 0, 0, 1);
        addNote("丙", 0, 0, 2);
        // The controller is kept so that this activity can be destroyed before the second start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        drag(list(controller.get()), 0, 2);
        assertEquals(Arrays.asList("乙", "丙", "甲"), shownTitles(list(controller.get())));
        // Stored positions follow the new order: 甲 goes from 0 to 2 and 乙 from 1 to 0.
        assertEquals(2, stored("甲").getPosition());
        assertEquals(0, stored("乙").getPosition());

        // Destroying the first activity makes the second start read the order from the database.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("乙", "丙", "甲"), shownTitles(list(startMain())));
    }

    @Test
    public void expandingTheBarSearchesByTitleWithoutDragAndCollapsingRestoresBoth() {
        addNote("买牛奶", 0, 0, 0);
        addNote("打电话", 0, 0, 1);
        addNote("买面包", 0, 0, 2);
        MainActivity main = startMain();
        RecyclerView list = list(main);
        AppBarLayout appBar = main.findViewById(R.id.app_bar);
        SearchView search = main.findViewById(R.id.search_view);
        // Expanding without animation is expected to open the search and turn off dragging, so a
        // long press on item_content is not consumed.
        appBar.setExpanded(true, false);
        idle(500);
        assertFalse(search.isIconified());
        assertFalse(row(list, 0).findViewById(R.id.item_content).performLongClick());

        // The filter keeps titles that contain 买, in their list order, and an empty query shows
        // all notes again.
        search.setQuery("买", false);
        assertEquals(Arrays.asList("买牛奶", "买面包"), shownTitles(list));
        search.setQuery("", false);
        assertEquals(Arrays.asList("买牛奶", "打电话", "买面包"), shownTitles(list));

        // Collapsing closes the search, and dragging works again.
        appBar.setExpanded(false, false);
        idle(500);
        assertTrue(search.isIconified());
        drag(list, 0, 1);
        assertEquals(Arrays.asList("打电话", "买牛奶", "买面包"), shownTitles(list));
    }

    @Test
    public void backWhileSearchingClosesTheSearchAndKeepsTheScreen() {
        MainActivity main = startMain();
        SearchView search = main.findViewById(R.id.search_view);
        ((AppBarLayout) main.findViewById(R.id.app_bar)).setExpanded(true, false);
        idle(500);
        // Expanding the bar also gives the search view focus.
        assertTrue(search.hasFocus());
        // Back only closes the search here; the activity keeps running.
        main.onBackPressed();
        assertTrue(search.isIconified());
        assertFalse(main.isFinishing());
    }
}
