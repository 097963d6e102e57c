/*
 * Copies the app's SQLite database file into a Google Drive folder through a chain of asynchronous
 * result callbacks. onConnected fetches the root folder, and listCallback scans its children for a
 * folder whose description marks it as the app's. If none is found, that folder is created and the
 * activity finishes; otherwise the folder is fetched and new drive contents are requested.
 * contentsCallback stamps the backup time, copies the database on a worker thread and creates the
 * file, and fileCreatedCallback returns the timestamp to the caller. The driveId and backupDate
 * fields carry state between these steps, so each callback relies on the earlier ones having run.
 */
package co.brivitia.minihabits;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class BackupActivity extends BaseDriveActivity {

    /**
     * Set by listCallback to the matching folder and read again when the backup file is created
     * inside it.
     */
    private DriveId driveId;
    private HabitDatabase dbHelper;
    /**
     * One timestamp shared by the stored upload record, the file title and the result extra.
     */
    private String backupDate;

    /**
     * Starts the callback chain from "root" once the base activity's onConnected(bundle) has run.
     */
    @Override
    public void onConnected(Bundle bundle) {

        super.onConnected(bundle);

        Drive.DriveApi.fetchDriveId(getApiClient(), "root").setResultCallback(rootCallback);

    }

    final private ResultCallback<DriveApi.DriveIdResult> rootCallback = new
            ResultCallback<DriveApi.DriveIdResult>() {
                @Override
                public void onResult(DriveApi.DriveIdResult result) {
                    // On failure the chain stops here with a toast, and the activity stays open
                    // with no result set.
                    if (!result.getStatus().isSuccess()) {
                        showToast("Cannot find DriveId. Are you authorized to view this file?");
                        return;
                    }

                    result.getDriveId().asDriveFolder().listChildren(
                            getApiClient()).setResultCallback(listCallback);

                }
            };


    final private ResultCallback<DriveApi.MetadataBufferResult> listCallback = new
            ResultCallback<DriveApi.MetadataBufferResult>() {
                @Override
                public void onResult(DriveApi.MetadataBufferResult result) {

                    if (!result.getStatus().isSuccess()) {
                        showToast("Problem while retrieving files");
                        return;
                    }

                    MetadataBuffer mdBuffer = result.getMetadataBuffer();

                    Metadata md;

                    // An empty root gives a count of 0, so the loop is skipped and a new folder is
                    // created.
                    int count = mdBuffer.getCount();

                    String title;

                    boolean makeFolder = true;

                    for ( int i=0; i<count; i++ ) {
                        md = mdBuffer.get(i);

                        title = md.getDescription();

                        // Assigned before the test so that the break leaves it on the matching
                        // child; on the create path its value is not used.
                        driveId = md.getDriveId();

                        // The folder is matched by its description, not its title; both are set
                        // when the folder is created below.
                        if ( title != null && title.equals("ForMinihabitsApp") ) {
                            makeFolder = false;
                            break;

                        }
                    }
                    mdBuffer.release();

                    PendingResult pending;

                    if ( !makeFolder ) {
                        Log.v("CreateFolderActivity", "folder is alreay exist!");

                        // The found folder is looked up again by resource id; folderFoundCallback
                        // only checks that this lookup succeeded before asking for new contents.
                        pending = Drive.DriveApi.fetchDriveId(getApiClient(), driveId.getResourceId());
                        pending.setResultCallback(folderFoundCallback);

                    } else {
                        MetadataChangeSet.Builder changeSet = new MetadataChangeSet.Builder();
                        changeSet.setTitle("miniHABITs");
                        changeSet.setDescription("ForMinihabitsApp");

                        MetadataChangeSet cSet = changeSet.build();

                        // This path ends the run in folderCreatedCallback without uploading
                        // anything; a later run finds the folder by its description and uploads.
                        pending = Drive.DriveApi.getRootFolder(getApiClient()).createFolder(getApiClient(), cSet);
                        pending.setResultCallback(folderCreatedCallback);

                    }

                }
            };

    final ResultCallback<DriveFolder.DriveFolderResult> folderCreatedCallback = new
            ResultCallback<DriveFolder.DriveFolderResult>() {
                @Override
                public void onResult(DriveFolder.DriveFolderResult result) {
                    if (!result.getStatus().isSuccess()) {
                        showToast("Error while trying to create the folder");
                        return;
                    }

                    showToast(getResources().getString(R.string.backup_makingfolder));

                    finish();

                }
            };

    final private ResultCallback<DriveApi.DriveIdResult> folderFoundCallback = new
            ResultCallback<DriveApi.DriveIdResult>() {
                @Override
                public void onResult(DriveApi.DriveIdResult result) {
                    if (!result.getStatus().isSuccess()) {
                        showToast("Cannot find DriveId. Are you authorized to view this file?");
                        return;
                    }

                    Drive.DriveApi.newDriveContents(getApiClient())
                            .setResultCallback(contentsCallback);

                }
            };


    final ResultCallback<DriveApi.DriveContentsResult> contentsCallback = new
            ResultCallback<DriveApi.DriveContentsResult>() {
                @Override
                public void onResult(final DriveApi.DriveContentsResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Log.i("BackupActivity", "Failed to create new contents.");
                        return;
                    }

                    // Recorded through saveUpload before the copy thread starts; the same value
                    // later names the file and is returned to the caller.
                    backupDate = DateUtil.nowTimestamp();

                    dbHelper.saveUpload(backupDate);

                    // 실제 파일 업로드 처리
                    new Thread() {
                        // File reading and writing run off the main thread, and the Drive file is
                        // created from this thread only after the copy completes without an
                        // exception.
                        @Override
                        public void run() {

                            // write  content to DriveContents
                            OutputStream outputStream = result.getDriveContents().getOutputStream();

                            // 백업된 파일 경로
                            File sourceFile=getApplicationContext().getDatabasePath("minihabits.sqlite");

                            FileInputStream in = null;
                            try {
                                in = new FileInputStream(sourceFile.getAbsolutePath());

                                // Copies in 1024-byte chunks; read returns -1 at end of file,
                                // which ends the loop.
                                byte[] buf = new byte[1024];
                                int len;

                                while((len = in.read(buf)) > 0) {
                                    outputStream.write(buf, 0, len);
                                }

                                outputStream.flush();
                                outputStream.close();

                                in.close();

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                // a failed copy is not uploaded
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            } finally {
                                // Runs on every path, including the early returns, so both streams
                                // are closed; in stays null when the file could not be opened.
                                try {
                                    outputStream.close();
                                    if (in != null) in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                            MetadataChangeSet.Builder changeSet = new MetadataChangeSet.Builder();
                            changeSet.setMimeType("application/x-sqlite3");
                            // For a timestamp T the title becomes minihabits.sqlite.T.backup, so
                            // backups are told apart by their time.
                            changeSet.setTitle("minihabits.sqlite." + backupDate + ".backup");

                            MetadataChangeSet cSet = changeSet.build();

                            // driveId still holds the folder that listCallback matched.
                            driveId.asDriveFolder()
                                    .createFile(getApiClient(), cSet, result.getDriveContents())
                                    .setResultCallback( fileCreatedCallback );

                        }

                    }.start();


                }
            };

    private final ResultCallback<DriveFolder.DriveFileResult> fileCreatedCallback = new
            ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(DriveFolder.DriveFileResult result) {
                    if (!result.getStatus().isSuccess()) {
                        showToast("Error while trying to create the file");
                        return;
                    }

                    showToast(getResources().getString(R.string.backup_sql));

                    Intent retIntent = new Intent();
                    // The caller receives the same timestamp that saveUpload stored.
                    retIntent.putExtra("lastUploadDate", backupDate);

                    setResult(RESULT_OK,  retIntent);
                    finish();


                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        // contentsCallback writes through this helper, so it has to exist before the Drive chain
        // reaches that step.
        dbHelper = new HabitDatabase(getBaseContext(), getResources());

    }


}
