/*
 * Calls HabitDatabase directly on the database that MainActivity's setup prepares. That database
 * holds one sample habit with id "1", named by habit_sample_2, with color 0, created today, and a
 * "total" alarm at 23:00:00. Each test opens its own HabitDatabase on the application and closes
 * it afterwards. The tests cover adding and updating habits, archiving, restoring and deleting,
 * settings where the latest save wins, alarm times, per-day check, reps and note columns, export
 * rows and statistics over a date range.
 */
package co.brivitia.minihabits.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import co.brivitia.minihabits.Habit;
import co.brivitia.minihabits.MainActivity;
import co.brivitia.minihabits.R;
import co.brivitia.minihabits.lib.DateUtil;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calls no screen makes, on the database MainActivity's start copies, upgrades and seeds. */
@RunWith(RobolectricTestRunner.class)
public class HabitDatabaseTest {

    private HabitDatabase db;
    private String sample;

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        db = new HabitDatabase(app, app.getResources());
        sample = app.getString(R.string.habit_sample_2);
    }

    @After
    public void close() {
        db.close();
    }

    private Habit active(int i) {
        return db.loadActiveHabits().get(i);
    }

    @Test
    public void startUpgradesAndSeedsOnce() {
        // Version 2 shows that the upgrade ran during MainActivity's start.
        assertEquals(2, db.getReadableDatabase().getVersion());
        Habit h = active(0);
        assertEquals(sample, h.getHabitName());
        assertEquals(0, h.getColor());
        assertEquals(DateUtil.getTodayIso(), h.getCreated());
        db.insertHabit("Run", "10", "2024-01-02", 1, 2, "km");
        // A second start doesn't add another sample: the count stays at 2, the sample plus "Run".
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, db.countHabits());
    }

    @Test
    public void insertAndUpdateFields() {
        assertTrue(db.insertHabit("Run", "10", "2024-01-02", 5, 2, "km"));
        assertEquals(2, db.countHabits());
        Habit h = active(1);
        String id = h.getHabitId();
        // insertHabit takes name, goal, creation date, goal count, order and unit. The goal count
        // 5 comes back as the string "5", days default to all seven, and color defaults to 0.
        assertEquals(Arrays.asList("Run", "10", "2024-01-02", "1234567", "km", "5", 2, 0),
                Arrays.asList(h.getHabitName(), h.getGoal(), h.getCreated(), h.getDay(), h.getUnit(), h.getGoalCount(), h.getOrder(), h.getColor()));
        db.updateHabitName(id, "Walk");
        db.updateHabitGoal(id, "20");
        db.updateHabitDay(id, "135");
        db.updateHabitUnit(id, "m");
        db.updateHabitDefault(id, "7");
        db.updateHabitColor(id, 3);
        h = active(1);
        assertEquals(Arrays.asList("Walk", "20", "135", "m", "7", 3),
                Arrays.asList(h.getHabitName(), h.getGoal(), h.getDay(), h.getUnit(), h.getGoalCount(), h.getColor()));
        // Updates change only the habit with the given id.
        assertEquals(sample, active(0).getHabitName());
    }

    @Test
    public void archiveRestoreDelete() {
        db.insertHabit("Run", "10", "2024-01-02", 1, 2, "km");
        String id = active(1).getHabitId();
        db.saveCheck(id, "2024-01-02", true);
        db.saveCheck("1", "2024-01-02", true);
        // A deleted flag moves the habit from the active list to the archive, but countHabits
        // still counts it.
        db.setHabitDeleted(id, true);
        assertEquals(1, db.loadActiveHabits().size());
        assertEquals(1, db.loadArchivedHabits().getMemos().size());
        assertEquals(2, db.countHabits());
        db.setHabitDeleted(id, false);
        assertEquals(2, db.loadActiveHabits().size());
        assertEquals(0, db.loadArchivedHabits().getMemos().size());
        // deleteHabit removes the habit and its day rows, while the other habit's check stays.
        db.deleteHabit(id);
        assertEquals(1, db.countHabits());
        assertEquals(0, db.loadHabitDays(id, "2024-01-01", "2024-12-31").getChecks().size());
        assertEquals(1, db.loadHabitDays("1", "2024-01-01", "2024-12-31").getChecks().size());
    }

    @Test
    public void settingsDefaultsAndLastRowWins() {
        // Before anything is saved, picture and theme read 0 and the upload time reads "".
        assertEquals(0, db.getPicture());
        assertEquals(0, db.getTheme());
        assertEquals("", db.getUpload());
        db.savePicture(2);
        db.savePicture(5);
        db.saveTheme(1);
        db.saveTheme(3);
        db.saveUpload("2024.01.02_10:00:00");
        db.saveUpload("2024.01.03_11:00:00");
        assertEquals(5, db.getPicture());
        assertEquals(3, db.getTheme());
        // The last save of each setting wins, and the upload time is returned with the underscore
        // turned into a space.
        assertEquals("2024.01.03 11:00:00", db.getUpload());
    }

    @Test
    public void alarmTimesAndDeleteAlarms() {
        db.insertAlarm("07:00:00", "1", "135");
        db.insertAlarm("21:30:00", "1", "1234567");
        // For these two inserts, the times come back as 21:30:00 then 07:00:00.
        assertEquals(Arrays.asList("21:30:00", "07:00:00"), db.loadAlarmTimes("1"));
        db.deleteAlarms("1");
        assertEquals(new ArrayList<String>(), db.loadAlarmTimes("1"));
        // deleteAlarms for habit "1" leaves the "total" alarm in place.
        assertEquals(Arrays.asList("23:00:00"), db.loadAlarmTimes("total"));
    }

    @Test
    public void dayColumnsKeptAndNotes() {
        String d = "2024-01-02";
        db.saveExerciseNum("1", d, "4");
        // Saving reps alone creates a day row whose check is false.
        assertEquals("[# key: " + d + ", check: false, exnum: 4]", db.loadHabitDays("1", d, d).toString());
        db.saveCheck("1", d, true);
        db.saveNote("1", d, "a, b");
        // Saving a check or a note keeps the reps already stored for that day, and a later change
        // to one column leaves the others as they are.
        assertEquals("[# key: " + d + ", check: true, exnum: 4]", db.loadHabitDays("1", d, d).toString());
        db.saveCheck("1", d, false);
        db.saveExerciseNum("1", d, "6");
        assertEquals("[# key: " + d + ", check: false, exnum: 6]", db.loadHabitDays("1", d, d).toString());
        db.insertHabit("Run, walk", "1", d, 1, 2, "km");
        db.saveExerciseNum(active(1).getHabitId(), "2024-01-05", "2");
        // Commas are removed from both habit names and notes, and a day without a note ends with
        // an empty memo field.
        assertArrayEquals(new String[]{sample + "," + d + ",6,a b", "Run walk,2024-01-05,2,"}, db.loadExportRows());
        db.saveCheck("1", "2024-01-01", true);
        db.saveExerciseNum("1", "2024-01-03", "1");
        // Only days with a non-empty note count as notes, so the check-only and reps-only days are
        // left out. Saving "" removes the note but keeps the day's check and reps.
        assertEquals(1, db.loadNotes("1").getMemos().size());
        db.saveNote("1", d, "");
        assertEquals(0, db.loadNotes("1").getMemos().size());
        assertEquals("[# key: " + d + ", check: false, exnum: 6]", db.loadHabitDays("1", d, d).toString());
    }

    @Test
    public void statsOverRange() {
        Habit h = active(0);
        db.loadHabitStats(h, "2024-01-01", "2024-01-31");
        assertEquals(Arrays.asList(0L, 0L, 0L, 0L), Arrays.asList(h.getMaxCount(), h.getMinCount(), h.getTotalCount(), h.getAvgCount()));
        db.saveExerciseNum("1", "2024-01-01", "1");
        db.saveExerciseNum("1", "2024-01-15", "2");
        db.saveExerciseNum("1", "2024-01-31", "11");
        db.saveExerciseNum("1", "2024-02-01", "99");
        db.saveCheck("1", "2024-01-20", true);
        db.loadHabitStats(h, "2024-01-01", "2024-01-31");
        // The range holds reps of 1, 2 and 11, while the 99 on February 1 is outside it. The
        // check-only day adds no reps and does not lower the minimum to 0. That gives max 11, min
        // 1 and total 14, and the average 14 / 3 ≈ 4.67 rounds to 5.
        assertEquals(Arrays.asList(11L, 1L, 14L, 5L), Arrays.asList(h.getMaxCount(), h.getMinCount(), h.getTotalCount(), h.getAvgCount()));
    }
}
