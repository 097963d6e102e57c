/*
 * Tests the reminder list and its add and edit screens. Before each test, MainActivity seeds the
 * 23:00 "total" reminder and ReminderActivity is built over it. The switch stores on or off and
 * arms or cancels an AlarmManager alarm identified by its request code. Add and edit screens are
 * built from the intent the list started, recorded in `started`, and deliver hands their result
 * back under that request so the list rewrites stored rows and alarms. Checks read the database
 * through a fresh handle and the alarms through the shadow AlarmManager.
 */
package co.brivitia.minihabits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;
import co.brivitia.minihabits.lib.SwitchButton;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private ReminderActivity list;
    /**
     * The last intent the list started, kept so deliver can return a child's result under the same
     * request.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        list = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Request codes of the armed reminder alarms. */
    private ArrayList<Integer> armed() {
        ArrayList<Integer> codes = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            codes.add(shadowOf(a.operation).getRequestCode());
        return codes;
    }

    private ArrayList<AlarmItem> stored() {
        HabitDatabase db = new HabitDatabase(list, list.getResources());
        // loadAlarms includes switched-off reminders, which is why tests can read an "off" state
        // through it.
        ArrayList<AlarmItem> r = db.loadAlarms().getReminders();
        db.close();
        return r;
    }

    private View row(int i) {
        ListView lv = (ListView) list.findViewById(R.id.reminderList);
        // Lays the ListView out at 480x800 so it creates child rows before one is read.
        lv.layout(0, 0, 480, 800);
        return lv.getChildAt(i);
    }

    private static String bg(View v) {
        return v.getResources().getResourceEntryName(shadowOf(v.getBackground()).getCreatedFromResId());
    }

    /** Opens the edit screen from row i as its click does, and returns it with the start intent. */
    private ReminderModActivity openMod(int i) {
        row(i).findViewById(R.id.reminderItem).performClick();
        started = shadowOf(list).getNextStartedActivityForResult();
        // 2002 is the list's request code for editing a reminder.
        assertEquals(2002, started.requestCode);
        return Robolectric.buildActivity(ReminderModActivity.class, started.intent).setup().get();
    }

    private void deliver(Activity from) {
        // The child activity must already have set its result; the idle lets the list's reload
        // finish.
        shadowOf(list).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    @Test
    public void listAndSwitch() {
        View r = row(0);
        // The seeded reminder shows 23:00 in display form, the "total" title, and all seven days
        // active.
        assertEquals(DateUtil.formatTime("23:00:00"), ((TextView) r.findViewById(R.id.time)).getText().toString());
        assertEquals(list.getString(R.string.re_total), ((TextView) r.findViewById(R.id.reminderTitle)).getText().toString());
        for (int id : new int[]{R.id.reminderMon, R.id.reminderTue, R.id.reminderWed, R.id.reminderThu, R.id.reminderFri, R.id.reminderSat, R.id.reminderSun})
            assertEquals("btn_day_act", bg(r.findViewById(id)));
        SwitchButton sb = (SwitchButton) r.findViewById(R.id.reminderSwitch);
        assertTrue(sb.isChecked());
        assertTrue(armed().contains(230000));

        // Switching off stores "off" and cancels alarm 230000; switching on again stores "on" and
        // re-arms it.
        sb.performClick();
        assertEquals("off", stored().get(0).state);
        assertFalse(armed().contains(230000));

        sb.performClick();
        assertEquals("on", stored().get(0).state);
        assertTrue(armed().contains(230000));
    }

    @Test
    public void addReminder() {
        ((android.view.ViewGroup) list.findViewById(R.id.toplayout)).getChildAt(2).performClick();
        started = shadowOf(list).getNextStartedActivityForResult();
        // 2001 is the list's request code for adding a reminder.
        assertEquals(2001, started.requestCode);
        ReminderAddActivity add = Robolectric.buildActivity(ReminderAddActivity.class, started.intent).setup().get();
        android.widget.Spinner sp = (android.widget.Spinner) add.findViewById(R.id.titleSpinner);
        assertEquals(list.getString(R.string.re_total), sp.getItemAtPosition(0));
        // Spinner position 0 is "total"; position 1 is the first habit, "Read a book".
        sp.setSelection(1);
        TimePicker tp = (TimePicker) add.findViewById(R.id.timePicker);
        tp.setCurrentHour(7);
        tp.setCurrentMinute(5);
        TextView mon = (TextView) add.findViewById(R.id.dayMonTxt);
        // Monday is switched off; Sunday is toggled twice and so stays on.
        add.findViewById(R.id.dayMon).performClick();
        assertEquals("btn_day_unact_mod", bg(mon));
        add.findViewById(R.id.daySun).performClick();
        add.findViewById(R.id.daySun).performClick();
        assertEquals("btn_day_act_mod", bg(add.findViewById(R.id.daySunTxt)));
        add.findViewById(R.id.reminderSaveBottom).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent res = shadowOf(add).getResultIntent();
        HabitDatabase db = new HabitDatabase(list, list.getResources());
        String habitId = db.loadHabitNames().get(0)[1];
        db.close();
        // The request code is the habit id's digits followed by HHmmss, e.g. id 1 at 07:05:00
        // gives 1070500.
        int code = Integer.valueOf(habitId + "070500");
        assertEquals(code, res.getIntExtra("reqestCode", 0));
        assertEquals("Read a book", res.getStringExtra("habitTitle"));
        assertEquals("07:05:00", res.getStringExtra("time"));
        // Weekday digits run from 1 for Monday to 7 for Sunday, so dropping Monday leaves
        // "234567".
        assertEquals("234567", res.getStringExtra("day"));

        // Only after the result is delivered does the list store the second reminder and arm its
        // alarm.
        deliver(add);
        assertTrue(armed().contains(code));
        ArrayList<AlarmItem> s = stored();
        assertEquals(2, s.size());
        assertEquals(habitId, s.get(1).habitId);
        assertEquals("234567", s.get(1).days);
        assertEquals("Read a book", ((TextView) row(1).findViewById(R.id.reminderTitle)).getText().toString());
    }

    @Test
    public void editAndDelete() {
        ReminderModActivity mod = openMod(0);
        Intent in = mod.getIntent();
        // The edit intent carries the stored habit id, days and on/off state.
        assertEquals("total", in.getStringExtra("habitId"));
        assertEquals("1234567", in.getStringExtra("day"));
        assertEquals("on", in.getStringExtra("onoff"));
        TimePicker tp = (TimePicker) mod.findViewById(R.id.timePicker);
        assertEquals(23, (int) tp.getCurrentHour());
        tp.setCurrentHour(22);
        tp.setCurrentMinute(30);
        mod.findViewById(R.id.dayMon).performClick();
        assertEquals("btn_day_unact_mod", bg(mod.findViewById(R.id.dayMonTxt)));
        // Saving 22:30 cancels the old 230000 alarm and arms 223000 in its place.
        mod.findViewById(R.id.reminderModBottom).performClick();
        deliver(mod);
        AlarmItem a = stored().get(0);
        assertEquals("22:30:00", a.time);
        assertEquals("234567", a.days);
        assertFalse(armed().contains(230000));
        assertTrue(armed().contains(223000));

        mod = openMod(0);
        // Reopening shows Monday still off, read from the stored days.
        assertEquals("btn_day_unact_mod", bg(mod.findViewById(R.id.dayMonTxt)));
        mod.findViewById(R.id.reminderDel).performClick();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the editor open and the reminder stored.
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(mod.isFinishing());
        assertEquals(1, stored().size());
        mod.findViewById(R.id.reminderDel).performClick();
        dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.answer_yes), dlg.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The deletion reaches the list only through the delivered result, which then shows the
        // empty message.
        deliver(mod);
        assertEquals(0, stored().size());
        assertFalse(armed().contains(223000));
        assertEquals(list.getString(R.string.re_data), ((TextView) list.findViewById(R.id.reminderEmptyMsg)).getText().toString());
        // Adding with every default input brings back a row and hides the empty message again.
        list.addReminder(null);
        started = shadowOf(list).getNextStartedActivityForResult();
        ReminderAddActivity add = Robolectric.buildActivity(ReminderAddActivity.class, started.intent).setup().get();
        add.findViewById(R.id.reminderSaveBottom).performClick();
        deliver(add);
        assertEquals(View.GONE, list.findViewById(R.id.reminderEmptyMsg).getVisibility());
    }

    /** An edit of a reminder that is switched off arms nothing. */
    @Test
    public void editOfSwitchedOffReminderArmsNothing() {
        ((SwitchButton) row(0).findViewById(R.id.reminderSwitch)).performClick();
        ReminderModActivity mod = openMod(0);
        ((TimePicker) mod.findViewById(R.id.timePicker)).setCurrentHour(6);
        // Hour 6 gives the stored time 06:00:00; as a request code that would be 60000, and
        // neither it nor 230000 may be armed while the reminder is off.
        mod.save(null);
        deliver(mod);
        assertEquals("off", stored().get(0).state);
        assertEquals("06:00:00", stored().get(0).time);
        assertFalse(armed().contains(60000));
        assertFalse(armed().contains(230000));
    }

    /** A scrolled list shows each row's own reminder (rows are recycled). */
    @Test
    public void scrolledRowsShowTheirOwnReminder() {
        HabitDatabase db = new HabitDatabase(list, list.getResources());
        // Thirteen extra reminders, 10:00 to 22:00, each on a single weekday given by h%7+1 (10
        // gives 4); starting at 10 keeps every hour two digits.
        for (int h = 10; h < 23; h++) db.insertAlarm(h + ":00:00", "total", "" + (h % 7 + 1));
        db.close();
        // A new activity is built so the list loads the added reminders.
        list = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.reminderList);
        row(0);
        // Scrolling 900 px past the first rows forces row views to be recycled.
        lv.scrollListBy(900);
        assertTrue(lv.getFirstVisiblePosition() > 0);
        ArrayList<AlarmItem> s = stored();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Assumes the list shows reminders in stored order, so child i holds position
            // firstVisible+i.
            AlarmItem a = s.get(lv.getFirstVisiblePosition() + i);
            View r = row(i);
            assertEquals(DateUtil.formatTime(a.time), ((TextView) r.findViewById(R.id.time)).getText().toString());
            // The row's tag must be the bound AlarmItem, not one left from an earlier position.
            assertEquals(a.time, ((AlarmItem) r.findViewById(R.id.reminderItem).getTag()).time);
        }
    }
}
