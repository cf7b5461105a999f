/*
 * Carries a frame from either camera API to the decoder by holding a CameraOneInfo or a
 * Camera2Info. Each callback class sets only the one it fills, so the other stays null.
 */
package com.priberio.decode.camera.callback.info;

public class CameraInfo {
    private CameraOneInfo cameraOneInfo;
    private Camera2Info camera2Info;

    public void setCamera2Info(Camera2Info camera2Info) {
        this.camera2Info = camera2Info;
    }

    public void setCameraOneInfo(CameraOneInfo cameraOneInfo) {
        this.cameraOneInfo = cameraOneInfo;
    }

    public CameraOneInfo getCameraOneInfo() {
        return cameraOneInfo;
    }

    public Camera2Info getCamera2Info() {
        return camera2Info;
    }
}
