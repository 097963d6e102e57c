package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;
import java.io.FileNotFoundException;

/** Stand-in for the Google Drive Android API's DriveFile: a file in Drive's local folder. */
public class DriveFile {

    public interface DownloadProgressListener {
    }

    /** The mode for reading a file's contents. */
    public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;

    private final DriveId id;

    DriveFile(DriveId id) {
        this.id = id;
    }

    /** Opens the file for reading; the stand-in serves no other mode and reports no progress. */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
                                                             DownloadProgressListener listener) {
        File file = id.file(client);
        DriveResult result;
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            result = new DriveResult(true);
            result.contents = new DriveContents(file, null, descriptor);
        } catch (FileNotFoundException e) {
            result = new DriveResult(false);
        }
        return new PendingResult<DriveApi.DriveContentsResult>(result);
    }
}
