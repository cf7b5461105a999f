/*
 * Tracks screens as weak references in one lazily created instance, so the list does not keep a
 * closed screen in memory. finishAllExcept walks the list and finishes each live screen that is
 * not of the kept class. It then rebuilds the list from the kept entries only. exitApp finishes
 * every tracked screen first and then calls SystemsUtil.exitApp.
 */
package com.selvario.qcct.android.newproject.utils;

import android.app.Activity;

import com.priberio.baselib.utils.SystemsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the older project, added by its BaseActivity, so they can be closed together.
 */
public class ActivityManager {

    /**
     * Created on the first getInstance call, inside a double-checked synchronized block.
     */
    private static ActivityManager instance;

    /**
     * Entries whose screen was collected stay in the list until the next finish call drops them.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    private ActivityManager() {
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void finishAll() {
        finishAllExcept(null);
    }

    /**
     * Finishes every added screen except those of the given class.
     */
    public synchronized void finishAllExcept(Class<?> keep) {
        List<WeakReference<Activity>> kept = new ArrayList<>();
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Collected or already finishing screens are skipped, and because they are not added
            // to kept, they leave the list.
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            // isInstance keeps subclasses of keep too; with keep null every live screen is
            // finished, which is how finishAll works.
            if (keep != null && keep.isInstance(activity)) {
                kept.add(ref);
            } else {
                activity.finish();
            }
        }
        activities.clear();
        activities.addAll(kept);
    }

    public void exitApp() {
        finishAll();
        SystemsUtil.exitApp();
    }
}
