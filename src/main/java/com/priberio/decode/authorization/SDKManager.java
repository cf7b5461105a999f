/*
 * Holds the process-wide authorization state for the scanning SDK in a lazily created singleton.
 * initialize must run first with an Application context. It sets up preferences, toasts, local
 * broadcasts and activity tracking, then posts the app package, manifest key, device details and
 * versions to the verify endpoint. The response is handled on the main thread. It sets the static
 * authorization flag, writes camera settings into shared static configuration, stores the scan
 * service URL and camera parameters in preferences, and notifies the single registered Callback.
 * Other methods re-authorize against a new base URL, prompt the user when unauthorized, and copy
 * and load a native library from external storage.
 */
package com.priberio.decode.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.priberio.decode.R;
import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.authorization.model.CameraParamsBean;
import com.priberio.decode.authorization.model.DemoModel;
import com.priberio.decode.authorization.model.DemoModelBean;
import com.priberio.decode.camera.configuration.CameraConfiguration;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.scan.addition.AdditionMessageManage;
import com.priberio.decode.scanparams.model.ScanParam;
import com.priberio.baselib.managers.ActivityLifecycleManager;
import com.priberio.decode.utils.ConfigManager;
import com.priberio.decode.utils.MD5Util;
import com.priberio.lib.utils.bluetooth.ToastUtil;
import com.priberio.lib.net.RetrofitManager;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.rxjava.NetObserver;
import com.priberio.lib.utils.SystemUtil;
import com.priberio.lib.utils.sharedpreferences.SpUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 网络授权
 *
 */
@NotProguard
public class SDKManager {

    private static final String TAG = "SDKManager";

    //api组件网络授权状态
    private static boolean mIsAuthorization = false;
    //服务器下发的控制参数
    private CameraParamsBean mCameraParamsBean;
    //网络授权过程对象
    private NetObserver mNetObserver;
    /**
     * Created lazily by authorizationVerify and recycled by resetBaseUrl before the base URL
     * changes.
     */
    private RetrofitManager mRetrofitManager;
    //网络授权结果回调接口
    private Callback mCallback;
    /**
     * Set only by initialize. authorizationVerify, resetBaseUrl and enableLocalNativeLibs all
     * depend on it being set.
     */
    private Context mContext;
    //组件授权的参数
    private ScanParam mScanParam;
    /**
     * Cached so that repeated failed checks reuse one dialog. Either button clears it, so the next
     * check builds a new one.
     */
    private AlertDialog mSdkAuthFailureDialog;
    //是否启用本地so库
    private boolean mLocalNativeLibsEnable;
    //本地化相关参数
    private boolean mFilmDecodePicEnable;
    /**
     * Turned on only by verifyDeveloper. A wrong non-empty password leaves the current value as it
     * was.
     */
    private boolean mDeveloperMode;
    private LocalBroadcastManager mLocalBroadcastManager;


    //适用范围：服务器下发，2 为不支持的机型
    private String range = "0";
    /**
     * Once resetBaseUrl has run, later successful verifications no longer store an authorization
     * timestamp.
     */
    private boolean hasResetServerUrl = false;
    private static SDKManager mSDKSdkManager;

    private SDKManager() {
        mScanParam = new ScanParam();
        mLocalNativeLibsEnable = false;
        mFilmDecodePicEnable = false;
        mDeveloperMode = false;
    }

    /**
     * Creates the instance on first use. The second null check inside the lock stops a thread that
     * waited on the lock from building another instance.
     */
    public static SDKManager getInstance() {
        if (null == mSDKSdkManager) {
            synchronized (SDKManager.class) {
                if (null == mSDKSdkManager) {
                    mSDKSdkManager = new SDKManager();
                }
            }
        }
        return mSDKSdkManager;
    }

    @NotProguard
    public void initialize(Context context) {
        // Rejects a null context or any context that is not the Application itself, such as an
        // Activity.
        if (null == context) {
            throw new IllegalArgumentException("context can not be null");
        }

        if (!(context instanceof Application)) {
            throw new RuntimeException("context must be an Application Context");
        }

        // Stored before the helpers below run and before authorization starts, because the
        // response handler writes preferences and resources through mContext.
        mContext = context;

        //初始化本地参数
        ConfigManager.getInstance().init(context);

        //初始化ToastUtil
        com.priberio.lib.utils.bluetooth.ToastUtil.init();

        //本地消息处理器初始化
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        //初始化 ActivityLifecycleManager
        ActivityLifecycleManager.getInstance().init(mContext);

        //组件授权
        getSDKAuthorizaion();
    }

