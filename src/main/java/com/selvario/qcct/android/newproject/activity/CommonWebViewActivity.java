/*
 * Hosts a web page in a JavaScript-bridged WebView, using the URL, title and close-button flag
 * passed in the launching Intent. onCreate builds the views and WebView settings through initView
 * and configureWebView before loadUrlFromIntent reads the Intent, because loading writes to fields
 * that initView fills. The page can call two bridge handlers. One returns the stored login JSON
 * with the current user's fields merged in, and the other returns the stored location JSON. The
 * chrome client shows location permission prompts, swaps the toolbar title for the page title and
 * moves full-screen video into a separate container.
 */
package com.selvario.qcct.android.newproject.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dc.bridgewebviewlibray.jsbridge.BridgeHandler;
import com.dc.bridgewebviewlibray.jsbridge.BridgeWebView;
import com.dc.bridgewebviewlibray.jsbridge.BridgeWebViewClient;
import com.dc.bridgewebviewlibray.jsbridge.CallBackFunction;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.newproject.utils.StatusBarUtil;
import com.selvario.qcct.android.newproject.utils.StringUtils;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.utils.OptUtil;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class CommonWebViewActivity extends AppCompatActivity {
    /**
     * Assigned in initView and used by the bridge, the chrome client and the loading code; it is
     * null until initView runs.
     */
    private BridgeWebView webView;
    private TextView titleView;
    private View closeButton;

    /**
     * Returns early, leaving the page blank and the title unchanged, when there is no Intent or
     * the URL is unusable; the title and close button are only updated once the URL has been
     * accepted.
     */
    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url) || (!url.startsWith("http") && !url.startsWith("file:///android_asset/"))) {
            return;
        }
        // 设置标题
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        // A missing "closeable" extra counts as true, so the close button shows unless the caller
        // passes false.
        boolean showCloseView = intent.getBooleanExtra("closeable", true);
        if (!showCloseView) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(url);
    }

    /**
     * Must run after webView is found, because every setting, client and bridge handler here is
     * attached to that instance.
     */
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setUseWideViewPort(true);   //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setDomStorageEnabled(true); //设置可以使用localStorage
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setAllowUniversalAccessFromFileURLs(true); //是否允许访问文件协议
        // 允许混合内容
        webSettings.setMixedContentMode(0);

        // 启动数据库api
        webSettings.setDatabaseEnabled(true);
        // 地理定位设置为可用
        webSettings.setGeolocationEnabled(true);
        // Geolocation data is stored in the app-private "database" directory.
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // The base client handles the SSL error first, then the request is cancelled, so a
                // page with a certificate error does not go on loading.
                sslErrorHandler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // 定位权限请求
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                final String requestOrigin = origin;
                final GeolocationPermissionsCallback requestCallback = callback;
                // The dialog is not cancelable, so the user must pick OK or Cancel before the page
                // gets an answer.
                new AlertDialog.Builder(CommonWebViewActivity.this)
                        .setTitle(requestOrigin)
                        .setMessage("请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Grants access for this origin only; the third argument false
                                // means the choice is not remembered, so the prompt returns on
                                // later requests.
                                requestCallback.invoke(requestOrigin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCallback.invoke(requestOrigin, false, false);
                            }
                        })
                        .show();

                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Undoes onShowCustomView by emptying and hiding the full-screen container.
                FrameLayout fl_video_container = findViewById(R.id.fl_video_container);
                fl_video_container.removeAllViews();
                fl_video_container.setVisibility(View.GONE);
            }

            // 加载进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A non-empty page title replaces any title set from the Intent, so the toolbar
                // follows the loaded page.
                if (titleView != null && !TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                // Full-screen content, such as video, is placed in a dedicated container that is
                // shown over the layout.
                FrameLayout fl_video_container = findViewById(R.id.fl_video_container);
                fl_video_container.setVisibility(View.VISIBLE);
                fl_video_container.addView(view);
            }

        });

        // Bridge handler for the page: with no logged-in user it answers "{}", otherwise it
        // answers the stored login JSON with the user's fields and the manager API base URL added
        // to its "data" object.
        webView.registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                User userData = BaseLibReference.getInstance().getUser();
                if (userData == null) {
                    function.onCallBack("{}");
                } else {
                    // Raw login JSON saved under "loginBean"; if it is empty, it is passed on
                    // without merging.
                    String user = SPUtils.getInstance().getString("loginBean");
                    if (!StringUtils.isEmpty(user)) {
                        try {
                            JSONObject obj = new JSONObject(user);
                            // If the stored JSON has no "data" object, or does not parse, the
                            // exception is caught and the stored string is returned unchanged,
                            // because user is only reassigned at the end of the try block.
                            JSONObject data1 = obj.getJSONObject("data");
                            data1.put("vid", userData.getVid());
                            data1.put("cid", userData.getCid());
                            data1.put("userId", userData.getUserId());
                            data1.put("username", userData.getUserName());
                            data1.put("nickName", userData.getNikeName());
                            data1.put("realName", userData.getRealName());
                            data1.put("roleType", userData.getRoleType());
                            data1.put("orgId", userData.getOrgId());
                            data1.put("orgName", userData.getOrgName());
                            data1.put("orgType", userData.getOrgType());
                            //添加manager API地址
                            data1.put("managerUrl", RetrofitManager.getInstance().getManagerApiBaseUrl());


                            user = obj.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Any value that is still unset falls back to "{}" through
                    // OptUtil.valueOrDefault.
                    function.onCallBack(OptUtil.valueOrDefault(user, "{}"));
                }
            }
        });

        webView.registerHandler("getPosition", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers with the stored global "location_info" string, or "{}" when none has
                // been saved.
                String locationInfo = SharedPreferencesManager.getInstance().getStringWithDefault(SharedPreferencesManager.TYPE.GLOBAL, "location_info", "{}");


                function.onCallBack(locationInfo);
            }
        });
    }

    private void initView() {
        View backButton = findViewById(R.id.iv_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history before leaving the activity, so back only
                // closes the screen once there is no earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        closeButton = findViewById(R.id.iv_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the activity at once, whatever the page history holds.
                finish();
            }
        });
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        configureWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        StatusBarUtil.setColor(this, Color.parseColor("#1976D2"));
        // initView must come before loadUrlFromIntent, which writes to titleView, closeButton and
        // webView; in the other order they would still be null.
        initView();
        loadUrlFromIntent();
    }

}
