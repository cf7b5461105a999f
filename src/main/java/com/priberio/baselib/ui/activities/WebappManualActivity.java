package com.priberio.baselib.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.priberio.baselib.R;
import com.priberio.baselib.mvp.presenter.WebappManualPresenter;
import com.priberio.baselib.mvp.view.WebappManualView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.selvario.qcct.android.newproject.activity.CommonWebViewActivity;

/**
 * 应用功能介绍
 * <p>
 * Asks the server whether the webapp has a manual; when it has, the manual page opens in the
 * common web view (the same page the webapp host's manual button opens) and this screen closes.
 */
public class WebappManualActivity extends BaseActivity<WebappManualView, WebappManualPresenter> implements WebappManualView {

    private QMUIEmptyView emptyView;

    private String appId;
    private String appName;

    @Override
    protected WebappManualPresenter createPresenter() {
        return new WebappManualPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webapp_manual);

        appId = getIntent().getStringExtra("WEBAPP_ID");
        appName = getIntent().getStringExtra("WEBAPP_NAME");

        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("[" + appName + "]" + getResources().getString(R.string.operating_instructions));
        emptyView = findViewById(R.id.empty_view);

        presenter.loadManual(appId);
    }

    @Override
    public void showManualLoading() {
        emptyView.show(true);
    }

    /**
     * The presenter calls this before the request.
     */
    @Override
    public void showLoading() {
        showManualLoading();
    }

    @Override
    public void hideLoading() {
        emptyView.hide();
    }

    @Override
    public void showManualLoadError() {
        emptyView.show(false, getResources().getString(R.string.load_data_failure), getResources().getString(R.string.please_retry_after_a_while), getResources().getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadManual(appId);
            }
        });
    }

    @Override
    public void onManualLoaded() {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("title", "[" + appName + "]" + getResources().getString(R.string.operating_instructions));
        intent.putExtra("url", "file:///android_asset/appDoc/index.html#/?appId=" + appId);
        intent.putExtra("closeable", false);
        startActivity(intent);
        finish();
    }
}