    /**
     * 网络组件授权。
     */
    private void getSDKAuthorizaion() {
        //已经授权则不进行验证
        if (mIsAuthorization) {
            // A request is skipped only when an earlier success already set the static flag in
            // this process.
            return;
        }
        authorizationVerify();
    }

    /**
     * 开放API-授权
     */
    private void authorizationVerify() {
        // Checked again here because resetBaseUrl and the dialog's retry button reach this method
        // without going through initialize.
        if (null == mContext) throw new IllegalArgumentException("context can not be null");
        if (!(mContext instanceof Application))
            throw new RuntimeException("context must be an Application Context");

        // The request identifies the app by its package name and by the manifest key from
        // getSDKKey. That key is an empty string when no meta-data can be read.
        String bundleId = SystemUtil.getPackageName(mContext);
        //获取api密钥
        String sdkKey = getSDKKey(mContext);
        DemoModel requestDemoModel = new DemoModel();
        requestDemoModel.setBundleId(bundleId);
        requestDemoModel.setAuthKey(sdkKey);
        requestDemoModel.setImei(SystemUtil.getImei(mContext));
        requestDemoModel.setModel(SystemUtil.getModel());
        requestDemoModel.setOsType("0");
        requestDemoModel.setSdkVersion("4.3.9");
        requestDemoModel.setOsVersion(SystemUtil.getSystemVersion());
        if (null == mRetrofitManager) mRetrofitManager = new RetrofitManager();

        // One observer is reused by later calls such as dialog retries. resetBaseUrl nulls it so
        // that a fresh observer is built for the new server.
        if (mNetObserver == null) {
            mNetObserver = new NetObserver(new NetCallback() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onError(Throwable e) {
                    // A network or parse error clears the flag and passes the error message to the
                    // callback, if one is registered.
                    e.printStackTrace();
                    mIsAuthorization = false;
                    if (null != mCallback) {
                        mCallback.onInitFailure(e.getMessage());
                    }

                }

                @Override
                public void onResponse(String dataJson) {
                    Log.d("AuthDebug", "onResponse: dataJson == " + dataJson);
                    DemoModelBean demoModelBean = JSON.parseObject(dataJson, DemoModelBean.class);
                    // A body that parses to null returns without invoking either callback method.
                    if (null == demoModelBean) return;
                    //getResultCode() 成功为0、失败为其他
                    //授权失败
                    if (!"0".equals(demoModelBean.getResultCode())) {
                        // Any result code other than "0" clears the flag and returns early.
                        // onInitFailure is not called on this path.
                        mIsAuthorization = false;
                        return;
                    }

                    //授权成功
                    mIsAuthorization = true;
                    // From here the flag is already true. If the data part is missing, the method
                    // returns without calling onInitSuccess.
                    DemoModelBean.DataBean demoModelBeanData = demoModelBean.getData();
                    if (null == demoModelBeanData) return;
                    DemoModelBean.DataBean.CameraParamBean cameraParamBean = demoModelBeanData.getCameraParam();

                    //相机类型：1 camera1、2 camera2
                    String oldCameraType = cameraParamBean.getCameraTypeNew();
                    // Only "1" and "2" change the camera choice. Any other value keeps the current
                    // isUseCamera2 setting.
                    if ("1".equals(oldCameraType)) {
                        CameraConfiguration.isUseCamera2 = false;
                    } else if ("2".equals(oldCameraType)) {
                        CameraConfiguration.isUseCamera2 = true;
                    }

                    // 适用范围：2 不支持的机型，0 和 1 保存scanServiceUrl
                    range = demoModelBeanData.getRange();
                    // Stays empty when the range is "2" or unrecognized, and the empty value is
                    // what gets stored in mCameraParamsBean below.
                    String scanServiceUrl = "";
                    // Ranges "0" and "1" are handled the same way: the URL is saved and, until a
                    // reset has happened, the authorization time as well. Range "2" stores nothing
                    // and only shows the unsupported-device toast.
                    if ("0".equals(range)) {
                        scanServiceUrl = demoModelBeanData.getScanServiceUrl();
                        SpUtil.putString(mContext,"scan_service_url", scanServiceUrl);
                        //保存授权成功时的时间戳
                        if (!hasResetServerUrl) {
                            SpUtil.putLong(mContext, "key_authorization_time", System.currentTimeMillis());
                        }
                    } else if ("2".equals(range)) {
                        ToastUtil.showCenter(mContext, mContext.getResources().getString(R.string.non_compatible_device));
                    } else if ("1".equals(range)) {
                        scanServiceUrl = demoModelBeanData.getScanServiceUrl();
                        SpUtil.putString(mContext,"scan_service_url", scanServiceUrl);
                        //保存授权成功时的时间戳
                        if (!hasResetServerUrl) {
                            SpUtil.putLong(mContext, "key_authorization_time", System.currentTimeMillis());
                        }
                    }

                    //相机缩放倍数
                    String cameraZoom = cameraParamBean.getCameraZoomNew();
                    if (!TextUtils.isEmpty(cameraZoom)) {
                        // Examples: "3" sets the zoom to 3, while "0" or "-2" fall back to
                        // Constants.SBAR_CAMERA_ZOOM. Text that is not a number throws
                        // NumberFormatException here, because this parse sits outside any try
                        // block.
                        int temp = Integer.parseInt(cameraZoom);
                        //缺省的缩放倍数
                        if (temp <= 0) {
                            temp = Constants.SBAR_CAMERA_ZOOM;
                        }
                        Constants.CURRENT_CAMERA_ZOOM = temp;
                    }

                    //设置相机预览尺寸宽高
                    String previewSizeWidth = cameraParamBean.getPreviewSizeWidth();
                    String previewSizeHeight = cameraParamBean.getPreviewSizeHeight();
                    if (!TextUtils.isEmpty(previewSizeWidth) && !TextUtils.isEmpty(previewSizeHeight)) {
                        // Both dimensions must parse and be positive. For example, "1920" and
                        // "1080" give Size(1920, 1080). With "abc" as the width the exception is
                        // caught, the width stays 0, and the preview size is left unchanged.
                        int tempWidth = 0;
                        int tempHeight = 0;
                        try {
                            tempWidth = Integer.parseInt(previewSizeWidth);
                            tempHeight = Integer.parseInt(previewSizeHeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tempWidth > 0 && tempHeight > 0) {
                            Constants.CONFIG_CAMERA_PREVIEW_SIZE = new Size(tempWidth, tempHeight);
                        }
                    }

                    //设置固定的相机id
                    String cameraId = cameraParamBean.getCameraId();
                    // The pattern accepts only positive integers without a leading zero: "1" and
                    // "12" pass, but "0", "01" and "-1" are ignored.
                    if (!TextUtils.isEmpty(cameraId) && cameraId.matches("^[1-9]\\d*$")) {
                        Constants.FIXED_CAMERA_ID = Integer.parseInt(cameraId);
                    }

                    // Keeps the raw server strings, such as a zoom of "0" rather than the default
                    // it was replaced with. This lets loadLocalAuthorization re-apply the same
                    // rule to the stored JSON.
                    mCameraParamsBean = new CameraParamsBean();
                    mCameraParamsBean.setCameraType(oldCameraType);
                    mCameraParamsBean.setCameraZoom(cameraZoom);
                    mCameraParamsBean.setScanServiceUrl(scanServiceUrl);

                    //保存服务器下发的本地相机参数
                    SpUtil.putString(mContext,"key_camera_params", com.alibaba.fastjson.JSON.toJSONString(mCameraParamsBean));

                    // The callback hears about success only on this path, after every setting
                    // above has been applied and saved.
                    if (null != mCallback) {
                        mCallback.onInitSuccess();
                    }


                }
            });
        }
        // The request runs on an IO thread and the observer runs on the main thread, so the
        // callbacks and the toast run on the main thread.
        mRetrofitManager.createService(RetrofitManager.BASE_URL)
                .postNet("scan-service/sdk/verify", requestDemoModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mNetObserver);
    }


