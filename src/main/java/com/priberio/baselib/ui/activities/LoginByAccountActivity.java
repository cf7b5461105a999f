package com.priberio.baselib.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.qmuiteam.qmui.link.QMUILinkTouchMovementMethod;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.adapters.LoginAccountRecordAdapter;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.ErrorInfo;
import com.priberio.baselib.enteties.LoginAccountRecord;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.mvp.presenter.LoginByAccountPresenter;
import com.priberio.baselib.mvp.view.LoginByAccountView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.priberio.baselib.ui.widget.customs.DragCaptchaView;
import com.priberio.baselib.utils.ImageLoader;
import com.priberio.baselib.utils.ToastUtil;
import com.selvario.qcct.android.newproject.activity.ChangePswActivity;
import com.selvario.qcct.android.newproject.activity.ServiceOrPrivacyAgreementWebviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过账号密码登录的页面（租户 ID 已在 {@link LoginByTenantIdActivity} 中校验）
 */
public class LoginByAccountActivity extends BaseActivity<LoginByAccountView, LoginByAccountPresenter> implements LoginByAccountView {

    private EditText accountInput;
    private EditText passwordInput;
    private ImageView passwordVisibilityAction;
    private ImageView agreementCheckBox;
    private CheckBox rememberPasswordCheckBox;
    private DragCaptchaView captchaView;
    private QMUITipDialog tipDialog;
    private ListPopupWindow recordPopup;
    private LoginAccountRecordAdapter recordAdapter;
    /**
     * 当前租户的登录记录，与 recordAdapter 共用同一个列表
     */
    private final List<LoginAccountRecord> records = new ArrayList<>();

