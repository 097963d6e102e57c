package co.brivitia.minihabits.lib.permission;

import android.app.Activity;

public interface PermissionCallback {
    /**
     * Called when the user turns down the dialog, before any system request.
     */
    void onCancel(Activity activity);
}