    /**
     * 加载本地保存的服务器授权下发信息
     *
     * @return 本地保存有scanServiceUrl时返回true
     */
    private boolean loadLocalAuthorization(Context context) {
        // Restores the camera zoom and type from the stored JSON even when no URL is stored.
        // Authorization is restored only from a non-empty scan service URL, so a stored range "2"
        // response does not count as authorized.
        String scanServiceUrl = SpUtil.getString(context,"scan_service_url", null);
        String localInfo = SpUtil.getString(context,"key_camera_params", "");
        if (!TextUtils.isEmpty(localInfo)) {
            CameraParamsBean tempCameraInfo = JSON.parseObject(localInfo, CameraParamsBean.class);
            //重新设置启动时本地化相机的缩放
            String cameraZoom = tempCameraInfo.getCameraZoom();
            if (!TextUtils.isEmpty(cameraZoom)) {
                int temp = Integer.parseInt(cameraZoom);
                //缺省的缩放倍数
                if (temp <= 0) {
                    temp = Constants.SBAR_CAMERA_ZOOM;
                }
                Constants.CURRENT_CAMERA_ZOOM = temp;
            }

            //相机类型：1 camera1、2 camera2
            String oldCameraType = tempCameraInfo.getCameraType();
            if ("1".equals(oldCameraType)) {
                CameraConfiguration.isUseCamera2 = false;
            } else if ("2".equals(oldCameraType)) {
                CameraConfiguration.isUseCamera2 = true;
            }
        }

        if (TextUtils.isEmpty(scanServiceUrl)) return false;

        mIsAuthorization = true;
        return true;
    }


