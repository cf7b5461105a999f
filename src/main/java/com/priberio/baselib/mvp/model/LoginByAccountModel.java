/*
 * Signs a user in to a tenant, checks whether that tenant's login needs a captcha, and keeps a
 * most-recent-first list of saved login accounts. Both network methods build RxJava chains in
 * which each concatMap step checks the previous response, throws ErrorInfo to stop the chain, and
 * otherwise starts the next request; requests subscribe on the io scheduler and results arrive on
 * the Android main thread. The steps read and update the CompanyInfo and User held by
 * BaseLibReference and reset RetrofitManager's base URL and token, so later steps depend on
 * earlier ones having already run. The save and remove methods share the account list stored under
 * "login_account_record" in CURRENT_COMPANY preferences.
 */
package com.priberio.baselib.mvp.model;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompanyEnterpriseResponseBean;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.ErrorInfo;
import com.priberio.baselib.enteties.GetVidCidResponseBean;
import com.priberio.baselib.enteties.LoginAccountRecord;
import com.priberio.baselib.enteties.LoginRequestBean;
import com.priberio.baselib.enteties.LoginResponseBean;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.enteties.UserDetailResponseBean;
import com.priberio.baselib.enteties.VidCid;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.managers.NotificationCenterManager;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.managers.WebappManager;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.utils.ExceptionTranslateUtil;
import com.priberio.baselib.utils.OptUtil;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.decode.authorization.SDKManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Each subscription made below is added to the inherited disposables field.
 */
public class LoginByAccountModel extends BaseModel {

    /**
     * 保存登录账户记录，最多保存6个
     */
    private void saveLoginAccountRecord(String userId, String tenantId, String account, String password) {
        // A missing stored list comes back as null and is replaced by an empty one, so a first
        // login starts a fresh history.
        List<LoginAccountRecord> accountRecordList = SharedPreferencesManager.getInstance().getList(SharedPreferencesManager.TYPE.CURRENT_COMPANY, "login_account_record", LoginAccountRecord.class);
        if (accountRecordList == null) {
            accountRecordList = new ArrayList<>();
        }
        boolean isNeedAdd = true;
        LoginAccountRecord accountRecord = null;
        // Linear search by account; on a match the loop breaks with accountRecord pointing at it,
        // and on no match isNeedAdd stays true so the leftover reference is overwritten below.
        for (int i = 0; i < accountRecordList.size(); i++) {
            accountRecord = accountRecordList.get(i);
            if (accountRecord.getAccount().equals(account)) {
                isNeedAdd = false;
                break;
            }
        }
        // A known account moves to the front: it is removed and reinserted at index 0, so saving B
        // in [A, B, C] gives [B, A, C]. Password and userId change only when the password differs,
        // and the tenantId from the first save is kept.
        if (!isNeedAdd) {
            accountRecordList.remove(accountRecord);
            // Passing an empty password here also overwrites a stored one: a record saved with
            // "pw" then logged in with recordPassword false compares "" against "pw" and stores
            // "".
            if (!accountRecord.getPassword().equals(password)) {
                accountRecord.setPassword(password);
                accountRecord.setUserId(userId);
            }
            accountRecordList.add(0, accountRecord);
        } else {
            // New accounts get a full record, including tenantId, and go to the front as the
            // newest entry.
            accountRecord = new LoginAccountRecord();
            accountRecord.setUserId(userId);
            accountRecord.setAccount(account);
            accountRecord.setPassword(password);
            accountRecord.setTenantId(tenantId);
            accountRecordList.add(0, accountRecord);
        }
        // Caps the history at six: with seven entries, subList(6, 7).clear() drops the last,
        // oldest one, because clearing a subList view removes those items from the backing list.
        if (accountRecordList.size() > 6) {
            accountRecordList.subList(6, accountRecordList.size()).clear();
        }
        // The whole list is written back, replacing the stored one.
        SharedPreferencesManager.getInstance().putList(SharedPreferencesManager.TYPE.CURRENT_COMPANY,"login_account_record", accountRecordList);
    }

