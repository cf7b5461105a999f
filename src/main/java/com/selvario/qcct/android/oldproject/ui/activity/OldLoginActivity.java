/*
 * Runs the legacy login screen. initData refills the form with the last saved account and
 * password, seeds a default list of gateway URLs in preferences when none is stored, and starts
 * the version-upgrade check. The login button checks the network and the input, shows a progress
 * dialog and passes the credentials through the callback from createLoginViewCallback to the
 * presenter. That callback dismisses the dialog; on success it saves the login result and
 * credentials, then requests runtime permissions before opening the main screen. Taps on the
 * header image enable debug mode, a long press opens a server-config dialog, and onStart and the
 * ll_change click write which cloud platform is in use.
 */
package com.selvario.qcct.android.oldproject.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.gson.Gson;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.activity.ServiceOrPrivacyAgreementWebviewActivity;
import com.selvario.qcct.android.oldproject.net.IpConfig;
import com.selvario.qcct.android.newproject.utils.ActivityManager;
import com.selvario.qcct.android.newproject.utils.CoreUtils;
import com.priberio.lib.utils.log.LogUtil;
import com.selvario.qcct.android.newproject.utils.NetWorkUtils;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.newproject.utils.StringUtils;
import com.selvario.qcct.android.oldproject.base.BaseActivity;
import com.selvario.qcct.android.oldproject.bean.LoginBean;
import com.selvario.qcct.android.oldproject.dialog.ConfigDialog;
import com.selvario.qcct.android.oldproject.ui.activity.loginMVP.ILogin;
import com.selvario.qcct.android.oldproject.ui.activity.loginMVP.LoginPresenter;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.CheckVersionResponseBean;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.managers.VersionUpgradeManager;
import com.priberio.baselib.ui.activities.LoginByTenantIdActivity;
import com.priberio.baselib.ui.widget.dialogs.InstallDialog;
import com.priberio.lib.utils.bluetooth.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录页
 */
public class OldLoginActivity extends BaseActivity<LoginPresenter, ILogin.VP> {

    /**
     * Tag passed to every LogUtil call in this activity.
     */
    private static final String logTag = OldLoginActivity.class.getSimpleName();

    @BindView(R.id.activity_login_user)
    EditText edUser;
    @BindView(R.id.activity_login_psw)
    EditText edPsw;
    @BindView(R.id.activity_login_header)
    ImageView ivHeader;
    @BindView(R.id.activity_login_service)
    TextView mLoginService;
    @BindView(R.id.ll_change)
    LinearLayout mLlChange;

    //用于记录用户点击头像的次数
    private int debugTapCount;
    /**
     * Built in initData and used by navigateToMain, so a login success must come after initData.
     */
    private RxPermissions rxPermissions;
    /**
     * JSON array of gateway base URLs, read from or seeded into preferences in initData and handed
     * to ConfigDialog on a long press of the header.
     */
    private String ipConfigJson;

    /**
     * Created only by a login click in onClick; every result method of the login callback
     * dismisses it, so those results rely on that click having happened first.
     */
    private ProgressDialog loginProgressDialog;

    /**
     * Created at most once per activity instance by showInstallDialog and released in onDestroy.
     */
    private InstallDialog installDialog;

    /**
     * 检测版本信息
     */
    private void checkVersionUpgrade() {
        // If the check has already finished, its stored result is shown at once; otherwise a
        // listener is registered under the class's simple name, the same key onDestroy uses to
        // remove it.
        if (VersionUpgradeManager.getInstance().isCheckFinished()) {
            showInstallDialog(VersionUpgradeManager.getInstance().getCheckResult());
        } else {
            VersionUpgradeManager.getInstance().addListener(new VersionUpgradeManager.VersionUpgradeListener() {
                @Override
                public void onVersionChecked(boolean isInstall, CheckVersionResponseBean versionBean) {
                    // Only a result flagged for install opens the dialog from the listener path.
                    if (isInstall) {
                        showInstallDialog(versionBean);
                    }
                }
            }, OldLoginActivity.class.getSimpleName());
        }
    }

