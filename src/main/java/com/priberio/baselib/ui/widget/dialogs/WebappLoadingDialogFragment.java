/*
 * Shows a dialog with a tip message that cannot be cancelled while a web app loads. A close button
 * is revealed ten seconds after the first resume. The timer is an RxJava subscription held in a
 * CompositeDisposable that is created in onCreateView and torn down on dismiss. Pressing close
 * dismisses the dialog, drops the timer and asks WebappManager to cancel the loading. The tip text
 * comes from the "message" argument and can later be changed with setMessage.
 */
package com.priberio.baselib.ui.widget.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.priberio.baselib.managers.WebappManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * <p/>
 * 加载等待弹框，带关闭按钮，10s后显示关闭按钮，点击后取消加载
 * <p/>
 * <p/>
 */

public class WebappLoadingDialogFragment extends AppCompatDialogFragment {

    private TextView messageView;

    private View closeButton;

    /**
     * Created in onCreateView; it is null until then, and onResume and onDismiss check for that.
     */
    private CompositeDisposable disposables;

    private boolean shown = false;

    private void applyArguments(Bundle extras) {
        if (extras == null) return;
        // An empty or missing message leaves the layout's default tip text.
        if (TextUtils.isEmpty(extras.getString("message"))) return;
        String text = extras.getString("message");
        messageView.setText(text);
    }

    private void bindViews(View content) {
        messageView = content.findViewById(R.id.tv_tip);
        closeButton = content.findViewById(R.id.iv_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check ignores clicks until the timer has revealed the button.
                if (v.getVisibility() != View.VISIBLE) return;
                WebappLoadingDialogFragment.this.dismissAllowingStateLoss();
                // Clearing disposes the timer without disposing the container itself.
                disposables.clear();
                WebappManager.getInstance().cancelLoading();
            }
        });
    }

    /**
     * Has no effect before onViewCreated has bound the view, so text for a dialog that is not
     * shown yet goes in the "message" argument.
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        disposables = new CompositeDisposable();
        return inflater.inflate(R.layout.layout_webapp_loading_dialog, container);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Disposing is permanent; anything added to this container afterwards is disposed
        // immediately by RxJava.
        if (disposables != null && disposables.size() > 0) {
            disposables.clear();
            disposables.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a timer only when the container is empty; a finished timer's disposable stays in
        // the set, so later resumes add no second timer unless it has been cleared.
        if (disposables != null && disposables.size() <= 0) {
            // The timer emits once and completes on the main thread; only the completion action
            // does anything.
            disposables.add(Observable.timer(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {

                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            },
                            new Action() {
                                @Override
                                public void run() throws Exception {
                                    // Skips the reveal if the fragment is no longer visible when
                                    // the ten seconds end.
                                    if (closeButton == null || !isVisible()) return;
                                    closeButton.setVisibility(View.VISIBLE);
                                }
                            }
                    )
            );
        }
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
        // Width is 60% of the screen, so a 1080 px wide screen gives a 648 px wide dialog.
        wlp.width = Math.round(outMetrics.widthPixels * 0.6f);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set before super.onViewCreated, so back presses and outside touches never close the
        // dialog, and only the close button dismisses it.
        setCancelable(false);
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        applyArguments(getArguments());
    }

}
