/*
 * Replaces QMUI's text menu items with a subclass whose TextView is limited to one line and cut at
 * the end.
 */
package com.priberio.baselib.libs.qmui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

/**
 * A QMUI menu dialog whose items stay on one line and end in "..." when too long (long server
 * URLs would otherwise wrap).
 */
public class EllipsizeEndMenuDialogBuilder extends QMUIDialog.MenuDialogBuilder {

    public EllipsizeEndMenuDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Overriding the plain text addItem sends every text item added through the usual call to the
     * ellipsizing view, with the same click listener.
     */
    @Override
    public QMUIDialog.MenuDialogBuilder addItem(final CharSequence item, DialogInterface.OnClickListener listener) {
        return addItem(new ItemViewFactory() {
            @Override
            public QMUIDialogMenuItemView createItemView(Context context) {
                return new EllipsizeEndItemView(context, item);
            }
        }, listener);
    }

    private static class EllipsizeEndItemView extends QMUIDialogMenuItemView.TextItemView {

        EllipsizeEndItemView(Context context, CharSequence text) {
            super(context, text);
            // Single line first, so the text is cut with an end ellipsis rather than wrapped onto
            // further lines.
            mTextView.setSingleLine(true);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
