/*
 * Fires a long-click listener only after the finger has stayed down for a chosen time. It posts a
 * delayed runnable on touch down and removes it on up or cancel, so a 3000 ms hold released at
 * 2900 ms never fires.
 */
package com.priberio.baselib.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A long click that needs the finger held for a given time (the system one fires after about
 * half a second).
 */
public class LongClickHelper {

    @SuppressLint("ClickableViewAccessibility")
    public static void bindLongClick(final View view, final View.OnLongClickListener listener, final long durationMillis) {
        final Runnable longClick = new Runnable() {
            @Override
            public void run() {
                listener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.postDelayed(longClick, durationMillis);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.removeCallbacks(longClick);
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so the view's own click and long-click
                // handling never sees this touch. Moving the finger does not remove the pending
                // call.
                return true;
            }
        });
    }
}
