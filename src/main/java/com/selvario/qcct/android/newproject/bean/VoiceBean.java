package com.selvario.qcct.android.newproject.bean;

/**
 * 语音提示: {type}, type 为声音的名字
 */
public class VoiceBean {
    /**
     * null when the JSON has no "type".
     */
    String type;

    public String getType() {
        return type;
    }
}
