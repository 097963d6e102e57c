/*
 * Tests two input helpers on a plain Activity. BackPressEditText passes back-key events it sees
 * before the IME to a listener. BackPressExitHelper shows a toast on back and finishes the
 * activity only on a second press inside its time window.
 */
package co.brivitia.minihabits.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import co.brivitia.minihabits.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CtrlTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void editTextTellsListenerOfBack() {
        BackPressEditText edit = new BackPressEditText(activity);
        // A back press before any listener is set must not fail.
        edit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        final int[] calls = {0};
        edit.setOnBackPressListener(() -> calls[0]++);
        edit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, calls[0]);
        edit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and the up event of back reach the listener, giving 2 calls, while Enter
        // gives none.
        edit.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, calls[0]);
    }

    @Test
    public void secondPressAfterTwoSecondsOnlyToastsAgain() throws Exception {
        BackPressExitHelper helper = new BackPressExitHelper(activity, activity.getResources());
        helper.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.back_msg), ShadowToast.getTextOfLatestToast());
        // the helper reads the wall clock; move its first press 2.5 s into the past
        Field last = BackPressExitHelper.class.getDeclaredField("lastBackTime");
        last.setAccessible(true);
        last.setLong(helper, last.getLong(helper) - 2500);
        helper.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        helper.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
