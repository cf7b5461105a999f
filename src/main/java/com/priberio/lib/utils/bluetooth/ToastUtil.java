/*
 * Shows short or long toast messages through one shared Toast, built lazily from the SDK manager's
 * context and reused by resetting its text, gravity and duration on each call. init() must run
 * before cancel() or the shared-toast paths, because they use sToast without a null check. The
 * gravity and offsets captured in init() are reused by later calls. On API 28 a fresh Toast is
 * made per call instead, and the two Context-taking helpers use no shared state.
 */
package com.priberio.lib.utils.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.priberio.decode.authorization.SDKManager;

public class ToastUtil {

    /**
     * Stays null until init(), and is reset to null and rebuilt whenever a show call throws.
     */
    private static Toast sToast;
    /**
     * These hold the values the freshly made toast had, so each call starts from the same offsets
     * rather than those left by an earlier call.
     */
    private static int sDefaultGravity;
    private static int sDefaultXOffset;
    private static int sDefaultYOffset;

    public static void cancel() {
        // Requires init() to have run, since sToast is not null-checked here.
        sToast.cancel();
    }

    @SuppressLint("ShowToast")
    public static void init() {
        // The outer check skips the lock once the toast exists, and the inner check stops two
        // racing threads from each building one.
        if (sToast == null) {
            synchronized (ToastUtil.class) {
                if (sToast == null) {
                    sToast = Toast.makeText(SDKManager.getInstance().getContext(), "", Toast.LENGTH_SHORT);
                    sDefaultGravity = sToast.getGravity();
                    sDefaultXOffset = sToast.getXOffset();
                    sDefaultYOffset = sToast.getYOffset();
                }
            }
        }
    }

    public static void showLong(String s) {
        // Uses the gravity captured by init(), which is 0 if init has not run yet.
        showLong(s, sDefaultGravity);
    }

    public static void showShort(String s) {
        showShort(s, sDefaultGravity);
    }

    public static void showLong(String s, int gravity) {
        try {
            // On API 28 a separate Toast is shown instead of reusing the shared one.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                Toast toast = Toast.makeText(SDKManager.getInstance().getContext(), s, Toast.LENGTH_LONG);
                toast.setGravity(gravity, toast.getXOffset(), toast.getYOffset());
                toast.show();
            } else {
                sToast.setText(s);
                sToast.setGravity(gravity, sDefaultXOffset, sDefaultYOffset);
                sToast.setDuration(Toast.LENGTH_LONG);
                sToast.show();
            }
        } catch (Exception e) {
            // Drops the shared toast and rebuilds it so the next call gets a new instance; the
            // failed message is not shown again.
            e.printStackTrace();
            sToast = null;
            init();
        }
    }

    public static void showShort(String s, int gravity) {
        try {
            // On API 28 a separate Toast is shown instead of reusing the shared one.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                Toast toast = Toast.makeText(SDKManager.getInstance().getContext(), s, Toast.LENGTH_SHORT);
                // Keeps this new toast's own offsets rather than the captured defaults.
                toast.setGravity(gravity, toast.getXOffset(), toast.getYOffset());
                toast.show();
            } else {
                sToast.setText(s);
                sToast.setGravity(gravity, sDefaultXOffset, sDefaultYOffset);
                sToast.setDuration(Toast.LENGTH_SHORT);
                sToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sToast = null;
            init();
        }
    }

    /**
     * 用传入的上下文显示一条短提示，不依赖 init()
     */
    public static void show(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在屏幕中间显示一条短提示，不依赖 init()
     */
    public static void showCenter(Context context, String s) {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        // Zero offsets leave the toast exactly at the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
