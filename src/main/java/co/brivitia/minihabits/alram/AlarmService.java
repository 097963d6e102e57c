/*
 * Runs after each fired alarm to schedule the same habit's next alarm from the extras the receiver
 * forwarded, then lets the wake lock go.
 */
package co.brivitia.minihabits.alram;

import android.support.v4.content.WakefulBroadcastReceiver;

import android.app.IntentService;
import android.content.Intent;

public class AlarmService extends IntentService {
    public AlarmService() {
        super(null);
    }

    protected void onHandleIntent(Intent intent) {
        int reqCode = intent.getIntExtra("reqCode", 0);
        String habitTitle = intent.getStringExtra("habitTitle");
        String day = intent.getStringExtra("day");
        String time = intent.getStringExtra("time");
        // Done before releasing the wake lock so the device stays awake until the next alarm is
        // registered.
        AlarmSetter.getInstance().setAlarm(this, reqCode, habitTitle, time, day);

        cleanUp();
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
    private void cleanUp() {
    }
}
