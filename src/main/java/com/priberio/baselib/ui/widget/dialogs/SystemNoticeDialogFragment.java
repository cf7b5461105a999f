/*
 * Shows a system notice passed as a Parcelable under the key "notice" in a dialog that the user
 * cannot cancel. onViewCreated binds the views, wires the two buttons, then fills in the title and
 * content. After layout, it shows the "more" button only when the content's last line is
 * ellipsized. Either button records the notice id through SystemNoticeManager before dismissing.
 * The "more" button also opens SystemNoticeActivity with the notice attached.
 */
package com.priberio.baselib.ui.widget.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.priberio.baselib.R;
import com.priberio.baselib.enteties.SystemNoticeBean;
import com.priberio.baselib.managers.SystemNoticeManager;
import com.priberio.baselib.ui.activities.SystemNoticeActivity;
import com.priberio.baselib.utils.OptUtil;

/**
 * <p/>
 * <p/>
 * 系统公告弹框
 * <p/>
 * <p/>
 */

public class SystemNoticeDialogFragment extends AppCompatDialogFragment {

    private TextView titleView;

    private TextView contentView;

    private View moreView;

    /**
     * Stays null when the arguments are missing or hold no SystemNoticeBean; both click handlers
     * check for that.
     */
    private SystemNoticeBean notice;

    private void bindNotice() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        Parcelable sn = arguments.getParcelable("notice");
        // The instanceof check also rejects a null Parcelable, leaving the default text in place.
        if (!(sn instanceof SystemNoticeBean)) return;

        notice = (SystemNoticeBean) sn;
        titleView.setText(OptUtil.valueOrDefault(notice.getTitle(), "Title"));
        contentView.setText(OptUtil.nullToEmpty(notice.getContent()));
        // Posted so the check runs after the TextView has laid out its text; before that, the
        // layout and line count are not ready.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // show the "more" button only when the last line is ellipsized
                Layout layout = contentView.getLayout();
                int count = layout.getEllipsisCount(contentView.getLineCount() - 1);
                if (count > 0) {
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's space, so the dialog size does
                    // not change with the text length.
                    moreView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setupButtons(View content) {
        moreView = content.findViewById(R.id.tv_btn_total);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons record the notice as read before dismissing; a null notice is
                // not recorded, and the null check below skips opening the detail screen.
                if (notice != null) SystemNoticeManager.getInstance().recordNotice(notice.getId());
                SystemNoticeDialogFragment.this.dismissAllowingStateLoss();

                if (notice == null) return;
                Intent intent = new Intent(view.getContext(), SystemNoticeActivity.class);
                // The detail screen receives the notice under "system_notice", a different key
                // from the one this dialog reads.
                intent.putExtra("system_notice", notice);
                startActivity(intent);
            }
        });
        content.findViewById(R.id.tv_btn_knew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notice != null) SystemNoticeManager.getInstance().recordNotice(notice.getId());
                SystemNoticeDialogFragment.this.dismissAllowingStateLoss();
            }
        });
    }

    private void bindViews(View content) {
        titleView = content.findViewById(R.id.tv_title);
        contentView = content.findViewById(R.id.tv_content);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With cancelable false, neither back nor a touch outside closes the dialog, so only the
        // two buttons dismiss it.
        setCancelable(false);
        return inflater.inflate(R.layout.layout_system_notice_dialog, container);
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
        // Unlike the other dialogs here, the width wraps the content instead of taking a fraction
        // of the screen.
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupButtons must run before bindNotice because the posted ellipsis check changes
        // moreView, which only setupButtons assigns.
        bindViews(view);
        setupButtons(view);
        bindNotice();
    }

}
