/*
 * Runs a locally stored web app inside a bridge-enabled WebView and places a camera or Bluetooth
 * scan area above it, passing scan results, dialogs, storage, location, sounds, uploads and device
 * details to the page through named bridge handlers. initData binds the views and loads the
 * sounds. It registers the handlers on an io thread and only afterwards, on the main thread,
 * extends the user agent and loads the index file. The page must then call initScanView, which
 * picks the scan mode, builds the scan manager and lays out the scan area. Shared fields such as
 * scanMode, pullOffset, fullScreen and scanShown drive every layout and mode-switch method, so
 * they must be updated before those helpers run.
 */
package com.selvario.qcct.android.newproject.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.UriUtils;
import com.dc.bridgewebviewlibray.jsbridge.BridgeHandler;
import com.dc.bridgewebviewlibray.jsbridge.BridgeWebView;
import com.dc.bridgewebviewlibray.jsbridge.BridgeWebViewClient;
import com.dc.bridgewebviewlibray.jsbridge.CallBackFunction;
import com.dc.utilslibrary.Base64Utils;
import com.dc.utilslibrary.ResUtils;
import com.dc.utilslibrary.ScreenUtils;
import com.dc.utilslibrary.Vioce;
import com.dc.utilslibrary.system.SystemUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.bean.PictureFile;
import com.selvario.qcct.android.newproject.bean.QRPositionBean;
import com.selvario.qcct.android.newproject.bean.ScanModeBean;
import com.selvario.qcct.android.newproject.bean.ScanViewBean;
import com.selvario.qcct.android.newproject.bean.SetScanStatusBean;
import com.selvario.qcct.android.newproject.bean.ShowScanViewBean;
import com.selvario.qcct.android.newproject.bean.SystemBean;
import com.selvario.qcct.android.newproject.bean.VoiceBean;
import com.selvario.qcct.android.newproject.config.MyApplication;
import com.selvario.qcct.android.newproject.utils.BitmapUtils;
import com.selvario.qcct.android.newproject.utils.FileUriUtil;
import com.selvario.qcct.android.newproject.utils.GlideUtils;
import com.priberio.lib.utils.log.LogUtil;
import com.selvario.qcct.android.newproject.utils.Mylog;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.newproject.utils.StringUtils;
import com.selvario.qcct.android.newproject.view.KeyboardStateObserver;
import com.selvario.qcct.android.newproject.widgets.accelerograph.AcceleratorAccelerographView;
import com.selvario.qcct.android.oldproject.bean.QrCodeResultBean;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIWrapContentScrollView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.ixletra.lib.DecodeManager;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.LocationInfo;
import com.priberio.baselib.enteties.MessageBoxBean;
import com.priberio.baselib.enteties.UploadFileResponseBean;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.enteties.VidCid;
import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.helpers.SoundPoolHelper;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.listeners.SimpleAnimatorListener;
import com.priberio.baselib.listeners.SimpleBluetoothListener;
import com.priberio.baselib.managers.InternationalManager;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.managers.WebappManager;
import com.priberio.baselib.managers.WebappStorageManager;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.ui.activities.LoginByAccountActivity;
import com.priberio.baselib.ui.activities.OfflineBtScanResultActivity;
import com.priberio.baselib.ui.activities.OnlineDocumentActivity;
import com.priberio.baselib.ui.adapters.ScanModeSelectorAdapter;
import com.priberio.baselib.ui.widget.dialogs.CodeVerifyFailureDialogFragment;
import com.priberio.baselib.ui.widget.dialogs.RoundDialogFragment;
import com.priberio.baselib.utils.LaunchPermissionSettingsHelper;
import com.priberio.baselib.utils.OptUtil;
import com.priberio.baselib.utils.QccBarcodeUtil;
import com.priberio.baselib.utils.ScanRepeatUtil;
import com.priberio.baselib.utils.SystemsUtil;
import com.priberio.baselib.utils.ToastUtil;
import com.priberio.decode.camera.view.AutoFitTextureView;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.scan.PriberioScanManager;
import com.priberio.decode.scan.addition.location.ScanLocationInfo;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.model.AppInfo;
import com.priberio.decode.scan.model.PhoneInfo;
import com.priberio.decode.scan.result.ScanResult;
import com.priberio.decoder.CodeValueDispose;
import com.priberio.lib.listener.OnlyCompleteDisposableObserver;
import com.priberio.lib.utils.bluetooth.BluetoothManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the keyboard listener so that hiding the soft keyboard can collapse the scan area.
 * Setup happens in the initData override rather than in onCreate, which only creates the
 * permission helper. The presenter inherited from the base class is the collection that every
 * RxJava subscription here is added to.
 */
public class WebviewActivityPhone extends BaseActivity implements KeyboardStateObserver.OnKeyboardVisibilityListener {

    private static final String TAG = "WebviewActivityPhone";

    // <editor-fold defaultstate="collapsed" desc="Views">
    private BridgeWebView webView;

    /**
     * Pull handle bar between the scan area and the page. initWebView sets its height to 5 percent
     * of the screen. It is moved down by pullOffset, and tapping it toggles between the split view
     * and a full-page web view.
     */
    private LinearLayout pullLayout;

    /**
     * Prompt text inside the QR overlay, set from the page's message.
     */
    private TextView qrCaptureContent;

    /**
     * QR overlay over the camera preview. Its height is resized to match the preview or the space
     * above the web view.
     */
    private RelativeLayout qrCaptureLayout;

    /**
     * Crop frame passed to scanManager.setPreviewAssist in QR mode. It is also used as the view
     * that posts resumeScan after a mode switch.
     */
    private ImageView captureCrop;

    /**
     * Overlay shown in QCC mode in place of the QR overlay. It holds the accelerograph view and a
     * prompt.
     */
    private RelativeLayout stCaptureLayout;

    private TextView stCaptureContent;

    /**
     * QCC overlay drawing tracing or authentic mode. It plays success animations and shows the
     * progress level reported by onAuthenticProgressing.
     */
    private AcceleratorAccelerographView accelerographView;

    /**
     * Title bar shown in QCC modes. refreshBluetoothModeView checks which title bar is visible to
     * decide where the web view starts.
     */
    private RelativeLayout qccTitleLayout;

    private LinearLayout qccBackLayout;

    private ImageView qccModeImage;

    private TextView qccTitle;

    private ImageView drawImage;

    /**
     * Camera preview surface that scanManager.startScan renders into. Its layout changes resize
     * both overlays.
     */
    private AutoFitTextureView previewView;

    /**
     * Title bar used in QR, Bluetooth and no-scan modes. Its height is the top offset of the web
     * view in full-screen layouts.
     */
    private RelativeLayout qrTitleLayout;

    /**
     * Root container. Its measured height is the reference when the web view is resized to fill
     * the screen below a title.
     */
    private RelativeLayout containerLayout;

    private LinearLayout qrBackLayout;

    private TextView qrTitle;

    private ImageView qrModeImage;

    private LinearLayout qrModeLayout;

    private LinearLayout qccModeLayout;

    /**
     * Message text below the scan area. Its height is set through the cached layoutParams object
     * and not through its own params.
     */
    private TextView messageText;

    /**
     * Page-load indicator, shown in onPageStarted and hidden in onPageFinished.
     */
    private ProgressBar progressBar;

    private LinearLayout qccFlashLayout;

    private LinearLayout changeFlashLayout;

    private ImageView flashImage;

    private ImageView flashImageQcc;

    private ImageView qrManualImage;

    private ImageView qccManualImage;

    /**
     * Fading hint used in Bluetooth mode. A tap, a mode switch or a Bluetooth result fades it out.
     */
    private TextView floatingTips;

    /**
     * Banner that showScanModeMessage shows for two app ids only. The hideScanModeMessage helper
     * hides it.
     */
    private View scanModeMessageLayout;
    private TextView scanModeMessage;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private WebappInfo webappInfo;

    private String indexFilePath;

    /**
     * Screen height in pixels, read once in initWebView. Every percentage-based offset and height
     * is computed from it.
     */
    private int screenHeight;

    /**
     * Pixel offset at which the pull bar and the web view sit below the top. It equals
     * screenHeight * viewHeightPercent / 100 in integer arithmetic; for example a 2000 px screen
     * at 40 percent gives 800.
     */
    private int pullOffset;

    /**
     * Share of the screen, in percent, given to the scan area. initScanView sets it directly;
     * changeScanView derives it as 100 minus the web view percentage.
     */
    private int viewHeightPercent = 0;

    /**
     * Set in onDestroy. Bridge handlers and the upload chooser check it and return early, so
     * nothing is shown on a dying activity.
     */
    private boolean destroyed = false;

    /**
     * True while the web view covers the scan area and scanning is stopped. The pull bar,
     * isFullScreen, collapseScanView and resumeScan read or flip it.
     */
    private boolean fullScreen = false;

    /**
     * Whether the page allows the scan area to be pulled up and down. When false, no pull bar is
     * shown and adjustViewOffset positions the web view instead.
     */
    private boolean pullable = false;

    /**
     * Current scan mode code: 0 QCC tracing, 1 QCC authentic, 2 QR, 4 Bluetooth, 6 no scan view.
     * initScanView sets it to -1 only briefly while it chooses a mode.
     */
    private int scanMode = 2;

    /**
     * Set when the upgrade dialog appears. resumeScan then refuses to restart the camera until the
     * activity is replaced.
     */
    private boolean updating = false;

    /**
     * Becomes true when initScanView succeeds and is then set by each showScanView call.
     * changeScanView, switchScanMode and the message-box dismiss path consult it before touching
     * the scanner.
     */
    private boolean scanShown = false;

    /**
     * Callback from the older openFileChooser path. It takes a single Uri, or null on cancel.
     */
    private ValueCallback fileCallback;

    /**
     * Callback from onShowFileChooser. It takes a Uri array, or null on cancel. When both this and
     * fileCallback are set, onActivityResult answers this one first on success.
     */
    private ValueCallback filePathCallback;

    /**
     * Output path of the last camera capture. openCamera builds it and onActivityResult reads it
     * for request code 1002.
     */
    private String photoPath;

    /**
     * Camera scanner, replaced each time createScanManager runs. Most methods check it for null
     * because it exists only after initScanView.
     */
    private PriberioScanManager scanManager;

    /**
     * Decodes long digit runs found in 2D codes. createScanManager creates it together with the
     * scanner.
     */
    private DecodeManager decodeManager;

    /**
     * Maps the voice type names the page sends to voicePrompts onto SoundPool sample ids.
     */
    private HashMap soundIds;

    /**
     * Upload source chooser. It is built once in showUploadChooser and shown again on later
     * requests.
     */
    private AlertDialog uploadChooserDialog;

    /**
     * Torch state shared by both flash buttons, so a tap on either one flips the same value.
     */
    private boolean flashOn = false;

    /**
     * Bridge callback of the last uploadImage request. It is static, so the value is shared by
     * every instance of this activity. onActivityResult and the upload observers answer it.
     */
    private static CallBackFunction uploadCallback;

    /**
     * Bridge callback of the last reloadPosition request, also static. Every later location fix
     * answers it again.
     */
    private static CallBackFunction locationCallback;

    private CodeVerifyFailureDialogFragment codeVerifyDialog;

    /**
     * Three-second window that lets only one camera QCC result through at a time; see
     * onScanPriberio.
     */
    private Disposable timerDisposable;

    /**
     * Barcode check-digit verification switch. Only the skip button of the verify dialog clears
     * it, and nothing here sets it back.
     */
    private boolean verifyEnabled = true;

    /**
     * Runtime permission helper created in onCreate. startScan and openCamera use it to test and
     * request permissions.
     */
    private RxPermissions rxPermissions;

    private SoundPool soundPool;

    /**
     * The LayoutParams object of messageText, cached by initLayoutParams. Callers change its
     * height and then pass it back with setLayoutParams for the change to take effect.
     */
    private ViewGroup.LayoutParams layoutParams;

    /**
     * Listens on the local broadcast manager for web app upgrades. onDestroy unregisters it.
     */
    private BroadcastReceiver upgradeReceiver;

    /**
     * Page-driven message box. While it is showing, every scan result path returns without
     * reporting anything.
     */
    private Dialog messageDialog;

    /**
     * Shared by the two camera permission dialogs, so only one of them can be on screen at a time.
     */
    private QMUIDialog permissionDialog;

    /**
     * Scan mode picker, built lazily around scanModes. initScanView dismisses and drops it so the
     * next show builds it again from the new list.
     */
    private QMUIPopup scanModePopup;

    private QMUIDialog configErrorDialog;

    private QMUIDialog connectDialog;

    private QMUIDialog disconnectDialog;

    private QMUIDialog locationDialog;

    /**
     * Feedback sound played with a 60 ms vibration on each QR or QCC scan that passes the repeat
     * filter.
     */
    private Vioce voice;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Prompt text from the page's scan view config, shown in the capture overlays and the message
     * view.
     */
    private String message;

    /**
     * Title from the page, passed through InternationalManager.translate before display.
     */
    private String headerText;

    /**
     * Beep player prepared by initBeep. The completion listener rewinds it after each play.
     */
    private MediaPlayer beepPlayer;

    /**
     * 文件大小上限，默认20M
     */
    private long fileSizeLimit = 20 * 1024; // 单位：KB

    /**
     * 是否在上传前对图片进行压缩
     */
    private boolean compressEnable;

    /**
     * 是否由App端将图片上传至服务器
     */
    private boolean uploadByApp;

    /**
     * Id of the hosted web app. It keys the page storage, picks the manual and upgrade target, and
     * turns on per-app behaviour in several places.
     */
    private String appId;

    private String appName;

    /**
     * Scan view config parsed in initScanView. switchScanMode later overwrites its mode. Its flags
     * control undecoded QR results, reporting of foreign codes, location forcing and image checks.
     */
    private QRPositionBean positionBean;

    /**
     * 扫码框控制信息，填充bean
     */
    private ScanViewBean scanViewBean;

    /**
     * Labels of the scan modes the page allows ("QCC", "QR", "BT", "OCR"). It also backs the mode
     * picker's adapter, so it is cleared and refilled in place instead of being replaced.
     */
    private List scanModes = new ArrayList();

