/*
 * Builds a centred, rounded confirmation dialog whose title, message and up to two button labels
 * travel in the arguments Bundle, while the two click callbacks are handed over separately through
 * setListeners. The nested Builder fills that Bundle and those callbacks, and build creates the
 * fragment. The fragment inflates its layout and binds the views in onViewCreated. It then calls
 * applyArguments, which shows, collapses or hides each part depending on whether its text is
 * empty. Each button click dismisses the dialog before its callback runs, and onStart sizes the
 * window to a fraction of the screen width.
 */
package com.priberio.baselib.ui.widget.dialogs;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;

/**
 * <p/>
 * <p/>
 * 经典对话弹框
 * <p/>
 * <p/>
 */

public class RoundDialogFragment extends AppCompatDialogFragment {

    private TextView titleView;

    private QMUISpanTouchFixTextView messageView;

    private TextView negativeButton;

    private TextView positiveButton;

    /**
     * Callbacks invoked after the dialog has dismissed itself; either may be null, in which case a
     * click only dismisses.
     */
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    /**
     * False until the first showDialog call; from then on every showDialog first dismisses this
     * instance before showing it again.
     */
    private boolean shown = false;

    private void setListeners(View.OnClickListener negativeListener,
                              View.OnClickListener positiveListener) {
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
    }

    /**
     * Runs after bindViews, so every view field is set; the keys read here must match the ones the
     * Builder writes.
     */
    private void applyArguments(Bundle args) {
        if (args == null) return;

        String title = args.getString("title", "");
        // An empty or missing title leaves whatever text the layout already gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        CharSequence message = args.getCharSequence("message", "");
        // An empty message collapses the view to zero height and zero top margin so it takes no
        // space; this cast requires the message view's parent to be a RelativeLayout.
        if (TextUtils.isEmpty(message)) {
            RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            messageParams.height = 0;
            messageParams.topMargin = 0;
            messageView.setLayoutParams(messageParams);
        } else {
            messageView.setText(message);
        }

        String negativeText = args.getString("action_negative_text", "");
        // The negative button is handled before the positive one because the positive branch
        // checks whether the negative button ended up visible.
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then notifies, so a callback that opens another dialog does
                    // so after this one is already closing.
                    RoundDialogFragment.this.dismissAllowingStateLoss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });
        }

        String positiveText = args.getString("action_positive_text", "");
        if (!TextUtils.isEmpty(positiveText)) {
            // With the negative button gone, the positive button alone spans the bottom, so it
            // takes the background with rounded bottom corners.
            if (negativeButton.getVisibility() != View.VISIBLE) {
                positiveButton.setBackgroundResource(R.drawable.selector_corner_bottom_5dp_normal_white_pressed_gray);
            }
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored unless the button is currently visible.
                    if (v.getVisibility() != View.VISIBLE) return;
                    RoundDialogFragment.this.dismissAllowingStateLoss();
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });
        }
    }

    private void bindViews(View content) {
        titleView = content.findViewById(R.id.tv_title);
        messageView = content.findViewById(R.id.tv_message);
        messageView.setMovementMethodDefault();
        negativeButton = content.findViewById(R.id.tv_btn_negative);
        positiveButton = content.findViewById(R.id.tv_btn_positive);
    }

    /**
     * Shows under the class's simple name as the fragment tag; a repeated call on the same
     * instance dismisses it first.
     */
    public void showDialog(FragmentManager fragmentManager) {
        if (shown) {
            dismissAllowingStateLoss();
        } else {
            shown = true;
        }
        super.show(fragmentManager, RoundDialogFragment.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated into the container, and the container is passed on as the root.
        return inflater.inflate(R.layout.layout_round_dialog, container);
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
        // Width is 85% of the screen width in pixels, rounded; for example 1080 px gives 918 px,
        // while the height follows the content.
        wlp.width = Math.round(outMetrics.widthPixels * 0.85f);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        applyArguments(getArguments());
    }

    /**
     * Collects the Bundle entries, the two listeners and a cancelable flag that defaults to true;
     * string resource ids are resolved to text as soon as each setter is called.
     */
    public static class Builder {
        private Bundle arguments;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;
        private boolean cancelable = true;

        public Builder() {
            this.arguments = new Bundle();
        }

        public Builder setTitle(String title) {
            arguments.putString("title", title);
            return this;
        }

        public Builder setTitleResId(@StringRes int resId) {
            // Resolves through the application context held by BaseLibReference, so no Activity is
            // needed to build the dialog.
            String title = BaseLibReference.getInstance().getContext().getResources().getString(resId);
            return setTitle(title);
        }

        public Builder setMessage(CharSequence message) {
            arguments.putCharSequence("message", message);
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            return setMessage(BaseLibReference.getInstance().getContext().getResources().getString(messageId));
        }

        /**
         * Both the text and the listener are stored, and a blank text later hides the button.
         */
        public Builder setNegativeButton(@StringRes int buttonTextId,
                                         View.OnClickListener listener) {
            String text = BaseLibReference.getInstance().getContext().getResources().getString(buttonTextId);
            arguments.putString("action_negative_text", text);
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int buttonTextId,
                                         View.OnClickListener listener) {
            String text = BaseLibReference.getInstance().getContext().getResources().getString(buttonTextId);
            arguments.putString("action_positive_text", text);
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds with the flag from setCancelable (true when it was not called) and shows the
         * dialog at once.
         */
        public void showDialog(FragmentManager fragmentManager) {
            build(cancelable).showDialog(fragmentManager);
        }

        /**
         * Uses the flag passed in, not the one stored by setCancelable; only the Builder's
         * showDialog forwards the stored flag.
         */
        public RoundDialogFragment build(boolean cancelable) {
            RoundDialogFragment dialogFragment = new RoundDialogFragment();
            dialogFragment.setCancelable(cancelable);
            dialogFragment.setArguments(arguments);
            dialogFragment.setListeners(negativeListener, positiveListener);
            return dialogFragment;
        }
    }
}
