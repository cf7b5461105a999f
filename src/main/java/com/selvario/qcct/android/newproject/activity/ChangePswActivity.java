/*
 * Lets the user change their login password, either as a normal change that needs the old password
 * or as a forced reset when the caller sets the "passwordExpiration" extra. On start it reads that
 * flag, binds the views, then loads the password rules: a fixed default rule when the company
 * platform version is not "3.0", or a rule built from the server's account safety config
 * otherwise. Text watchers on the two new-password fields check the input against the shared
 * passwordRegex, safeConfig and passwordStrength state as the user types and update error
 * backgrounds, tips, check icons and a three-bar strength meter. The submit button repeats the
 * checks and then calls either the forced-reset API or the normal change API. The request chosen
 * and the encoding of the passwords both depend on the platform version.
 */
package com.selvario.qcct.android.newproject.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.utilslibrary.ResUtils;
import com.google.gson.Gson;
import com.selvario.qcct.android.newproject.bean.PswBean;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.AccountSafeConfigBean;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.listeners.SimpleTextWatcher;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.ui.activities.LoginByAccountActivity;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.baselib.utils.ToastUtil;
import com.wx.pwd.CheckStrength;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 修改密码
 */
public class ChangePswActivity extends BaseActivity {

    /**
     * Header title and back area; the back area is made visible in initData.
     */
    private TextView titleView;
    private LinearLayout backLayout;

    /**
     * Row holding the old-password field; hidden in bindViews during a forced reset, since that
     * flow never sends the old password.
     */
    private View loginPswContainer;
    private EditText loginPswInput;
    private View clearLoginPswBtn;

    private ViewGroup newPswContainer;
    private EditText newPswInput;
    private View clearNewPswBtn;
    /**
     * Shows the rule text built in requestSafeConfig; visible only while the new password breaks
     * the rule.
     */
    private TextView passwordFormatTips;
    private ImageView newPswCheck;

    private ViewGroup newPswAgainContainer;
    private EditText newPswAgainInput;
    private View clearNewPswAgainBtn;
    private View pswNotMatchTips;
    private ImageView newPswAgainCheck;

    /**
     * Strength meter row; shown only when the safety config enables password level checks and the
     * new password is non-empty.
     */
    private View pswLevelContainer;
    private View levelLowView;
    private View levelMiddleView;
    private View levelHighView;
    private TextView pswLevelText;

    private QMUITipDialog loadingDialog;
    /**
     * Account safety rules; a fresh default bean for non-3.0 platforms, otherwise the server's
     * data once requestSafeConfig succeeds. Read by the watchers, meetsPasswordLevel and the
     * submit handler.
     */
    private AccountSafeConfigBean safeConfig;
    /**
     * True when the caller opened this screen for an expired password; switches the screen to the
     * forced-reset flow and makes onBackPressed reset the token.
     */
    private boolean isPasswordExpiration;
    /**
     * Full-match pattern the new password must satisfy; set by requestSafeConfig, either fixed or
     * assembled from the server rules.
     */
    private String passwordRegex;
    /**
     * Last score from CheckStrength for the new-password field, refreshed on each edit; the submit
     * handler reuses it rather than recomputing.
     */
    private int passwordStrength = 0;

    @Override
    protected int getLayoutId() {
        return com.selvario.qcct.android.R.layout.activity_change_psw;
    }

