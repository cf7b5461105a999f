/*
 * Application base class that sets up MultiDex and a global RxJava error handler as soon as the
 * base context is attached. It records itself in onCreate so other code can reach it through a
 * static accessor.
 */
package com.priberio.lib.base;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.priberio.lib.utils.log.LogUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public class LibBaseApplication extends Application {

    private static LibBaseApplication mInstance;

    public LibBaseApplication() {
        super();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext, so classes in secondary dex files can
        // load before onCreate runs.
        MultiDex.install(this);
        // Errors that RxJava cannot deliver to a subscriber come here and are logged, rather than
        // reaching the default behaviour, which rethrows them.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtil.e("onRxJavaErrorHandler", "" + e);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * @return LibBaseApplication
     */
    public static LibBaseApplication getInstance() {
        // Null until onCreate has run.
        return mInstance;
    }
}
