/*
 * Declares Retrofit endpoints on the SELVARIO-ENTERPRISE service: the notification center list,
 * the message type dictionary, message details, file upload, marking all messages read, and web
 * app parameter and version lookup. Every call returns an RxJava Observable of BaseResponse. The
 * two detail calls differ only in which identifier fills the path: a record id for one, a message
 * id for the other. Retrofit URL-encodes the @Path values it substitutes.
 */
package com.priberio.baselib.network.apis;

import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.NotificationCenterResponse;
import com.priberio.baselib.enteties.NotificationDetailBean;
import com.priberio.baselib.enteties.NotificationLabel;
import com.priberio.baselib.enteties.UploadFileResponseBean;
import com.priberio.baselib.enteties.WebAppVersionResponseBean;
import com.priberio.baselib.enteties.WebappParamBean;

import io.reactivex.Observable;

import java.util.List;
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

public interface EnterpriseApi {
    /**
     * Prefix shared by every path in this interface. It has no leading slash, so it resolves
     * relative to the Retrofit base URL.
     */
    String PREFIX = "SELVARIO-ENTERPRISE";

    /**
     * Query options and a prebuilt body travel together in one POST. The records come back inside
     * NotificationCenterResponse.
     */
    @POST(PREFIX + "/v1/messageUserRecord/mySelectPageBy")
    Observable<BaseResponse<NotificationCenterResponse>> requestNotificationCenter(@QueryMap Map<String, Object> options, @Body RequestBody body);

    /**
     * 根据消息通知类型查询字典数据
     * @return
     */
    @GET(PREFIX + "/v1/dict/byType/MSG_TYPE")
    Observable<BaseResponse<List<NotificationLabel>>> requestNotificationLabelDict();

    /**
     * 获取消息详情
     * @param id
     * @return
     */
    @GET(PREFIX + "/v1/messageUserRecord/{id}/detail")
    Observable<BaseResponse<NotificationDetailBean>> getMessageDetail(@Path("id") String id);

    /**
     * 根据消息ID获取消息详情
     * @param messageId
     * @return
     */
    @GET(PREFIX + "/v1/messageUserRecord/{messageId}/detailByMessageId")
    Observable<BaseResponse<NotificationDetailBean>> getMessageDetailByMessageId(@Path("messageId") String messageId);

    /**
     * 上传文件
     * @param file
     * @return
     */
    @Multipart
    @POST(PREFIX + "/v1/file/upload")
    Observable<BaseResponse<UploadFileResponseBean>> updateFile(@Part MultipartBody.Part file);

    /**
     * 将全部消息状态更新为已读
     * @return
     */
    @POST(PREFIX + "/v1/messageUserRecord/action/allRead")
    Observable<BaseResponse<Void>> requestAllMessageReadStatus();

    /**
     * Posts a prebuilt body, so the caller builds the lookup keys that the path names.
     * getWebAppVersion below, by contrast, passes its options as query parameters.
     */
    @POST(PREFIX + "/v1/appVersionInfo/selectByAppIdAndVersion")
    Observable<BaseResponse<WebappParamBean>> requestWebappParam(@Body RequestBody body);

    /**
     * 根据webapp的标识appID获取 最新的版本更新信息
     * @param options
     * @return
     */
    @GET(PREFIX + "/v1/appVersionInfo/latest")
    Observable<BaseResponse<WebAppVersionResponseBean>> getWebAppVersion(@QueryMap Map<String, Object> options);
}
