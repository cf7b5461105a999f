/*
 * Lists scan outcome states, each with a string code from "0" to "4" in a public value field;
 * unlike DecodeState, it has no lookup from a code.
 */
package com.priberio.lib.decode.code.model;

public enum ScanCodeState {

    NORMAL("0"),                 //正常识别（0）
    SEARECH_DISCERN_ERROR("1"),                       //寻码正常 识别错误
    DISCERN_SEARECH_ERROR("2"),                     // 识别正常 寻码错误
    CODECOPY_ERROR("3"),                          //   防伪码错误
    FAIL("4");                              //     失败

    public String value;

    ScanCodeState(String value) {
        this.value =value;
    }


}
