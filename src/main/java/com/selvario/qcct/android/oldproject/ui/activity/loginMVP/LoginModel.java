/*
 * Sends an account login to the server and reports the outcome through the presenter's view
 * callback. login wraps the account and password in a JSON body and builds the service for the
 * address stored in SPUtils. It runs the request on an RxJava I/O thread and delivers the answer
 * on the Android main thread. A successful answer stores user details in SPUtils before
 * onLoginSuccess, an unsuccessful one becomes onLoginFailure with a message, and any error raised
 * in the chain goes to onError.
 */
package com.selvario.qcct.android.oldproject.ui.activity.loginMVP;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.oldproject.base.baseMvp.BaseModel;
import com.selvario.qcct.android.oldproject.bean.LoginBean;
import com.selvario.qcct.android.oldproject.net.IpConfig;
import com.selvario.qcct.android.oldproject.net.RetrofitUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 登录请求, 网关地址取 SPUtils "IpConfig"; 登录成功后保存用户的邮箱, 电话和组织
 */
public class LoginModel extends BaseModel<LoginPresenter, ILogin.VP> {

    public LoginModel(LoginPresenter presenter) {
        super(presenter);
    }

    public void login(String account, String pwd) {
        JsonObject json = new JsonObject();
        json.addProperty("userName", account);
        json.addProperty("password", pwd);
        // The body is UTF-8 JSON with the keys userName and password, e.g.
        // {"userName":"a","password":"b"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // The address is read on every call, so a changed IpConfig value applies to the next
        // login.
        RetrofitUtils.createService(SPUtils.getInstance().getString("IpConfig", IpConfig.DEFAULT_IP))
                .login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        if (loginBean.isSuccess()) {
                            // 设置页和个人资料页读取的用户信息
                            SPUtils.getInstance().putString("Email", loginBean.getData().getEmail());
                            SPUtils.getInstance().putString("Phone", loginBean.getData().getPhone());
                            SPUtils.getInstance().putString("orgName", loginBean.getData().getOrgName());
                            SPUtils.getInstance().putString("组织名称", loginBean.getData().getOrgName());
                            presenter.getViewCallback().onLoginSuccess(loginBean);
                        } else {
                            // A null or empty server message is replaced by a fixed fallback text,
                            // so the failure callback never receives an empty string.
                            presenter.getViewCallback().onLoginFailure(TextUtils.isEmpty(loginBean.getMessage()) ? "登录失败" : loginBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        presenter.getViewCallback().onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
