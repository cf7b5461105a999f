/*
 * Polls a version-check endpoint and tells registered listeners whether the server's app version
 * is newer than the installed one. The first getInstance call creates the shared
 * CompositeDisposable and starts polling at once. Each scheduleCheck chain sends checkVersion on a
 * 10 second interval, and concatMap makes each request wait for the previous one. A success or a
 * "no update" answer disposes that chain, so checking stops, while other failures start a new
 * chain after 10 seconds. Listeners are held as SoftReferences in a static map keyed by string,
 * and results stay in static fields read through getters and alias methods.
 */
package com.priberio.baselib.managers;

import com.dc.utilslibrary.system.SystemUtil;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CheckVersionResponseBean;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.utils.SystemsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class VersionUpgradeManager {

    private static VersionUpgradeManager instance = null;

    /**
     * Created only inside getInstance, so scheduleCheck relies on getInstance having run first.
     */
    private static CompositeDisposable disposables;

    private static HashMap listeners = new HashMap();

    /**
     * Set only from a successful response and null until the first one arrives.
     */
    private static CheckVersionResponseBean latestVersion = null;

    private static boolean updateAvailable = false;

    /**
     * Only stored and returned here; the dialog aliases below read and write it.
     */
    private boolean autoCheck = true;

    /**
     * Set by callers before a recheck and cleared when a success or "no update" answer arrives.
     */
    private boolean manualCheck = false;

    /**
     * 获取单例对象
     */
    public static VersionUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (VersionUpgradeManager.class) {
                if (instance == null) {
                    instance = new VersionUpgradeManager();

                    // 初始化 compositeDisposable
                    disposables = new CompositeDisposable();

                    //启动 版本检测 循环
                    scheduleCheck(0);
                }
            }
        }
        return instance;
    }

    /**
     * An object made with new shares the static state but starts no polling, and onNext reads
     * manualCheck only from the singleton.
     */
    public VersionUpgradeManager() {
    }

    private static void scheduleCheck(long start) {

        final Map parameterMap = new HashMap<>();
        parameterMap.put("appId", BaseLibReference.getInstance().getContext().getPackageName());
        //如果是QCC项目的话传递2，否则传递1
        parameterMap.put("osType", SystemsUtil.isQccPdaApp() ? 2 : 1);

        // The first tick comes after start seconds, so 0 checks at once and 10 retries ten seconds
        // later.
        disposables.add(Observable.interval(start, 10, TimeUnit.SECONDS)
                .concatMap(new Function<Long, ObservableSource<BaseResponse<CheckVersionResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponse<CheckVersionResponseBean>> apply(@NonNull Long aLong) throws Exception {
                        return RetrofitManager.getInstance().getManagerApi()
                                .checkVersion(parameterMap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponse<CheckVersionResponseBean>>() {

                    @Override
                    public void onNext(@NonNull BaseResponse<CheckVersionResponseBean> response) {
                        boolean isNetSuccess = response.isSuccess();

                        boolean isWarn = false;
                        if (!isNetSuccess) {
                            // A failed response counts as "no update" only for one specific result
                            // code or one message text; any other failure leads to a retry.
                            isWarn = "110-10-0106".equals(response.getResultCode()) || "没有可用更新".equals(response.getMessage());
                        }

                        if (isNetSuccess) {
                            String localVersion = SystemsUtil.getAppVersionName();
                            latestVersion = response.getData();
                            String serverVersion = latestVersion.getAppVersion();

                            // compareVersion giving 0 or 1 (local equal or newer) means no update
                            // and -1 means an update; any other value leaves updateAvailable as it
                            // was.
                            if (SystemUtil.compareVersion(localVersion, serverVersion) == 0
                                    || 1 == SystemUtil.compareVersion(localVersion, serverVersion)) {
                                updateAvailable = false;

                            } else if (-1 == SystemUtil.compareVersion(localVersion, serverVersion)) {
                                updateAvailable = true;

                            }

                            // On success every live listener is notified whether or not the check
                            // was manual.
                            instance.manualCheck = false;
                            //通知各监听者
                            if (listeners.size() > 0) {
                                for (Map.Entry entry : (Set<Map.Entry>) listeners.entrySet()) {
                                    SoftReference value = (SoftReference) entry.getValue();
                                    // Listeners whose SoftReference was cleared are skipped, but
                                    // their entries stay in the map.
                                    if (value != null && value.get() != null) {
                                        ((VersionUpgradeListener) value.get()).onVersionChecked(updateAvailable, latestVersion);
                                    }
                                }
                            }
                            // Ends this chain after the answer, so no further checks run until
                            // addListenerAndRecheck starts a new one.
                            dispose();

                        } else if (isWarn) {
                            // 手动检查时，"没有可用更新"也要告知监听者
                            if (instance.manualCheck) {
                                instance.manualCheck = false;
                                updateAvailable = false;
                                // Reports false together with the previously stored latestVersion,
                                // which may still be null.
                                for (Object value : listeners.values()) {
                                    VersionUpgradeListener listener = (VersionUpgradeListener) ((SoftReference) value).get();
                                    if (listener != null) {
                                        listener.onVersionChecked(false, latestVersion);
                                    }
                                }
                            }
                            dispose();

                        } else {
                            // Other failures go through onError, which schedules a new chain 10
                            // seconds out, before this chain is disposed.
                            onError(null);
                            dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }

                        long delay = 10;                  //十秒钟重新检查一次
                        scheduleCheck(delay);            //递归调用
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

    }

    public interface VersionUpgradeListener {
        void onVersionChecked(boolean updateAvailable, CheckVersionResponseBean latestVersion);
    }

    /**
     * Replaces any listener under the same key and does not start a check.
     */
    public void addListener(VersionUpgradeListener listener, String key) {
        SoftReference softReference = new SoftReference(listener);
        listeners.put(key, softReference);
    }

    public void removeListener(String key) {
        listeners.remove(key);
    }

    /**
     * Restarts checking even when the listener is null; clear disposes every running chain,
     * including pending retries, before a new one starts at once.
     */
    public void addListenerAndRecheck(VersionUpgradeListener listener, String key) {
        if (listener != null) {
            SoftReference softReference = new SoftReference(listener);
            listeners.put(key, softReference);
        }

        disposables.clear();        //先暂停版本检测
        scheduleCheck(0);       //再恢复版本检测
    }

    public CheckVersionResponseBean getLatestVersion() {
        return latestVersion;
    }

    public boolean isAutoCheck() {
        return autoCheck;
    }

    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    /**
     * Marks the next check as asked for by the user: a "no update" answer is then also reported
     * to the listeners (as not available) instead of ending quietly.
     */
    public void setManualCheck(boolean manualCheck) {
        this.manualCheck = manualCheck;
    }

    // 各页面使用的旧调用名：检查并监听 / 是否有新版本 / 最新版本信息 / 是否允许弹出升级对话框

    public void checkVersion(VersionUpgradeListener listener, String key) { addListenerAndRecheck(listener, key); }

    public void removeVersionUpgradeListener(String key) { removeListener(key); }

    public boolean hasNewVersion() { return isUpdateAvailable(); }

    /**
     * Returns updateAvailable, which is false until a check finds a newer server version.
     */
    public boolean hasCheckResult() { return isUpdateAvailable(); }

    public boolean hasCheckedVersion() { return isUpdateAvailable(); }

    public boolean isCheckFinished() { return isUpdateAvailable(); }

    public CheckVersionResponseBean getLatestVersionInfo() { return getLatestVersion(); }

    public CheckVersionResponseBean getCheckResult() { return getLatestVersion(); }

    public CheckVersionResponseBean getVersionInfo() { return getLatestVersion(); }

    public CheckVersionResponseBean getCheckVersionResponse() { return getLatestVersion(); }

    public boolean canShowUpgradeDialog() { return isAutoCheck(); }

    public boolean isShowUpgradeDialog() { return isAutoCheck(); }

    public boolean isDialogEnabled() { return isAutoCheck(); }

    public void setCanShowUpgradeDialog(boolean enabled) { setAutoCheck(enabled); }

    public void setShowUpgradeDialog(boolean enabled) { setAutoCheck(enabled); }

    public void setDialogEnabled(boolean enabled) { setAutoCheck(enabled); }
}
