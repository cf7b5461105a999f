/*
 * Shows the tenant ID entry screen and moves on to account login once the ID is accepted. onCreate
 * inflates the layout and creates the RxPermissions helper, then runs initView, bindListeners and
 * runStartupChecks in that order, because the startup checks use both the input field and
 * rxPermissions. The login button checks the trimmed ID and the network state before passing the
 * ID to the presenter. The presenter's outcome arrives through the view-interface callbacks
 * showLoading, hideLoading, onTenantIdChecked and onTenantIdCheckFailed. A shared version manager
 * can raise an install dialog, either at once or through a listener keyed by this class's simple
 * name, which onDestroy removes.
 */
package com.priberio.baselib.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.NetworkUtils;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.CheckVersionResponseBean;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.libs.qmui.EllipsizeEndMenuDialogBuilder;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.managers.VersionUpgradeManager;
import com.priberio.baselib.mvp.presenter.LoginByTenantIdPresenter;
import com.priberio.baselib.mvp.view.LoginByTenantIdView;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.priberio.baselib.ui.widget.dialogs.InstallDialog;
import com.priberio.baselib.utils.DeveloperHelper;
import com.priberio.baselib.utils.LongClickHelper;
import com.priberio.baselib.utils.ServerUrlConfigUtil;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.baselib.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * 通过租户 ID 登录的页面
 */
public class LoginByTenantIdActivity extends BaseActivity<LoginByTenantIdView, LoginByTenantIdPresenter> implements LoginByTenantIdView {

    /**
     * Zero is used as the first argument of the preference read and write, and of both dialog
     * actions, so changing it changes all of those calls together.
     */
    public static final int DEFAULT_FLAG = 0;
    private EditText tenantIdInput;
    /**
     * Built at most once per activity and released in onDestroy.
     */
    private InstallDialog installDialog;
    /**
     * Built on the first showLoading call and reused after that; released in onDestroy.
     */
    private QMUITipDialog tipDialog;
    private RxPermissions rxPermissions;
    private NestedScrollView scrollView;
    /**
     * Space between the input's top edge and the bottom of the scroll view. It stays 0 until
     * initView's delayed task runs.
     */
    private int keyboardOffset;

    /**
     * 检查版本更新
     */
    private void checkVersionUpgrade() {
        // A result the manager already knows is shown at once. Otherwise a listener is registered
        // under this class's simple name so onDestroy can remove it. A later check that finds no
        // update does nothing.
        if (VersionUpgradeManager.getInstance().isUpdateAvailable()) {
            showInstallDialog(VersionUpgradeManager.getInstance().getLatestVersion());
        } else {
            VersionUpgradeManager.getInstance().addListener(new VersionUpgradeManager.VersionUpgradeListener() {
                @Override
                public void onVersionChecked(boolean available, CheckVersionResponseBean info) {
                    if (available) {
                        showInstallDialog(info);
                    }
                }
            }, getClass().getSimpleName());
        }
    }

    /**
     * 读取保存的 TenantId
     */
    private void fillSavedTenantId() {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        // With no saved company info, or an empty tenant ID, the field is left as the layout set
        // it.
        if (companyInfo == null)
            return;
        String tenantId = companyInfo.getTenantId();
        if (!TextUtils.isEmpty(tenantId)) {
            tenantIdInput.setText(tenantId);
            // Moves the cursor to the end of the filled-in text.
            tenantIdInput.setSelection(tenantIdInput.getText().length());
        }
    }

