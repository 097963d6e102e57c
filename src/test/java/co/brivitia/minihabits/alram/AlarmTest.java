/*
 * Robolectric tests of habit reminders. AlarmSetter arms one AlarmManager alarm per request code,
 * and AlramReceiver turns a fired alarm into a start of AlarmService. The service posts a
 * notification when today is among the alarm's weekdays and arms the alarm again for the next day.
 * start runs MainActivity's setup, after which one alarm under code 230000 exists. fire replays
 * the system's delivery by hand and returns how many notifications were added. Times are compared
 * within 2 s, because the tests and the code each read the clock separately.
 */
package co.brivitia.minihabits.alram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import co.brivitia.minihabits.MainActivity;
import co.brivitia.minihabits.R;
import co.brivitia.minihabits.lib.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private static final long HOUR = 3600000L;
    /**
     * The default zone is saved when the test object is built, so restore can put it back after
     * each test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void start() {
        // UTC: no daylight-saving shift inside the hours compared below.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Robolectric.buildActivity(MainActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /** The armed alarms of one request code. */
    private List<ShadowAlarmManager.ScheduledAlarm> armed(int code) {
        List<ShadowAlarmManager.ScheduledAlarm> all = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Alarms are matched by the request code of their pending intent; removeIf only filters
        // the list the shadow returned.
        all.removeIf(a -> shadowOf(a.operation).getRequestCode() != code);
        return all;
    }

    private static String at(long ms) {
        // Formats in the default zone, UTC here, to the second; the dropped milliseconds fall
        // inside assertNear's tolerance.
        return new SimpleDateFormat("HH:mm:ss").format(new Date(ms));
    }

    private static void assertNear(long expected, long actual) {
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) < 2000);
    }

    /** Fires the alarm as the system would, runs the service it starts, returns the new notifications. */
    private int fire(int code, String title, String day, String time) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(nm).getAllNotifications().size();
        // These are the extras the receiver reads to build the service intent.
        Intent alarm = new Intent(app, AlramReceiver.class).putExtra("reqCode", code)
                .putExtra("habitTitle", title).putExtra("day", day).putExtra("time", time);
        new AlramReceiver().onReceive(app, alarm);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        // onHandleIntent is called directly, so the notification is posted before fire counts
        // them.
        Robolectric.buildService(AlarmService.class, service).create().get().onHandleIntent(service);
        return shadowOf(nm).getAllNotifications().size() - before;
    }

    @Test
    public void firedAlarmNotifiesOnSelectedDaysAndRearms() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String today = DateUtil.getTodayWeekday();
        // today is one weekday digit; removing it leaves the other six, for example "3" gives
        // "124567".
        String others = "1234567".replace(today, "");
        long now = System.currentTimeMillis();
        String time = at(now);

        assertEquals(1, armed(230000).size());
        // Code 230000 with an empty title notifies with the noti_msg text.
        assertEquals(1, fire(230000, "", today, time));
        assertEquals(app.getString(R.string.noti_msg), text(shadowOf(nm).getNotification(230000)));
        List<ShadowAlarmManager.ScheduledAlarm> again = armed(230000);
        assertEquals(1, again.size());
        // After firing, the same code is armed exactly once more, 24 hours later.
        assertNear(now + 24 * HOUR, again.get(0).triggerAtTime);

        assertEquals(1, fire(10700, "Read a book", today, time));
        assertEquals("Read a book", text(shadowOf(nm).getNotification(10700)));

        // When today isn't a selected day, nothing is posted, but the alarm is still armed again.
        // It keeps the same day, time and title extras, so the next firing checks again.
        assertEquals(0, fire(20700, "Read a book", others, time));
        assertEquals(1, armed(20700).size());
        Intent next = shadowOf(armed(20700).get(0).operation).getSavedIntent();
        assertEquals(others, next.getStringExtra("day"));
        assertEquals(time, next.getStringExtra("time"));
        assertEquals("Read a book", next.getStringExtra("habitTitle"));
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** A time later than now goes to today, an earlier one to tomorrow; the same code replaces. */
    @Test
    public void nextOccurrence() {
        long now = System.currentTimeMillis();
        // A time one hour ahead is armed for today. Setting the same code to a time one hour back
        // replaces the first alarm with one for tomorrow, about 23 hours from now.
        AlarmSetter.getInstance().setAlarm(app, 5, "", at(now + HOUR), "1234567");
        assertNear(now + HOUR, armed(5).get(0).triggerAtTime);
        AlarmSetter.getInstance().setAlarm(app, 5, "", at(now - HOUR), "1234567");
        assertEquals(1, armed(5).size());
        assertNear(now + 23 * HOUR, armed(5).get(0).triggerAtTime);
        // Cancelling by request code leaves no alarm under that code.
        AlarmSetter.getInstance().cancelAlarm(app, 5);
        assertEquals(0, armed(5).size());
    }
}
