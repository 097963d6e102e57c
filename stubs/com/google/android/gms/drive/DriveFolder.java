/*
 * Folders and files are made on disk before the PendingResult is returned, not queued for syncing
 * as in Drive; each entry's metadata goes to a hidden properties file, and listChildren skips such
 * dot-named files.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.io.File;
import java.util.Arrays;

/** Stand-in for the Google Drive Android API's DriveFolder: a directory in Drive's local folder. */
public class DriveFolder {

    public interface DriveFolderResult extends Result {
    }

    public interface DriveFileResult extends Result {
    }

    private final DriveId id;

    DriveFolder(DriveId id) {
        this.id = id;
    }

    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        File[] files = id.file(client).listFiles();
        DriveResult result = new DriveResult(files != null);
        result.buffer = new MetadataBuffer();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (!file.getName().startsWith(".")) {
                    result.buffer.items.add(new Metadata(id.child(file.getName()), file));
                }
            }
        }
        return new PendingResult<DriveApi.MetadataBufferResult>(result);
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        File dir = newEntry(client, changeSet);
        return new PendingResult<DriveFolderResult>(new DriveResult(dir != null && dir.mkdir()
                && changeSet.save(dir)));
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                     DriveContents contents) {
        File file = newEntry(client, changeSet);
        return new PendingResult<DriveFileResult>(new DriveResult(file != null
                && contents.file.renameTo(file) && changeSet.save(file)));
    }

    /** Drive allows equal titles; on disk a repeated title gets a numbered name. */
    private File newEntry(GoogleApiClient client, MetadataChangeSet changeSet) {
        File dir = id.file(client);
        File entry = new File(dir, changeSet.title);
        for (int n = 1; entry.exists(); n++) {
            entry = new File(dir, changeSet.title + " (" + n + ")");
        }
        return dir.isDirectory() ? entry : null;
    }
}