    @Override
    protected LoginByAccountPresenter createPresenter() {
        return new LoginByAccountPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_account);
        initView();
        bindListeners();
        fillCompanyInfo();
        fillAccountRecords();
        // 查询该租户是否开启了登录验证码，结果回到 clearPasswordField
        presenter.checkCaptchaAvailable();
    }

    private void initView() {
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_password);
        passwordVisibilityAction = findViewById(R.id.iv_password_visibility_action);
        agreementCheckBox = findViewById(R.id.iv_check_box_agreement_status);
        rememberPasswordCheckBox = findViewById(R.id.checkbox);
        captchaView = findViewById(R.id.drag_captcha_view);
        // A successful login stores this flag, so a returning user finds the box already ticked.
        agreementCheckBox.setSelected(SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "accept_service_and_privacy_agreement", false));

        TextView agreementText = findViewById(R.id.tv_service_agreement_and_privacy_agreement);
        String msg = getResources().getString(R.string.login_warning_about_agreement);
        SpannableString ss = new SpannableString(msg);
        // Same span rule as the splash consent: the first 《…》 pair is the service agreement, the
        // last pair the privacy policy.
        ss.setSpan(new AgreementSpan(0), msg.indexOf('《'), msg.indexOf('》') + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AgreementSpan(1), msg.lastIndexOf('《'), msg.lastIndexOf('》') + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setMovementMethod(QMUILinkTouchMovementMethod.getInstance());
        agreementText.setText(ss);

        recordAdapter = new LoginAccountRecordAdapter(records);
        recordPopup = new ListPopupWindow(this);
        recordPopup.setAnchorView(findViewById(R.id.rl_account_input_box));
        recordPopup.setAdapter(recordAdapter);
        recordPopup.setModal(true);
        recordPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillAccount(recordAdapter.getItem(position));
                recordPopup.dismiss();
            }
        });
    }

    private void bindListeners() {
        findViewById(R.id.tv_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // 返回租户登录页，重新输入租户 ID
        View.OnClickListener backToTenantLogin = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginByAccountActivity.this, LoginByTenantIdActivity.class));
                finish();
            }
        };
        findViewById(R.id.tv_tenant_id).setOnClickListener(backToTenantLogin);

        findViewById(R.id.iv_tenant_id_recode_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (records.isEmpty()) {
                    ToastUtil.showShortToastWithGravity(getResources().getString(R.string.login_account_record_is_empty), Gravity.CENTER);
                } else {
                    hideKeyboard();
                    recordPopup.show();
                }
            }
        });

        passwordVisibilityAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean visible = !v.isSelected();
                v.setSelected(visible);
                passwordInput.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        agreementCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });
    }

    /**
     * 显示租户 ID、企业名称和 logo
     */
    private void fillCompanyInfo() {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null)
            return;
        ((TextView) findViewById(R.id.tv_tenant_id)).setText(getResources().getString(R.string.login_tenant_id_label, companyInfo.getTenantId()));
        String slogan = TextUtils.isEmpty(companyInfo.getSystemName()) ? companyInfo.getName() : companyInfo.getSystemName();
        if (!TextUtils.isEmpty(slogan)) {
            ((TextView) findViewById(R.id.tv_login_slogan)).setText(slogan);
        }
        if (!TextUtils.isEmpty(companyInfo.getLogoUrl())) {
            ImageLoader.loadImage((ImageView) findViewById(R.id.iv_logo), companyInfo.getLogoUrl(), R.drawable.ic_selvario_cloud_platform_logo);
        }
    }

    /**
     * 读取本租户的登录记录，并填入最近一次登录的账号
     */
    private void fillAccountRecords() {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        String tenantId = companyInfo == null ? null : companyInfo.getTenantId();
        List<LoginAccountRecord> saved = SharedPreferencesManager.getInstance().getList(SharedPreferencesManager.TYPE.CURRENT_COMPANY, "login_account_record", LoginAccountRecord.class);
        records.clear();
        if (saved != null) {
            for (LoginAccountRecord record : saved) {
                // Records of other tenants would fail the login here, so they are not offered.
                if (TextUtils.equals(record.getTenantId(), tenantId)) {
                    records.add(record);
                }
            }
        }
        recordAdapter.notifyDataSetChanged();
        if (!records.isEmpty()) {
            fillAccount(records.get(0));
        }
    }

    private void fillAccount(LoginAccountRecord record) {
        accountInput.setText(record.getAccount());
        accountInput.setSelection(accountInput.getText().length());
        // The password is stored only when "remember password" was ticked, otherwise it is "".
        passwordInput.setText(record.getPassword());
        rememberPasswordCheckBox.setChecked(!TextUtils.isEmpty(record.getPassword()));
    }

    private void login() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String warning = null;
        if (TextUtils.isEmpty(account)) {
            warning = getResources().getString(R.string.please_insert_login_account);
        } else if (TextUtils.isEmpty(password)) {
            warning = getResources().getString(R.string.please_insert_login_password);
        } else if (captchaView.getVisibility() == View.VISIBLE && !captchaView.isVerified()) {
            warning = getResources().getString(R.string.login_drag_captcha_first);
        } else if (!agreementCheckBox.isSelected()) {
            warning = getResources().getString(R.string.need_agreed_agreement_to_login);
        } else if (!NetworkUtils.isConnected()) {
            warning = getResources().getString(R.string.network_unconnected);
        }
        if (warning != null) {
            ToastUtil.showShortToastWithGravity(warning, Gravity.CENTER);
            return;
        }
        hideKeyboard();
        presenter.login(account, password, rememberPasswordCheckBox.isChecked());
    }

    /**
     * 登录记录列表中点击删除，由 {@link LoginAccountRecordAdapter} 调用
     */
    public void deleteAccountRecord(LoginAccountRecord record) {
        presenter.removeAccount(record);
    }

    @Override
    public void showLoading() {
        showTipDialog(R.string.doing_login);
    }

    @Override
    public void hideLoading() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * 登录成功，进入主页
     */
    @Override
    public void onLoginSucceeded() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoginFailed(Throwable error) {
        // The captcha is single use: a failed try needs a new slide.
        if (captchaView.isVerified()) {
            captchaView.reset();
        }
        if (error instanceof ErrorInfo && ((ErrorInfo) error).getErrorCode() == 1000002) {
            // 密码已过期，需要修改密码（token 已在登录时保存）
            ToastUtil.showShortToastWithGravity(getResources().getString(R.string.login_password_expiration_warning), Gravity.CENTER);
            Intent intent = new Intent(this, ChangePswActivity.class);
            intent.putExtra("passwordExpiration", true);
            startActivity(intent);
            return;
        }
        ToastUtil.showShortToastWithGravity(error.getMessage(), Gravity.CENTER);
    }

    /**
     * 开始删除登录记录
     */
    @Override
    public void showAccountRecordRemoving() {
        showTipDialog(R.string.login_account_info_cleaning);
    }

    /**
     * 登录记录已删除
     */
    @Override
    public void onAccountRecordRemoved(LoginAccountRecord record) {
        hideLoading();
        recordAdapter.removeRecord(record);
        if (TextUtils.equals(accountInput.getText().toString().trim(), record.getAccount())) {
            accountInput.setText("");
            passwordInput.setText("");
        }
        if (records.isEmpty()) {
            recordPopup.dismiss();
        }
    }

    /**
     * 验证码配置已查询，租户开启时显示滑动验证
     */
    @Override
    public void clearPasswordField() {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        boolean captchaAvailable = companyInfo != null && companyInfo.isLoginCaptchaAvailable();
        captchaView.setVisibility(captchaAvailable ? View.VISIBLE : View.GONE);
    }

    private void showTipDialog(int textResId) {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(textResId))
                .create(false);
        tipDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordPopup != null) {
            recordPopup.dismiss();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * 协议链接：0 服务协议，1 隐私政策
     */
    private class AgreementSpan extends QMUITouchableSpan {
        private final int type;

        AgreementSpan(int type) {
            super(Color.parseColor("#2B72F6"), Color.parseColor("#CB2B72F6"), 0, 0);
            this.type = type;
        }

        @Override
        public void onSpanClick(View widget) {
            Intent intent = new Intent(LoginByAccountActivity.this, ServiceOrPrivacyAgreementWebviewActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }
}
