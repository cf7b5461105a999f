/*
 * Shows a local HTML page in a bridge web view and runs a camera code scanner whose position, mode
 * and flashlight the page controls through named JavaScript bridge handlers. The page calls
 * initScanView with screen percentages. After camera permission is granted, the preview and crop
 * views are sized and placed. Once that layout is applied, the scanner is built, started and given
 * its flash state. Decoded results come back through scanListener: tracing-mode text is split with
 * regular expressions, while QR text is reduced to digit runs, decoded and passed to sendQrResult,
 * and both paths push JSON to the page through syncScanResult. scanManager and decodeManager exist
 * only after initScanView, so the lifecycle methods and the other handlers check scanManager for
 * null.
 */
package com.selvario.qcct.android.oldproject.ui.activity;

import android.Manifest;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dc.bridgewebviewlibray.jsbridge.BridgeHandler;
import com.dc.bridgewebviewlibray.jsbridge.BridgeWebView;
import com.dc.bridgewebviewlibray.jsbridge.BridgeWebViewClient;
import com.dc.bridgewebviewlibray.jsbridge.CallBackFunction;
import com.dc.bridgewebviewlibray.jsbridge.DefaultHandler;
import com.dc.utilslibrary.ScreenUtils;
import com.dc.utilslibrary.system.SystemUtil;
import com.google.gson.Gson;
import com.selvario.qcct.android.R;
import com.priberio.lib.utils.log.LogUtil;
import com.selvario.qcct.android.newproject.utils.Mylog;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.newproject.utils.StatusBarUtil;
import com.selvario.qcct.android.newproject.utils.StringUtils;
import com.selvario.qcct.android.oldproject.base.BaseActivity;
import com.selvario.qcct.android.oldproject.base.baseMvp.BaseModel;
import com.selvario.qcct.android.oldproject.base.baseMvp.BasePresenter;
import com.selvario.qcct.android.oldproject.bean.FlashStatusBean;
import com.selvario.qcct.android.oldproject.bean.QRPositionBean;
import com.selvario.qcct.android.oldproject.bean.QrCodeResultBean;
import com.selvario.qcct.android.oldproject.bean.SetScanStatusBean;
import com.selvario.qcct.android.newproject.bean.ShowScanViewBean;
import com.selvario.qcct.android.oldproject.bean.SwitchScanModeBean;
import com.selvario.qcct.android.newproject.bean.SystemBean;
import com.selvario.qcct.android.newproject.bean.VoiceBean;
import com.ixletra.lib.DecodeManager;
import com.priberio.baselib.managers.WebappManager;
import com.priberio.baselib.utils.ScanRepeatUtil;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.decode.camera.view.AutoFitTextureView;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.scan.PriberioScanManager;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.model.AppInfo;
import com.priberio.decode.scan.model.PhoneInfo;
import com.priberio.decode.scan.result.ScanResult;
import com.priberio.decoder.CodeValueDispose;
import com.priberio.lib.utils.bluetooth.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity whose state is its views, the scanner pair, the lazily built beep player and the flash
 * flag; handlers registered in initData read and change that state from bridge calls.
 */
public class OldWebviewActivityPhone extends BaseActivity<BasePresenter, Object> {

    private static final String TAG = OldWebviewActivityPhone.class.getSimpleName();

