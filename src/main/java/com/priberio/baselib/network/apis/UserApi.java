/*
 * Declares Retrofit endpoints on the SELVARIO-BIZ-USER service: app login, current user details,
 * web app list and version, company paging and switching, password, profile and avatar updates,
 * getVidCid lookups and the latest system notice. Each method returns an RxJava Observable of
 * BaseResponse. The request shapes vary: a converted bean body for login, query maps for lookups,
 * a form-encoded field map for profile updates and a multipart part for the avatar.
 * getUserDetailInfo and getUserDetail map the same path. The notice call goes to a separate label
 * service.
 */
package com.priberio.baselib.network.apis;

import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.GetVidCidResponseBean;
import com.priberio.baselib.enteties.LoginRequestBean;
import com.priberio.baselib.enteties.LoginResponseBean;
import com.priberio.baselib.enteties.SubCompanyPageDataResponse;
import com.priberio.baselib.enteties.SystemNoticeBean;
import com.priberio.baselib.enteties.UserDetailResponseBean;
import com.priberio.baselib.enteties.WebAppVersionResponseBean;
import com.priberio.baselib.enteties.WebappModuleInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Several method names also appear in EntUserApi, but paths, verbs and return shapes differ. For
 * example, switchCompany is a PUT returning a raw BaseResponse here, while there it is a POST
 * wrapped in Response. A call cannot be moved between the two interfaces by name alone.
 */
public interface UserApi {
    /**
     * Prefix for every path in this interface except the system notice. It has no leading slash,
     * so it resolves under the base URL path.
     */
    String PREFIX = "SELVARIO-BIZ-USER";

    /**
     * 登录
     * @param body
     * @return
     */
    @POST(PREFIX + "/login/app?")
    Observable<BaseResponse<LoginResponseBean>> login(@HeaderMap Map<String, String> headers, @Body LoginRequestBean body);

    /**
     * 获取登陆用户的详细信息
     * @return
     */
    @GET(PREFIX + "/user/getCurrentUser?")
    Observable<BaseResponse<UserDetailResponseBean>> getUserDetailInfo();

    /** 旧版调用名，同 getUserDetailInfo */
    @GET(PREFIX + "/user/getCurrentUser?")
    Observable<BaseResponse<UserDetailResponseBean>> getUserDetail();

    /**
     * 获取webapp列表
     * @return
     */
    @GET(PREFIX + "/userApp")
    Observable<BaseResponse<List<WebappModuleInfo>>> getWebappList(@QueryMap Map<String, Object> options);

    /**
     * 根据webapp的标识appID获取webapp的最新的版本更新信息
     * @param options
     * @return
     */
    @GET(PREFIX + "/userApp/checkNewByAppIdAndOs")
    Observable<BaseResponse<WebAppVersionResponseBean>> getWebAppVersion(@QueryMap Map<String, Object> options);

    /**
     * 获取当前登陆用户可以切换到的企业信息的分页数据
     * @param options
     * @return
     */
    @GET(PREFIX + "/organization/companys")
    Observable<BaseResponse<SubCompanyPageDataResponse>> getCompanies(@QueryMap Map<String, Object> options);

    /**
     * 切换到指定的企业
     * @param options
     * @return
     */
    @PUT(PREFIX + "/organization/changeCompanys")
    Observable<BaseResponse> switchCompany(@QueryMap Map<String, Object> options);

    /**
     * 修改密码
     * @param body
     * @return
     */
    @PUT(PREFIX + "/user/updatePassword")
    Observable<BaseResponse> updateLoginPassword(@Body RequestBody body);

    /**
     * 修改用户信息
     * @param body
     * @return
     */
    @FormUrlEncoded
    @PUT(PREFIX + "/user/updateInfo")
    Observable<BaseResponse> updateInfo(@FieldMap Map<String, Object> body);

    /**
     * 更新头像
     * @param file
     * @return
     */
    @Multipart
    @POST(PREFIX + "/user/updatePicture")
    Observable<BaseResponse<UserDetailResponseBean>> updatePicture(@Part MultipartBody.Part file);

    /**
     * Same name as the EntUserApi method, but it reads this service's menu path. The string array
     * payload is left to the caller.
     */
    @GET(PREFIX + "/menu/dataMenu")
    Observable<BaseResponse<String[]>> checkSwitchCompanyEnable();

    /**
     * Returns a single GetVidCidResponseBean, while getVidCidList returns a list from the
     * neighboring path.
     */
    @GET(PREFIX + "/vidCid/getVidCid")
    Observable<BaseResponse<GetVidCidResponseBean>> getVidCid();

    /**
     * List form of getVidCid. An empty list is a valid payload, so callers cannot assume the list
     * has an element.
     */
    @GET(PREFIX + "/vidCid/getVidCidList")
    Observable<BaseResponse<List<GetVidCidResponseBean>>> getVidCidList();

    /**
     * Served by SELVARIO-BIZ-LABEL, not PREFIX, so the service name is written out in full.
     */
    @GET("SELVARIO-BIZ-LABEL" + "/announcement/latest")
    Observable<BaseResponse<SystemNoticeBean>> requestSystemNotice();
}
