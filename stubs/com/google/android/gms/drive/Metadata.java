package com.google.android.gms.drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Stand-in for the Google Drive Android API's Metadata: read from the entry's properties file. */
public class Metadata {
    private final DriveId id;
    private final Properties properties = new Properties();

    Metadata(DriveId id, File entry) {
        this.id = id;
        try {
            InputStream in = new FileInputStream(propertiesFile(entry));
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // an entry without a properties file has no title or description
        }
    }

    static File propertiesFile(File entry) {
        return new File(entry.getParentFile(), "." + entry.getName() + ".properties");
    }

    public String getTitle() {
        return properties.getProperty("title");
    }

    public String getDescription() {
        return properties.getProperty("description");
    }

    public DriveId getDriveId() {
        return id;
    }
}