    /**
     * Reads the key from the manifest meta-data. It returns "" when the package lookup fails or
     * there is no meta-data, and null when the meta-data lacks that key.
     */
    public String getSDKKey(Context context) {
        String name = SystemUtil.getPackageName(context);
        PackageManager manager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        Bundle metaData = null;
        try {
            applicationInfo = manager.getApplicationInfo(name, PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null == metaData ? "" : metaData.getString("com.priberio.lbsapi.API_KEY");
    }


    /**
     * 重新设置服务器地址并重新授权
     */
    public void resetBaseUrl(String baseUrl) {
        // An empty URL does nothing, so the current server and authorization stay in place.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        // Closes the previous observer's network work and drops it, so the old server's late reply
        // is not delivered through it and authorizationVerify builds a new observer.
        if (null != mNetObserver) {
            mNetObserver.closeAllNet();
            mNetObserver = null;
        }
        hasResetServerUrl = true;
        mIsAuthorization = false;
        // Clears the stored URL, timestamp and camera parameters, so a later
        // loadLocalAuthorization returns false until the new server answers.
        SpUtil.putString(mContext, "scan_service_url", "");
        SpUtil.putLong(mContext, "key_authorization_time", 0L);
        SpUtil.putString(mContext, "key_camera_params", "");
        if (null != mRetrofitManager) {
            mRetrofitManager.recycle();
        }
        // Set before authorizationVerify, because that method passes RetrofitManager.BASE_URL to
        // createService. authorizationVerify throws at this point if initialize never set
        // mContext.
        RetrofitManager.BASE_URL = baseUrl;
        authorizationVerify();
    }


    /**
     * 注册授权结果回调
     *
     * @param callback
     */
    @NotProguard
    public void registerSdkCallback(Callback callback) {
        // When already authorized, the callback fires at once and is not stored, so it will not
        // hear about a later re-authorization.
        if (mIsAuthorization) {
            callback.onInitSuccess();
            return;
        }
        // Only one callback is kept, and each registration replaces the previous one.
        this.mCallback = callback;
    }

    /**
     * 是否授权
     *
     * @return 默认mIsAuthorization=false，如果授权就是true
     */
    public boolean getAuthStatus() {
        return mIsAuthorization;
    }


    /**
     * 检查组件授权状态，未授权时弹出提示框
     *
     * @return 授权状态
     */
    public boolean checkAuthStatus() {

        // The dialog is only scheduled on the main thread. The method returns the current flag
        // straight away without waiting for the user's choice.
        if (!mIsAuthorization) {
            Observable.create(new ObservableOnSubscribe<Void>() {
                @Override
                public void subscribe(ObservableEmitter e) {
                    showSdkAuthFailureDialog();
                }
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();

        }
        return mIsAuthorization;
    }

    private void showSdkAuthFailureDialog() {
        // The dialog needs a live top activity. Without one, or while that activity is finishing
        // or destroyed, nothing is shown.
        Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
        if (null == topActivity || topActivity.isFinishing() || topActivity.isDestroyed()) return;

        if (null == mSdkAuthFailureDialog) {
            // The cached dialog stays bound to the activity it was first built with. Cancelable is
            // false, so only the two buttons close it.
            mSdkAuthFailureDialog = new AlertDialog.Builder(topActivity).setTitle(mContext.getResources().getString(R.string.tips))
                    .setMessage(mContext.getResources().getString(R.string.sdk_auth_failure))
                    .setPositiveButton(R.string.retry_to_auth, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            dialogInterface.cancel();
                            // Retry sends a new verification request and drops the cached dialog,
                            // so the next failed check builds a new dialog.
                            authorizationVerify();
                            mSdkAuthFailureDialog = null;
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            dialogInterface.cancel();
                            mSdkAuthFailureDialog = null;
                        }
                    }).setCancelable(false).create();
        }
        // Prevents a second show call while the same dialog is already on screen.
        if (!mSdkAuthFailureDialog.isShowing()) {
            mSdkAuthFailureDialog.show();
        }
    }

    /**
     * 获取解码库版本
     *
     * @return 解码库版本，获取失败返回 unknown
     */
    public String getDecodeLibVersion() {
        String decodeLibVersion = "unknown";
        try {
            // Errors as well as exceptions from the decoder fall back to "unknown".
            decodeLibVersion = ImageDecode1.getInstance().getSdkVersion();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return decodeLibVersion;
    }

    /**
     * 获取全局的上下文
     *
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return mLocalBroadcastManager;
    }

    /**
     * Stays "0" until a successful response sets it to whatever range the server returned.
     */
    public String getRange() {
        return range;
    }

    /**
     * Returns the instance created in the constructor. Nothing in this class replaces it.
     */
    public ScanParam getServerAuthParam() {
        return mScanParam;
    }

    /**
     * 获取相机参数
     *
     * @return
     */
    public CameraParamsBean getServerCameraParam() {
        // Null until a successful response that carries a data part.
        return mCameraParamsBean;
    }


    /**
     * 是否为开发者模式
     *
     * @return
     */
    public boolean isDeveloperMode() {
        return mDeveloperMode;
    }

    /**
     * 传入明文 -> MD5加密 -> 匹配加密后的字符串是否一致
     *
     * @param developerPassword
     */
    public void verifyDeveloper(String developerPassword) {
        // Empty input switches developer mode off.
        if (TextUtils.isEmpty(developerPassword)) {
            mDeveloperMode = false;
            return;
        }
        // The MD5 digest of the input must equal the fixed digest exactly for developer mode to
        // turn on.
        String md5Password = MD5Util.md5(developerPassword);
        if ("7e0039c571bbab19df58cef2da6eaad2".equals(md5Password)) {
            mDeveloperMode = true;
        }
    }

    /**
     * 设置胶片数据是否启用
     */
    public void toggleFilmDecodePic(boolean enable) {
        mFilmDecodePicEnable = enable;
    }



    /**
     * 启用加载离线so库
     *
     * @return
     */
    @NotProguard
    public boolean isLocalNativeLibsEnable() {
        // True only after enableLocalNativeLibs has loaded either a new copy or the previous copy
        // of the library.
        return mLocalNativeLibsEnable;
    }

    /**
     * 获取胶片数据是否启用
     */
    public boolean isFilmDecodePic() {
        return mFilmDecodePicEnable;
    }

    /**
     * 设置当前用户
     *
     * @param account
     */
    public void setUserId(String account) {
        // Stored in shared static configuration, so the value applies process-wide.
        Constants.AppInfo.userName = account;
    }

    /**
     * 网络状态改变回调
     */
    @NotProguard
    public void changeNetState(boolean isOnline) {
        // A new AdditionMessageManage is created on every call and given the flag.
        new AdditionMessageManage().setNetState(isOnline);
    }

    /**
     * 网络授权结果回调接口
     */
    @NotProguard
    public interface Callback {
        /**
         * 授权成功
         */
        void onInitSuccess();

        /**
         * 授权失败
         *
         * @param failureMessage
         */
        void onInitFailure(String failureMessage);
    }

    /**
     * 离线so库加载接口
     */
    @NotProguard
    public interface LocationNativeLibsCallback {
        /**
         * 离线SO库加载成功
         */
        void onLocalNativeLibsLoaded();

        /**
         * 离线SO库加载失败
         *
         * @param failureMessage
         */
        void onLocalNativeLibsLoadFailure(String failureMessage);
    }


    /**
     * 加载离线so库：
     * 从本地存储空间的 sun-tech-nativeLibs/当前CPU架构/ 文件夹中
     * 拷贝 libtestJNI.so 到应用私有的 libs 目录并加载。
     * 找不到时加载上一次拷贝的版本（如果存在）。
     *
     * @param callback
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    @NotProguard
    public void enableLocalNativeLibs(LocationNativeLibsCallback callback) {
        //存放so库文件夹
        File soDir = SDKManager.getInstance().getContext().getDir("libs", Context.MODE_PRIVATE);

        //存放so库
        File libFile = new File(soDir, "libtestJNI.so");

        //local_native_libs文件夹地址
        String sourceNativeLibsFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sun-tech-nativeLibs";
        // Looks for the library at sun-tech-nativeLibs/<first ABI>/libtestJNI.so under external
        // storage, for example .../sun-tech-nativeLibs/arm64-v8a/libtestJNI.so, and copies it into
        // the private "libs" directory before loading it. Each missing step reports a failure. If
        // a previously copied library exists, it is loaded instead and a second failure message
        // saying so is sent, so onLocalNativeLibsLoadFailure can fire twice in one call. The
        // context comes from the singleton, so initialize must have run first.
        File nativeLibsFilePath = new File(sourceNativeLibsFilePath);
        if (!nativeLibsFilePath.exists()) {
            callback.onLocalNativeLibsLoadFailure("本地存储空间指定文件夹不存在");

            //加载上次的文件夹
            if (libFile.exists()) {
                mLocalNativeLibsEnable = true;
                System.load(libFile.getAbsolutePath());
                callback.onLocalNativeLibsLoadFailure("本地存储空间指定文件夹不存在,已加载上一版本");
            }
            return;
        }

        // SUPPORTED_ABIS lists the device's ABIs in order of preference, and only the first entry
        // is tried.
        String[] supportedABI = Build.SUPPORTED_ABIS;
        if (null == supportedABI || supportedABI.length == 0) {
            callback.onLocalNativeLibsLoadFailure("获取CPU架构类型异常");

            //加载上次的文件夹
            if (libFile.exists()) {
                mLocalNativeLibsEnable = true;
                System.load(libFile.getAbsolutePath());
                callback.onLocalNativeLibsLoadFailure("获取CPU架构类型异常,已加载上一版本");
            }
            return;
        }

        //arm64-v8a
        String CPUArchitecture = supportedABI[0];

        String sourceNativeLibsFilePathAbi = nativeLibsFilePath + File.separator + CPUArchitecture;
        File nativeLibsFilePathAbi = new File(sourceNativeLibsFilePathAbi);
        if (!nativeLibsFilePathAbi.exists()) {
            callback.onLocalNativeLibsLoadFailure("本地存储空间中对应CPU框架so库不存在");

            //加载上次的文件夹
            if (libFile.exists()) {
                mLocalNativeLibsEnable = true;
                System.load(libFile.getAbsolutePath());
                callback.onLocalNativeLibsLoadFailure("本地存储空间中对应CPU框架so库不存在,已加载上一版本");
            }
            return;
        }

        //存放so库
        String sourceSoPath = nativeLibsFilePathAbi.getAbsolutePath() + File.separator + "libtestJNI.so";
        File fromLibFile = new File(sourceSoPath);
        if (!fromLibFile.exists()) {
            callback.onLocalNativeLibsLoadFailure("so库不存在");

            //加载上次的文件夹
            if (libFile.exists()) {
                mLocalNativeLibsEnable = true;
                System.load(libFile.getAbsolutePath());
                callback.onLocalNativeLibsLoadFailure("so库不存在,已加载上一版本");
            }
            return;
        }


        try {
            //如果存在删除
            if (libFile.exists()) {
                // Any earlier copy is removed before the new bytes are written to the same path.
                libFile.delete();
                libFile = new File(soDir, "libtestJNI.so");
            }
            //替换加载
            FileInputStream inputStream = new FileInputStream(fromLibFile);
            FileOutputStream outputStream = new FileOutputStream(libFile);
            // The whole source file is buffered in memory and then written out in one call.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            outputStream.write(bos.toByteArray());
            bos.close();
            outputStream.close();
            inputStream.close();
            // Loads the private copy rather than the file on external storage. The source is
            // deleted only after loading succeeds, so later calls without a new file fall back to
            // this copy.
            System.load(libFile.getAbsolutePath());

            //删除源文件
            fromLibFile.delete();

            mLocalNativeLibsEnable = true;
            callback.onLocalNativeLibsLoaded();
        } catch (Exception e) {
            // If copying or loading fails, the exception is printed, neither callback method is
            // called, and the enabled flag keeps its earlier value.
            e.printStackTrace();
        }
    }


}
