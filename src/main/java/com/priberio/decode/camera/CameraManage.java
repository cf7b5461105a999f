/*
 * Picks a concrete camera implementation once in initDevice and forwards every other CameraAgent
 * call to it. Camera2Manager is used only when the reported SDK version is at least Lollipop (API
 * 21) and CameraConfiguration.isUseCamera2 is set. Otherwise CameraOneManager is used. Until
 * initDevice runs, each forwarding method does nothing, switchFlashlight returns false and the two
 * getters return null, so initDevice must come before openDevice and the rest.
 */
package com.priberio.decode.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.TextureView;

import com.priberio.decode.camera.configuration.CameraConfiguration;
import com.priberio.decode.camera.v1.CameraOneManager;
import com.priberio.decode.camera.v2.Camera2Manager;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.listener.ScanHelperCallback;
import com.priberio.lib.utils.SystemUtil;
import com.priberio.lib.utils.log.LogUtil;

public class CameraManage implements CameraAgent {

    private static String TAG = "CameraManage";

    /**
     * Null until initDevice runs. Every method checks it, so calls made before that are silently
     * dropped.
     */
    private CameraAgent cameraAgent;

    @Override
    public void initDevice(OnScanListener sl, ScanHelperCallback cl) {
        // Both conditions must hold. On API 21 or above with isUseCamera2 false, or on any version
        // below 21, the older camera path is chosen.
        if(SystemUtil.getSDKVersion()>=Build.VERSION_CODES.LOLLIPOP && CameraConfiguration.isUseCamera2){
            cameraAgent = new Camera2Manager();
            LogUtil.i(TAG,"--------------------Camera2------------------------------------");
        }else{
            cameraAgent = new CameraOneManager();
            LogUtil.i(TAG,"--------------------Camera1------------------------------------");
        }
        // The listeners go to whichever agent was just built. setOnScanListener can replace them
        // later through the same agent.
        cameraAgent.initDevice(sl, cl);
    }

    @Override
    public void openDevice(Activity activity, TextureView textureView, boolean newCamera) {
        if (cameraAgent != null) {
            cameraAgent.openDevice(activity, textureView, newCamera);
        }
    }

    @Override
    public void refocus(float x, float y) {
        if (cameraAgent != null) {
            cameraAgent.refocus(x, y);
        }
    }

    @Override
    public boolean switchFlashlight(boolean isOpen) {
        if (cameraAgent != null) {
            return cameraAgent.switchFlashlight(isOpen);
        }
        return false;
    }

    @Override
    public void setOnScanListener(OnScanListener sl, ScanHelperCallback cl) {
        if (cameraAgent != null) {
            cameraAgent.setOnScanListener(sl, cl);
        }
    }

    @Override
    public void takePhoto() {
        if (cameraAgent != null) {
            cameraAgent.takePhoto();
        }
    }

    @Override
    public void stopPreview() {
        if (cameraAgent != null) {
            cameraAgent.stopPreview();
        }
    }

    @Override
    public void resumePreview() {
        if (cameraAgent != null) {
            cameraAgent.resumePreview();
        }
    }

    @Override
    public void closeDevice() {
        if (cameraAgent != null) {
            // Turns the flash off first, while the device is still open, and ignores the boolean
            // result.
            cameraAgent.switchFlashlight(false);
            cameraAgent.closeDevice();
        }
    }

    @Override
    public void zoomByConstants() {
        if (cameraAgent != null) {
            cameraAgent.zoomByConstants();
        }
    }

    @Override
    public void resetDefaultZoomValue() {
        if (cameraAgent != null) {
            cameraAgent.resetDefaultZoomValue();
        }
    }

    @Override
    public void autoZoomIn() {
        if (cameraAgent != null) {
            cameraAgent.autoZoomIn();
        }
    }

    @Override
    public Bitmap getPreviewBitmap() {
        if (cameraAgent != null) {
            return cameraAgent.getPreviewBitmap();
        }
        // Null when initDevice has not run, so callers must check before using the bitmap.
        return null;
    }

    @Override
    public void resetExposureCompensation(int num) {
        if (cameraAgent != null) {
            cameraAgent.resetExposureCompensation(num);
        }
    }

    @Override
    public CameraParameter getCameraParameter() {
        if (cameraAgent != null) {
            return cameraAgent.getCameraParameter();
        }
        return null;
    }


}
