/*
 * Public scan entry point that joins camera control, inherited from Scan, with decoder settings
 * forwarded to ScanOpenerationIml. Extra app, phone, user and location data are kept by
 * AdditionMessageManage, and preview geometry is built by PreviewAssist. Callers register
 * listeners, then call init, which creates the camera agent and hands it those listeners, then
 * startScan; stopScan undoes both. The scan mode lives in the static DecodeConstant.decodeMode,
 * which setScanMode changes and getCurrentScanType reads. Turning the flashlight on pauses
 * decoding for two seconds through a timer subscription, which stopScan and
 * switchFlashlight(false) cancel.
 */
package com.priberio.decode.scan;

import android.app.Activity;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.constant.DecodeConstant;
import com.priberio.decode.decode.info.ScreenInfo;
import com.priberio.decode.scan.addition.AdditionMessageManage;
import com.priberio.decode.scan.addition.AdditionScatteredMessage;
import com.priberio.decode.scan.addition.location.ScanLocationInfo;
import com.priberio.decode.scan.assist.PreviewAssist;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.listener.ScanHelperCallback;
import com.priberio.decode.scan.model.AppInfo;
import com.priberio.decode.scan.model.PhoneInfo;
import com.priberio.decode.scan.scaninterface.DecodeOperation;
import com.priberio.decode.utils.CodeParamsUtils;
import com.priberio.lib.utils.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@NotProguard
public class PriberioScanManager extends Scan implements DecodeOperation, AdditionScatteredMessage {
    public static final String ACTION_START_PREVIEW = "start_preview";
    private ScanOpenerationIml mScanOpenerationIml;
    private AdditionScatteredMessage mAdditionScatteredMessage;
    private PreviewAssist mPreviewAssist;
    /**
     * Set only by init; startScan refuses to run without it, while stopScan only logs and carries
     * on.
     */
    private boolean mIsInited = false;
    //打开闪光灯后暂停解码、延时恢复的订阅
    private Disposable mDecodeDelaySubscribe;
    /**
     * Kept so init can hand them to the camera agent, which does not exist before init.
     */
    private OnScanListener mOnScanListener;
    private ScanHelperCallback mScanHelperCallback;


    public PriberioScanManager() {
        mScanOpenerationIml = new ScanOpenerationIml();
        mAdditionScatteredMessage = new AdditionMessageManage();
        mPreviewAssist = new PreviewAssist();
    }

    @NotProguard
    public void decodePause(){
        if (mScanOpenerationIml != null) {
            mScanOpenerationIml.pauseDecode();
        }
    }

    @NotProguard
    public void decodeReset(){
        if (mScanOpenerationIml != null) {
            mScanOpenerationIml.resetDecode();
        }
    }

    /**
     * Maps the static mode 0, 1 or 2 to a scan type; any other value reads as tracing.
     */
    public ScanType getCurrentScanType(){
        switch (DecodeConstant.decodeMode) {
            case 0:
                return ScanType.tracing;
            case 1:
                return ScanType.authenticIdentification;
            case 2:
                return ScanType.qr;
            default:
                return ScanType.tracing;
        }
    }

    @NotProguard
    public void init() {
        // initDevice creates the camera agent on first use, so listeners registered before init
        // reach the camera here.
        mIsInited = true;
        initDevice(mOnScanListener,mScanHelperCallback);
        CodeParamsUtils.getInstance().init();
    }

    /**
     * 查询鉴权状态
     */
    public boolean isAuthorization() {
        return SDKManager.getInstance().checkAuthStatus();
    }

    /**
     * 注册扫码监听
     *
     * @param scanListener 扫码监听
     */
    @NotProguard
    public void registerScanListener(OnScanListener scanListener, ScanHelperCallback scanHelperCallback) {
        mOnScanListener = scanListener;
        mScanHelperCallback = scanHelperCallback;
        // Before init there is no camera agent and this call does nothing; the stored fields cover
        // that case.
        setOnScanListener(scanListener, scanHelperCallback);
    }


