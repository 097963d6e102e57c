package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

/**
 * Stand-in for the Google Drive Android API's entry point. The stand-in keeps "My Drive" in a
 * folder of this machine: the system property "drive.folder" when set, else files/drive under the
 * app's own files. A Drive folder is a directory, a Drive file is a file, and each entry's title,
 * description and MIME type are kept in ".NAME.properties" beside it.
 */
public final class Drive {
    public static final String API = "Drive.API";
    public static final String SCOPE_FILE = "https://www.googleapis.com/auth/drive.file";
    public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appfolder";
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }

    static File folder(GoogleApiClient client) {
        String path = System.getProperty("drive.folder");
        File folder = path != null ? new File(path) : new File(client.getContext().getFilesDir(), "drive");
        folder.mkdirs();
        return folder;
    }
}
