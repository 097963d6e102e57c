/*
 * Packs a habit's reminder data into a broadcast for AlramReceiver and hands it to AlarmScheduler,
 * or cancels that alarm by request code.
 */
package co.brivitia.minihabits.alram;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmSetter {

    private static AlarmSetter instance;

    public static AlarmSetter getInstance() {
        if (instance == null)
            instance = new AlarmSetter();
        return instance;
    }

    public void setAlarm(Context context, int reqCode, String habitTitle, String time, String day) {

        Intent intent = new Intent(context, AlramReceiver.class);
        intent.putExtra("reqCode", reqCode);
        intent.putExtra("habitTitle", habitTitle);
        intent.putExtra("day", day);
        intent.putExtra("time", time);

        // reqCode keeps each habit's PendingIntent separate; FLAG_UPDATE_CURRENT swaps in the new
        // extras, so setting the same code again replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmScheduler.getInstance().schedule(context, time, pendingIntent);
    }

    public void cancelAlarm(Context context, int reqCode) {
        Intent intent = new Intent(context, AlramReceiver.class);
        // Extras don't count when PendingIntents are matched, so a bare intent with the same class
        // and reqCode finds the alarm setAlarm made.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmScheduler.getInstance().cancel(context, pendingIntent);

    }

}
