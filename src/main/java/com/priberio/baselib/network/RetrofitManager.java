/*
 * Singleton that builds and caches Retrofit service proxies for four gateway APIs sharing one
 * OkHttpClient, plus a download service on a separate bare client. The shared client stamps each
 * request with the static token, tenant id and language code, and re-issues a 307 response once to
 * its Location. It also shows a blocking dialog that leads to the login screen on 401, and a toast
 * on 500. Each getter builds its proxy lazily from the current base URL. The reset methods change
 * the token or a base URL and null the cached proxies and the static client, so the next getter
 * call rebuilds them.
 */
package com.priberio.baselib.network;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.managers.ActivityLifecycleManager;
import com.priberio.baselib.managers.InternationalManager;
import com.priberio.baselib.network.apis.DownloadApi;
import com.priberio.baselib.network.apis.EntUserApi;
import com.priberio.baselib.network.apis.EnterpriseApi;
import com.priberio.baselib.network.apis.ManagerApi;
import com.priberio.baselib.network.apis.UserApi;
import com.priberio.baselib.network.gsonconverterfactory.MyGsonConverterFactory;

import com.priberio.baselib.utils.ToastUtil;
import com.priberio.baselib.utils.log.okHttpLog.Level;
import com.priberio.baselib.utils.log.okHttpLog.LoggingInterceptor;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {
    //Token
    private static String mRequestToken = "";
    //网络请求根地址
    private String mManagerApiBaseUrl = "https://cloud.server.example/gateway-nginx/";
    /**
     * The user, enterprise and enterprise-user URLs start equal, and resetUserApiBaseUrl copies
     * one argument into all three, so they stay equal. The manager URL changes only through
     * resetManagerApiBaseUrl.
     */
    private String mUserApiBaseUrl = "https://cloud.server.example/gateway-nginx/";
    private String mEnterpriseApiBaseUrl = "https://cloud.server.example/gateway-nginx/";
    private String mEntUserApiBaseUrl = "https://cloud.server.example/gateway-nginx/";

    //接口
    private ManagerApi mManagerApi;
    /**
     * A null proxy field means the next getter call builds a fresh proxy from the current base URL
     * and the shared client. The reset methods null these fields to force that rebuild.
     */
    private UserApi mUserApi;
    private DownloadApi mDownloadApi;
    private EntUserApi mEntUserApi;
    private EnterpriseApi mEnterpriseApi;


    /**
     * Created once by getInstance; the constructor is private, so every caller gets this same
     * object.
     */
    private static RetrofitManager sInstance;
    /**
     * Static and shared by every gateway proxy; okHttpClient() builds it on demand and the reset
     * methods set it back to null.
     */
    private static OkHttpClient okHttpClient;

    private RetrofitManager() {

    }

    /**
     * Double-checked locking on the class object, so concurrent first calls create only one
     * instance.
     */
    public static RetrofitManager getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Returns the cached client or builds it under the class lock. Proxies already built keep the
     * client they were created with, even after a reset has cleared this field.
     */
    private static OkHttpClient okHttpClient() {
        if (null == okHttpClient) {
            synchronized (RetrofitManager.class) {
                if (null == okHttpClient) {
                    // 使用系统默认的证书校验
                    final X509TrustManager trustManager;
                    final SSLContext sslContext;
                    try {
                        // Passing a null KeyStore to init makes the factory use the platform's
                        // default trusted certificates. The first manager it returns is cast to
                        // X509TrustManager.
                        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        trustManagerFactory.init((KeyStore) null);
                        trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                        sslContext = SSLContext.getInstance("TLS");
                        // A null key-manager array means no client certificate is offered; only
                        // server certificates are checked, against the trust manager above.
                        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                    } catch (Exception e) {
                        // Any setup failure is rethrown unchecked, so the field stays null and the
                        // calling getter fails as well.
                        throw new RuntimeException(e);
                    }

                    // OkHttp's sslSocketFactory overload needs both this factory and the same
                    // trust manager, which are passed together when the client is built.
                    final SSLSocketFactory newSslSocketFactory = sslContext.getSocketFactory();

                    // 307重定向时按Location重新请求
                    Interceptor REWRITE_RESPONSE_INTERCEPTOR = new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            Response originalResponse = chain.proceed(chain.request());
                            String location = originalResponse.header("Location");
                            // Only a 307 that carries a Location header is followed, and only
                            // once. If the second response is also a 307, it is returned as is.
                            // The new request keeps the original method and body.
                            if (location != null && originalResponse.code() == 307) {
                                originalRequest = originalRequest.newBuilder()
                                        .url(location)
                                        .build();
                                // This proceed call runs the later interceptors again, so the
                                // redirected request also gets the auth and tenant headers and
                                // goes through logging.
                                originalResponse = chain.proceed(originalRequest);
                            }
                            return originalResponse;
                        }
                    };

                    Interceptor headerLink = new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            // Company info is read on every request. When it is null or has an
                            // empty tenant id, the tenantId header is sent as an empty string.
                            CompanyInfo currentCompanyInfo = BaseLibReference.getInstance().getCompanyInfo();
                            // header() replaces any value the caller already set for these names.
                            // Authorization carries the static token as is, or an empty string
                            // when no token is set.
                            Request newRequest = originalRequest.newBuilder()
                                    .header("Charset", "UTF-8")
                                    .header("Accept-Language", "zh-CN, zh;q=0.8, en-US;q=0.5, en;q=0.3")
                                    .header("Authorization", mRequestToken)
                                    //增加header头
                                    .header("tenantId", (currentCompanyInfo != null && !TextUtils.isEmpty(currentCompanyInfo.getTenantId())) ? currentCompanyInfo.getTenantId() : "")
                                    .header("langType",  InternationalManager.getInstance().getLanguageCode())
                                    .method(originalRequest.method(), originalRequest.body()).tag(originalRequest)
                                    .build();

                            return chain.proceed(newRequest);
                        }
                    };

                    //添加拦截器一 → 全局判断401，token过期的情况
                    Interceptor globalErrorInterceptor = new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Response response = chain.proceed(request);
                            // The default message is the token_expired string resource. It is
                            // replaced by the "message" field only when the body parses as JSON
                            // and contains that key.
                            if (response.code() == 401) {
                                String message = BaseLibReference.getInstance().getContext().getResources().getString(R.string.token_expired);
                                if (response.body() != null) {
                                    // peekBody with Long.MAX_VALUE copies the whole body, so the
                                    // response returned below can still be read by the caller.
                                    String body = response.peekBody(Long.MAX_VALUE).string();
                                    try {
                                        message = new JSONObject(body).getString("message");
                                    } catch (Exception e) {
                                        Log.d("RetrofitManager", "intercept: e == " + e.getMessage());
                                    }
                                }
                                // The 401 response is still returned, so the caller's error
                                // handling runs alongside the dialog.
                                showTokenExpiredWarning(message);
                            } else if (response.code() == 500) {
                                // A 500 only produces a toast. Every other status code passes
                                // through without any action.
                                ToastUtil.showShortToast(BaseLibReference.getInstance().getContext().getResources().getString(R.string.server_rebooting));
                            }
                            return response;
                        }
                    };

                    Interceptor interceptor = new LoggingInterceptor.Builder()//构建者模式
                            .setLogEnabled(false)
                            .setLevel(Level.BASIC)
                            .setPriority(4)
                            .setDefaultTag("network-retrofit")
                            .build();
                    // Interceptors run in the order they are added, with the first one outermost.
                    // globalErrorInterceptor therefore sees the final response after any 307
                    // follow-up. headerLink sits inside the redirect step, so it applies to both
                    // attempts.
                    okHttpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            //禁用缓存
                            .cache(null)
                            .addInterceptor(globalErrorInterceptor)
                            .addInterceptor(REWRITE_RESPONSE_INTERCEPTOR)
                            .addInterceptor(headerLink)//将拦截器添加进来
                            .addInterceptor(interceptor)
                            .sslSocketFactory(newSslSocketFactory, trustManager)
                            .retryOnConnectionFailure(true)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * 显示Token过期警告
     * @param message 消息
     */
    private static void showTokenExpiredWarning(String message) {
        // Nothing is shown when there is no top activity, or when it is finishing or destroyed;
        // the 401 is then only returned to the caller.
        Activity currentTopActivity = ActivityLifecycleManager.getInstance().getTopActivity();
        if (null != currentTopActivity && !currentTopActivity.isFinishing() && !currentTopActivity.isDestroyed()) {
            // Interceptors run on OkHttp's worker threads, so the dialog is built and shown on the
            // activity's UI thread.
            currentTopActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentTopActivity);
                    builder.setMessage(message);
                    // A non-cancelable dialog can only be closed with the confirm button.
                    builder.setCancelable(false);
                    builder.setPositiveButton(BaseLibReference.getInstance().getContext().getResources().getString(R.string.base_lib_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // All activities are finished first, and then the login activity,
                                // looked up by name, is started from the old top activity. If the
                                // class lookup fails, the trace is printed and both startActivity
                                // and dismiss are skipped.
                                ActivityLifecycleManager.getInstance().finishAllActivities();
                                currentTopActivity.startActivity(new Intent(currentTopActivity, Class.forName("com.priberio.baselib.ui.activities.LoginByTenantIdActivity")));
                                dialog.dismiss();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * 获取下载文件接口
     */
    public DownloadApi getDownloadApi() {
        // This client gets none of the shared interceptors or the TLS setup, so download requests
        // carry no auth or tenant headers and skip the 401/500 handling. Its base URL is fixed and
        // no reset method touches it.
        if (mDownloadApi == null) {
            synchronized (DownloadApi.class) {
                if (mDownloadApi == null) {
                    Retrofit.Builder builder = new Retrofit.Builder()
                            .baseUrl("http://file.server.example");
                    OkHttpClient mDownloadOkHttpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .build();
                    builder.client(mDownloadOkHttpClient);
                    // No converter or call-adapter factories are added, so DownloadApi methods can
                    // use only Retrofit's built-in types, such as Call<ResponseBody>.
                    mDownloadApi = builder.callbackExecutor(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())).build().create(DownloadApi.class);
                }
            }
        }
        return mDownloadApi;
    }

    /**
     * 获取企业个人服务
     */
    public EntUserApi getEntUserApi() {
        // This getter locks ManagerApi.class, like getEnterpriseApi, getManagerApi and
        // resetManagerApiBaseUrl. Calling okHttpClient() here rebuilds the shared client if a
        // reset cleared it.
        if (mEntUserApi == null) {
            synchronized (ManagerApi.class) {
                if (mEntUserApi == null) {
                    // Each build creates a new fixed thread pool sized to the processor count, for
                    // example four threads on a four-core device.
                    int processors = Runtime.getRuntime().availableProcessors();
                    // 创建Retrofit对象
                    mEntUserApi = (new Retrofit.Builder()).baseUrl(mEntUserApiBaseUrl)
                            //添加OkHttpClient
                            .client(okHttpClient())
                            //支持 String 类型
                            .addConverterFactory(ScalarsConverterFactory.create())
                            //添加Gson转化器
                            .addConverterFactory(MyGsonConverterFactory.create())
                            //添加RxJava2适配器
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .callbackExecutor(Executors.newFixedThreadPool(processors))
                            .build()
                            .create(EntUserApi.class);
                }
            }
        }
        return mEntUserApi;
    }

    /**
     * 获取企业服务
     */
    public EnterpriseApi getEnterpriseApi() {
        // Same construction as getEntUserApi, using the enterprise base URL and the EnterpriseApi
        // interface.
        if (mEnterpriseApi == null) {
            synchronized (ManagerApi.class) {
                if (mEnterpriseApi == null) {
                    int processors = Runtime.getRuntime().availableProcessors();
                    // 创建Retrofit对象
                    mEnterpriseApi = (new Retrofit.Builder()).baseUrl(mEnterpriseApiBaseUrl)
                            //添加OkHttpClient
                            .client(okHttpClient())
                            //支持 String 类型
                            .addConverterFactory(ScalarsConverterFactory.create())
                            //添加Gson转化器
                            .addConverterFactory(MyGsonConverterFactory.create())
                            //添加RxJava2适配器
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .callbackExecutor(Executors.newFixedThreadPool(processors))
                            .build()
                            .create(EnterpriseApi.class);
                }
            }
        }
        return mEnterpriseApi;
    }

    /**
     * 获取主服务
     */
    public ManagerApi getManagerApi() {
        // Scalars is registered before Gson, so String and primitive bodies go through scalars and
        // every other type goes through MyGsonConverterFactory.
        if (mManagerApi == null) {
            synchronized (ManagerApi.class) {
                if (mManagerApi == null) {
                    int processors = Runtime.getRuntime().availableProcessors();
                    // 创建Retrofit对象
                    mManagerApi = (new Retrofit.Builder()).baseUrl(mManagerApiBaseUrl)
                            //添加OkHttpClient
                            .client(okHttpClient())
                            //支持 String 类型
                            .addConverterFactory(ScalarsConverterFactory.create())
                            //添加Gson转化器
                            .addConverterFactory(MyGsonConverterFactory.create())
                            //添加RxJava2适配器
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .callbackExecutor(Executors.newFixedThreadPool(processors))
                            .build()
                            .create(ManagerApi.class);
                }
            }
        }
        return mManagerApi;
    }

    /**
     * 获取用户服务
     */
    public UserApi getUserApi() {
        // This getter locks UserApi.class instead of ManagerApi.class, so it does not block the
        // other gateway getters.
        if (mUserApi == null) {
            synchronized (UserApi.class) {
                if (mUserApi == null) {
                    int processors = Runtime.getRuntime().availableProcessors();
                    // 创建Retrofit对象
                    mUserApi = (new Retrofit.Builder()).baseUrl(mUserApiBaseUrl)
                            //添加OkHttpClient
                            .client(okHttpClient())
                            //支持 String 类型
                            .addConverterFactory(ScalarsConverterFactory.create())
                            //添加Gson转化器
                            .addConverterFactory(MyGsonConverterFactory.create())
                            //添加RxJava2适配器
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .callbackExecutor(Executors.newFixedThreadPool(processors))
                            .build()
                            .create(UserApi.class);
                }
            }
        }
        return mUserApi;
    }

    /**
     * 重置主服务IP地址
     */
    public void resetManagerApiBaseUrl(String managerApiBaseUrl) {
        // 与 getManagerApi 同一把锁：构建中的旧服务不会在重置后被赋回
        synchronized (ManagerApi.class) {
        // Passing the current URL changes nothing and keeps the cached proxy and client. Only a
        // different value clears them.
        if (!mManagerApiBaseUrl.equals(managerApiBaseUrl)) {
            mManagerApiBaseUrl = managerApiBaseUrl;
            mManagerApi = null;
            // Clearing the shared client means the next call to any gateway getter builds a new
            // client. User and enterprise proxies already built keep the old one.
            okHttpClient = null;
        }
        }
    }

    /**
     * 重置Token
     */
    public void resetToken(String token) {
        // Null and empty tokens are both stored as "". tokenAvailable then returns false, and the
        // Authorization header is sent empty.
        if (TextUtils.isEmpty(token)) {
            mRequestToken = "";
        } else {
            mRequestToken = token;
        }
        // All four gateway proxies and the shared client are dropped. The download proxy is kept,
        // since it never used the token.
        mManagerApi = null;
        mUserApi = null;
        mEntUserApi = null;
        mEnterpriseApi = null;
        okHttpClient = null;
    }

    /**
     * 重置用户服务IP地址
     */
    public void resetUserApiBaseUrl(String userApiBaseUrl) {
        // One URL updates the user, enterprise-user and enterprise services together; the manager
        // URL and proxy are left unchanged.
        if (!mUserApiBaseUrl.equals(userApiBaseUrl)) {
            mUserApiBaseUrl = userApiBaseUrl;
            mEntUserApiBaseUrl = userApiBaseUrl;
            mEnterpriseApiBaseUrl = userApiBaseUrl;
            mUserApi = null;
            mEntUserApi = null;
            mEnterpriseApi = null;
            okHttpClient = null;
        }
    }

    /**
     * True only after resetToken or setToken received a non-empty value.
     */
    public boolean tokenAvailable() {
        return !TextUtils.isEmpty(mRequestToken);
    }

    public String getManagerApiBaseUrl() {
        return mManagerApiBaseUrl;
    }

    public String getUserApiBaseUrl() {
        return mUserApiBaseUrl;
    }

    // 旧版调用名（cloud2.1 登录流程），与上面的方法相同

    public void setToken(String token) { resetToken(token); }

    /**
     * setBaseUrl and setGatewayUrl both reset only the manager URL, clearing the manager proxy and
     * the shared client.
     */
    public void setBaseUrl(String url) { resetManagerApiBaseUrl(url); }

    public void setGatewayUrl(String url) { resetManagerApiBaseUrl(url); }

    /**
     * getBaseUrl and getMServerUrl both return the manager URL.
     */
    public String getBaseUrl() { return getManagerApiBaseUrl(); }

    public String getMServerUrl() { return getManagerApiBaseUrl(); }

    /**
     * setServerUrl and setRouteUrl both go through resetUserApiBaseUrl, so they also move the
     * enterprise and enterprise-user URLs.
     */
    public void setServerUrl(String url) { resetUserApiBaseUrl(url); }

    public void setRouteUrl(String url) { resetUserApiBaseUrl(url); }

    /**
     * getServerUrl and getUServerUrl both return the user URL, which after any reset equals the
     * enterprise URLs as well.
     */
    public String getServerUrl() { return getUserApiBaseUrl(); }

    public String getUServerUrl() { return getUserApiBaseUrl(); }

    /**
     * getCompanyApi and getApiService return the same cached ManagerApi proxy as getManagerApi,
     * not a separate service.
     */
    public ManagerApi getCompanyApi() { return getManagerApi(); }

    public ManagerApi getApiService() { return getManagerApi(); }
}
