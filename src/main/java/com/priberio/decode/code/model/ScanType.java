package com.priberio.decode.code.model;

/**
 * 扫码类型，取值与 DecodeConstant.DECODE_MODE_* 一致
 */
public enum ScanType {
    // 溯源
    tracing(0),
    // 真伪鉴别
    authenticIdentification(1),
    // 二维码
    qr(2),
    // 一维码
    barcode(3),
    // 本地溯源（不查询服务器，直接返回原始码）
    nativeTracing(4);

    /**
     * Compare by getValue, not ordinal(). The two agree only because the constants are listed 0 to
     * 4 in order.
     */
    private final int value;

    ScanType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
