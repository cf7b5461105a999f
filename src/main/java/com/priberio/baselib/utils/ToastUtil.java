/*
 * Shows short or long toasts on the main thread, whichever thread calls. Every public show method
 * funnels into showToast with a duration and a gravity. showToast and cancel both go through
 * runOnMain, so the shared toast field is only read and written on the main thread. initToast
 * should run before toasts are posted from other threads, though runOnMain creates the handler on
 * first use if it was skipped.
 */
package com.priberio.baselib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.priberio.baselib.BaseLibReference;

/**
 * App-wide toasts. One toast is shown at a time: a new one replaces the one still showing. May
 * be called from any thread; the toast is shown on the main thread.
 */
public class ToastUtil {

    /**
     * Bound to the main looper; it is only used to post work from other threads.
     */
    private static Handler mainHandler;
    /**
     * The toast on screen, or null after cancel; kept so the next show can cancel it first.
     */
    private static Toast toast;

    /**
     * Called once from BaseLibReference.init.
     */
    public static void initToast() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    // Cleared so a later show does not cancel a toast that is already gone.
                    toast = null;
                }
            }
        });
    }

    public static void show(String message) {
        showToast(message, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT, 0);
    }

    public static void showText(String message) {
        showToast(message, Toast.LENGTH_SHORT, 0);
    }

    public static void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT, 0);
    }

    public static void showShort(String message) {
        showToast(message, Toast.LENGTH_SHORT, 0);
    }

    public static void showShortToast(String message) {
        showToast(message, Toast.LENGTH_SHORT, 0);
    }

    public static void showLong(String message) {
        showToast(message, Toast.LENGTH_LONG, 0);
    }

    public static void showLongToast(String message) {
        showToast(message, Toast.LENGTH_LONG, 0);
    }

    public static void showError(String message) {
        showToast(message, Toast.LENGTH_LONG, 0);
    }

    public static void showWithGravity(String message, int gravity) {
        showToast(message, Toast.LENGTH_SHORT, gravity);
    }

    public static void showShortToastWithGravity(String message, int gravity) {
        showToast(message, Toast.LENGTH_SHORT, gravity);
    }

    public static void showLongToastWithGravity(String message, int gravity) {
        showToast(message, Toast.LENGTH_LONG, gravity);
    }

    /**
     * gravity 0 keeps the system position.
     */
    private static void showToast(final String message, final int duration, final int gravity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Cancelling before making the new toast stops queued toasts from piling up on
                // rapid calls.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(BaseLibReference.getInstance().getContext(), message, duration);
                // Only a non-zero gravity moves the toast, with no x or y offset.
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, so the toast is already showing when the call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Lazy creation covers callers that post from a worker thread before initToast has
            // run.
            if (mainHandler == null) {
                initToast();
            }
            mainHandler.post(runnable);
        }
    }
}
