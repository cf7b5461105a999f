// Part of the device stand-in (see Device): the app's activities as Android's activity manager
// keeps them. It takes every activity the app starts, resolves it through the manifest, creates it
// on top (pausing and stopping the one below), honours the launch flags and modes, takes finished
// activities down and hands their results to the activity that asked. Intents no activity of the
// app answers open "outside the app" (another app in front) until `back` or `answer`.
package com.priberio.standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class Tasks {

    /** One entry of the back stack: an activity of the app, or an intent handled outside it. */
    static final class Rec {
        final Intent intent;
        final Rec caller;
        final int requestCode;
        ActivityController<? extends Activity> controller;
        Activity activity;
        boolean resumed;
        boolean stopped;

        Rec(Intent intent, Rec caller, int requestCode) {
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        boolean outside() {
            return controller == null;
        }
    }

    /** What Activity.requestPermissions starts: the system's permission dialog. */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    final List<Rec> stack = new ArrayList<>();
    private final Application app;
    private final Device device;

    Tasks(Application app, Device device) {
        this.app = app;
        this.device = device;
    }

    Rec top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The activity in front, or null when the app has none or another app is in front. */
    Activity topActivity() {
        Rec top = top();
        return top == null ? null : top.activity;
    }

    /** Takes the activities the app started and those it finished; true if anything changed. */
    boolean poll() throws Exception {
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        while ((started = nextStarted()) != null) {
            start(started.intent, started.requestCode);
            changed = true;
        }
        while (reapFinished()) {
            changed = true;
        }
        return changed;
    }

    private static ShadowActivity.IntentForResult nextStarted() throws Exception {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
        next.setAccessible(true);
        return (ShadowActivity.IntentForResult) next.invoke(instrumentation);
    }

    private void start(Intent intent, int requestCode) throws Exception {
        Rec caller = top();
        if (PERMISSIONS.equals(intent.getAction()) && caller != null && !caller.outside()) {
            allow(caller, intent);
            return;
        }
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        String pkg = app.getPackageName();
        if (resolved == null || !pkg.equals(resolved.activityInfo.packageName)) {
            ComponentName component = intent.getComponent();
            if (component != null && pkg.equals(component.getPackageName())) {
                // Android throws ActivityNotFoundException from startActivity for an undeclared
                // activity of the app; this stub only notes it and drops the start, so the app
                // carries on.
                device.note("ActivityNotFoundException: " + component.getClassName() + " is not declared in the manifest");
                return;
            }
            hideTop();
            stack.add(new Rec(intent, caller, requestCode));
            device.note("opened outside the app: " + intent + (requestCode >= 0 ? " (waits for a result: answer ok <file> | answer cancel)" : ""));
            return;
        }
        ActivityInfo info = resolved.activityInfo;
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            // the whole task goes, top first, none of it shown again
            for (int k = stack.size() - 1; k >= 0; k--) {
                Rec rec = stack.remove(k);
                if (!rec.outside()) {
                    rec.activity.finish();
                    if (rec.resumed) {
                        rec.controller.pause();
                    }
                    if (!rec.stopped) {
                        rec.controller.stop();
                    }
                    rec.controller.destroy();
                }
            }
        }
        Rec existing = null;
        for (Rec rec : stack) {
            if (rec.activity != null && rec.activity.getClass().getName().equals(info.name)) {
                existing = rec;
            }
        }
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        // A singleInstance activity is treated like singleTask here and stays in the one shared
        // stack, unlike Android, which keeps it alone in a task of its own.
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if (existing != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask)) {
            for (Rec rec : new ArrayList<>(stack.subList(stack.indexOf(existing) + 1, stack.size()))) {
                finish(rec);
            }
            while (reapFinished()) {
                // takes each one down
            }
            if (singleTop || singleTask) {
                newIntent(existing, intent);
                return;
            }
            existing.activity.finish();
            reapFinished();
        } else if (existing != null && existing == top() && singleTop) {
            newIntent(existing, intent);
            return;
        }
        create(info.name, intent, caller, requestCode);
    }

    /**
     * The system's permission dialog over the activity: the user allows every permission asked
     * for, and the dialog answers as the permission controller does.
     */
    private void allow(Rec caller, Intent intent) {
        String[] names = intent.getStringArrayExtra(PERMISSIONS_NAMES);
        names = names != null ? names : new String[0];
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_GRANTED);
        device.note("permission dialog " + java.util.Arrays.toString(names) + ": allowed");
        boolean wasResumed = caller.resumed;
        if (wasResumed) {
            caller.controller.pause();
        }
        shadowOf(caller.activity).receiveResult(intent, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSIONS_NAMES, names).putExtra(PERMISSIONS_RESULTS, results));
        if (wasResumed) {
            caller.controller.resume();
        }
    }

    private void create(String className, Intent intent, Rec caller, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className, true, app.getClassLoader());
        Rec below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Rec rec = new Rec(intent, caller, requestCode);
        stack.add(rec);
        Intent explicit = new Intent(intent).setComponent(new ComponentName(app.getPackageName(), className));
        rec.controller = Robolectric.buildActivity(type, explicit);
        rec.activity = rec.controller.get();
        rec.controller.create();
        if (!rec.activity.isFinishing()) {
            rec.controller.start().postCreate(null);
        }
        if (!rec.activity.isFinishing()) {
            rec.controller.resume().visible().windowFocusChanged(true);
            rec.resumed = true;
            if (below != null && !below.outside() && !below.stopped) {
                below.controller.stop();
                below.stopped = true;
            }
        }
    }

    private void newIntent(Rec rec, Intent intent) {
        if (rec.resumed) {
            rec.controller.pause();
        }
        rec.controller.newIntent(intent);
        rec.controller.resume();
        rec.resumed = true;
    }

    private void finish(Rec rec) {
        if (rec.outside()) {
            stack.remove(rec);
        } else {
            rec.activity.finish();
        }
    }

    /** Takes the topmost finishing activity down; false if none is finishing. */
    private boolean reapFinished() {
        for (int k = stack.size() - 1; k >= 0; k--) {
            Rec rec = stack.get(k);
            if (rec.outside() || !rec.activity.isFinishing()) {
                continue;
            }
            boolean wasTop = k == stack.size() - 1;
            if (rec.resumed) {
                rec.controller.pause();
                rec.resumed = false;
            }
            stack.remove(k);
            if (wasTop) {
                ShadowActivity shadow = shadowOf(rec.activity);
                showTop(rec, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (!rec.stopped) {
                rec.controller.stop();
            }
            rec.controller.destroy();
            return true;
        }
        return false;
    }

    /** Brings the new top back, first handing it the result of the entry that closed over it. */
    void showTop(Rec closed, int resultCode, Intent result) {
        Rec top = top();
        if (top == null) {
            device.note("the app has no activity left (home screen)");
            return;
        }
        if (top.outside() || top.resumed || top.activity.isFinishing()) {
            return;
        }
        if (top.stopped) {
            top.controller.restart();
            top.stopped = false;
        }
        if (closed != null && closed.requestCode >= 0 && closed.caller == top) {
            shadowOf(top.activity).receiveResult(closed.intent, resultCode, result);
        }
        top.controller.resume().windowFocusChanged(true);
        top.resumed = true;
    }

    /** Pauses and stops the activity in front, as when another app comes over it. */
    void hideTop() {
        Rec top = top();
        if (top != null && !top.outside()) {
            if (top.resumed) {
                top.controller.pause();
                top.resumed = false;
            }
            if (!top.stopped) {
                top.controller.stop();
                top.stopped = true;
            }
        }
    }

    /** Closes the outside app in front with a result for the activity that asked. */
    void closeOutside(int resultCode, Intent result) {
        Rec top = top();
        stack.remove(top);
        showTop(top, resultCode, result);
    }

    /** Starts the app's launcher activity, as the home screen does. */
    void launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        poll();
    }
}
