package com.priberio.decode.decode.constant;

/**
 * 写入 CodeDrawingInfo 防伪类型字段的码模式标记。取值不能与 AntiFakeType 的取值重复。
 */
public enum CodeModel {
    // 复制码（与 DecodeState.CODECOPY 同值）
    CODECOPY_ERROR("9");

    /**
     * A string, because it is written into the anti-fake type field.
     */
    public String value;

    CodeModel(String value) {
        this.value = value;
    }
}
