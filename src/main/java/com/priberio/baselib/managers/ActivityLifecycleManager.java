/*
 * Keeps an ordered list of live activities, fed by lifecycle callbacks registered in init():
 * creation appends a page, resume moves it to the end, destruction removes it. getTopActivity()
 * reads the last entry and finishAllActivities() finishes a snapshot of the list. The list is
 * guarded by the manager's own lock, which the callbacks also take.
 */
package com.priberio.baselib.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities through the Application's lifecycle callbacks. init() may be
 * called more than once (BaseLibReference and the scan SDK both call it); it registers once per
 * Application.
 */
public class ActivityLifecycleManager {
    private static ActivityLifecycleManager instance = null;

    // 按创建顺序保存未销毁的页面，最后一个在最上层
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleManager.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        // A repeated init() for the same Application returns here, so the callbacks are never
        // registered twice and no page is added twice.
        if (this.application == application) {
            return;
        }
        this.application = application;
        // A different Application starts from an empty list.
        activities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityLifecycleManager.this) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A page brought back to the front becomes the top one again.
                synchronized (ActivityLifecycleManager.this) {
                    // Removing first keeps one entry per page, and a page that existed before
                    // init() is first added here, on its next resume. Example: [A, B] with A
                    // resumed gives [B, A], so A is top.
                    activities.remove(activity);
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityLifecycleManager.this) {
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * @return 最上层的页面，没有时为 null
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivities() {
        List<Activity> copy;
        synchronized (this) {
            // Finishing a copy outside the lock keeps the loop unaffected by removals from
            // onActivityDestroyed; pages already finishing are skipped.
            copy = new ArrayList<>(activities);
        }
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
