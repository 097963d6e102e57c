/*
 * Checks the archive screen from empty through restore and delete. It seeds the database through
 * MainActivity, archives two habits, then taps rows to restore one and delete the other. After
 * each step it compares the list with what HabitDatabase reports.
 */
package co.brivitia.minihabits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ArchiveActivityTest {

    static ListView list(ArchiveActivity a) {
        // Runs pending main-thread work so the list's adapter and rows are up to date before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.archiveList);
    }

    /** Taps the first row and picks an action of its dialog (0 restore, 1 delete). */
    static void act(ArchiveActivity a, int action) {
        list(a).getChildAt(0).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must offer the two actions in this order, so index 0 restores and 1 deletes.
        assertEquals(Arrays.asList(a.getString(R.string.archive_action1), a.getString(R.string.archive_action2)),
                Arrays.asList(shadowOf(d).getItems()));
        shadowOf(d).clickOnItem(action);
        assertFalse(d.isShowing());
    }

    @Test
    public void archiveListsDeletedHabitsAndRestoresOrDeletes() {
        // MainActivity's onCreate prepares and seeds the database that the archive reads.
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        ArchiveActivity a = Robolectric.buildActivity(ArchiveActivity.class).setup().get();
        TextView empty = a.findViewById(R.id.archiveEmptyMsg);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(a.getString(R.string.archive_nolist), empty.getText().toString());
        assertEquals(0, list(a).getAdapter().getCount());

        HabitDatabase db = new HabitDatabase(app, app.getResources());
        String today = DateUtil.getTodayIso();
        db.insertHabit("Walk", "Walk daily", today, 2, 2, "min");
        // The assertions below fix which is which: restoring the first archive row,
        // habit_sample_2, brings back kept, and deleting the remaining Walk row removes gone.
        String kept = db.loadActiveHabits().get(0).getHabitId(), gone = db.loadActiveHabits().get(1).getHabitId();
        // A check on gone lets the end of the test show that deleting also removes its day
        // records.
        db.saveCheck(gone, today, true);
        db.setHabitDeleted(kept, true);
        db.setHabitDeleted(gone, true);
        assertTrue(db.loadActiveHabits().isEmpty());

        // A new activity is built so the archive list is read after the habits were archived.
        a = Robolectric.buildActivity(ArchiveActivity.class).setup().get();
        empty = a.findViewById(R.id.archiveEmptyMsg);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals(app.getString(R.string.habit_sample_2),
                ((TextView) list(a).getChildAt(0).findViewById(R.id.memoText)).getText().toString());
        assertEquals("Walk", ((TextView) list(a).getChildAt(1).findViewById(R.id.memoText)).getText().toString());

        act(a, 0); // restore
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals(kept, db.loadActiveHabits().get(0).getHabitId());
        assertEquals(1, db.loadArchivedHabits().getMemos().size());

        act(a, 1); // delete
        assertEquals(0, list(a).getAdapter().getCount());
        assertEquals(1, db.loadActiveHabits().size());
        assertEquals(0, db.loadArchivedHabits().getMemos().size());
        // One habit remains in total: delete removes the habit itself, not just its archived
        // state.
        assertEquals(1, db.countHabits());
        assertTrue(db.loadHabitDays(gone, today, today).getChecks().isEmpty());
        db.close();
    }
}
