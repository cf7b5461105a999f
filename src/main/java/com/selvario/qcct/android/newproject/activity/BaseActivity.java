package com.selvario.qcct.android.newproject.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the newproject screens: sets the layout from getLayoutId, binds the ButterKnife views,
 * then runs the init hooks. Requests are added to one CompositeDisposable, disposed in onDestroy;
 * the screens reach it under the names presenter, disposables, compositeDisposable and cache.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final CompositeDisposable presenter = new CompositeDisposable();
    /**
     * Aliases of presenter, not separate containers: disposing one disposes all.
     */
    protected final CompositeDisposable disposables = presenter;
    protected final CompositeDisposable compositeDisposable = presenter;
    protected final CompositeDisposable cache = presenter;

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before binding so ButterKnife finds the views; the hooks run after
        // binding and can use them.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        init();
        setupViews();
        initData();
    }

    protected void init() {
    }

    protected void setupViews() {
    }

    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Anything added after this is disposed immediately.
        presenter.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
