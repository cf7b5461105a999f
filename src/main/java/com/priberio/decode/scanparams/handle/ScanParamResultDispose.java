/*
 * Fetches scan recognition parameters for an encryption code, from the scan service on the first
 * request for that code and from a SharedPreferences cache after that. It copies them into the
 * global Constants.ScanInfo values and into the SDK's server auth ScanParam. getScanParams is the
 * entry point: it records requested codes in a set and chooses a network or cached load, and a
 * cached load with an empty cache falls back to the network. A successful response is cached under
 * the code plus "scan_params_key". A null or non-normal response clears LOAD_SCAN_DATA and reports
 * error 10009 through the last ImageDecode1 passed in, pausing its decoding first.
 */
package com.priberio.decode.scanparams.handle;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.code.model.CodeInfo;
import com.priberio.decode.code.model.CrudeCode;
import com.priberio.lib.decode.code.model.ScanCodeState;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.scanparams.model.Data;
import com.priberio.decode.scanparams.model.ParamResponse;
import com.priberio.decode.scanparams.model.ScanParam;
import com.priberio.decode.utils.ConfigManager;
import com.priberio.lib.net.RetrofitManager;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.rxjava.NetObserver;
import com.priberio.lib.utils.log.LogUtil;
import com.priberio.lib.utils.sharedpreferences.SpUtil;

import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

/**
 * 请求获取识别参数并处理
 */
@NotProguard
public class ScanParamResultDispose {
    /**
     * Log tag used when the raw service response is printed.
     */
    private static final String TAG = "ScanParamResultDispose";
    /**
     * One RetrofitManager per handler, built when the field is initialised and reused for every
     * request.
     */
    private RetrofitManager mRetrofitManager = new RetrofitManager();

    /**
     * 已经发起网络请求的认证码
     */
    private Set<String> authenticIdentificationCodeSet = new HashSet<>();
    /**
     * Decoder that receives error results; it is null until the first getScanParams call, and
     * while it is null decodeStateCallBack does nothing.
     */
    private ImageDecode1 mImageDecode;
    /**
     * Holds the observer of the most recent request; each loadNetParams call overwrites it.
     */
    private NetObserver mNetObserver;

    public ScanParamResultDispose() {

    }

    /**
     * Reports an error only when both a decoder and a scan type exist, pausing decoding first and
     * then sending the state, message and the scan type's value with a false flag.
     */
    private void decodeStateCallBack(int state, String msg, ScanType current) {
        if (mImageDecode != null && current != null) {
            mImageDecode.pauseDecoding();
            mImageDecode.sendRemakeResult(state, msg, current.getValue(), false);
        }
    }

    /**
     * Reads the cached JSON for this code; the preference key is the code followed by
     * "scan_params_key", so code "A1" maps to "A1scan_params_key". An empty default means no
     * cache, which falls through to the network.
     */
    private void loadLocalParams(String encryptionCode, ScanType current) {
        String params = SpUtil.getString(ConfigManager.getInstance().getContext(), encryptionCode + "scan_params_key", "");
        if (!TextUtils.isEmpty(params)) {
            Data data = JSON.parseObject(params, Data.class);

            //开发者模式且使用自定义参数时不修改参数
            if (SDKManager.getInstance().isDeveloperMode()) {
                // In developer mode with customValue set, the Constants values are left alone, but
                // LOAD_SCAN_DATA and the server ScanParam below are still updated.
                if (!Constants.Test.customValue) {
                    Constants.ScanInfo.MAX_DOT_SIZE = data.getScanParam().getDotSize();
                    Constants.ScanInfo.PIC_QUALITY = data.getScanParam().getPicQuality();
                    // MIN_SIZE is filled from maxDistance and MAX_SIZE from warnDistance; the
                    // network path keeps the same mapping.
                    Constants.ScanInfo.MIN_SIZE = data.getScanParam().getMaxDistance();
                    Constants.ScanInfo.MAX_SIZE = data.getScanParam().getWarnDistance();
                }
            } else {
                Constants.ScanInfo.MAX_DOT_SIZE = data.getScanParam().getDotSize();
                Constants.ScanInfo.PIC_QUALITY = data.getScanParam().getPicQuality();
                Constants.ScanInfo.MIN_SIZE = data.getScanParam().getMaxDistance();
                Constants.ScanInfo.MAX_SIZE = data.getScanParam().getWarnDistance();
            }

            // Marks parameters as loaded even when developer custom values kept the Constants
            // unchanged.
            Constants.ScanInfo.LOAD_SCAN_DATA = true;

            // The server auth ScanParam always mirrors the cached values, whatever the
            // developer-mode setting.
            ScanParam serverParam = SDKManager.getInstance().getServerAuthParam();
            serverParam.setDotSize(data.getScanParam().getDotSize());
            serverParam.setPicQuality(data.getScanParam().getPicQuality());
            serverParam.setMaxDistance(data.getScanParam().getMaxDistance());
            serverParam.setWarnDistance(data.getScanParam().getWarnDistance());
        } else {
            // Cleared before the network fallback so the flag stays false until a normal response
            // arrives.
            Constants.ScanInfo.LOAD_SCAN_DATA = false;
            loadNetParams(encryptionCode, current);
        }
    }