    @Override
    public void setAppInfo(AppInfo appInfo) {
        mAdditionScatteredMessage.setAppInfo(appInfo);
    }

    /**
     * 设置是否使用HMS进行解码
     *
     * @param enable true使用 false 不使用
     */
    public void setHMSScanKitEnable(boolean enable) {
        mScanOpenerationIml.setHMSScanKitEnabled(enable);
    }

    /**
     * 设置是否需要上传图片
     *
     * @param enable true使用 false 不使用
     */
    public void setImageUploadEnable(boolean enable) {
        mScanOpenerationIml.setImageUploadEnabled(enable);
    }

    @Override
    @NotProguard
    public void setLocationDetails(ScanLocationInfo scanLocationInfo) {
        if (mAdditionScatteredMessage != null) {
            mAdditionScatteredMessage.setLocationDetails(scanLocationInfo);
        }
    }

    /**
     * 设置是否强制拿取位置信息
     *
     * @param enable true使用 false 不使用
     */
    public void setLocationInfoForced(boolean enable) {
        mScanOpenerationIml.setLocationInfoForced(enable);
    }


    /**
     * 设置是否启用新扫码功能
     *
     * @param enable true使用 false不使用
     */
    public void setNewScanFunctionEnable(boolean enable) {
        mScanOpenerationIml.setNewScanFunctionEnabled(enable);
    }

    @Override
    public void setPhoneInfo(PhoneInfo phoneInfo) {
        mAdditionScatteredMessage.setPhoneInfo(phoneInfo);
    }

    /**
     * 设置是否开启防翻拍
     *
     * @param enable true开启 false不开启
     */
    public void setPreventRemakeEnable(boolean enable) {
        mScanOpenerationIml.setPreventRemakeEnabled(enable);
    }

    /**
     * 根据预览相关View计算并设置屏幕信息
     *
     * @param previewView   预览区域View
     * @param textureView   预览TextureView
     */
    public void setPreviewAssist(View previewView, TextureView textureView) {
        if (mPreviewAssist == null) {
            return;
        }
        // Builds the screen info from the two views and passes it to the decoder through
        // setScreenInfo.
        ScreenInfo screenInfo = mPreviewAssist.buildScreenInfo(previewView, textureView);
        setScreenInfo(screenInfo);
    }

    /**
     * 设置二维码是否自动拉近拉远
     */
    public void setQRCodeAutoZoomEnable(boolean enable) {
        mScanOpenerationIml.setQRCodeAutoZoomEnabled(enable);
    }


    /**
     * 更改扫描模式
     *
     * @param mode 0是溯源 1是真伪鉴别 2是二维码
     * @return 当前扫码模式
     */
    @NotProguard
    public int setScanMode(int mode) {
        // Without the decoder wrapper, the requested mode is returned and nothing is switched.
        if (mScanOpenerationIml == null) {
            return mode;
        }
        // Asking for the current mode again returns early, so the zoom is not applied a second
        // time.
        if (mode == DecodeConstant.decodeMode) {
            return mode;
        }

        // Modes 0 and 1 apply the constant zoom, and mode 2 resets zoom to its default. Other
        // values enter tracing, so setScanMode(5) leaves decodeMode at 0 yet returns 5. Calling it
        // again enters tracing again, because 5 never matches the stored value.
        switch (mode) {
            case 0:
                //溯源
                mScanOpenerationIml.enterTracingMode();
                zoomByConstants();
                break;
            case 1:
                //真伪鉴别
                mScanOpenerationIml.enterIdentificationMode();
                zoomByConstants();
                break;
            case 2:
                //二维码
                mScanOpenerationIml.enterQrMode();
                resetDefaultZoomValue();
                break;
            default:
                //默认溯源
                mScanOpenerationIml.enterTracingMode();
                zoomByConstants();
                break;
        }
        return mode;
    }