    @Override
    protected void initData() {
        // The flag must be read before bindViews, which hides the old-password row based on it.
        final Intent intent = getIntent();
        if (null != intent) {
            isPasswordExpiration = intent.getBooleanExtra("passwordExpiration", false);
        }
        bindViews();
        // Must run after bindViews because both branches write passwordFormatTips. On the 3.0 path
        // the rule fields are filled only later, in the response callback.
        requestSafeConfig();
        setListeners();
        titleView.setText(ResUtils.getString(com.selvario.qcct.android.R.string.CHANGE_PSW));
        backLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the default back handling first, then, only in the forced-reset flow, calls resetToken
     * with an empty string. Every exit path here goes through this method: the back arrow, a
     * failed config load and a successful forced reset.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isPasswordExpiration) {
            RetrofitManager.getInstance().resetToken("");
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // Plain view lookups; they have to run before requestSafeConfig and setListeners, which
        // touch these fields.
        titleView = findViewById(com.selvario.qcct.android.R.id.tv_title);
        backLayout = findViewById(com.selvario.qcct.android.R.id.ll_back);
        loginPswContainer = findViewById(com.selvario.qcct.android.R.id.rl_login_psw_container);
        if (isPasswordExpiration) {
            loginPswContainer.setVisibility(View.GONE);
        }
        loginPswInput = findViewById(com.selvario.qcct.android.R.id.et_login_psw);
        clearLoginPswBtn = findViewById(com.selvario.qcct.android.R.id.iv_clear_login_psw_btn);

        newPswContainer = findViewById(com.selvario.qcct.android.R.id.rl_new_psw_container);
        newPswInput = findViewById(com.selvario.qcct.android.R.id.et_new_psw);
        clearNewPswBtn = findViewById(com.selvario.qcct.android.R.id.iv_clear_new_psw_btn);
        passwordFormatTips = findViewById(com.selvario.qcct.android.R.id.tv_password_format_tips);
        newPswCheck = findViewById(com.selvario.qcct.android.R.id.iv_new_password_check);

        newPswAgainContainer = findViewById(com.selvario.qcct.android.R.id.rl_new_psw_again_container);
        newPswAgainInput = findViewById(com.selvario.qcct.android.R.id.et_new_again_psw);
        clearNewPswAgainBtn = findViewById(com.selvario.qcct.android.R.id.iv_clear_new_psw_again_btn);
        pswNotMatchTips = findViewById(com.selvario.qcct.android.R.id.tv_password_not_match_again);
        newPswAgainCheck = findViewById(com.selvario.qcct.android.R.id.iv_new_password_again_check);

        pswLevelContainer = findViewById(com.selvario.qcct.android.R.id.ll_password_level);
        levelLowView = findViewById(com.selvario.qcct.android.R.id.v_level_low);
        levelMiddleView = findViewById(com.selvario.qcct.android.R.id.v_level_middle);
        levelHighView = findViewById(com.selvario.qcct.android.R.id.v_level_height);
        pswLevelText = findViewById(com.selvario.qcct.android.R.id.tv_password_level);
    }

