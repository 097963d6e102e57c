package com.google.android.gms.drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/** Stand-in for the Google Drive Android API's MetadataChangeSet: kept in a properties file. */
public class MetadataChangeSet {
    final String title;
    private final Properties properties;

    private MetadataChangeSet(String title, Properties properties) {
        this.title = title;
        this.properties = properties;
    }

    boolean save(File entry) {
        try {
            OutputStream out = new FileOutputStream(Metadata.propertiesFile(entry));
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static class Builder {
        private final Properties properties = new Properties();

        public Builder setTitle(String title) {
            properties.setProperty("title", title);
            return this;
        }

        public Builder setDescription(String description) {
            properties.setProperty("description", description);
            return this;
        }

        /**
         * The MIME type is only written to the properties file; nothing in this stub reads or
         * checks it, whereas Drive records it as the file's type.
         */
        public Builder setMimeType(String mimeType) {
            properties.setProperty("mimeType", mimeType);
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(properties.getProperty("title"), properties);
        }
    }
}