    /**
     * 设置智能适配尺寸等参数
     */
    @NotProguard
    public void setScreenInfo(ScreenInfo screenInfo) {
        if (mScanOpenerationIml != null) {
            mScanOpenerationIml.setScreenInfo(screenInfo);
        }
    }

    /**
     * Passed to the decoder's native tracing setting.
     */
    public void setUnDecodeQcc(boolean enable) {
        mScanOpenerationIml.setUnDecodeQcc(enable);
    }

    /**
     * 设置是否强制要求用户ID
     * @param enable true使用 false 不使用
     */
    public void setUserIdForced(boolean enable) {
        mScanOpenerationIml.setUserIdForced(enable);
    }

    @Override
    @NotProguard
    public void setUserName(String name){
        if (mAdditionScatteredMessage != null) {
            mAdditionScatteredMessage.setUserName(name);
        } else {
            // Reached only without the message manager; the name is then written straight to the
            // static app info.
            Constants.AppInfo.userName = name;
        }
    }

    /**
     * 开始扫码
     *
     * @param activity    页面
     * @param textureView 展示View
     */
    @NotProguard
    public void startScan(Activity activity, TextureView textureView) {
        // Both checks log and return without opening the camera.
        if (!mIsInited) {
            LogUtil.e("priberio", "PriberioScanManage 未被初始化");
            return;
        }
        if (activity == null || textureView == null) {
            LogUtil.e("priberio", "textureView或activity为null");
            return;
        }
        // 重置解码状态
        decodeReset();

        // The reset above runs before the camera opens. It is the same call that ends a flashlight
        // pause, so a pause left from an earlier session does not carry over. mPreviewResizeEnable
        // goes in as openDevice's third argument.
        openDevice(activity, textureView, mPreviewResizeEnable);
    }

    /**
     * 停止解码
     */
    @NotProguard
    public void stopDecode() {
        if (mScanOpenerationIml != null) {
            mScanOpenerationIml.stopDecode();
        }
    }

    /**
     * 停止扫码
     */
    @NotProguard
    public void stopScan() {
        if (!mIsInited) {
            Log.e("priberio", "PriberioScanManage 未被初始化");
        }
        // Cancels a pending flashlight timer so its completion cannot reset decoding after the
        // scan has stopped; decoding then stops before the camera closes.
        if (mDecodeDelaySubscribe != null && !mDecodeDelaySubscribe.isDisposed()) {
            mDecodeDelaySubscribe.dispose();
            mDecodeDelaySubscribe = null;
        }
        stopDecode();
        closeDevice();
    }

    @NotProguard
    @Override
    public boolean switchFlashlight(final boolean open) {
        if (open) {
            // The pause runs on subscribe, straight away on the caller's thread. Two seconds
            // later, on the main thread, completion resets decoding so frames are decoded again.
            mDecodeDelaySubscribe = Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            decodePause();
                        }
                    }).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            decodeReset();
                        }
                    }).subscribe();
        } else {
            // Turning the light off while the timer is still pending resets decoding at once and
            // cancels the timer, so the pause ends early.
            if (mDecodeDelaySubscribe != null && !mDecodeDelaySubscribe.isDisposed()) {
                this.decodeReset();
                if (mDecodeDelaySubscribe != null) {
                    mDecodeDelaySubscribe.dispose();
                }
            }
        }
        // Returns the state the camera agent reports, which Scan also stores for isOpenFlashlight;
        // the result is false when there is no agent.
        return super.switchFlashlight(open);
    }


    /**
     * 释放扫码监听
     *
     */
    @NotProguard
    public void releaseScanListener() {
        // Clears only the references that a later init would pass on; setOnScanListener is not
        // called, so the camera agent is not told.
        this.mOnScanListener = null;
        this.mScanHelperCallback = null;
    }

    /**
     * 设置是否开启自动更改预览界面
     */
    public void setPreviewResizeEnable(boolean previewResizeEnable) {
        // Read by startScan when it opens the camera.
        mPreviewResizeEnable = previewResizeEnable;
    }
}
