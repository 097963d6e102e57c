/*
 * Exercises the home-screen widget end to end under Robolectric. The app's own MainActivity start
 * seeds the database, a widget is placed through the shadow AppWidgetManager, and taps, broadcasts
 * and the list factory are then driven by hand. List rows come from WidgetService's factory, which
 * must be told to reload with onDataSetChanged after each change, while buttons and broadcasts
 * reach WidgetProvider. The helpers read rows back as "name count/goal drawable" and database days
 * as "check count". The last two tests open the bonus entry and day picker screens alone and check
 * the broadcasts those screens send.
 */
package co.brivitia.minihabits.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;
import co.brivitia.minihabits.MainActivity;
import co.brivitia.minihabits.R;
import co.brivitia.minihabits.StoreActivity;
import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Set by start, or directly by the screen tests, and shared by the helpers.
     */
    Application app;
    ShadowAppWidgetManager widgets;
    MainActivity main;

    /** The program's own start (DB copied and seeded); canWidget as a widget purchase leaves it. */
    int start(boolean canWidget) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        // Committed synchronously before the widget is created, so the provider's first update
        // already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(WidgetProvider.CAN_WIDGET, canWidget).commit();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // As on a device, updateAppWidget replaces the whole view set.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        return widgets.createWidget(WidgetProvider.class, R.layout.widget_main);
    }

    /** The factory the host keeps for the widget's list; it calls onDataSetChanged on a notify. */
    RemoteViewsFactory factory(int id) {
        RemoteViewsFactory f = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Called before any row is requested, as a host would do.
        f.onCreate();
        return f;
    }

    void send(int id, String action, String key, int val) {
        // An explicit intent to WidgetProvider, delivered by the idle; callers pass "x" and 0 when
        // the action needs no extra.
        app.sendBroadcast(new Intent(app, WidgetProvider.class).setAction(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(key, val));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id, int button) {
        // Fires the click intent that the provider set on that button in the widget's current
        // views.
        widgets.getViewFor(id).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the first row: SEL_ITEM through the list's template and the row's fill-in intent. */
    void tapRow(int id, RemoteViewsFactory f) {
        View v = widgets.getViewFor(id);
        // Measuring and laying out at 800 by 800 makes the ListView create its row views; without
        // this, getChildAt(0) is null.
        v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 800, 800);
        ListView list = v.findViewById(R.id.widgetList);
        // A host marks list rows as collection items; Robolectric's list adapter does not.
        RemoteViews rv = f.getViewAt(0);
        rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // Reapplying the factory's row puts its fill-in intent on the real child, so the item
        // click merges that intent with the list's template.
        rv.reapply(app, list.getChildAt(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** name count/goal check-drawable of a list row. */
    String row(View row) {
        // The check icon is identified by its resource entry name, such as widget_check or
        // widget_uncheck.
        int res = shadowOf(((ImageView) row.findViewById(R.id.habit_check)).getDrawable()).getCreatedFromResId();
        return ((TextView) row.findViewById(R.id.habitName)).getText() + " "
                + ((TextView) row.findViewById(R.id.extraInfo)).getText() + " " + app.getResources().getResourceEntryName(res);
    }

    String row(RemoteViewsFactory f) {
        // Inflates the factory's first row into a throwaway parent, so the result reflects the
        // factory's last onDataSetChanged.
        return row(f.getViewAt(0).apply(app, new FrameLayout(app)));
    }

    int nameColour(RemoteViewsFactory f) {
        return ((TextView) f.getViewAt(0).apply(app, new FrameLayout(app)).findViewById(R.id.habitName)).getCurrentTextColor();
    }

    /** A tap or back must not replace the widget's views (list adapter, click intents). */
    void assertKeepsListAndButtons(int id) {
        View v = widgets.getViewFor(id);
        // Because views are recreated on every update, a partial update would drop the adapter and
        // the click listeners checked here.
        assertNotNull(((ListView) v.findViewById(R.id.widgetList)).getAdapter());
        for (int b : new int[]{R.id.backBtn, R.id.checkBtn, R.id.bsBtn, R.id.writeBtn})
            assertTrue(v.findViewById(b).hasOnClickListeners());
    }

    String today(HabitDatabase db, String hid) {
        String t = DateUtil.getTodayIso();
        // Turns the day record's toString into "check count", for example "true 1"; any change to
        // that format breaks each comparison that uses it.
        return db.loadHabitDays(hid, t, t).toString().replace("[# key: " + t + ", check: ", "").replace(", exnum: ", " ").replace("]", "");
    }

    @Test
    public void withoutPurchaseShowsReducedLayoutUntilBought() {
        int id = start(false);
        View v = widgets.getViewFor(id);
        assertNull(v.findViewById(R.id.widgetList));
        assertNull(v.findViewById(R.id.checkBtn));
        assertTrue(v.findViewById(R.id.widgetGoMainBtn).hasOnClickListeners());
        // A widget purchase, handed back through the settings, rebuilds the placed widget.
        main.findViewById(R.id.mainSetting).performClick();
        // Settings is started for a result; handing back RESULT_OK with the widget product code
        // rebuilds the placed widget with its list.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("PRODUCT", StoreActivity.widgetRequestCode));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = widgets.getViewFor(id).findViewById(R.id.widgetList);
        assertEquals(app.getString(R.string.habit_sample_2) + " 0/1 widget_uncheck", row(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void purchasedWidgetKeepsListAndButtonsAfterTapAndBackThenChecksTappedRow() {
        int id = start(true);
        String name = app.getString(R.string.habit_sample_2);
        ListView list = widgets.getViewFor(id).findViewById(R.id.widgetList);
        assertEquals(1, list.getAdapter().getCount());
        View r = list.getAdapter().getView(0, null, list);
        assertEquals(name + " 0/1 widget_uncheck", row(r));
        RemoteViewsFactory f = factory(id);
        // A selected row's name is drawn in this colour, and back removes the selection.
        int navy = app.getColor(R.color.themaSelectedDayNavy);

        tapRow(id, f);
        assertEquals(navy, nameColour(f));
        assertKeepsListAndButtons(id);
        click(id, R.id.backBtn);
        assertNotEquals(navy, nameColour(f));
        assertKeepsListAndButtons(id);
        tapRow(id, f);
        // Checking needs a selected row, so the row is tapped again after back.
        click(id, R.id.checkBtn);
        // Reloaded by hand, as a host would on the provider's notify, before the row is read.
        f.onDataSetChanged();
        assertEquals(name + " 1/1 widget_check", row(f));
        HabitDatabase db = new HabitDatabase(app, app.getResources());
        assertEquals("true 1", today(db, db.loadActiveHabits().get(0).getHabitId()));
        db.close();
    }

    /** Bonus: 0 clears, >= goal checks, below unchecks; check keeps a partial count; REFRESH reloads. */
    @Test
    public void bonusCountCheckAndRefreshRules() {
        int id = start(true);
        HabitDatabase db = new HabitDatabase(app, app.getResources());
        String hid = db.loadActiveHabits().get(0).getHabitId();
        // A default of 3 makes the goal 3, so rows read count/3.
        db.updateHabitDefault(hid, "3");
        RemoteViewsFactory f = factory(id);
        // With a second widget placed, the bonus button's intent must still carry the first
        // widget's id.
        widgets.createWidget(WidgetProvider.class, R.layout.widget_main); // a second widget: Reps keeps its own id
        click(id, R.id.bsBtn);
        assertEquals(id, shadowOf(app).getNextStartedActivity().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Selects row 0 directly, as a row tap would, since bonus counts and checks act on the
        // selected habit.
        send(id, WidgetProvider.SEL_ITEM, WidgetService.EXTRA_ITEM, 0);
        // Each step is {input, expected "check count"}: 3 meets the goal and checks, 2 falls short
        // and unchecks, a check keeps the partial 2 and a second check turns it off, and 0 clears
        // the count.
        String[][] steps = {{"3", "true 3"}, {"2", "false 2"}, {"check", "true 2"}, {"check", "false 2"}, {"0", "false 0"}};
        for (String[] s : steps) {
            if (s[0].equals("check")) send(id, WidgetProvider.CHECK_HABIT, "x", 0);
            else send(id, WidgetProvider.BONUS_REPS_ACTION, "co.brivitia.minihabits.widget.BS_NUM_VAL", Integer.parseInt(s[0]));
            f.onDataSetChanged();
            assertEquals(s[0], s[1], today(db, hid));
        }
        assertTrue(row(f).endsWith(" 0/3 widget_uncheck"));
        // The day is written outside the widget, so only the REFRESH below brings it into the
        // list.
        db.saveExerciseNum(hid, DateUtil.getTodayIso(), "3"); // as the main screen saves
        db.saveCheck(hid, DateUtil.getTodayIso(), true);
        send(id, WidgetProvider.REFRESH, "x", 0);
        f.onDataSetChanged();
        assertTrue(row(f).endsWith(" 3/3 widget_check"));
        db.close();
    }

    @Test
    public void bonusEntryScreen() {
        app = RuntimeEnvironment.getApplication();
        WidgetBSActivity a = Robolectric.buildActivity(WidgetBSActivity.class,
                new Intent(app, WidgetBSActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
        EditText e = a.findViewById(R.id.widget_bsnum);
        // A blank entry and a non-number each show their own toast and leave the screen open, with
        // no broadcast sent.
        String[][] cases = {{" ", app.getString(R.string.bs_def_msg)}, {"abc", app.getString(R.string.bs_def_int_msg)}};
        for (String[] c : cases) {
            e.setText(c[0]);
            e.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        e.setText("3");
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(a.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(WidgetProvider.BONUS_REPS_ACTION, sent.get(0).getAction());
        // The typed number and the id the screen was opened with, 7, both travel in that one
        // broadcast.
        assertEquals(3, sent.get(0).getIntExtra("co.brivitia.minihabits.widget.BS_NUM_VAL", -1));
        assertEquals(7, sent.get(0).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void dayPickerSendsChosenDay() {
        app = RuntimeEnvironment.getApplication();
        String[] days = {"today", "yesterday"};
        int[] buttons = {R.id.selToday, R.id.selYesterday};
        for (int i = 0; i < 2; i++) {
            // Clearing the broadcasts and building a new activity on each pass makes get(0) the
            // broadcast sent by this click.
            shadowOf(app).clearBroadcastIntents();
            WidgetSelectActivity a = Robolectric.buildActivity(WidgetSelectActivity.class).setup().get();
            a.findViewById(buttons[i]).performClick();
            assertTrue(a.isFinishing());
            Intent sent = shadowOf(app).getBroadcastIntents().get(0);
            assertEquals("co.brivitia.minihabits.SHOW_POPUP_DIALOG_ACTION", sent.getAction());
            assertEquals(days[i], sent.getStringExtra("selDay"));
        }
    }
}
