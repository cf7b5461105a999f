/*
 * Defines the callbacks used during scanning and decoding: distance and lighting hints,
 * authenticity and trace results, the code area's position, and a picture score. DistanceState and
 * LightState list the int values that the state parameters of onDistanceWarning and
 * onLightSuggestion take, with 0 meaning idle in both.
 */
package com.priberio.decode.scan.listener;

import com.priberio.decode.annotation.NotProguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 配置扫描解码过程中的回调接口
 */

public interface ScanHelperCallback {




    /**
     * With SOURCE retention the annotation is dropped at compile time, so at runtime the parameter
     * is a plain int and nothing limits it to these values.
     */
    @NotProguard
    @Retention(RetentionPolicy.SOURCE)
    @interface DistanceState {
//        空闲状态
        int IDLE = 0;
//        距离太近
        int DISTANCE_TO_CLOSE = 1;
//        距离太远
        int DISTANCE_TO_FAR = 2;
    }

    @NotProguard
    @Retention(RetentionPolicy.SOURCE)
    @interface LightState {
//        空闲状态
        int IDLE = 0;
//        需要闪光灯
        int FLASH_REQUEST = 1;
//        过曝
        int OVEREXPOSED = 2;
    }

    @NotProguard
    void onDistanceWarning(@DistanceState int state);


    @NotProguard
    void onLightSuggestion(@LightState int state);


    @NotProguard
    void onAuthenticSuccessCallback(int result,int mark);

    @NotProguard
    void onTraceSuccessCallback(String code,int width,int height);

    @NotProguard
    void onTraceFailureCallback();

    @NotProguard
    void onCodeAreaPositionCallback(int startX,int startY,int endX,int endY,int w,int[][] result);

    @NotProguard
    void onPicScoreCallback(int score);

}
