/*
 * Reacts to a fired habit alarm: it posts a notification when today's weekday is among the habit's
 * days, then passes the intent on to AlarmService to reschedule. startWakefulService holds a wake
 * lock across that hand-off, which AlarmService releases with completeWakefulIntent, so the two
 * classes must be changed together.
 */
package co.brivitia.minihabits.alram;

import android.support.v4.content.WakefulBroadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import co.brivitia.minihabits.MainActivity;
import co.brivitia.minihabits.R;
import co.brivitia.minihabits.lib.DateUtil;

/**
 * Shows the reminder for one habit when its alarm fires, then hands its extras to AlarmService
 * whatever the weekday.
 */
public class AlramReceiver extends WakefulBroadcastReceiver {
    public AlramReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
        int reqCode = intent.getIntExtra("reqCode", 0);
        String habitTitle = intent.getStringExtra("habitTitle");
        String day = intent.getStringExtra("day");
        // An empty title falls back to the generic reminder text from resources.
        if (habitTitle.equals(""))
            habitTitle = context.getResources().getString(R.string.noti_msg);

        // Only notify on the days selected for this habit
        String todayStr = DateUtil.getTodayWeekday();
        // day is matched as text, so todayStr only has to appear somewhere inside the stored day
        // string.
        if (day.contains(todayStr)) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping opens MainActivity, with CLEAR_TOP clearing any activities above an already
            // running instance instead of stacking another.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From API 26 the builder needs a channel id.
            Notification.Builder notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, "co.brivitia.minihabits") : new Notification.Builder(context);
            notification.setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle("miniHABITs")
                    .setContentText(habitTitle)
                    .setAutoCancel(true);
            // reqCode doubles as the notification id, so each habit shows one notification that a
            // later alarm replaces.
            nm.notify(reqCode, notification.build());
            Log.v("ring_ring~~", "ring~~~~~");
        }
        final Intent wakefulIntent = new Intent(context, AlarmService.class);
        // Copies every extra, including time and day, which AlarmService needs to set the next
        // alarm.
        wakefulIntent.putExtras(intent);
        startWakefulService(context, wakefulIntent);
    }
}
