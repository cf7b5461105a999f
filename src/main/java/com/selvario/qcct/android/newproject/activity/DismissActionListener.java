/*
 * A dialog action listener whose only effect is to close the dialog whose action button was
 * pressed.
 */
package com.selvario.qcct.android.newproject.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

class DismissActionListener implements QMUIDialogAction.ActionListener {
    @Override
    public void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
