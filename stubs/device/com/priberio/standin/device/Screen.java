// Part of the device stand-in (see Device): the screen. It lists the windows of the activity in
// front (its own window, then dialogs and pop-ups over it, from the window manager's list), prints
// each visible text with its view id, finds the view a script names, touches it as a finger would,
// and draws the windows into a PNG with Robolectric's native graphics.
package com.priberio.standin.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class Screen {

    private Screen() {
    }

    /** Every window the window manager holds, bottom first. */
    @SuppressWarnings("unchecked")
    static List<View> allRoots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown windows of the activity: its own first, then those over it in the order they came. */
    static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        if (activity == null) {
            return windows;
        }
        View decor = activity.getWindow().peekDecorView();
        if (decor != null && decor.getVisibility() == View.VISIBLE && decor.getWindowToken() != null) {
            windows.add(decor);
        }
        for (View root : allRoots()) {
            if (root != decor && root.getVisibility() == View.VISIBLE && root.getWindowToken() != null
                    && activityOf(root.getContext()) == activity) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The window a finger reaches: the topmost one. */
    static View front(Activity activity) {
        List<View> windows = windows(activity);
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Names a window: the activity, or the dialog (and its dialog fragment), or a pop-up. */
    static String describe(View root, Activity activity) {
        if (root == activity.getWindow().peekDecorView()) {
            return "activity " + activity.getClass().getName();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                String fragment = "";
                if (activity instanceof FragmentActivity) {
                    DialogFragment owner = dialogFragment(((FragmentActivity) activity).getSupportFragmentManager(), dialog);
                    if (owner != null) {
                        fragment = " of fragment " + owner.getClass().getName() + (owner.getTag() != null ? " (" + owner.getTag() + ")" : "");
                    }
                }
                return "dialog " + dialog.getClass().getName() + fragment;
            }
        }
        return root.getClass().getSimpleName().contains("Popup") ? "pop-up" : "window " + root.getClass().getName();
    }

    private static DialogFragment dialogFragment(FragmentManager manager, Dialog dialog) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) {
                return (DialogFragment) fragment;
            }
            DialogFragment child = fragment.isAdded() ? dialogFragment(fragment.getChildFragmentManager(), dialog) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Prints each visible text of the window with its view id, and the views one can touch. */
    static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String tag = id != null ? "#" + id + " " : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText() == null ? "" : text.getText().toString();
            if (text.getTransformationMethod() instanceof PasswordTransformationMethod) {
                shown = shown.replaceAll(".", "\u2022");
            }
            if (view instanceof EditText) {
                out.append("  ").append(tag).append("[edit] \"").append(flat(shown)).append('"');
                if (shown.isEmpty() && text.getHint() != null) {
                    out.append(" hint \"").append(flat(text.getHint().toString())).append('"');
                }
                out.append('\n');
            } else if (!shown.trim().isEmpty() || id != null && view.isClickable()) {
                String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
                out.append("  ").append(tag).append(mark).append('"').append(flat(shown)).append("\"\n");
            }
        } else if (view instanceof WebView) {
            out.append("  ").append(tag).append("[web] ").append(((WebView) view).getUrl()).append('\n');
            return;
        } else if (id != null && (view.isClickable() || view.isLongClickable())) {
            String mark = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : "";
            out.append("  ").append(tag).append('(').append(view.getClass().getSimpleName()).append(')').append(mark).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }

    static String flat(String text) {
        return text.replace("\n", "\\n");
    }

    /** The view named by id, else the one showing exactly that text, else one whose text holds it. */
    static View find(View root, String name) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View view : all) {
            if (name.equals(idName(view))) {
                return view;
            }
        }
        for (View view : all) {
            if (view instanceof TextView && name.equals(String.valueOf(((TextView) view).getText()).trim())) {
                return view;
            }
        }
        for (View view : all) {
            if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(name)) {
                return view;
            }
        }
        for (View view : all) {
            if (view instanceof TextView && ((TextView) view).getHint() != null && name.equals(((TextView) view).getHint().toString())) {
                return view;
            }
        }
        return null;
    }

    static void collect(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Touches the view at its centre as a finger would (down, then up after holdMillis), through
     * the window's own touch dispatch; a view outside the window is clicked directly.
     */
    static void touch(View root, View view, long holdMillis, Device device) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (view.getWidth() == 0 || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            View target = view;
            while (target != null && !(holdMillis > 0 ? target.isLongClickable() : target.isClickable())) {
                if (target.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                    return;
                }
                target = target.getParent() instanceof View ? (View) target.getParent() : null;
            }
            View clicked = target != null ? target : view;
            if (holdMillis > 0) {
                clicked.performLongClick();
            } else {
                clicked.performClick();
            }
            return;
        }
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(press);
        press.recycle();
        device.settle(holdMillis > 0 ? holdMillis : 60);
        long up = SystemClock.uptimeMillis();
        MotionEvent release = MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(release);
        release.recycle();
    }

    /**
     * Drags a finger across the view (the window when view is null) in the direction given (up:
     * the finger moves up, the content scrolls on), in small moves over about a third of a second.
     */
    static void swipe(View root, View view, String direction, Device device) {
        View area = view != null ? view : root;
        int[] at = new int[2];
        area.getLocationInWindow(at);
        float left = Math.max(0, at[0]);
        float top = Math.max(0, at[1]);
        float right = Math.min(root.getWidth(), at[0] + area.getWidth());
        float bottom = Math.min(root.getHeight(), at[1] + area.getHeight());
        float x = (left + right) / 2;
        float y = (top + bottom) / 2;
        float dx = 0;
        float dy = 0;
        switch (direction) {
            case "up": dy = -(bottom - top) * 0.6f; break;
            case "down": dy = (bottom - top) * 0.6f; break;
            case "left": dx = -(right - left) * 0.6f; break;
            default: dx = (right - left) * 0.6f; break;
        }
        float startX = x - dx / 2;
        float startY = y - dy / 2;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, startX, startY, 0);
        root.dispatchTouchEvent(press);
        press.recycle();
        int moves = 12;
        for (int k = 1; k <= moves; k++) {
            device.settle(25);
            MotionEvent move = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    startX + dx * k / moves, startY + dy * k / moves, 0);
            root.dispatchTouchEvent(move);
            move.recycle();
        }
        MotionEvent release = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, startX + dx, startY + dy, 0);
        root.dispatchTouchEvent(release);
        release.recycle();
    }

    /** Presses and releases the back key on the window. */
    static void back(View root) {
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** Draws the windows of the activity, each where the window manager places it, into a PNG. */
    static void shot(Activity activity, File file) throws IOException {
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows(activity)) {
            int x = 0;
            int y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams && root != activity.getWindow().peekDecorView()) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                int gravity = params.gravity == 0 ? Gravity.CENTER : params.gravity;
                int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                x = horizontal == Gravity.CENTER_HORIZONTAL ? (display.widthPixels - root.getWidth()) / 2 + params.x
                        : horizontal == Gravity.RIGHT || horizontal == Gravity.END ? display.widthPixels - root.getWidth() - params.x : params.x;
                y = vertical == Gravity.CENTER_VERTICAL ? (display.heightPixels - root.getHeight()) / 2 + params.y
                        : vertical == Gravity.BOTTOM ? display.heightPixels - root.getHeight() - params.y : params.y;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bitmap.recycle();
    }
}
