package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;

/** Part of the Drive stand-in: the one result type behind every Drive result interface. */
class DriveResult implements DriveApi.DriveIdResult, DriveApi.MetadataBufferResult,
        DriveApi.DriveContentsResult, DriveFolder.DriveFolderResult, DriveFolder.DriveFileResult {
    private final Status status;
    DriveId driveId;
    MetadataBuffer buffer;
    DriveContents contents;

    DriveResult(boolean success) {
        // Every failure here shares one status code, whatever its cause.
        status = new Status(success ? 0 : 8);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public DriveId getDriveId() {
        return driveId;
    }

    @Override
    public MetadataBuffer getMetadataBuffer() {
        return buffer;
    }

    @Override
    public DriveContents getDriveContents() {
        return contents;
    }
}
