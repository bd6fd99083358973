/*
 * Base class for the Robolectric tests. A @Before hook clears DbHelper's cached instance, and
 * static helpers seed and read the database, advance the main looper, find views, and replay taps,
 * gestures and activity results. Most helpers end by idling the main looper for a fixed span, so
 * that posted work, animations and snackbar timers have run before the caller asserts. Gestures
 * are raw MotionEvents that share one down time and are dispatched to the RecyclerView, with a 20
 * ms idle after each.
 */
package com.example.unique.loveList;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.R.id;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.unique.loveList.database.DbHelper;
import com.example.unique.loveList.model.Note;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the app's tests: a fresh database for each test, notes written through DbHelper,
 * and a user's swipes and drags on a list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshDatabase() throws Exception {
        // DbHelper keeps its first caller's context in a static field; each test has its own.
        Field helper = DbHelper.class.getDeclaredField("mDbhelper");
        // The field is private, so access checks are lifted before writing it. The null target
        // works because the field is static.
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /**
     * Writes through DbHelper.addNote with the application context. The note's id is not set here.
     */
    static void addNote(String title, long time, int finish, int position) {
        Note note = new Note();
        note.setTitle(title);
        note.setTime(time);
        note.setFinish(finish);
        note.setPosition(position);
        DbHelper.addNote(RuntimeEnvironment.getApplication(), note);
    }

    /**
     * Linear search for the first stored note with an equal title, so titles should be unique
     * within a test. Returns null when none matches, which the tests use to check a deletion. A
     * stored note with a null title would throw here.
     */
    static Note stored(String title) {
        for (Note note : DbHelper.getAllNote(RuntimeEnvironment.getApplication())) {
            if (note.getTitle().equals(title)) {
                return note;
            }
        }
        return null;
    }

    /**
     * Advances Robolectric's main looper by the given time and runs every task due within it,
     * delayed ones included.
     */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The titles the list shows, top to bottom.
     */
    static List<String> shownTitles(RecyclerView list) {
        // Lets pending layout run, so that view holders exist for the current items.
        idle(50);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every adapter position must be laid out, since an unbound position has no view
            // holder and this throws. Rows without an item_title view add nothing.
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Taps the item of the activity's toolbar menu.
     */
    static void menu(Activity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        // Gives the click's effects, such as a started dialog, time to run.
        idle(100);
    }

    /**
     * Taps the toolbar's up button.
     */
    static void up(Activity activity) {
        // The up button is taken to be the toolbar's ImageButton child; every such child is
        // clicked.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    static String snackbarText(Activity activity) {
        // Uses the id from the design library's resources that its Snackbar text view carries,
        // found anywhere in the activity's view tree.
        return ((TextView) activity.findViewById(id.snackbar_text)).getText().toString();
    }

    static void tapSnackbarAction(Activity activity) {
        activity.findViewById(id.snackbar_action).performClick();
        // Gives the action's effects 600 ms to run before the caller asserts.
        idle(600);
    }

    static MainActivity startMain() {
        // setup() takes the activity through create, start, resume and visible. The idle lets work
        // posted during that finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return main;
    }

    /**
     * The time picker that the activity shows, and its wheels.
     */
    static AlertDialog picker(AppCompatActivity activity, List<NumberPicker> wheels) {
        // The picker is a DialogFragment found under the tag "123", and its dialog is cast to the
        // support AlertDialog.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("123")).getDialog();
        // Collects the dialog's NumberPickers depth first, so wheel indexes follow their order in
        // the layout.
        findAll(dialog.getWindow().getDecorView(), NumberPicker.class, wheels);
        return dialog;
    }

    /**
     * Depth first, parent before children, and the starting view counts when it matches. Returns
     * the same list it filled.
     */
    static <V extends View> List<V> findAll(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * The editor that the caller started, created from the intent it was started with.
     */
    static AddNoteActivity startedEditor(Activity caller) {
        // Only peeks, so the recorded start stays queued for okAndReturn to take later.
        IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        assertEquals(AddNoteActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric records the start but does not launch anything, so the editor is built from
        // that same intent.
        return Robolectric.buildActivity(AddNoteActivity.class, started.intent).setup().get();
    }

    /**
     * Taps the editor's OK and hands its result back to the caller, as the system would.
     */
    static void okAndReturn(AddNoteActivity editor, Activity caller) {
        // Tapping OK must finish the editor, or the assert fails (MainListTest expects an empty
        // title to keep it open).
        menu(editor, R.id.menu_ok);
        assertTrue(editor.isFinishing());
        // Takes the recorded start off the queue and delivers the editor's result code to the
        // caller with no data intent.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(editor).getResultCode(), null);
        idle(100);
    }

    static void type(Activity editor, String title) {
        ((EditText) editor.findViewById(R.id.name_et)).setText(title);
    }

    /**
     * Throws if the position has no laid-out view holder.
     */
    static View row(RecyclerView list, int position) {
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void touch(RecyclerView list, long down, int action, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        idle(20);
    }

    /**
     * A finger across the row, toward the right (end) or the left (start).
     */
    static void swipe(RecyclerView list, int position, boolean right) {
        View row = row(list, position);
        // Events are in the list's coordinates, and the row's vertical centre keeps the finger on
        // that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Example for a 1000 px row swiped right: down at 100, moves to 300, 500, 700 and 900, and
        // up at 900, a travel of 80% of the width.
        float from = row.getWidth() * (right ? 0.1f : 0.9f);
        float step = row.getWidth() * (right ? 0.2f : -0.2f);
        touch(list, down, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 4; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, from + i * step, y);
        }
        touch(list, down, MotionEvent.ACTION_UP, from + 4 * step, y);
        // Lets the release and whatever it triggered settle before the caller looks.
        idle(600);
    }

    /**
     * A long press on the row's item_content, then a move in half rows to a little past the target, then release.
     */
    static void drag(RecyclerView list, int from, int to) {
        View row = row(list, from);
        View content = row.findViewById(R.id.item_content);
        // The finger lands at the horizontal middle of item_content, the view the drag is started
        // from.
        float x = content.getLeft() + content.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Holding still past the long-press timeout lets the long press fire before any movement.
        idle(ViewConfiguration.getLongPressTimeout() + 300);
        // A first 1 px move in the drag's direction, before the half-row steps.
        touch(list, down, MotionEvent.ACTION_MOVE, x, y + Math.signum(to - from));
        // Example: from 0 to 2 with 100 px rows gives 50 px steps and 2*2+1 = 5 of them. The
        // finger ends 250 px below where it started, half a row past row 2's centre.
        float step = row.getHeight() * Math.signum(to - from) / 2;
        int steps = 2 * Math.abs(to - from) + 1;
        for (int i = 1; i <= steps; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + i * step);
            // Gives each move time to be handled before the next one.
            idle(100);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, y + steps * step);
        idle(600);
    }
}
