package com.priberio.decode.camera.configuration;

/**
 * 相机配置：授权结果（cameraTypeNew）或识别参数（cameraType "2"）可切换为 Camera2
 */
public class CameraConfiguration {
    // 默认使用 Camera1
    public static boolean isUseCamera2 = false;
}