    private static final ReentrantLock lock = new ReentrantLock();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Scan Listener">
    private final OnScanListener scanListener = new OnScanListener() {

        // Fields of the listener object, so they live across scans. onScanPriberio clears both
        // before parsing each result, so values from an earlier scan never leak into a later one.
        private String cidText;

        private String vidText;

        @Override
        public void onScanQr(ScanResult result) {
            // Resets the decoder first, so the camera keeps decoding even when this result is
            // dropped by the checks below.
            scanManager.decodeReset();

            // Results that arrive while a page message box is open are discarded.
            if (messageDialog != null && messageDialog.isShowing()) {
                return;
            }

            String type = result.codeType;
            String resultValue = result.result;

            LogUtil.logDebug(TAG, "二维码的原始内容: " + resultValue);

            if (resultValue == null) {
                LogUtil.logDebug(TAG, "resultValue为空: ");

                return;
            }

            // ScanRepeatUtil decides from the value and the current time whether this is a repeat.
            // Repeats return before any sound or vibration.
            if (ScanRepeatUtil.isRepeatScan(resultValue, System.currentTimeMillis())) {
                return;
            }

            voice.play(); // 扫码成功之后震动和发声
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(60L);

            // When the page set decodeQr to false, the raw text is sent straight to the page as
            // mode QR-UNDECODE with status 0. No decoding and no company check happen in that
            // case.
            if (positionBean != null && !positionBean.isDecodeQr()) {
                QrCodeResultBean qrCodeResultBean = new QrCodeResultBean();
                qrCodeResultBean.setCodeStr(resultValue);
                qrCodeResultBean.setMode("QR-UNDECODE");
                qrCodeResultBean.setCodeFormat(type);
                qrCodeResultBean.setStatus("0");

                String codeJson = new Gson().toJson(qrCodeResultBean);
                webView.callHandler("syncScanResult", codeJson, null);

                return;
            }

            // 二维码先做解码，条形码直接使用
            if (type.equals("AZTEC") || type.equals("QRCODE") || type.equals("DATAMATRIX") || type.equals("MAXI_CODE")) {
                // Splitting on each non-digit character leaves the digit runs. For example
                // "ab1234x5678" gives "", "", "1234" and "5678", and the empty pieces are skipped.
                String regex = "\\D"; // 按非数字字符拆分
                String[] message = resultValue.split(regex);
                // Only digit runs at least 35 characters long are passed to the decoder; shorter
                // runs are ignored.
                int length = 35;
                String res = "";
                // Takes the first qualifying run whose decode is non-empty and does not start with
                // "-". A rejected decode resets res to null. If no run reaches 35 digits, res
                // stays "" and the code is reported as a barcode.
                for (String temp : message) {
                    //一些二维码携带信息不是TID，只有携带一定长度的信息我们才做解码
                    if (!TextUtils.isEmpty(temp) && temp.length() >= length) {
                        res = decodeManager.decodeQrCodePhone(temp);
                        if (!TextUtils.isEmpty(res) && !res.startsWith("-")) {
                            break;
                        } else res = null;
                    }
                }
                // Both null and "" fall through to sendBarcodeResult with the raw text, so an
                // undecodable 2D code still reaches the page as mode BC.
                if (res != null && !TextUtils.isEmpty(res)) {
                    // getDecode turns the decoded digits into the form that sendQrCodeResult later
                    // splits into vid, cid and tid.
                    String resultCode = CodeValueDispose.getDecode(res);
                    sendQrCodeResult(resultValue, resultCode, type);
                } else {
                    sendBarcodeResult(resultValue, type);
                }
            } else {
                sendBarcodeResult(resultValue, type);
            }
        }

        @Override
        public void onScanPriberio(ScanResult result) {
            // Receives QCC results from the camera, and from Bluetooth through onScanCodeResult,
            // which marks those with scanType 3.
            if (null == webView) {
                return;
            }
            if (null != messageDialog && messageDialog.isShowing()) {
                return;
            }

            // Camera results are throttled. If no timer is running, a 3 second timer starts and
            // resets the decoder when it fires; if one is running, the result is dropped. So a
            // result at 0 s is handled, one at 1 s is dropped, and decoding resumes at 3 s.
            // Bluetooth results skip this throttle.
            if (result.scanType != 3) {
                if (timerDisposable == null || timerDisposable.isDisposed()) {
                    timerDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new OnlyCompleteDisposableObserver<Long>() {
                                @Override
                                public void onComplete() {
                                    if (scanManager != null) {
                                        scanManager.decodeReset();
                                    }
                                    // The observer disposes itself on completion, so the
                                    // isDisposed check above sees the window as closed and the
                                    // next result can open a new one.
                                    dispose();
                                }
                            });
                } else {
                    return;
                }
            }

            String resultValue = result.result;

            if (ScanRepeatUtil.isRepeatScan(resultValue, System.currentTimeMillis())) {
                return;
            }

            // The success animation plays only while the QCC overlay is visible, using the tracing
            // or authentic style that matches scanMode.
            if (accelerographView != null && accelerographView.getVisibility() == View.VISIBLE) {
                if (scanMode == 0) {
                    accelerographView.showScanSuccess(ScanType.tracing);
                } else if (scanMode == 1) {
                    accelerographView.showScanSuccess(ScanType.authenticIdentification);
                }
            }
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(60L);
            voice.play();

            // Each pattern matches a key up to the next "&". For "...?vid=12&cid=34&tpid=5678" the
            // results are vid "12", cid "34" and code "5678"; group(0) keeps the "vid=" prefix, so
            // replace strips it.
            Pattern pattern = Pattern.compile("(vid=)[^&]*");
            Pattern patternC = Pattern.compile("(cid=)[^&]*");
            Pattern patternT = Pattern.compile("(tpid=)[^&]*");

            Matcher matcher = pattern.matcher(resultValue);
            Matcher matcherC = patternC.matcher(resultValue);
            Matcher matcherT = patternT.matcher(resultValue);

            QrCodeResultBean qrCodeResultBean = new QrCodeResultBean();

            vidText = null;
            cidText = null;
            if (matcher.find()) {
                vidText = matcher.group(0);
                vidText = vidText.replace("vid=", "");
                qrCodeResultBean.setVid(vidText);
            }
            if (matcherC.find()) {
                cidText = matcherC.group(0);
                cidText = cidText.replace("cid=", "");
                qrCodeResultBean.setCid(cidText);
            }

            // A scan cannot be checked without a logged-in user whose vid/cid list is non-empty,
            // so the user gets a toast and nothing is sent.
            User user = BaseLibReference.getInstance().getUser();

            if (user == null || user.getVidCidList() == null || user.getVidCidList().isEmpty()) {
                ToastUtil.showLongToastWithGravity(getResources().getString(com.priberio.baselib.R.string.user_info_exception), Gravity.CENTER);
                return;
            }

            boolean currentCompanyStatus = false;
            // The code belongs to the current system only if its exact vid and cid pair appears in
            // the user's list.
            for (VidCid vidCid : user.getVidCidList()) {
                // vidText and cidText are cleared before each scan, so a scan without vid= or
                // cid= matches no company.
                if (vidText != null && cidText != null && vidText.equals(vidCid.getVid()) && cidText.equals(vidCid.getCid())) {
                    currentCompanyStatus = true;
                    break;
                }
            }

            // In debug mode foreign codes pass silently. Otherwise the user is warned with a toast
            // and a sound, and the result is still sent, with status -1, only when the page set
            // requestVcidCheckResult.
            if (!currentCompanyStatus && !MyApplication.debugMode) {
                ToastUtil.showLongToastWithGravity(getResources().getString(R.string.code_not_belong_this_system), Gravity.CENTER);
                SoundPoolHelper.getInstance().play(com.priberio.baselib.R.raw.non_current_company_code);
                if (!positionBean.isRequestVcidCheckResult()) {
                    return;
                }
            }

            // The tpid value is optional; without it the result carries no code field.
            if (matcherT.find()) {
                String codeText = matcherT.group(0);
                codeText = codeText.replace("tpid=", "");

                qrCodeResultBean.setCode(codeText);
            }

            qrCodeResultBean.setCodeStr(resultValue);
            // Mode is set only for QCC tracing (0) and authentic (1). Results handled while
            // scanMode is 4, such as Bluetooth ones, carry no mode.
            if (scanMode == 0) {
                qrCodeResultBean.setMode("QCC");
            } else if (scanMode == 1) {
                qrCodeResultBean.setMode("QCC-AUTH");
            }
            qrCodeResultBean.setStatus(currentCompanyStatus ? "0" : "-1");

            // Passes the scanner's remake flag, which is set when the image check considered the
            // capture a re-photographed code.
            qrCodeResultBean.setImageRemake(result.isRemake);

            String codeJson = new Gson().toJson(qrCodeResultBean);

            webView.callHandler("syncScanResult", codeJson, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }

        @Override
        public void onAuthenticProgressing(ScanResult result) {
            if (null != messageDialog && messageDialog.isShowing()) {
                return;
            }

            String resultValue = result.result;

            if (TextUtils.isEmpty(resultValue)) return;
            if (!resultValue.matches("^[0-9]*$")) return;
            int level = Integer.parseInt(resultValue);
            accelerographView.setGears(level);
        }

        @Override
        public void onError(ScanResult result) {
            if (null == result) return;

            Log.d(TAG, "onError: " + result.state);
            int errorCode = result.state;
            // 错误码处理
            if (errorCode == 10004) {
                showLocationDialog();
            } else if (errorCode == 10012) {
                ToastUtil.showShortToastWithGravity("登录状态已过期", Gravity.CENTER);

                Intent intent = new Intent(WebviewActivityPhone.this, LoginByAccountActivity.class);
                startActivity(intent);

                WebviewActivityPhone.this.finish();
            } else {
                String errorMessage = result.result;
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showLongToastWithGravity(errorMessage, Gravity.CENTER);
                }
                scanManager.decodeReset();
            }
        }

    };
    // </editor-fold>

    private String modeToName(int mode) {
        // Converts a scan mode code to the label used in scanModes. Codes 0 and 1 share "QCC", and
        // any other code, such as 3 or 5, gives null, which initScanView treats as a configuration
        // error.
        switch (mode) {
            case 0:
            case 1:
                return "QCC";

            case 2:
                return "QR";

            case 4:
                return "BT";

            case 6:
                return "OCR";

            default:
                return null;
        }
    }

    /**
     * 隐藏扫码框的所有控件
     */
    private void hideCaptureViews() {
        // initWebView calls this so no capture UI is visible until the page sends initScanView.
        pullLayout.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
        qrCaptureLayout.setVisibility(View.GONE);
        stCaptureLayout.setVisibility(View.GONE);
    }


    private void hideScanModeMessage() {
        if (scanModeMessageLayout != null && scanModeMessageLayout.getVisibility() == View.VISIBLE) {
            scanModeMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 Beep
     */
    private void initBeep() {
        // Builds the beep player only once. On IOException the field is left null, so the next
        // onResume or initScanView tries again. The asset descriptor is closed right after
        // setDataSource because the player keeps its own reference, and STREAM_MUSIC is used so
        // the volume keys control it.
        if (beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file1 = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file1.getFileDescriptor(), file1.getStartOffset(), file1.getLength());
                file1.close();
                beepPlayer.setVolume(0.5f, 0.5f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }

    }

    /**
     * Rewinds the player when playback ends so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_phone;
    }

    /**
     * Must run before any other setup step, because every later method reads these view fields
     * without checking them for null.
     */
    private void bindViews() {
        webView = findViewById(R.id.webview_report);
        pullLayout = findViewById(R.id.ll_draw);
        qrCaptureContent = findViewById(R.id.tv_content_capture);
        qrCaptureLayout = findViewById(R.id.rl_qr_capture_layout);
        captureCrop = findViewById(R.id.capture_crop);
        stCaptureLayout = findViewById(R.id.rl_st_capture_layout);
        stCaptureContent = findViewById(R.id.tv_content_st_capture);
        accelerographView = findViewById(R.id.accelerator_view);
        qccTitleLayout = findViewById(R.id.rl_title_qcc);
        qccBackLayout = findViewById(R.id.ll_back_qcc);
        qccModeImage = findViewById(R.id.iv_scan_qcc_mode);
        qccTitle = findViewById(R.id.tv_title_qcc);
        drawImage = findViewById(R.id.img_draw);
        previewView = findViewById(R.id.capture_preview);
        qrTitleLayout = findViewById(R.id.rl_title_qr);
        containerLayout = findViewById(R.id.rl_container);
        qrBackLayout = findViewById(R.id.ll_back_qr);
        qrTitle = findViewById(R.id.tv_title_qr);
        qrModeImage = findViewById(R.id.iv_scan_qr_mode);
        qrModeLayout = findViewById(R.id.ll_change_mode_qr);
        qccModeLayout = findViewById(R.id.ll_change_mode_qcc);
        messageText = findViewById(R.id.tv_message);
        progressBar = findViewById(R.id.progressBar);
        qccFlashLayout = findViewById(R.id.ll_change_flash_qcc);
        changeFlashLayout = findViewById(R.id.ll_change_flash);
        flashImage = findViewById(R.id.img_flash);
        flashImageQcc = findViewById(R.id.img_flash_qcc);
        qrManualImage = findViewById(R.id.iv_qr_webapp_manual);
        qccManualImage = findViewById(R.id.iv_qcc_webapp_manual);
        floatingTips = findViewById(R.id.tv_floating_tips);
        scanModeMessageLayout = findViewById(R.id.rl_scan_mode_message);
        scanModeMessage = findViewById(R.id.tv_scan_mode_message);
    }

    /**
     * The back buttons ask the page to go back through goBackHistory instead of finishing, so the
     * page decides whether to navigate or exit. The long-press handlers added in initData handle
     * leaving.
     */
    private void bindClickListeners() {
        qccBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.callHandler("goBackHistory", null, null);
            }
        });
        qrBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.callHandler("goBackHistory", null, null);
            }
        });

        // Toggles the pull bar. Going full screen moves the bar and the web view up under the
        // title bar, sizes the web view to container minus title minus bar (1900 - 120 - 100 =
        // 1680 px), and stops the camera. Going back restores pullOffset, restarts scanning except
        // in Bluetooth mode, and resizes the overlays.
        pullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fullScreen) {
                    GlideUtils.loadResource(WebviewActivityPhone.this, R.drawable.icon_pull_down, drawImage);
                    pullLayout.setTranslationY(qrTitleLayout.getHeight());
                    webView.setTranslationY(qrTitleLayout.getHeight());

                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.height = containerLayout.getMeasuredHeight() - qrTitleLayout.getMeasuredHeight() - pullLayout.getMeasuredHeight();
                    webView.setLayoutParams(params);

                    fullScreen = true;

                    stopScan();
                } else {
                    GlideUtils.loadResource(WebviewActivityPhone.this, R.drawable.icon_pull_up, drawImage);
                    fullScreen = false;

                    pullLayout.setTranslationY(pullOffset);
                    webView.setTranslationY(pullOffset);

                    // Bluetooth mode has no camera preview, so the camera is not restarted there.
                    if (scanMode != 4) {
                        startScan();
                    }

                    adjustPreviewAssist();
                }
            }
        });

        qccModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanModePopup(v);
            }
        });

        qrModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScanModePopup(v);
            }
        });

        // Both flash buttons share flashOn, but each updates only its own icon.
        qccFlashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash(flashImageQcc);
            }
        });

        changeFlashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlash(flashImage);
            }
        });
    }

    private void registerKeyboardListener() {
        KeyboardStateObserver
                .getInstance(this)
                .setKeyboardVisibilityListener(this);
    }

    /**
     * 初始化布局参数
     */
    private void initLayoutParams() {
        // Must run after bindViews. The cached params object is mutated later and reapplied to
        // messageText.
        layoutParams = messageText.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * The pull bar height is 5 percent of the screen (100 px on a 2000 px screen). The messageText
     * height formula elsewhere subtracts the same 5 percent.
     */
    private void initWebView() {
        screenHeight = ScreenUtils.getScreenHeight(this);

        ViewGroup.LayoutParams params = pullLayout.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = screenHeight * 5 / 100;

        pullLayout.setLayoutParams(params);

        hideCaptureViews();

        webView.setWebViewClient(new MyWebViewClient(webView));

        // Both file chooser entry points store their callback and show the shared upload chooser.
        // onShowFileChooser returns true to tell the WebView the app will answer the callback
        // later.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
                filePathCallback = valueCallback;

                showUploadChooser();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;

                showUploadChooser();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                return super.onConsoleMessage(message);
            }

        });

        // The transparent background lets the camera preview behind the web view show through
        // where the page is transparent.
        try {
            webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows page-load progress, injects a debug console when enabled, and serves cached web app
     * resources locally.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Guards against callbacks that arrive after the views are gone. It returns before
            // super.onPageStarted in that case.
            if (progressBar == null) return;

            progressBar.setVisibility(View.VISIBLE);

            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

            if (progressBar == null) return;

            progressBar.setVisibility(View.GONE);

            // The console is injected only when both global preferences, developer mode and web
            // app console, are on. The injected script adds a script tag for a browser console
            // library and creates it once it loads.
            boolean isDeveloperMode = SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "developer_mode", false);
            boolean isEnableWebappConsole = SharedPreferencesManager.getInstance().getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "webapp_console_state", false);

            if (isDeveloperMode && isEnableWebappConsole) {
                String consoleCode =
                        "javascript: " +
                                "var script = document.createElement('script');" +
                                "script.src=\"https://cdn.bootcdn.net/ajax/libs/vConsole/3.14.6/vconsole.min.js\";" +
                                "document.body.appendChild(script);" +
                                "script.onload = function () { var vConsole = new window.VConsole(); };";
                WebviewActivityPhone.this.webView.loadUrl(consoleCode);
            }

        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }


        /**
         * URLs starting with "http", which includes https, are looked up in the web app resource
         * manager. A non-null response is served from there; otherwise the request goes to the
         * network as usual.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            String loadURL = webResourceRequest.getUrl().toString();

            if (loadURL.startsWith("http")) {
                WebResourceResponse response = WebappManager.getInstance().getResourceManager().getResponse(loadURL);

                if (null != response) {
                    return response;
                }
            }

            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    /**
     * initData calls this on an io thread, and the page is loaded only after it completes, so
     * every handler exists before the page can call one. Each registration checks webView for
     * null.
     */
    private void registerBridgeHandlers() {
        if (null != webView) {
            // Main set-up call from the page. It parses the scan area config, lays out the views,
            // chooses the scan mode, builds the scanner, switches the UI to that mode, and answers
            // true. The config error path returns without answering.
            webView.registerHandler("initScanView", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: INIT_SCAN_VIEW == " + data);

                    if (null == webView) return;

                    LogUtil.logDebug(TAG, "拿到显示框的位置 " + data);

                    positionBean = new Gson().fromJson(data, QRPositionBean.class);

                    viewHeightPercent = positionBean.getViewHeight();

                    // For example a 2000 px screen with viewHeight 40 gives pullOffset 800.
                    pullOffset = screenHeight * viewHeightPercent / 100;
                    message = positionBean.getMessage();
                    headerText = positionBean.getHeader();

                    headerText = InternationalManager.getInstance().translate(headerText);
                    pullable = positionBean.isPullable();

                    pullLayout.setVisibility(pullable ? View.VISIBLE : View.GONE);
                    qccTitle.setText(headerText);
                    messageText.setText(message);

                    // With a pull bar, the web view starts below the bar, at bar height plus
                    // pullOffset. Without one, adjustViewOffset places it and may enlarge
                    // pullOffset.
                    if (pullable) {
                        pullLayout.setTranslationY(pullOffset);
                        webView.setTranslationY(pullLayout.getHeight() + pullOffset);
                    } else {
                        adjustViewOffset();
                    }

                    // Message area height is the scan share minus the pull bar's 5 percent: 2000 *
                    // (40 - 5) / 100 = 700 px.
                    layoutParams.height = screenHeight * (viewHeightPercent - 5) / 100;
                    messageText.setLayoutParams(layoutParams);

                    String[] modes = positionBean.getScanTypeArray();
                    scanModes.clear();

                    if (scanModePopup != null) {
                        scanModePopup.dismiss();
                        scanModePopup = null;
                    }

                    // A missing or empty scanTypeArray allows all four modes.
                    if (modes == null || modes.length <= 0) {
                        scanModes.add("QCC");
                        scanModes.add("QR");
                        scanModes.add("BT");
                        scanModes.add("OCR");
                    } else {
                        scanModes.addAll(Arrays.asList(modes));
                    }

                    // The stored default uses its own numbering: 2 maps to QCC (0), 1 to QR (2),
                    // and 3 to Bluetooth (4). Each applies only if the page allows that mode, and
                    // any other value leaves -1.
                    int defaultScanMode = SharedPreferencesManager.getInstance().getInt(SharedPreferencesManager.TYPE.CURRENT_USER, "default_scan_mode", 0);

                    scanMode = -1;
                    switch (defaultScanMode) {
                        case 2:
                            if (scanModes.contains("QCC")) {
                                scanMode = 0;
                            }
                            break;

                        case 1:
                            if (scanModes.contains("QR")) {
                                scanMode = 2;
                            }
                            break;

                        case 3:
                            if (scanModes.contains("BT")) {
                                scanMode = 4;
                            }
                            break;

                        default:
                            break;
                    }

                    // 如果设备已连接蓝牙，默认扫码模式为蓝牙
                    if (BluetoothManager.getInstance().getConnectedDevice() != null) {
                        // A connected Bluetooth device overrides the stored default whenever the
                        // page allows "BT".
                        if (scanModes.contains("BT")) {
                            scanMode = 4;
                        }
                    }

                    // With no usable default, the page's own mode is used and checked against the
                    // allowed labels. For example mode 6 with allowed ["QCC", "QR"] gives "OCR",
                    // which is not allowed, so the error dialog appears and set-up stops before
                    // the scanner is built.
                    if (scanMode == -1) {
                        scanMode = positionBean.getMode();

                        String modeLabel = modeToName(scanMode);

                        // 如果扫码框提供的扫码模式不在可用扫码模式范围之内，则展示错误信息
                        if (modeLabel == null || !scanModes.contains(modeLabel)) {
                            showConfigErrorDialog();
                            return;
                        }
                    }

                    // Bluetooth chosen with no device connected only offers the connection screen;
                    // set-up continues in Bluetooth mode anyway.
                    if (scanMode == 4 && BluetoothManager.getInstance().getConnectedDevice() == null) {
                        showConnectBluetoothDialog();
                    }

                    // The scanner is built only now, because initScanManager reads both scanMode
                    // and positionBean.
                    createScanManager();
                    initBeep();

                    GlideUtils.loadResource(WebviewActivityPhone.this, R.drawable.icon_pull_up, drawImage);

                    // Mode 1 selects the authentic variant of the QCC view. A mode with no branch
                    // here keeps its current views.
                    if (0 == scanMode || 1 == scanMode) {
                        switchToQccMode(1 == scanMode);
                    } else if (2 == scanMode) {
                        switchToQrMode();
                    } else if (4 == scanMode) {
                        switchToBluetoothMode();
                    } else if (6 == scanMode) {
                        switchToNoScanView();
                    }
                    // scanShown becomes true only on this success path, which unlocks
                    // changeScanView, switchScanMode and scan restarts after dialogs.
                    function.onCallBack(new Gson().toJson(Boolean.TRUE));
                    scanShown = true;
                }

            });
        }


        if (null != webView) {
            // Resizes the scan area from the page's web view height: webviewHeight 60 gives a 40
            // percent scan area, which is 800 px on a 2000 px screen. Text is always updated, but
            // the layout is redone only for QR and QCC tracing once shown, and for Bluetooth.
            webView.registerHandler("changeScanView", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: CHANGE_SCAN_VIEW == " + data);
                    scanViewBean = new Gson().fromJson(data, ScanViewBean.class);

                    int webViewHeight = scanViewBean.getWebviewHeight();

                    viewHeightPercent = 100 - webViewHeight;

                    pullOffset = screenHeight * viewHeightPercent / 100;
                    message = scanViewBean.getMessage();
                    headerText = scanViewBean.getHeader();

                    headerText = InternationalManager.getInstance().translate(headerText);
                    pullable = scanViewBean.isPullable();

                    qrTitle.setText(headerText);
                    qrCaptureContent.setText(message);
                    stCaptureContent.setText(message);
                    messageText.setText(message);

                    if (2 == scanMode) {
                        // Before the scan view is shown, this returns without answering the page.
                        if (!scanShown) return;

                        updateQrScanLayout();
                    } else if (0 == scanMode) {
                        if (!scanShown) return;

                        updateQccScanLayout();
                    } else if (4 == scanMode) {
                        refreshBluetoothModeView();
                    }

                    // Reapplies the cached params, including any height set by the layout helper
                    // called above.
                    messageText.setLayoutParams(layoutParams);

                    function.onCallBack(new Gson().toJson(Boolean.TRUE));
                }
            });
        }


        if (null != webView) {
            // Toggles the same way as the pull bar but leaves the web view height and the overlays
            // as they are. It sends nothing back to the page.
            webView.registerHandler("isFullScreen", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: IS_FULL_SCREEN == " + data);
                    if (!fullScreen) {
                        GlideUtils.loadResource(WebviewActivityPhone.this, R.drawable.icon_pull_down, drawImage);

                        pullLayout.setTranslationY(qrTitleLayout.getHeight());
                        webView.setTranslationY(qrTitleLayout.getHeight());

                        fullScreen = true;

                        stopScan();
                    } else {
                        GlideUtils.loadResource(WebviewActivityPhone.this, R.drawable.icon_pull_up, drawImage);

                        fullScreen = false;

                        pullLayout.setTranslationY(pullOffset);
                        webView.setTranslationY(pullOffset);

                        if (scanMode != 4) {
                            startScan();
                        }
                    }

                }
            });
        }

        if (null != webView) {
            // Switches among QCC tracing, QR and Bluetooth when the requested mode differs from
            // the current one. Other modes are ignored, parse failures are only logged, and the
            // page is never answered.
            webView.registerHandler("switchScanMode", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: switchScanMode == " + data);

                    if (!scanShown) {
                        return;
                    }

                    try {
                        ScanModeBean scanModeBean = new Gson().fromJson(data, ScanModeBean.class);

                        // The requested mode is stored in positionBean even when no switch
                        // follows.
                        positionBean.setMode(scanModeBean.getModeString());

                        String modeLabel = modeToName(scanModeBean.getMode());

                        if (!TextUtils.isEmpty(modeLabel)) {
                            if (modeLabel.equals("QCC") && scanMode != 0) {
                                switchToQccMode(false);
                            } else if (modeLabel.equals("QR") && scanMode != 2) {
                                switchToQrMode();
                            } else if (modeLabel.equals("BT") && scanMode != 4) {
                                switchToBluetoothMode();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }


        if (null != webView) {
            // Shows a page-defined dialog and answers "cancel", "confirm" or "close". The scanner
            // is stopped first, even when the request is then ignored because the activity is
            // destroyed or another message box is open.
            webView.registerHandler("openMessageBox", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: openMessageBox == " + data);

                    stopScan();

                    if (destroyed) {
                        return;
                    }

                    if (null != messageDialog && messageDialog.isShowing()) {
                        return;
                    }

                    MessageBoxBean alertDialogBean = new Gson().fromJson(data, MessageBoxBean.class);

                    // This exact session-timeout message is answered with an empty string and no
                    // dialog. A missing message does not match.
                    if (null != alertDialogBean && "会话超时，请重新登录".equals(alertDialogBean.getMessage())) {
                        function.onCallBack("");
                        return;
                    }

                    if (null != alertDialogBean) {
                        String alert = alertDialogBean.getAlert(); // 提示：
                        String cancel = alertDialogBean.getCancelButtonText(); // 取消
                        String confirm = alertDialogBean.getConfirmButtonText(); // 确定
                        String message = alertDialogBean.getMessage(); // 正文
                        String title = alertDialogBean.getTitle(); // 标题
                        boolean buttonLinefeed = alertDialogBean.isButtonLinefeed(); // 按钮是否换行展示

                        // The custom view is put on the dialog window only after show(), replacing
                        // the builder's default content.
                        AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivityPhone.this);

                        // 动态绑定布局
                        View view = LayoutInflater.from(WebviewActivityPhone.this).inflate(R.layout.messagebox_dialog, null);
                        TextView tvTitle = view.findViewById(R.id.tv_titile); // 自定义Title
                        ImageView imgClose = view.findViewById(R.id.img_close); // 关闭按钮
                        TextView tvHint = view.findViewById(R.id.tv_hint); // 提示
                        TextView tvMessage = view.findViewById(R.id.tv_message); // 正文显示
                        TextView tvCancel = view.findViewById(R.id.tv_cancel); // 底部取消按钮
                        TextView tvOK = view.findViewById(R.id.tv_ok); // 底部确定按钮
                        TextView tvCancelLinefeed = view.findViewById(R.id.tv_cancel_linefeed); // 换行显示的取消按钮
                        TextView tvOKLinefeed = view.findViewById(R.id.tv_ok_linefeed); // 换行显示的确定按钮
                        LinearLayout llButton = view.findViewById(R.id.ll_button); // 底部布局

                        // 判断按钮是否换行显示
                        if (buttonLinefeed) {
                            // Line-feed mode hides the side-by-side button row and shows the
                            // stacked buttons; both sets get texts below, so either layout works.
                            tvCancelLinefeed.setVisibility(View.VISIBLE);
                            tvOKLinefeed.setVisibility(View.VISIBLE);
                            llButton.setVisibility(View.GONE);
                        } else {
                            tvCancelLinefeed.setVisibility(View.GONE);
                            tvOKLinefeed.setVisibility(View.GONE);
                            llButton.setVisibility(View.VISIBLE);
                        }

                        // setTextOrHide only hides views, so a view with text relies on its layout
                        // being visible by default.
                        setTextOrHide(title, tvTitle);

                        setTextOrHide(alert, tvHint);

                        setTextOrHide(message, tvMessage);
                        setTextOrHide(cancel, tvCancel);
                        setTextOrHide(confirm, tvOK);

                        // 展示换行按钮布局
                        setTextOrHide(cancel, tvCancelLinefeed);
                        setTextOrHide(confirm, tvOKLinefeed);

                        // The dialog cannot be cancelled, so it only closes through one of its
                        // buttons, each of which answers the page once.
                        messageDialog = builder.create();
                        messageDialog.setCancelable(false);
                        messageDialog.show();
                        messageDialog.getWindow().setContentView(view);

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String json = new Gson().toJson("cancel");
                                function.onCallBack(json);

                                messageDialog.dismiss();
                            }
                        });

                        tvOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String json = new Gson().toJson("confirm");
                                function.onCallBack(json);

                                messageDialog.dismiss();
                            }
                        });

                        tvCancelLinefeed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String json = new Gson().toJson("cancel");
                                function.onCallBack(json);

                                messageDialog.dismiss();
                            }
                        });

                        tvOKLinefeed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String json = new Gson().toJson("confirm");
                                function.onCallBack(json);

                                messageDialog.dismiss();
                            }
                        });

                        imgClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String json = new Gson().toJson("close");
                                function.onCallBack(json);

                                messageDialog.dismiss();
                            }
                        });

                        // Dismissing the dialog restarts the camera, except in Bluetooth mode or
                        // while the scan view is hidden.
                        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (scanMode != 4 && scanShown) {
                                    startScan();
                                }
                            }
                        });
                    }
                }
            });
        }


        if (null != webView) {
            // Shows or hides the scan area and answers with the resulting state. When shown, the
            // views for QR, QCC tracing, Bluetooth or no scan view are set; authentic mode (1) has
            // no branch, so only the scan restart below applies to it.
            webView.registerHandler("showScanView", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: SHOW_SCAN_VIEW == " + data);

                    ShowScanViewBean showScanViewBean = new Gson().fromJson(data, ShowScanViewBean.class);

                    scanShown = showScanViewBean.isShow();

                    LogUtil.logDebug(TAG, "扫码框" + scanShown);

                    if (scanShown) {
                        if (2 == scanMode) {
                            qccTitleLayout.setVisibility(View.GONE);
                            qrTitleLayout.setVisibility(View.VISIBLE);
                            qrTitle.setText(headerText);
                            qrCaptureContent.setVisibility(View.VISIBLE);
                            stCaptureContent.setVisibility(View.GONE);
                            previewView.setVisibility(View.VISIBLE);
                            qrCaptureLayout.setVisibility(View.VISIBLE);
                            stCaptureLayout.setVisibility(View.INVISIBLE);

                            showScanModeMessage(ScanType.qr);
                        } else if (scanMode == 0) {
                            qccTitleLayout.setVisibility(View.VISIBLE);
                            qrTitleLayout.setVisibility(View.GONE);
                            qrTitle.setText(headerText);
                            messageText.setVisibility(View.GONE);
                            qrCaptureContent.setVisibility(View.GONE);
                            stCaptureContent.setVisibility(View.VISIBLE);
                            previewView.setVisibility(View.VISIBLE);
                            qrCaptureLayout.setVisibility(View.INVISIBLE);
                            stCaptureLayout.setVisibility(View.VISIBLE);

                            showScanModeMessage(ScanType.tracing);
                        } else if (4 == scanMode) {
                            qccTitleLayout.setVisibility(View.GONE);
                            qrTitleLayout.setVisibility(View.VISIBLE);
                            qrTitle.setText(headerText);
                            qrCaptureContent.setVisibility(View.GONE);
                            stCaptureContent.setVisibility(View.GONE);
                            previewView.setVisibility(View.INVISIBLE);
                            qrCaptureLayout.setVisibility(View.INVISIBLE);
                            stCaptureLayout.setVisibility(View.INVISIBLE);

                            refreshBluetoothModeView();

                            hideScanModeMessage();
                        } else if (6 == scanMode) {
                            qccTitleLayout.setVisibility(View.GONE);
                            qrTitleLayout.setVisibility(View.VISIBLE);
                            qrTitle.setText(headerText);
                            messageText.setVisibility(View.GONE);
                            qrCaptureContent.setVisibility(View.GONE);
                            stCaptureContent.setVisibility(View.GONE);
                            previewView.setVisibility(View.GONE);
                            qrCaptureLayout.setVisibility(View.GONE);
                            stCaptureLayout.setVisibility(View.GONE);

                            // Without a scan area the web view starts right below the title bar.
                            webView.setTranslationY(qrTitleLayout.getMeasuredHeight());

                            hideScanModeMessage();
                        }

                        // For the scanCodeOut app, an already full-screen page stays full screen
                        // with the pull bar available and the camera off. This path returns
                        // without answering the page.
                        if (fullScreen && appId.equals("scanCodeOut")) {
                            pullLayout.setVisibility(View.VISIBLE);
                            GlideUtils.loadResource(WebviewActivityPhone.this, R.drawable.icon_pull_down, drawImage);

                            pullLayout.setTranslationY(qrTitleLayout.getHeight());
                            webView.setTranslationY(qrTitleLayout.getHeight());
                            return;
                        } else {
                            if (scanMode != 4) {
                                startScan();
                            }
                        }
                    }
                    // 隐藏扫码视图
                    else {
                        // Hiding gives the whole container to the web view at offset 0 and stops
                        // the camera.
                        qccTitleLayout.setVisibility(View.GONE);
                        qrTitleLayout.setVisibility(View.GONE);
                        messageText.setVisibility(View.GONE);
                        pullLayout.setVisibility(View.GONE);
                        qrCaptureContent.setVisibility(View.GONE);
                        stCaptureContent.setVisibility(View.GONE);

                        webView.setTranslationY(0);

                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        params.height = containerLayout.getMeasuredHeight();
                        webView.setLayoutParams(params);

                        previewView.setVisibility(View.INVISIBLE);
                        qrCaptureLayout.setVisibility(View.INVISIBLE);
                        stCaptureLayout.setVisibility(View.INVISIBLE);

                        stopScan();

                        hideScanModeMessage();
                    }

                    function.onCallBack(new Gson().toJson(Boolean.valueOf(scanShown)));
                }
            });
        }

        if (null != webView) {
            // Echoes the page's status flag back; it does not change any scanner state.
            webView.registerHandler("setScanStatus", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: SET_SCAN_STATUS == " + data);

                    SetScanStatusBean setScanStatusBean = new Gson().fromJson(data, SetScanStatusBean.class);

                    boolean success = setScanStatusBean.isStatus();

                    function.onCallBack(new Gson().toJson(Boolean.valueOf(success)));
                }
            });
        }

        if (null != webView) {
            webView.registerHandler("error", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: ERROR == " + data);

                    LogUtil.logWarn(TAG, data);

                    Mylog.error(TAG, data);
                }
            });
        }

        if (null != webView) {
            // Builds user info from the stored login JSON. Its "data" object is overwritten with
            // the current user's fields and the manager API base URL. With no user the answer is
            // "{}". If the stored JSON fails to parse, the stored string is sent as it is.
            // OptUtil.valueOrDefault supplies "{}" as the fallback.
            webView.registerHandler("getUserInfo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: GET_USER_INFO == " + data);

                    User user = BaseLibReference.getInstance().getUser();

                    if (user == null) {
                        function.onCallBack("{}");
                        return;
                    }

                    String loginInfo = SPUtils.getInstance().getString("loginBean");
                    if (!StringUtils.isEmpty(loginInfo)) {
                        try {
                            JSONObject jsonObject = new JSONObject(loginInfo);
                            JSONObject user2 = jsonObject.getJSONObject("data");
                            user2.put("vid", user.getVid());
                            user2.put("cid", user.getCid());
                            user2.put("userId", user.getUserId());
                            user2.put("username", user.getUserName());
                            user2.put("nickName", user.getNikeName());
                            user2.put("realName", user.getRealName());
                            user2.put("roleType", user.getRoleType());
                            user2.put("orgId", user.getOrgId());
                            user2.put("orgName", user.getOrgName());
                            user2.put("orgType", user.getOrgType());
                            user2.put("managerUrl", RetrofitManager.getInstance().getManagerApiBaseUrl());

                            loginInfo = jsonObject.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String userInfo = OptUtil.valueOrDefault(loginInfo, "{}");
                    function.onCallBack(userInfo);
                }
            });
        }

        if (null != webView) {
            // Reports device details plus the title bar and status bar heights as fractions of the
            // screen height. The GPS flag is true when either the GPS or the network provider is
            // enabled.
            webView.registerHandler("getSystemInfo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: GET_SYSTEM_INFO == " + data);

                    if (destroyed) {
                        return;
                    }

                    SystemBean systemBean = new SystemBean();

                    int statusbarHeight = SystemUtil.getStatusBarHeight(WebviewActivityPhone.this);
                    int titleHeight = qrTitleLayout.getHeight();

                    BigDecimal bigTitleHeight = new BigDecimal(titleHeight);
                    BigDecimal bigScreenHeight = new BigDecimal(screenHeight);
                    BigDecimal bigStatusbarHeight = new BigDecimal(statusbarHeight);

                    // Division to 4 decimals with half-up rounding: a 120 px title on a 2000 px
                    // screen gives 0.06, and a 75 px status bar gives 0.0375.
                    double titlePersent = bigTitleHeight.divide(bigScreenHeight, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
                    double statusbarPersent = bigStatusbarHeight.divide(bigScreenHeight, 4, BigDecimal.ROUND_HALF_UP).doubleValue();

                    systemBean.setHeight(titlePersent);
                    systemBean.setStatusBarHeight(statusbarPersent);
                    systemBean.setModel(SystemUtil.getSystemModel());
                    systemBean.setLanguage(SystemUtil.getSystemLanguage(WebviewActivityPhone.this));
                    systemBean.setAppVersion(SystemUtil.getVersionName(WebviewActivityPhone.this));
                    systemBean.setImei(SystemsUtil.getDeviceId());
                    systemBean.setOsType("0");
                    systemBean.setOsVersion(SystemUtil.getSystemVersion());
                    systemBean.setSdkVersion(String.valueOf(SystemUtil.getSdkVersion()));
                    systemBean.setPackageName(SystemUtil.getPackageName(WebviewActivityPhone.this));
                    systemBean.setPDA(false);
                    systemBean.setNetworkAvailable(NetworkUtils.isConnected());

                    LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean isOpen = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    systemBean.setGPSOpen(isOpen);

                    String systemJson = new Gson().toJson(systemBean);
                    function.onCallBack(systemJson);
                }
            });
        }

        if (null != webView) {
            // Returns the last location cached by startLocation, or "{}" if none has been stored.
            webView.registerHandler("getPosition", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: GET_POSITION == " + data);
                    String locationInfo = SharedPreferencesManager.getInstance().getStringWithDefault(SharedPreferencesManager.TYPE.GLOBAL, "location_info", "{}");
                    function.onCallBack(locationInfo);
                }
            });
        }

        if (null != webView) {
            // Plays a named sound. Before loadSounds has run, nothing is answered. An unknown name
            // plays nothing but is still answered true.
            webView.registerHandler("voicePrompts", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: VOICE_PROMPTS == " + data);

                    if (null == soundPool || null == soundIds) {
                        return;
                    }

                    VoiceBean voiceBean = new Gson().fromJson(data, VoiceBean.class);
                    String voiceType = voiceBean.getType();

                    LogUtil.logDebug(TAG, "播放声音: " + String.valueOf(soundIds.get(voiceType)));

                    Integer soundId = (Integer) soundIds.get(voiceType);

                    if (soundId != null) {
                        // Arguments are left and right volume 1, priority 0, no loop and normal
                        // rate.
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }

                    function.onCallBack(new Gson().toJson(Boolean.TRUE));
                }
            });
        }

        if (null != webView) {
            // Closes the web app with RESULT_OK and the extras finish=false and isDown=false.
            // isFinishing is read after finish(), so the page is answered with true.
            webView.registerHandler("existApplet", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: EXIST_APPLET == " + data);

                    Intent intent = new Intent();
                    intent.putExtra("finish", false);
                    intent.putExtra("isDown", false);

                    setResult(Activity.RESULT_OK, intent);

                    finish();

                    boolean isFinishing = WebviewActivityPhone.this.isFinishing();

                    function.onCallBack(new Gson().toJson(Boolean.valueOf(isFinishing)));
                }
            });
        }

        if (null != webView) {
            // Stores the callback and starts a new location client. Every later fix from any
            // client answers this stored callback.
            webView.registerHandler("reloadPosition", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: RELOAD_POSITION == " + data);
                    locationCallback = function;

                    startLocation();
                }
            });
        }

        if (null != webView) {
            // Each request resets uploadByApp to false and compressEnable to true. fileSizeLimit
            // resets to 20 * 1024 KB only when data parses; with empty or invalid data it keeps
            // the previous request's limit.
            webView.registerHandler("uploadImage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: UPLOAD_IMAGE == " + data);
                    if (destroyed) {
                        return;
                    }

                    uploadByApp = false;
                    compressEnable = true;

                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            uploadByApp = jsonObject.optBoolean("uploadByApp", false);
                            compressEnable = jsonObject.optBoolean("compressEnable", true);
                            fileSizeLimit = jsonObject.optLong("fileSizeLimit", 20 * 1024);
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                    }

                    // The chooser result arrives in onActivityResult, which answers this callback
                    // only when no web file chooser callback is pending.
                    uploadCallback = function;

                    showUploadChooser();
                }
            });
        }

        if (null != webView) {
            // Refreshes the user details through the enterprise API on platform version "3.0" and
            // the user API otherwise. The result is not used here and the page is not answered.
            webView.registerHandler("tokenFail", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: TOKEN_FAIL == " + data);

                    CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();

                    if (companyInfo == null) {
                        return;
                    }

                    if (companyInfo.getPlatformVersion().equals("3.0")) {
                        presenter.add(RetrofitManager.getInstance().getEntUserApi()
                                .getUserDetailInfo()
                                .subscribeOn(Schedulers.io())
                                .subscribe());
                    } else {
                        presenter.add(RetrofitManager.getInstance().getUserApi()
                                .getUserDetailInfo()
                                .subscribeOn(Schedulers.io())
                                .subscribe());
                    }
                }
            });
        }

        if (null != webView) {
            // H5存储：setLocalStorage
            webView.registerHandler("setLocalStorage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: setLocalStorage == " + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String key = jsonObject.optString("key");
                        if (TextUtils.isEmpty(key)) {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", "唯一键不能为空");

                            function.onCallBack(result.toString());
                            return;
                        }
                        String value = jsonObject.optString("value");
                        String option = jsonObject.optString("option");
                        boolean addition = false;
                        if (!TextUtils.isEmpty(option)) {
                            if (option.equals("add")) {
                                addition = true;
                            } else if (option.equals("replace")) {
                                addition = false;
                            }
                        }

                        // The storage manager's message is passed to the page when the save fails.
                        WebappStorageManager.Result r = WebappStorageManager.getInstance().saveFile(appId, key, value, addition);
                        if (!r.isSuccess()) {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", r.getMessage());

                            function.onCallBack(result.toString());
                            return;
                        }

                        JSONObject result = new JSONObject();
                        result.put("status", "success");
                        result.put("message", "添加成功");

                        function.onCallBack(result.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", "添加失败");

                            function.onCallBack(result.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }

        if (null != webView) {
            // H5存储：getLocalStorage
            webView.registerHandler("getLocalStorage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: getLocalStorage == " + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String key = jsonObject.optString("key");
                        if (TextUtils.isEmpty(key)) {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", "唯一键不能为空");

                            function.onCallBack(result.toString());
                            return;
                        }

                        WebappStorageManager.Result r = WebappStorageManager.getInstance().readFile(appId, key);
                        if (!r.isSuccess()) {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", r.getMessage());

                            function.onCallBack(result.toString());
                            return;
                        }

                        JSONObject result = new JSONObject();
                        result.put("status", "success");
                        result.put("message", "获取成功");
                        result.put("data", r.getMessage());

                        function.onCallBack(result.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", "获取失败");

                            function.onCallBack(result.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }

        if (null != webView) {
            // H5存储：removeLocalStorage
            webView.registerHandler("removeLocalStorage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: removeLocalStorage == " + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String key = jsonObject.optString("key");
                        if (TextUtils.isEmpty(key)) {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", "唯一键不能为空");

                            function.onCallBack(result.toString());
                            return;
                        }

                        WebappStorageManager.Result r = WebappStorageManager.getInstance().deleteFile(appId, key);
                        if (!r.isSuccess()) {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", r.getMessage());

                            function.onCallBack(result.toString());
                            return;
                        }

                        JSONObject result = new JSONObject();
                        result.put("status", "success");
                        result.put("message", "删除成功");

                        function.onCallBack(result.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", "删除失败");

                            function.onCallBack(result.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }

        if (null != webView) {
            // Opens a URL in a new screen. URLs ending in one of the listed suffixes go to the
            // document viewer and all others to the general web view. Because endsWith is used,
            // "a.pdf" goes to the viewer but "a.pdf?x=1" goes to the web view.
            webView.registerHandler("launchBrowser", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: launchBrowser == " + data);
                    try {
                        JSONObject dataJson = new JSONObject(data);
                        String title = dataJson.optString("title");
                        String url = dataJson.optString("url");
                        if (TextUtils.isEmpty(url)) {
                            JSONObject result = new JSONObject();
                            result.put("status", "failure");
                            result.put("message", "跳转地址不能为空");

                            function.onCallBack(result.toString());
                            return;
                        }

                        if (url.endsWith(".pdf") ||
                                url.endsWith(".word") ||
                                url.endsWith(".excel") ||
                                url.endsWith(".png") ||
                                url.endsWith(".jpg") ||
                                url.endsWith(".jpeg")
                        ) {
                            Intent intent = new Intent(WebviewActivityPhone.this, OnlineDocumentActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);

                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(WebviewActivityPhone.this, CommonWebViewActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);

                            startActivity(intent);
                        }

                        JSONObject result = new JSONObject();
                        result.put("status", "success");
                        result.put("message", "跳转成功");
                        function.onCallBack(result.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (null != webView) {
            // On platform version "3.0", the params are fetched asynchronously and the callback is
            // handed over to answer later; otherwise the locally held params JSON is returned at
            // once.
            webView.registerHandler("requestParams", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.d("devlog", "handler: requestParams == " + data);

                    CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();

                    if (companyInfo != null && companyInfo.getPlatformVersion().equals("3.0")) {
                        WebappManager.getInstance()
                                .fetchWebappParams(webappInfo.getAppId(), webappInfo.getAppVersion(), function);
                    } else {
                        String params = WebappManager.getInstance().getParamsJson("");
                        function.onCallBack(params);
                    }
                }
            });
        }

        if (null != webView) {
            // Turns the launch extra "k1=v1&k2=v2" into {"webapp_outside_scan_result":
            // {"k1":"v1","k2":"v2"}}. Text without both "&" and "=" yields {}, and a piece without
            // "=" makes substring throw, so the page gets no answer.
            webView.registerHandler("requestExtraData", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {

                        Intent intent = getIntent();

                        String outsideScanResult = intent.getStringExtra("webapp_outside_scan_result");

                        JSONObject responseData = new JSONObject();

                        if (!TextUtils.isEmpty(outsideScanResult)) {
                            if (outsideScanResult.contains("&") && outsideScanResult.contains("=")) {
                                String[] values = outsideScanResult.split("&");

                                JSONObject result = new JSONObject();
                                for (String value : values) {
                                    String key = value.substring(0, value.indexOf("="));
                                    String vaule = value.substring(value.indexOf("=") + 1);
                                    result.put(key, vaule);
                                }

                                responseData.put("webapp_outside_scan_result", result);
                            }
                        }

                        function.onCallBack(responseData.toString());

                        // The extra is blanked after answering, so later calls get an empty
                        // object.
                        intent.putExtra("webapp_outside_scan_result", "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Hides views whose text is null or empty but never makes a view visible again.
     */
    private void setTextOrHide(String text, TextView view) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    @Override
    public void onKeyboardShown() {

    }

    @Override
    public void onKeyboardHidden() {
        // Collapsing on keyboard hide leaves the web view full height after the user finishes
        // typing.
        collapseScanView();
    }

    /**
     * 键盘隐藏时收起扫码区域
     */
    private void collapseScanView() {
        // Collapses only a pullable split view whose camera preview is visible. It does the same
        // moves as the pull bar's full-screen branch, without resizing the web view.
        if (pullable && !fullScreen && previewView.getVisibility() == View.VISIBLE) {
            pullLayout.setTranslationY(qrTitleLayout.getHeight());
            webView.setTranslationY(qrTitleLayout.getHeight());
            fullScreen = true;

            GlideUtils.loadResource(this, R.drawable.icon_pull_down, drawImage);

            stopScan();
        }
    }

    /**
     * Device details passed to the scanner in initScanManager. osType "0" is the same value
     * getSystemInfo reports.
     */
    public PhoneInfo buildPhoneInfo() {
        PhoneInfo info = new PhoneInfo();

        info.setImei(SystemsUtil.getDeviceId());
        info.setBrand(SystemUtil.getDeviceBrand());
        info.setModel(Build.MODEL);
        info.setOstype("0");
        info.setOsVersion(SystemUtil.getSystemVersion());

        return info;
    }

    public AppInfo buildAppInfo() {
        AppInfo info = new AppInfo();

        // Language and country are joined with an underscore, for example "zh_CN".
        info.setLang(SystemUtil.getSystemLanguage(this) + "_" + SystemUtil.getCountry(this));
        info.setPackagename(SystemUtil.getAppPackageName(this));

        info.setSunkey(SystemUtil.getSunKey(this));

        User user = BaseLibReference.getInstance().getUser();
        // "-1" stands in for the user name when no user or no account is available.
        String username = "-1";

        if (user != null && !TextUtils.isEmpty(user.getAccount())) {
            username = user.getAccount();
        }

        info.setUserName(username);

        return info;
    }

    /**
     * Reads the cached location for the scanner. Missing or empty coordinates become NaN through
     * optDouble; for example the "" that startLocation stores for an invalid fix gives NaN, and a
     * missing address gives "".
     */
    private ScanLocationInfo buildLocationInfo() {
        ScanLocationInfo info = new ScanLocationInfo();

        try {
            String locationInfo = SharedPreferencesManager.getInstance().getStringWithDefault(SharedPreferencesManager.TYPE.GLOBAL, "location_info", "{}");

            JSONObject jsonObject = new JSONObject(locationInfo);

            double longitude = jsonObject.optDouble("longitude");
            double latitude = jsonObject.optDouble("latitude");
            String address = jsonObject.optString("addr");

            info.setLongitude(longitude);
            info.setLatitude(latitude);
            info.setDetailAddress(address);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so it exists before any permission check in startScan or openCamera.
        rxPermissions = new RxPermissions(WebviewActivityPhone.this);
    }

    @Override
    protected void initData() {
        // The launch intent must carry the web app instance and its index path. bindViews must run
        // before every other step, and initLayoutParams needs the bound messageText.
        webappInfo = getIntent().getParcelableExtra("webapp_instance");
        appId = webappInfo.getAppId();
        appName = webappInfo.getAppName();
        indexFilePath = getIntent().getStringExtra("webapp_index_file_path");

        bindViews();
        bindClickListeners();
        registerKeyboardListener();
        initWebView();
        initLayoutParams();
        loadSounds();

        // Handlers are registered on an io thread, and only after that completes does the main
        // thread extend the user agent and load the page. This order keeps the page from calling a
        // handler before it exists.
        presenter.add(Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                registerBridgeHandlers(); // 注册H5交互回调

                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // 追加UA头
                        WebSettings settings = webView.getSettings();
                        // The user agent gets " <appId>/<appVersion>" appended, for example "
                        // demo/1.2.0", since File.separator is "/" on Android.
                        String UA = settings.getUserAgentString();
                        UA += " " + webappInfo.getAppId() + File.separator + webappInfo.getAppVersion();
                        settings.setUserAgentString(UA);

                        // 加载页面地址
                        webView.loadUrl("file://" + indexFilePath);
                    }
                }).subscribe());


        // Only upgrades whose app id matches this web app show the restart dialog.
        upgradeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    String action = intent.getAction();

                    switch (action) {
                        case "webapp_version_upgrade":
                            WebappInfo newWebappInfo = intent.getParcelableExtra("version_upgrade_webapp_key");

                            if (WebviewActivityPhone.this.appId != null &&
                                    WebviewActivityPhone.this.appId.equals(newWebappInfo.getAppId())) {
                                showUpgradeDialog(newWebappInfo);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        };

        BaseLibReference.getInstance().getLocalBroadcastManager()
                .registerReceiver(upgradeReceiver, new IntentFilter("webapp_version_upgrade"));

        // Long-pressing back walks the web history and leaves with RESULT_OK when there is none.
        // Returning false leaves the long press unconsumed, so the normal click that asks the page
        // to go back can also run on release.
        qccBackLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
                return false;
            }
        });

        qrBackLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }

                return false;
            }
        });


        // When the preview's bottom edge moves, the first layout excluded (oldBottom 0), both
        // overlays are resized to the preview height. After the next layout pass, the visible
        // overlay is registered with the scanner.
        previewView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (0 != oldBottom && oldBottom != bottom) {

                    ViewGroup.LayoutParams params = qrCaptureLayout.getLayoutParams();
                    params.height = previewView.getMeasuredHeight();
                    qrCaptureLayout.setLayoutParams(params);

                    params = stCaptureLayout.getLayoutParams();
                    params.height = previewView.getMeasuredHeight();
                    stCaptureLayout.setLayoutParams(params);

                    previewView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (qrCaptureLayout.getVisibility() == View.VISIBLE) {
                                scanManager.setPreviewAssist(captureCrop, previewView);
                            } else if (stCaptureLayout.getVisibility() == View.VISIBLE) {
                                scanManager.setPreviewAssist(accelerographView, previewView);
                            }
                        }
                    });

                }
            }
        });

        // 请求手册
        presenter.add(RetrofitManager.getInstance()
                .getManagerApi()
                .requestWebappManual(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseResponse<JsonObject>>() {
                    // The manual icons appear only when the server returns a non-empty
                    // "instruction" value.
                    @Override
                    public void onNext(BaseResponse response) {
                        JsonObject data = (JsonObject) response.getData();

                        if (data != null) {
                            if (data.has("instruction")) {
                                String instruction = data.get("instruction").getAsString();

                                if (!TextUtils.isEmpty(instruction)) {
                                    qrManualImage.setVisibility(View.VISIBLE);
                                    qccManualImage.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable != null) throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        qccManualImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManual();
            }
        });

        qrManualImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManual();
            }
        });
    }

    /**
     * Needs a configured manager API base URL. It opens the bundled manual page with the app id in
     * the hash and passes closeable false to the web view screen.
     */
    private void openManual() {
        if (!TextUtils.isEmpty(RetrofitManager.getInstance().getManagerApiBaseUrl())) {
            String url = "file:///android_asset/appDoc/index.html#/?appId=" + appId;

            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(WebviewActivityPhone.this, CommonWebViewActivity.class);

                intent.putExtra("title", "[" + appName + "]" + getResources().getString(com.priberio.baselib.R.string.operating_instructions));
                intent.putExtra("url", url);
                intent.putExtra("closeable", false);

                startActivity(intent);
            }

        } else {
            ToastUtil.showShortToast(getResources().getString(com.priberio.baselib.R.string.please_reboot_app_then_try));
        }
    }

    /**
     * Stops scanning and blocks resumeScan. The dialog cannot be cancelled; restarting leaves
     * through onBackPressed and starts a fresh instance with the new info and the index path
     * stored for this app id.
     */
    private void showUpgradeDialog(final WebappInfo info) {
        updating = true;

        stopScan();

        String tips;

        if (TextUtils.isEmpty(appName)) {
            tips = getResources().getString(com.priberio.baselib.R.string.new_version_has_been_provided_please_reboot);
        } else {
            tips = "【" + appName + "】" + getResources().getString(com.priberio.baselib.R.string.new_version_has_been_provided_please_reboot);
        }

        new RoundDialogFragment.Builder()
                .setMessage(tips)
                .setPositiveButton(com.priberio.baselib.R.string.reboot_immediately, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebviewActivityPhone.this.onBackPressed();

                        String indexFilePath;
                        indexFilePath = SharedPreferencesManager.getInstance().getString(SharedPreferencesManager.TYPE.WEB_APP, WebviewActivityPhone.this.appId);

                        Intent intent = new Intent(WebviewActivityPhone.this, WebviewActivityPhone.class);
                        intent.putExtra("webapp_instance", info);
                        intent.putExtra("webapp_index_file_path", indexFilePath);
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .showDialog(getSupportFragmentManager());

    }

    /**
     * Loads every voice sample up front. SoundPool loads asynchronously, so a prompt played before
     * its sample has finished loading may be silent.
     */
    private void loadSounds() {
        voice = new Vioce(this);
        voice.init();
        soundPool = new SoundPool.Builder().build();
        soundIds = new HashMap();
        soundIds.put("AssociationSuccess", soundPool.load(this, R.raw.association_success, 1));
        soundIds.put("AssociationFail", soundPool.load(this, R.raw.association_fail, 1));
        soundIds.put("PlzScanQcc", soundPool.load(this, R.raw.plz_scan_qcc, 1));
        soundIds.put("PlzScanQr", soundPool.load(this, R.raw.plz_scan_qr, 1));
        soundIds.put("PlzScanBr", soundPool.load(this, R.raw.plz_scan_br, 1));
        soundIds.put("codeNotFound", soundPool.load(this, R.raw.code_not_found, 1));
        soundIds.put("CodeRecordsNotFound", soundPool.load(this, R.raw.code_records_not_found, 1));
        soundIds.put("TotalTableRecordsNotFound", soundPool.load(this, R.raw.total_table_records_not_found, 1));
        soundIds.put("RepeatWarehouseIn", soundPool.load(this, R.raw.repeat_warehouse_in, 1));
        soundIds.put("RepeatWarehouseOut", soundPool.load(this, R.raw.repeat_warehouse_out, 1));
        soundIds.put("UploadSuccess", soundPool.load(this, R.raw.upload_success, 1));
        soundIds.put("UploadFailure", soundPool.load(this, R.raw.upload_failure, 1));
        soundIds.put("TaggingSuccess", soundPool.load(this, R.raw.tagging_success, 1));
        soundIds.put("TaggingFailure", soundPool.load(this, R.raw.tagging_failure, 1));
        soundIds.put("ClearSuccess", soundPool.load(this, R.raw.clear_success, 1));
        soundIds.put("ClearFailure", soundPool.load(this, R.raw.clear_failure, 1));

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
        soundIds.put("replaceSuccess", soundPool.load(this, R.raw.replacesuccess, 1));
        soundIds.put("replaceFailure", soundPool.load(this, R.raw.replacefailure, 1));
        soundIds.put("ScanSuperCode", soundPool.load(this, R.raw.scansupercode, 1));
        soundIds.put("AppendSuccess", soundPool.load(this, R.raw.appendsuccess, 1));
        soundIds.put("AppendFailure", soundPool.load(this, R.raw.appendfailure, 1));
        soundIds.put("StockSuccess", soundPool.load(this, R.raw.stocksuccess, 1));
        soundIds.put("StockFail", soundPool.load(this, R.raw.stockfail, 1));

        soundIds.put("activateSuccess", soundPool.load(this, R.raw.activate_success, 1));
        soundIds.put("activateFail", soundPool.load(this, R.raw.activate_failure, 1));
        soundIds.put("abandonSuccess", soundPool.load(this, R.raw.blankout_success, 1));
        soundIds.put("abandonFail", soundPool.load(this, R.raw.blankout_failure, 1));

        soundIds.put("successful", soundPool.load(this, R.raw.successful, 1));
        soundIds.put("failure", soundPool.load(this, R.raw.failure, 1));
        soundIds.put("AuthenticSuccess", soundPool.load(this, R.raw.authentic_success, 1));
    }

    /**
     * Stops the old scanner and removes its listener before replacing it, so results from the old
     * instance are not delivered. The decode manager is recreated too.
     */
    private void createScanManager() {
        if (scanManager != null) {
            scanManager.stopScan();
            scanManager.releaseScanListener();
        }
        scanManager = new PriberioScanManager();
        decodeManager = new DecodeManager();

        initScanManager();
    }

    /**
     * Configures the new scanner from scanMode and positionBean. It registers a Bluetooth listener
     * keyed by this class, sets tenant-specific offline mode, and passes app, phone and location
     * info.
     */
    private void initScanManager() {
        scanManager.init();
        scanManager.setHMSScanKitEnable(true);
        scanManager.setNewScanFunctionEnable(false);
        scanManager.setScanMode(scanMode);
        scanManager.registerScanListener(scanListener, null);

        if (positionBean != null && positionBean.isLocationForced()) {
            scanManager.setLocationInfoForced(true);
        }

        // Bluetooth events arrive here. Scan results in Bluetooth mode are routed into the same
        // onScanPriberio used for camera QCC results.
        BluetoothManager.getInstance().registerListener(new SimpleBluetoothListener() {

            @Override
            public void onConnectDrop() {
                ToastUtil.showLongToastWithGravity(getResources().getString(R.string.bluetooth_connect_dropped), Gravity.CENTER);

                // After a drop, Bluetooth mode falls back to QR, or to QCC when QR is not allowed.
                // scanMode is set first so that switchToQrMode does not offer the disconnect
                // dialog.
                if (scanMode == 4) {
                    if (scanModes.contains("QR")) {
                        scanMode = 2;
                        switchToQrMode();
                    } else if (scanModes.contains("QCC")) {
                        scanMode = 0;
                        switchToQccMode(false);
                    }
                }

                if (disconnectDialog != null && disconnectDialog.isShowing()) {
                    disconnectDialog.dismiss();
                }
            }

            @Override
            public void onScanCodeError(int code, String message) {
                // Code 1 opens the location dialog and code 4 means the login expired; other codes
                // show their message or a generic decode failure text.
                if (code == 1) {
                    showLocationDialog();
                } else if (code == 4) {
                    ToastUtil.showShortToastWithGravity("登录状态已过期", Gravity.CENTER);

                    Intent intent = new Intent(WebviewActivityPhone.this, LoginByAccountActivity.class);
                    startActivity(intent);

                    WebviewActivityPhone.this.finish();
                } else {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showShortToastWithGravity(getResources().getString(com.priberio.decode.R.string.decode_failure), Gravity.CENTER);
                    } else {
                        ToastUtil.showShortToastWithGravity(message, Gravity.CENTER);
                    }
                }
            }

            @Override
            public void onScanCodeResult(boolean isSuccess, String result) {
                super.onScanCodeResult(isSuccess, result);
                dismissFloatingTips();

                if (null != messageDialog && messageDialog.isShowing()) {
                    return;
                }

                // 串码查询应用扫码失败时跳转到结果页
                if (!isSuccess && !TextUtils.isEmpty(appId) && appId.equals("screenCounterfeiting")) {
                    Intent intent = new Intent(WebviewActivityPhone.this, OfflineBtScanResultActivity.class);
                    intent.putExtra("key_scan_result", result);

                    startActivity(intent);
                    return;
                }

                // scanType 3 marks the result as Bluetooth, so onScanPriberio skips the
                // three-second camera throttle. Failed results for other apps are also passed on
                // while in Bluetooth mode.
                if (scanListener != null && scanMode == 4) {
                    ScanResult scanResult = new ScanResult();
                    scanResult.result = result;
                    scanResult.scanType = 3;

                    scanListener.onScanPriberio(scanResult);
                }

            }
        }, getClass());

        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();

        // For one tenant id, offline Bluetooth mode is switched on only when this web app is in
        // the listed ids; every other case switches it off.
        if (companyInfo != null && companyInfo.getTenantId().equals("skechers")) {
            List offlieScanAppIds = Arrays.asList(
                    "codeAbandon",
                    "codeActived",
                    "codeIdentity",
                    "codeTransferOrder",
                    "codeIdentityCancel",
                    "codeTransferB",
                    "codeTransferC");

            BluetoothManager.getInstance().toggleOfflineMode(offlieScanAppIds.contains(appId));
        } else {
            BluetoothManager.getInstance().toggleOfflineMode(false);
        }

        scanManager.setAppInfo(buildAppInfo());
        scanManager.setPhoneInfo(buildPhoneInfo());
        scanManager.setLocationDetails(buildLocationInfo());
        // Forced user id and, when set in the config, forced location make the scanner require
        // these values. Missing location is then reported as error 10004.
        scanManager.setUserIdForced(true);

        if (positionBean != null) {
            scanManager.setPreventRemakeEnable((positionBean.isEnablePreventImageRemake()));
            scanManager.setImageUploadEnable(positionBean.isEnableImageCollect());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the connection screen, Bluetooth mode is entered if a device is
        // connected, whatever the result code.
        if (requestCode == 1004 && BluetoothManager.getInstance().getConnectedDevice() != null) {
            switchToBluetoothMode();
        }

        // 用户取消点的动作
        if ((requestCode == 1001 || requestCode == 1002 || requestCode == 1003) && resultCode == Activity.RESULT_CANCELED) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }

            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request 10000 compresses the picked image in place, over the original file, and returns
        // it base64 encoded with its extension as the type.
        if (requestCode == 10000) {
            Uri uri = data.getData();
            if (null == uri) return;

            File originalImgFile = UriUtils.uri2File(uri);

            if (null == originalImgFile || !originalImgFile.exists()) return;

            BitmapUtils.compressImageFile(originalImgFile, originalImgFile);

            String strImg = Base64Utils.encodeFile(originalImgFile.getPath());
            String imgName = originalImgFile.getName();
            String type = imgName.substring(imgName.lastIndexOf(".") + 1, imgName.length());

            PictureFile file = new PictureFile();
            file.setType(type);
            file.setValue(strImg);

            String json = new Gson().toJson(file);
            uploadCallback.onCallBack(json);
        }

        // 选择文件
        else if (requestCode == 1001) {
            // A uri that FileUriUtil cannot turn into a path returns without answering any
            // callback.
            Uri uri = data.getData();

            if (null == uri) return;

            String path = FileUriUtil.getPath(this, uri);

            if (null == path) return;

            uri = Uri.fromFile(new File(path));

            if (null != filePathCallback) {
                Uri[] uris = new Uri[]{uri};
                filePathCallback.onReceiveValue(uris);
                filePathCallback = null;

                return;
            }

            if (null != fileCallback) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;

                return;
            }

            if (null != uploadCallback) {
                File originalImgFile = new File(path);

                // 压缩图片
                String originalImgName = originalImgFile.getName();
                // Compressed copies go to the external cache with "-temp" before the extension
                // ("photo.jpg" becomes "photo-temp.jpg"). A name without a dot gets a random UUID.
                File outputImgFile = new File(BaseLibReference.getInstance().getContext().getExternalCacheDir(),
                        originalImgName.contains(".") ? originalImgName.substring(0, originalImgName.lastIndexOf("."))
                                + "-temp" + originalImgName.substring(originalImgName.lastIndexOf(".")) : UUID.randomUUID().toString());

                // 如果允许对图片进行压缩
                if (compressEnable) {
                    BitmapUtils.compressImageFile(originalImgFile, outputImgFile);
                }

                File targetImgFile = compressEnable ? outputImgFile : originalImgFile;

                // The size is compared in KB. A 25 MB file is 26214400 bytes, which is 25600 KB,
                // above the default 20480, so the warning dialog appears and the page is not
                // answered.
                if ((double) (targetImgFile.length() / 1024f) > fileSizeLimit) { // 如果图片大于阈值
                    showFileSizeExceededDialog();
                    return;
                }

                // 由App上传至服务器
                if (uploadByApp) {
                    uploadFileToServer(targetImgFile);
                    return;
                }

                String strImg1 = Base64Utils.encodeFile(targetImgFile.getPath());
                // The type is the original name's extension. A name without a dot yields the whole
                // name, because lastIndexOf returns -1.
                String imgType = originalImgName.substring(originalImgName.lastIndexOf(".") + 1);

                PictureFile file1 = new PictureFile();
                file1.setType(imgType);
                file1.setValue(strImg1);

                String json1 = new Gson().toJson(file1);
                uploadCallback.onCallBack(json1);
            }
        }

        // 系统相机
        else if (requestCode == 1002) {
            // The camera writes to photoPath, so a missing file means nothing was captured.
            File originalImgFile = new File(photoPath);

            if (!originalImgFile.exists()) {
                com.priberio.lib.utils.bluetooth.ToastUtil.show(this, getResources().getString(R.string.photo_file_not_exists));
                return;
            }

            Uri uri = Uri.fromFile(originalImgFile);

            if (null != filePathCallback) {
                Uri[] uris = new Uri[]{uri};
                filePathCallback.onReceiveValue(uris);
                filePathCallback = null;

                return;
            }

            if (null != fileCallback) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;

                return;
            }

            if (null != uploadCallback) {
                // 压缩图片
                String originalImgName = originalImgFile.getName();
                File outputImgFile = new File(BaseLibReference.getInstance().getContext().getExternalCacheDir(),
                        originalImgName.contains(".") ? originalImgName.substring(0, originalImgName.lastIndexOf("."))
                                + "-temp" + originalImgName.substring(originalImgName.lastIndexOf(".")) : UUID.randomUUID().toString());

                // 如果允许对图片进行压缩
                if (compressEnable) {
                    BitmapUtils.compressImageFile(originalImgFile, outputImgFile);
                }

                File targetImgFile = compressEnable ? outputImgFile : originalImgFile;

                if ((double) (targetImgFile.length() / 1024f) > fileSizeLimit) { // 如果图片大于阈值
                    showFileSizeExceededDialog();
                    return;
                }

                // 由App上传至服务器
                if (uploadByApp) {
                    uploadFileToServer(targetImgFile);
                    return;
                }

                String strImg1 = Base64Utils.encodeFile(targetImgFile.getPath());
                String imgType = originalImgName.substring(originalImgName.lastIndexOf(".") + 1);

                PictureFile file1 = new PictureFile();
                file1.setType(imgType);
                file1.setValue(strImg1);

                String json1 = new Gson().toJson(file1);
                uploadCallback.onCallBack(json1);
            }
        }

        // 选择图片
        else if (requestCode == 1003) {
            // Same flow as the file picker branch, for images picked from the gallery.
            Uri uri = data.getData();

            if (null == uri) return;

            String path = FileUriUtil.getPath(this, uri);

            if (null == path) return;

            uri = Uri.fromFile(new File(path));

            if (null != filePathCallback) {
                Uri[] uris = new Uri[]{uri};
                filePathCallback.onReceiveValue(uris);
                filePathCallback = null;

                return;
            }

            if (null != fileCallback) {
                fileCallback.onReceiveValue(uri);
                fileCallback = null;

                return;
            }

            if (null != uploadCallback) {
                File originalImgFile = new File(path);

                // 压缩图片
                String originalImgName = originalImgFile.getName();
                File outputImgFile = new File(BaseLibReference.getInstance().getContext().getExternalCacheDir(),
                        originalImgName.contains(".") ? originalImgName.substring(0, originalImgName.lastIndexOf("."))
                                + "-temp" + originalImgName.substring(originalImgName.lastIndexOf(".")) : UUID.randomUUID().toString());

                // 如果允许对图片进行压缩
                if (compressEnable) {
                    BitmapUtils.compressImageFile(originalImgFile, outputImgFile);
                }

                File targetImgFile = compressEnable ? outputImgFile : originalImgFile;

                if ((double) (targetImgFile.length() / 1024f) > fileSizeLimit) { // 如果图片大于阈值
                    showFileSizeExceededDialog();
                    return;
                }

                // 由App上传至服务器
                if (uploadByApp) {
                    uploadFileToServer(targetImgFile);
                    return;
                }

                String strImg1 = Base64Utils.encodeFile(targetImgFile.getPath());
                String imgType = originalImgName.substring(originalImgName.lastIndexOf(".") + 1);

                PictureFile file1 = new PictureFile();
                file1.setType(imgType);
                file1.setValue(strImg1);

                String json1 = new Gson().toJson(file1);
                uploadCallback.onCallBack(json1);
            }
        } else {

            // Any other successful request code, such as 1004, answers a pending web chooser with
            // null.
            if (null != fileCallback) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            } else {
                if (null != filePathCallback) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }

        }
    }

    /**
     * 释放资源的地方
     */
    @Override
    public void onDestroy() {
        // Unregisters the listed bridge handlers and clears the web cache. It then releases the
        // beep player and scanner listener, dismisses open dialogs, and unregisters the Bluetooth
        // listener and upgrade receiver. destroyed is set first so late bridge calls return early.
        super.onDestroy();

        destroyed = true;

        if (null != webView) {
            webView.unregisterHandler("uploadImage");
            webView.unregisterHandler("initScanView");
            webView.unregisterHandler("isFullScreen");
            webView.unregisterHandler("setScanStatus");
            webView.unregisterHandler("changeScanView");
            webView.unregisterHandler("showScanView");
            webView.unregisterHandler("openMessageBox");
            webView.unregisterHandler("getSystemInfo");
            webView.unregisterHandler("getUserInfo");
            webView.unregisterHandler("getPosition");
            webView.unregisterHandler("voicePrompts");
            webView.unregisterHandler("existApplet");
            webView.unregisterHandler("reloadPosition");
            webView.unregisterHandler("tokenFail");
            webView.unregisterHandler("error");
            webView.clearCache(true);
        }

        if (null != beepPlayer) {
            beepPlayer.stop();
            beepPlayer.release();
            beepPlayer = null;
        }

        if (null != scanManager) {
            scanManager.releaseScanListener();
        }

        if (null != uploadChooserDialog && uploadChooserDialog.isShowing()) {
            uploadChooserDialog.dismiss();
            uploadChooserDialog.cancel();
            uploadChooserDialog = null;
        }

        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
            disconnectDialog.cancel();
            disconnectDialog = null;
        }

        if (connectDialog != null) {
            connectDialog.dismiss();
            connectDialog.cancel();
            connectDialog = null;
        }

        if (configErrorDialog != null) {
            configErrorDialog.dismiss();
            configErrorDialog.cancel();
            configErrorDialog = null;
        }

        if (scanModePopup != null) {
            scanModePopup.dismiss();
            scanModePopup = null;
        }

        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }

        BluetoothManager.getInstance().unregisterListener(getClass());

        if (null != upgradeReceiver) {
            BaseLibReference.getInstance().getLocalBroadcastManager().unregisterReceiver(upgradeReceiver);
        }

    }

    //处理 BACK or 音量调节键 事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys adjust the music stream only when notification policy access is granted;
        // the DTMF stream is also raised without UI. Without access, false is returned and the key
        // is not handled.
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        switch (keyCode) {
            // 调节音量
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_RAISE, 0);
                    break;
                }
                return false;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_RAISE, 0);
                    break;
                }
                return false;
            // 返回退出
            case KeyEvent.KEYCODE_BACK:
                // A long back press walks the web history or leaves with RESULT_OK; a short press
                // asks the page to handle going back. Both return false except after goBack.
                if (event.isLongPress()) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else {
                        setResult(Activity.RESULT_OK, new Intent());

                        finish();
                    }

                } else {
                    webView.callHandler("goBackHistory", null, null);
                }
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uploads as multipart field "file" with the URL-encoded UTF-8 name, or a random UUID if
     * encoding fails. Without company info it returns and the page is not answered. Success
     * answers {"serverResponse": "<response JSON as a string>"}.
     */
    private void uploadFileToServer(File file) {
        String filename = null;

        try {
            filename = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData(
                "file",
                TextUtils.isEmpty(filename) ? UUID.randomUUID().toString() : filename,
                RequestBody.create(MediaType.parse("image/*"), file));

        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();

        if (companyInfo == null) {
            return;
        }

        // Platform version "3.0" uploads through the enterprise API; every other version uses the
        // manager API. Both answer the same way.
        if (companyInfo.getPlatformVersion().equals("3.0")) {
            presenter.add(RetrofitManager.getInstance().getEnterpriseApi()
                    .updateFile(multipartBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<UploadFileResponseBean>>() {
                        @Override
                        public void onNextValue(BaseResponse response) {
                            String json = new Gson().toJson(response);

                            if (uploadCallback != null) {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("serverResponse", json);

                                    uploadCallback.onCallBack(result.toString());
                                } catch (Throwable tr) {
                                    tr.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            answerUploadFailure();
                        }
                    }));

        } else {
            presenter.add(RetrofitManager.getInstance().getManagerApi()
                    .uploadFile(multipartBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<BaseResponse<JsonObject>>() {
                        @Override
                        public void onNext(BaseResponse response) {
                            String json = new Gson().toJson(response);

                            if (uploadCallback != null) {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("serverResponse", json);

                                    uploadCallback.onCallBack(result.toString());
                                } catch (Throwable tr) {
                                    tr.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            answerUploadFailure();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

        }

    }

    /**
     * Answers the pending uploadImage callback with a failure status, if there is one.
     */
    private void answerUploadFailure() {
        if (uploadCallback == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("status", "failure");
            result.put("message", "上传失败");

            uploadCallback.onCallBack(result.toString());
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * The limit is shown in MB by integer division of the KB value: 20480 / 1024 = 20, and 15000 /
     * 1024 gives 14. The value replaces "*" in the warning text.
     */
    private void showFileSizeExceededDialog() {
        String cancelText = getResources().getString(com.priberio.baselib.R.string.cancel);
        SpannableStringBuilder ssb = new SpannableStringBuilder(cancelText);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                getResources().getColor(com.qmuiteam.qmui.R.color.qmui_config_color_gray_6));
        ssb.setSpan(colorSpan, 0, cancelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        long limitSize = fileSizeLimit / 1024;
        String text = getResources().getString(R.string.upload_file_size_over_6mb_warning)
                .replace("*", String.valueOf(limitSize));

        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(text)
                .addAction(ssb, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.cancel();
                    }
                }).show();

    }

    /**
     * Offers camera (0), gallery (1) and file picker (2). Cancelling answers a pending web chooser
     * with null, the newer callback first, so the page can open the chooser again.
     */
    private void showUploadChooser() {
        if (destroyed) {
            return;
        }

        String fromCamera = getResources().getString(R.string.from_camera);
        String fromGallery = getResources().getString(R.string.from_gallery);
        String fromFolder = getResources().getString(R.string.from_folder);

        final String[] items = new String[]{
                fromCamera,
                fromGallery,
                fromFolder
        };

        if (null == uploadChooserDialog) {
            uploadChooserDialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.please_choose_upload_file_way))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                                filePathCallback = null;
                            } else if (fileCallback != null) {
                                fileCallback.onReceiveValue(null);
                                fileCallback = null;
                            }
                        }
                    })
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    openCamera();
                                    break;

                                case 1:
                                    pickImage();
                                    break;

                                case 2:
                                    openFilePicker();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }).create();
        }

        uploadChooserDialog.show();
    }

    /**
     * When permissions are missing, this requests them and returns, so the user must choose the
     * camera again after granting. The photo gets a timestamped .jpg name under the external
     * Pictures folder.
     */
    private void openCamera() {
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)
                || !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            rxPermissions
                    .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted != null && !granted) {
                                com.priberio.lib.utils.bluetooth.ToastUtil.show(WebviewActivityPhone.this, getResources().getString(R.string.permission_denied));
                            }
                        }
                    });

            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String dirPath = Environment.getExternalStorageDirectory() + "/Pictures/";
        File dir = new File(dirPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        photoPath = dirPath + "selvario_" + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(photoPath);

        if (photoFile.exists()) {
            photoFile.delete();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                            this,
                            "com.selvario.qcct.android.fileprovider",
                            photoFile));
        }

        startActivityForResult(intent, 1002);
    }

    /**
     * Opens any openable file type; the result returns under request code 1001.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        startActivityForResult(intent, 1001);
    }

    /**
     * Opens a gallery picker for images; the result returns under request code 1003.
     */
    private void pickImage() {
        Intent photoPickerIntent = new Intent();

        photoPickerIntent.setAction(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");

        startActivityForResult(photoPickerIntent, 1003);
    }

    /**
     * 将二维码结果回传给H5
     */
    public void sendQrCodeResult(String rawQr, String qr, String format) {
        // Sends a decoded 2D code to the page. For one tenant id, codes whose tid starts with "00"
        // are moved from fixed source ranges onto new ones before the company check.
        User user = BaseLibReference.getInstance().getUser();

        if (null == webView || null == user || null == user.getVidCidList() || user.getVidCidList().size() <= 0) {
            return;
        }

        LogUtil.logDebug(TAG, "二维码结果: " + qr);
        String vid = CodeValueDispose.getVid(qr);
        String cid = CodeValueDispose.getCid(qr);
        String tid = CodeValueDispose.getTidPid(qr);
        Log.d("devlog", "qrCodeResult start: " + vid + "-" + cid + " " + tid);
        if (tid.startsWith("00") && user.getTenantId().equals("wangzhihe")) {
            // Example: vid 1, cid 326 and tid 60000006804601 fall in the first range, so cid
            // becomes 213 and tid becomes 60000006804601 - 10000000504600 = 50000006300001.
            int vidInt = Integer.parseInt(vid);
            int cidInt = Integer.parseInt(cid);
            long tidInt = Long.parseLong(tid);
            if (vidInt == 1 && cidInt == 326 && (tidInt >= 60000006804601L && tidInt <= 60000006904600L)) {
                vidInt = 1;
                cidInt = 213;
                tidInt = tidInt - 10000000504600L;
            } else if (vidInt == 1 && cidInt == 326 && (tidInt >= 60000007704601L && tidInt <= 60000007804600L)) {
                vidInt = 1;
                cidInt = 213;
                tidInt = tidInt - 9999991004600L;
            } else if (vidInt == 1 && cidInt == 213 && (tidInt >= 50000006300001L && tidInt <= 50000006400000L)) {
                vidInt = 1;
                cidInt = 213;
                tidInt = tidInt + 1100000L;
            } else if (vidInt == 1 && cidInt == 213 && (tidInt >= 50000004100001L && tidInt <= 50000004200000L)) {
                vidInt = 1;
                cidInt = 213;
                tidInt = tidInt + 3700000L;
            } else if (vidInt == 1 && cidInt == 213 && (tidInt >= 50000007800001L && tidInt <= 50000007900000L)) {
                vidInt = 1;
                cidInt = 213;
                tidInt = tidInt + 200000L;
            } else if (vidInt == 1 && cidInt == 213 && (tidInt >= 50000018200001L && tidInt <= 50000018300000L)) {
                vidInt = 1;
                cidInt = 213;
                tidInt = tidInt - 1700000L;
            } else if (vidInt == 1 && cidInt == 213 && (tidInt >= 50000008000001L && tidInt <= 50000008100000L)) {
                vidInt = 1;
                cidInt = 213;
                tidInt = tidInt + 10200000L;
            }
            vid = String.valueOf(vidInt);
            cid = String.valueOf(cidInt);
            // Long.parseLong drops the leading zeros, so the "00" prefix is put back.
            tid = "00" + tidInt;
        }
        Log.d("devlog", "qrCodeResult end: " + vid + "-" + cid + " " + tid);

        boolean status = false;

        // The code belongs to the current system only if the final vid and cid pair appears in the
        // user's list.
        for (VidCid item : user.getVidCidList()) {
            if (vid.equals(item.getVid()) && cid.equals(item.getCid())) {
                status = true;
                break;
            }
        }

        // Same rule as for QCC results: debug mode skips the warning, and otherwise the result
        // continues only when the page requested foreign-code results.
        if (!status && !MyApplication.debugMode) {
            ToastUtil.showLongToastWithGravity(getResources().getString(R.string.code_not_belong_this_system), Gravity.CENTER);

            SoundPoolHelper.getInstance().play(com.priberio.baselib.R.raw.non_current_company_code);

            if (!positionBean.isRequestVcidCheckResult()) {
                return;
            }
        }

        QrCodeResultBean qrCodeResultBean = new QrCodeResultBean();

        qrCodeResultBean.setCid(cid);
        qrCodeResultBean.setCode(tid);
        qrCodeResultBean.setVid(vid);
        qrCodeResultBean.setCodeStr(rawQr);
        qrCodeResultBean.setMode("QR");
        qrCodeResultBean.setCodeFormat(format);
        qrCodeResultBean.setStatus(status ? "0" : "-1");

        String codeJson = new Gson().toJson(qrCodeResultBean);

        webView.callHandler("syncScanResult", codeJson, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

    }

    /**
     * Sends a barcode to the page as mode BC with status 0. When verification is on, all-digit
     * codes are checked first, and failing codes pause decoding and show the verify dialog
     * instead.
     */
    public void sendBarcodeResult(String rawValue, String format) {
        User user = BaseLibReference.getInstance().getUser();

        if (null == webView || rawValue == null || user == null) {
            return;
        }

        rawValue = rawValue.trim();

        QrCodeResultBean qrCodeResultBean = new QrCodeResultBean();

        qrCodeResultBean.setCode(rawValue);
        qrCodeResultBean.setCodeStr(rawValue);
        qrCodeResultBean.setMode("BC");
        qrCodeResultBean.setCodeFormat(format);
        qrCodeResultBean.setStatus("0");

        String codeJson = new Gson().toJson(qrCodeResultBean);

        boolean enableVerify = SharedPreferencesManager.getInstance()
                .getBoolean(SharedPreferencesManager.TYPE.GLOBAL, "qcc_barcode_verify_toggle", false);

        // 根据码制规则检测扫码结果
        if (verifyEnabled && enableVerify && rawValue.matches("\\d+")) {

            // 根据当前企业码范围做智能验证
            for (VidCid item : user.getVidCidList()) {
                String vid = item.getVid();
                int type = QccBarcodeUtil.codeToType(vid);

                if (type != rawValue.length()) {
                    continue;
                }

                if (!QccBarcodeUtil.isValidBarcode(rawValue)) {

                    scanManager.decodePause();

                    // 扫码结果验证失败
                    showCodeVerifyFailure(codeJson);

                    return;
                }

                break;
            }
        }

        // A verify dialog still open from an earlier code is closed before a code that passed is
        // sent.
        if (codeVerifyDialog != null &&
                codeVerifyDialog.isResumed()) {
            codeVerifyDialog.dismissAllowingStateLoss();
        }

        webView.callHandler("syncScanResult", codeJson, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

    }

    /**
     * 扫码结果验证失败
     */
    private void showCodeVerifyFailure(final String json) {
        // Only one verify dialog at a time. Cancel resets the decoder, skip resets it, turns
        // verification off for this activity and sends the code, and submit resets it and sends
        // the code.
        if (codeVerifyDialog != null && codeVerifyDialog.isResumed()) {
            return;
        }

        codeVerifyDialog = new CodeVerifyFailureDialogFragment();
        codeVerifyDialog.setCancelable(false);
        codeVerifyDialog.setActionListener(new CodeVerifyFailureDialogFragment.ActionListener() {
            @Override
            public void onCancel() {
                scanManager.decodeReset();
            }

            @Override
            public void onSkipVerify() {
                scanManager.decodeReset();
                verifyEnabled = false;

                webView.callHandler("syncScanResult", json, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }

            @Override
            public void onSubmit() {
                scanManager.decodeReset();
                webView.callHandler("syncScanResult", json, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        });
        codeVerifyDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * The camera stops whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopScan();
    }

    @Override
    public void onResume() {
        // Restarting scanning is subject to resumeScan's checks. initBeep retries the player in
        // case it failed before.
        super.onResume();

        resumeScan();

        initBeep();
    }

    public void stopScan() {
        if (scanManager != null) {
            scanManager.stopScan();
        }
    }

    /**
     * No restart during an upgrade, in Bluetooth mode or while the web view is full screen.
     */
    private void resumeScan() {
        if (updating) {
            return;
        }

        if (scanMode != 4) {
            if (!fullScreen) {
                startScan();
            }
        }
    }

    /**
     * Ignored before the scanner exists and in Bluetooth mode, which has no camera.
     */
    private void toggleFlash(ImageView view) {
        if (scanManager == null || scanMode == 4) {
            return;
        }

        flashOn = !flashOn;

        updateFlashIcon(flashOn, view);

        scanManager.switchFlashlight(flashOn);
    }

    private void updateFlashIcon(boolean on, ImageView view) {
        if (!on) {
            view.setImageResource(com.priberio.baselib.R.drawable.ic_flash_light_off);
        } else {
            view.setImageResource(com.priberio.baselib.R.drawable.ic_flash_light_on);
        }
    }

    /**
     * Fits each overlay to the space between its top and the web view's top. For example a web
     * view top of 900 px and an overlay top of 100 px gives 800 px. A result of zero or less
     * leaves the overlay unchanged, and the visible overlay is registered after the next layout
     * pass.
     */
    private void adjustPreviewAssist() {
        int[] captureLocation = new int[2];

        webView.getLocationOnScreen(captureLocation);

        int webViewTop = captureLocation[1];

        if (qrCaptureLayout != null) {
            qrCaptureLayout.getLocationOnScreen(captureLocation);

            int paddingTop = webViewTop - captureLocation[1];

            if (paddingTop > 0) {
                ViewGroup.LayoutParams params = qrCaptureLayout.getLayoutParams();
                params.height = paddingTop;

                qrCaptureLayout.setLayoutParams(params);

                qrCaptureLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (qrCaptureLayout.getVisibility() == View.VISIBLE && scanManager != null) {
                            scanManager.setPreviewAssist(captureCrop, previewView);
                        }
                    }
                });
            }
        }

        if (stCaptureLayout != null) {
            stCaptureLayout.getLocationOnScreen(captureLocation);

            int paddingTop = webViewTop - captureLocation[1];

            if (paddingTop > 0) {
                ViewGroup.LayoutParams params = stCaptureLayout.getLayoutParams();
                params.height = paddingTop;

                stCaptureLayout.setLayoutParams(params);

                stCaptureLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stCaptureLayout.getVisibility() == View.VISIBLE && scanManager != null) {
                            scanManager.setPreviewAssist(accelerographView, previewView);
                        }
                    }
                });
            }
        }

    }

    /**
     * Switches the camera to QCC tracing or authentic mode. While a Bluetooth device is connected
     * in Bluetooth mode, the call is ignored without asking to disconnect.
     */
    private void switchToQccMode(boolean authentic) {
        dismissFloatingTips();

        if (scanManager == null) return;

        if (scanMode == 4 && BluetoothManager.getInstance().getConnectedDevice() != null) {
            return;
        }

        if (authentic) {
            scanMode = 1;

            scanManager.setScanMode(ScanType.authenticIdentification.getValue());
        } else {
            scanMode = 0;

            scanManager.setScanMode(ScanType.tracing.getValue());
        }

        com.priberio.lib.utils.bluetooth.ToastUtil.show(this, ResUtils.getString(R.string.SCAN_QCC));

        // The view switch must follow the scanMode update, because switchToStScanView picks the
        // overlay style from scanMode.
        switchToStScanView();

        messageText.setVisibility(View.GONE);

        updateQccScanLayout();

        messageText.setLayoutParams(layoutParams);

        if (scanManager != null) {
            // Resumes after the views have laid out, so the scanner starts with the new overlay in
            // place.
            captureCrop.post(new Runnable() {
                @Override
                public void run() {
                    resumeScan();
                }
            });
        }
    }

    /**
     * Places the web view at pullOffset and stores pullOffset as the message height in the cached
     * params. Callers must pass the params to messageText for the height to apply.
     */
    private void updateQccScanLayout() {
        if (pullable) {
            pullLayout.setTranslationY(pullOffset);
            webView.setTranslationY(pullOffset);

        } else {
            webView.setTranslationY(pullOffset);
        }

        layoutParams.height = pullOffset;

        pullLayout.setVisibility(pullable ? View.VISIBLE : View.GONE);

        if (pullable) {
            GlideUtils.loadResource(this, R.drawable.icon_pull_up, drawImage);
            fullScreen = false;
        }

        adjustPreviewAssist();
    }

    /**
     * Bluetooth scanning needs no camera, so the device is closed and the capture views hidden.
     * The floating tip mentions switching back only when QCC or QR is allowed.
     */
    private void switchToBluetoothMode() {
        if (scanManager == null) return;

        if (BluetoothManager.getInstance().getConnectedDevice() != null) {
            if (scanModes != null && scanModes.size() > 0 && (scanModes.contains("QCC") || scanModes.contains("QR"))) {
                showFloatingTips(ResUtils.getString(com.priberio.baselib.R.string.please_scan_by_bluetooth_device_able_2_switch));
            } else {
                showFloatingTips(ResUtils.getString(com.priberio.baselib.R.string.please_scan_by_bluetooth_device));
            }

        }

        scanMode = 4;

        refreshBluetoothModeView();

        scanManager.setScanMode(ScanType.tracing.getValue());

        scanManager.closeDevice();
    }

    /**
     * Used for mode 6: no preview, overlays, mode icon, flash or pull bar, and the web view starts
     * right below the title.
     */
    private void switchToNoScanView() {
        qccTitleLayout.setVisibility(View.GONE);
        qrTitleLayout.setVisibility(View.VISIBLE);
        qrTitle.setText(headerText);
        messageText.setText(message);
        qrCaptureContent.setText(message);

        messageText.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
        qrCaptureContent.setVisibility(View.GONE);

        qrCaptureLayout.setVisibility(View.GONE);
        stCaptureLayout.setVisibility(View.GONE);
        qrModeImage.setVisibility(View.INVISIBLE);

        changeFlashLayout.setVisibility(View.GONE);
        pullLayout.setVisibility(View.GONE);

        webView.setTranslationY(qrTitleLayout.getHeight());
    }

    /**
     * Shows the QR title, preview and overlay and hides the QCC overlay. Layout offsets are
     * handled by updateQrScanLayout.
     */
    private void switchToQrView() {
        qccTitleLayout.setVisibility(View.GONE);
        qrTitleLayout.setVisibility(View.VISIBLE);
        qrTitle.setText(headerText);
        messageText.setText(message);
        qrCaptureContent.setText(message);

        messageText.setVisibility(View.GONE);
        previewView.setVisibility(View.VISIBLE);
        qrCaptureContent.setVisibility(View.VISIBLE);

        qrCaptureLayout.setVisibility(View.VISIBLE);
        stCaptureLayout.setVisibility(View.INVISIBLE);

        qrModeImage.setImageResource(com.priberio.baselib.R.drawable.ic_scan_qr_code_mode);

        showScanModeMessage(ScanType.qr);
    }

    /**
     * Shows the QCC overlay in tracing or authentic style based on scanMode, so scanMode must be
     * set before this runs.
     */
    private void switchToStScanView() {
        stCaptureContent.setText(message);
        previewView.setVisibility(View.VISIBLE);
        stCaptureContent.setVisibility(View.VISIBLE);
        qrCaptureLayout.setVisibility(View.INVISIBLE);
        stCaptureLayout.setVisibility(View.VISIBLE);

        if (scanMode == 0) {
            accelerographView.showTracingMode();
        } else if (scanMode == 1) {
            accelerographView.showAuthenticMode();
        }

        qccTitleLayout.setVisibility(View.VISIBLE);
        qrTitleLayout.setVisibility(View.GONE);
        qccModeImage.setImageResource(com.priberio.baselib.R.drawable.ic_scan_st_code_mode);

        showScanModeMessage(ScanType.tracing);
    }

    /**
     * Positions the web view for QR mode and applies a message height equal to the scan share
     * minus the pull bar's 5 percent.
     */
    private void updateQrScanLayout() {
        if (pullable) {
            pullLayout.setTranslationY(pullOffset);
            webView.setTranslationY(pullOffset);
        } else {
            adjustViewOffset();
        }

        layoutParams.height = screenHeight * (viewHeightPercent - 5) / 100;
        messageText.setLayoutParams(layoutParams);

        pullLayout.setVisibility(pullable ? View.VISIBLE : View.GONE);

        if (pullable) {
            GlideUtils.loadResource(this, R.drawable.icon_pull_up, drawImage);
            fullScreen = false;
        }

        adjustPreviewAssist();
    }

    /**
     * Switches the camera to QR. Leaving Bluetooth mode with a device connected first asks to
     * disconnect; confirming sets scanMode to 2 before calling again, so the second call passes
     * this check.
     */
    private void switchToQrMode() {
        dismissFloatingTips();

        if (scanManager == null) return;

        if (scanMode == 4) {
            if (BluetoothManager.getInstance().getConnectedDevice() != null) {

                showDisconnectBluetoothDialog(2);
                return;
            }
        }

        // The toast appears unless the page flagged this as a barcode request.
        if (null != positionBean && !positionBean.isBarcodeRequest()) {
            com.priberio.lib.utils.bluetooth.ToastUtil.show(this, ResUtils.getString(R.string.SCAN_QR));
        }

        scanMode = 2;

        switchToQrView();

        updateQrScanLayout();

        scanManager.setScanMode(ScanType.qr.getValue());

        if (scanManager != null) {
            captureCrop.post(new Runnable() {
                @Override
                public void run() {
                    resumeScan();
                }
            });
        }

    }

    /**
     * A scan area of 100 percent (pullOffset equal to screenHeight) is pushed further by the
     * status bar height, for example 2000 + 75 = 2075, so the web view leaves the screen entirely,
     * and the preview is centered. Otherwise pullOffset is recomputed from the percentage.
     */
    private void adjustViewOffset() {
        if (pullOffset == screenHeight) {
            pullOffset = screenHeight + QMUIDisplayHelper.getStatusBarHeight(this);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewView.setLayoutParams(params);
        } else {
            pullOffset = screenHeight * viewHeightPercent / 100;
        }

        pullLayout.setTranslationY(pullOffset);
        webView.setTranslationY(pullOffset);
    }

    /**
     * Without camera permission, the explanation dialog is shown instead of starting. The scan is
     * not retried automatically after the permission is granted.
     */
    private void startScan() {
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            showCameraPermissionDialog();
            return;
        }

        if (scanManager != null) {
            scanManager.startScan(this, previewView);
        }
    }

    /**
     * Explains the camera need. Accept requests the permission, and a denial leads to the
     * rejection dialog, which offers the system settings.
     */
    private void showCameraPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(getResources().getString(com.priberio.baselib.R.string.camera_permission_request_reason_by_webapp))
                .addAction(0, com.priberio.baselib.R.string.reject, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(com.priberio.baselib.R.string.accept, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();

                        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (!granted) {
                                    showCameraPermissionRejectDialog();
                                }
                            }
                        });
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();

        permissionDialog.show();
    }

    private void showCameraPermissionRejectDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(com.priberio.baselib.R.string.camera_permission_reject_warning)
                .addAction(0, com.priberio.baselib.R.string.cancel, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(com.priberio.baselib.R.string.retry_to_granted_permission, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();

                        LaunchPermissionSettingsHelper.openSettings(WebviewActivityPhone.this);
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();

        permissionDialog.show();
    }

    /**
     * Builds the picker once, over the shared scanModes list. "BT" opens the connection screen
     * (result 1004), while QR and QCC switch only when different from the current mode. "OCR" and
     * other labels do nothing.
     */
    private void showScanModePopup(View v) {
        if (scanModePopup == null) {
            scanModePopup = QMUIPopups
                    .listPopup(this,
                            QMUIDisplayHelper.dp2px(this, 120),
                            QMUIDisplayHelper.dp2px(this, 300),
                            new ScanModeSelectorAdapter(scanModes),
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    scanModePopup.dismiss();

                                    Object item = parent.getAdapter().getItem(position);

                                    if (item instanceof String) {
                                        String modeLabel = (String) item;
                                        switch (modeLabel) {
                                            case "BT":
                                                startActivityForResult(new Intent(WebviewActivityPhone.this, BlueToothConnectionActivity.class), 1004);
                                                break;

                                            case "QR":
                                                if (scanMode != 2) {
                                                    switchToQrMode();
                                                }
                                                break;

                                            case "QCC":
                                                if (scanMode != 0) {
                                                    switchToQccMode(false);
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                }
                            })
                    .animStyle(3)
                    .preferredDirection(0)
                    .shadow(true)
                    .offsetYIfTop(QMUIDisplayHelper.dp2px(this, 5))
                    .skinManager(QMUISkinManager.defaultInstance(this))
                    .show(v);
        } else {
            scanModePopup.show(v);
        }
    }

    /**
     * Confirming finishes the activity, since no usable scan mode was configured.
     */
    private void showConfigErrorDialog() {
        if (configErrorDialog != null && configErrorDialog.isShowing()) {
            return;
        }

        if (configErrorDialog == null) {
            configErrorDialog = new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage(getResources().getString(R.string.scan_code_mode_config_exception))
                    .addAction(0, getResources().getString(com.priberio.baselib.R.string.base_lib_confirm), new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            WebviewActivityPhone.this.finish();

                            dialog.dismiss();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .show();
        } else {
            configErrorDialog.show();
        }
    }

    /**
     * Any previous connect dialog is discarded first. Choosing yes opens the connection screen
     * with request code 1004.
     */
    private void showConnectBluetoothDialog() {
        if (connectDialog != null) {
            connectDialog.dismiss();
            connectDialog.cancel();
            connectDialog = null;

        }

        connectDialog = new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(com.priberio.baselib.R.string.request_connect_bluetooth)
                .addAction(0, R.string.YES, QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        startActivityForResult(new Intent(WebviewActivityPhone.this, BlueToothConnectionActivity.class), 1004);
                    }
                })
                .addAction(0, R.string.text_cancel, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create();

        connectDialog.show();
    }

    /**
     * Switches to the target mode (0 QCC or 2 QR) before disconnecting the device. scanMode is set
     * first, so the switch methods do not treat the call as leaving Bluetooth mode.
     */
    private void showDisconnectBluetoothDialog(final int toMode) {
        disconnectDialog = new QMUIDialog.MessageDialogBuilder(this)
                .setMessage(com.priberio.baselib.R.string.is_want_disconnect_bluetooth)
                .addAction(0, R.string.YES, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();

                        if (toMode == 0) {
                            scanMode = 0;
                            switchToQccMode(false);
                        } else if (toMode == 2) {
                            scanMode = 2;
                            switchToQrMode();
                        }

                        BluetoothManager.getInstance().disconnect();
                    }
                })
                .addAction(R.string.text_cancel, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create();

        disconnectDialog.show();
    }

    /**
     * Fades the tip in over 1.5 s, unless a tip is already visible; tapping it dismisses it.
     */
    private void showFloatingTips(String tips) {
        if (floatingTips == null) return;
        if (floatingTips.getVisibility() == View.VISIBLE) {
            return;
        }
        floatingTips.setVisibility(View.VISIBLE);
        floatingTips.setAlpha(0);
        floatingTips.setText(tips);
        floatingTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFloatingTips();
            }
        });

        ObjectAnimator.ofFloat(floatingTips, View.ALPHA, 0f, 1f)
                .setDuration(1500)
                .start();

    }

    /**
     * Only a fully opaque tip fades out, so a tip still fading in is left alone. The view is
     * hidden when the animation ends or is cancelled.
     */
    private void dismissFloatingTips() {
        if (floatingTips == null) return;

        if (floatingTips.getVisibility() == View.VISIBLE && floatingTips.getAlpha() == 1) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatingTips, View.ALPHA, 1f, 0f)
                    .setDuration(1500);
            objectAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (floatingTips != null) {
                        floatingTips.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (floatingTips != null) {
                        floatingTips.setVisibility(View.GONE);
                    }
                }
            });


            objectAnimator.start();
        }

    }

    /**
     * Hides all capture UI and gives the web view the space below the visible title bar, for
     * example 1900 - 120 = 1780 px. The Bluetooth icon goes on that title's mode button.
     */
    private void refreshBluetoothModeView() {
        qrCaptureContent.setVisibility(View.GONE);
        stCaptureContent.setVisibility(View.GONE);
        qrCaptureLayout.setVisibility(View.GONE);
        stCaptureLayout.setVisibility(View.GONE);
        pullLayout.setVisibility(View.GONE);
        ImageView modeImage = null;

        if (qccTitleLayout.getVisibility() == View.VISIBLE) {
            modeImage = qccModeImage;
            webView.setTranslationY(qccTitleLayout.getHeight());

            int height = containerLayout.getMeasuredHeight();
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = height - qccTitleLayout.getMeasuredHeight();

            webView.setLayoutParams(params);
        } else if (qrTitleLayout.getVisibility() == View.VISIBLE) {
            modeImage = qrModeImage;
            webView.setTranslationY(qrTitleLayout.getHeight());

            int height = containerLayout.getMeasuredHeight();
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = height - qrTitleLayout.getMeasuredHeight();

            webView.setLayoutParams(params);
        }

        if (modeImage != null) {
            modeImage.setImageResource(com.priberio.baselib.R.drawable.ic_scan_bluetooth_mode);
        }
    }

    /**
     * Only the disassociateNew and disassociateStockNew apps show this banner. It is placed under
     * the matching title bar, and the part of the message from its first to its last double quote
     * is colored.
     */
    private void showScanModeMessage(ScanType type) {
        if (!appId.equals("disassociateNew") &&
                !appId.equals("disassociateStockNew"))
            return;

        scanModeMessageLayout.setVisibility(View.VISIBLE);

        String message;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scanModeMessageLayout.getLayoutParams();
        if (type == ScanType.qr) {
            layoutParams.addRule(RelativeLayout.BELOW, qrTitleLayout.getId());
            scanModeMessageLayout.setLayoutParams(layoutParams);

            message = getResources().getString(R.string.please_scan_by_qr_code);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, qccTitleLayout.getId());
            scanModeMessageLayout.setLayoutParams(layoutParams);

            message = getResources().getString(R.string.please_scan_by_qcc);
        }

        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#4473fe")),
                message.indexOf("\""),
                message.lastIndexOf("\"") + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        scanModeMessage.setText(spannableString);
    }

    /**
     * Starts a new high-accuracy location client that also resolves the address. Each fix is
     * cached as JSON in global preferences, answered to the stored reloadPosition callback, and
     * passed to the scanner.
     */
    private void startLocation() {
        LocationClient locationClient;
        try {
            locationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            Log.e("devlog", "location fail", e);
            return;
        }

        BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                int errorCode = bdLocation.getLocType();
                String address = bdLocation.getAddrStr(); // 获取详细地址信息
                String city = bdLocation.getCity();
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();

                LocationInfo locationInfo = new LocationInfo();

                locationInfo.setAddr(address == null ? "" : address);
                locationInfo.setCity(city);
                locationInfo.setAdCode(bdLocation.getAdCode());
                locationInfo.setErrorCode(errorCode);

                String latitudeString = String.valueOf(latitude);

                // A coordinate equal to Double.MIN_VALUE marks an invalid fix and is sent as an
                // empty string instead of a number.
                if (latitude != Double.MIN_VALUE) {
                    locationInfo.setLatitude(latitudeString);
                } else {
                    locationInfo.setLatitude("");
                }

                String longitudeString = String.valueOf(longitude);

                if (longitude != Double.MIN_VALUE) {
                    locationInfo.setLongitude(longitudeString);
                } else {
                    locationInfo.setLongitude("");
                }

                String json = new Gson().toJson(locationInfo);

                SharedPreferencesManager
                        .getInstance()
                        .putString(SharedPreferencesManager.TYPE.GLOBAL, "location_info", json);

                if (null != locationCallback) {
                    locationCallback.onCallBack(json);
                }

                // 设置位置信息
                if (scanManager != null) {
                    scanManager.setLocationDetails(buildLocationInfo());
                }
            }
        };

        locationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);

        locationClient.setLocOption(option);

        locationClient.start();
    }

    /**
     * Three cases: location permission granted but providers off offers location settings; granted
     * and on means the fix is incomplete and offers a retry; not granted asks for permission. Only
     * one location dialog is shown at a time.
     */
    private void showLocationDialog() {
        if (locationDialog != null && locationDialog.isShowing()) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // 已授权的情况下是GPS未打开，还是定位信息不完整
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSOpen = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSOpen) {
                locationDialog = new QMUIDialog.MessageDialogBuilder(this)
                        .setMessage(R.string.gps_not_open)
                        .addAction(0, com.priberio.baselib.R.string.cancel, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, R.string.open, QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();

                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0);
                            }
                        })
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create();

                locationDialog.show();
            } else {
                // 定位信息不完整
                locationDialog = new QMUIDialog.MessageDialogBuilder(this)
                        .setMessage(R.string.location_info_deficiency)
                        .addAction(0, com.priberio.baselib.R.string.cancel, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, com.priberio.baselib.R.string.retry, QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();

                                startLocation();
                            }
                        })
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create();

                locationDialog.show();
            }

        } else {
            // 未授权
            locationDialog = new QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("请求授权当前位置")
                    .setMessage("需要获取您的地理位置, 请确认")
                    .addAction(0, com.priberio.baselib.R.string.cancel, QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, com.priberio.baselib.R.string.confirm, QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();

                            // If the fine-location permission is missing and the system would not
                            // show a rationale, the user is sent to the app settings; otherwise
                            // both location permissions are requested.
                            if (ContextCompat.checkSelfPermission(WebviewActivityPhone.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(WebviewActivityPhone.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                                ToastUtil.showShortToastWithGravity(getResources().getString(com.priberio.baselib.R.string.location_permission_request_reason), Gravity.CENTER);
                                LaunchPermissionSettingsHelper.openSettings(WebviewActivityPhone.this);
                            } else {
                                ActivityCompat.requestPermissions(WebviewActivityPhone.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                            }
                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();

            // Sets the dialog's message text to size 14 by reaching into the content scroll view's
            // first child, when it is a TextView.
            View contentView = locationDialog.findViewById(com.qmuiteam.qmui.R.id.qmui_dialog_content_id);

            if (contentView instanceof QMUIWrapContentScrollView) {
                View child = ((QMUIWrapContentScrollView) contentView).getChildAt(0);

                if (child instanceof TextView) {
                    ((TextView) child).setTextSize(14);
                }
            }

            locationDialog.show();
        }
    }

}
