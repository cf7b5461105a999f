/*
 * Every call to getInstance or either of its aliases builds a new observer. Each observer
 * registers its own global layout listener on the screen's content view. On each layout pass the
 * listener compares the visible window height with the root view's height. It reports only changes
 * of that computed state, to whichever listener is set at the time.
 */
package com.selvario.qcct.android.newproject.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of a screen shows or hides: the keyboard is taken as shown while
 * the visible part of the window is shorter than three quarters of the root view.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private final View rootView;
    private OnKeyboardVisibilityListener listener;
    /**
     * Last state reported. It starts as false, so a first layout that finds the keyboard already
     * up calls onKeyboardShown.
     */
    private boolean keyboardShown;

    /**
     * Returns a new observer on every call, so calling it twice on one screen adds two layout
     * listeners and can report each change twice.
     */
    public static KeyboardStateObserver getInstance(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    /** 同 getInstance */
    public static KeyboardStateObserver getObserver(Activity activity) {
        return getInstance(activity);
    }

    /** 同 getInstance */
    public static KeyboardStateObserver get(Activity activity) {
        return getInstance(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int rootHeight = rootView.getRootView().getHeight();
                // Uses integer arithmetic. With a root height of 1920, 1920*3/4 = 1440, so a
                // visible height of 1000 counts as shown and one of 1800 as hidden. A root height
                // of 0 before the first layout always counts as hidden.
                boolean shown = rootHeight > 0 && visible.height() < rootHeight * 3 / 4;
                // Repeated layouts with the keyboard still up change nothing, so onKeyboardShown
                // fires once per opening.
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    // The state is updated even with no listener set, so a listener added later
                    // hears only the next change.
                    if (listener != null) {
                        if (shown) {
                            listener.onKeyboardShown();
                        } else {
                            listener.onKeyboardHidden();
                        }
                    }
                }
            }
        });
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }
}
