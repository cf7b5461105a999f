/*
 * Checks a tenant id with the management API and, if it is valid, prepares the client for that
 * tenant before telling the listener. checkEnterprise first clears the token and the shared
 * CompanyInfo. It then sends the tenant id, the device model and, in the PDA build only, an osType
 * flag. The response is checked inside concatMap, and each failure is thrown as an ErrorInfo so
 * that it reaches onError. A valid response sets the user API base URL, copies the company fields
 * into CompanyInfo, and then either fakes a "captcha off" answer or asks the enterprise user API
 * whether login captcha is enabled. The observer stores that flag and calls onSuccess, and the
 * whole chain has a 20-second timeout.
 */
package com.priberio.baselib.mvp.model;

import android.os.Build;
import android.text.TextUtils;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompanyEnterpriseResponseBean;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.ErrorInfo;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.utils.ExceptionTranslateUtil;
import com.priberio.baselib.utils.SystemsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class LoginByTenantIdModel extends BaseModel {

    /**
     * Session state is reset before the request, so a failed check leaves no token or company info
     * from an earlier tenant behind. The listener gets onSuccess or onError on the main thread.
     */
    public void checkEnterprise(String tenantId, OnEmptyResultListener listener) {
        // 1.1 清空token
        RetrofitManager.getInstance().resetToken("");
        // 重置该字段
        BaseLibReference.getInstance().setCompanyInfo(new CompanyInfo());
        // 1.2 请求参数
        Map<String, String> params = new HashMap<>();
        params.put("tenantId", tenantId);
        params.put("model", Build.MODEL);
        // The osType key is added only when SystemsUtil reports the PDA app; other builds leave
        // the key out.
        if (SystemsUtil.isPdaApp()) {
            params.put("osType", "2");
        }

        // The subscription goes into the inherited disposables, so it can be cancelled along with
        // the model's other requests, including the captcha request that follows it.
        disposables.add((Disposable) RetrofitManager.getInstance().getManagerApi().checkEnterprise(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<BaseResponse<CompanyEnterpriseResponseBean>, ObservableSource<BaseResponse<Boolean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<Boolean>> apply(BaseResponse<CompanyEnterpriseResponseBean> response) throws Exception {
                        // Each failure branch throws instead of returning an error Observable;
                        // RxJava turns an exception thrown from concatMap's function into an
                        // onError signal, so the message set here is what the handler below
                        // translates.
                        ErrorInfo exception = null;
                        if (response == null) {
                            exception = new ErrorInfo(
                                    BaseLibReference
                                            .getInstance()
                                            .getResources()
                                            .getString(R.string.login_failure)
                            );
                            throw exception;
                        } else {
                            CompanyEnterpriseResponseBean data = response.getData();
                            if (data == null) {
                                String responseMessage = response.getMessage();
                                // 当后台返回的错误信息也为空时，给出默认的提示
                                exception = new ErrorInfo(
                                        TextUtils.isEmpty(responseMessage) ?
                                                BaseLibReference
                                                        .getInstance()
                                                        .getResources()
                                                        .getString(R.string.tenant_id_no_exist) :
                                                responseMessage
                                );
                                throw exception;
                            } else if (!data.isPermission()) {
                                exception = new ErrorInfo(
                                        BaseLibReference
                                                .getInstance()
                                                .getResources()
                                                .getString(R.string.no_login_permission)
                                );
                                throw exception;
                            } else {
                                // 1.3 重新设置项目地址
                                String url = data.getServerUrl();
                                // Retrofit base URLs must end in a slash, so a value ending in
                                // "api" becomes "api/" before it is applied.
                                if (!url.endsWith("/")) {
                                    url += "/";
                                }
                                RetrofitManager.getInstance().resetUserApiBaseUrl(url);

                                // 1.4 保存企业信息
                                CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
                                // The fields are copied onto the CompanyInfo that was reset at the
                                // start and then stored again, so later reads see the new tenant's
                                // name, logo and platform version.
                                if (info != null) {
                                    info.setTenantId(data.getTenantId());
                                    info.setName(data.getName());
                                    info.setSystemName(data.getSystemName());
                                    info.setLogoUrl(data.getLogo());
                                    info.setPlatformVersion(data.getVersion());
                                    BaseLibReference.getInstance().setCompanyInfo(info);
                                }

                                // 通过版本号判断是否查询图形验证码的配置
                                if (!data.getVersion().equals("3.0")) {
                                    // For any version other than "3.0" no captcha request is made.
                                    // A built successful response with data false is emitted
                                    // instead, so the observer always receives the same response
                                    // shape.
                                    BaseResponse<Boolean> baseResponse = new BaseResponse<>();
                                    baseResponse.setSuccess(true);
                                    baseResponse.setData(false);
                                    return Observable.just(baseResponse).observeOn(AndroidSchedulers.mainThread());
                                } else {
                                    // 1.5 是否启用验证码
                                    Map<String, String> params = new HashMap<>();
                                    // token已被清空，所以添加租户id
                                    params.put("tenantId", tenantId);
                                    // This inner request runs on io, and concatMap joins it to the
                                    // chain, so its response is the item the observer receives.
                                    return RetrofitManager
                                            .getInstance()
                                            .getEntUserApi()
                                            .captchaEnableConfig(params)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());
                                }
                            }
                        }
                    }
                })
                .timeout(20, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<Boolean>>() {
                    // The raw BaseResponse parameter makes getData return Object, hence the
                    // Boolean cast; after the null check the cast always yields true or false.
                    @Override
                    public void onNextValue(BaseResponse response) {
                        // 即便是null，也给个false
                        if (response.getData() == null) {
                            response.setData(false);
                        }

                        CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
                        if (info != null) {
                            info.setLoginCaptchaAvailable((Boolean) response.getData());
                            BaseLibReference.getInstance().setCompanyInfo(info);
                        }

                        // onSuccess is called only after the captcha flag is stored, so the
                        // listener can read it from CompanyInfo straight away.
                        listener.onSuccess();
                    }

                    @Override
                    public void onComplete() {
                    }

                    // An HTTP 404 from either request, the enterprise check or the captcha query,
                    // skips translation and calls onSuccess directly, and the captcha flag is not
                    // written.
                    @Override
                    public void onError(Throwable e) {
                        // 返回404时按成功处理
                        if (e instanceof HttpException) {
                            HttpException ex = (HttpException) e;
                            if (ex.code() == 404) {
                                listener.onSuccess();
                                return;
                            }
                        }
                        // The default network-failure text is used when e is null or the
                        // translator returns empty. Otherwise the translated text replaces the
                        // original throwable, so the listener gets a message but no cause.
                        String errorMsg = "请求网络连接失败";
                        if (e != null) {
                            e.printStackTrace();
                            errorMsg = ExceptionTranslateUtil.translate(e);
                            errorMsg = TextUtils.isEmpty(errorMsg) ? "请求网络连接失败" : errorMsg;
                            e = new Throwable(errorMsg);
                        } else {
                            e = new Throwable(errorMsg);
                        }

                        listener.onError(e);
                    }
                }));
    }


}
