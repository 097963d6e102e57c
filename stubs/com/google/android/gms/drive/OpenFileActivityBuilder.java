package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Google Drive Android API's OpenFileActivityBuilder. The picker is the
 * service's own screen, which is not here: the IntentSender is for an action nothing resolves, so
 * it starts nothing of the app's. The picked file comes back to onActivityResult as a DriveId under
 * "response_drive_id", which a run or test gives as the picker would.
 */
public class OpenFileActivityBuilder {

    public OpenFileActivityBuilder setActivityStartFolder(DriveId folder) {
        return this;
    }

    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        return PendingIntent.getActivity(client.getContext(), 0,
                new Intent("com.google.android.gms.drive.OPEN_FILE"), 0).getIntentSender();
    }
}
