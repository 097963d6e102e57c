/*
 * Drives MainActivity's draggable habit list under Robolectric with synthetic touch events and
 * checks what the list and the database show afterwards. Each test calls start first, which fills
 * the activity and list fields that the helpers read. Touch events go through the window's root
 * view, so the list and its drag handling receive them as they would a real finger. Every step
 * idles the main looper so that queued layout, drag and scroll work runs before the next
 * assertion.
 */
package co.brivitia.minihabits.draglistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import co.brivitia.minihabits.Habit;
import co.brivitia.minihabits.MainActivity;
import co.brivitia.minihabits.MemoActivity;
import co.brivitia.minihabits.R;
import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragListTest {

    private MainActivity activity;
    private RecyclerView list;

    /** Starts the app, adds habits h1..hN after the seeded one and reloads the list. */
    private void start(int added) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HabitDatabase db = new HabitDatabase(activity, activity.getResources());
        // Rows are inserted after setup, so start(1) yields two rows: the seeded habit and then
        // h1, which longPressOnRowOpensMemo expects in row 1.
        for (int i = 1; i <= added; i++)
            db.insertHabit("h" + i, "1", DateUtil.getTodayIso(), 1, i + 1, "");
        db.close();
        activity.highlightWeekDay(R.id.mainDay7, 0);
        // Runs any layout work queued by the reload, so that getChildAt returns laid-out rows.
        shadowOf(Looper.getMainLooper()).idle();
        list = ((DragListView) activity.findViewById(R.id.drag_list_view)).getRecyclerView();
    }

    /** Window coordinates of the centre of v. */
    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner, and half the width and height are added
        // to it: a 40 by 40 handle at (300, 120) gives (320, 140).
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** Dispatches a touch event at window point p, dy lower, to the root view and idles. */
    private void touch(int action, float[] p, float dy) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with metaState 0; dy only shifts y, so every
        // event of a drag stays in p's column.
        MotionEvent e = MotionEvent.obtain(now, now, action, p[0], p[1] + dy, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String name(int row) {
        // getChildAt counts attached children, which match adapter positions only while the list
        // is at the top, as it is wherever this is called.
        return ((TextView) list.getChildAt(row).findViewById(R.id.habitName)).getText().toString();
    }

    @Test
    public void dragHandleBelowNextRowSwapsRowsAndOrder() {
        start(1);
        String first = name(0);
        float[] p = centre(list.getChildAt(0).findViewById(R.id.handleImage));
        View row1 = list.getChildAt(1);
        // Example: with the handle centre at y 50 and row 1 spanning 100 to 200, the row centre
        // 150 plus 25 gives 175, so dy is 125.
        float dy = centre(row1)[1] + row1.getHeight() / 4f - p[1]; // to 3/4 into row 1
        touch(MotionEvent.ACTION_DOWN, p, 0);
        // The move is split into four equal steps (31.25, 62.5, 93.75 and 125 in that example),
        // each followed by an idle, so the drag passes through in-between positions instead of
        // jumping.
        for (int i = 1; i <= 4; i++)
            touch(MotionEvent.ACTION_MOVE, p, dy * i / 4);
        touch(MotionEvent.ACTION_UP, p, dy);
        assertEquals("h1", name(0));
        assertEquals(first, name(1));
        HabitDatabase db = new HabitDatabase(activity, activity.getResources());
        ArrayList<Habit> habits = db.loadActiveHabits();
        db.close();
        assertEquals("h1", habits.get(0).getHabitName());
        assertEquals(0, habits.get(0).getOrder());
        assertEquals(first, habits.get(1).getHabitName());
        assertEquals(1, habits.get(1).getOrder());
    }

    @Test
    public void longPressOnRowOpensMemo() {
        start(1);
        float[] p = centre(list.getChildAt(1).findViewById(R.id.habitName));
        touch(MotionEvent.ACTION_DOWN, p, 0);
        // Holding still for a second lets the long-press timer that the down event started fire
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(MotionEvent.ACTION_UP, p, 0);
        Intent memo = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemoActivity.class.getName(), memo.getComponent().getClassName());
        assertEquals("h1", memo.getStringExtra("habitName"));
    }

    @Test
    public void dragAtAnEdgeScrollsThatWay() {
        // Seven added habits and the seeded one give eight rows, which these tests rely on to make
        // the list scrollable.
        start(7);
        float[] p = centre(list.getChildAt(0).findViewById(R.id.handleImage));
        float[] mid = centre(list);
        touch(MotionEvent.ACTION_DOWN, p, 0);
        // Puts the finger 2 pixels above the list's bottom edge (the centre plus half the height);
        // the 300 ms idle lets edge scrolling run.
        touch(MotionEvent.ACTION_MOVE, p, mid[1] + list.getHeight() / 2f - 2 - p[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int down = list.computeVerticalScrollOffset();
        assertTrue(down > 0);
        // Then 2 pixels below the top edge; scrolling back must reach offset 0 within the same 300
        // ms.
        touch(MotionEvent.ACTION_MOVE, p, mid[1] - list.getHeight() / 2f + 2 - p[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, list.computeVerticalScrollOffset());
        touch(MotionEvent.ACTION_UP, p, 0);
    }
}
