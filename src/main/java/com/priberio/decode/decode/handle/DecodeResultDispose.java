/*
 * Routes each decode result from the camera pipeline by scan type. QR text is shown directly.
 * Authentication and tracing codes are parsed into code data and drawing information, sorted by
 * decode state, dot spacing and image quality, and, where they qualify, posted as a JSON report to
 * the "decode/qcc" endpoint of a configured server. Calls back into the stored ImageDecode1 to
 * pause decoding, show a result or reset decoding. A single netObserver field lets only one server
 * query run at a time across both the camera and Bluetooth request paths.
 */
package com.priberio.decode.decode.handle;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.authorization.model.lzymsuyuanjianweiBean;
import com.priberio.decode.camera.CameraAgent;
import com.priberio.decode.code.CrudeCodeDispose;
import com.priberio.lib.decode.code.model.AntiFakeType;
import com.priberio.decode.code.model.Code;
import com.priberio.decode.code.model.CodeDrawingInfo;
import com.priberio.decode.code.model.CodeInfo;
import com.priberio.decode.code.model.CrudeCode;
import com.priberio.decode.code.model.DecodeState;
import com.priberio.lib.decode.code.model.ScanCodeState;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.decode.NetDecodeCallback;
import com.priberio.decode.decode.constant.CodeModel;
import com.priberio.decode.decode.info.DecodeResultInfo;
import com.priberio.decode.scan.addition.AdditionMessageManage;
import com.priberio.decode.scan.listener.ScanHelperCallback;
import com.priberio.decode.scan.model.ScanInfo;
import com.priberio.decode.scan.result.test.TestInfo;
import com.priberio.decode.scanparams.handle.ScanParamResultDispose;
import com.priberio.decode.utils.ConfigManager;
import com.priberio.lib.net.RetrofitManager;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.rxjava.NetObserver;
import com.priberio.lib.utils.SystemUtil;
import com.priberio.lib.utils.bluetooth.BluetoothManager;
import com.priberio.lib.utils.sharedpreferences.SpUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 解码结果统一处理类（包含网络请求）
 */
public class DecodeResultDispose {

    private String tag = DecodeResultDispose.class.getSimpleName();
    /**
     * Set on each handleDecodeResult or decodeTracingCode call and used by every later pause, show
     * and reset call. While it is null, those calls do nothing.
     */
    private ImageDecode1 imageDecode;

    // 处理结果URL复制码的数据缓存集合
    private Set copiedCodes = new LinkedHashSet();

    // 开发者模式下统计的点距与码图质量
    private int maxDotSpacing = 0;
    /**
     * Zero means "no sample yet": the running minimum and maximum in reportDeveloperTest take the
     * first non-zero reading as their start value.
     */
    private int minDotSpacing = 0;
    private int minDrawingQuality = 0;

    private RetrofitManager retrofitManager = new RetrofitManager();
    /**
     * Non-null while a server query is in flight. Both post methods return early when it is set,
     * and their callbacks clear it on response or error.
     */
    private NetObserver netObserver;

    ScanParamResultDispose scanParamResultDispose = new ScanParamResultDispose();

    /**
     * Whitelisting receives this instance, so special-code dispatch can reach back into this
     * class.
     */
    private final Whitelisting whitelisting = new Whitelisting(this);
    private Disposable disposable;

    /**
     * Forwards a developer-mode test record, passing the scan type as its numeric value.
     */
    private void sendTestResult(int flag, String result, ScanType scanType, TestInfo testInfo) {
        if (imageDecode != null) {
            imageDecode.sendTestResult(flag, result, scanType.getValue(), testInfo);
        }
    }

