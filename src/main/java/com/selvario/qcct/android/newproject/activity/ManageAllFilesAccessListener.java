/*
 * On Android R (API 30) or later, a click opens the system screen for granting all-files access.
 * On older versions the click does nothing.
 */
package com.selvario.qcct.android.newproject.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

class ManageAllFilesAccessListener implements QMUIDialogAction.ActionListener {
    /**
     * Must be assigned before any click on R or later, because it is used to start the settings
     * screen.
     */
    UserInfoActivity activity;

    @Override
    public void onClick(QMUIDialog dialog, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