    private BridgeWebView webView;
    private String webUrl;
    private AutoFitTextureView previewView;
    private ImageView captureCrop;
    private RxPermissions rxPermissions;
    /**
     * Null until an initScanView call is granted camera permission; each later initScanView
     * replaces it with a fresh instance.
     */
    private PriberioScanManager scanManager;
    /**
     * Created together with scanManager in initScanManager and only used by onScanQr, which runs
     * after the scanner has been registered.
     */
    private DecodeManager decodeManager;
    /**
     * Flash state taken from the last initScanView payload and reapplied on each mode switch;
     * setFlashStatus does not update it.
     */
    private boolean flashOn;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_webview_phone_old;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The presenter's model is null, so nothing on this screen can go through a presenter model.
     */
    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter() {
            @Override
            public BaseModel createModel() {
                return null;
            }
        };
    }

    /**
     * Sets up the web view, loads the page, registers every bridge handler and preloads the prompt
     * sounds; the scanner itself is not created here but waits for the page's initScanView call.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#0a9dff"));

        webUrl = getIntent().getStringExtra("WEB_URL");

        webView = findViewById(R.id.webview_report);
        previewView = findViewById(R.id.capture_preview);
        captureCrop = findViewById(R.id.capture_crop);
        rxPermissions = new RxPermissions(this);
        // Only logged; scanner startup waits for a layout pass instead of checking this flag.
        boolean isAvailable = previewView.isAvailable();

        IX5WebViewExtension mIX5WebViewExtension = webView.getX5WebViewExtension();

        LogUtil.debug(TAG, "initData: " + isAvailable);
        // The X5 extension can be absent, so the scrollbar setting is applied only when it is
        // returned.
        if (mIX5WebViewExtension != null) {
            mIX5WebViewExtension.setScrollBarFadingEnabled(false);
        }

        WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS打开新窗口
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // 应用允许访问文件
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        // The same cache directory serves as both the database path and the app cache path.
        String appCaceDir = getApplicationContext().getCacheDir().getAbsolutePath();
        webSetting.setDatabasePath(appCaceDir);
        webSetting.setAppCachePath(appCaceDir);
        webSetting.setDatabaseEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= 16) {
            //加载本地dom
            webSetting.setAllowUniversalAccessFromFileURLs(true);
        }
        // The client must be a BridgeWebViewClient built on this view so bridge messages from the
        // page reach the registered handlers.
        webView.setWebViewClient(new MyWebViewClient(webView));
        // Receives bridge messages whose handler name has no registered handler.
        webView.setDefaultHandler(new MyHandlerCallBack());

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        try {
            webView.loadUrl("file://" + webUrl);
            LogUtil.debug(TAG, "url路径:--------------- file://" + webUrl);
            // Colour 0 is fully transparent, so whatever lies beneath the web view in the layout
            // shows through where the page is transparent.
            webView.setBackgroundColor(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化扫描区域
        webView.registerHandler("initScanView", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function
            ) {
                LogUtil.debug(TAG, "拿到显示框的位置 " + data);
                // Payload carries x, y, width and height as percentages of the screen, plus a scan
                // mode and a flash flag; a null parse or an already set inherited destroyed flag
                // ends the call with no reply.
                QRPositionBean qrPosition = new Gson().fromJson(data, QRPositionBean.class);
                if (qrPosition == null) {
                    return;
                }
                if (destroyed) {
                    return;
                }
                // 设置扫码区域的尺寸 ----------------------   权限
                int width = 10;
                int height = 10;
                // Nothing happens when permission is denied; onNext with false skips the layout,
                // and errors are swallowed.
                rxPermissions.request(Manifest.permission.CAMERA).
                        subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean grant) {
                                if (grant) {
                                    float x = qrPosition.getX();
                                    float y = qrPosition.getY();
                                    int qrwidth = qrPosition.getWidth();
                                    int qrheight = qrPosition.getHeight();
                                    int mode = qrPosition.getMode();
                                    //扫码模式 --------------------------------------------------
                                    //闪关灯
                                    flashOn = qrPosition.getFlash();
                                    ViewGroup.MarginLayoutParams movLayoutParams = (ViewGroup.MarginLayoutParams) previewView.getLayoutParams();
                                    captureCrop.setVisibility(View.VISIBLE);
                                    ViewGroup.MarginLayoutParams cropLayoutParams = (ViewGroup.MarginLayoutParams) captureCrop.getLayoutParams();
                                    int windowsWidth = ScreenUtils.getScreenWidth(OldWebviewActivityPhone.this);
                                    int windowsHeight = ScreenUtils.getScreenHeight(OldWebviewActivityPhone.this);

                                    // Example on a 1080x1920 screen with x=10, y=20, width=80,
                                    // height=30: left=108 and top=384, the crop becomes 864x576 at
                                    // margin (108, 374), and the preview becomes 874x576 at the
                                    // same margins.
                                    int left = (int) (ScreenUtils.getScreenWidth(OldWebviewActivityPhone.this) * (x / 100));
                                    int top = (int) (ScreenUtils.getScreenHeight(OldWebviewActivityPhone.this) * (y / 100));

                                    if (movLayoutParams != null) {
                                        // Multiplying by 1.0f forces float division; plain int
                                        // qrheight/100 would give 0 for every value below 100.
                                        movLayoutParams.height = (int) ((windowsHeight) * (qrheight * 1.0f / 100));
                                        movLayoutParams.width = (int) ((windowsWidth) * (qrwidth * 1.0f / 100)) + width;
                                        movLayoutParams.leftMargin = left;
                                        movLayoutParams.topMargin = top - height;
                                    } else {
                                        // Freshly built params carry no margins, so in this branch
                                        // the view keeps only the computed size and sits at the
                                        // parent's origin.
                                        movLayoutParams = new ViewGroup.MarginLayoutParams((int) ((windowsWidth) * (qrwidth * 1.0f / 100)) + width, (int) ((windowsHeight) * (qrheight * 1.0f / 100)));
                                    }
                                    if (cropLayoutParams != null) {
                                        cropLayoutParams.height = (int) ((windowsHeight) * (qrheight * 1.0f / 100));
                                        cropLayoutParams.width = (int) ((windowsWidth) * (qrwidth * 1.0f / 100));
                                        cropLayoutParams.leftMargin = left;
                                        cropLayoutParams.topMargin = top - height;
                                    } else {
                                        cropLayoutParams = new ViewGroup.MarginLayoutParams((int) ((windowsWidth) * (qrwidth * 1.0f / 100)), (int) ((windowsHeight) * (qrheight * 1.0f / 100)));
                                    }

                                    previewView.setLayoutParams(movLayoutParams);
                                    captureCrop.setLayoutParams(cropLayoutParams);

                                    // Scanner startup waits for the next global layout so
                                    // startScan sees the preview at its new size. The listener
                                    // removes itself first so it runs once per initScanView call.
                                    previewView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            // Each call builds a new scanner and decoder,
                                            // replacing any from an earlier initScanView.
                                            initScanManager(mode);
                                            resumeScan();
                                            playBeep();
                                            setFlashlight(flashOn);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });

        //显示扫描框
        webView.registerHandler("showScanView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the preview's visibility changes; the crop frame keeps whatever visibility
                // initScanView gave it. The reply is the flag as JSON, "true" or "false".
                boolean isShow = new Gson().fromJson(data, ShowScanViewBean.class).isShow();
                if (isShow) {
                    previewView.setVisibility(View.VISIBLE);
                } else {
                    previewView.setVisibility(View.GONE);
                }
                function.onCallBack(new Gson().toJson(isShow));

            }
        });
        webView.registerHandler("setScanStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                boolean boo = new Gson().fromJson(data, SetScanStatusBean.class).isStatus();
                if (boo) {
                    LogUtil.debug(TAG, "开启扫码: ");
                } else {
                    if (scanManager != null) {
                        LogUtil.debug(TAG, "停止扫码: ");
                    }
                }
                // Replies with the parsed status as a JSON boolean.
                function.onCallBack(new Gson().toJson(boo));
            }
        });

        //切换扫码模式
        webView.registerHandler("switchScanMode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Calls arriving before initScanView has built the scanner are dropped with no
                // reply.
                if (scanManager == null) {
                    return;
                }
                String mode = new Gson().fromJson(data, SwitchScanModeBean.class).getMode();
                // "QCC" selects the tracing scan type and "QR" the qr type; any other string
                // changes nothing and sends no reply. Both branches restart the preview and
                // restore flashOn, which means the value from initScanView, not the latest
                // setFlashStatus.
                if ("QCC".equals(mode)) {
                    scanManager.setScanMode(ScanType.tracing.getValue());
                    resumeScan();
                    setFlashlight(flashOn);
                } else if ("QR".equals(mode)) {
                    scanManager.setScanMode(ScanType.qr.getValue());
                    resumeScan();
                    setFlashlight(flashOn);
                }
            }
        });

        webView.registerHandler("error", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Page-side errors go to both loggers; no reply is sent.
                LogUtil.error(TAG, data);
                Mylog.error(TAG, data);
            }

        });

        //开关灯 --------------------------------------------------
        webView.registerHandler("setFlashStatus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.debug(TAG, "setFlashStatus: ");
                // Before the scanner exists the flash call does nothing, yet the requested state
                // is still echoed back.
                boolean isOn = new Gson().fromJson(data, FlashStatusBean.class).isStatus();
                setFlashlight(isOn);
                function.onCallBack(new Gson().toJson(isOn));
            }
        });
        webView.registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Reads the inherited cache entry; when it is empty or missing the page's callback
                // is never invoked.
                if (!StringUtils.isEmpty(cache.getAsString("loginBean"))) {
                    function.onCallBack(cache.getAsString("loginBean"));
                }
            }

        });

        webView.registerHandler("getSystemInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // osType "0" and PDA false match the values this phone screen also sends in
                // buildPhoneInfo.
                SystemBean systemBean = new SystemBean();
                systemBean.setModel(SystemUtil.getSystemModel());
                systemBean.setAppVersion(SystemUtil.getAppVersionName(OldWebviewActivityPhone.this));
                systemBean.setImei(SystemsUtil.getImei());
                systemBean.setOsType("0");
                systemBean.setOsVersion(SystemUtil.getSystemVersion());
                systemBean.setSdkVersion(String.valueOf(SystemUtil.getSdkVersion()));
                systemBean.setPDA(false);
                function.onCallBack(new Gson().toJson(systemBean));
            }
        });
        //退出 --------------------------------------------------
        webView.registerHandler("existApplet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Finishing runs onDestroy, which releases the beep player and the scan listener.
                finish();
            }
        });

        //获取定位 --------------------------------------------------
        webView.registerHandler("getPosition", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The stored string is handed to the page as-is, with no parsing or default value.
                String posotion = SPUtils.getInstance().getString("position");
                LogUtil.debug(TAG, "position位置: " + posotion);
                function.onCallBack(posotion);
            }
        });

        // 设置播放流音频类型
        final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

        // Keys are the exact type strings the page sends to voicePrompts; a type not in this map
        // yields a null id and the call is ignored.
        final HashMap<String, Integer> soundIds = new HashMap<>();
        soundIds.put("StockSuccess", soundPool.load(this, R.raw.stocksuccess, 1));
        soundIds.put("StockFail", soundPool.load(this, R.raw.stockfail, 1));
        soundIds.put("PackSuccess", soundPool.load(this, R.raw.packsuccess, 1));
        soundIds.put("PackFail", soundPool.load(this, R.raw.packfail, 1));
        soundIds.put("ShipSuccess", soundPool.load(this, R.raw.shipsuccess, 1));
        soundIds.put("ShipFail", soundPool.load(this, R.raw.shipfail, 1));
        soundIds.put("RemoveSuccess", soundPool.load(this, R.raw.removesuccess, 1));
        soundIds.put("FailSuccess", soundPool.load(this, R.raw.failsuccess, 1));
        soundIds.put("ScanSuccess", soundPool.load(this, R.raw.scansuccess, 1));
        soundIds.put("ScanFail", soundPool.load(this, R.raw.scanfail, 1));
        soundIds.put("ScanRepeat", soundPool.load(this, R.raw.scanrepeat, 1));
        soundIds.put("WarehousingSuccessful", soundPool.load(this, R.raw.warehousingsuccessful, 1));
        soundIds.put("WarehousingFail", soundPool.load(this, R.raw.warehousingfail, 1));
        soundIds.put("NotInStorage", soundPool.load(this, R.raw.notinstorage, 1));
        soundIds.put("Unsigned", soundPool.load(this, R.raw.unsigned, 1));

        //播放语音提示
        webView.registerHandler("voicePrompts", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String type = new Gson().fromJson(data, VoiceBean.class).getType();
                Integer id = soundIds.get(type);
                if (soundPool == null || id == null) {
                    return;
                }
                // Plays at full left and right volume, priority 0, no loop and normal rate; no
                // reply is sent to the page.
                soundPool.play(id, 1, 1, 0, 0, 1);
            }
        });

    }

    /**
     * Built lazily by playBeep and released and cleared in onDestroy.
     */
    private MediaPlayer mediaPlayer;


    /**
     * Callbacks from scanManager; each result path calls decodeReset first so the scanner can
     * deliver the next code.
     */
    private OnScanListener scanListener = new OnScanListener() {

        @Override
        public void onAuthenticProgressing(ScanResult scanResult) {

        }

        @Override
        public void onScanPriberio(ScanResult scanResult) {
            // Vibrates 60 ms, then pulls the first vid=, cid= and tpid= values, each ending at the
            // next '&' or at the end of the string. Example: "...?vid=12&cid=34&tpid=56" gives vid
            // "12", cid "34" and tpid "56", while absent keys leave those fields unset. The full
            // text is sent as codeStr with mode "QCC".
            scanManager.decodeReset();
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(60);
            String result = scanResult.result;
            LogUtil.debug(TAG, "量子云码结果: " + result);
            QrCodeResultBean qresult = new QrCodeResultBean();
            Pattern vidRex = Pattern.compile("(vid=)[^&]*");
            Pattern tidRex = Pattern.compile("(cid=)[^&]*");
            Pattern tpidRex = Pattern.compile("(tpid=)[^&]*");
            Matcher vidMatcher = vidRex.matcher(result);
            Matcher tidMatcher = tidRex.matcher(result);
            Matcher tpidMatcher = tpidRex.matcher(result);
            if (vidMatcher.find()) {
                // group(0) includes the key, so the prefix is stripped with replace.
                qresult.setVid(vidMatcher.group(0).replace("vid=", ""));
            }
            if (tidMatcher.find()) {
                qresult.setCid(tidMatcher.group(0).replace("cid=", ""));
            }
            if (tpidMatcher.find()) {
                qresult.setTpid(tpidMatcher.group(0).replace("tpid=", ""));
            }
            qresult.setCodeStr(result);
            qresult.setMode("QCC");
            qresult.setStatus("0");
            String json = new Gson().toJson(qresult);
            //发送量子云码
            webView.callHandler("syncScanResult", json, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }

        @Override
        public void onScanQr(ScanResult scanResult) {
            scanManager.decodeReset();
            String resultValue = scanResult.result;
            LogUtil.debug(TAG, "二维码的原始内容: " + resultValue);
            if (resultValue == null) {
                LogUtil.debug(TAG, "resultValue为空: ");
                return;
            } else {
                if (ScanRepeatUtil.isRepeat(resultValue, System.currentTimeMillis())) {
                    return;
                } else {
                    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    v.vibrate(60);
                    String decodeValue = "";
                    // Splitting on non-digits leaves the digit runs plus empty strings; trailing
                    // empties are dropped. "abc123" gives ["", "", "", "123"], while "abc" gives
                    // an empty array and the toast.
                    String[] resultValues = resultValue.split("\\D");

                    if (resultValues.length == 0) {
                        ToastUtil.show(OldWebviewActivityPhone.this, "请扫正确的码");
                        return;
                    }

                    for (String value : resultValues) {

                        if (!TextUtils.isEmpty(value) && value.length() >= 35) {
                            decodeValue = decodeManager.decodeQrCodePhone(value);
                            if (!TextUtils.isEmpty(decodeValue) && !decodeValue.startsWith("-")) {
                                break;
                            }
                        }
                    }
                    LogUtil.debug(TAG, "解出来的值: " + decodeValue);
                    // When no run qualifies, decodeValue still holds "" or the last rejected
                    // attempt, so this check covers both the no-candidate case and the
                    // all-rejected case.
                    if (decodeValue == null || TextUtils.isEmpty(decodeValue) || decodeValue.startsWith("-")) {
                        ToastUtil.show(OldWebviewActivityPhone.this, "请扫正确的码");
                        return;
                    }

                    String qrResult = CodeValueDispose.getDecode(decodeValue);
                    //发送二维码
                    sendQrResult(resultValue, qrResult);
                }
            }
        }

        @Override
        public void onError(ScanResult scanResult) {
            LogUtil.debug(TAG, "onError: ");
            scanManager.decodeReset();
        }
    };

    /**
     * Called only from the initScanView layout callback, so the scanner and decoder are always
     * created together.
     */
    private void initScanManager(int mode) {
        scanManager = new PriberioScanManager();
        decodeManager = new DecodeManager();
        configureScanner(mode);
    }

    /**
     * Called from onResume too; before initScanView has run, startScan's null check makes it a
     * no-op.
     */
    private void resumeScan() {
        startScan();
    }

    /**
     * init comes first, and the mode, listener and device info are applied to the initialized
     * scanner; preview resizing is turned off, leaving the preview at the size initScanView set.
     */
    private void configureScanner(int scanMode) {
        scanManager.init();
        scanManager.setScanMode(scanMode);
        scanManager.registerScanListener(scanListener, null);
        scanManager.setAppInfo(buildAppInfo());
        scanManager.setPhoneInfo(buildPhoneInfo());
        scanManager.setPreviewResizeEnable(false);
    }

    private void startScan() {
        if (scanManager != null) {
            scanManager.startScan(this, previewView);
        }
    }

    /**
     * The language tag joins language and country with an underscore, e.g. "zh" and "CN" give
     * "zh_CN"; the user name is fixed at "-1".
     */
    public com.priberio.decode.scan.model.AppInfo buildAppInfo() {
        com.priberio.decode.scan.model.AppInfo appInfo = new com.priberio.decode.scan.model.AppInfo();
        appInfo.setLang(SystemUtil.getLanguage(this) + "_" +
                SystemUtil.getCountry(this));
        appInfo.setPackagename(SystemUtil.getPackageName(this));
        appInfo.setSunkey(SystemUtil.getSunKey(this));
        appInfo.setUserName("-1");
        return appInfo;
    }

    /**
     * Reports osType "0", the same value getSystemInfo sends.
     */
    public PhoneInfo buildPhoneInfo() {
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.setImei(SystemsUtil.getImei());
        phoneInfo.setBrand(SystemUtil.getDeviceBrand());
        phoneInfo.setModel(SystemUtil.getDeviceModel());
        phoneInfo.setOstype("0");
        phoneInfo.setOsVersion(SystemUtil.getSystemVersion());
        return phoneInfo;
    }

    /**
     * Does nothing until initScanView has created the scanner.
     */
    public void setFlashlight(boolean open) {
        if (scanManager != null) {
            scanManager.switchFlashlight(open);
        }
    }

    /**
     * Builds and prepares the beep player only while mediaPlayer is null, so repeated calls from
     * onResume and initScanView reuse one instance. An IOException clears the field, so the next
     * call tries again.
     */
    public void playBeep() {
        if (mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // When the beep has finished playing,
            // rewind to queue up another one.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 发送二维码
     *
     * @param content
     * @param resultValue
     */
    public void sendQrResult(String content, String resultValue) {
        if (webView == null) {
            return;
        }
        LogUtil.debug(TAG, "二维码结果: " + resultValue);
        String vid = CodeValueDispose.getVid(resultValue);
        String cid = CodeValueDispose.getCid(resultValue);
        String tpid = CodeValueDispose.getTidPid(resultValue);
        LogUtil.info("tt", "vid:" + vid + "\ncid:" + cid + "\ntpid:" + tpid);
        QrCodeResultBean result = new QrCodeResultBean();
        result.setCid(cid);
        result.setTpid(tpid);
        result.setVid(vid);
        result.setCodeStr(content);
        result.setMode("QR");
        result.setStatus("0");
        String json = new Gson().toJson(result);
        webView.callHandler("syncScanResult", json, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {

            }

        });
    }

    /**
     * The beep player is stopped and released, and the listener is detached; scanManager itself
     * stays set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (scanManager != null) {
            scanManager.releaseScanListener();
        }
    }

    /**
     * Paired with onResume: the camera stops on pause and restarts on resume through resumeScan,
     * and both guard against a missing scanner.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (scanManager != null) {
            scanManager.stopScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeScan();
        playBeep();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e(TAG, "onWindowFocusChanged: ");
    }

    /**
     * Ignores messages with no matching handler name and never calls their callback.
     */
    static class MyHandlerCallBack extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction function) {
        }
    }

    static class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();


            if (url.startsWith("http")) {
                // 拦截
                WebResourceResponse response = WebappManager.getInstance().getResourceLoader().loadResource(url);
                if (null != response) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }

    }
}