    /**
     * Builds the request body from the code plus device and app details held in Constants, then
     * POSTs it to "scan/params" and handles the reply asynchronously.
     */
    private void loadNetParams(String encryptionCode, ScanType current) {
        CodeInfo codeInfo = new CodeInfo();
        codeInfo.setCode(encryptionCode);
        codeInfo.setImei(Constants.PhoneInfo.imei);
        codeInfo.setBrand(Constants.PhoneInfo.brand);
        codeInfo.setModel(Constants.PhoneInfo.model);
        codeInfo.setOsVersion(Constants.PhoneInfo.osVersion);
        codeInfo.setAuthKey(Constants.AppInfo.sunkey);
        codeInfo.setSdkVersion(Constants.AppInfo.sdkversion);
        codeInfo.setOsType(Constants.PhoneInfo.ostype);
        // The base URL comes from the "scan_service_url" preference and defaults to an empty
        // string when none is stored.
        mRetrofitManager.createService(SpUtil.getString(ConfigManager.getInstance().getContext(), "scan_service_url", ""))
                .postJsonNet("scan/params", codeInfo)
                .subscribe(mNetObserver = new NetObserver(new NetCallback() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Errors are only printed. No decode callback is sent, and LOAD_SCAN_DATA
                    // keeps the false value that both callers set before requesting.
                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.e(TAG, response);
                        ParamResponse paramResponse = JSON.parseObject(response, ParamResponse.class);
                        // A null parse result is treated as a service failure and reported with
                        // code 10009 and a fixed message.
                        if (paramResponse == null) {
                            Constants.ScanInfo.LOAD_SCAN_DATA = false;
                            decodeStateCallBack(10009, "扫码服务异常，请联系技术支持", current);
                            return;
                        }
                        // Only the NORMAL result code applies parameters; any other code reports
                        // the server's own message with 10009.
                        if (paramResponse.getResultCode().equals(ScanCodeState.NORMAL.value)) {
                            String data = paramResponse.getData();
                            // A normal response with empty data changes nothing: LOAD_SCAN_DATA
                            // stays false and no callback is sent.
                            if (!TextUtils.isEmpty(data)) {
                                Data paramData = JSON.parseObject(data, Data.class);
                                //开发者模式且使用自定义参数时不修改参数
                                if (SDKManager.getInstance().isDeveloperMode()) {
                                    if (!Constants.Test.customValue) {
                                        Constants.ScanInfo.MAX_DOT_SIZE = paramData.getScanParam().getDotSize();
                                        Constants.ScanInfo.MAX_SIZE = paramData.getScanParam().getWarnDistance();
                                        Constants.ScanInfo.MIN_SIZE = paramData.getScanParam().getMaxDistance();
                                        Constants.ScanInfo.PIC_QUALITY = paramData.getScanParam().getPicQuality();
                                    }
                                } else {
                                    Constants.ScanInfo.MAX_DOT_SIZE = paramData.getScanParam().getDotSize();
                                    Constants.ScanInfo.MAX_SIZE = paramData.getScanParam().getWarnDistance();
                                    Constants.ScanInfo.MIN_SIZE = paramData.getScanParam().getMaxDistance();
                                    Constants.ScanInfo.PIC_QUALITY = paramData.getScanParam().getPicQuality();
                                }

                                Constants.ScanInfo.LOAD_SCAN_DATA = true;

                                ScanParam serverParam = SDKManager.getInstance().getServerAuthParam();
                                serverParam.setDotSize(paramData.getScanParam().getDotSize());
                                serverParam.setPicQuality(paramData.getScanParam().getPicQuality());
                                serverParam.setMaxDistance(paramData.getScanParam().getMaxDistance());
                                serverParam.setWarnDistance(paramData.getScanParam().getWarnDistance());

                                // Caches the raw data string, so the next loadLocalParams call for
                                // this code parses the same JSON without a request.
                                SpUtil.putString(ConfigManager.getInstance().getContext(), encryptionCode + "scan_params_key", data);
                            }
                        } else {
                            Constants.ScanInfo.LOAD_SCAN_DATA = false;
                            decodeStateCallBack(10009, paramResponse.getMessage(), current);
                        }
                    }
                }));
    }

    /**
     * 扫码开始后获取识别参数
     */
    public void getScanParams(CrudeCode crudeCode, ScanType current, ImageDecode1 imageDecode) {
        // The set lives only in this instance, so the first request for a code always goes to the
        // network, even if an earlier cache entry exists. For example, code "A1" seen first
        // fetches from the network; seen again, it reads "A1scan_params_key" and fetches again
        // only if that entry is empty.
        String encryptionCode = crudeCode.getEncryptionCode();
        if (!authenticIdentificationCodeSet.contains(encryptionCode)) {
            // Added before the request starts, so a repeat call while the request is pending takes
            // the cached path instead of sending a second request.
            authenticIdentificationCodeSet.add(encryptionCode);
            Constants.ScanInfo.LOAD_SCAN_DATA = false;
            loadNetParams(encryptionCode, current);
        } else {  //扫描过的可以从本地或网络获取参数
            loadLocalParams(encryptionCode, current);
        }
        // Stored after the load has started; the network callbacks read this field when they run,
        // so they report to the most recently supplied decoder.
        mImageDecode = imageDecode;
    }
}
