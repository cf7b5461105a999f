/*
 * Shows a centered dialog after a scanned code fails verification, offering three choices: scan
 * again, submit while skipping the check this once, or submit and stop checking on this page. The
 * caller sets an ActionListener and then calls showDialog. onViewCreated wires the buttons of the
 * inflated layout, and onStart sizes the window once the dialog exists. Each button closes the
 * dialog and then passes the choice to the listener, if one is set.
 */
package com.priberio.baselib.ui.widget.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.priberio.baselib.R;

/**
 * <p/>
 * <p/>
 * 条码校验失败弹框：重新扫码、本次跳过校验提交、提交并在本页不再校验
 * <p/>
 * <p/>
 */

public class CodeVerifyFailureDialogFragment extends AppCompatDialogFragment {

    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Each button closes the dialog first, then tells the listener.
     */
    private void setupButtons(View content) {
        // Cancel maps to onCancel, which means scan again. dismissAllowingStateLoss closes the
        // dialog without throwing even after the host's state has been saved. With no listener
        // set, the button only closes the dialog.
        content.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });
        // The skip-once button maps to onSubmit, and the one-round button below maps to
        // onSkipVerify. The button ids and the callback names do not match, so keep this mapping
        // when renaming either.
        content.findViewById(R.id.tv_btn_skip_once).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (actionListener != null) {
                    actionListener.onSubmit();
                }
            }
        });
        content.findViewById(R.id.tv_btn_skip_one_round).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (actionListener != null) {
                    actionListener.onSkipVerify();
                }
            }
        });
    }

    /**
     * Uses the class's simple name as the fragment tag, so the shown dialog can be found under
     * that tag in the same FragmentManager.
     */
    public void showDialog(FragmentManager fragmentManager) {
        super.show(fragmentManager, CodeVerifyFailureDialogFragment.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_code_verify_failure_dialog, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupButtons(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        if (window == null || getActivity() == null) return;

        // The dialog's window exists by onStart, so sizing happens here. The width is 85% of the
        // display width (1080 px gives 918 px), and the height follows the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = Math.round(outMetrics.widthPixels * 0.85f);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    public interface ActionListener {
        /**
         * 重新扫码
         */
        void onCancel();

        /**
         * 提交并在本页不再校验
         */
        void onSkipVerify();

        /**
         * 本次跳过校验并提交
         */
        void onSubmit();
    }
}
