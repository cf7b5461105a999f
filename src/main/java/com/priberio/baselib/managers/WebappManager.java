/*
 * Loads web apps for display: each load reports a use count, opens a copy cached on disk at once
 * if its path is stored, and asks the server for the current version, downloading and unzipping
 * the package when needed. Progress reaches one status listener, held through a soft reference, by
 * way of the notify helpers, so a collected or cleared listener simply receives nothing more. All
 * network work is tracked in one CompositeDisposable, which release and cancelLoading dispose and
 * loadWebApp or resume recreate. It also keeps per-app parameter strings for the web page and a
 * shared ResourceManager that answers web requests from bundled assets.
 */
package com.priberio.baselib.managers;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.dc.bridgewebviewlibray.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.Constants;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.LoginAccountRecord;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.enteties.WebAppVersionResponseBean;
import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.enteties.WebappParamBean;
import com.priberio.baselib.enteties.WebappResourceBean;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.utils.FileUtils;
import com.priberio.baselib.utils.OptUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class WebappManager {

    private static WebappManager instance;
    /**
     * Holds every in-flight request; once disposed, anything added to it is disposed at once,
     * which is why loadWebApp and resume replace it.
     */
    private CompositeDisposable disposables;
    /**
     * The manager is a singleton, so the screen's listener is held softly; every notify helper
     * checks both the reference and its referent for null before calling.
     */
    private SoftReference<WebAppStatusListener> statusListenerRef;

    private WebappManager() {
        disposables = new CompositeDisposable();
    }

    /**
     * Static, and created only inside getInstance while its lock is held, right after the instance
     * itself.
     */
    private static ResourceManager resourceManager;

    /**
     * Maps appId to the raw params string from the server; the maps use raw types, so values are
     * cast to String when read.
     */
    private HashMap paramsMap = new HashMap();
    private HashMap customParamsMap = new HashMap();

    /**
     * Double-checked lazy creation; the first call also builds ResourceManager, which reads
     * resource-list.json from assets on the calling thread.
     */
    public static WebappManager getInstance() {
        if (instance == null) {
            synchronized (WebappManager.class) {
                if (instance == null) {
                    instance = new WebappManager();
                    resourceManager = new ResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by each loadWebApp; cancelLoading uses it to cancel that app's download, since downloads
     * are keyed by appId.
     */
    private String currentAppId;

    /**
     * A cached path whose file still exists is shown at once through onLocalReady, and
     * checkVersion then runs with hasLocalCache true to look for a newer version in the
     * background. With no stored path, or a path whose file is gone, onLoadStart fires and
     * checkVersion runs with hasLocalCache false so the package is downloaded.
     */
    public void loadWebApp(WebappInfo appInfo, WebAppStatusListener listener) {
        String id = appInfo.getId();
        String appId = appInfo.getAppId();
        currentAppId = appId;
        if (statusListenerRef != null) {
            statusListenerRef.clear();
            statusListenerRef = null;
        }
        statusListenerRef = new SoftReference<>(listener);
        // Rebuilds the composite after release or cancelLoading; adding to a disposed one would
        // dispose the new request straight away.
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        // Usage count runs on the io scheduler and its result is not used.
        disposables.add(
                RetrofitManager.getInstance().getManagerApi().useCountByAppId(id)
                        .subscribeOn(Schedulers.io())
                        .subscribe()
        );

        // The stored path points at the cached version's index.html; checkVersion walks two
        // parents up from it to read the version folder name.
        String cachedPath = getCachedPath(appId);
        if (!TextUtils.isEmpty(cachedPath)) {
            File file = new File(cachedPath);
            if (file.exists()) {
                listener.onLocalReady(appInfo, cachedPath);
                checkVersion(appInfo, true);
                return;
            }
        }
        listener.onLoadStart(appId);
        checkVersion(appInfo, false);
    }


    /** 同 loadWebApp（工作台的调用名） */
    public void openWebapp(WebappInfo appInfo, WebAppStatusListener listener) {
        loadWebApp(appInfo, listener);
    }

    /**
     * Counterpart of release: makes the manager take work again (e.g. the web page's parameter
     * requests) after the workstation released it.
     */
    public void resume() {
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
    }

    /**
     * Unlike cancelLoading, this keeps the statusListenerRef object and leaves any DownloadManager
     * download running; only the referent is cleared, so later notifications are dropped.
     */
    public void release() {
        if (statusListenerRef != null) {
            statusListenerRef.clear();
        }
        // clear disposes every tracked request, and dispose then marks the composite so later adds
        // are disposed until loadWebApp or resume replaces it.
        disposables.clear();
        disposables.dispose();
    }

    /**
     * Like release, but also drops the listener reference and cancels the current download; safe
     * to call before any load or more than once.
     */
    public void cancelLoading() {
        if (statusListenerRef != null) {
            statusListenerRef.clear();
        }
        statusListenerRef = null;
        disposables.clear();
        disposables.dispose();
        if (!TextUtils.isEmpty(currentAppId)) {
            DownloadManager.getInstance().cancelDownload(currentAppId);
        }
    }

    /**
     * Deletes the app's external files folder first, then the logged-in user's package tree under
     * webappPath/tenantId/userId; without a user that has both ids, only the first step runs.
     */
    public void clearUserCache() {
        File externalFolder = BaseLibReference.getInstance().getContext().getExternalFilesDir("com.example.appfiles");
        if (externalFolder != null  && externalFolder.exists()) {
            FileUtils.deleteDirectory(externalFolder.getAbsolutePath());
        }
        User user = BaseLibReference.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.getTenantId()) || TextUtils.isEmpty(user.getUserId())) {
            return;
        }
        FileUtils.deleteDirectory(Constants.webappPath + File.separator + user.getTenantId() + File.separator + user.getUserId());
    }

    /**
     * Same steps as clearUserCache, but the package tree removed is the one for the given record's
     * tenant and user rather than the logged-in user's.
     */
    public void clearAccountCache(LoginAccountRecord account) {
        File externalFolder = BaseLibReference.getInstance().getContext().getExternalFilesDir("com.example.appfiles");
        if (externalFolder != null  && externalFolder.exists()) {
            FileUtils.deleteDirectory(externalFolder.getAbsolutePath());
        }
        if (account == null || TextUtils.isEmpty(account.getTenantId()) || TextUtils.isEmpty(account.getUserId())) {
            return;
        }
        FileUtils.deleteDirectory(Constants.webappPath + File.separator + account.getTenantId() + File.separator + account.getUserId());
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** 同 getResourceManager（旧页面的调用名） */
    public ResourceManager getResourceLoader() {
        return resourceManager;
    }

    /**
     * Both fields default to empty strings for an unknown appId or a null stored value, e.g. an
     * unknown id yields {"params":"","customParams":""}. The "{}" fallback is returned only if
     * building the JSON throws.
     */
    public String getParamsJson(String appId) {
        String params = "";
        String customParams = "";
        if (paramsMap.containsKey(appId)) {
            params = OptUtil.nullToEmpty((String) paramsMap.get(appId));
        }
        if (customParamsMap.containsKey(appId)) {
            customParams = OptUtil.nullToEmpty((String) customParamsMap.get(appId));
        }
        String json = "{}";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("params", params);
            jsonObject.put("customParams", customParams);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Stored values for appId are blanked first, so a failed request leaves empty strings rather
     * than stale ones, and a success fills both maps before the callback receives
     * getParamsJson(appId). The request joins disposables, so while the manager is released it is
     * disposed on add and the callback never fires.
     */
    public void fetchWebappParams(String appId, String appVersion, CallBackFunction callback) {
        if (paramsMap.containsKey(appId)) {
            paramsMap.put(appId, "");
        }
        if (customParamsMap.containsKey(appId)) {
            customParamsMap.put(appId, "");
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", appId);
            jsonObject.put("appVersion", appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        disposables.add(
                RetrofitManager.getInstance().getEnterpriseApi().requestWebappParam(
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<WebappParamBean>>() {
                            @Override
                            public void onNextValue(BaseResponse<WebappParamBean> response) {
                                // An unsuccessful or empty response keeps the blanked values, yet
                                // the callback still fires with them.
                                if (response.isSuccess() && response.getData() != null) {
                                    WebappParamBean paramBean = response.getData();
                                    String params = paramBean.getParams();
                                    String customParams = paramBean.getCustomParams();
                                    paramsMap.put(appId, params);
                                    customParamsMap.put(appId, customParams);
                                }
                                if (callback != null) {
                                    String json = getParamsJson(appId);
                                    callback.onCallBack(json);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                                if (callback != null) {
                                    // Errors answer with the JSON for the empty key, which has
                                    // empty fields unless an entry for "" was ever stored.
                                    String json = getParamsJson("");
                                    callback.onCallBack(json);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    public interface WebAppStatusListener {
        void onLoadStart(String appId);

        void onLocalReady(WebappInfo app, String path);

        void onWebAppOpened(WebappInfo app, String path);

        void onUpdateStart(String appId);

        void onWebAppUpdated(WebappInfo app, String caheDir);

        void onLoadError(String appId, String msg);

        void onDownloadPrepare(String appId);

        void onDownloadSuccess(String appId);

        void onDownloadError(String appId, String msg);

        void onUnzipStart(String appId);

        void onMessage(String appId, String msg);
    }

    /**
     * The log line carries neither appId nor message; only the listener receives them.
     */
    private void notifyLoadError(String appId, String msg) {
        Log.d("WebappManager", "WebappManager onError: ");
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onLoadError(appId, msg);
        }
    }

    private void notifyMessage(String appId, String msg) {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onMessage(appId, msg);
        }
    }

    private void notifyDownloadSuccess(String appId) {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onDownloadSuccess(appId);
        }
    }

    private void notifyDownloadError(String appId, String msg) {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onDownloadError(appId, msg);
        }
    }

    private void notifyUnzipStart(String appId) {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onUnzipStart(appId);
        }
    }

    /**
     * A finished unzip is reported through onDownloadPrepare, since the listener has no separate
     * unzip-success callback.
     */
    private void notifyUnzipSuccess(String appId) {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onDownloadPrepare(appId);
        }
    }

    private void notifyWebAppUpdated(WebappInfo app, String path) {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onWebAppUpdated(app, path);
        }
    }

    private void notifyWebAppOpened(WebappInfo app, String path) {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onWebAppOpened(app, path);
        }
    }

    private void notifyUpdateStart(String appId) {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onUpdateStart(appId);
        }
    }

    /**
     * Returns silently when there is no company info, so a fresh load then sees only onLoadStart.
     * The version request is chosen by platform version, limited to 20 seconds, and observed on
     * the main thread.
     */
    private void checkVersion(WebappInfo appInfo, boolean hasLocalCache) {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null) {
            return;
        }
        String appId = appInfo.getAppId();
        HashMap requestParamMap = new HashMap();
        requestParamMap.put("appId", appId);
        requestParamMap.put("osType", 0);
        disposables.add(
                Observable.just(companyInfo.getPlatformVersion())
                        .concatMap(new Function<String, ObservableSource<BaseResponse<WebAppVersionResponseBean>>>() {
                            @Override
                            public ObservableSource<BaseResponse<WebAppVersionResponseBean>> apply(String platformVersion) throws Exception {
                                // Platform version "3.0" queries the enterprise API; any other
                                // value queries the user API with the same parameters.
                                if (platformVersion.equals("3.0")) {
                                    return RetrofitManager.getInstance().getEnterpriseApi().getWebAppVersion(requestParamMap)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());
                                } else {
                                    return RetrofitManager.getInstance().getUserApi().getWebAppVersion(requestParamMap)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());
                                }
                            }
                        })
                        .timeout(20, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<WebAppVersionResponseBean>>() {
                            @Override
                            public void onNextValue(BaseResponse<WebAppVersionResponseBean> versionResponseBean) {
                                // A refused check is reported only when nothing is cached; with a
                                // cache, the local copy stays open and no error is shown.
                                if (!versionResponseBean.isSuccess()) {
                                    if (!hasLocalCache) {
                                        String msg = versionResponseBean.getMessage();
                                        notifyDownloadError(appId, msg);
                                    }
                                    dispose();
                                    return;
                                } else {
                                    WebAppVersionResponseBean webAppVersionResponseBean = versionResponseBean.getData();
                                    String serverVersion = webAppVersionResponseBean.getAppVersion();
                                    String downloadUrl = webAppVersionResponseBean.getDlUrl();
                                    // 从下载地址中获取文件名称
                                    int fileNameStartIndex = downloadUrl.lastIndexOf("/");
                                    int fileNameEndIndex = downloadUrl.lastIndexOf(".zip");
                                    String fileName = downloadUrl.substring(fileNameStartIndex + 1, fileNameEndIndex);
                                    User user = BaseLibReference.getInstance().getUser();
                                    if (user == null || TextUtils.isEmpty(user.getTenantId()) || TextUtils.isEmpty(user.getUserId())) {
                                        notifyDownloadError(appId, BaseLibReference.getInstance().getContext().getResources().getString(R.string.user_info_exception));
                                        dispose();
                                        return;
                                    }
                                    // The layout is
                                    // webappPath/tenant/user/appId/serverVersion/fileName/fileName.zip,
                                    // unzipped in place so that index.html sits in the fileName
                                    // folder.
                                    String appVersionPath = Constants.webappPath + File.separator + user.getTenantId() + File.separator + user.getUserId() + File.separator + appId + File.separator + serverVersion;
                                    String indexParentFolderPath = appVersionPath + File.separator + fileName;
                                    String savedFilePath = indexParentFolderPath + File.separator + fileName + ".zip";
                                    if (hasLocalCache) {
                                        String cachePath = getCachedPath(appId);
                                        // The cached path is .../version/fileName/index.html, so
                                        // two parents up is the version folder; if its name equals
                                        // serverVersion, the cache is current and nothing further
                                        // happens.
                                        File cacheParentFile = new File(cachePath).getParentFile().getParentFile();
                                        if (!cacheParentFile.getName().equals(serverVersion)) {
                                            // A newer version that is already unpacked opens
                                            // directly; otherwise it is downloaded with
                                            // hasLocalCache true, which ends in onWebAppOpened
                                            // instead of onWebAppUpdated.
                                            appInfo.setAppVersion(serverVersion);
                                            String indexFilePath = indexParentFolderPath + File.separator + "index.html";
                                            File indexFile = new File(indexFilePath);
                                            if (indexFile.exists()) {
                                                notifyWebAppOpened(appInfo, indexFilePath);
                                            } else {
                                                downloadAndUnzip(appInfo, true, downloadUrl, indexParentFolderPath, savedFilePath);
                                            }
                                        }
                                    } else {
                                        notifyUpdateStart(appId);
                                        // The version folder is wiped before downloading so
                                        // leftovers from an earlier partial unpack cannot pass the
                                        // index.html check after unzip.
                                        FileUtils.deleteDirectory(appVersionPath);
                                        downloadAndUnzip(appInfo, false, downloadUrl, indexParentFolderPath, savedFilePath);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                // A 401 is recognised only by its exact message text and returns
                                // with no listener call.
                                if (t instanceof HttpException) {
                                    if (t.getMessage() != null && t.getMessage().equals("HTTP 401 Unauthorized")) {
                                        return;
                                    }
                                }
                                String errorMsg = BaseLibReference.getInstance().getContext().getResources().getString(R.string.check_web_app_version_failed);
                                if (t != null) {
                                    t.printStackTrace();
                                    if (t instanceof TimeoutException) {
                                        errorMsg = BaseLibReference.getInstance().getContext().getResources().getString(R.string.network_timeout);
                                    }
                                }
                                // With a cache, failures stay silent because the local copy was
                                // already handed to onLocalReady.
                                if (!hasLocalCache) {
                                    notifyLoadError(appId, errorMsg);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Download success leads to unzipping into parentPath. On failure the whole version folder,
     * parentPath's parent, is removed before onDownloadError is sent. The download is keyed by
     * appId, which is what cancelLoading uses to cancel it.
     */
    private void downloadAndUnzip(WebappInfo appInfo, boolean hasLocalCache, String downloadUrl, String parentPath, String savedPath) {
        final String appId = appInfo.getAppId();
        DownloadManager.getInstance().download(savedPath, downloadUrl, new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadSuccess(String filePath) {
                // Listener events arrive in order: onDownloadSuccess, onUnzipStart, then
                // onDownloadPrepare and either onWebAppOpened or onWebAppUpdated once the unzip
                // ends.
                notifyDownloadSuccess(appId);
                notifyUnzipStart(appId);
                unzipAndOpen(appInfo, hasLocalCache, filePath, parentPath);
            }

            @Override
            public void onDownloadFailed(String msg) {
                File parentFile = new File(parentPath);
                if (parentFile.exists()) {
                    FileUtils.deleteDirectory(parentFile.getParentFile().getAbsolutePath());
                }
                notifyDownloadError(appId, msg);
            }
        }, appId);
    }

    /**
     * After unzipping, index.html must sit directly in destPath; if it is absent, the success path
     * falls into onFailure. hasLocalCache chooses between onWebAppOpened and onWebAppUpdated.
     */
    private void unzipAndOpen(WebappInfo appInfo, boolean hasLocalCache, String zipPath, String destPath) {
        String appId = appInfo.getAppId();
        UnzipManager.getInstance().unzip(zipPath, destPath, new UnzipManager.UnzipListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String zipPath, String destPath) {
                notifyUnzipSuccess(appId);
                String indexFilePath = destPath + File.separator + "index.html";
                File indexFile = new File(indexFilePath);
                if (indexFile.exists()) {
                    if (hasLocalCache) {
                        notifyWebAppOpened(appInfo, indexFile.getAbsolutePath());
                    } else {
                        notifyWebAppUpdated(appInfo, indexFile.getAbsolutePath());
                    }
                } else {
                    onFailure(zipPath, destPath);
                }
            }

            @Override
            public void onFailure(String failedZipPath, String failedDestPath) {
                // Only a retry message is sent here, not onLoadError. Deleting the version folder
                // above destPath means the next check finds no index.html and downloads again.
                notifyMessage(appId, BaseLibReference.getInstance().getContext().getResources().getString(R.string.unzip_fail_please_retry));
                File destFile = new File(destPath);
                if (destFile.exists()) {
                    FileUtils.deleteDirectory(destFile.getParentFile().getAbsolutePath());
                }
            }
        }, WebappManager.class);
    }

    /**
     * Reads the stored index.html path for appId from the WEB_APP preferences; loadWebApp treats
     * an empty value as having no cache.
     */
    private String getCachedPath(String appId) {
        return SharedPreferencesManager.getInstance().getString(SharedPreferencesManager.TYPE.WEB_APP, appId);
    }


    /**
     * Maps fixed request URLs to files bundled under assets/webapp-resource, listed in
     * resource-list.json as url and assetsPath pairs. If the list is missing or unreadable,
     * resourceList stays null and every lookup returns null.
     */
    public static class ResourceManager {
        private final String baseDir = "webapp-resource";
        private List<WebappResourceBean> resourceList;
        ResourceManager() {
            try {
                AssetManager assetManager = BaseLibReference.getInstance().getContext().getAssets();
                if (assetManager != null) {
                    InputStream listFileInputStream = assetManager.open(baseDir + File.separator + "resource-list.json");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int i = -1;
                    // Copies the list one byte at a time; baos.toString then decodes the bytes
                    // with the platform default charset.
                    while ((i = listFileInputStream.read()) != -1) {
                        baos.write(i);
                    }
                    String content = baos.toString();
                    resourceList = new Gson().fromJson(content, new TypeToken<List<WebappResourceBean>>(){}.getType());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * URLs are matched by exact string comparison. A matching .js or .css entry returns a
         * response at once, while a match with any other extension keeps scanning. No match, an
         * empty URL or an IOException while opening the asset all give null.
         */
        public WebResourceResponse resolveResource(String requestUrl){
            if (resourceList != null && resourceList.size() > 0 && !TextUtils.isEmpty(requestUrl)) {
                try {
                    for (WebappResourceBean webappResourceBean : resourceList) {
                        String url = webappResourceBean.getUrl();
                        if (url.equals(requestUrl)) {
                            String assetsPath = webappResourceBean.getAssetsPath();
                            if (assetsPath.endsWith(".js")) {
                                return new WebResourceResponse("application/x-javascript", "utf-8", BaseLibReference.getInstance().getContext().getAssets().open(baseDir + File.separator + assetsPath));
                            } else if (assetsPath.endsWith(".css")) {
                                return new WebResourceResponse("text/css", "utf-8", BaseLibReference.getInstance().getContext().getAssets().open(baseDir + File.separator + assetsPath));
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /** 同 resolveResource */
        public WebResourceResponse getResponse(String requestUrl) {
            return resolveResource(requestUrl);
        }

        /** 同 resolveResource */
        public WebResourceResponse loadResource(String requestUrl) {
            return resolveResource(requestUrl);
        }
    }
}
