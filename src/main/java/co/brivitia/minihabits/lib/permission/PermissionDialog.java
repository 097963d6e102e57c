package co.brivitia.minihabits.lib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Explains a runtime permission in a two-button dialog before the system asks for it. The
 * system's answer reaches the activity's onRequestPermissionsResult with the given request code.
 */
public class PermissionDialog {

    private Activity activity;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private AlertDialog.Builder builder;

    public PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    /**
     * Takes the title and message set so far; call it after the setters.
     */
    public PermissionDialog build() {
        builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        return this;
    }

    /**
     * Returns 2 before Marshmallow (no runtime permissions), -1 when the permission is already
     * granted, and 0 when it has shown the dialog.
     */
    public int requestPermission(final String permission, final int requestCode, final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return 2;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return -1;

        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel(activity);
            }
        });
        builder.show();
        return 0;
    }
}