    /**
     * 启动检查
     */
    private void runStartupChecks() {
        File externalStorageFile = BaseLibReference.getInstance().getContext().getExternalFilesDir(null);
        // getExternalFilesDir can return null; in that case the base URL step is skipped entirely.
        if (externalStorageFile != null) {
            if (!externalStorageFile.exists()) {
                externalStorageFile.mkdirs();
            }
            String configFilePath = externalStorageFile.getAbsolutePath() + File.separator + "priberio-server-config";
            File configFile = new File(configFilePath);
            // The manager base URL is reset to the fixed gateway only when the marker file is
            // absent. If the file exists, the current URL is kept.
            if (!configFile.exists()) {
                RetrofitManager.getInstance().resetManagerApiBaseUrl("https://cloud.example/gateway-nginx/");
            }
        }

        // 检查版本更新
        checkVersionUpgrade();

        // 填入登录后保存的 TenantId
        fillSavedTenantId();

        // setup 服务器切换按钮
        if (rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                && rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The server button needs both coarse and fine location to be granted.
            setupServerConfigButton();
        } else {
            // This flag is stored only after a permanent refusal. Once set, the explanation dialog
            // is never shown again, and it appears only in developer mode.
            boolean locationPermissionDeclined = SharedPreferencesManager.getInstance().getBoolean(DEFAULT_FLAG, "location_permission_denied", false);
            if (!locationPermissionDeclined && DeveloperHelper.isDeveloperMode()) {
                showLocationPermissionDialog();
            }
        }
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // A long press on the logo shows the model, serial and device ID for support.
        LongClickHelper.bindLongClick(findViewById(R.id.iv_logo), new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeviceInfoDialog();
                return false;
            }
        }, 5000);

        findViewById(R.id.tv_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an all-space ID count as empty. The empty check runs before the
                // network check, so "  " shows the empty-ID message even when offline.
                String tenantId = tenantIdInput.getText().toString().trim();
                if (TextUtils.isEmpty(tenantId)) {
                    ToastUtil.showLongToastWithGravity(getResources().getString(R.string.tenant_id_is_empty), Gravity.CENTER);
                } else if (!NetworkUtils.isConnected()) {
                    ToastUtil.showLongToastWithGravity(getResources().getString(R.string.network_unconnected), Gravity.CENTER);
                } else {
                    // The keyboard is hidden before the request starts, so the loading dialog is
                    // not covered.
                    hideKeyboard();
                    presenter.loginByTenantId(tenantId);
                }
            }
        });
    }

    /**
     * 设置服务器配置按钮
     */
    private void setupServerConfigButton() {
        // The developer-mode check is repeated here because this method is also called from the
        // permission-granted callback.
        if (!DeveloperHelper.isDeveloperMode())
            return;
        View serverConfigButton = findViewById(R.id.iv_btn_server_config);
        serverConfigButton.setVisibility(View.VISIBLE);
        serverConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String managerServerUrl = RetrofitManager.getInstance().getManagerApiBaseUrl();
                String userServerUrl = RetrofitManager.getInstance().getUserApiBaseUrl();
                // Index 0 is the manager server and index 1 is the user server; the click handler
                // relies on this order.
                final CharSequence[] items = new CharSequence[]{"M-Server: " + managerServerUrl, "U-Server: " + userServerUrl};
                new EllipsizeEndMenuDialogBuilder(v.getContext())
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every pick shows the full entry as a toast. Only the manager
                                // entry opens the URL menu and closes this dialog; the user entry
                                // only shows the toast.
                                ToastUtil.showLongToast(items[which].toString());
                                if (which == 0) {
                                    ServerUrlConfigUtil.showServerUrlMenu(LoginByTenantIdActivity.this);
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .create()
                        .show();
            }
        });
    }

    /**
     * 安装提示对话框
     */
    private void showInstallDialog(final CheckVersionResponseBean versionBean) {
        // The auto-check flag acts as a one-time gate. The first call turns it off, so any later
        // call from either path returns without a dialog.
        if (!VersionUpgradeManager.getInstance().isAutoCheck())
            return;
        VersionUpgradeManager.getInstance().setAutoCheck(false);
        if (installDialog == null) {
            installDialog = new InstallDialog(this);
            installDialog.setCanceledOnTouchOutside(false);
            installDialog.setVersionInfo(versionBean);
            installDialog.show();
            // When the dialog closes with forceUpdate equal to 1, all tasks are finished. Any
            // other value lets the user carry on at the old version.
            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 强制升级时，对话框关闭即退出应用
                    if (versionBean.getForceUpdate() == 1) {
                        ToastUtil.showShortToast(getResources().getString(R.string.forced_upgrade_version_warning));
                        SystemsUtil.finishAllTasks();
                    }
                }
            });
        }
    }


    /**
     * 显示机型和序列号等信息
     */
    private void showDeviceInfoDialog() {
        // Each value sits on its own line, with blank lines between them.
        String message = "MODEL: " + Build.MODEL + "\n\n" + "SN: " + SystemsUtil.getDeviceSerial() + "\n\n" + "AID: " + SystemsUtil.getDeviceId();
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(message)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .create()
                .show();
    }

    /**
     * requesting permissions ahead
     */
    private void showLocationPermissionDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(getResources().getString(R.string.permission_requesting))
                .setMessage(getResources().getString(R.string.location_permission_request_reason_by_login))
                .addAction(DEFAULT_FLAG, getResources().getString(R.string.accept), DEFAULT_FLAG, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // RxPermissions emits a single Boolean here, which is true only when both
                        // location permissions are granted.
                        rxPermissions.request(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            setupServerConfigButton();
                                        } else {
                                            // After a denial, a false rationale result for fine
                                            // location means the system will not ask again. The
                                            // stored flag then stops future prompts, and the toast
                                            // points the user to settings.
                                            boolean isPermissionDenied = !ActivityCompat.shouldShowRequestPermissionRationale(LoginByTenantIdActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                                            if (isPermissionDenied) {
                                                SharedPreferencesManager.getInstance().putBoolean(DEFAULT_FLAG, "location_permission_denied", true);
                                                ToastUtil.showShortToast(getResources().getString(R.string.please_turn_on_permission_toggle_in_settings));
                                            }
                                        }
                                    }
                                });
                    }
                })
                .addAction(DEFAULT_FLAG, getResources().getString(R.string.reject), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Rejecting stores nothing, so the dialog appears again on the next launch
                        // in developer mode.
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .show();
    }

    private void initView() {
        // 输入框，用于登录
        tenantIdInput = (EditText) findViewById(R.id.et_tenant_id);
        // ScrollView
        scrollView = findViewById(R.id.nestedScrollView);
        // The delay lets layout finish first, so the measured height and window position used
        // below are real values rather than zeros.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    // 将内容容器的高度设为ScrollView的测量高度
                    View view = findViewById(R.id.rl_content_container);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    int height = scrollView.getMeasuredHeight();
                    // Stretches the content container to the visible scroll height, so the content
                    // fills one screen and can scroll up when the keyboard opens.
                    params.height = height;
                    view.setLayoutParams(params);
                    // 设置scrollView 监听的偏移量 = ScrollView高度 - 输入框在窗口中的纵坐标
                    int[] location = new int[2];
                    tenantIdInput.getLocationInWindow(location);
                    // For example, a scroll view 1800 px high with the input's top at y 1200 gives
                    // an offset of 600.
                    keyboardOffset = height - location[1];
                }
            }
        }, 100);
    }

    @Override
    public void onTenantIdChecked() {
        // 跳转到登录页
        Intent intent = new Intent(this, LoginByAccountActivity.class);
        startActivity(intent);
        // Finishing this screen means back navigation from account login does not return here.
        finish();
    }

    @Override
    protected LoginByTenantIdPresenter createPresenter() {
        return new LoginByTenantIdPresenter();
    }

    @Override
    public void hideLoading() {
        // Safe to call before showLoading has ever built the dialog.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onTenantIdCheckFailed(String errorMsg) {
        // The presenter's message is shown as it is, centred on the screen.
        ToastUtil.showShortToastWithGravity(errorMsg, Gravity.CENTER);
    }

    @Override
    public void showLoading() {
        // Lazy creation means repeated login attempts reuse one loading dialog.
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getResources().getString(R.string.verifying))
                    .create(false);
        }
        tipDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_tenant_id);
        // Must be created before runStartupChecks, which queries permissions through it.
        rxPermissions = new RxPermissions(this);
        initView();
        bindListeners();
        runStartupChecks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog reference is cleared so it does not outlive the activity window.
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog.cancel();
            installDialog = null;
        }

        if (tipDialog != null) {
            tipDialog.hide();
            tipDialog.dismiss();
            tipDialog.cancel();
            tipDialog = null;
        }

        // Removes the listener that checkVersionUpgrade may have added under the same key.
        VersionUpgradeManager.getInstance().removeListener(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 监听键盘是否弹出，使ScrollView 滚动
        QMUIKeyboardHelper.setVisibilityEventListener(this, new QMUIKeyboardHelper.KeyboardVisibilityEventListener() {
            @Override
            public boolean onVisibilityChanged(boolean isOpen, int keyboardHeight) {
                // Scrolling happens only when the keyboard opens while the tenant input has focus.
                if (isOpen && tenantIdInput.hasFocus() && tenantIdInput.isFocused()) {
                    // With the 600 offset above, a 900 px keyboard scrolls by 300. A keyboard
                    // shorter than 600 px needs no scroll.
                    if (keyboardHeight >= keyboardOffset) {
                        // 滚动键盘高度超出偏移量的部分，使输入框不被键盘遮挡
                        int scrollHeight = keyboardHeight - keyboardOffset;
                        scrollView.smoothScrollBy(0, scrollHeight);
                    }
                }
                return false;
            }
        });
    }
}
