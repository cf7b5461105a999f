/*
 * Switches the camera light between infrared and LED by sending numeric commands through a
 * DecodeManager. It remembers the last mode so that closeLight sends the matching off command.
 */
package com.ixletra.lib.light;

import android.content.Context;

import com.ixletra.lib.DecodeManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 相机灯源管理器
 */
public class CameraLightSourceManager {
    private Context context;
    /**
     * Static, so all instances share the last mode; -1 means no mode has been applied yet.
     */
    private static int lightMode = -1;
    private static DecodeManager decodeManager;

    /**
     * @param decodeManager 用来切换灯源
     */
    public CameraLightSourceManager(Context context, DecodeManager decodeManager) {
        this.context = context;
        CameraLightSourceManager.decodeManager = decodeManager;
    }

    /**
     * 光线模式选择
     */
    public void selectLightMode(String mode) {
        applyLightMode(mode);
    }

    /**
     * 应用选择的光线模式
     */
    private void applyLightMode(String mode) {
        // Only this exact string selects infrared; any other value, null included, selects LED.
        if ("infrared_ray_value".equals(mode)) {
            decodeManager.sendCommand(9);
            lightMode = LIGHT_MODE.RAY;
        }else{
            decodeManager.sendCommand(19);
            lightMode = LIGHT_MODE.LED;
        }
    }

    /**
     * 关闭灯源
     */
    public void closeLight() {
        // lightMode is not reset after closing, so later calls send the off command again.
        if(lightMode == -1){
            return;
        }
        if (lightMode == LIGHT_MODE.RAY) {
            decodeManager.sendCommand(16);
        }else{
            decodeManager.sendCommand(20);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LIGHT_MODE {
        /**
         * 红外模式
         */
        int RAY = 0;
        /**
         * LED 灯模式
         */
        int LED = 1;
    }
}
