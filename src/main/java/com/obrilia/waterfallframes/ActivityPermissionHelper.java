package com.obrilia.waterfallframes;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Storage write permission for the editors' saves.
 */
public class ActivityPermissionHelper {
    private static final int REQUEST_WRITE_STORAGE = 1;
    private Activity activity;

    public ActivityPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whether storage write permission is granted; when it is not, asks for it.
     */
    public boolean isPermissionGranted() {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        return false;
    }
}
