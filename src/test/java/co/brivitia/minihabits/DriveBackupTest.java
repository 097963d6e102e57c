/*
 * Exercises Drive backup and restore end to end. A first BackupActivity run only creates the
 * miniHABITs folder, and a second run, started from the settings list, uploads the database file.
 * RestoreActivity then copies a picked backup back over the database. Drive files are read under
 * files/drive, and run drives each activity until it finishes or asks to show the file picker.
 */
package co.brivitia.minihabits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import co.brivitia.minihabits.db.HabitDatabase;
import com.google.android.gms.drive.DriveId;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

    private static <T extends Activity> T run(Class<T> type) throws Exception {
        T a = Robolectric.buildActivity(type).setup().get();
        // Up to 500 rounds of 10 ms, about five seconds, running posted main-thread work each
        // round so background results get delivered.
        for (int i = 0; i < 500 && !a.isFinishing() && shadowOf(a).getLastIntentSenderRequest() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return a;
    }

    @Test
    public void backupThenRestore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File drive = new File(main.getFilesDir(), "drive");
        File dbFile = main.getDatabasePath("minihabits.sqlite");

        // The first run finds no folder: it creates one, with the title and description kept in
        // .miniHABITs.properties, and uploads nothing.
        run(BackupActivity.class);
        assertEquals(main.getString(R.string.backup_makingfolder), ShadowToast.getTextOfLatestToast());
        File folder = new File(drive, "miniHABITs");
        Properties p = new Properties();
        p.load(new FileInputStream(new File(drive, ".miniHABITs.properties")));
        assertEquals("miniHABITs", p.getProperty("title"));
        assertEquals("ForMinihabitsApp", p.getProperty("description"));
        assertEquals(0, folder.list().length);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) setting.findViewById(R.id.settingList);
        // des is taken before the click so it can be checked once the backup result comes back.
        TextView des = (TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.des);
        // Row 5 of the settings list starts BackupActivity for a result.
        list.performItemClick(null, 5, 1);
        Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(BackupActivity.class.getName(), request.getComponent().getClassName());

        BackupActivity backup = run(BackupActivity.class);
        // Snapshot of the database as uploaded; the restore must bring back exactly these bytes.
        byte[] saved = Files.readAllBytes(dbFile.toPath());
        assertEquals(main.getString(R.string.backup_sql), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(backup).getResultCode());
        Intent result = shadowOf(backup).getResultIntent();
        String date = result.getStringExtra("lastUploadDate");
        // Hidden files, such as the properties file, are left out.
        String[] files = folder.list((d, n) -> !n.startsWith("."));
        assertEquals(1, files.length);
        assertEquals("minihabits.sqlite." + date + ".backup", files[0]);
        assertArrayEquals(saved, Files.readAllBytes(new File(folder, files[0]).toPath()));
        HabitDatabase db = new HabitDatabase(main, main.getResources());
        // The stored upload date has spaces where the file name date has underscores.
        assertEquals(date.replace("_", " "), db.getUpload());

        shadowOf(setting).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(date.replace("_", " "), des.getText().toString());

        // A rename after the backup, which the restore must undo.
        db.updateHabitName("1", "Changed");
        assertEquals("Changed", db.loadHabitName("1"));
        db.close();
        RestoreActivity restore = run(RestoreActivity.class);
        assertEquals(1, shadowOf(restore).getLastIntentSenderRequest().requestCode);
        // Delivers the picker result that names the uploaded backup by its folder path.
        restore.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("response_drive_id", new DriveId("miniHABITs/" + files[0])));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(restore.isFinishing());
        assertArrayEquals(saved, Files.readAllBytes(dbFile.toPath()));
        db = new HabitDatabase(main, main.getResources());
        // The name is back to its value at backup time.
        assertEquals("Read a book", db.loadHabitName("1"));
        db.close();
    }

    @Test
    public void restoreWithoutBackupFolder() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh test environment has no miniHABITs folder, so the restore ends with the
        // restore_before_msg toast.
        RestoreActivity restore = run(RestoreActivity.class);
        assertTrue(restore.isFinishing());
        assertEquals(restore.getString(R.string.restore_before_msg), ShadowToast.getTextOfLatestToast());
    }
}
