/*
 * Dialog fragment base that copies two protected flags onto its dialog whenever the view is built;
 * by default Back cancels the dialog but a touch outside it does not.
 */
package com.priberio.lib.ui.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    private Dialog dialog;

    /**
     * Subclasses must set these before onCreateView runs, since both onCreateView and
     * onViewCreated copy them to getDialog(), which must not be null then.
     */
    protected boolean canceledOnTouchOutside = false;
    protected boolean cancelable = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = getDialog();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

}
