package com.priberio.baselib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app, where the user can turn on a permission that was
 * denied for good.
 */
public class LaunchPermissionSettingsHelper {

    public static void launch(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 同 launch
     */
    public static void openSettings(Activity activity) {
        launch(activity);
    }
}
