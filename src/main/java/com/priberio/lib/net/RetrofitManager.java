/*
 * Builds and caches one Retrofit NetService per base URL, all sharing one lazily created
 * OkHttpClient with 15-second connect, read and write timeouts. Request bodies are serialized to
 * JSON by FastJsonConverterFactory, and calls are subscribed on the RxJava io scheduler.
 * createService and recycle are synchronized on the manager instance, so the service cache and the
 * client change under one lock. After recycle, the next createService builds a new client and new
 * services.
 */
package com.priberio.lib.net;

import com.priberio.lib.net.retrofit.converter.FastJsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 网络请求管理：按服务器地址创建请求服务（同一地址复用），请求体用 fastjson 转成 JSON，
 * 请求在 io 线程执行
 */
public class RetrofitManager {
    // 组件授权服务器地址，SDKManager.resetBaseUrl 可重新设置
    public static String BASE_URL = "http://scan.server.example/";

    /**
     * Each of the three timeouts is its own limit for that phase, not a total for the whole call.
     */
    private static final long TIMEOUT_SECONDS = 15;

    /**
     * Keyed by the exact baseUrl string; a cached service keeps using the client it was built
     * with.
     */
    private final Map<String, NetService> mServices = new HashMap<>();
    /**
     * Shared by every service this manager builds; null until the first createService and again
     * after recycle.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * @param baseUrl 服务器地址，须以 "/" 结尾
     */
    public synchronized NetService createService(String baseUrl) {
        NetService service = mServices.get(baseUrl);
        if (service == null) {
            // The client is only built when a new service is needed, so one dispatcher and
            // connection pool serve all base URLs.
            if (mOkHttpClient == null) {
                mOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .build();
            }
            // Retrofit.Builder.baseUrl throws IllegalArgumentException for a URL it can't parse or
            // whose path doesn't end in "/", and in that case nothing is cached.
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mOkHttpClient)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(NetService.class);
            mServices.put(baseUrl, service);
        }
        return service;
    }

    /**
     * 取消进行中的请求并释放已创建的服务，下次 createService 时重新创建
     */
    public synchronized void recycle() {
        // Clearing the map first makes later createService calls build fresh services instead of
        // returning ones tied to the old client.
        mServices.clear();
        if (mOkHttpClient != null) {
            // cancelAll stops the queued and running calls on this client; evictAll then closes
            // its idle pooled connections.
            mOkHttpClient.dispatcher().cancelAll();
            mOkHttpClient.connectionPool().evictAll();
            // Dropping the reference makes the next createService build a new client with the same
            // timeouts.
            mOkHttpClient = null;
        }
    }

    /**
     * Both methods resolve the path against the service's base URL and send the body serialized by
     * the fastjson converter. They return the raw Response, so the caller checks the HTTP status
     * and reads the body itself.
     */
    public interface NetService {
        /**
         * POST 请求，body 以 JSON 提交
         *
         * @param path 相对服务器地址的接口路径
         */
        @POST
        Observable<Response<ResponseBody>> postNet(@Url String path, @Body Object body);

        /**
         * POST 请求，显式声明 JSON 请求头
         *
         * @param path 相对服务器地址的接口路径
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST
        Observable<Response<ResponseBody>> postJsonNet(@Url String path, @Body Object body);
    }
}