    //检查登录时是否需要验证码(根据租户id)
    public void checkLoginCaptchaAvailable(OnSingleResultListener<Boolean> listener) {
        // Without cached company info there is no tenant to check, so the listener fails at once
        // and no request is made.
        final CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null) {
            listener.onError(new ErrorInfo(BaseLibReference.getInstance().getResources().getString(R.string.tenant_id_missing)));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("tenantId", companyInfo.getTenantId());
        params.put("model", Build.MODEL);
        // osType is sent only when isQccPdaApp reports true; otherwise the key is left out, while
        // login always sends "1" or "2".
        if (SystemsUtil.isQccPdaApp()) {
            params.put("osType", "2");//pda时传入2
        }
        // The enterprise check runs first; its response chooses the server URL and platform
        // version, and then either a direct answer or a captcha-config request.
        Observable<BaseResponse<Boolean>> observable = RetrofitManager.getInstance().getManagerApi()
                .checkEnterprise(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<BaseResponse<CompanyEnterpriseResponseBean>, ObservableSource<BaseResponse<Boolean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<Boolean>> apply(BaseResponse<CompanyEnterpriseResponseBean> response) throws Exception {
                        // Throwing inside concatMap ends the chain and sends the ErrorInfo to the
                        // observer's onError.
                        if (response == null) {
                            throw new ErrorInfo(BaseLibReference.getInstance().getResources().getString(R.string.login_failure));
                        }
                        CompanyEnterpriseResponseBean data = response.getData();
                        // No data means the tenant was not found; the server message is shown if
                        // there is one, else the tenant_id_no_exist string.
                        if (data == null) {
                            String msg = response.getMessage();
                            if (TextUtils.isEmpty(msg)) {
                                msg = BaseLibReference.getInstance().getResources().getString(R.string.tenant_id_no_exist);
                            }
                            throw new ErrorInfo(msg);
                        }
                        if (!data.isPermission()) {
                            throw new ErrorInfo(BaseLibReference.getInstance().getResources().getString(R.string.no_login_permission));
                        }
                        // Adds a trailing slash when missing, so a value ending in "api" becomes
                        // "api/" before it is set as the user API base URL.
                        String serverUrl = data.getServerUrl();
                        if (!serverUrl.endsWith("/")) {
                            serverUrl += "/";
                        }
                        //替换基础url
                        RetrofitManager.getInstance().resetUserApiBaseUrl(serverUrl);
                        //更新全局存储的公司信息
                        CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
                        // CompanyInfo is refreshed with the tenant's name, logo and version; later
                        // code reads the platform version from this cached object.
                        if (info != null) {
                            info.setTenantId(data.getTenantId());
                            info.setName(data.getName());
                            info.setSystemName(data.getSystemName());
                            info.setLogoUrl(data.getLogo());
                            info.setPlatformVersion(data.getVersion());
                            BaseLibReference.getInstance().setCompanyInfo(info);
                        }
                        // Only platform "3.0" has a captcha setting; other versions get a made-up
                        // success response whose data is false, so they report that no captcha is
                        // needed.
                        if (!data.getVersion().equals("3.0")) {
                            BaseResponse<Boolean> rsp = new BaseResponse<>();
                            rsp.setSuccess(true);
                            rsp.setData(false);
                            return Observable.just(rsp).observeOn(AndroidSchedulers.mainThread());
                        }
                        //检验登录验证码配置是否开启
                        Map<String, String> params = new HashMap<>();
                        params.put("tenantId", data.getTenantId());
                        return RetrofitManager.getInstance().getEntUserApi().captchaEnableConfig(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .timeout(20, TimeUnit.SECONDS, AndroidSchedulers.mainThread());//总超时
        // Turns the final response into a boolean for the listener and caches it on CompanyInfo.
        DisposableObserver<BaseResponse<Boolean>> observer = new ExceptionHandleDisposableObserver<BaseResponse<Boolean>>() {
            @Override
            public void onNextValue(BaseResponse<Boolean> response) {
                // Null data is treated as false, so the unboxing on the next line never meets
                // null.
                if (response.getData() == null) {
                    response.setData(false);
                }
                boolean isNeedCaptcha = response.getData();
                //更新全局存储的公司信息
                CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
                if (info != null) {
                    info.setLoginCaptchaAvailable(isNeedCaptcha);
                    BaseLibReference.getInstance().setCompanyInfo(info);
                }
                listener.onSuccess(isNeedCaptcha);
            }

            @Override
            public void onError(Throwable e) {
                // An HTTP 404 from either request is reported as success with true, so the caller
                // asks for a captcha rather than showing an error.
                if (e instanceof HttpException) {
                    HttpException error = (HttpException) e;
                    if (error.code() == 404) {
                        listener.onSuccess(true);
                        return;
                    }
                }
                // Other errors become a translated message, or the built-in network-failure text
                // when the translation is empty or the error is null.
                String msg = null;
                if (e != null) {
                    e.printStackTrace();
                    msg = ExceptionTranslateUtil.translate(e);
                    if (TextUtils.isEmpty(msg)) {
                        msg = "请求网络连接失败";
                    }
                } else {
                    msg = "请求网络连接失败";
                }
                // The error is sent as a plain Throwable, so any ErrorInfo code is lost by the
                // time the listener sees it.
                listener.onError(new Throwable(msg));
            }

            @Override
            public void onComplete() {

            }
        };
        // subscribeWith starts the chain and returns the same observer, which is kept so it can be
        // disposed with the model.
        DisposableObserver<BaseResponse<Boolean>> disposableObserver = observable.subscribeWith(observer);
        disposables.add(disposableObserver);
    }

    //登录(根据租户id)
    public void login(final String account, final String password, final boolean recordPassword, OnEmptyResultListener listener) {
        // Stricter than the captcha check: a company whose tenantId is empty is also rejected
        // before any request is made.
        final CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null || TextUtils.isEmpty(companyInfo.getTenantId())) {
            listener.onError(new ErrorInfo(BaseLibReference.getInstance().getResources().getString(R.string.tenant_id_missing)));
            return;
        }
        final String tenantId = companyInfo.getTenantId();

        JSONObject params = null;
        try {
            params = new JSONObject();
            // osType tells the server the device kind, "2" or "1" depending on isQccPdaApp; model,
            // serial and device id go in the same white-list body.
            if (SystemsUtil.isQccPdaApp()) {
                params.put("osType", "2");//pda时传入2
            } else {
                params.put("osType", "1");//手机端传入1
            }
            params.put("model", Build.MODEL);
            params.put("snNumber", SystemsUtil.getDeviceSerial());
            params.put("androidId", SystemsUtil.getDeviceId());
            params.put("tenantId", tenantId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (params == null) {
            listener.onError(new ErrorInfo(BaseLibReference.getInstance().getResources().getString(R.string.login_failure)));
            return;
        }
        // Five requests run strictly in sequence: white-list check, enterprise check, login, user
        // details, then the vid/cid list. Each one starts only after the step before it has
        // checked and accepted its response.
        Observable<BaseResponse<List<GetVidCidResponseBean>>> observable = RetrofitManager.getInstance().getManagerApi()
                .checkWhiteList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<BaseResponse<Object>, ObservableSource<BaseResponse<CompanyEnterpriseResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<CompanyEnterpriseResponseBean>> apply(BaseResponse<Object> response) throws Exception {
                        // A white-list failure uses code 1000001, which onError handles by
                        // finishing all tasks without calling the listener.
                        if (!response.isSuccess()) {
                            String msg = response.getMessage();
                            throw new ErrorInfo(1000001, msg);
                        }
                        //验证租户是否有效
                        Map<String, String> params = new HashMap<>();
                        params.put("tenantId", tenantId);
                        params.put("model", Build.MODEL);
                        if (SystemsUtil.isQccPdaApp()) {
                            params.put("osType", "2");//pda时传入2
                        }
                        return RetrofitManager.getInstance().getManagerApi()
                                .checkEnterprise(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .concatMap(new Function<BaseResponse<CompanyEnterpriseResponseBean>, ObservableSource<BaseResponse<LoginResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<LoginResponseBean>> apply(BaseResponse<CompanyEnterpriseResponseBean> response) throws Exception {
                        // The server message is used if present, with enterprise_check_failure
                        // passed to OptUtil.valueOrDefault as the default.
                        if (!response.isSuccess()) {
                            throw new ErrorInfo(OptUtil.valueOrDefault(response.getMessage(), BaseLibReference.getInstance().getResources().getString(R.string.enterprise_check_failure)));
                        }
                        CompanyEnterpriseResponseBean data = response.getData();
                        if (!data.isPermission()) {
                            throw new ErrorInfo(BaseLibReference.getInstance().getResources().getString(R.string.login_permission_intercept));
                        }
                        //更新全局存储的公司信息
                        CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
                        if (info != null) {
                            info.setSystemName(data.getSystemName());
                            info.setPlatformVersion(data.getVersion());
                            BaseLibReference.getInstance().setCompanyInfo(info);
                        }
                        //替换基础url
                        RetrofitManager.getInstance().resetUserApiBaseUrl(data.getServerUrl());
                        //执行登录
                        if (!data.getVersion().equals("3.0")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("tenantId", tenantId);
                            params.put("Content-Type", "application/json");
                            LoginRequestBean requestBean = new LoginRequestBean();
                            requestBean.setTenantId(tenantId);
                            requestBean.setUserName(account);
                            requestBean.setPassword(password);
                            return RetrofitManager.getInstance().getUserApi()
                                    .login(params, requestBean)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        }
                        // The "3.0" path leaves tenantId out of the bean and sends the password
                        // Base64-encoded twice without line wrapping, so "ab" becomes "YWI=" and
                        // then "WVdJPQ==".
                        Map<String, String> params = new HashMap<>();
                        params.put("tenantId", tenantId);
                        params.put("Content-Type", "application/json");
                        LoginRequestBean requestBean = new LoginRequestBean();
                        requestBean.setUserName(account);
                        requestBean.setPassword(Base64.encodeToString(Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                        return RetrofitManager.getInstance().getEntUserApi()
                                .login(params, requestBean)
                                .concatMap(new Function<Response<BaseResponse<LoginResponseBean>>, ObservableSource<? extends BaseResponse<LoginResponseBean>>>() {
                                    @Override
                                    public ObservableSource<? extends BaseResponse<LoginResponseBean>> apply(Response<BaseResponse<LoginResponseBean>> response) throws Exception {
                                        int responseCode = response.code();
                                        if (responseCode == 200 && response.body() != null) {
                                            return io.reactivex.Observable.just(response.body());
                                        }
                                        ResponseBody body = response.errorBody();
                                        String errString = null;
                                        if (body != null) {
                                            errString = body.string();
                                            JSONObject jsonObject = new JSONObject(errString);
                                            errString = jsonObject.optString("message");
                                        }
                                        throw new ErrorInfo(OptUtil.valueOrDefault(errString, BaseLibReference.getInstance().getResources().getString(R.string.login_failure)));
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .concatMap(new Function<BaseResponse<LoginResponseBean>, ObservableSource<BaseResponse<UserDetailResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<UserDetailResponseBean>> apply(BaseResponse<LoginResponseBean> response) throws Exception {
                        // A failed login response or missing data stops the chain with the server
                        // message or a fixed account string.
                        if (!response.isSuccess()) {
                            throw new ErrorInfo(OptUtil.valueOrDefault(response.getMessage(), BaseLibReference.getInstance().getResources().getString(R.string.login_failure)));
                        }
                        LoginResponseBean data = response.getData();
                        if (data == null) {
                            throw new ErrorInfo(BaseLibReference.getInstance().getResources().getString(R.string.account_no_exist));
                        }
                        // When the server demands a password change, the token is stored first and
                        // the chain then stops with code 1000002, which onError passes to the
                        // listener unchanged.
                        if (data.getChangePasswdFlag()) {//修改密码标识
                            RetrofitManager.getInstance().resetToken(response.getData().getToken());
                            throw new ErrorInfo(1000002);//需要修改密码
                        }
                        //本地保存当前账号服务请求地址
                        data.setServerUrl(RetrofitManager.getInstance().getUserApiBaseUrl());
                        response.setData(data);
                        //将登录返回信息保存到本地
                        String loginBean = new Gson().toJson(response);
                        SPUtils.getInstance().put("loginBean", loginBean);
                        //组装保存User信息和Token
                        User user = new User();
                        user.setTenantId(data.getTenantId());
                        user.setUserId(data.getUserId());
                        user.setUserName(data.getUsername());
                        user.setNikeName(data.getNickName());
                        user.setRealName(data.getRealName());
                        user.setOrgId(data.getOrgId());
                        user.setOrgName(data.getOrgName());
                        user.setOrgType(data.getOrgType());
                        user.setRoleType(data.getRoleType());
                        user.setCompanyType(data.getCompanyType());
                        BaseLibReference.getInstance().setUser(user);
                        // The SDK user id is set to the typed account string, not the server's
                        // userId.
                        SDKManager.getInstance().setUserId(account);//设置SDK的userId
                        //获取用户详情
                        RetrofitManager.getInstance().resetToken(response.getData().getToken());
                        // The API is chosen from the platform version cached in the enterprise
                        // step; the "3.0" branch unwraps the raw Response in the same way as the
                        // login call.
                        Observable<BaseResponse<UserDetailResponseBean>> userDetailObservable = BaseLibReference.getInstance().getCompanyInfo().getPlatformVersion().equals("3.0") ?
                                RetrofitManager.getInstance().getEntUserApi().getUserDetailInfo()
                                        .concatMap(new Function<Response<BaseResponse<UserDetailResponseBean>>, ObservableSource<? extends BaseResponse<UserDetailResponseBean>>>() {
                                            @Override
                                            public ObservableSource<? extends BaseResponse<UserDetailResponseBean>> apply(Response<BaseResponse<UserDetailResponseBean>> response) throws Exception {
                                                int responseCode = response.code();
                                                if (responseCode == 200 && response.body() != null) {
                                                    return io.reactivex.Observable.just(response.body());
                                                }
                                                ResponseBody body = response.errorBody();
                                                String errString = null;
                                                if (body != null) {
                                                    errString = body.string();
                                                    JSONObject jsonObject = new JSONObject(errString);
                                                    errString = jsonObject.optString("message");
                                                }
                                                throw new ErrorInfo(OptUtil.valueOrDefault(errString, BaseLibReference.getInstance().getResources().getString(R.string.login_failure)));
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()) :
                                RetrofitManager.getInstance().getUserApi().getUserDetailInfo()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                        return userDetailObservable;
                    }
                })
                .concatMap(new Function<BaseResponse<UserDetailResponseBean>, ObservableSource<BaseResponse<List<GetVidCidResponseBean>>>>() {
                    @Override
                    public ObservableSource<BaseResponse<List<GetVidCidResponseBean>>> apply(BaseResponse<UserDetailResponseBean> response) throws Exception {
                        // Any failure flag gives a fixed account-info error, while missing data
                        // uses the server message.
                        if (!response.isSuccess()) {
                            throw new ErrorInfo(BaseLibReference.getInstance().getResources().getString(R.string.request_account_info_failure));
                        }
                        UserDetailResponseBean data = response.getData();
                        if (data == null) {
                            throw new ErrorInfo(response.getMessage());
                        }
                        //更新User信息
                        User user = BaseLibReference.getInstance().getUser();
                        if (user != null) {
                            user.setUserId(data.getId());
                            user.setAccount(account);
                            user.setPassword(password);
                            user.setUserName(data.getUserName());
                            user.setNikeName(data.getNickName());
                            user.setRealName(data.getRealName());
                            user.setAvatar(data.getPictureUrl());
                            user.setPhoneNumber(data.getPhone());
                            user.setEmail(data.getEmail());
                            user.setOrgId(data.getOrgId());
                            if (!TextUtils.isEmpty(data.getOrgName())) {
                                user.setOrgName(data.getOrgName());
                            }
                            user.setRoleType(data.getRoleType());
                            user.setDepartmentName(data.getDepaName());
                            user.setCompanyName(data.getCompany());
                            BaseLibReference.getInstance().setUser(user);
                        }
                        //保存登录的账户记录
                        saveLoginAccountRecord(data.getId(), tenantId, account, recordPassword ? password : "");//SP保存的登录历史记录，最多保存6条
                        //获取vid/cid列表
                        Observable<BaseResponse<List<GetVidCidResponseBean>>> vidCidObservable = BaseLibReference.getInstance().getCompanyInfo().getPlatformVersion().equals("3.0") ?
                                RetrofitManager.getInstance().getEntUserApi().getVidCid()
                                        .concatMap(new Function<Response<BaseResponse<List<GetVidCidResponseBean>>>, ObservableSource<? extends BaseResponse<List<GetVidCidResponseBean>>>>() {
                                            @Override
                                            public ObservableSource<? extends BaseResponse<List<GetVidCidResponseBean>>> apply(Response<BaseResponse<List<GetVidCidResponseBean>>> response) throws Exception {
                                                int responseCode = response.code();
                                                if (responseCode == 200 && response.body() != null) {
                                                    return io.reactivex.Observable.just(response.body());
                                                }
                                                ResponseBody body = response.errorBody();
                                                String errString = null;
                                                if (body != null) {
                                                    errString = body.string();
                                                    JSONObject jsonObject = new JSONObject(errString);
                                                    errString = jsonObject.optString("message");
                                                }
                                                throw new ErrorInfo(OptUtil.valueOrDefault(errString, BaseLibReference.getInstance().getResources().getString(R.string.login_failure)));
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()) :
                                RetrofitManager.getInstance().getUserApi().getVidCidList()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                        return vidCidObservable;
                    }
                })
                .timeout(25, TimeUnit.SECONDS, AndroidSchedulers.mainThread());//总超时
        DisposableObserver<BaseResponse<List<GetVidCidResponseBean>>> observer = new ExceptionHandleDisposableObserver<BaseResponse<List<GetVidCidResponseBean>>>() {
            @Override
            public void onNextValue(BaseResponse<List<GetVidCidResponseBean>> response) {
                // A missing or empty vid/cid list fails the login, although the User, token and
                // account history saved earlier stay in place.
                if (response == null || response.getData() == null || response.getData().size() <= 0) {
                    listener.onError(new Throwable(BaseLibReference.getInstance().getResources().getString(R.string.request_account_info_failure)));
                    return;
                }
                List<GetVidCidResponseBean> vidCidInfoList = response.getData();
                // The first entry becomes the current vid/cid, and every entry, including the
                // first, is copied into vidCidList.
                GetVidCidResponseBean vidCidInfo = vidCidInfoList.get(0);
                if (vidCidInfo == null) {
                    listener.onError(new Throwable(BaseLibReference.getInstance().getResources().getString(R.string.request_account_info_failure)));
                    return;
                }
                User user = BaseLibReference.getInstance().getUser();
                if (user != null) {
                    List<VidCid> vidCidList = new ArrayList<>();
                    VidCid newVidCid = null;
                    for (GetVidCidResponseBean responseBean : vidCidInfoList) {
                        newVidCid = new VidCid(responseBean.getVid(), responseBean.getCid());
                        vidCidList.add(newVidCid);
                    }
                    user.setVid(vidCidInfo.getVid());
                    user.setCid(vidCidInfo.getCid());
                    user.setVidCidList(vidCidList);
                    BaseLibReference.getInstance().setUser(user);

                    //初始化极光推送别名
                    String alias = user.getTenantId();
                    alias = alias.contains("-") ? alias.replaceAll("-", "_") : alias;
                    alias += "_" + user.getUserId();
                    // A random non-negative number is stored in
                    // NotificationCenterManager.unreadCount and passed to JPushInterface.setAlias
                    // as its sequence number.
                    NotificationCenterManager.unreadCount = new Random().nextInt(Integer.MAX_VALUE);
                    JPushInterface.setAlias(BaseLibReference.getInstance().getContext(), NotificationCenterManager.unreadCount, alias);

                    // A successful login also records, in GLOBAL preferences, that the service and
                    // privacy agreements were accepted.
                    SharedPreferencesManager.getInstance().putBoolean(SharedPreferencesManager.TYPE.GLOBAL, "accept_service_and_privacy_agreement", true);//同意点击首次打开app弹出版同意服务协议和隐私协议
                }
                // Success is reported even when there is no current User and the vid/cid and alias
                // setup above was skipped.
                listener.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // Starts from the generic login_failure text and replaces it only when
                // ExceptionTranslateUtil returns a non-empty message.
                String msg = BaseLibReference.getInstance().getResources().getString(R.string.login_failure);
                if (e != null) {
                    e.printStackTrace();
                    if (e instanceof ErrorInfo) {
                        ErrorInfo error = (ErrorInfo) e;
                        // Code 1000001, the white-list failure, finishes all tasks and returns
                        // without notifying the listener.
                        if (error.getErrorCode() == 1000001) {
                            SystemsUtil.finishAllTasks();
                            return;
                        } else if (error.getErrorCode() == 1000002) {
                            // The original ErrorInfo is passed on, so the caller can read code
                            // 1000002 and start the password change.
                            listener.onError(error);//需要修改密码
                            return;
                        }
                    }
                    String eMsg = ExceptionTranslateUtil.translate(e);
                    if (!TextUtils.isEmpty(eMsg)) {
                        msg = eMsg;
                    }
                }
                listener.onError(new Throwable(msg));
            }

            @Override
            public void onComplete() {

            }
        };
        DisposableObserver<BaseResponse<List<GetVidCidResponseBean>>> disposableObserver = observable.subscribeWith(observer);
        disposables.add(disposableObserver);
    }

    //从本地SP中删除某个登录记录
    public void removeLoginAccountRecord(String account, OnEmptyResultListener listener) {
        // Reads the same preference list that saveLoginAccountRecord writes; a missing list is
        // treated as empty.
        List<LoginAccountRecord> accountRecordList = SharedPreferencesManager.getInstance().getList(SharedPreferencesManager.TYPE.CURRENT_COMPANY, "login_account_record", LoginAccountRecord.class);
        if (accountRecordList == null) {
            accountRecordList = new ArrayList<>();
        }
        boolean isContain = false;
        int index = -1;
        LoginAccountRecord accountRecord = null;
        // The first record whose account matches is chosen; index stays -1 and isContain stays
        // false when none match.
        for (int i = 0; i < accountRecordList.size(); i++) {
            accountRecord = accountRecordList.get(i);
            if (accountRecord.getAccount().equals(account)) {
                isContain = true;
                index = i;
                break;
            }
        }
        if (isContain) {
            // Removes by index, then passes the removed record to WebappManager so that account's
            // cached data is cleared too.
            accountRecordList.remove(index);
            /**清除缓存*/
            WebappManager.getInstance().clearAccountCache(accountRecord);
        }
        // The list is written back even when nothing was removed, and the listener, if given,
        // always gets onSuccess.
        SharedPreferencesManager.getInstance().putList(SharedPreferencesManager.TYPE.CURRENT_COMPANY, "login_account_record", accountRecordList);

        if (listener != null) {
            listener.onSuccess();
        }
    }
}
