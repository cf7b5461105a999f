/*
 * Declares Retrofit endpoints on the SELVARIO-ENT-USER service: captcha configuration, mobile
 * login, current user info, web app list, profile and password changes, switch permission, company
 * listing and switching, account safety config and code config. Every method returns an RxJava
 * Observable. login, getUserDetailInfo, switchCompany and getVidCid wrap the BaseResponse in a
 * retrofit Response, so callers can also read the HTTP status and headers. The other methods
 * expose only the parsed body.
 */
package com.priberio.baselib.network.apis;

import com.priberio.baselib.enteties.AccountSafeConfigBean;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompaniesInfoResponseBean;
import com.priberio.baselib.enteties.GetVidCidResponseBean;
import com.priberio.baselib.enteties.LoginRequestBean;
import com.priberio.baselib.enteties.LoginResponseBean;
import com.priberio.baselib.enteties.UserDetailResponseBean;
import com.priberio.baselib.enteties.WebappModuleInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface EntUserApi {
    /**
     * Prefix joined to each relative path below. It has no leading slash, so Retrofit resolves it
     * under the base URL's path.
     */
    String PREFIX = "SELVARIO-ENT-USER";

    @GET(PREFIX + "/v1/token/captchaEnableConfig")
    Observable<BaseResponse<Boolean>> captchaEnableConfig(@HeaderMap Map<String, String> headers);

    /**
     * 登录
     * @param body
     * @return
     */
    @POST(PREFIX + "/v1/token/mobileLogin")
    Observable<Response<BaseResponse<LoginResponseBean>>> login(@HeaderMap Map<String, String> headers, @Body LoginRequestBean body);

    /**
     * 获取当前用户信息
     * @return
     */
    @GET(PREFIX + "/v1/user/currentUserInfo")
    Observable<Response<BaseResponse<UserDetailResponseBean>>> getUserDetailInfo();

    /**
     * 获取webapp列表
     * @return
     */
    @GET(PREFIX + "/v1/user/myApp")
    Observable<BaseResponse<List<WebappModuleInfo>>> getWebappList(@QueryMap Map<String, Object> body);

    /**
     * Takes a prebuilt RequestBody, so the caller picks the content type and serialization. The
     * payload comes back untyped as Object.
     */
    @PUT(PREFIX + "/v1/user/updateMyInfo")
    Observable<BaseResponse<Object>> updateUserInfo(@Body RequestBody body);

    /**
     * 修改密码
     * @param body
     * @return
     */
    @PUT(PREFIX + "/v1/user/changeMyPwd")
    Observable<BaseResponse<Object>> modifyLoginPassword(@Body RequestBody body);

    /**
     * Forced variant of the password change. It uses its own path but has the same prebuilt-body
     * contract as modifyLoginPassword.
     */
    @PUT(PREFIX + "/v1/user/forceChangeMyPwd")
    Observable<BaseResponse<Object>> forceModifyLoginPassword(@Body RequestBody body);


    /**
     * The answer is a string array; this interface does not interpret it.
     */
    @GET(PREFIX + "/v1/user/switchTerminalPermission")
    Observable<BaseResponse<String[]>> checkSwitchCompanyEnable();

    /**
     * Each entry in the options map becomes a query parameter, and the RequestBody is sent as the
     * POST body in the same request.
     */
    @POST(PREFIX + "/v1/organization/platformAndTerminalCustomerSelectPageBy")
    Observable<BaseResponse<CompaniesInfoResponseBean>> getCompanies(@QueryMap Map<String, Object> options, @Body RequestBody body);

    @GET(PREFIX + "/v1/userConfig/safe")
    Observable<BaseResponse<AccountSafeConfigBean>> requestAccountSafeConfig();

    /**
     * Options go only into the query string and no body is sent. The Response wrapper keeps the
     * reply's status and headers readable.
     */
    @POST(PREFIX + "/v1/user/switchMyPlatformCompany")
    Observable<Response<BaseResponse<Object>>> switchCompany(@QueryMap Map<String, Object> options);

    /**
     * This path uses the SELVARIO-ENT-CODE service, not PREFIX, so it must stay hard-coded.
     */
    @GET("SELVARIO-ENT-CODE" + "/v1/codeConfig/listAll")
    Observable<Response<BaseResponse<List<GetVidCidResponseBean>>>> getVidCid();

}
