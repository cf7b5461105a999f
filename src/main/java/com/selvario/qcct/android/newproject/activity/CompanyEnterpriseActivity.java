/*
 * Lets the user enter a tenant ID, looks up that tenant's company record on the server, and on
 * success opens LoginActivity and closes itself. initData runs once at start: it colours the hint
 * text, ties the record row's visibility to the soft keyboard, starts or reuses the app version
 * check, and sets a default gateway when no local server config file exists. requestCompanyInfo
 * first clears the server URL and the shared CompanyInfo, then sends the request on the io
 * scheduler and handles the reply on the main thread. The reply fills in the route URL and
 * CompanyInfo held by RetrofitManager and BaseLibReference. A loading dialog is shown on subscribe
 * and hidden on next, complete or error, and onDestroy releases both dialogs and the upgrade
 * listener.
 */
package com.selvario.qcct.android.newproject.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dc.utilslibrary.ResUtils;
import com.dc.utilslibrary.system.SystemUtil;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.CoreUtils;
import com.selvario.qcct.android.newproject.view.KeyboardStateObserver;
import com.selvario.qcct.android.oldproject.ui.activity.OldLoginActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CheckVersionResponseBean;
import com.priberio.baselib.enteties.CompanyEnterpriseResponseBean;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.libs.qmui.EllipsizeEndMenuDialogBuilder;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.managers.VersionUpgradeManager;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.ui.widget.dialogs.InstallDialog;
import com.priberio.baselib.utils.ServerUrlConfigUtil;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.lib.utils.bluetooth.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompanyEnterpriseActivity extends BaseActivity {

    private static final String TAG = CompanyEnterpriseActivity.class.getSimpleName();

    @BindView(R.id.activity_login_user)
    EditText mActivityLoginUser;
    @BindView(R.id.activity_login_btn)
    Button activityLoginBtn;
    @BindView(R.id.ll_background)
    LinearLayout llBackground;
    @BindView(R.id.ll_login_user)
    LinearLayout llLoginUser;
    /**
     * Row whose visibility follows the soft keyboard (shown while the keyboard is up, gone
     * otherwise); tapping it opens OldLoginActivity.
     */
    @BindView(R.id.ll_qiye)
    LinearLayout mLlQiye;
    @BindView(R.id.tv_qiye)
    TextView mTvQiye;

    /**
     * Created at most once per activity instance; while it is non-null, showUpgradeDialog will not
     * build a second dialog.
     */
    private InstallDialog installDialog;
    /**
     * Built on first use and reused for later requests; between requests it is only hidden, and it
     * is dismissed and dropped in onDestroy.
     */
    private QMUITipDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_qiye;
    }

    @Override
    protected void initData() {
        initQiyeHint();
        observeKeyboard();
        checkAppUpgrade();
        // Sets the platform preference to "cloud2.1" on every start; a successful tenant lookup
        // writes the same value again.
        SharedPreferencesManager.getInstance().putString(SharedPreferencesManager.TYPE.GLOBAL, "pre_used_cloud_platform", "cloud2.1");
        // 存在本地地址不需要配置，默认云平台
        File externalFilesDir = BaseLibReference.getInstance().getContext().getExternalFilesDir(null);
        if (externalFilesDir != null) {
            if (!externalFilesDir.exists())
                externalFilesDir.mkdirs();
            String path = externalFilesDir.getAbsolutePath();
            String filePath = path + File.separator + "priberio-server-config";
            File file = new File(filePath);
            // Without a "priberio-server-config" file in the app's external files dir, the default
            // gateway is used; if the dir is null this step is skipped entirely.
            if (!file.exists()) {
                // Falls back to the fixed cloud gateway only when the config file is absent, so a
                // file placed in this directory overrides it.
                RetrofitManager.getInstance().setGatewayUrl("https://cloud.example/gateway-nginx/");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the upgrade dialog so it does not outlive the activity; dropping the reference
        // also lets a new instance create its own dialog.
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog.cancel();
            installDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.hide();
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }
        // The key must match the one passed to checkVersion in checkAppUpgrade, or the listener
        // stays registered after the activity is gone.
        VersionUpgradeManager.getInstance().removeVersionUpgradeListener(CompanyEnterpriseActivity.class.getSimpleName());
    }

    /**
     * 监听键盘的显隐
     */
    private void observeKeyboard() {
        // Only toggles mLlQiye; the record row therefore appears only while the keyboard is shown,
        // which also hides it at start until the keyboard is opened.
        KeyboardStateObserver.getObserver(this)
                .setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {

                    @Override
                    public void onKeyboardShown() {
                        // 在键盘显示时的操作
                        mLlQiye.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onKeyboardHidden() {
                        // 在键盘隐藏时的操作
                        mLlQiye.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 检查App是否可以升级。
     */
    private void checkAppUpgrade() {
        // When an earlier screen has already checked, the cached version info goes straight to
        // showUpgradeDialog; otherwise an asynchronous check is started, and its listener shows
        // the dialog only when a newer version is reported.
        boolean upgradeChecked = VersionUpgradeManager.getInstance().hasCheckedVersion();

        if (upgradeChecked) {
            CheckVersionResponseBean versionBean = VersionUpgradeManager.getInstance().getVersionInfo();
            showUpgradeDialog(versionBean);
        } else {
            VersionUpgradeManager.getInstance().checkVersion(new VersionUpgradeManager.VersionUpgradeListener() {
                @Override
                public void onVersionChecked(boolean newVersionAvailable, CheckVersionResponseBean bean) {
                    if (newVersionAvailable) {
                        showUpgradeDialog(bean);
                    }
                }
            }, CompanyEnterpriseActivity.class.getSimpleName());
        }
    }

    private void showUpgradeDialog(final CheckVersionResponseBean bean) {
        // canShowUpgradeDialog is a flag held by VersionUpgradeManager. Clearing it before the
        // dialog is shown means that, once cleared, later calls return here, including calls from
        // other screens that reach this method.
        if (!VersionUpgradeManager.getInstance().canShowUpgradeDialog()) {
            return;
        }
        VersionUpgradeManager.getInstance().setCanShowUpgradeDialog(false);

        if (installDialog == null) {
            installDialog = new InstallDialog(this);
            installDialog.setCanceledOnTouchOutside(false);
            installDialog.setVersionInfo(bean);
            installDialog.show();
            // The dismiss listener is attached after show(), so it fires on whatever dismissal
            // comes later, including the one in onDestroy.
            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A forceUpdate value of 1 turns any dismissal into a warning toast plus app
                    // exit, so the user cannot continue on the old version.
                    if (bean.getForceUpdate() == 1) {
                        com.priberio.baselib.utils.ToastUtil.showMessage(getResources().getString(R.string.forced_upgrade_version_warning));
                        CoreUtils.exitApp();
                    }
                }
            });
        }
    }

    @SuppressLint("HardwareIds")
    private void requestCompanyInfo() {
        // The text is not trimmed, so input made only of spaces passes the emptiness check and is
        // sent as the tenant ID.
        final String tenantId = mActivityLoginUser.getText().toString();
        if (TextUtils.isEmpty(tenantId)) {
            ToastUtil.show(this, ResUtils.getString(R.string.QIYE_ISNOT_NULL));
            return;
        }

        final boolean isNetworkConnected = NetworkUtils.isConnected();
        if (!isNetworkConnected) {
            ToastUtil.show(this, "未连接网络");
            return;
        }
        // Clears the server URL and replaces the shared CompanyInfo with an empty one before the
        // request, so a failed or rejected lookup leaves no values from an earlier tenant.
        RetrofitManager.getInstance().setServerUrl("");
        BaseLibReference.getInstance().setCompanyInfo(new CompanyInfo());

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("osType", "1");
            jsonObject.put("model", android.os.Build.MODEL);
            jsonObject.put("snNumber", SystemsUtil.getSerialNumber());
            jsonObject.put("tenantId", tenantId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            ToastUtil.show(this, getResources().getString(R.string.login_failure));
            return;
        }

        // The request body carries only these two entries: the tenant ID and the device model.
        Map<String, String> params = new HashMap<>();
        params.put("tenantId", tenantId);
        params.put("model", android.os.Build.MODEL);

        // doOnSubscribe sits downstream of subscribeOn, so showLoadingDialog runs on the thread
        // that calls subscribe (the main thread here), not on the io scheduler.
        Observable<BaseResponse<CompanyEnterpriseResponseBean>> ob = RetrofitManager.getInstance().getApiService().queryCompanyEnterprise(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoadingDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        DisposableObserver o = new DisposableObserver<BaseResponse<CompanyEnterpriseResponseBean>>() {
            @Override
            public void onNext(BaseResponse<CompanyEnterpriseResponseBean> response) {
                hideLoadingDialog();

                CompanyEnterpriseResponseBean data = response.getData();
                // A missing data object counts as "no such enterprise": the server's message is
                // shown if present, otherwise the NO_QIYE string.
                if (data == null) {
                    if (TextUtils.isEmpty(response.getMessage())) {
                        ToastUtil.show(CompanyEnterpriseActivity.this, ResUtils.getString(R.string.NO_QIYE));
                    } else {
                        ToastUtil.show(CompanyEnterpriseActivity.this, response.getMessage());
                    }
                    return;
                }
                // The tenant exists but has no permission; nothing is stored and the screen stays
                // open.
                if (!data.isPermission()) {
                    ToastUtil.show(CompanyEnterpriseActivity.this, ResUtils.getString(R.string.NO_PERMMISSION));
                    return;
                }

                String route = data.getServerUrl();
                if (!route.endsWith("/")) {
                    route = route + "/";
                }
                RetrofitManager.getInstance().setRouteUrl(route);

                // This is the empty CompanyInfo set before the request, so only the fields copied
                // here are filled for the new tenant.
                CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
                if (companyInfo != null) {
                    companyInfo.setTenantId(data.getTenantId());
                    companyInfo.setName(data.getName());
                    companyInfo.setSystemName(data.getSystemName());
                    companyInfo.setLogoUrl(data.getLogo());
                    companyInfo.setPlatformVersion(data.getVersion());
                    BaseLibReference.getInstance().setCompanyInfo(companyInfo);
                }

                SharedPreferencesManager.getInstance().putString(SharedPreferencesManager.TYPE.GLOBAL, "pre_used_cloud_platform", "cloud2.1");

                // 跳转登录界面
                Intent intent = new Intent(CompanyEnterpriseActivity.this, LoginActivity.class);
                // finish() after startActivity removes this screen from the back stack, so Back
                // from the login screen does not return here.
                startActivity(intent);
                CompanyEnterpriseActivity.this.finish();
            }

            @Override
            public void onComplete() {
                // Also hides on complete; hideLoadingDialog checks isShowing, so the second hide
                // after onNext does nothing.
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Picks the toast from the exception message: a DNS failure ("No address
                // associated with hostname") gets a server-unreachable text, and any other message
                // or a null exception keeps the generic text.
                hideLoadingDialog();

                String msg = "请求网络连接失败";
                if (e != null) {
                    e.printStackTrace();
                    String message = e.getMessage();
                    if (message != null) {
                        if (message.contains("No address associated with hostname")) {
                            msg = "无法连接服务器, 请检查网络连接";
                        } else if (message.startsWith("errorInfo:")) {
                            SystemsUtil.handleServerError();
                            return;
                        }
                    }
                }
                ToastUtils.showShort(msg);
            }
        };

        ob.subscribe(o);
        // The observer is added to the inherited cache along with the activity's other
        // subscriptions.
        cache.add(o);
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
            builder.setTipWord(getResources().getString(R.string.doing_login));
            loadingDialog = builder.create(false);
        }
        loadingDialog.show();
    }

    /**
     * Hides rather than dismisses, so the same dialog can be shown again by the next request.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.hide();
            }
        }
    }

    /**
     * 点击事件
     * 1，登录按钮
     * 2.企业记录
     */
    @OnClick({R.id.activity_login_btn, R.id.ll_qiye})
    public void onViewClicked(View view) {
        // Both ids are wired to this method by the view binding; any other id falls through to
        // default and does nothing.
        switch (view.getId()) {
            case R.id.activity_login_btn:
                requestCompanyInfo();
                break;
            case R.id.ll_qiye:
                startActivity(new Intent(this, OldLoginActivity.class));
                break;
            default:
                break;
        }
    }

    @OnLongClick({R.id.ll_background})
    public boolean onLongClick(View view) {
        // Returns true for every view passed in, so the long press is always consumed and no click
        // follows it.
        switch (view.getId()) {
            case R.id.ll_background:
                showDebugMenu();
                break;
        }
        return true;
    }

    /**
     * 长按背景弹出的调试信息菜单
     */
    @SuppressLint("HardwareIds")
    private void showDebugMenu() {

        // Builds five read-only lines: the two server URLs, the device model, the serial number
        // and the Android ID.
        final String muri = RetrofitManager.getInstance().getMServerUrl();
        final String uuri = RetrofitManager.getInstance().getUServerUrl();
        final String model = android.os.Build.MODEL;
        final String sn = SystemsUtil.getSerialNumber();
        final String aid = SystemsUtil.getAndroidId();
        final CharSequence[] items = new CharSequence[5];
        items[0] = "M-Server: " + muri;
        items[1] = "U-Server: " + uuri;
        items[2] = "MODEL: " + model;
        items[3] = "SN: " + sn;
        items[4] = "AID: " + aid;

        EllipsizeEndMenuDialogBuilder builder = new EllipsizeEndMenuDialogBuilder(this);
        builder.addItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                com.priberio.baselib.utils.ToastUtil.showText(items[which].toString());

                // Every item shows its text as a toast; only the first (M-Server) also closes the
                // menu and opens the server URL config dialog.
                if (which == 0) {
                    dialog.dismiss();

                    ServerUrlConfigUtil.showConfigDialog(CompanyEnterpriseActivity.this);
                }
            }
        });
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        final QMUIDialog menuDialog = builder.create();
        menuDialog.show();
    }

    private void initQiyeHint() {
        // Colours the tail of the hint blue: the last 11 characters when the system language is
        // "en", otherwise the last 5. The string must be at least that long, or the start index is
        // negative and setSpan throws.
        String s = ResUtils.getString(R.string.qiye_hint);
        SpannableString spannableString = new SpannableString(s);
        String lang = SystemUtil.getSystemLanguage(this);
        Log.i(TAG, "initQiye:" + lang);
        if ("en".equals(lang)) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), s.length() - 11, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), s.length() - 5, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvQiye.setText(spannableString);
    }
}
