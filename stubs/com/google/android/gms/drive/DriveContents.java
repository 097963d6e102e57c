package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.OutputStream;

/**
 * Stand-in for the Google Drive Android API's DriveContents: new contents to write
 * (getOutputStream) or an opened file to read (getParcelFileDescriptor).
 */
public class DriveContents {
    final File file;
    private final OutputStream output;
    private final ParcelFileDescriptor descriptor;

    DriveContents(File file, OutputStream output, ParcelFileDescriptor descriptor) {
        this.file = file;
        this.output = output;
        this.descriptor = descriptor;
    }

    public OutputStream getOutputStream() {
        return output;
    }

    public ParcelFileDescriptor getParcelFileDescriptor() {
        return descriptor;
    }
}
