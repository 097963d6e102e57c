/*
 * Turns a daily time-of-day string into the next wall-clock instant and registers a one-shot
 * AlarmManager alarm for it, or removes one. computeTriggerTime does the date arithmetic, schedule
 * picks the most exact alarm call the running API level offers, and cancel drops whatever alarm
 * matches the given PendingIntent. The class keeps no state besides its shared instance.
 */
package co.brivitia.minihabits.alram;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmScheduler {
    private static AlarmScheduler instance;

    // Next occurrence of the given time of day; tomorrow if it is not later than now
    private long computeTriggerTime(String time) {
        Date triggerTime = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("H:m:s");
            Date now = new Date();
            // Parsing with the same pattern puts both today and timeObj on the epoch day with the
            // same zone offset, so now minus today plus timeObj is today at the wanted time, the
            // offsets cancelling. E.g. at 8:00, "7:30:0" is not later, so a day is added and the
            // alarm lands tomorrow at 7:30.
            Date today = sdf.parse(sdf.format(now));
            long todayTimestamp = now.getTime() - today.getTime();
            Date todayTime = new Date(todayTimestamp);
            Date timeObj = sdf.parse(time);
            if (timeObj.getTime() > today.getTime())
                triggerTime = new Date(todayTime.getTime() + timeObj.getTime());
            else
                triggerTime = new Date(todayTime.getTime() + timeObj.getTime() + 1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            // If parsing fails, triggerTime keeps its initial value of now.
            e.printStackTrace();
        }
        return triggerTime.getTime();
    }

    public static AlarmScheduler getInstance() {
        if (instance == null)
            instance = new AlarmScheduler();
        return instance;
    }

    public void schedule(Context context, final String time, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAt = computeTriggerTime(time);

        // RTC_WAKEUP uses wall-clock time and wakes the device; from API 23 the idle-allowed
        // variant also fires in Doze, and from API 19 setExact is needed because plain set may be
        // batched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    public void cancel(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
