/*
 * Drives MainActivity under Robolectric against the real HabitDatabase. The activity's own first
 * launch seeds a sample habit and a 23:00 reminder, and the test's own db handle then adds habits,
 * checks, counts and notes. Each test restarts the activity so the list rebinds, then reads
 * day-button backgrounds, stored checks, widget refresh broadcasts, chart data and started
 * intents. The row, bg and click helpers drain the main looper before any view is read, so posted
 * binding work is finished. In iso(i), index 6 is today and index 5 is yesterday.
 */
package co.brivitia.minihabits;

import static co.brivitia.minihabits.MainScreen.DAYS;
import static co.brivitia.minihabits.MainScreen.backgroundName;
import static co.brivitia.minihabits.MainScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.draglistview.DragListView;
import co.brivitia.minihabits.lib.DateUtil;
import co.brivitia.minihabits.widget.WidgetProvider;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity and its habit list, from the program's own start on a fresh database. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Weekday header label ids in column order, matching DateUtil.getWeekdayNames(), so HEADER[6]
     * is today's label.
     */
    private static final int[] HEADER = {R.id.mainDay1, R.id.mainDay2, R.id.mainDay3, R.id.mainDay4, R.id.mainDay5, R.id.mainDay6, R.id.mainDay7};

    /**
     * Replaced by every start(), so any view lookup must follow the latest restart.
     */
    private MainActivity a;
    /**
     * Opened after the first start on the same context, so it sees the database the activity
     * created and seeded.
     */
    private HabitDatabase db;

    @Before
    public void setUp() {
        // DateUtil keeps its state in statics across tests.
        DateUtil.setHourOffset(0);
        // Today is recomputed with a zero hour offset, so iso(6) is the calendar date for every
        // test.
        DateUtil.updateToday();
        // start comes before db is opened, so the seeded rows the first test asserts come from the
        // activity's own launch.
        start();
        db = new HabitDatabase(a, a.getResources());
    }

    @After
    public void tearDown() {
        // Only this test handle is closed; each activity built by start() is not finished here.
        db.close();
    }

    private void start() {
        // setup() runs create, start and resume, so the list adapter is attached before idle().
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so pending adapter updates and rebinds
        // are applied.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String iso(int i) {
        // The ISO date (yyyy-MM-dd) of column i of the shown week, from 0 (six days ago) to 6
        // (today).
        return DateUtil.getIsoDates().get(i);
    }

    private View row(int i) {
        idle();
        RecyclerView list = ((DragListView) a.findViewById(R.id.drag_list_view)).getRecyclerView();
        // This is an attached child index, not an adapter position; the two match only while the
        // list is unscrolled.
        return list.getChildAt(i);
    }

    private String bg(int row, int day) {
        // The drawable entry name, e.g. btn_check_on, of day button `day` (0..6) in row `row`.
        return backgroundName(row(row).findViewById(DAYS[day]));
    }

    private void click(int row, int day) {
        row(row).findViewById(DAYS[day]).performClick();
        // Idle after the click, so the stored check and the row's rebind are done before the next
        // read.
        idle();
    }

    private HabitCheck check(String id, String day) {
        // A one-day range; get(day) is null when that day has no stored record, which
        // bonusCountAppliesToSelectedDay asserts.
        return db.loadHabitDays(id, day, day).getChecks().get(day);
    }

    /** A habit with the given goal count created five days ago (iso(1)), shown as row 0 after a restart. */
    private String addHabit(int goal, String days) {
        // The test reads loadActiveHabits().get(0) as the new habit, and row 0 shows the same
        // habit after the restart.
        db.insertHabit("Old", "g", iso(1), goal, 0, "min");
        String id = db.loadActiveHabits().get(0).getHabitId();
        // days is a string of weekday digits that replaces the schedule; null keeps the default
        // from insertHabit.
        if (days != null)
            db.updateHabitDay(id, days);
        // A restart is needed because the running activity's list was bound before the insert.
        start();
        return id;
    }

    private void bonus(String value) {
        // The count button opens a dialog whose view is a single EditText; the positive button
        // submits its text.
        row(0).findViewById(R.id.bsBtn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(value);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int refreshes() {
        int n = 0;
        // Counts every REFRESH broadcast sent so far, so tests compare against a baseline taken
        // first.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (WidgetProvider.REFRESH.equals(i.getAction()))
                n++;
        return n;
    }

    @Test
    public void startSeedsArmsReminderAndShowsSampleHabit() {
        // Schema version 2; the raw query throws SQLiteException if the mh_color column is missing
        // from HABIT.
        assertEquals(2, db.getReadableDatabase().getVersion());
        db.getReadableDatabase().rawQuery("select mh_color from HABIT", null).close();
        ArrayList<Habit> habits = db.loadActiveHabits();
        assertEquals(1, habits.size());
        Habit h = habits.get(0);
        assertEquals("Read a book", h.getHabitName());
        assertEquals("1", h.getGoalCount());
        assertEquals(DateUtil.getTodayIso(), h.getCreated());
        // The seeded reminder is for the "total" habit id at 23:00.
        AlarmItem r = db.loadActiveAlarms().getReminders().get(0);
        assertEquals("23:00:00", r.time);
        assertEquals("total", r.habitId);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The alarm's request code is the time's digits: 23:00:00 gives 230000, with nothing
        // prefixed for the total reminder.
        assertEquals(230000, shadowOf(alarms.get(0).operation).getRequestCode());

        ArrayList<String> names = DateUtil.getWeekdayNames();
        for (int i = 0; i < 7; i++)
            assertEquals(names.get(i), text(a.getWindow().getDecorView(), HEADER[i]).toString());
        // The header ends on today's weekday, so column 6 is today.
        assertEquals(DateUtil.weekdayOfIso(DateUtil.getTodayIso()), names.get(6));

        View row = row(0);
        assertEquals("Read a book", text(row, R.id.habitName).toString());
        assertEquals(a.getString(R.string.goal_sample_2), text(row, R.id.habitGoal).toString());
        // The sample habit was created today, so every earlier column is btn_check_none and only
        // today's column is open (btn_check).
        for (int i = 0; i < 6; i++)
            assertEquals("btn_check_none", bg(0, i));
        assertEquals("btn_check", bg(0, 6));
        // habitDay6 (yesterday) is not clickable because it falls before the habit's creation day;
        // habitDay7 (today) is clickable.
        assertFalse(row.findViewById(R.id.habitDay6).isClickable());
        assertTrue(row.findViewById(R.id.habitDay7).isClickable());
        assertEquals("0", text(row, R.id.bsBtn).toString());
        // The first day of a habit counts as D+1, and with no counts MAX and Avg are 0.
        assertEquals("Habit D+1", text(row, R.id.periodHabitStart).toString());
        assertEquals("| MAX : 0", text(row, R.id.periodMax).toString());
        assertEquals("| Avg : 0", text(row, R.id.periodAvg).toString());
    }

    @Test
    public void dayButtonsShowDoneMissedUnscheduledAndOpen() {
        // every weekday scheduled except that of iso(3)
        String days = "1234567".replace(DateUtil.getWeekdayNumbers().get(3), "");
        // The habit starts at iso(2), so columns 0 and 1 show none even on scheduled weekdays.
        db.insertHabit("Old", "g", iso(2), 1, 0, "min");
        String id = db.loadActiveHabits().get(0).getHabitId();
        db.updateHabitDay(id, days);
        // A done check at iso(4); iso(5) (yesterday) and iso(6) (today) stay without a record.
        db.saveCheck(id, iso(4), true);
        start();
        assertEquals("btn_check_none", bg(0, 0)); // before the start, though scheduled
        assertEquals("btn_check_none", bg(0, 1));
        assertEquals("btn_check_fail", bg(0, 2)); // the start day, scheduled, no record
        assertEquals("btn_check_none", bg(0, 3)); // not scheduled
        assertEquals("btn_check_on", bg(0, 4));
        assertEquals("btn_check", bg(0, 5));
        assertEquals("btn_check", bg(0, 6));
        // Without honest mode an open yesterday is clickable, while the done iso(4) column is not,
        // since it is older than yesterday.
        assertTrue(row(0).findViewById(R.id.habitDay6).isClickable());
        assertFalse(row(0).findViewById(R.id.habitDay5).isClickable());
        db.saveHonest(true); // an open yesterday becomes a miss
        start();
        // With honest mode saved and a restart, the open yesterday shows btn_check_fail and loses
        // its click.
        assertEquals("btn_check_fail", bg(0, 5));
        assertFalse(row(0).findViewById(R.id.habitDay6).isClickable());
    }

    @Test
    public void checkingTodayAndYesterdayFollowsHonestMode() {
        // Goal 3, so a plain check stores exnum 3 and an uncheck stores 0.
        String id = addHabit(3, null);
        String today = iso(6), yesterday = iso(5);
        // The baseline for refresh broadcasts, because the start may already have sent some.
        int sent = refreshes();

        click(0, 6);
        HabitCheck c = check(id, today);
        assertTrue(c.checked);
        assertEquals(3, c.exnum);
        assertEquals("btn_check_on", bg(0, 6));
        // Each toggle sends exactly one widget refresh: 1 after the first click, and 3 after the
        // check, uncheck and yesterday check.
        assertEquals(sent + 1, refreshes());
        click(0, 6);
        c = check(id, today);
        assertFalse(c.checked);
        assertEquals(0, c.exnum);
        assertEquals("btn_check", bg(0, 6));

        // Clicking yesterday checks it and also makes it the selected day, shown by the gray
        // mainDay6 header and the count button's "3".
        click(0, 5);
        c = check(id, yesterday);
        assertTrue(c.checked);
        assertEquals(3, c.exnum);
        assertEquals("btn_check_on", bg(0, 5));
        assertEquals(yesterday, DateUtil.getSelectedIso());
        assertEquals("lightGray", backgroundName(a.findViewById(R.id.mainDay6)));
        assertEquals("3", text(row(0), R.id.bsBtn).toString());
        assertEquals(sent + 3, refreshes());

        // honest: a done yesterday can still be undone, an open one can no longer be checked
        db.saveHonest(true);
        start();
        // The restart resets the selected day to today even though yesterday was selected before.
        assertEquals(DateUtil.getTodayIso(), DateUtil.getSelectedIso()); // a new start selects today
        assertTrue(row(0).findViewById(R.id.habitDay6).isClickable());
        // In honest mode, undoing the done yesterday turns it into a miss (fail, exnum 0).
        click(0, 5);
        c = check(id, yesterday);
        assertFalse(c.checked);
        assertEquals(0, c.exnum);
        assertEquals("btn_check_fail", bg(0, 5));
        // After that undo, yesterday's button and the count button both stop taking clicks, while
        // today (habitDay7) stays clickable.
        assertFalse(row(0).findViewById(R.id.habitDay6).isClickable());
        assertFalse(row(0).findViewById(R.id.bsBtn).isClickable());
        assertTrue(row(0).findViewById(R.id.habitDay7).isClickable());
    }

    @Test
    public void bonusCountAppliesToSelectedDay() {
        String id = addHabit(3, null);
        String today = iso(6), yesterday = iso(5);
        bonus("");
        assertEquals(a.getString(R.string.bs_def_msg), ShadowToast.getTextOfLatestToast());
        bonus("x");
        assertEquals(a.getString(R.string.bs_def_int_msg), ShadowToast.getTextOfLatestToast());
        assertNull(check(id, today));

        // With goal 3: a count of 2 is stored unchecked, 3 marks the day checked, and 0 clears
        // both count and check.
        bonus("2");
        assertEquals(2, check(id, today).exnum);
        assertFalse(check(id, today).checked);
        assertEquals("2", text(row(0), R.id.bsBtn).toString());
        bonus("3");
        assertTrue(check(id, today).checked);
        assertEquals("btn_check_on", bg(0, 6));
        bonus("0");
        assertEquals(0, check(id, today).exnum);
        assertFalse(check(id, today).checked);

        // yesterday selected through its button; an undo keeps a count that is not the goal
        click(0, 5);
        bonus("5");
        assertEquals(5, check(id, yesterday).exnum);
        assertEquals("5", text(row(0), R.id.bsBtn).toString());
        assertEquals(0, check(id, today).exnum);
        // 5 is not the goal 3, so unchecking leaves exnum at 5 instead of resetting it to 0.
        click(0, 5);
        assertFalse(check(id, yesterday).checked);
        assertEquals(5, check(id, yesterday).exnum);
    }

    @Test
    public void graphShowsCountsAndGoalForEachPeriod() {
        String id = addHabit(3, null);
        // back[i] is the date i days before DateUtil's current date in yyyy-MM-dd form (%tF),
        // matching stored day keys.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        String[] back = new String[61];
        for (int i = 0; i <= 60; i++) {
            cal.setTime(DateUtil.getCurrentDate());
            cal.add(java.util.Calendar.DATE, -i);
            back[i] = String.format(java.util.Locale.ROOT, "%tF", cal);
        }
        // Counts are 4 today, 2 three days back, 5 twenty days back and 9 sixty days back.
        db.saveExerciseNum(id, back[0], "4");
        db.saveExerciseNum(id, back[3], "2");
        db.saveExerciseNum(id, back[20], "5");
        db.saveExerciseNum(id, back[60], "9");
        start();
        // The graph area stays hidden until the main graph toggle is pressed.
        assertEquals(View.GONE, row(0).findViewById(R.id.graphArea).getVisibility());
        a.findViewById(R.id.mainGraph).performClick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.graphArea).getVisibility());

        String[] label = {"1 Week ", "1 Month ", "3 Months ", "All "};
        // Bar counts per period; All has 6 bars because the habit runs from iso(1) to today, which
        // is 6 days.
        int[] bars = {7, 31, 91, 6};
        // MAX, MIN, SUM and AVG per period, averaged over days with a count rather than over bars:
        // week 4,2 gives sum 6 and average 6/2=3; month adds 5 for sum 11, and 11/3 shows as 4.
        String[] stats = {"4 2 6 3", "5 2 11 4", "9 2 20 5", "9 2 20 5"};
        for (int p = 1; p <= 4; p++) {
            assertEquals(p, a.getGraphPeriod());
            // A settings round trip in the middle of the cycle must not reset the period back to
            // 1.
            if (p == 2) { // coming back from the settings keeps the period
                a.findViewById(R.id.mainSetting).performClick();
                shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            }
            View row = row(0);
            CombinedData data = ((CombinedChart) row.findViewById(R.id.chart)).getData();
            DataSet<?> counts = data.getBarData().getDataSetByIndex(0);
            DataSet<?> goal = data.getLineData().getDataSetByIndex(0);
            int n = bars[p - 1];
            assertEquals(n, counts.getEntryCount());
            // The last bar is today and n-4 is three days back; the 20- and 60-day entries are
            // checked only when the period reaches that far.
            assertEquals(4f, counts.getEntryForIndex(n - 1).getY(), 0);
            // Whole counts are formatted without decimals: 4f becomes "4".
            assertEquals("4", counts.getValueFormatter().getFormattedValue(4f, null, 0, null));
            assertEquals(2f, counts.getEntryForIndex(n - 4).getY(), 0);
            if (n > 21)
                assertEquals(5f, counts.getEntryForIndex(n - 21).getY(), 0);
            if (n > 61)
                assertEquals(9f, counts.getEntryForIndex(n - 61).getY(), 0);
            assertEquals(n, goal.getEntryCount());
            // The goal line has one point per bar, each at the goal value 3.
            assertEquals(3f, goal.getEntryForIndex(n - 1).getY(), 0);
            assertEquals("Goal (3)", goal.getLabel());
            // The All period starts at the habit's creation date; the other periods start at
            // DateUtil's period start.
            String start = p == 4 ? DateUtil.toShortFormat(iso(1)) : DateUtil.getPeriodStartShort();
            assertEquals(label[p - 1] + start + " - " + DateUtil.getCurrentDateShort(), text(row, R.id.graphPeriod).toString());
            if (p == 4) { // the row keeps its own axis labels when the next row (started today) is bound
                CombinedChart chart = (CombinedChart) row.findViewById(R.id.chart);
                ((DragListView) a.findViewById(R.id.drag_list_view)).getRecyclerView().scrollToPosition(1);
                row(0);
                // The first bar's label is iso(1) changed from yyyy-MM-dd to MM/dd.
                assertEquals(iso(1).substring(5).replace('-', '/'), chart.getXAxis().getValueFormatter().getFormattedValue(0.5f, null));
            }
            // substring(8) drops the 8-character prefix, such as "| MAX : ", and leaves only the
            // number.
            assertEquals(stats[p - 1], text(row, R.id.periodMax).toString().substring(8) + " "
                    + text(row, R.id.periodMin).toString().substring(8) + " " + text(row, R.id.periodSum).toString().substring(8)
                    + " " + text(row, R.id.periodAvg).toString().substring(8));
            // Each press of the period button moves 1→2→3→4, and the fourth press wraps back to 1.
            a.findViewById(R.id.mainPeriod).performClick();
        }
        assertEquals(1, a.getGraphPeriod());
    }

    @Test
    public void longPressOpensMemoAndStoresIt() {
        // Only the seeded sample habit exists, so get(0) is the habit shown in row 0.
        String id = db.loadActiveHabits().get(0).getHabitId();
        String today = DateUtil.getTodayIso();
        row(0).performLongClick();
        Intent memo = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MemoActivity.class.getName(), memo.getComponent().getClassName());
        assertEquals(id, memo.getStringExtra("habitId"));
        assertEquals("Read a book", memo.getStringExtra("habitName"));
        assertEquals(today, memo.getStringExtra("selectedDay"));
        assertEquals(DateUtil.weekdayOfIso(today), memo.getStringExtra("selectedDayName"));
        // There is no note yet, so the memo extra is absent.
        assertNull(memo.getStringExtra("memo"));

        // The memo result is delivered by hand, in the form MemoActivity's done button produces.
        shadowOf(a).receiveResult(memo, Activity.RESULT_OK,
                new Intent().putExtra("habitId", id).putExtra("selectedDay", today).putExtra("memo", "read 5 pages"));
        idle();
        assertEquals("read 5 pages", check(id, today).note);
        assertEquals(1, db.loadNotes(id).getMemos().size());
        // A day with a note gets a memo dot whose drawable depends on the theme: navy by default,
        // red after saveTheme(1) and a restart.
        assertEquals("blt_memo_navy", backgroundName(row(0).findViewById(R.id.habitMemoDay7)));
        db.saveTheme(1);
        start();
        assertEquals("blt_memo_red", backgroundName(row(0).findViewById(R.id.habitMemoDay7)));
        row(0).performLongClick();
        // The reopened editor receives the stored note as its memo extra.
        assertEquals("read 5 pages", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("memo"));
    }

    @Test
    public void settingsResultKeepsPurchases() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // Selecting another day first makes the reset to today after the settings result
        // observable.
        a.highlightWeekDay(R.id.mainDay6, 0);
        a.findViewById(R.id.mainSetting).performClick();
        Intent setting = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertFalse(setting.getBooleanExtra("canUseCSV", true));
        // Even a cancelled settings result reselects today and grants no purchase.
        shadowOf(a).receiveResult(setting, Activity.RESULT_CANCELED, null);
        assertEquals(DateUtil.getTodayIso(), DateUtil.getSelectedIso()); // today selected again, as at a start
        assertFalse(prefs.getBoolean("canUseCSV", false) || prefs.getBoolean(WidgetProvider.CAN_WIDGET, false));

        a.findViewById(R.id.mainSetting).performClick();
        setting = shadowOf(a).getNextStartedActivityForResult().intent;
        // The csv product only unlocks CSV; the widget flag stays false until the widget product
        // is returned.
        shadowOf(a).receiveResult(setting, Activity.RESULT_OK, new Intent().putExtra("PRODUCT", StoreActivity.csvRequestCode));
        assertFalse(prefs.getBoolean(WidgetProvider.CAN_WIDGET, false));
        a.findViewById(R.id.mainSetting).performClick();
        setting = shadowOf(a).getNextStartedActivityForResult().intent;
        // The CSV unlock is passed to the next settings launch as its canUseCSV extra.
        assertTrue(setting.getBooleanExtra("canUseCSV", false));
        shadowOf(a).receiveResult(setting, Activity.RESULT_OK, new Intent().putExtra("PRODUCT", StoreActivity.widgetRequestCode));
        assertTrue(prefs.getBoolean(WidgetProvider.CAN_WIDGET, false));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // The first back press only shows a toast; a second press within two seconds, immediate
        // here, finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.back_msg), ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
