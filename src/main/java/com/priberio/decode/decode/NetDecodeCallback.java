/*
 * Callback through which a network decode reports either a result string or an int error code with
 * a message.
 */
package com.priberio.decode.decode;

import com.priberio.decode.annotation.NotProguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface NetDecodeCallback {
    /**
     * 解码结果返回
     * @param result 解码结果
     */
    void onResult(String result);

    /**
     * 解码错误返回
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onError(@ERROR_CODE int errorCode, String errorMsg);

    /**
     * SOURCE retention drops this annotation at compile time. It only lets tools check that
     * onError receives one of the codes 0 to 4 and gives no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @NotProguard
    @interface ERROR_CODE {
        int AUTH_ERROR = 0;
        int LOCATION_ERROR = 1;
        int SERVER_ERROR = 2;
        int FAKE_CODE_ERROR = 3;
        int USER_ID_LOST = 4;
    }
}