    /**
     * 调用Api接口修改密码
     *
     * @param oldPassword 原密码
     * @param newPassword 新密码
     */
    private void modifyPassword(String oldPassword, String newPassword) {
        // Sends the normal password change. It stops with a toast if no company info is loaded.
        // Platform "3.0" sends both passwords double Base64 encoded to the enterprise API. Other
        // platforms send a Gson-serialized PswBean with the plain values to the user API. A
        // successful response goes to onChangeSuccess; anything else shows a failure toast.
        final CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (null == companyInfo) {
            ToastUtil.show(getResources().getString(R.string.user_info_exception));
            return;
        }
        // For example "ab" becomes UTF-8 bytes 0x61 0x62, Base64 "YWI=", and then the Base64 of
        // that text, "WVdJPQ==". NO_WRAP keeps line breaks out of both passes.
        if (companyInfo.getPlatformVersion().equals("3.0")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("oldPassword", Base64.encodeToString(Base64.encodeToString(oldPassword.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                jsonObject.put("newPassword", Base64.encodeToString(Base64.encodeToString(newPassword.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // jsonObject stays null only if the constructor itself threw; a failing put leaves a
            // partly filled object that still gets sent.
            if (null == jsonObject) {
                ToastUtil.show(getResources().getString(R.string.reset_password_fail));
                return;
            }
            // Adding the subscription to presenter ties its disposal to the presenter. The request
            // runs on the IO scheduler and the callbacks on the main thread, so they can touch
            // views.
            presenter.add(RetrofitManager.getInstance()
                    .getEntUserApi()
                    .modifyLoginPassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<BaseResponse<Object>>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            if (response.isSuccess()) {
                                onChangeSuccess();
                            } else {
                                ToastUtil.show(getResources().getString(R.string.reset_password_fail));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            String errorMsg = getResources().getString(R.string.reset_password_fail);
                            // Only HTTP status errors carry a body to parse. Network and parse
                            // errors keep the generic failure text.
                            if (e instanceof HttpException) {
                                Response<?> response = ((HttpException) e).response();
                                if (null != response) {
                                    ResponseBody body = response.errorBody();
                                    if (null != body) {
                                        try {
                                            // The error body is expected to be a JSON object with
                                            // a "message" string. If it is missing, is not JSON or
                                            // is empty, the generic text stays.
                                            String json = body.string();
                                            String message = new JSONObject(json).getString("message");
                                            if (!TextUtils.isEmpty(message)) {
                                                errorMsg = message;
                                            }
                                        } catch (Exception jsonE) {
                                            jsonE.printStackTrace();
                                        }
                                    }
                                }
                            }
                            ToastUtil.show(errorMsg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } else {
            // This branch does no Base64 encoding; the values go into the bean exactly as typed.
            final PswBean pswBean = new PswBean();
            pswBean.setOldPassword(oldPassword);
            pswBean.setPassword(newPassword);
            final String json = new Gson().toJson(pswBean);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            presenter.add(RetrofitManager.getInstance()
                    .getUserApi()
                    .updateLoginPassword(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            if (response.isSuccess()) {
                                onChangeSuccess();
                            } else {
                                ToastUtil.show(getResources().getString(R.string.reset_password_fail));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Unlike the 3.0 branch, this branch always shows the generic failure
                            // text and ignores the server's error body.
                            ToastUtil.show(getResources().getString(R.string.reset_password_fail));
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    /**
     * 调用Api接口强制修改密码
     *
     * @param newPassword 新密码
     */
    private void forceModifyPassword(String newPassword) {
        // Sends only the new password, double Base64 encoded like the 3.0 change, under the key
        // "password" to the enterprise force-modify API. It is called only when
        // isPasswordExpiration is true.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("password", Base64.encodeToString(Base64.encodeToString(newPassword.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == jsonObject) {
            ToastUtil.show(getResources().getString(R.string.reset_password_fail));
            return;
        }
        presenter.add(RetrofitManager.getInstance()
                .getEntUserApi()
                .forceModifyLoginPassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.isSuccess()) {
                            // RESULT_OK tells the caller the reset worked. onBackPressed then
                            // closes the screen and, because this is the forced-reset flow, also
                            // calls resetToken.
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            ToastUtil.show(getResources().getString(R.string.reset_password_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String errorMsg = getResources().getString(R.string.reset_password_fail);
                        if (e instanceof HttpException) {
                            Response<?> response = ((HttpException) e).response();
                            if (null != response) {
                                ResponseBody body = response.errorBody();
                                if (null != body) {
                                    try {
                                        String json = body.string();
                                        // Same error-body parsing as in modifyPassword: the
                                        // server's "message" replaces the generic text only when
                                        // present and non-empty.
                                        String message = new JSONObject(json).getString("message");
                                        if (!TextUtils.isEmpty(message)) {
                                            errorMsg = message;
                                        }
                                    } catch (Exception jsonE) {
                                        jsonE.printStackTrace();
                                    }
                                }
                            }
                        }
                        ToastUtil.show(errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 密码修改成功后操作
     */
    private void onChangeSuccess() {
        // Runs only after a normal change. It logs out through SystemsUtil, hides the keyboard
        // using any attached view, and starts the account login screen in a new task so the user
        // signs in again with the new password.
        ToastUtil.show(ResUtils.getString(com.selvario.qcct.android.R.string.CHANGE_SUCCEES));
        SystemsUtil.logout();
        QMUIKeyboardHelper.hideKeyboard(titleView);
        final Intent intent1 = new Intent(this, LoginByAccountActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {

        // Rejects a whole insertion if any inserted character is whitespace. Returning "" drops
        // the chunk and returning null keeps it, so pasting "ab c" inserts nothing. The end >
        // start guard lets deletions through unchanged.
        final InputFilter noSpaceFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    // source is indexed from start to end, which are positions in the inserted
                    // text, not in the field's existing text.
                    String destTxt = source.toString();
                    for (int i = start; i < end; i++) {
                        if (Character.isWhitespace(destTxt.charAt(i))) {
                            return "";
                        }
                    }
                }
                return null;
            }
        };

        // 返回事件
        findViewById(com.selvario.qcct.android.R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the exit as cancelled before going through onBackPressed, which may also
                // reset the token.
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });
        // 监听输入原密码
        loginPswInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear button stays in the layout when hidden (INVISIBLE rather than GONE),
                // so the row does not shift while typing.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearLoginPswBtn.setVisibility(View.VISIBLE);
                } else {
                    clearLoginPswBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 清空原密码输入内容
        clearLoginPswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPswInput.setText("");
            }
        });
        // 监听输入新密码
        newPswInput.setFilters(new InputFilter[]{noSpaceFilter});
        newPswInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The score is recomputed and the meter redrawn on every edit. The field is marked
                // invalid when it fails passwordRegex or, with level checks enabled, scores below
                // the required level.
                final String input = s.toString();
                if (!TextUtils.isEmpty(input)) {
                    clearNewPswBtn.setVisibility(View.VISIBLE);
                    if (safeConfig.getPasswdLevelEnable()) {
                        pswLevelContainer.setVisibility(View.VISIBLE);
                    }
                    passwordStrength = CheckStrength.checkPasswordStrength(input);
                    updateStrengthView(passwordStrength);
                    if (!input.matches(passwordRegex) || (safeConfig.getPasswdLevelEnable() && !meetsPasswordLevel(passwordStrength))) {
                        newPswContainer.setBackgroundResource(com.selvario.qcct.android.R.drawable.shape_et_error);
                        passwordFormatTips.setVisibility(View.VISIBLE);
                        newPswCheck.setVisibility(View.VISIBLE);
                        newPswCheck.setImageResource(R.drawable.ic_check_warning);
                    } else {
                        newPswContainer.setBackgroundResource(com.selvario.qcct.android.R.drawable.shape_et);
                        passwordFormatTips.setVisibility(View.GONE);
                        newPswCheck.setVisibility(View.VISIBLE);
                        newPswCheck.setImageResource(R.drawable.ic_check_correct);
                    }
                    // Re-checks the confirm field whenever the first field changes, so editing the
                    // first password updates the mismatch marker. An empty confirm field is left
                    // as it is.
                    final String inputAgain = newPswAgainInput.getText().toString();
                    if (!TextUtils.isEmpty(inputAgain) && !input.equals(inputAgain)) {
                        newPswAgainContainer.setBackgroundResource(com.selvario.qcct.android.R.drawable.shape_et_error);
                        pswNotMatchTips.setVisibility(View.VISIBLE);
                        newPswAgainCheck.setVisibility(View.VISIBLE);
                        newPswAgainCheck.setImageResource(R.drawable.ic_check_warning);
                    } else if (!TextUtils.isEmpty(inputAgain)) {
                        newPswAgainContainer.setBackgroundResource(com.selvario.qcct.android.R.drawable.shape_et);
                        pswNotMatchTips.setVisibility(View.GONE);
                        newPswAgainCheck.setVisibility(View.VISIBLE);
                        newPswAgainCheck.setImageResource(R.drawable.ic_check_correct);
                    }
                } else {
                    // Passing -1 tells updateStrengthView to grey out all bars and clear the
                    // label.
                    clearNewPswBtn.setVisibility(View.INVISIBLE);
                    updateStrengthView(-1);
                    newPswContainer.setBackgroundResource(com.selvario.qcct.android.R.drawable.shape_et);
                    passwordFormatTips.setVisibility(View.GONE);
                    newPswCheck.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 清空新密码输入内容
        clearNewPswBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPswInput.setText("");
                // Focus is moved back so the user can retype immediately after clearing.
                newPswInput.requestFocus();
            }
        });
        // 监听输入确认新密码
        newPswAgainInput.setFilters(new InputFilter[]{noSpaceFilter});
        newPswAgainInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String inputAgain = s.toString();
                if (!TextUtils.isEmpty(inputAgain)) {
                    clearNewPswAgainBtn.setVisibility(View.VISIBLE);
                    String input = newPswInput.getText().toString();
                    // Only the regex is checked here, not the strength level. Typing into the
                    // confirm field is blocked until the first password passes it.
                    boolean isLegalPsw = input.matches(passwordRegex);
                    if (TextUtils.isEmpty(input) || !isLegalPsw) {
                        ToastUtil.show("请先确认新密码的正确性");
                        // Clearing the text fires this watcher again with empty input, which takes
                        // the else branch below and resets the confirm field's visuals.
                        newPswAgainInput.setText("");
                        return;
                    }
                    if (!inputAgain.equals(input)) {
                        newPswAgainContainer.setBackgroundResource(com.selvario.qcct.android.R.drawable.shape_et_error);
                        pswNotMatchTips.setVisibility(View.VISIBLE);
                        newPswAgainCheck.setVisibility(View.VISIBLE);
                        newPswAgainCheck.setImageResource(R.drawable.ic_check_warning);
                    } else {
                        newPswAgainContainer.setBackgroundResource(com.selvario.qcct.android.R.drawable.shape_et);
                        pswNotMatchTips.setVisibility(View.GONE);
                        newPswAgainCheck.setVisibility(View.VISIBLE);
                        newPswAgainCheck.setImageResource(R.drawable.ic_check_correct);
                    }
                } else {
                    clearNewPswAgainBtn.setVisibility(View.INVISIBLE);
                    newPswAgainContainer.setBackgroundResource(com.selvario.qcct.android.R.drawable.shape_et);
                    pswNotMatchTips.setVisibility(View.GONE);
                    newPswAgainCheck.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 清空确认新密码输入内容
        clearNewPswAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPswAgainInput.setText("");
                newPswAgainInput.requestFocus();
            }
        });
        // 提交修改密码
        findViewById(com.selvario.qcct.android.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: required fields, old equal to new, regex, strength
                // level, then confirmation match. The first failing check shows a toast and stops
                // the submit. The old-password checks are skipped in the forced-reset flow, where
                // that field is hidden.
                final String loginPassword = loginPswInput.getText().toString();
                final String newPassword = newPswInput.getText().toString();
                final String newPasswordAgain = newPswAgainInput.getText().toString();
                if ((TextUtils.isEmpty(loginPassword) && !isPasswordExpiration) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordAgain)) {
                    ToastUtil.show(ResUtils.getString(com.selvario.qcct.android.R.string.PLEASE_INPUT_PSW));
                    return;
                }
                if (loginPassword.equals(newPassword) && !isPasswordExpiration) {
                    ToastUtil.show(getResources().getString(com.selvario.qcct.android.R.string.NEW_OLD_PSW_INCONSISTENT));
                    return;
                }
                if (!newPassword.matches(passwordRegex)) {
                    ToastUtil.show("非正确密码格式");
                    return;
                }
                // passwordStrength is the value stored by the new-password watcher, which matches
                // the current text because that watcher runs on every edit.
                if (safeConfig.getPasswdLevelEnable() && !meetsPasswordLevel(passwordStrength)) {
                    ToastUtil.show("密码强度低于企业要求");
                    return;
                }
                if (!newPassword.equals(newPasswordAgain)) {
                    ToastUtil.show(ResUtils.getString(com.selvario.qcct.android.R.string.INCONSISTENT));
                    return;
                }
                // Both branches send the confirmed copy, which equals newPassword once the match
                // check has passed.
                if (isPasswordExpiration) {
                    forceModifyPassword(newPasswordAgain);
                } else {
                    modifyPassword(loginPassword, newPasswordAgain);
                }
            }
        });
    }

    /**
     * 密码强度是否满足企业要求的密码等级
     */
    private boolean meetsPasswordLevel(int passwordStrength) {
        // Maps the required level to the minimum CheckStrength score. Level 0 needs at least 0,
        // level 1 at least 4 and level 2 at least 7; any other level fails. For example, with
        // level 1 a score of 5 passes and 3 fails. These cut points match the middle and high bars
        // in updateStrengthView.
        if (!safeConfig.getPasswdLevelEnable()) {
            return true;
        }
        if (safeConfig.getPasswdLevel() == 0) {
            return passwordStrength >= 0;
        } else if (safeConfig.getPasswdLevel() == 1) {
            return passwordStrength >= 4;
        } else if (safeConfig.getPasswdLevel() == 2) {
            return passwordStrength >= 7;
        }
        // An unknown level always fails, so the new password can never be submitted while level
        // checks are enabled with such a level.
        return false;
    }

    /**
     * Fills the three bars like a gauge. A score up to 3 lights only the low bar in red, 4 to 6
     * lights low and middle in yellow, and 7 or more lights all three in green. For example, a
     * score of 5 shows two yellow bars and the label "中".
     */
    private void updateStrengthView(int passwordStrength) {
        // -1 清空
        // <=3 低
        // 4~6 中
        // >=7 高
        if (passwordStrength == -1) {
            levelLowView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_gray_f2f2f2);
            levelMiddleView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_gray_f2f2f2);
            levelHighView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_gray_f2f2f2);
            pswLevelText.setText("");
        } else if (passwordStrength <= 3) {
            levelLowView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_red_ff0000);
            levelMiddleView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_gray_f2f2f2);
            levelHighView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_gray_f2f2f2);
            pswLevelText.setText("低");
        } else if (passwordStrength <= 6) {
            levelLowView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_yellow_ffcc33);
            levelMiddleView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_yellow_ffcc33);
            levelHighView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_gray_f2f2f2);
            pswLevelText.setText("中");
        } else {
            levelLowView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_green_7bde5a);
            levelMiddleView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_green_7bde5a);
            levelHighView.setBackgroundResource(R.drawable.shape_corners_5dp_solid_green_7bde5a);
            pswLevelText.setText("高");
        }
    }

    /**
     * 请求账号安全设置
     */
    private void requestSafeConfig() {
        // A null company info falls through to the server request, the same as platform "3.0".
        // Only a known non-3.0 platform gets the fixed 6–18 rule without a request.
        final CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (null != companyInfo && !companyInfo.getPlatformVersion().equals("3.0")) {
            safeConfig = new AccountSafeConfigBean();
            passwordRegex = "^[A-Za-z\\d-=+_.]{6,18}$";
            passwordFormatTips.setText("1.长度6-18个字符,前后不能有空格,区分大小写\n 2.含字母、数字及部分英文字符-=+_.");
        } else {
            // The loading dialog is shown here and dismissed first thing in both onNext and
            // onError.
            showLoadingDialog();
            presenter.add(RetrofitManager.getInstance()
                    .getEntUserApi()
                    .requestAccountSafeConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<BaseResponse<AccountSafeConfigBean>>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            dismissLoadingDialog();
                            // A failed config load closes the screen with RESULT_CANCELED, since
                            // the rule fields would stay unset.
                            if (response.isSuccess()) {
                                safeConfig = (AccountSafeConfigBean) response.getData();
                                if (safeConfig.getPasswdRuleEnable()) {
                                    // The minimum length comes from the server; the maximum is
                                    // always 18.
                                    String tips = "1.长度" + safeConfig.getPasswdMinLength() + "-18个字符\n";
                                    passwordRegex = "^";
                                    final boolean containNum = safeConfig.isContainNum();
                                    final boolean containSmallLetter = safeConfig.isContainSmallLetter();
                                    final boolean containCapitalLetter = safeConfig.isContainCapitalLetter();
                                    final boolean containOtherChar = safeConfig.isContainOtherChar();
                                    if (containNum || containSmallLetter || containCapitalLetter || containOtherChar) {
                                        tips += ("2.密码必须包含" + (containNum ? "[数字]" : "") + (containSmallLetter ? "[小写字母]" : "") + (containCapitalLetter ? "[大写字母]" : "") +
                                                (containOtherChar ? "[符号-=+_.]" : ""));
                                        // Each required character kind adds one lookahead in the
                                        // fixed order upper, lower, digit, symbol, while the tip
                                        // text lists them as digit, lower, upper, symbol. For
                                        // example, digits and lowercase with minimum length 8 give
                                        // "^(?=.*[a-z])(?=.*\\d)[A-Za-z\\d-=+_.]{8,18}$".
                                        passwordRegex = passwordRegex + (containCapitalLetter ? "(?=.*[A-Z])" : "") +
                                                (containSmallLetter ? "(?=.*[a-z])" : "") +
                                                (containNum ? "(?=.*\\d)" : "") +
                                                (containOtherChar ? "(?=.*[\\-=+_.])" : "");
                                    }
                                    // The lookaheads only assert that a character kind appears
                                    // somewhere. This class and length bound decide which
                                    // characters are allowed and how many.
                                    passwordRegex = passwordRegex + ("[A-Za-z\\d-=+_.]{" + safeConfig.getPasswdMinLength() + ",18}$");
                                    passwordFormatTips.setText(tips);
                                } else {
                                    // With rule checks disabled on the server, the same fixed
                                    // pattern and tip text as the non-3.0 path are used.
                                    passwordRegex = "^[A-Za-z\\d-=+_.]{6,18}$";
                                    passwordFormatTips.setText("1.长度6-18个字符,前后不能有空格,区分大小写\n 2.含字母、数字及部分英文字符-=+_.");
                                }
                            } else {
                                ToastUtil.show(getResources().getString(R.string.request_safe_config_failure));
                                setResult(RESULT_CANCELED);
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                            ToastUtil.show(getResources().getString(R.string.request_safe_config_failure));
                            setResult(RESULT_CANCELED);
                            onBackPressed();
                        }

                        @Override
                        public void onComplete() {

                        }

                    }));
        }
    }

    private void showLoadingDialog() {
        // A new dialog is built on each call; dismissLoadingDialog acts on the latest one held in
        // loadingDialog.
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(R.string.requesting_account_safe_config))
                .create(false);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The null check covers a dismiss call made before any dialog was created.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

}