    // 开发者模式下的测试结果上报
    private void reportDeveloperTest(CodeDrawingInfo codeDrawingInfoModel, DecodeState decodeState, CrudeCode crudeCode, DecodeResultInfo resultInfo) {
        // The drawing info supplies these three values as strings. Spacing and quality are parsed
        // to int below, so a non-numeric value throws NumberFormatException.
        String dotSpacing = codeDrawingInfoModel.getDotSpacing();           //点距
        String codeDrawingQuality = codeDrawingInfoModel.getCodeDrawingQuality();  //码图质量
        String dotSize = codeDrawingInfoModel.getDotSize();            //点径

        int inumDrawingQua = Integer.parseInt(codeDrawingQuality);
        int inumSapcing = Integer.parseInt(dotSpacing);

        // Running minimum of image quality across developer-mode scans. For readings 40 then 30,
        // the first sets it to 40 and the second lowers it to 30.
        if (minDrawingQuality == 0) {
            minDrawingQuality = inumDrawingQua;
        }
        if (minDrawingQuality >= inumDrawingQua) {
            minDrawingQuality = inumDrawingQua;
        }

        // Running maximum of dot spacing. For readings 5, 3, 8, the maximum goes 5, 5, 8.
        if (maxDotSpacing == 0) {
            maxDotSpacing = inumSapcing;
        }
        if (maxDotSpacing <= inumSapcing) {
            maxDotSpacing = inumSapcing;
        }

        // Running minimum of dot spacing. For the same readings 5, 3, 8, the minimum goes 5, 3, 3.
        if (minDotSpacing == 0) {
            minDotSpacing = inumSapcing;
        }
        if (minDotSpacing > inumSapcing) {
            minDotSpacing = inumSapcing;
        }

        // Packs the configured scan limits next to the measured values and the running extremes,
        // so one record shows both the thresholds and what was seen.
        TestInfo testInfo = new TestInfo();
        testInfo.setDecodeState(decodeState.getValue());
        testInfo.setMaxSize(Constants.ScanInfo.MAX_SIZE);
        testInfo.setMinSize(Constants.ScanInfo.MIN_SIZE);
        testInfo.setPicQuality(Constants.ScanInfo.PIC_QUALITY);
        testInfo.setMaxDotSize(Constants.ScanInfo.MAX_DOT_SIZE + "");
        testInfo.setDotSize(dotSize);
        testInfo.setLibPicQuality(codeDrawingQuality);
        testInfo.setMaxDotSpacing(maxDotSpacing + "");
        testInfo.setMinDotSpacing(minDotSpacing + "");
        testInfo.setMinDrawingQuality(minDrawingQuality + "");
        testInfo.setSpacingint(dotSpacing);
        testInfo.setKind(codeDrawingInfoModel.getKind());
        testInfo.setSizeRate(codeDrawingInfoModel.getSizeRate());
        String encryptionCode = crudeCode.getMarkingString();
        testInfo.setCodeValue(encryptionCode);
        testInfo.setDecodeTime(resultInfo.getTimestamp());
        // The flag 10008 marks this record as a developer test result rather than a normal scan
        // outcome.
        sendTestResult(10008, "\u6d4b\u8bd5", ScanType.authenticIdentification, testInfo);
    }

    /**
     * 复制处理
     * 处理规则：同一codecontent只返回一次复制状态的码，其它情况正确返回 码状态信息
     */
    private void handleCodeCopy(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfoModel) {
        // Decoding is paused on every call, including a repeat copy, so the same frame is not
        // decoded again.
        pauseDecoding();
        String crudeCodeContent = crudeCode.getCrudeCode();
        // The first sighting of a crude code content reports copy status. Any later sighting
        // returns after the pause without showing or posting anything.
        if (!copiedCodes.contains(crudeCodeContent)) {
            copiedCodes.add(crudeCodeContent);
            codeDrawingInfoModel.setDecodeState(DecodeState.CODECOPY.getValue());
            ScanType scanType = ScanType.authenticIdentification;
            // The copy flag is shown at once, and the server report follows. Because the
            // antiFakeType is set to CODECOPY_ERROR first, the response callback in
            // postDecodeRequest skips handleNetResult, and the user sees only this result.
            showResult(10007, "\u590d\u5236\u7801", scanType,false);
            codeDrawingInfoModel.setAntiFakeType(CodeModel.CODECOPY_ERROR.value);
            postDecodeRequest(crudeCode, codeDrawingInfoModel, scanType, ScanCodeState.CODECOPY_ERROR,false);
        }
    }

