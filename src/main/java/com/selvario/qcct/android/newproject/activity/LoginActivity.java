/*
 * Drives the login screen: at start it picks a default gateway address when no local server config
 * file exists, renders the service-agreement link, tracks the soft keyboard, shows company
 * branding, refills the cached account and password, and checks for an app upgrade. Pressing the
 * login button runs one RxJava chain of five requests in strict order: device report, enterprise
 * permission check, login, user detail and vid/cid lookup. Each later step checks the previous
 * response, throws an ErrorInfo to stop the chain, and updates shared state in BaseLibReference,
 * RetrofitManager and SPUtils. A single observer ends the chain either by opening MainActivity or
 * by mapping the error to a toast, while header taps, a long press and a saved-accounts dropdown
 * give debug info and quick refills of up to six remembered logins.
 */
package com.selvario.qcct.android.newproject.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.dc.utilslibrary.ResUtils;
import com.dc.utilslibrary.system.SystemUtil;
import com.google.gson.Gson;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.adapter.LoginAccountAdapter;
import com.selvario.qcct.android.newproject.bean.LoginAccount;
import com.selvario.qcct.android.newproject.dialog.LoadingDialog;
import com.selvario.qcct.android.newproject.utils.CoreUtils;
import com.priberio.baselib.utils.FileUtils;
import com.selvario.qcct.android.newproject.utils.GlideUtils;
import com.priberio.lib.utils.log.LogUtil;
import com.selvario.qcct.android.newproject.utils.NetWorkUtils;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.newproject.utils.StringUtils;
import com.selvario.qcct.android.newproject.view.KeyboardStateObserver;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CheckVersionResponseBean;
import com.priberio.baselib.enteties.CompanyEnterpriseResponseBean;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.ErrorInfo;
import com.priberio.baselib.enteties.GetVidCidResponseBean;
import com.priberio.baselib.enteties.LoginRequestBean;
import com.priberio.baselib.enteties.LoginResponseBean;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.enteties.UserDetailResponseBean;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.managers.VersionUpgradeManager;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.ui.activities.MainActivity;
import com.priberio.baselib.ui.widget.dialogs.InstallDialog;
import com.priberio.baselib.utils.OptUtil;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.lib.utils.bluetooth.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * These view fields are injected by ButterKnife from the ids in activity_login, and they stay
     * null until that binding has been performed.
     */
    @BindView(R.id.activity_login_user)
    EditText mActivityLoginUser;
    @BindView(R.id.activity_login_psw)
    EditText mActivityLoginPsw;
    @BindView(R.id.activity_login_header)
    ImageView mActivityLoginHeader;
    @BindView(R.id.tv_id)
    TextView mTvId;
    @BindView(R.id.activity_login_btn)
    Button mActivityLoginBtn;
    @BindView(R.id.ll_change)
    LinearLayout mllChange;
    @BindView(R.id.img_lock)
    ImageView mImgLock;
    @BindView(R.id.img_show_psw)
    ImageView mImgShowPsw;
    @BindView(R.id.ll_show_psw)
    LinearLayout mllShowPsw;
    @BindView(R.id.activity_login_service)
    TextView mLoginService;
    @BindView(R.id.rv_account)
    RecyclerView mRvAccount;
    @BindView(R.id.img_account_list)
    ImageView mImgAccountList;
    @BindView(R.id.ll_account_list)
    LinearLayout mllAccountList;
    @BindView(R.id.ll_protocol)
    LinearLayout mLlProtocol;
    @BindView(R.id.progessbar)
    ProgressBar mProgressbar;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    /**
     * True while the password is shown in plain text; showOrHidePsw flips it together with the
     * lock icon, the eye icon and the input type.
     */
    private boolean mFlag = false;
    /**
     * 版本升级弹窗
     */
    private InstallDialog installDialog;
    /**
     * Created lazily by showLoading and reused for every login attempt; onDestroy dismisses it and
     * drops the reference.
     */
    private LoadingDialog loadingDialog;
    /**
     * Tenant id from the stored company info, read once in loadCompanyInfo; it stays null when no
     * company info exists and is then sent as-is in the device report, the enterprise check, the
     * login header and the login body.
     */
    private String tenantId;
    /**
     * Tracks whether the saved-account dropdown is open, so each tap on ll_account_list toggles
     * between building the list and hiding it.
     */
    private boolean isOpenAccountList = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // getExternalFilesDir can return null when external storage is unavailable; the whole
        // default-URL step is then skipped and the base URL stays whatever RetrofitManager already
        // holds.
        File config = BaseLibReference.getInstance().getContext().getExternalFilesDir(null);
        if (config != null) {// app-{}/files
            if (!config.exists()) {
                config.mkdirs();
            }
            String configPath = config.getAbsolutePath() + File.separator + "priberio-server-config";
            File file = new File(configPath);
            // The fixed default gateway is set only when no local server-config file is present;
            // if the file exists, the base URL is left untouched here.
            if (!file.exists()) {
                RetrofitManager.getInstance().setBaseUrl("https://cloud.platform.example/gateway-nginx/");
            }
        }
        // loadCompanyInfo sets tenantId, which the login chain in onClick reads, so it has already
        // run by the time the login button can be pressed.
        setServiceLink();
        //监听软键盘
        observeKeyboard();
        //获取企业信息
        loadCompanyInfo();
        //读取缓存的用户名和密码
        fillSavedUser();
        //检查版本升级
        checkVersionUpgrade();
    }

    /**
     * 检查版本升级
     */
    private void checkVersionUpgrade() {
        // A cached check result is shown straight away without a network call; otherwise a fresh
        // check is started, and the dialog appears only if the manager reports that an upgrade is
        // needed.
        if (VersionUpgradeManager.getInstance().hasCheckResult()) {
            CheckVersionResponseBean bean = VersionUpgradeManager.getInstance().getCheckResult();
            showUpgradeDialog(bean);
        } else {
            // The listener is registered under this class's simple name, the same key onDestroy
            // passes to removeListener, so it is unregistered when this activity is destroyed.
            VersionUpgradeManager.getInstance().checkVersion(new VersionUpgradeManager.VersionUpgradeListener() {
                @Override
                public void onVersionChecked(boolean isNeed, CheckVersionResponseBean bean) {
                    if (isNeed) {
                        showUpgradeDialog(bean);
                    }
                }
            }, LoginActivity.class.getSimpleName());
        }
    }


    /**
     * 监听软键盘
     */
    private void observeKeyboard() {
        // Hides the protocol footer while the soft keyboard is shown and restores it once the
        // keyboard is hidden.
        KeyboardStateObserver.get(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown() {
                mLlProtocol.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                mLlProtocol.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 首次登录成功后创建标记文件并清理旧的存储目录
     */
    @SuppressLint("StaticFieldLeak")
    private void createAppDirectories() {
        // Runs on an AsyncTask worker thread because it touches external storage. The marker file
        // at the storage root makes the cleanup run only while the marker is absent; if it already
        // exists, nothing is deleted.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                String path = Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "A1StXHa";
                File file = new File(path);
                if (file.exists()) {
                    LogUtil.debug("LoginActivity", "too");
                } else {
                    try {
                        // A failed createNewFile is only printed and the directory cleanup below
                        // still runs; with the marker still missing, the cleanup repeats on the
                        // next successful login.
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String debugNumberPath = Environment.getExternalStorageDirectory().getPath()
                            + File.separator + "mDebugNumber";
                    String aaaaPath = Environment.getExternalStorageDirectory().getPath()
                            + File.separator + "aaaa";
                    String crashPath = Environment.getExternalStorageDirectory().getPath()
                            + File.separator + "crash";
                    String liangzi = Environment.getExternalStorageDirectory().getPath()
                            + File.separator + "a\u91cf\u5b50\u6eaf\u6e90";
                    String liangzi2 = Environment.getExternalStorageDirectory().getPath()
                            + File.separator + "aa\u91cf\u5b50\u6eaf\u6e90";
                    String appDirPath = Environment.getExternalStorageDirectory().getPath()
                            + File.separator + "priberio";
                    // Six directories directly under the external storage root are removed, and
                    // only on a pass where the marker was absent.
                    FileUtils.deleteDirectory(debugNumberPath);
                    FileUtils.deleteDirectory(liangzi);
                    FileUtils.deleteDirectory(liangzi2);
                    FileUtils.deleteDirectory(aaaaPath);
                    FileUtils.deleteDirectory(crashPath);
                    FileUtils.deleteDirectory(appDirPath);
                }
                return null;
            }
        }.execute("");
    }

    /**
     * 显示加载框
     */
    private void showLoading() {
        // The dialog is built once and made non-cancelable, so neither an outside tap nor back
        // closes it; only dismissLoading or onDestroy hides it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * 关闭加载框
     */
    private void dismissLoading() {
        // Does nothing when showLoading has never run.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置服务协议
     */
    private void setServiceLink() {
        final String webName = ResUtils.getString(R.string.login_service);
        SpannableString spannableString = new SpannableString(webName);

        String tempLanguage = SystemUtil.getLanguage(this);
        // The blue span covers only the link part at the end of the string: the last 29 characters
        // for English, the last 4 otherwise. For example, a 10-character non-English string is
        // blue from index 6 to 10. The English string must be at least 29 characters long, or the
        // start index goes negative.
        spannableString.setSpan(new ForegroundColorSpan(0xFF0000FF),
                "en".equals(tempLanguage)? webName.length() - 29 :webName.length() - 4,webName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLoginService.setText(spannableString);
        // The listener is on the whole TextView, so tapping anywhere on the text, not just the
        // blue part, opens the agreement web view.
        mLoginService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //做跳转处理
                Intent intent = new Intent(LoginActivity.this, ServiceOrPrivacyAgreementWebviewActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * get company info
     */
    @SuppressLint("SetTextI18n")
    private void loadCompanyInfo() {
        // With no stored company info the screen keeps its layout defaults and tenantId stays
        // null.
        CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
        if (info == null) {
            return;
        }
        String logLogoUrr = info.getLogoUrl();
        GlideUtils.loadImage(this, logLogoUrr, mActivityLoginHeader);
        tenantId = info.getTenantId();
        if (!TextUtils.isEmpty(tenantId)) {
            mTvId.setText(ResUtils.getString(R.string.ID) + tenantId);
        }
        String loginTitle = info.getSystemName();
        String loginName = info.getName();
        // The system name takes priority and the company name is used only when it is empty; if
        // both are empty, the title text is left as laid out.
        if (TextUtils.isEmpty(loginTitle)) {
            loginTitle = loginName;
        }
        if (!TextUtils.isEmpty(loginTitle)) {
            mTvContent.setText(loginTitle);
        }
    }

    /**
     * 读取缓存的用户名和密码
     */
    private void fillSavedUser() {
        // Reads back the account and password that the login chain writes onto this User after the
        // detail request succeeds.
        User user = BaseLibReference.getInstance().getUser();
        if (user == null)
            return;

        String userName = user.getAccount();
        String password = user.getPassword();

        // 显示用户名
        if (!StringUtils.isEmpty(userName))
            mActivityLoginUser.setText(userName);
        // 显示密码
        if (!StringUtils.isEmpty(password))
            mActivityLoginPsw.setText(password);
    }

    //显示调试信息
    @SuppressLint("HardwareIds")
    private void showDebugInfo() {
        // Collects the base URL, server URL, device model, serial number and Android ID into one
        // message, shown in a dialog that back or an outside tap can close.
        StringBuilder builder = new StringBuilder();
        builder.append("URL:").append("\n");
        builder.append(RetrofitManager.getInstance().getBaseUrl()).append("\n");
        builder.append(RetrofitManager.getInstance().getServerUrl()).append("\n\n");
        builder.append("MODEL:").append(Build.MODEL).append("\n\n");
        builder.append("SN:").append(SystemsUtil.getSerialNumber()).append("\n\n");
        builder.append("AID:").append(SystemsUtil.getAndroidId());
        QMUIDialog.MessageDialogBuilder build = new QMUIDialog.MessageDialogBuilder(this);
        build.setMessage(builder.toString());
        build.setCancelable(true);
        build.setCanceledOnTouchOutside(true);
        build.create().show();
    }

    /**
     * 显示保存的账号列表
     */
    private void showAccountList() {
        // Accounts come from the JSON list stored under loginAccount, newest first as the login
        // chain writes it; an empty list returns early and leaves the RecyclerView hidden.
        final List<LoginAccount> accounts = SPUtils.getInstance().getList("loginAccount", LoginAccount.class);
        if (accounts.size() == 0) {
            return;
        }
        mRvAccount.setVisibility(View.VISIBLE);
        // The layout manager and adapter are rebuilt each time the dropdown opens, so the list
        // reflects what is stored at that moment.
        mRvAccount.setLayoutManager(new LinearLayoutManager(this));
        final LoginAccountAdapter adapter = new LoginAccountAdapter(this, accounts);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_delete:
                        // Deleting removes the entry by position, writes the shortened list back
                        // under loginAccount, refreshes the adapter, and hides the view once the
                        // list is empty.
                        accounts.remove(position);
                        SPUtils.getInstance().putList("loginAccount", accounts);
                        adapter.notifyDataSetChanged();
                        if (accounts.size() == 0) {
                            mRvAccount.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.tv_account:
                        // Choosing an account fills both fields with the stored account and
                        // password, hides the list and marks the dropdown closed.
                        mRvAccount.setVisibility(View.GONE);
                        String account = accounts.get(position).getAccount();
                        String psw = accounts.get(position).getPsw();
                        mActivityLoginUser.setText(account);
                        mActivityLoginPsw.setText(psw);
                        isOpenAccountList = false;
                        break;
                    default:
                        break;
                }
            }
        });
        mRvAccount.setAdapter(adapter);
    }

    /**
     * 显示密码/隐藏密码
     */
    private void showOrHidePsw() {
        // Plain-text mode uses TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; hidden mode restores
        // TYPE_CLASS_TEXT with the password variation so the characters are masked again.
        if (!mFlag) {
            mFlag = true;
            mImgLock.setImageResource(R.mipmap.et_left_open);
            mImgShowPsw.setImageResource(R.drawable.login_psw_show);
            mActivityLoginPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mImgLock.setImageResource(R.mipmap.et_left_lock);
            mFlag = false;
            mImgShowPsw.setImageResource(R.drawable.login_psw_noshow);
            mActivityLoginPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * On click
     *
     * @param view view
     */
    @OnClick({R.id.activity_login_btn, R.id.activity_login_header, R.id.ll_change, R.id.ll_show_psw, R.id.ll_account_list})
    @SuppressLint("HardwareIds")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClick(View view) {
        // Every view listed in the OnClick annotation shares this handler, and the cases are told
        // apart by view id.
        switch (view.getId()) {
            case R.id.activity_login_btn:
                //网络是否可用
                if (!NetWorkUtils.isConnected()) {
                    ToastUtil.show(this, ResUtils.getString(R.string.ERROR_NET));
                    return;
                }

                final String userName = mActivityLoginUser.getText().toString().trim();
                final String password = mActivityLoginPsw.getText().toString().trim();
                if (StringUtils.isEmpty(userName)) {
                    ToastUtil.show(this, ResUtils.getString(R.string.PLEASE_INPUT_ACCOUNT));
                    return;
                }
                if (StringUtils.isEmpty(password)) {
                    ToastUtil.show(this, ResUtils.getString(R.string.PLEASE_INPUT_PSW));
                    return;
                }

                // 清空token
                RetrofitManager.getInstance().setToken("");
                // With the token already cleared, the currently stored server URL is checked; step
                // 2 of the chain later replaces it with the address returned by the enterprise
                // check.
                String serverUrl = RetrofitManager.getInstance().getServerUrl();
                if (TextUtils.isEmpty(serverUrl)) {
                    ToastUtil.show(this, ResUtils.getString(R.string.SERVER_URL_NULL));
                    return;
                }
                // This is only a prefix check: both http and https pass, and so does any other
                // string starting with http.
                if (!serverUrl.startsWith("http")) {
                    ToastUtil.show(this, ResUtils.getString(R.string.SERVER_URL_ERROR));
                    return;
                }
                JSONObject tempObj = null;
                try {
                    // Device report body: osType fixed to 1, plus model, serial number, Android ID
                    // and the tenant id, sent as a JSON string.
                    tempObj = new JSONObject();
                    tempObj.put("osType", "1");
                    tempObj.put("model", Build.MODEL);
                    tempObj.put("snNumber", SystemsUtil.getSerialNumber());
                    tempObj.put("androidId", SystemsUtil.getAndroidId());
                    tempObj.put("tenantId", tenantId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (tempObj == null) {
                    ToastUtil.show(this, getResources().getString(R.string.login_failure));
                    return;
                }
                /**
                 * 先上报设备信息
                 * 再校验企业是否有权限并获取服务地址
                 * 然后通过服务地址登录
                 * 登录成功后获取vid和cid
                 */
                final String account = userName;
                final String psw = password;
                //1.上报设备信息
                Observable observable4 = RetrofitManager.getInstance().getCompanyApi().checkDevice(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), tempObj.toString()))
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            // doOnSubscribe sits before subscribeOn(mainThread), so showLoading
                            // runs on the main thread at subscription time, before the device
                            // request is scheduled on io.
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                showLoading();
                            }

                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
                //2.检查企业是否有权限使用
                Observable loginObservable = observable4.concatMap(new Function<BaseResponse, ObservableSource<BaseResponse<CompanyEnterpriseResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<CompanyEnterpriseResponseBean>> apply(BaseResponse deviceResponse) throws Exception {
                        // A failed device report uses code 1000001, which onError handles apart
                        // from every later failure in the chain (code 1000000).
                        if (!deviceResponse.isSuccess()) {
                            String message = deviceResponse.getMessage();
                            throw new ErrorInfo(1000001, message);
                        }
                        // Enterprise check query: the tenant id and the device model.
                        Map<String, String> params = new HashMap<>();
                        params.put("tenantId", tenantId);
                        params.put("model", Build.MODEL);
                        // Each inner request subscribes on io and delivers on the main thread, so
                        // every concatMap function runs on the main thread and may read views such
                        // as the input fields.
                        return RetrofitManager.getInstance().getCompanyApi().checkEnterprise(params)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    }
                }).concatMap(new Function<BaseResponse<CompanyEnterpriseResponseBean>, ObservableSource<BaseResponse<LoginResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<LoginResponseBean>> apply(BaseResponse<CompanyEnterpriseResponseBean> companyEnterpriseResponseBaseResponse) throws Exception {
                        if (!companyEnterpriseResponseBaseResponse.isSuccess()) {
                            // The server's message is preferred, and the enterprise_check_failure
                            // string is used when OptUtil finds it missing.
                            String message = OptUtil.orDefault(companyEnterpriseResponseBaseResponse.getMessage()
                                    , BaseLibReference.getInstance().getResources().getString(R.string.enterprise_check_failure));
                            throw new ErrorInfo(1000000, message);
                        }

                        CompanyEnterpriseResponseBean responseBean = companyEnterpriseResponseBaseResponse.getData();
                        // A successful response is not enough on its own: the returned bean must
                        // also grant permission.
                        if (!responseBean.isPermission()) {
                            throw new ErrorInfo(1000000, ResUtils.getString(R.string.NO_PERMMISSION));
                        }

                        // The stored company info takes the system name from this response; when
                        // no company info is stored, nothing is written.
                        CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
                        if (info != null) {
                            //替换名称
                            info.setSystemName(responseBean.getSystemName());
                            BaseLibReference.getInstance().setCompanyInfo(info);
                        }
                        // From here on RetrofitManager holds the server address from the
                        // enterprise check, and step 3 stamps it onto the saved login bean.
                        RetrofitManager.getInstance().setServerUrl(responseBean.getServerUrl());
                        // The login request carries the tenant id both as a header and in the
                        // body, plus the account and password captured when the button was
                        // pressed.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("tenantId", tenantId);
                        headers.put("Content-Type", "application/json");

                        LoginRequestBean loginRequestBean = new LoginRequestBean();
                        loginRequestBean.setTenantId(tenantId);
                        loginRequestBean.setUserName(account);
                        loginRequestBean.setPassword(psw);
                        return RetrofitManager.getInstance().getUserApi().login(headers, loginRequestBean)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    }
                }).concatMap(new Function<BaseResponse<LoginResponseBean>, ObservableSource<BaseResponse<UserDetailResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<UserDetailResponseBean>> apply(BaseResponse<LoginResponseBean> loginBean) throws Exception {
                        // An empty server message falls back to the generic login_failure text,
                        // and a success without data is reported with the noUser text.
                        if (!loginBean.isSuccess()) {
                            String message = loginBean.getMessage();
                            if (TextUtils.isEmpty(message)) {
                                message = BaseLibReference.getInstance().getResources().getString(R.string.login_failure);
                            }
                            throw new ErrorInfo(1000000, message);
                        }
                        LoginResponseBean userBean = loginBean.getData();
                        if (userBean == null) {
                            String message = BaseLibReference.getInstance().getResources().getString(R.string.noUser);
                            throw new ErrorInfo(1000000, message);
                        }
                        // The current server URL is put on the login data before the whole
                        // response is serialised with Gson and stored under loginBean.
                        userBean.setServerUrl(RetrofitManager.getInstance().getServerUrl());//将服务地址存起来遍历使用
                        loginBean.setData(userBean);
                        //先保存起来
                        String result = new Gson().toJson(loginBean);
                        SPUtils.getInstance().putString("loginBean", result);

                        // 创建一个用户信息
                        User u = new User();
                        // A new User replaces the stored one and is filled only from the login
                        // response; the detail step below overwrites most of these fields.
                        u.setTenantId(userBean.getTenantId());
                        u.setUserId(userBean.getUserId());
                        u.setUserName(userBean.getUsername());
                        u.setNikeName(userBean.getNickName());
                        u.setRealName(userBean.getRealName());
                        u.setOrgId(userBean.getOrgId());
                        u.setOrgName(userBean.getOrgName());
                        u.setRoleType(userBean.getRoleType());
                        u.setCompanyType(userBean.getCompanyType());
                        BaseLibReference.getInstance().setUser(u);

                        //设置全局token
                        RetrofitManager.getInstance().setToken(loginBean.getData().getToken());

                        // The token from the login data has already been set globally on
                        // RetrofitManager when the detail request is built here.
                        return RetrofitManager.getInstance().getUserApi()
                                .getUserDetail()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                }).concatMap(new Function<BaseResponse<UserDetailResponseBean>,
                        ObservableSource<BaseResponse<GetVidCidResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<GetVidCidResponseBean>>
                    apply(BaseResponse<UserDetailResponseBean> userDetailResponse) throws Exception {
                        // A failed detail response always uses the fixed
                        // request_account_info_failure text, while a missing body uses the server
                        // message as it is.
                        if (!userDetailResponse.isSuccess()) {
                            throw new ErrorInfo(1000000, BaseLibReference.getInstance().getResources().getString(R.string.request_account_info_failure));
                        }
                        UserDetailResponseBean userDetailResponseBean = userDetailResponse.getData();
                        if (userDetailResponseBean == null) {
                            throw new ErrorInfo(1000000, userDetailResponse.getMessage());
                        }

                        // 设置云平台版本
                        SharedPreferencesManager.getInstance().putString(SharedPreferencesManager.TYPE.GLOBAL, "pre_used_cloud_platform", "cloud2.1");

                        // The User stored in the previous step is completed from the detail data.
                        // The userId is replaced by the detail id, and account and password are
                        // read again from the input fields and trimmed.
                        User user = BaseLibReference.getInstance().getUser();
                        if (user != null) {

                            // 重新设置userId
                            user.setUserId(userDetailResponseBean.getId());
                            user.setAccount(mActivityLoginUser.getText().toString().trim());
                            user.setPassword(mActivityLoginPsw.getText().toString().trim());
                            user.setUserName(userDetailResponseBean.getUserName());
                            user.setNikeName(userDetailResponseBean.getNickName());
                            user.setRealName(userDetailResponseBean.getRealName());
                            user.setAvatar(userDetailResponseBean.getPictureUrl());
                            user.setPhoneNumber(userDetailResponseBean.getPhone());
                            user.setEmail(userDetailResponseBean.getEmail());

                            user.setOrgId(userDetailResponseBean.getOrgId());
                            user.setOrgName(userDetailResponseBean.getOrgName());
                            user.setRoleType(userDetailResponseBean.getRoleType());
                            user.setDepartmentName(userDetailResponseBean.getDepaName());
                            user.setCompanyName(userDetailResponseBean.getCompany());

                            BaseLibReference.getInstance().setUser(user);
                        }


                        // Remembered logins, at most six, newest first. An existing entry for the
                        // same account is removed before the new one is inserted at index 0, and
                        // the last entry is dropped past six. With six stored and a new account,
                        // the list grows to seven and the last one goes; logging in again as the
                        // entry at index 3 moves it to the front and the size stays six.
                        List<LoginAccount> loginAccounts = SPUtils.getInstance().getList("loginAccount", LoginAccount.class);
                        if (loginAccounts == null || loginAccounts.size() == 0) {
                            loginAccounts = new ArrayList<>();
                        }
                        if (loginAccounts.size() > 0) {
                            for (int i = 0; i < loginAccounts.size(); i++) {
                                if (account.equals(loginAccounts.get(i).getAccount())) {
                                    loginAccounts.remove(i);
                                    break;
                                }
                            }
                            LoginAccount loginAccount = new LoginAccount(account, psw);
                            loginAccounts.add(0, loginAccount);
                            if (loginAccounts.size() > 6) {
                                loginAccounts.remove(loginAccounts.size() - 1);
                            }
                            SPUtils.getInstance().putList("loginAccount", loginAccounts);
                        }else {
                            //1.创建账户对象
                            LoginAccount loginAccount = new LoginAccount(userName,password);
                            // When nothing was stored yet, the first entry is simply added and
                            // saved.
                            loginAccounts.add(loginAccount);
                            SPUtils.getInstance().putList("loginAccount",loginAccounts);
                        }

                        //getVidCid
                        return RetrofitManager.getInstance().getUserApi().getVidCid()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                }).timeout(25, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
                // On success it writes vid and cid onto the stored user, using empty strings when
                // the response or its data is missing, then runs the storage cleanup and opens the
                // main screen.
                ExceptionHandleDisposableObserver<BaseResponse<GetVidCidResponseBean>> loginObserver = new ExceptionHandleDisposableObserver<BaseResponse<GetVidCidResponseBean>>() {
                    @Override
                    public void onNextValue(BaseResponse<GetVidCidResponseBean> response) {
                        User user = BaseLibReference.getInstance().getUser();
                        if (user != null) {
                            if (response == null || response.getData() == null) {
                                user.setVid("");
                                user.setCid("");
                            } else {
                                user.setVid(response.getData().getVid());
                                user.setCid(response.getData().getCid());
                            }
                            BaseLibReference.getInstance().setUser(user);
                        }
                        //清理旧的存储目录
                        createAppDirectories();

                        onLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null throwable is ignored without touching the loading dialog.
                        if (e == null) {
                            return;
                        }
                        e.printStackTrace();
                        String errorMessage = BaseLibReference.getInstance().getResources().getString(R.string.login_failure);
                        // A non-empty ErrorInfo message replaces the default login_failure text.
                        // Code 1000001 from the device report instead goes to
                        // SystemsUtil.handleDeviceCheckFailure and returns right away, so neither
                        // the toast nor dismissLoading below runs.
                        if (e instanceof ErrorInfo) {
                            ErrorInfo errorInfo = (ErrorInfo) e;
                            if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                                errorMessage = errorInfo.getMessage();
                            }

                            if (errorInfo.getErrorCode() == 1000001) {
                                SystemsUtil.handleDeviceCheckFailure();
                                return;
                            }
                        }

                        // Network failures are recognised from the exception text or type and
                        // mapped to plainer messages; these tests sit inside the non-empty-message
                        // check, so an exception without a message keeps the text chosen above.
                        String error = e.getMessage();
                        if (!TextUtils.isEmpty(error)) {
                            if (error.contains("No address associated with hostname")) {
                                errorMessage = "无法连接服务器, 请检查网络连接";
                            } else if (error.startsWith("Failed to connect to")) {
                                errorMessage = "无法连接服务器, 请稍后再试";
                            } else if (e instanceof SSLPeerUnverifiedException) {
                                errorMessage = "服务器SSL证书过期, 请联系运维人员";
                            } else if (e instanceof TimeoutException) {
                                errorMessage = BaseLibReference.getInstance().getResources().getString(R.string.network_timeout);
                            } else if (error.contains("The mapper returned a null ObservableSource")) {//null
                                dismissLoading();
                                return;
                            }
                        }
                        // Every other error path ends with a short centred toast and the loading
                        // dialog hidden.
                        ToastUtils.showShort(errorMessage, Gravity.CENTER);
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                // The 25-second timeout at the end of the chain limits the wait for its single
                // emission, so all five requests together must finish within it. The observer is
                // also added to compositeDisposable, so the running chain can be disposed with the
                // other subscriptions held there.
                loginObservable.subscribe(loginObserver);
                compositeDisposable.add(loginObserver);

                break;
            case R.id.activity_login_header:
                // Unlocking debug mode takes five taps on the header. Each tap counts up and shows
                // how many remain, e.g. after the second tap 5 - 2 = 3. At the fifth tap debugShow
                // is saved as true, and later taps only show the DEBUG message.
                if (!SPUtils.getInstance().getBoolean("debugShow")) {
                    debugNumber++;
                    if (debugNumber >= 5) {
                        ToastUtil.show(this, ResUtils.getString(R.string.DEBUG));
                        SPUtils.getInstance().putBoolean("debugShow", true);
                    } else {
                        ToastUtil.show(this, String.format(ResUtils.getString(R.string.OPEN_DEBUG), 5 - debugNumber));
                    }
                } else {
                    ToastUtil.show(this, ResUtils.getString(R.string.DEBUG));
                }
                break;
            case R.id.ll_change:
                //跳转到输入云平台界面
                Intent intent = new Intent(this, CompanyEnterpriseActivity.class);
                // Switching platform opens the enterprise entry screen, writes the cloud2.1
                // platform value, and finishes this activity so back does not return here.
                startActivity(intent);
                // 设置云平台版本
                SharedPreferencesManager.getInstance().putString(SharedPreferencesManager.TYPE.GLOBAL, "pre_used_cloud_platform", "cloud2.1");
                finish();
                break;
            case R.id.ll_show_psw:
                showOrHidePsw();
                break;
            case R.id.ll_account_list:
                // Opening builds the list and switches the arrow icon; closing only hides the
                // RecyclerView and restores the icon.
                if (!isOpenAccountList) {
                    isOpenAccountList = true;
                    showAccountList();
                    mImgAccountList.setImageResource(R.drawable.account_drop_down_click);
                } else {
                    mRvAccount.setVisibility(View.GONE);
                    isOpenAccountList = false;
                    mImgAccountList.setImageResource(R.drawable.account_drop_down);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Header tap count toward unlocking debug mode; it is an instance field, so it starts from
     * zero each time this activity is created.
     */
    private int debugNumber;


    /**
     * 登录成功
     */
    private void onLoginSuccess() {
        // Hides the loading dialog before leaving, then replaces this screen with MainActivity.
        dismissLoading();
        ToastUtil.show(LoginActivity.this, ResUtils.getString(R.string.LOGIN_SUCCESS));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed and released here, and the upgrade listener registered in
        // checkVersionUpgrade is removed under the same class-name key.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (installDialog != null) {
            installDialog.dismiss();
            installDialog.cancel();
            installDialog = null;
        }
        VersionUpgradeManager.getInstance().removeListener(LoginActivity.class.getSimpleName());
    }


    @OnLongClick(R.id.activity_login_header)
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so it does not also count as a tap toward debug
        // mode.
        switch (view.getId()) {
            case R.id.activity_login_header:
                showDebugInfo();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 显示升级弹窗
     *
     * @param bean 版本信息
     */
    private void showUpgradeDialog(final CheckVersionResponseBean bean) {
        // The manager's show flag is cleared on first display, so the upgrade dialog appears at
        // most once until something sets the flag again; a dialog already built here is not
        // rebuilt.
        if (!VersionUpgradeManager.getInstance().isShowUpgradeDialog()) {
            return;
        }
        VersionUpgradeManager.getInstance().setShowUpgradeDialog(false);
        if (installDialog == null) {
            installDialog = new InstallDialog(this);
            installDialog.setCanceledOnTouchOutside(false);
            installDialog.setVersionInfo(bean);
            installDialog.show();
            installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When the dialog is dismissed for a forced update (forceUpdate equal to 1),
                    // the user is warned and the app exits, so closing the dialog does not skip a
                    // forced upgrade.
                    if (bean.getForceUpdate() == 1) {
                        com.priberio.baselib.utils.ToastUtil.showToast(getResources().getString(R.string.forced_upgrade_version_warning));
                        CoreUtils.exitApp();
                    }
                }
            });
        }
    }

}
