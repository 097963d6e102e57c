package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

/**
 * Stand-in for the Google Drive Android API's DriveId. Its resource id is the entry's path under
 * Drive's local folder ("" for the root), e.g. "miniHABITs/minihabits.sqlite.X.backup"; a run or
 * test that plays the file picker makes one with that path.
 */
public class DriveId implements Parcelable {
    private final String path;

    public DriveId(String resourceId) {
        path = resourceId;
    }

    public String getResourceId() {
        return path;
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    File file(GoogleApiClient client) {
        return new File(Drive.folder(client), path);
    }

    DriveId child(String name) {
        return new DriveId(path.isEmpty() ? name : path + "/" + name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
