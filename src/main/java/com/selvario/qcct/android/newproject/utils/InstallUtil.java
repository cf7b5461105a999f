/*
 * Opens the system package installer on an apk file that is shared through a FileProvider content
 * Uri.
 */
package com.selvario.qcct.android.newproject.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded apk to the system installer.
 */
public class InstallUtil {

    /**
     * Must match the authority of a FileProvider declared in the app manifest, and the apk's
     * folder must be one that provider shares, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.selvario.qcct.android.fileprovider";

    public static void install(Context context, String apkPath) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
