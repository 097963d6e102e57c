/*
 * Sets up the database, day state and reminders at launch, then keeps the habit list and its
 * seven-day header in step with the user's choices. onCreate prepares the database through
 * SampleDbSeeder before opening HabitDatabase, fixes today from the stored start hour, seeds
 * sample data, creates the notification channel on Android O and later, arms every active reminder
 * and installs HabitListFragment. loadHabits is the single refresh path: it recomputes the period
 * start, redraws the header and reloads each active habit's checks, counts and stats before
 * handing them to the fragment. The graph buttons, day selection, bonus entry and the memo and
 * settings results change state and then call loadHabits.
 */
package co.brivitia.minihabits;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.brivitia.minihabits.alram.AlarmSetter;
import co.brivitia.minihabits.ctrl.BackPressExitHelper;
import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.db.SampleDbSeeder;
import co.brivitia.minihabits.lib.DateUtil;
import co.brivitia.minihabits.widget.WidgetProvider;

import java.util.ArrayList;

/**
 * The launcher: copies and seeds the database, arms the active reminders and shows the habit list
 * under a week header.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Header views in display order: index i takes the i-th entry of getWeekdayNames and
     * getIsoDates, so both lists need at least seven entries. highlightWeekDay treats mainDay6 as
     * yesterday and any other id as today.
     */
    private static final int[] DAY_IDS = {R.id.mainDay1, R.id.mainDay2, R.id.mainDay3, R.id.mainDay4, R.id.mainDay5, R.id.mainDay6, R.id.mainDay7};
    /**
     * Key of the CSV unlock in the default shared preferences, also used as the extra name sent to
     * SettingActivity.
     */
    private static final String CAN_USE_CSV = "canUseCSV";

    private HabitDatabase db;
    private HabitListFragment habitListFragment;
    private BackPressExitHelper backPressExitHelper;
    private boolean showBonusGraph = false;
    /**
     * nextGraphPeriod cycles it 1, 2, 3, 4, 1, and loadHabits passes it to
     * DateUtil.updatePeriodStart.
     */
    private int graphPeriod = 1; // 1 week, 2 month, 3 quarter, 4 all

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The copy must come before the first open, or an empty database is created instead.
        SampleDbSeeder seeder = new SampleDbSeeder(this, getResources());
        seeder.copyDatabaseIfMissing();
        db = new HabitDatabase(this, getResources());
        DateUtil.setHourOffset(db.getStartHour());
        DateUtil.updateToday();
        // updateToday sets the selected day only on its first call in the process.
        DateUtil.setSelectedDate(DateUtil.getTodayIso());
        seeder.seedSampleData(db);

        // Notification channels exist from API 26 on; creating one again with the same id is
        // allowed, so this can run on every onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    "co.brivitia.minihabits", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Same request code rule as the reminder screens: habit id (none for "total") + HHmmss.
        for (AlarmItem alarm : db.loadActiveAlarms().getReminders()) {
            boolean total = alarm.habitId.equals("total");
            // For example, habit "3" at "07:30:00" gives "3073000", so 3073000; a total reminder
            // at "07:30:00" gives "073000", so 73000.
            int reqCode = Integer.valueOf((total ? "" : alarm.habitId) + alarm.time.replace(":", ""));
            AlarmSetter.getInstance().setAlarm(this, reqCode, total ? "" : alarm.title, alarm.time, alarm.days);
        }

        backPressExitHelper = new BackPressExitHelper(this, getResources());
        // The fragment must exist before loadHabits, which hands it the habits through setHabits.
        habitListFragment = HabitListFragment.newInstance(db, this);
        getSupportFragmentManager().beginTransaction().replace(R.id.mainList, habitListFragment).commit();
        loadHabits(0);
    }

    /**
     * scrollPos goes to the fragment's setHabits: most callers pass 0, and the bonus save passes
     * the changed habit's order.
     */
    private void loadHabits(int scrollPos) {
        // updateToday resets the period start to one week on a new day, so the chosen period is applied here.
        DateUtil.updatePeriodStart(DateUtil.getCurrentDate(), graphPeriod);
        ArrayList<String> names = DateUtil.getWeekdayNames();
        ArrayList<String> dates = DateUtil.getIsoDates();
        for (int i = 0; i < DAY_IDS.length; i++) {
            TextView day = (TextView) findViewById(DAY_IDS[i]);
            day.setText(names.get(i));
            // The day matching the selected date gets the light grey background; resource 0 clears
            // the background on the others.
            day.setBackgroundResource(dates.get(i).equals(DateUtil.getSelectedIso()) ? R.color.lightGray : 0);
        }

        ArrayList<Habit> habits = db.loadActiveHabits();
        for (Habit habit : habits) {
            String id = habit.getHabitId();
            // Checks cover only week start to current date, while exercise counts and stats cover
            // the graph period, which can be longer than the header week.
            HabitChecks checks = db.loadHabitDays(id, DateUtil.getWeekStartIso(), DateUtil.getCurrentDateIso());
            db.loadExerciseNums(checks, id, DateUtil.getPeriodStartIso(), DateUtil.getCurrentDateIso());
            db.loadHabitStats(habit, DateUtil.getPeriodStartIso(), DateUtil.getCurrentDateIso());
            habit.setChecks(checks);
        }
        habitListFragment.setHabits(habits, scrollPos);
    }

    public boolean getShowBonusGraph() {
        return showBonusGraph;
    }

    public int getGraphPeriod() {
        return graphPeriod;
    }

    public void toggleGraph(View v) {
        showBonusGraph = !showBonusGraph;
        loadHabits(0);
    }

    public void nextGraphPeriod(View v) {
        // For example, 2 % 4 + 1 = 3, and 4 % 4 + 1 = 1 wraps "all" back to week.
        graphPeriod = graphPeriod % 4 + 1;
        loadHabits(0);
    }

    /** Selects yesterday (mainDay6) or today (mainDay7) and shows the list at the given row. */
    public void highlightWeekDay(int dayViewId, int order) {
        DateUtil.setSelectedDate(dayViewId == R.id.mainDay6 ? DateUtil.getYesterdayIso() : DateUtil.getTodayIso());
        loadHabits(order);
    }

    public void sendWidgetRefresh() {
        sendBroadcast(new Intent(this, WidgetProvider.class).setAction(WidgetProvider.REFRESH));
    }

    public void openMemo(Habit habit) {
        String day = DateUtil.getSelectedIso();
        // check is null when the day has no record; the stored note is passed on only for a
        // flagged check.
        HabitCheck check = habit.getChecks().getChecks().get(day);
        Intent intent = new Intent(this, MemoActivity.class);
        intent.putExtra("habitId", habit.getHabitId());
        intent.putExtra("habitName", habit.getHabitName());
        intent.putExtra("selectedDay", day);
        intent.putExtra("selectedDayName", DateUtil.getSelectedWeekday());
        if (check != null && check.flagged)
            intent.putExtra("memo", check.note);
        startActivityForResult(intent, 1001);
    }

    /** The bonus button of a row: asks for the selected day's count. */
    public void touchBonusReps(View v) {
        final Habit habit = (Habit) v.getTag();
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this).setTitle(R.string.bs_name).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Read on OK only; the number input type does not rule out an empty or too
                        // long entry, which saveBonusReps checks.
                        saveBonusReps(habit, input.getText().toString().trim());
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    // Same checks as WidgetBSActivity and the same rule as WidgetService: 0 clears the count and
    // the check, any other count checks the day once it reaches the goal count.
    private void saveBonusReps(Habit habit, String value) {
        if (value.length() == 0) {
            Toast.makeText(this, R.string.bs_def_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        int count;
        try {
            // Integer.valueOf also throws for values beyond int range, such as "99999999999",
            // which ends in the same toast.
            count = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.bs_def_int_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        String day = DateUtil.getSelectedIso();
        db.saveExerciseNum(habit.getHabitId(), day, count + "");
        // With goal "5", a count of 5 or 7 checks the day and 3 unchecks it; a count of 0 always
        // unchecks, even with goal "0".
        db.saveCheck(habit.getHabitId(), day, count != 0 && Integer.valueOf(habit.getGoalCount()) <= count);
        // Reloads with the list kept at this habit's row, then refreshes the home screen widgets.
        loadHabits(habit.getOrder());
        sendWidgetRefresh();
    }

    public void openSetting(View v) {
        Intent intent = new Intent(this, SettingActivity.class);
        // The current CSV unlock travels with the intent; request code 1000 brings the settings
        // result back here.
        intent.putExtra(CAN_USE_CSV, PreferenceManager.getDefaultSharedPreferences(this).getBoolean(CAN_USE_CSV, false));
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled memo stores nothing but still reaches the reload at the end.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            db.saveNote(data.getStringExtra("habitId"), data.getStringExtra("selectedDay"), data.getStringExtra("memo"));
        } else if (requestCode == 1000) {
            // A purchase made in the store comes back through SettingActivity as "PRODUCT".
            int product = data == null ? -1 : data.getIntExtra("PRODUCT", -1);
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // The pro product unlocks both CSV and the widget; core and widget unlock the widget
            // only.
            if (product == StoreActivity.csvRequestCode || product == StoreActivity.proRequestCode)
                edit.putBoolean(CAN_USE_CSV, true);
            if (product == StoreActivity.widgetRequestCode || product == StoreActivity.coreRequestCode || product == StoreActivity.proRequestCode) {
                edit.putBoolean(WidgetProvider.CAN_WIDGET, true);
                // Only onUpdate reads CAN_WIDGET: the widgets already placed are rebuilt with the full layout.
                sendBroadcast(new Intent(this, WidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this)
                                .getAppWidgetIds(new ComponentName(this, WidgetProvider.class))));
            }
            edit.apply();
            // Settings may have changed the start hour, so today is recomputed; the selection is
            // reset explicitly because updateToday sets it only on its first call.
            DateUtil.setHourOffset(db.getStartHour());
            DateUtil.updateToday();
            DateUtil.setSelectedDate(DateUtil.getTodayIso());
        }
        // Runs for every request code and result, so the list returns to the top after any result.
        loadHabits(0);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled by BackPressExitHelper alone; super.onBackPressed is not
        // called.
        backPressExitHelper.onBackPressed();
    }
}