    private void navigateToMain() {
        // The success toast and the move to the main screen happen in onComplete; the granted flag
        // given to onNext is ignored, so navigation does not depend on it, while onError does
        // nothing and so never navigates.
        rxPermissions
                .request(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Boolean agree) {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {
                        ToastUtil.show(OldLoginActivity.this, "登录成功");
                        Intent intent = new Intent(OldLoginActivity.this, OldMainActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * 显示更新对话框
     */
    private void showInstallDialog(CheckVersionResponseBean versionBean) {
        // The manager-wide flag is cleared before the dialog is built, so whichever path calls
        // first shows it and any later call returns here.
        if (!VersionUpgradeManager.getInstance().isDialogEnabled()) return;
        VersionUpgradeManager.getInstance().setDialogEnabled(false);
        if (installDialog == null) {
            installDialog = new InstallDialog(this);
            installDialog.setCanceledOnTouchOutside(false);
            installDialog.setVersionInfo(versionBean);
            installDialog.show();
            // On dismiss, a forceUpdate value of 1 shows a warning and exits the app, so closing
            // the dialog cannot skip a forced update; any other value just closes it.
            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    if (versionBean.getForceUpdate() == 1) {
                        com.priberio.baselib.utils.ToastUtil.show(getResources().getString(R.string.forced_upgrade_version_warning));
                        CoreUtils.exitApp();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login_old;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        rxPermissions = new RxPermissions(this);
        // The account comes from cache and the password from SPUtils; onLoginSuccess writes each
        // back to the same store it is read from here.
        if (!StringUtils.isEmpty(cache.get("userAccount"))) {
            edUser.setText(cache.get("userAccount"));
        }
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("userPsw"))) {
            edPsw.setText(SPUtils.getInstance().getString("userPsw"));
        }
        // Seeded only when the key is missing or empty: five URLs are serialized by Gson into a
        // JSON array and stored, so later launches read the stored value instead.
        ipConfigJson = SPUtils.getInstance().getString("IpConfigJson");
        if (TextUtils.isEmpty(ipConfigJson)) {
            List<String> urlList = new ArrayList<>();
            urlList.add("https://cloud.vendor.example/gateway-nginx/");
            urlList.add("http://apiui.vendor.example/gateway-nginx/");
            urlList.add("https://www.vendor.example/gateway-nginx/");
            urlList.add("https://test.vendor.example/gateway-nginx/");
            urlList.add("https://fcloud.vendor.example/gateway-nginx/");
            ipConfigJson = new Gson().toJson(urlList);
            SPUtils.getInstance().putString("IpConfigJson", ipConfigJson);
        }
        checkVersionUpgrade();
    }

    /**
     * 登录界面回调
     */
    public ILogin.VP createLoginViewCallback() {
        // login forwards to the presenter's view callback; the other three methods receive the
        // results and each dismisses the progress dialog first.
        return new ILogin.VP() {
            @Override
            public void login(String account, String pwd) {
                presenter.getViewCallback().login(account, pwd);
            }

            @Override
            public void onError(Throwable throwable) {
                // A thrown error only closes the dialog and shows no message.
                loginProgressDialog.dismiss();
            }

            @Override
            public void onLoginSuccess(LoginBean loginBean) {
                loginProgressDialog.dismiss();
                // When isSuccess is false the dialog is closed and nothing else happens.
                if (loginBean.isSuccess()) {

                    // 保存登录信息，并跳转到主页面
                    String loginBeanStr = new Gson().toJson(loginBean);
                    //获取上次登录的账号
                    String userAccountCache = cache.get("userAccount");
                    //如果两次相同则不是切换账号
                    if ((userAccountCache != null && userAccountCache.equals(edUser.getText().toString().trim()))) {
                        // Reached when the trimmed account matches the cached one, e.g. cached
                        // "user01" and typed " user01 " give false; a first login with no cached
                        // account gives true.
                        SPUtils.getInstance().putBoolean("isChange", false);
                    } else {
                        SPUtils.getInstance().putBoolean("isChange", true);
                    }
                    // The user name is stored both in SPUtils and in cache.
                    SPUtils.getInstance().putString("userName", loginBean.getData().getUsername());
                    cache.put("loginBean", loginBeanStr);
                    cache.put("userName", loginBean.getData().getUsername());
                    cache.put("NICK_NAME", loginBean.getData().getNickName());
                    String changeValue = cache.get("IS_CHANGE");
                    LogUtil.d(logTag, "requseLoginResult: " + changeValue);
                    // Account and password are saved only after a successful login, so initData
                    // refills the form with the last credentials that worked.
                    SPUtils.getInstance().putString("userPsw", edPsw.getText().toString().trim());
                    cache.put("userAccount", edUser.getText().toString().trim());
                    // The token is written before navigateToMain, so it is already stored when the
                    // main screen opens.
                    SPUtils.getInstance().putString("appToken", loginBean.getData().getToken());
                    navigateToMain();
                }
            }

            @Override
            public void onLoginFailure(String err) {
                // Shows the failure text supplied by the presenter.
                loginProgressDialog.dismiss();
                ToastUtil.show(OldLoginActivity.this, err);
            }
        };
    }


    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    /**
     * 控件点击事件
     */
    @Override
    @OnClick({R.id.activity_login_btn, R.id.activity_login_header, R.id.activity_login_service, R.id.ll_change})
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View view) {
        switch (view.getId()) {
            //登录
            case R.id.activity_login_btn: {
                // 判断网络连接是否可用
                if (!NetWorkUtils.isConnected()) {
                    // Checks run in order (network, account, password) and stop at the first
                    // failure with a toast; the input is trimmed, so whitespace alone counts as
                    // empty.
                    ToastUtil.show(this, "网络连接异常");
                    break;
                }
                if (StringUtils.isEmpty(edUser.getText().toString().trim())) {
                    ToastUtil.show(this, "请输入账号");
                    break;
                }
                if (StringUtils.isEmpty(edPsw.getText().toString().trim())) {
                    ToastUtil.show(this, "请输入密码");
                    break;
                }
                // The dialog is cancelable, so the user can close it; the login callback still
                // calls dismiss on it later.
                loginProgressDialog = ProgressDialog.show(this, "提示", "正在登陆中", false, true);
                LogUtil.d(logTag, "登录的账号: " + edUser.getText().toString().trim());
                // Each click builds a new callback object whose login passes the trimmed values to
                // the presenter.
                createLoginViewCallback().login(edUser.getText().toString().trim(), edPsw.getText().toString().trim());
                break;
            }
            //连续点击头像打开调试模式
            case R.id.activity_login_header: {
                //已处于调试模式时只提示
                if (SPUtils.getInstance().getBoolean("debugShow")) {
                    ToastUtil.show(this, "您已处于调试模式");
                    break;
                }

                // The count lives only in this instance and starts again when the activity is
                // recreated. Example: after the third tap 5 - 3 = 2, so "2 steps" is shown; the
                // fifth tap stores debugShow, and from then on taps only show the toast.
                debugTapCount++;
                //点击满5次后打开调试模式
                if (debugTapCount >= 5) {
                    ToastUtil.show(this, "您已处于调试模式");
                    //标记当前为调试模式
                    SPUtils.getInstance().putBoolean("debugShow", true);
                    LogUtil.d(logTag, "打开调试模式: ");
                } else {
                    //提示用户还差点击几次开启调试模式
                    int remainTapStep = 5 - debugTapCount;
                    ToastUtil.show(this, "还差" + remainTapStep + "步将打开调试模式");
                }
                break;
            }

            case R.id.activity_login_service:
                // Opens the service or privacy agreement page; this screen stays open.
                startActivity(new Intent(this, ServiceOrPrivacyAgreementWebviewActivity.class));
                break;
            case R.id.ll_change:
                startActivity(new Intent(this, LoginByTenantIdActivity.class));
                // Writes a different platform marker to the same global key that onStart sets,
                // then finishes so this screen is not left behind the tenant login.
                SharedPreferencesManager.getInstance().putString(SharedPreferencesManager.TYPE.GLOBAL,
                        "pre_used_cloud_platform",
                        "cloud2.1");
                finish();
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped, and the listener is removed by the key used in
        // checkVersionUpgrade, so a late check result does not reach a destroyed activity.
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog.cancel();
            installDialog = null;
        }
        VersionUpgradeManager.getInstance().removeListener(OldLoginActivity.class.getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes every activity tracked by ActivityManager and returns false without calling
        // super, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d(logTag, "按下了back键   onKeyDown(): ");
            ActivityManager.getInstance().finishAll();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnLongClick(R.id.activity_login_header)
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_header: {
                // Opens ConfigDialog with the URL list JSON held since initData; both listener
                // methods are empty.
                final ConfigDialog dialog = new ConfigDialog(this, 1, ipConfigJson);
                dialog.setOnDialogClickListener(new ConfigDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
            break;
            default:
                break;
        }
        // Returning true consumes the long press, so the same touch does not also fire the header
        // click counter.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start of this screen marks the platform again, overriding the value the ll_change
        // click writes.
        SharedPreferencesManager.getInstance().putString(SharedPreferencesManager.TYPE.GLOBAL
                , "pre_used_cloud_platform"
                , "cloud2.0");

        // getExternalFilesDir can return null when external storage is unavailable; then nothing
        // below runs.
        File filesDir = BaseLibReference.getInstance().getContext().getExternalFilesDir(null);
        if (filesDir != null) {
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            String configFilePath = filesDir.getAbsolutePath() + File.separator + "priberio-server-config";
            File configFile = new File(configFilePath);
            // 没有外部服务器配置文件时使用默认配置
            if (!configFile.exists()) {
                SPUtils.getInstance().putString("IpConfig", IpConfig.DEFAULT_CONFIG);
            }
        }

    }
}
