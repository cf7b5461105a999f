package com.selvario.qcct.android.oldproject.net;

import com.selvario.qcct.android.oldproject.bean.DownLoadBean;
import com.selvario.qcct.android.oldproject.bean.LoginBean;
import com.selvario.qcct.android.oldproject.bean.PremissionBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 旧版网关的接口
 */
public interface ApiService {

    /**
     * 登录, body: {userName, password}
     */
    @POST("app/login")
    Observable<LoginBean> login(@Body RequestBody body);

    /**
     * 用户有权限的应用列表
     */
    @GET("app/getUserPermission")
    Observable<PremissionBean> getUserPermission(@HeaderMap Map<String, String> headers);

    /**
     * 检测版本, body: {osType, appPkgName, appVersionCode, model}
     */
    @POST("app/checkVersion")
    Observable<DownLoadBean> checkVersion(@HeaderMap Map<String, String> headers, @Body RequestBody body);
}
