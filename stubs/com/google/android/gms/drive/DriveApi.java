package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the Google Drive Android API's DriveApi, working in Drive's local folder. */
public class DriveApi {

    public interface DriveIdResult extends Result {
        DriveId getDriveId();
    }

    public interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    /** "root" is the folder itself; any other resource id is an entry's path under it. */
    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        DriveId id = new DriveId("root".equals(resourceId) ? "" : resourceId);
        DriveResult result = new DriveResult(id.file(client).exists());
        result.driveId = id;
        return new PendingResult<DriveIdResult>(result);
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId(""));
    }

    /** New contents are written to a hidden file in the Drive folder until createFile files them. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        DriveResult result;
        try {
            File file = File.createTempFile(".contents", null, Drive.folder(client));
            result = new DriveResult(true);
            result.contents = new DriveContents(file, new FileOutputStream(file), null);
        } catch (IOException e) {
            result = new DriveResult(false);
        }
        return new PendingResult<DriveContentsResult>(result);
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }
}
