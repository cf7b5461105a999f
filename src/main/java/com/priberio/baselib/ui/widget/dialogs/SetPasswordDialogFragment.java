/*
 * Shows a centred dialog with two fields that each accept at most six ASCII letters or digits.
 * Cancel just dismisses the dialog. Confirm compares the two entries, shows a centred long toast
 * if they differ, and otherwise passes the password to the registered listener and dismisses. The
 * views are wired in onViewCreated, and onStart widens the window to 90% of the screen.
 */
package com.priberio.baselib.ui.widget.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.priberio.baselib.R;
import com.priberio.baselib.utils.ToastUtil;

/**
 * <p/>
 * <p/>
 * 设置密码弹框
 * <p/>
 * <p/>
 * 仅允许输入英文字母和数字
 */

public class SetPasswordDialogFragment extends AppCompatDialogFragment {

    private EditText firstInput;

    private EditText secondInput;

    /**
     * Optional; when it is null, a matching confirm only dismisses the dialog.
     */
    private SetPasswordListener listener;

    private void setupViews(View content) {
        firstInput = content.findViewById(R.id.et_input_1);
        secondInput = content.findViewById(R.id.et_input_2);

        // Returning "" drops the whole inserted chunk if any character in it is not an ASCII
        // letter or digit, so pasting "ab-1" inserts nothing, while returning null keeps the input
        // unchanged.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (!source.toString().matches("[a-zA-Z0-9]*")) {
                    return "";
                }
                return null;
            }
        };
        // The character filter runs before the six-character length cap, so typing a seventh valid
        // character is cut off by the LengthFilter.
        firstInput.setFilters(new InputFilter[] {inputFilter,
                new InputFilter.LengthFilter(6)});
        secondInput.setFilters(new InputFilter[] {inputFilter,
                new InputFilter.LengthFilter(6)});

        content.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPasswordDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        content.findViewById(R.id.tv_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstPassword = firstInput.getText().toString();
                String secondPassword = secondInput.getText().toString();
                // Two empty fields count as matching, so an empty string can reach the listener.
                if (!secondPassword.equals(firstPassword)) {
                    ToastUtil.showLongToastWithGravity(getResources().getString(R.string.twice_input_password_inconsistent), Gravity.CENTER);
                    return;
                }

                // The listener is called before dismissal, while the fragment is still attached.
                if (listener != null) {
                    listener.onPasswordSet(firstPassword);
                }

                SetPasswordDialogFragment.this.dismissAllowingStateLoss();
            }
        });
    }

    public void setListener(SetPasswordListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_set_password_dialog, container);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null) return;

        Window window = getDialog().getWindow();
        if (window == null || getActivity() == null) return;

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // For example, a 1080 px wide screen gives a 972 px wide dialog.
        wlp.width = Math.round(outMetrics.widthPixels * 0.9f);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    public interface SetPasswordListener {
        void onPasswordSet(String password);
    }
}
