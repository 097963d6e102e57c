/*
 * Requires two Back presses within 2000 ms to finish the activity, showing a toast after the
 * first.
 */
package co.brivitia.minihabits.ctrl;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

import co.brivitia.minihabits.R;

public class BackPressExitHelper {

    private long lastBackTime = 0;
    private Toast toast;
    private Activity activity;
    private Resources resources;

    public BackPressExitHelper(Activity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    public void onBackPressed() {
        // E.g. a press at 10000 ms shows the toast; one at 11500 is within 12000, so the activity
        // finishes; one at 12500 would restart the window instead. The first press always lands
        // here since lastBackTime starts at 0.
        if (System.currentTimeMillis() > lastBackTime + 2000) {
            lastBackTime = System.currentTimeMillis();
            showToast();
            return;
        }
        if (System.currentTimeMillis() <= lastBackTime + 2000) {
            activity.finish();
            toast.cancel();
        }

    }

    public void showToast() {
        toast = Toast.makeText(activity, resources.getString(R.string.back_msg), Toast.LENGTH_SHORT);
        toast.show();
    }

}
