/*
 * Covers the memo screens: MemoListActivity is reached through MemoActivity's list button, lists
 * only days that have a note, opens one entry in MemoActivity, and shows the saved edit after the
 * result returns. A second test covers the editor's dot, clear and done buttons. Each test first
 * sets up MainActivity, so the database holds the seeded sample habit.
 */
package co.brivitia.minihabits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MemoListActivityTest {

    /**
     * Builds the intent MemoActivity expects; habitName is fixed to "Read", and text may be null
     * for a day with no note.
     */
    static Intent memo(String hid, String day, String text) {
        return new Intent(RuntimeEnvironment.getApplication(), MemoActivity.class).putExtra("habitId", hid)
                .putExtra("habitName", "Read").putExtra("selectedDay", day)
                .putExtra("selectedDayName", DateUtil.weekdayOfIso(day)).putExtra("memo", text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView list(Activity a) {
        // Drains the looper so the adapter and its rows are current before counts or children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.memoList);
    }

    @Test
    public void memoListShowsNotesOpensOneAndReSavesIt() {
        // Launching MainActivity creates and seeds the database that the test's own handle then
        // opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        HabitDatabase db = new HabitDatabase(app, app.getResources());
        String hid = db.loadActiveHabits().get(0).getHabitId();
        String today = DateUtil.getTodayIso(), yesterday = DateUtil.getYesterdayIso();
        // A check alone must not count as a memo, which the empty list at 511 confirms.
        db.saveCheck(hid, today, true); // a day with only a check is no memo

        // The list as MemoActivity's list button opens it.
        MemoActivity m = Robolectric.buildActivity(MemoActivity.class, memo(hid, today, null)).setup().get();
        m.goMemoList(null);
        Intent open = shadowOf(m).getNextStartedActivityForResult().intent;
        // The list is built from the exact intent MemoActivity started, so the same extras reach
        // it.
        MemoListActivity l = Robolectric.buildActivity(MemoListActivity.class, open).setup().get();
        // The title is the stored sample habit's name, not the "Read" extra given to MemoActivity.
        assertEquals(app.getString(R.string.habit_sample_2), text(l, R.id.habitTitle));
        assertEquals(0, list(l).getAdapter().getCount());
        assertEquals(View.VISIBLE, l.findViewById(R.id.memoEmptyMsg).getVisibility());
        assertEquals(app.getString(R.string.memo_nolist), text(l, R.id.memoEmptyMsg));

        db.saveNote(hid, yesterday, "old note");
        db.saveNote(hid, today, "today note");
        // The list is rebuilt with the same intent so it reloads the two new notes.
        l = Robolectric.buildActivity(MemoListActivity.class, open).setup().get();
        assertEquals(View.GONE, l.findViewById(R.id.memoEmptyMsg).getVisibility());
        assertEquals(2, list(l).getAdapter().getCount());
        // Entries run newest first, so child 1 is yesterday's note; loadNotes uses the same order
        // at 541.
        assertEquals("old note", ((TextView) list(l).getChildAt(1).findViewById(R.id.memoText)).getText().toString());

        list(l).getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(l).getNextStartedActivityForResult();
        // 1002 is the request code the list uses to open an entry for editing.
        assertEquals(1002, started.requestCode);
        Intent e = started.intent;
        assertEquals(MemoActivity.class.getName(), e.getComponent().getClassName());
        assertEquals(hid, e.getStringExtra("habitId"));
        assertEquals(app.getString(R.string.habit_sample_2), e.getStringExtra("habitName"));
        assertEquals(yesterday, e.getStringExtra("selectedDay"));
        assertEquals(DateUtil.weekdayOfIso(yesterday), e.getStringExtra("selectedDayName"));
        assertEquals("old note", e.getStringExtra("memo"));

        m = Robolectric.buildActivity(MemoActivity.class, e).setup().get();
        EditText cont = m.findViewById(R.id.memoCont);
        assertEquals("old note", cont.getText().toString());
        cont.setText("new note");
        m.touchDone(null);
        // The editor's result is handed to the list by hand, because the two activities were built
        // separately.
        shadowOf(l).receiveResult(e, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        assertEquals(2, list(l).getAdapter().getCount());
        assertEquals("new note", ((TextView) list(l).getChildAt(1).findViewById(R.id.memoText)).getText().toString());
        assertEquals("new note", db.loadNotes(hid).getMemos().get(1).text);
        // Rewriting a note leaves today's check stored.
        assertTrue(db.loadHabitDays(hid, today, today).toString().contains("check: true"));
        db.close();
    }

    @Test
    public void memoButtonsDotClearAndTrimmedDone() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // An unrelated habit id and a fixed date; the leading spaces show that the dot button does
        // not trim.
        MemoActivity m = Robolectric.buildActivity(MemoActivity.class, memo("1", "2024-03-05", "  note")).setup().get();
        EditText cont = m.findViewById(R.id.memoCont);
        m.touchDot(null);
        // The dot button appends a bullet and a space to the current text.
        assertEquals("  note• ", cont.getText().toString());
        m.touchClear(null);
        assertEquals("", cont.getText().toString());
        m.touchDot(null);
        // Done trims the text, so "• " returns as "•", and it echoes habitId and selectedDay back
        // in the result.
        m.touchDone(null);
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        Intent r = shadowOf(m).getResultIntent();
        assertEquals("•", r.getStringExtra("memo"));
        assertEquals("1", r.getStringExtra("habitId"));
        assertEquals("2024-03-05", r.getStringExtra("selectedDay"));
    }
}