    /**
     * Handles a decode the library judged authentic, or a failed decode whose image quality
     * passed. A dot spacing above MAX_SIZE is treated as a copy. Otherwise decoding is paused and,
     * when scan data loading is enabled, the success callback fires and the server is queried.
     */
    private void handleAuthenticSuccess(CrudeCode crudeCode, CodeDrawingInfo model, DecodeResultInfo resultInfo, CameraAgent cameraAgent, ScanHelperCallback listener, int width, int height) {
        // 复制处理
        if (isOversize(Integer.parseInt(model.getDotSpacing()))) {
            handleCodeCopy(crudeCode, model);
        } else {
            pauseDecoding();

            if (Constants.ScanInfo.LOAD_SCAN_DATA) {
                // Delivers the size callback on the Android main thread through a one-shot
                // Observable that emits nothing.
                Observable.create(new ObservableOnSubscribe<Void>() {
                    @Override
                    public void subscribe(ObservableEmitter<Void> emitter) {
                        listener.onAuthenticSuccessCallback(width, height);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();

                // The decode's isSuccess value is passed through as the advance flag, which
                // reaches showResult when the server answers.
                postDecodeRequest(crudeCode, model, ScanType.authenticIdentification, ScanCodeState.NORMAL,resultInfo.isSuccess());
            } else {
                // With scan data loading turned off, the scan is treated as failed and decoding is
                // reset rather than left paused.
                notifyDecodeFailed();
            }
        }
    }

    /**
     * Handles a FAIL decode whose quality check did not pass. Oversize dot spacing still takes the
     * copy path. Otherwise the listener is told of the failure and decoding resumes.
     */
    private void handleTraceFailure(CrudeCode crudeCode, CodeDrawingInfo model, ScanHelperCallback listener) {
        if (isOversize(Integer.parseInt(model.getDotSpacing()))) {
            // 复制处理
            handleCodeCopy(crudeCode, model);
        } else {
            // Same main-thread dispatch pattern as the success callback.
            Observable.create(new ObservableOnSubscribe<Void>() {
                @Override
                public void subscribe(ObservableEmitter<Void> emitter) {
                    listener.onTraceFailureCallback();
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();

            notifyDecodeFailed();
        }
    }

    /**
     * Maps a server reply to a display flag: 0 for a normal URL, 10001 for the two cross-type
     * lookup states, -1 for FAIL, and 10009 with the server message for any non-"0" result code.
     */
    private void handleNetResult(ScanCodeState scanCodeState, lzymsuyuanjianweiBean bean, ScanType scanType,boolean advance) {
        if ("0".equals(bean.getResultCode())) {
            // Any state not listed here, such as CODECOPY_ERROR, shows nothing.
            switch (scanCodeState) {
                case NORMAL:
                    showResult(0, bean.getData().getUrl(), scanType, advance);
                    break;
                // 溯源码链接查询失败&&鉴真码链接查询失败
                case DISCERN_SEARECH_ERROR:
                case SEARECH_DISCERN_ERROR:
                    showResult(10001, bean.getData().getUrl(), scanType, advance);
                    break;
                case FAIL:
                    showResult(-1, "", scanType, advance);
                    break;
            }
        } else {
            // 错误提示（接口返回码）
            showResult(10009, bean.getMessage(), scanType, advance);
        }
    }

    // 处理二维码
    private void handleQrResult(DecodeResultInfo resultInfo) {
        // QR text needs no server lookup. It is shown with flag 1 and advance false.
        String result = resultInfo.getText();
        showResult(1, result,ScanType.qr, false);
    }

    /**
     * Parses an authentication-mode decode and picks its path. Whitelisted codes are dispatched by
     * cid, non-scan codes are sorted by decode state, and scan-type codes are reported as the
     * wrong kind for this mode.
     */
    private void handleAuthenticResult(DecodeResultInfo resultInfo, CameraAgent cameraAgent, ScanHelperCallback listener, int width, int height) {
        String text = resultInfo.getText();
        // Texts shorter than 108 characters are dropped silently, with no reset and no result.
        if (text.length() < 108) {
            return;
        }
        CrudeCode crudeCode = CrudeCodeDispose.getCrudeCode(text);
        // 码制信息
        CodeDrawingInfo model = CrudeCodeDispose.getCodeDrawingInfoForMarking(crudeCode.getMarkingString());
        String antiFakeType = model.getAntiFakeType();
        Code code = model.getCode();
        ScanType scanType = ScanType.authenticIdentification;
        // Scan parameters are requested for every accepted text before any branch is taken,
        // including whitelisted and wrong-type codes.
        requestScanParams(crudeCode,scanType,imageDecode);
        // 白名单码场景
        if (whitelisting.isSpecialCode(code)) {
            // Decoding is paused after whitelist dispatch so the same code is not handled twice.
            whitelisting.dispatchByCid(crudeCode, model);
            pauseDecoding();
        } else if (!AntiFakeType.SCAN.value.equals(antiFakeType) || antiFakeType.isEmpty()) {
            // An unrecognised decode state string maps to null and ends handling without a reset.
            DecodeState decodeState = DecodeState.getDecodeState(model.getDecodeState());
            if (decodeState == null) return;
            // In developer mode, only statistics are reported. No success or failure path runs,
            // and decoding is neither paused nor reset here.
            if (SDKManager.getInstance().isDeveloperMode()) {
                reportDeveloperTest(model, decodeState, crudeCode,resultInfo);
            } else {
                switch (decodeState) {
                    case SUCCESS_0:
                    case SUCCESS_6:
                        // SUCCESS_6 is normalised to SUCCESS_0, so the counterfeit field sent to
                        // the server is the same for both.
                        model.setDecodeState(DecodeState.SUCCESS_0.getValue());
                        handleAuthenticSuccess(crudeCode, model, resultInfo, cameraAgent, listener, width, height);
                        break;
                    case TOOBIG:
                    case CODECOPY:
                    case MODELERROR_01:
                    case MODELERROR_02:
                        notifyDecodeFailed();
                        break;
                    case FAIL:
                        // A FAIL decode is still accepted as authentic when its quality value is
                        // at or below PIC_QUALITY. With a limit of 50, a value of 40 passes and 60
                        // falls to handleTraceFailure.
                        if (isQualityPassed(model.getCodeDrawingQuality())) {
                            model.setDecodeState(DecodeState.SUCCESS_0.getValue());
                            handleAuthenticSuccess(crudeCode, model, resultInfo, cameraAgent, listener, width, height);
                        }else{
                            handleTraceFailure(crudeCode, model, listener);
                        }
                        break;
                    default:
                        notifyDecodeFailed();
                        break;
                }
            }
        } else {
            // Reached only when antiFakeType equals the SCAN value. An authentication scan read a
            // code of the other kind, so flag 10001 is shown without a server query.
            showResult(10001, "\u9274\u4f2a\u6a21\u5f0f\u626b\u5230\u6eaf\u6e90\u7801", scanType,false);
        }
    }

    /**
     * Compares a dot spacing against MAX_SIZE. Strictly greater counts as oversize, so a value
     * equal to the limit passes.
     */
    private boolean isOversize(int level) {
        return level > Constants.ScanInfo.MAX_SIZE;
    }

    /**
     * Returns false for null or empty input. Otherwise it parses the value, so non-numeric text
     * throws, and treats lower values as better quality.
     */
    private boolean isQualityPassed(String codeDrawingQuality) {
        return !(codeDrawingQuality == null || codeDrawingQuality.length() <= 0) && Integer.parseInt(codeDrawingQuality) <= Constants.ScanInfo.PIC_QUALITY;
    }

    /**
     * Tracing scans always query the server. Only the state passed along differs: NORMAL for
     * scan-type codes, an empty type or the fixed vid/cid pair, and SEARECH_DISCERN_ERROR
     * otherwise.
     */
    private void handleTracing(DecodeResultInfo resultInfo) {
        String text = resultInfo.getText();
        CrudeCode crudeCode = CrudeCodeDispose.getCrudeCode(text);
        CodeDrawingInfo model = CrudeCodeDispose.getCodeDrawingInfoForMarking(crudeCode.getMarkingString());
        // Clearing the decode state leaves the counterfeit field empty in the report for tracing
        // scans.
        model.setDecodeState("");
        String antiFakeType = model.getAntiFakeType();
        Code code = model.getCode();
        String vid = code.getVid();
        String cid = code.getCid();
        if (AntiFakeType.SCAN.value.equals(antiFakeType) || antiFakeType.isEmpty() || (vid.equals("25") && cid.equals("100"))) {
            postDecodeRequest(crudeCode, model, ScanType.tracing, ScanCodeState.NORMAL,resultInfo.isSuccess());
        } else {
            postDecodeRequest(crudeCode, model, ScanType.tracing, ScanCodeState.SEARECH_DISCERN_ERROR,resultInfo.isSuccess());
        }

    }

    /**
     * 等待解码
     */
    public void pauseDecoding() {
        // Does nothing until an ImageDecode1 has been stored by one of the entry methods.
        if (imageDecode != null) {
            imageDecode.pauseDecoding();
        }
    }

    /**
     * 解码结果显示
     * @param flag              结果标志
     * @param result            查询结果（如果成功返回URl,失败返回错误信息）
     * @param scanType          扫码类型
     */
    public void showResult(int flag, String result, ScanType scanType, boolean advance) {
        // Pauses before sending the result, so decoding stays stopped while the outcome is
        // displayed.
        if (imageDecode != null) {
            imageDecode.pauseDecoding();
            imageDecode.sendRemakeResult(flag, result, scanType.getValue(), advance);
        }
    }

    /**
     * 上报扫码结果并查询，同一时间只处理一个请求
     */
    public synchronized void postDecodeRequest(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo, ScanType scanType,ScanCodeState scanCodeState, boolean advance) {
        // Pauses even when the call returns early below, so a duplicate request still stops
        // decoding.
        pauseDecoding();
        // A query already in flight causes this request to be dropped, not queued.
        if (netObserver != null) {
            return;
        }
        String code = crudeCode.getEncryptionCode();
        CodeInfo codeInfo = new CodeInfo();
        codeInfo.setCode(code);
        // The timestamp is epoch milliseconds, sent as a string.
        codeInfo.setTimestamp(System.currentTimeMillis() + "");
        codeInfo.setScanType(scanType.getValue() + "");
        codeInfo.setCounterfeit(codeDrawingInfo.getDecodeState());

        codeInfo.setAddr(Constants.sScanLocationInfo.getDetailAddress());
        double dLatitude = Constants.sScanLocationInfo.getLatitude();
        // A coordinate of exactly 0 or outside the valid range is sent as an empty string. A
        // latitude of 91 gives "", and 31.2 gives "31.2".
        codeInfo.setLat((dLatitude == 0d || dLatitude < -90d || dLatitude > 90d ?
                "" :
                String.valueOf(dLatitude)));
        double dLongitude = Constants.sScanLocationInfo.getLongitude();
        codeInfo.setLon((dLongitude == 0d || dLongitude < -180d || dLongitude > 180d ?
                "" :
                String.valueOf(dLongitude)));
        codeInfo.setCoordType(Constants.sScanLocationInfo.getCoordType() + "");
        codeInfo.setCountry(Constants.sScanLocationInfo.getCountry() + "");
        codeInfo.setProvince(Constants.sScanLocationInfo.getProvince() + "");
        codeInfo.setCity(Constants.sScanLocationInfo.getCity() + "");
        codeInfo.setDistrict(Constants.sScanLocationInfo.getDistrict() + "");

        codeInfo.setImei(Constants.PhoneInfo.imei);
        codeInfo.setBrand(Constants.PhoneInfo.brand);
        codeInfo.setModel(Constants.PhoneInfo.model);
        codeInfo.setOsVersion(Constants.PhoneInfo.osVersion);

        String packgeName = SDKManager.getInstance().getContext().getPackageName();
        codeInfo.setPackgename(packgeName);
        PackageInfo pi = null;
        try {
            pi = SDKManager.getInstance().getContext().getPackageManager().getPackageInfo(packgeName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String versionName = pi == null ? "unknown" : pi.versionName;
        codeInfo.setAppVersion(versionName);
        codeInfo.setAuthKey(Constants.AppInfo.sunkey);
        codeInfo.setSdkVersion(Constants.AppInfo.sdkversion);

        codeInfo.setOsType(Constants.PhoneInfo.ostype);
        // A missing user name is written back to the shared Constants as "-1", so later requests
        // see that value too.
        if (Constants.AppInfo.userName == null || Constants.AppInfo.userName.length() == 0) {
            Constants.AppInfo.userName = "-1";
        }
        codeInfo.setUserid(Constants.AppInfo.userName);
        codeInfo.setUserId(Constants.AppInfo.userName);
        // Code type is "0" for authentication and tracing scans and "1" for any other scan type.
        codeInfo.setCodeType((scanType.getValue() == ScanType.authenticIdentification.getValue() || scanType.getValue() == ScanType.tracing.getValue()) ? "0" : "1");
        codeInfo.setLang(Constants.AppInfo.lang);

        // The server base URL comes from shared preferences. When it is empty, an error is shown
        // and netObserver stays null, so the next request can still run.
        String netUrl = SpUtil.getString(ConfigManager.getInstance().getContext(), "scan_service_url", "");
        if (TextUtils.isEmpty(netUrl)) {
            showResult(-1, "\u626b\u7801\u670d\u52a1\u5668\u914d\u7f6e\u5f02\u5e38", scanType,false);
            return;
        }
        // netObserver is assigned inside the subscribe argument, so it is set before any callback
        // can run and clear it.
        retrofitManager.createService(netUrl)
                .postJsonNet("decode/qcc", codeInfo)
                .subscribe(netObserver = new NetObserver(new NetCallback() {
                    @Override
                    public void onResponse(String bodyStr) {
                        lzymsuyuanjianweiBean bean = JSON.parseObject(bodyStr, lzymsuyuanjianweiBean.class);
                        // Scan parameters from the reply are stored through AdditionMessageManage
                        // before the result is routed.
                        if (bean.getResultCode().equals(ScanCodeState.NORMAL.value)) {
                            lzymsuyuanjianweiBean.DataBean.ScanParamBean S = bean.getData().getScanParam();
                            String strCameraType = S.getCameraType();
                            String strMaxDotSize = S.getDotSize();
                            String strMinDistance = S.getMaxDistance();
                            String strPicQuality = S.getPicQuality();
                            String strMaxDistance = S.getWarnDistance();
                            ScanInfo scanInfo = new ScanInfo();
                            // 最小距离取自 maxDistance，最大距离取自 warnDistance
                            scanInfo.setCameraType(strCameraType);
                            scanInfo.setMaxDotSize(strMaxDotSize);
                            scanInfo.setMaxDistance(strMaxDistance);
                            scanInfo.setMinDistance(strMinDistance);
                            scanInfo.setPicQuality(strPicQuality);
                            AdditionMessageManage additionMessageManage=new AdditionMessageManage();
                            additionMessageManage.setScanInfo(scanInfo);

                            String antiFakeType = codeDrawingInfo.getAntiFakeType();
                            // Copy reports were already shown by handleCodeCopy, so their reply is
                            // not displayed again.
                            if (!CodeModel.CODECOPY_ERROR.value.equals(antiFakeType)) {
                                handleNetResult(scanCodeState, bean, scanType ,advance);
                            }
                        }else{
                            // 错误提示（接口返回码）
                            showResult(10009, bean.getMessage(), scanType,false);
                        }
                        // Cleared only after the reply is handled, which lets the next request
                        // through.
                        netObserver = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A network failure shows flag -1 and always sends advance false.
                        showResult(-1, "\u7f51\u7edc\u5f02\u5e38", scanType,false);
                        netObserver = null;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                }));
    }

    /**
     * 上报蓝牙设备扫码结果并查询，结果通过回调返回
     */
    public void postBluetoothDecodeRequest(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo, ScanType scanType,NetDecodeCallback decodeCallback) {
        // Shares netObserver with postDecodeRequest, so a camera query in flight also blocks this
        // Bluetooth query, and the reverse.
        pauseDecoding();
        if (netObserver != null) {
            return;
        }
        String code = crudeCode.getEncryptionCode();
        CodeInfo codeInfo = new CodeInfo();
        codeInfo.setCode(code);
        codeInfo.setTimestamp(System.currentTimeMillis() + "");
        codeInfo.setScanType(scanType.getValue() + "");
        codeInfo.setCounterfeit(codeDrawingInfo.getDecodeState());

        codeInfo.setAddr(Constants.sScanLocationInfo.getDetailAddress());
        double dLatitude = Constants.sScanLocationInfo.getLatitude();
        codeInfo.setLat((dLatitude == 0d || dLatitude < -90d || dLatitude > 90d ?
                "" :
                String.valueOf(dLatitude)));
        double dLongitude = Constants.sScanLocationInfo.getLongitude();
        codeInfo.setLon((dLongitude == 0d || dLongitude < -180d || dLongitude > 180d ?
                "" :
                String.valueOf(dLongitude)));
        codeInfo.setCoordType(Constants.sScanLocationInfo.getCoordType() + "");
        codeInfo.setCountry(Constants.sScanLocationInfo.getCountry() + "");
        codeInfo.setProvince(Constants.sScanLocationInfo.getProvince() + "");
        codeInfo.setCity(Constants.sScanLocationInfo.getCity() + "");
        codeInfo.setDistrict(Constants.sScanLocationInfo.getDistrict() + "");

        // The device's Bluetooth address fills the imei field, or "unknown" when no device is
        // connected.
        BluetoothDevice device = BluetoothManager.getInstance().getConnectedDevice();
        if (device != null) {
            codeInfo.setImei(device.getAddress());
        } else {
            codeInfo.setImei("unknown");
        }
        // Brand, model and OS version describe the Bluetooth path rather than reading the phone
        // fields used in postDecodeRequest.
        codeInfo.setBrand("Bluetooth");
        codeInfo.setModel("Bluetooth A1+");
        codeInfo.setOsVersion(Build.VERSION.SDK_INT + "");

        String packgeName = SDKManager.getInstance().getContext().getPackageName();
        codeInfo.setPackgename(packgeName);
        PackageInfo pi = null;
        try {
            pi = SDKManager.getInstance().getContext().getPackageManager().getPackageInfo(packgeName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String versionName = pi == null ? "unknown" : pi.versionName;
        codeInfo.setAppVersion(versionName);
        // The auth key is read from SDKManager here instead of from Constants.AppInfo.
        String appKey= SDKManager.getInstance().getSDKKey(SDKManager.getInstance().getContext());
        codeInfo.setAuthKey(appKey);
        codeInfo.setSdkVersion("4.3.9");

        codeInfo.setOsType(Constants.PhoneInfo.ostype);
        if (Constants.AppInfo.userName == null || Constants.AppInfo.userName.length() == 0) {
            Constants.AppInfo.userName = "-1";
        }
        codeInfo.setUserid(Constants.AppInfo.userName);
        codeInfo.setUserId(Constants.AppInfo.userName);
        codeInfo.setCodeType((scanType.getValue() == ScanType.authenticIdentification.getValue() || scanType.getValue() == ScanType.tracing.getValue()) ? "0" : "1");
        codeInfo.setLang(Constants.AppInfo.lang);

        String netUrl = SpUtil.getString(ConfigManager.getInstance().getContext(), "scan_service_url", "");
        if (TextUtils.isEmpty(netUrl)) {
            // Error code 2 covers configuration, server and network failures. Code 3 is used below
            // for a copy code.
            decodeCallback.onError(2,"\u626b\u7801\u670d\u52a1\u5668\u914d\u7f6e\u5f02\u5e38");
            return;
        }
        retrofitManager.createService(netUrl)
                .postJsonNet("decode/qcc", codeInfo)
                .subscribe(netObserver = new NetObserver(new NetCallback() {
                    @Override
                    public void onResponse(String bodyStr) {
                        lzymsuyuanjianweiBean bean = JSON.parseObject(bodyStr, lzymsuyuanjianweiBean.class);
                        // Unlike postDecodeRequest, every outcome here goes to decodeCallback
                        // rather than showResult.
                        if (bean.getResultCode().equals(ScanCodeState.NORMAL.value)) {
                            lzymsuyuanjianweiBean.DataBean.ScanParamBean S = bean.getData().getScanParam();
                            String strCameraType = S.getCameraType();
                            String strMaxDotSize = S.getDotSize();
                            String strMinDistance = S.getMaxDistance();
                            String strPicQuality = S.getPicQuality();
                            String strMaxDistance = S.getWarnDistance();
                            ScanInfo scanInfo = new ScanInfo();
                            // 最小距离取自 maxDistance，最大距离取自 warnDistance
                            scanInfo.setCameraType(strCameraType);
                            scanInfo.setMaxDotSize(strMaxDotSize);
                            scanInfo.setMaxDistance(strMaxDistance);
                            scanInfo.setMinDistance(strMinDistance);
                            scanInfo.setPicQuality(strPicQuality);
                            AdditionMessageManage additionMessageManage=new AdditionMessageManage();
                            additionMessageManage.setScanInfo(scanInfo);

                            String antiFakeType = codeDrawingInfo.getAntiFakeType();
                            // A reply for a copy-flagged code is reported as error 3 instead of
                            // returning the URL.
                            if (CodeModel.CODECOPY_ERROR.value.equals(antiFakeType)) {
                                decodeCallback.onError(3,"\u590d\u5236\u7801");
                            }else{
                                decodeCallback.onResult(bean.getData().getUrl());
                            }
                        }else{
                            String msg=bean.getMessage();
                            // An empty server message is replaced with a default string, so the
                            // callback always gets a non-empty error text.
                            if(TextUtils.isEmpty(msg)){
                                msg="\u670d\u52a1\u5668\u5f02\u5e38";
                            }
                            decodeCallback.onError(2,msg);
                        }
                        // Cleared after the callback, which allows the next query.
                        netObserver = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        decodeCallback.onError(2,"\u7f51\u7edc\u5f02\u5e38");
                        netObserver = null;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                }));
    }

    /**
     * Delegates to ScanParamResultDispose. The ImageDecode1 is passed explicitly, not taken from
     * the stored field.
     */
    public void requestScanParams(final CrudeCode crudeCode, final ScanType scanType, final ImageDecode1 imageDecode) {
        scanParamResultDispose.getScanParams(crudeCode,scanType,imageDecode);
    }



    /**
     * 解码
     */
    public void handleDecodeResult(final ImageDecode1 imageDecode, final DecodeResultInfo resultInfo, final CameraAgent cameraAgent, final ScanHelperCallback listener, final int width, final int height) {
        ScanType type = resultInfo.getScanType();
        // Stored before dispatch so the handlers below, and any later server callbacks, act on
        // this decoder.
        this.imageDecode = imageDecode;
        // Scan types other than these three are ignored.
        switch (type) {
            case authenticIdentification:
                handleAuthenticResult(resultInfo, cameraAgent, listener, width, height);
                break;
            case qr:
                handleQrResult(resultInfo);
                break;
            case tracing:
                handleTracing(resultInfo);
                break;
        }
    }

    /**
     * Entry point for a code string from a Bluetooth reader. It skips local parsing and sends the
     * string straight to the server.
     */
    public void decodeTracingCode(ImageDecode1 imageDecode, String code, NetDecodeCallback callback) {
        this.imageDecode = imageDecode;
        // Only the encryption code is set, since postBluetoothDecodeRequest reads only that field
        // from the crude code, and the empty decode state leaves the counterfeit field empty.
        CrudeCode crudeCode = new CrudeCode();
        crudeCode.setEncryptionCode(code);
        CodeDrawingInfo info = new CodeDrawingInfo();
        info.setDecodeState("");
        postBluetoothDecodeRequest(crudeCode, info, ScanType.tracing,callback);
    }

    /**
     * 解码失败
     */
    public void notifyDecodeFailed() {
        // Resetting the decode state lets the decoder pick up new frames after a rejected or
        // failed scan.
        if (imageDecode != null) {
           imageDecode.resetDecodeState();
        }
    }





}
