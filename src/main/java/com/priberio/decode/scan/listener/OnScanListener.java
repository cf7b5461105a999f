package com.priberio.decode.scan.listener;

import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.scan.result.ScanResult;

/**
 * @Description: 扫描回调的接口.
 */
@NotProguard
public interface OnScanListener {
    // 正常
    int QCCODE_SUCCESS = 0;
    /**
     * scanType 2 and 3 deliver through onScanQr when the state is 1, and scanType 0 delivers
     * through onScanPriberio when the state is 0. The other values here are not read by
     * ResultHandler.
     */
    int QRCODE_SUCCESS = 1;
    int QCCODE_LOADED = 2;
    int QCCODE_UNLOADED = 3;
    int FAIL = -1;

    // 反馈给用户的code码
    // 扫码模式错误
    int SCAN_MODE_ERROR = 10001;
    // 无网络异常
    int NO_NETWORK_EXCEPTION = 10002;
    // 统一密钥错误或者未初始化
    int PRIBERIO_KEY_ERROR = 10003;
    // 设备定位失败
    int LOCATION_ERROR = 10004;
    // 扫码模式异常
    int SCAN_MODE_EXCEPTION = 10005;
    // 结果解析异常
    int SCAN_RESULT_EXCEPTION = 10006;
    // 二维码防伪解析代码失败
    int SCAN_RESULT_CODECOPY = 10007;
    // 测试数据
    int TEST_INFO = 10008;
    // 网络请求失败
    int REQUEST_FAIL = 10009;
    // 解码引擎初始化.网络连接成功
    int NETWORK_CONNECTED = 10010;
    // 解码引擎初始化.统一密钥解析正常
    int PRIBERIO_KEY_SUC = 10011;
    //  实时云校验中心,初始化时.检测到缺少用户id
    int USER_ID_LOST = 10012;

    /**
     * 扫描成功后回调接口
     *
     * @param productEntity
     */
    void onScanPriberio(ScanResult productEntity);

    /**
     * 扫描普通二维码时
     *
     * @param productEntity
     */
    void onScanQr(ScanResult productEntity);

    /**
     * 错误信息
     *
     * @param productEntity
     */
    void onError(ScanResult productEntity);

    /**
     * 真实性验证结果
     *
     * @param productEntity
     */
    void onAuthenticProgressing(ScanResult productEntity);

}
