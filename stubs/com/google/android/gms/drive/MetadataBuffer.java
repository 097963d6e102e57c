package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Drive Android API's MetadataBuffer: a folder listing. */
public class MetadataBuffer {
    final List<Metadata> items = new ArrayList<Metadata>();

    public int getCount() {
        return items.size();
    }

    public Metadata get(int index) {
        return items.get(index);
    }

    public void release() {
        items.clear();
    }
}
