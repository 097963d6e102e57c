package co.brivitia.minihabits.db;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import co.brivitia.minihabits.R;
import co.brivitia.minihabits.lib.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SampleDbSeeder {

    private Context context;
    private Resources resources;

    /*
        copies our sqlite database from the assets folder to the data folder of the app.
    */

    private void copyDatabaseFile(File dbFile) throws IOException {
        InputStream istream = context.getAssets().open("db/minihabits.sqlite");

        // ensure the directory exists
        String destPath = dbFile.getPath().substring(0, dbFile.getPath().lastIndexOf("/"));

        File dir = new File(destPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!dbFile.exists()) {
            dbFile.delete();
            dbFile.createNewFile();
        }

        // FileOutputStream truncates an existing file, so the copy replaces it rather than
        // appending.
        OutputStream ostream = new FileOutputStream(dbFile);

        byte buffer[] = new byte[1024];
        int length;

        // read returns -1 at end of stream; each pass writes only the bytes read, so a final
        // 300-byte chunk is copied as 300, not 1024.
        try {
            while((length = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, length);
            }

            ostream.flush();
        } finally {
            ostream.close();
            istream.close();
        }
    }

  public SampleDbSeeder(Context context, Resources resources) {
    this.context = context;
    this.resources = resources;
  }

  // copies the bundled database into the app's database folder if it is not there yet
  public void copyDatabaseIfMissing() {
    File databasePath = context.getDatabasePath("minihabits.sqlite");
    // An existing database is never overwritten here.
    if (!databasePath.exists()) {
      try {
        copyDatabaseFile(databasePath);
      } catch (IOException e) {
        throw new RuntimeException("Error creating source database", e);
      }
    }
  }

  // returns true if the sample data was inserted
  public boolean seedSampleData(HabitDatabase db) {
    boolean seeded=false;

    File sampleFile = context.getFileStreamPath("sample.flag");
    File dbFile = context.getFileStreamPath("minihabits.sqlite");

    Log.v("sampleFile", sampleFile.getAbsolutePath());
    Log.v("dbFile", dbFile.getAbsolutePath());

    // The flag file's existence is the only record that seeding ran, so sample rows are inserted
    // at most once unless the file is removed.
    if (!sampleFile.exists()) {
      try {
        copyDatabaseFile(sampleFile); // creates a sample.flag file to tell us we already ran the sample seeder.
        db.insertHabit(resources.getString(R.string.habit_sample_2), resources.getString(R.string.goal_sample_2), DateUtil.getTodayIso(), 1, 1, resources.getString(R.string.habit_def_min));
        db.insertAlarm("23:00:00", "total", "1234567");
        seeded = true;
      } catch (IOException e) {
        throw new RuntimeException("Error creating source database", e);
      }
    }

    return seeded;
  }

}
