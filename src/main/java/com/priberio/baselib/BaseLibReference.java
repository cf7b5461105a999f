/*
 * Holds the application context and a local broadcast manager in a lazily created singleton, and
 * reads and writes the current company and user as objects in the global SharedPreferencesManager
 * store. Loading the class registers default pull-to-refresh header and footer creators for
 * SmartRefreshLayout. init must be called with the Application before any getter that uses the
 * context; it also starts the lifecycle, toast and download helpers and moves a company saved in
 * an older preferences file into the global store.
 */
package com.priberio.baselib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.managers.ActivityLifecycleManager;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.utils.DownloadHelper;
import com.priberio.baselib.utils.ToastUtil;

public class BaseLibReference {
    private static BaseLibReference instance = null;

    static {
        // The creators are set statically, so they apply to each SmartRefreshLayout created after
        // this class loads, which getInstance triggers if nothing has loaded it earlier.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary ,R.color.gray_hint);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    private Context context;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The second null check inside the lock keeps two threads racing on the first call from each
     * creating an instance; the returned object has no context until init runs.
     */
    public static BaseLibReference getInstance() {
        if (instance == null) {
            synchronized (BaseLibReference.class) {
                if (instance == null) {
                    instance = new BaseLibReference();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init has been called.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Reads the object stored under the current_company key, the same key that setCompanyInfo and
     * migrateLegacyCompany write.
     */
    public CompanyInfo getCompanyInfo() {
        return SharedPreferencesManager.getInstance().getObject(SharedPreferencesManager.TYPE.GLOBAL, "current_company", CompanyInfo.class);
    }

    public User getUser() {
        return SharedPreferencesManager.getInstance().getObject(SharedPreferencesManager.TYPE.GLOBAL, "current_user", User.class);
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return localBroadcastManager;
    }

    /**
     * Returns the same manager as getLocalBroadcastManager.
     */
    public LocalBroadcastManager getBroadcastManager() {
        return localBroadcastManager;
    }

    /**
     * The cast holds because init rejects any context that is not an Application; before init this
     * returns null.
     */
    public Application getApplication() {
        return (Application) context;
    }

    /**
     * Throws NullPointerException if called before init, since context is still null.
     */
    public Resources getResources()
    {
        return this.context.getResources();
    }

    /**
     * Order matters: the context is stored before the helpers receive it and before
     * migrateLegacyCompany, which reads it back through getInstance().getContext(). Calling init
     * again replaces the context and broadcast manager and reruns every step, and once an earlier
     * migration has cleared the legacy file, that step does nothing.
     */
    public void init(Context applicationContext) {
        if (applicationContext == null) {
            throw new RuntimeException("applicationContext must not be null");
        }
        if (!(applicationContext instanceof Application)) {
            throw new RuntimeException("applicationContext must be Application's Context");
        }
        this.context = applicationContext;
        localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
        ActivityLifecycleManager.getInstance().init(context);
        ToastUtil.initToast();
        migrateLegacyCompany();
        DownloadHelper.getInstance().init(context);
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        SharedPreferencesManager.getInstance().putObject(SharedPreferencesManager.TYPE.GLOBAL, "current_company", companyInfo);
    }

    public void setUser(User user) {
        SharedPreferencesManager.getInstance().putObject(SharedPreferencesManager.TYPE.GLOBAL, "current_user", user);
    }

    /**
     * Copies a company stored as JSON in the old COMPANY preferences file into the global store,
     * then clears that whole file so the copy happens once. An empty or absent string does
     * nothing; JSON that parses to null still clears the file without copying; a parse failure
     * throws before the clear, is printed, and leaves the old data for the next init.
     */
    private void migrateLegacyCompany() {
        try {
            SharedPreferences sharedPreferences = getInstance().getContext().getSharedPreferences("COMPANY", Context.MODE_PRIVATE);
            String companyJSON = sharedPreferences.getString("current_company", "");
            if (!TextUtils.isEmpty(companyJSON)) {
                CompanyInfo companyInfo = new Gson().fromJson(companyJSON, CompanyInfo.class);
                if (companyInfo != null) {
                    SharedPreferencesManager.getInstance().putObject(SharedPreferencesManager.TYPE.GLOBAL, "current_company", companyInfo);
                }
                sharedPreferences.edit().clear().apply();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
