/*
 * Robolectric tests that drive SettingActivity's list the way a user would. The open helper starts
 * MainActivity, writes the csv purchase flag to default shared preferences and follows the intent
 * that openSetting starts. It then builds SettingActivity from that intent and returns a
 * HabitDatabase on the same activity. Each test reads rows by fixed list position and checks what
 * a row shows against the database, or which intent a click starts. The three csv export tests
 * cover an already granted permission, asking for it, and the locked case, which depends on the
 * flag written before the screen opens.
 */
package co.brivitia.minihabits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Both fields are set by open, so row and click only work after a test has called it.
     */
    private SettingActivity activity;
    private ListView list;

    /** Starts the app and opens the settings as MainActivity does, with the stored csv purchase. */
    private HabitDatabase open(boolean csv) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commit writes synchronously, so the flag is stored before openSetting builds the
        // settings intent.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("canUseCSV", csv).commit();
        main.openSetting(null);
        // The intent MainActivity actually started is reused, so any extras it adds reach
        // SettingActivity.
        Intent in = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(SettingActivity.class, in).setup().get();
        list = (ListView) activity.findViewById(R.id.settingList);
        // This second database object works on the same data as the screen; each caller must close
        // it.
        return new HabitDatabase(activity, activity.getResources());
    }

    private View row(int position) {
        // Passing no recycled view makes the adapter build a fresh row, so it reflects the
        // database as it is now; that is why the tests call row again after each save.
        return list.getAdapter().getView(position, null, list);
    }

    private void click(int position) {
        // Clicks the row with no view and id 1, then idles the main looper so posted work such as
        // dialogs and started activities has run before the test checks it.
        list.performItemClick(null, position, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowAndSaveSettings() throws Exception {
        HabitDatabase db = open(false);
        CompoundButton honest = (CompoundButton) row(3).findViewById(R.id.settingSwitch);
        assertFalse(honest.isChecked());
        // Toggling the switch writes straight to the database, with no separate save step.
        honest.setChecked(true);
        assertTrue(db.isHonest());
        assertTrue(((CompoundButton) row(3).findViewById(R.id.settingSwitch)).isChecked());
        honest.setChecked(false);
        assertFalse(db.isHonest());

        Button hour = (Button) row(2).findViewById(R.id.settingButton);
        // The hour is shown with an AM prefix, and hour 0 shows as 12.
        assertEquals("AM12:00", hour.getText().toString());
        db.saveStartHour("10");
        hour = (Button) row(2).findViewById(R.id.settingButton);
        assertEquals("AM10:00", hour.getText().toString());
        // Each click adds one hour and wraps around: 10 becomes 11, then 0 (shown "AM12:00"), then
        // 1.
        hour.performClick();
        assertEquals("AM11:00", hour.getText().toString());
        assertEquals(11, db.getStartHour());
        hour.performClick();
        assertEquals("AM12:00", hour.getText().toString());
        assertEquals(0, db.getStartHour());
        hour.performClick();
        assertEquals("AM1:00", hour.getText().toString());
        assertEquals(1, db.getStartHour());

        TextView des = (TextView) row(5).findViewById(R.id.des);
        assertEquals(activity.getString(R.string.backup_last_none), des.getText().toString());
        // The stored value uses an underscore between date and time, and the row shows a space
        // instead.
        db.saveUpload("2024.01.02_03:04:05");
        assertEquals("2024.01.02 03:04:05", ((TextView) row(5).findViewById(R.id.des)).getText().toString());

        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals("1.0", version);
        // Row 17 shows the versionName from the package manager, which is "1.0" in the test build.
        assertEquals(version, ((TextView) row(17).findViewById(R.id.appVersionTxt)).getText().toString());
        db.close();
    }

    @Test
    public void rowsOpenTheirScreensAndLinks() {
        open(false).close();
        // screens and positions are paired by index: row 1 opens ReminderActivity, row 5
        // BackupActivity, and so on.
        Class<?>[] screens = {ReminderActivity.class, BackupActivity.class, ArchiveActivity.class,
                RestoreActivity.class, StoreActivity.class, SimpleUserGuideActivity.class};
        int[] positions = {1, 5, 6, 7, 10, 11};
        for (int i = 0; i < positions.length; i++) {
            click(positions[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // These entries cover rows 12 to 15 in order; null marks row 13, which sends a feedback
        // mail instead of viewing a link.
        String[] links = {activity.getString(R.string.set_guide_uri), null, "http://www.facebook.com/minihabits/",
                "market://details?id=co.brivitia.minihabits"};
        for (int i = 0; i < links.length; i++) {
            click(12 + i);
            Intent in = shadowOf(activity).getNextStartedActivity();
            if (links[i] == null) {
                assertEquals(Intent.ACTION_SEND, in.getAction());
                assertEquals("feedback@mail.example", in.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
                // The mail subject carries the app version.
                assertTrue(in.getStringExtra(Intent.EXTRA_SUBJECT).contains("Feedback (1.0, "));
            } else {
                assertEquals(Intent.ACTION_VIEW, in.getAction());
                assertEquals(Uri.parse(links[i]), in.getData());
            }
        }
        // Row 0 starts no activity when clicked.
        click(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void csvExportWritesFileAndSendsIt() throws Exception {
        HabitDatabase db = open(true);
        // Today gets reps and a note containing a comma, and yesterday gets only a note, so the
        // export covers both kinds of row.
        db.saveExerciseNum("1", DateUtil.getTodayIso(), "3");
        db.saveNote("1", DateUtil.getTodayIso(), "a, b");
        db.saveNote("1", DateUtil.getYesterdayIso(), "memo only");
        // With the permission already granted, the click exports at once and shows no permission
        // dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(8);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        File csv = new File(Environment.getExternalStorageDirectory(), "minihabits.csv");
        List<String> expected = new ArrayList<>();
        expected.add("Habit,Date,Reps,Memo");
        // The file is the header followed by loadExportRows. Rows run by date, so yesterday comes
        // first. A memo-only day has an empty reps field, and the comma in "a, b" is dropped,
        // giving "a b".
        expected.addAll(Arrays.asList(db.loadExportRows()));
        assertEquals(3, expected.size());
        assertEquals("Read a book," + DateUtil.getYesterdayIso() + ",,memo only", expected.get(1));
        assertEquals("Read a book," + DateUtil.getTodayIso() + ",3,a b", expected.get(2));
        // The file is compared as read in the MS949 charset.
        assertEquals(expected, Files.readAllLines(csv.toPath(), Charset.forName("MS949")));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream is the file URI of the exported
        // csv.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(csv), send.getParcelableExtra(Intent.EXTRA_STREAM));
        db.close();
    }

    @Test
    public void csvExportAsksForThePermission() {
        open(true).close();
        // Without the permission, a click shows a Korean confirmation dialog before asking the
        // system.
        click(8);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("권한 요청", shadowOf(dialog).getTitle().toString());
        assertEquals("권한을 요청합니다.", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without any permission request.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        click(8);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button requests WRITE_EXTERNAL_STORAGE with request code 1000.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // nothing is written before the answer
        File csv = new File(Environment.getExternalStorageDirectory(), "minihabits.csv");
        assertFalse(csv.exists());
        // The test delivers the system's answer itself. A denial shows a toast and writes no file.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("권한요청을 거부했습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(csv.exists());

        // Earlier started intents are cleared, so the next one read is the chooser from this
        // export.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(csv.exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void csvLockedOpensStoreAndPassesPurchaseBack() {
        open(false).close();
        // Without the csv flag, a click shows csv_use_msg and starts StoreActivity for a result
        // instead of exporting.
        click(8);
        assertEquals(activity.getString(R.string.csv_use_msg), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // A store result naming the csv product makes settings finish with RESULT_OK and pass the
        // same PRODUCT extra on to its caller.
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra("PRODUCT", StoreActivity.csvRequestCode));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(StoreActivity.csvRequestCode, shadowOf(activity).getResultIntent().getIntExtra("PRODUCT", -1));
    }
}
