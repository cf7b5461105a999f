/*
 * Lists decode outcomes, each tied to a numeric string code, and looks up a state from such a
 * code.
 */
package com.priberio.lib.decode.code.model;

public enum  DecodeState {

    SUCCESS_0("0"),                 //正常识别（0）
    FAIL("1"),                       //代表无法识别
    TOOBIG("2"),                     //码区太大 ，无法完整解码
    SUCCESS_6("6"),
    CODECOPY("9"),                   //   防伪码
    MODELERROR_01("10"),                 //   识别模型错误
    MODELERROR_02("11");

    private String value;


    DecodeState(String value) {
        this.value =value;
    }

    public String getValue() {
        return value;
    }



    /**
     * Linear search over values(): "9" gives CODECOPY, an unknown code such as "5" gives null, and
     * a null argument throws NullPointerException because equals is called on it.
     */
    public static  DecodeState getDecodeState(String scanType){
        DecodeState[] values= DecodeState.values();
        for (DecodeState typeEnum : values) {
            if (scanType.equals(typeEnum.getValue())) {
                return typeEnum;
            }
        }
        return null;
    }
}
