/*
 * Base screen for the old MVP layer. onCreate locks the screen to portrait, inflates the subclass
 * layout with status bar styling and view binding, registers the activity with a shared activity
 * manager and opens a file cache. It then creates the presenter and attaches this activity as its
 * view before calling initData. Subclasses supply the layout, presenter, data setup and click
 * handler. onDestroy marks the instance destroyed and releases the binding, and pause and resume
 * are reported to an analytics agent.
 */
package com.selvario.qcct.android.oldproject.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selvario.qcct.android.newproject.utils.ACache;
import com.selvario.qcct.android.newproject.utils.ActivityManager;
import com.selvario.qcct.android.newproject.utils.CoreUtils;
import com.selvario.qcct.android.newproject.utils.StatusBarUtil;
import com.selvario.qcct.android.oldproject.base.baseMvp.BasePresenter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * activity的基类，负责创建并关联presenter
 */
public abstract class BaseActivity<P extends BasePresenter, CONTRACT> extends AppCompatActivity implements IActivity {
    public Unbinder unbinder;
    public ACache cache;
    public P presenter;
    /**
     * Set once per instance in onCreate, and the activity manager is handed the activity itself,
     * not this reference.
     */
    private WeakReference<Activity> activityRef = null;
    //是否销毁
    protected boolean destroyed = false;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        try {
            // A layout id of 0 skips inflation, status bar styling and view binding, which leaves
            // unbinder null.
            final int layoutId = getLayoutId(savedInstanceState);
            if (layoutId != 0) {
                setContentView(layoutId);
                StatusBarUtil.setRootViewFitsSystemWindows(this, true);
                StatusBarUtil.setTranslucentStatus(this);
                // If dark status bar text cannot be applied, the status bar colour is set to 0
                // instead.
                if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                    StatusBarUtil.setStatusBarColor(this, 0);
                }
                unbinder = ButterKnife.bind(this);
            }

        } catch (final Exception e) {
            // Inflation errors are rethrown so that a broken layout stops creation. Any other
            // exception is only printed, and onCreate goes on to the presenter setup.
            if (e instanceof InflateException) {
                throw e;
            }
            e.printStackTrace();
        }

        if (activityRef == null) {
            activityRef = new WeakReference<Activity>(this);
        }
        ActivityManager.getInstance().addActivity(activityRef.get());
        cache = ACache.get(new File(getFilesDir(), "userDB"));
        // createPresenter must return a non-null presenter. It is attached before initData so that
        // subclass setup can already use it with its view set.
        presenter = createPresenter();
        presenter.attachView(this);
        initData(savedInstanceState);
        CoreUtils.init(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // unbinder is null when no layout was bound, which is why it is checked.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public abstract P createPresenter();

    public abstract void onClick(View widget);

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
