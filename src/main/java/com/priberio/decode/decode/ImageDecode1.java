/*
 * Turns camera preview frames into scan results through one shared instance. startDecoding stores
 * the camera agent and listener, then submits one runnable per frame to a single-thread executor,
 * which picks a decode path from the current scan type. Non-QR types cut a square of luminance
 * around the scanning frame, decode it with decodeManager, run authorization, location and user-ID
 * checks, and pass the result to DecodeResultDispose. QR mode decodes with the HMS scan kit or
 * with ZXing on a rotated crop. Each success path tests and clears decodeAllowed under the class
 * lock, and results reach the listener as message 1000 carrying one reused ScanResult.
 */
package com.priberio.decode.decode;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.Detector;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.ixletra.lib.DecodeManager;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.camera.CameraAgent;
import com.priberio.decode.camera.callback.info.Camera2Info;
import com.priberio.decode.camera.callback.info.CameraInfo;
import com.priberio.decode.camera.callback.info.CameraOneInfo;
import com.priberio.decode.code.CrudeCodeDispose;
import com.priberio.decode.code.model.CrudeCode;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.constant.CodeType;
import com.priberio.decode.decode.handle.DecodeResultDispose;
import com.priberio.decode.decode.image.YUVDealWith;
import com.priberio.decode.decode.info.DecodeResultInfo;
import com.priberio.decode.decode.info.ScreenInfo;
import com.priberio.decode.managers.ImageUploadManager;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.listener.ScanHelperCallback;
import com.priberio.decode.scan.result.ResultHandler;
import com.priberio.decode.scan.result.ScanResult;
import com.priberio.decode.scan.result.test.TestInfo;
import com.priberio.decode.thread.ThreadPool;
import com.priberio.decode.utils.LocationUtil;
import com.priberio.lib.utils.log.LogUtil;
import com.priberio.lib.listener.OnlyCompleteDisposableObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ImageDecode1 {
    /**
     * Read at the start of each frame runnable, so frames are skipped while it is false. A
     * success, pauseDecoding or release clears it, and only resetDecodeState sets it again.
     */
    private volatile boolean scanEnabled = true;
    /**
     * Every success path tests and clears this flag while holding the class lock, so when two
     * decodes finish together only the first one sends a result.
     */
    private volatile boolean decodeAllowed = true;
    /**
     * Set by setScanType. It is false only in QR mode, where onDecoded returns at once.
     */
    private volatile boolean tracingEnabled = true;
    /**
     * When true, a decode result is replaced by error state 10004 if no detailed address is known
     * (and, in onDecoded, if location permission or service is missing).
     */
    private volatile boolean locationRequired = false;
    /**
     * When true, a decode result is replaced by error state 10012 if the user name is empty or
     * "-1".
     */
    private volatile boolean userIdRequired = false;
    /**
     * When true, onDecoded sends the raw code with state 0 and skips DecodeResultDispose.
     */
    private volatile boolean nativeTracingEnabled = false;
    private volatile boolean hmsDecodeEnabled = false;
    private volatile boolean autoZoomEnabled = false;
    private volatile boolean trialMode = false;
    private volatile boolean uploadEnabled = false;
    /**
     * previewSize and scanningFrame are in preview coordinates and come only from setScreenInfo;
     * decodeFromCenter dereferences both, so that path needs setScreenInfo first.
     */
    Point previewSize;
    Rect scanningFrame;
    /**
     * Frame-space scan rectangle, computed once and reused for every later frame until
     * setScreenInfo or release clears it, so the frame size is assumed constant in between.
     */
    private Rect cachedRect;
    private MultiFormatReader multiFormatReader;
    private final static String TAG = ImageDecode1.class.getSimpleName();
    private static ImageDecode1 instance;
    private OnScanListener scanListener;
    /**
     * Static, so the value set by setScanType is shared by every caller; the frame runnable reads
     * it several times per frame.
     */
    private static ScanType currentScanType = ScanType.tracing;
    /**
     * True selects decodeFromCenter for non-QR types; false selects decodeSquareRegion.
     */
    private boolean squareCropEnabled = true;
    private CameraAgent cameraAgent;
    private DecodeResultInfo decodeResultInfo;
    DecodeResultDispose decodeResultDispose = new DecodeResultDispose();

    private int zoomStep = 0;
    private int zoomCount = 0;

    private ResultHandler resultHandler;
    /**
     * The single result object; each send method overwrites some of its fields and posts this same
     * object.
     */
    private ScanResult scanResult;
    private DecodeManager decodeManager;

    private Collection possibleFormats;
    private Map hints;

    /**
     * The instance can only be made through getInstance.
     */
    private ImageDecode1() {
        initReader();
    }

    /**
     * Lazily creates the instance, checking null again inside the class lock so two racing first
     * callers build only one.
     */
    public static ImageDecode1 getInstance() {
        if (instance == null) {
            synchronized (ImageDecode1.class) {
                if (instance == null) {
                    instance = new ImageDecode1();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the native decoder and a ZXing reader limited to QR, Code 128 and EAN-13, with
     * TRY_HARDER and a UTF-8 character set.
     */
    private void initReader() {
        decodeManager = new DecodeManager();
        scanResult = new ScanResult();
        possibleFormats = EnumSet.noneOf(BarcodeFormat.class);
        possibleFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13));
        hints = new EnumMap(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possibleFormats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);

        // While this stays false, an authenticIdentification result in onDecoded reopens decoding
        // instead of sending state 2.
        Constants.ScanInfo.LOAD_SCAN_DATA = false;
    }

    /**
     * Refocuses at the centre every 2 seconds on the main thread. After each refocus it schedules
     * itself again while cameraAgent is non-null, and keeps the newest timer in timerObserver.
     */
    private void scheduleRefocus() {
        //刷新对焦时间
        timerObserver = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new OnlyCompleteDisposableObserver<Long>() {
                    @Override
                    public void onComplete() {
                        if (cameraAgent != null) {
                            cameraAgent.refocus(-1.0F, -1.0F);
                            scheduleRefocus();
                        }
                    }
                });
    }

    private OnlyCompleteDisposableObserver timerObserver;

    /**
     * Straight-line distance between the first two points, each coordinate truncated to int first.
     * Example: (10,20) and (40,60) give sqrt(900+1600) = 50. The array needs at least two points.
     */
    private int getPointDistance(ResultPoint[] resultPoints) {
        int x1 = (int) resultPoints[0].getX();
        int y1 = (int) resultPoints[0].getY();
        int x2 = (int) resultPoints[1].getX();
        int y2 = (int) resultPoints[1].getY();
        return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Maps scanningFrame from preview to frame coordinates. A landscape frame is treated as
     * rotated relative to the portrait preview, so preview axes and the frame's left/top swap.
     * Example: preview (1080,1920), frame left 140, top 560, 800 square, data 1280x720 gives left
     * 560*1280/1920 = 373, top 140*720/1080 = 93, width and height 533. The width and height are
     * not swapped, so the result assumes a square frame.
     */
    private synchronized Rect computeScanRect(int dataWidth, int dataHeight) {
        // Without screen info the whole frame is used, and this fallback is not cached.
        if (previewSize == null || scanningFrame == null) {
            return new Rect(0, 0, dataWidth, dataHeight);
        }
        if (cachedRect != null) {
            return cachedRect;
        }
        int previewWidth, previewHeight, previewLeft, previewTop;
        if (dataWidth > dataHeight) {
            previewWidth = previewSize.y;
            previewHeight = previewSize.x;
            previewLeft = scanningFrame.top;
            previewTop = scanningFrame.left;
        } else {
            previewWidth = previewSize.x;
            previewHeight = previewSize.y;
            previewLeft = scanningFrame.left;
            previewTop = scanningFrame.top;
        }
        int previewCodeRectWidth = scanningFrame.width();
        int previewCodeRectHeight = scanningFrame.height();
        int dataCodeRectLeft = previewLeft * dataWidth / previewWidth;
        int dataCodeRectTop = previewTop * dataHeight / previewHeight;
        int dataCodeRectWidth = previewCodeRectWidth * dataWidth / previewWidth;
        int dataCodeRectHeight = previewCodeRectHeight * dataHeight / previewHeight;

        cachedRect = new Rect(dataCodeRectLeft, dataCodeRectTop, dataCodeRectLeft + dataCodeRectWidth, dataCodeRectTop + dataCodeRectHeight);
        return cachedRect;
    }

    /**
     * Runs the QR detector on the binarized image. If the first two finder points are closer than
     * a fifth of the scan width, it zooms in. Example: a 600-wide rect gives a threshold of 120.
     * When detection throws, the exception is printed and no zoom happens.
     */
    private void zoomInIfSmall(BinaryBitmap binaryBitmap, Rect scanRect) {
        try {
            Detector detector = new Detector(binaryBitmap.getBlackMatrix());
            DetectorResult detectorResult = detector.detect();
            ResultPoint[] resultPoints = detectorResult.getPoints();
            int pointDistance = getPointDistance(resultPoints);
            int perfectCodeRectWidth = scanRect.width() / 5;
            if (pointDistance < perfectCodeRectWidth) {
                cameraAgent.autoZoomIn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the handler on first use, rebinds it to the latest listener, and posts message 1000
     * holding the shared ScanResult. The class lock keeps the create-or-rebind step atomic.
     */
    private void sendResult(ScanResult scanResult) {
        synchronized (ImageDecode1.class) {
            if (resultHandler == null) {
                resultHandler = new ResultHandler(scanListener);
            } else {
                resultHandler.setOnScanListener(scanListener);
            }
            Message message = resultHandler.obtainMessage(1000, scanResult);
            resultHandler.sendMessage(message);
        }
    }

    /**
     * Wraps the frame as NV21 and asks the HMS scan kit for one parsed code in photo mode. Only
     * the first returned scan is used: a QR type maps to ScanType.qr, and anything else maps to
     * barcode.
     */
    private synchronized void decodeHms(byte[] data, int dataWidth, int dataHeight) {
        int format = ImageFormat.NV21;
        YuvImage yuvImage = new YuvImage(data, format, dataWidth, dataHeight, null);
        HmsScanFrame frame = new HmsScanFrame(yuvImage);
        HmsScanFrameOptions options = new HmsScanFrameOptions.Creator()
                .setHmsScanTypes(8191)
                .setMultiMode(false)
                .setParseResult(true)
                .setPhotoMode(true)
                .create();
        HmsScan[] hmsScans = ScanUtil.decode(SDKManager.getInstance().getContext(), frame, options).getHmsScans();
        if (hmsScans != null && hmsScans.length > 0 && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
            HmsScanBase scan = hmsScans[0];
            String result = scan.getOriginalValue();
            int scanTypeForm = scan.getScanType();
            ScanType scanType = scanTypeForm == HmsScanBase.QRCODE_SCAN_TYPE ? ScanType.qr : ScanType.barcode;
            if (!TextUtils.isEmpty(result)) {
                synchronized (ImageDecode1.class) {
                    if (decodeAllowed) {
                        // Both flags are cleared before the checks, so a failed authorization,
                        // location or user check also stops scanning until resetDecodeState.
                        scanEnabled = false;
                        decodeAllowed = false;
                        if(!SDKManager.getInstance().checkAuthStatus()){
                            sendScanResult("授权信息获取失败,请检查网络连接",10003, ScanType.qr.getValue(),"UNKNOWN");
                            LogUtil.d(TAG,"秘钥未授权");
                            return;
                        }
                        if (this.locationRequired && TextUtils.isEmpty(Constants.sScanLocationInfo.getDetailAddress())) {
                            sendScanResult("获取定位信息失败",10004, ScanType.qr.getValue(),"UNKNOWN");
                            return;
                        }
                        if (this.userIdRequired && (TextUtils.isEmpty(Constants.AppInfo.userName) || "-1".equals(Constants.AppInfo.userName))) {
                            sendScanResult("无效的用户ID",10012,ScanType.qr.getValue(),"UNKNOWN");
                            return;
                        }
                        sendScanResult(result, 1, scanType.getValue(),CodeType.fromHmsCodeType(scanTypeForm));
                    }
                }
            }
        }
        // A scan with no value but a zoom value other than 1 is taken as a hint to zoom, and it is
        // applied only when auto zoom is on.
        if(hmsScans != null
                && hmsScans.length > 0
                && TextUtils.isEmpty(hmsScans[0].getOriginalValue())
                && hmsScans[0].getZoomValue() != 1
                && autoZoomEnabled){
                cameraAgent.autoZoomIn();
        }
    }

    /**
     * Cuts a codeRectSize square of luminance around the given centre and rotates it 90° clockwise
     * for onDecoded. The centre is clamped so the square stays inside the frame. Example: width
     * 1920, size 1440, centerX 1500: 1500+720 >= 1920, so centerX becomes 1200 and the square
     * spans 480..1920. The size must not exceed either frame dimension.
     */
    private void decodeCenterRegion(byte[] originalData, int originalWidth, int originalHeight, int codeRectSize, int centerX, int centerY, byte[] out1, int format, ScanHelperCallback callback) {
        synchronized (ImageDecode1.class) {
            int codeRectHalf = codeRectSize / 2;
            if (centerX + codeRectHalf >= originalWidth) {
                centerX = originalWidth - codeRectHalf;
            } else if (centerX - codeRectHalf <= 0) {
                centerX = codeRectHalf;
            }
            if (centerY + codeRectHalf >= originalHeight) {
                centerY = originalHeight - codeRectHalf;
            } else if (centerY - codeRectHalf <= 0) {
                centerY = codeRectHalf;
            }
            Rect codeRect = new Rect(centerX - codeRectHalf, centerY - codeRectHalf, centerX + codeRectHalf, centerY + codeRectHalf);
            byte[] out0 = new byte[codeRectSize * codeRectSize];
            // The offset indexes only the luminance plane, which is width bytes per row from the
            // start of the buffer.
            int src = codeRect.top * originalWidth + codeRect.left;
            int dst = 0;
            for (int i = 0; i < codeRect.height(); i++) {
                System.arraycopy(originalData, src, out0, dst, codeRect.width());
                src += originalWidth;
                dst += codeRect.width();
            }

            //顺时针旋转90度
            byte[] data = new byte[out0.length];
            for (int i = 0; i < codeRectSize; i++) {
                for (int j = 0; j < codeRectSize; j++) {
                    // Rotation: source row i, column j lands on row j, column size-1-i, so the top
                    // row becomes the right column.
                    data[j * codeRectSize + codeRectSize - i - 1] = out0[i * codeRectSize + j];
                }
            }
            // The frame centre, not the cut square's, is passed on; callbacks and the result
            // handler receive it.
            onDecoded(data, originalWidth, originalHeight, codeRectSize, centerX, centerY, out1, currentScanType, format, callback);
        }
    }

    /**
     * Runs the native decode on the square. Unless developer mode is on, it reports trace success
     * or failure to the callback, then checks authorization, location and user ID. It may upload
     * the image, then, while decodeAllowed still holds, fills decodeResultInfo and hands it to
     * DecodeResultDispose.
     */
    private void onDecoded(byte[] data, int originalWidth, int originalHeight, int codeRectSize, int centerX, int centerY, byte[] out2, ScanType scanType, int format, ScanHelperCallback callback) {
        if (!tracingEnabled) {
            return;
        }
        long start = System.currentTimeMillis();
        // The larger frame dimension is passed as the decoder's first size argument, with the
        // square size second.
        int max = Math.max(originalWidth, originalHeight);
        String code = decodeManager.decodeImage(data, max,
                codeRectSize, scanType.getValue(), out2);
        if (callback != null && !SDKManager.getInstance().isDeveloperMode()) {
            if (!TextUtils.isEmpty(code)) {
                // subscribeOn the main thread makes these callback bodies run there, not on the
                // decode executor.
                Observable.create(new ObservableOnSubscribe<Void>() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) throws Exception {
                        // Codes shorter than 108 characters are reported as trace failures; longer
                        // ones are parsed and their encryption code is reported along with the
                        // centre.
                        if (code.length() < 108) {
                            callback.onTraceFailureCallback();
                        } else {
                            CrudeCode crudeCodeDispose = CrudeCodeDispose.getCrudeCode(code);
                            String encryptionCode = crudeCodeDispose.getEncryptionCode();
                            callback.onTraceSuccessCallback(encryptionCode, centerX,centerY);
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
            } else {
                Observable.create(new ObservableOnSubscribe<Void>() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) throws Exception {
                        callback.onTraceFailureCallback();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        }
        // Covers the native decode and the scheduling of callbacks, and is stored as the result's
        // timestamp.
        long timeCost = System.currentTimeMillis() - start;
        // Only null stops here. An empty code passes on through the checks and dispatch, but it
        // skips the upload.
        if (code == null) {
            return;
        }
        if(!SDKManager.getInstance().checkAuthStatus()){
            sendScanResult("授权信息获取失败,请检查网络连接",10003, scanType.getValue(),"UNKNOWN");
            LogUtil.d(TAG,"秘钥未授权");
            return;
        }
        if (this.locationRequired) {
            double latitude = Constants.sScanLocationInfo.getLatitude();
            double lon = Constants.sScanLocationInfo.getLongitude();
            String latitudeStr = String.valueOf(latitude);
            String lonStr = String.valueOf(lon);
            String address = Constants.sScanLocationInfo.getDetailAddress();
            // grantedState is 0 only when both fine and coarse location permissions are granted,
            // since 0 is PackageManager.PERMISSION_GRANTED.
            int grantedState = ContextCompat.checkSelfPermission(SDKManager.getInstance().getContext(), "android.permission.ACCESS_FINE_LOCATION") == 0 &&
                    ContextCompat.checkSelfPermission(SDKManager.getInstance().getContext(), "android.permission.ACCESS_COARSE_LOCATION") == 0 ? 0 : 1;
            if (TextUtils.isEmpty(address)||grantedState != 0 || !LocationUtil.isLocationAvailable()) {
                sendScanResult("获取定位信息失败",10004, scanType.getValue(),"UNKNOWN");
                return;
            }
        }
        if (this.userIdRequired && (TextUtils.isEmpty(Constants.AppInfo.userName) || "-1".equals(Constants.AppInfo.userName))) {
            sendScanResult("无效的用户ID",10012,scanType.getValue(),"UNKNOWN");
            return;
        }
        if (!TextUtils.isEmpty(code) && this.uploadEnabled) {
            // Uses cameraAgent, so it needs startDecoding to have run first.
            ImageUploadManager.getInstance().uploadImageAsync(code, cameraAgent.getPreviewBitmap());
        }
        // The re-check under the class lock means only one decode per reset reaches dispatch.
        synchronized (ImageDecode1.class) {
            if (!decodeAllowed) {
                return;
            }
            scanEnabled = false;
            decodeAllowed = false;
            if (nativeTracingEnabled) {
                sendScanResult(code, 0, ScanType.nativeTracing.getValue(),"UNKNOWN");
                return;
            }
            // One info object is reused across results; success starts false and
            // DecodeResultDispose receives it.
            if (decodeResultInfo == null) {
                decodeResultInfo = new DecodeResultInfo();
            }
            decodeResultInfo.setText(code);
            decodeResultInfo.setScanType(scanType);
            decodeResultInfo.setTimestamp(timeCost);
            decodeResultInfo.setData(data);
            decodeResultInfo.setSuccess(false);
            // For authenticIdentification, state 2 is sent when LOAD_SCAN_DATA is set; otherwise
            // decoding is reopened. In both cases the result is still dispatched.
            if (scanType == ScanType.authenticIdentification) {
                if (Constants.ScanInfo.LOAD_SCAN_DATA) {
                    sendScanResult(code, 2, scanType.getValue(),"UNKNOWN");
                } else {
                    resetDecodeState();
                }
            }
            dispatchResult(decodeResultInfo, callback, centerX, centerY);
        }
    }

    /**
     * Non-QR path used when square cropping is off. It crops the scan rectangle, squares it to its
     * shorter side, then cuts a centred codeSize square. cropRegion or cropToRect is used when the
     * source is larger than that square, and cropCenter otherwise.
     */
    private void decodeSquareRegion(byte[] data, int dataWidth, int dataHeight, ScanType scanType) {
        if (currentScanType == ScanType.qr) {
            return;
        }
        Rect qhdRect = CameraAgent.qhdRect;
        // 1440 when the frame area is at least qhdRect's area, else 720.
        int codeSize = dataWidth * dataHeight >= qhdRect.width() * qhdRect.height() ? 1440 : 720;

        Rect scanRect = computeScanRect(dataWidth, dataHeight);
        byte[] data1 = YUVDealWith.cropRegion(data, dataWidth, dataHeight, scanRect);
        Rect codeRect;

        int w0 = scanRect.width();
        int h0 = scanRect.height();

        byte[] data2;
        if (h0 == w0) {
            codeRect = YUVDealWith.centerRect(w0, h0, codeSize, codeSize);
            if (w0 > codeRect.width()) {
                data2 = YUVDealWith.cropRegion(data1, w0, h0, codeRect);
            } else {
                data2 = YUVDealWith.cropCenter(data1, w0, h0, codeRect);
            }
        } else {
            // For a non-square rect the squared image has side min(w0,h0), which is why w0 or h0
            // is passed as the side below.
            byte[] data3 = YUVDealWith.cropSquare(data1, w0, h0);
            int min2 = Math.min(w0, h0);
            Rect codeRect2 = YUVDealWith.centerRect(min2, min2, codeSize, codeSize);
            if (h0 > w0) {
                if (w0 > codeRect2.width()) {
                    data2 = YUVDealWith.cropToRect(data3, w0, codeRect2);
                } else {
                    data2 = YUVDealWith.cropCenter(data3, w0, w0, codeRect2);
                }
            } else {
                if (h0 > codeRect2.width()) {
                    data2 = YUVDealWith.cropToRect(data3, h0, codeRect2);
                } else {
                    data2 = YUVDealWith.cropCenter(data3, h0, h0, codeRect2);
                }
            }
        }
        // Checked again just before decoding, so a switch to QR during cropping drops this frame.
        if (ScanType.qr == currentScanType) {
            return;
        }
        // With no callback, no trace callbacks fire and dispatch gets null; the frame midpoint
        // stands in for the centre.
        onDecoded(data2, dataWidth, dataHeight, codeSize, dataWidth / 2, dataHeight / 2, null, scanType, 0, null);
    }

    /**
     * Chooses a 1440 square only when the shorter side is at least 1440 and the area reaches
     * qhdRect's, else 720. Example: a 1920x1080 frame gives 720. A missing previewSize or
     * scanningFrame throws here, and the runnable's catch drops the frame.
     */
    private void decodeFromCenter(byte[] originalData, int originalWidth, int originalHeight, ScanHelperCallback callback) {
        Rect qhdRect = CameraAgent.qhdRect;
        int minValue = Math.min(originalWidth, originalHeight);
        int codeRectSize = minValue >= 1440 && originalWidth * originalHeight >= qhdRect.width() * qhdRect.height() ? 1440 : 720;
        // the preview is rotated relative to the frame, so x and y are swapped
        int centerX = Math.round(originalWidth * ((float) scanningFrame.exactCenterY() / previewSize.y));
        int centerY = Math.round(originalHeight * ((float) scanningFrame.exactCenterX() / previewSize.x));
        decodeCenterRegion(originalData, originalWidth, originalHeight, codeRectSize, centerX, centerY, null, 0, callback);
    }

    /**
     * QR-only ZXing path: crops the scan rectangle and rotates it 90° clockwise, so the result is
     * scanRect.height() wide and scanRect.width() tall.
     */
    private void decodeRotatedQr(byte[] data, int width, int height) {
        if (ScanType.qr != currentScanType) {
            return;
        }
        Rect scanRect = computeScanRect(width, height);
        byte[] data1 = YUVDealWith.cropRegion(data, width, height, scanRect);
        byte[] data2 = new byte[data1.length];

        for (int x = 0; x < scanRect.height(); x++) {
            for (int y = 0; y < scanRect.width(); y++) {
                // Source row x, column y goes to row y, column h-1-x of an image h =
                // scanRect.height() wide.
                data2[scanRect.height() * y + scanRect.height() - x - 1] = data1[scanRect.width() * x + y];
            }
        }

        decodeZxing(data2, scanRect);
    }

    /**
     * Builds the luminance source with width and height swapped to match the rotated crop. On a
     * hit it runs the same guarded checks as the HMS path; on NotFoundException it may try
     * zooming. The reader is reset in finally so state from one frame never carries into the next.
     */
    private synchronized void decodeZxing(byte[] data, Rect scanRect) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, scanRect.height(), scanRect.width(), 0, 0, scanRect.height(), scanRect.width(), false);
        com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new HybridBinarizer(source));
        try {
            com.google.zxing.Result rawResult = multiFormatReader.decodeWithState(bitmap);
            String result = rawResult.getText();
            BarcodeFormat format = rawResult.getBarcodeFormat();
            // QR_CODE maps to ScanType.qr; Code 128 and EAN-13 map to barcode.
            ScanType type = BarcodeFormat.QR_CODE == format ? ScanType.qr : ScanType.barcode;
            if (result != null) {
                synchronized (ImageDecode1.class) {
                    if (decodeAllowed) {
                        scanEnabled = false;
                        decodeAllowed = false;
                        if(!SDKManager.getInstance().checkAuthStatus()){
                            sendScanResult("授权信息获取失败,请检查网络连接",10003, ScanType.qr.getValue(),"UNKNOWN");
                            LogUtil.d(TAG,"秘钥未授权");
                            return;
                        }
                        if (this.locationRequired && TextUtils.isEmpty(Constants.sScanLocationInfo.getDetailAddress())) {
                            sendScanResult("获取定位信息失败",10004, ScanType.qr.getValue(),"UNKNOWN");
                            return;
                        }
                        if (this.userIdRequired && (TextUtils.isEmpty(Constants.AppInfo.userName) || "-1".equals(Constants.AppInfo.userName))) {
                            sendScanResult("无效的用户ID",10012,ScanType.qr.getValue(),"UNKNOWN");
                            return;
                        }
                        sendScanResult(result, 1, type.getValue(),CodeType.fromZxingCodeType(format));
                    }
                }
            }
        } catch (com.google.zxing.NotFoundException e) {
            e.printStackTrace();
            if (autoZoomEnabled) {
                zoomInIfSmall(bitmap, scanRect);
            }
        } finally {
            multiFormatReader.reset();
        }
    }

    /**
     * A buffer whose length equals width*height is used as is; any other length is cut through
     * cropRectData using the crop rect and the row and pixel strides.
     */
    private byte[] getCamera2Frame(Camera2Info camera2Info) {
        int codeRectSize = camera2Info.getHeight() * camera2Info.getWidth();
        byte[] data = camera2Info.getData();
        if (data.length != codeRectSize) {
            byte[] dest = YUVDealWith.cropRectData(camera2Info.getCropRect(), camera2Info.getRowStride(), camera2Info.getPixelStride(), camera2Info.getData());
            return dest;
        }
        return data;
    }

    /**
     * The truncated copy feeds the luminance paths; decodeHms on camera one gets the raw frame
     * instead.
     */
    private byte[] getCameraOneFrame(CameraOneInfo cameraOneInfo) {
        byte[] data1 = YUVDealWith.truncateData(cameraOneInfo.getData(), cameraOneInfo.getWidth(), cameraOneInfo.getHeight());
        return data1;
    }

    /**
     * Has the same effect on the flags as a successful decode.
     */
    public void pauseDecoding() {
        scanEnabled = false;
        decodeAllowed = false;
    }

    public void setHmsDecodeEnabled(boolean hmsDecodeEnabled) {
        this.hmsDecodeEnabled = hmsDecodeEnabled;
    }

    /**
     * Must be called after each result for later frames to decode and send again.
     */
    public void resetDecodeState() {
        scanEnabled = true;
        decodeAllowed = true;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public String getSdkVersion() {
        return "unknown";
    }

    public void setLocationRequired(boolean locationRequired) {
        this.locationRequired = locationRequired;
    }

    public void setTrialMode(boolean trialMode) {
        this.trialMode = trialMode;
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public void setNativeTracingEnabled(boolean nativeTracingEnabled) {
        this.nativeTracingEnabled = nativeTracingEnabled;
    }

    /**
     * Stops frame processing, drops pending result messages and the listener, and clears the
     * cached rect. decodeAllowed is left unchanged.
     */
    public synchronized void release() {
        scanEnabled = false;
        if (resultHandler != null) {
            resultHandler.removeMessages(1000);
            resultHandler.clearListener();
            resultHandler = null;
        }
        cachedRect = null;
    }

    public void setUserIdRequired(boolean userIdRequired) {
        this.userIdRequired = userIdRequired;
    }

    /**
     * Values other than 1 and 2 fall to the default, tracing. QR mode is the only mode that turns
     * tracing off.
     */
    public synchronized void setScanType(int scanType) {
        switch (scanType) {
            default:
            case 0:
                tracingEnabled = true;
                currentScanType = ScanType.tracing;
                break;
            case 1:
                tracingEnabled = true;
                currentScanType = ScanType.authenticIdentification;
                break;
            case 2:
                tracingEnabled = false;
                currentScanType = ScanType.qr;
                break;
        }
    }

    /**
     * The test info stays on the shared result for later sends, since sendScanResult overwrites
     * only its own four fields.
     */
    public void sendTestResult(int state,String result,int scantype,TestInfo info){
        scanResult.result = result;
        scanResult.state = state;
        scanResult.scanType = scantype;
        scanResult.testInfo = info;
        sendResult(scanResult);
    }

    /**
     * isRemake likewise persists on the shared result until set again.
     */
    public void sendRemakeResult(int state,String result,int scantype,boolean isRemake){
        scanResult.result = result;
        scanResult.state = state;
        scanResult.scanType = scantype;
        scanResult.isRemake = isRemake;
        sendResult(scanResult);
    }

    /**
     * A null screenInfo is ignored. Otherwise the cached rect is cleared so the next frame maps
     * the new frame geometry.
     */
    public synchronized void setScreenInfo(ScreenInfo screenInfo) {
        if (screenInfo != null) {
            previewSize = screenInfo.getPreviewSize();
            scanningFrame = screenInfo.getScanningFrameInfo();
            cachedRect = null;
        }
    }

    public void dispatchResult(DecodeResultInfo resultInfo, ScanHelperCallback callback, int centerX,int centerY) {
        decodeResultDispose.handleDecodeResult(this,resultInfo,cameraAgent,callback,centerX,centerY);
    }
    /**
     * States sent by this class: 1 for a ZXing or HMS result, 0 for native tracing, 2 for
     * authentic data, and 10002, 10003, 10004 and 10012 for errors.
     */
    public void sendScanResult(String result, int state, int scanType,String codeType) {
        scanResult.result = result;
        scanResult.state = state;
        scanResult.scanType = scanType;
        scanResult.codeType = codeType;
        sendResult(scanResult);
    }

    /**
     * Runs the same authorization, location and user checks as frame decoding, reporting them to
     * the callback as codes 0, 1 and 4 before passing the code to decodeTracingCode.
     */
    public void decodeOnline(String code, NetDecodeCallback callback) {
        if(!SDKManager.getInstance().checkAuthStatus()){
            callback.onError(0,"授权信息获取失败,请检查网络连接");
            LogUtil.d(TAG,"秘钥未授权");
            return;
        }
        if (locationRequired && TextUtils.isEmpty(Constants.sScanLocationInfo.getDetailAddress())) {
            callback.onError(1, "获取定位信息失败");
            return;
        }
        if (userIdRequired && (TextUtils.isEmpty(Constants.AppInfo.userName) || "-1".equals(Constants.AppInfo.userName))) {
            callback.onError(4, "无效的用户ID");
            return;
        }
        decodeResultDispose.decodeTracingCode(this,code,callback);
    }

    public void setSquareCropEnabled(boolean squareCropEnabled) {
        this.squareCropEnabled = squareCropEnabled;
    }

    /**
     * Non-QR types need the network flag; without it, state 10002 is sent and no frame is queued.
     * The single-thread executor handles submitted frames one at a time, in order.
     */
    public void startDecoding(boolean isCamera1, CameraAgent cameraAgent, CameraInfo cameraInfo, OnScanListener onScanListener, ScanHelperCallback callback) {
        this.cameraAgent = cameraAgent;
        this.scanListener = onScanListener;

        if(ScanType.qr != currentScanType && !Constants.NetInfo.isHaveNet){
            sendScanResult("网络没有连接？请检查网络设置.",10002,1,"UNKNOWN");
            LogUtil.d(TAG,"网络错误");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is submitted, so frames queued
                // before a success are still skipped.
                if (!scanEnabled) {
                    return;
                }
                if (isCamera1) {
                    CameraOneInfo cameraOneInfo = cameraInfo.getCameraOneInfo();
                    byte[] data1 = getCameraOneFrame(cameraOneInfo);
                    try {
                        // Any exception on a decode path, including a missing screen info, is
                        // printed and only this frame is lost.
                        if (ScanType.qr != currentScanType) {
                            if (squareCropEnabled) {
                                decodeFromCenter(data1, cameraOneInfo.getWidth(), cameraOneInfo.getHeight(), callback);
                            } else {
                                decodeSquareRegion(data1, cameraOneInfo.getWidth(), cameraOneInfo.getHeight(), currentScanType);
                            }
                        } else {
                            if (hmsDecodeEnabled) {
                                // HMS receives the raw camera-one buffer rather than the truncated
                                // copy.
                                decodeHms(cameraOneInfo.getData(), cameraOneInfo.getWidth(), cameraOneInfo.getHeight());
                            } else {
                                decodeRotatedQr(data1, cameraOneInfo.getWidth(), cameraOneInfo.getHeight());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Camera2Info camera2Info = cameraInfo.getCamera2Info();
                    // The camera-two buffer is read when the runnable runs.
                    byte[] data1 = getCamera2Frame(camera2Info);
                    try {
                        if (ScanType.qr != currentScanType) {
                            if (squareCropEnabled) {
                                decodeFromCenter(data1, camera2Info.getWidth(), camera2Info.getHeight(), callback);
                            } else {
                                decodeSquareRegion(data1, camera2Info.getWidth(), camera2Info.getHeight(), currentScanType);
                            }
                        } else {
                            if (hmsDecodeEnabled) {
                                // On camera two, HMS receives the same buffer as the other paths.
                                decodeHms(data1, camera2Info.getWidth(), camera2Info.getHeight());
                            } else {
                                decodeRotatedQr(data1, camera2Info.getWidth(), camera2Info.getHeight());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ThreadPool.getInstance().getSingleExecutor().submit(runnable);
    }
}
