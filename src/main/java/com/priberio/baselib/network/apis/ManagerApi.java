/*
 * Declares Retrofit endpoints mainly on the SELVARIO-BIZ-MANAGER service: company lookup, app
 * version check, whitelist check, web app manual data and use counting, plus one upload routed to
 * the file service. Some pairs of methods map the same path under two names, so if a path moves
 * both must change together.
 */
package com.priberio.baselib.network.apis;

import com.google.gson.JsonObject;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CheckVersionResponseBean;
import com.priberio.baselib.enteties.CompanyEnterpriseResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ManagerApi {
    String PREFIX = "SELVARIO-BIZ-MANAGER";

    /**
     * Each entry in the options map is sent as a query parameter. queryCompanyEnterprise below
     * repeats this exact path.
     */
    @GET(PREFIX + "/company/selectByCondition?")
    Observable<BaseResponse<CompanyEnterpriseResponseBean>> checkEnterprise(@QueryMap Map<String, String> options);

    /** 旧版调用名，同 checkEnterprise */
    @GET(PREFIX + "/company/selectByCondition?")
    Observable<BaseResponse<CompanyEnterpriseResponseBean>> queryCompanyEnterprise(@QueryMap Map<String, String> options);

    /**
     * Version options go out as query parameters, and the result is parsed into
     * CheckVersionResponseBean.
     */
    @GET(PREFIX + "/appPackageInfo/checkVersionNew")
    Observable<BaseResponse<CheckVersionResponseBean>> checkVersion(@QueryMap Map<String, Object> options);

    /**
     * Uploads to the SELVARIO-BASE-FILE service rather than PREFIX, so the path is written out in
     * full.
     */
    @Multipart
    @POST("SELVARIO-BASE-FILE" + "/file/uploadFile")
    Observable<BaseResponse<JsonObject>> uploadFile(@Part MultipartBody.Part file);

    /**
     * The service name written out here equals PREFIX, so this hits the same path as checkDevice.
     */
    @POST("SELVARIO-BIZ-MANAGER" + "/white")
    Observable<BaseResponse<Object>> checkWhiteList(@Body RequestBody body);

    /** 旧版调用名，同 checkWhiteList */
    @POST(PREFIX + "/white")
    Observable<BaseResponse<Object>> checkDevice(@Body RequestBody body);

    /**
     * The id fills the WebAppId segment. The reply stays a raw Gson JsonObject, and the caller
     * reads fields from it.
     */
    @GET(PREFIX + "/appPackageInfo/byAppId/{WebAppId}/extInfo")
    Observable<BaseResponse<JsonObject>> requestWebappManual(@Path("WebAppId") String id);

    /**
     * Returns a raw BaseResponse with no type argument, so the payload type is never checked.
     */
    @POST(PREFIX + "/appPackageInfo/useCountByAppId/{ID}")
    Observable<BaseResponse> useCountByAppId(@Path("ID") String id);
}
