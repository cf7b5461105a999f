/*
 * Abstract base that forwards each camera call to a CameraAgent, which initDevice creates as a
 * CameraManage on first use. Until then the forwarding methods do nothing, and the getters return
 * null or false. It also keeps the last flashlight result so callers can read it without asking
 * the camera.
 */
package com.priberio.decode.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.TextureView;

import androidx.annotation.Nullable;

import com.priberio.decode.camera.CameraAgent;
import com.priberio.decode.camera.CameraManage;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.listener.ScanHelperCallback;
import com.priberio.decode.scan.scaninterface.ScanInterface;

/**
 * 扫描基类
 */
public abstract class Scan implements CameraAgent, ScanInterface {
    /**
     * Null until initDevice runs; every forwarding method below checks it.
     */
    private CameraAgent mCameraAgent;
    //闪光灯是否打开
    private boolean mFlashlightState = false;

    //是否开启自动更改预览界面
    protected boolean mPreviewResizeEnable = true;

    @Override
    public void autoZoomIn() {
        if (mCameraAgent != null) {
            mCameraAgent.autoZoomIn();
        }
    }

    @Override
    public void closeDevice() {
        if (mCameraAgent != null) {
            mCameraAgent.closeDevice();
        }
    }

    @Override
    public CameraAgent.CameraParameter getCameraParameter() {
        if (mCameraAgent != null) {
            return mCameraAgent.getCameraParameter();
        }
        return null;
    }

    @Nullable
    @Override
    public Bitmap getPreviewBitmap() {
        if (mCameraAgent != null) {
            return mCameraAgent.getPreviewBitmap();
        }
        return null;
    }

    @Override
    public void initDevice(OnScanListener listener, ScanHelperCallback scanHelperCallback) {
        // A repeated initDevice keeps the existing agent and only initializes it again with the
        // new listeners.
        if (mCameraAgent == null) {
            mCameraAgent = new CameraManage();
        }
        mCameraAgent.initDevice(listener, scanHelperCallback);
    }

    @Override
    public void openDevice(final Activity activity, final TextureView textureView, boolean orientation) {
        if (mCameraAgent != null) {
            mCameraAgent.openDevice(activity, textureView, orientation);
        }
    }

    @Override
    public void refocus(float x, float y) {
        if (mCameraAgent != null) {
            mCameraAgent.refocus(x, y);
        }
    }

    @Override
    public void resetDefaultZoomValue() {
        if (mCameraAgent != null) {
            mCameraAgent.resetDefaultZoomValue();
        }
    }

    @Override
    public void resetExposureCompensation(int i) {
        if (mCameraAgent != null) {
            mCameraAgent.resetExposureCompensation(i);
        }
    }

    @Override
    public void resumePreview() {
        if (mCameraAgent != null) {
            mCameraAgent.resumePreview();
        }
    }

    @Override
    public void setOnScanListener(OnScanListener listener, ScanHelperCallback scanHelperCallback) {
        // Before initDevice the listeners are dropped here, which is why the subclass keeps its
        // own copy.
        if (mCameraAgent != null) {
            mCameraAgent.setOnScanListener(listener, scanHelperCallback);
        }
    }

    @Override
    public void stopPreview() {
        if (mCameraAgent != null) {
            mCameraAgent.stopPreview();
        }
    }

    @Override
    public boolean switchFlashlight(boolean open) {
        if (mCameraAgent != null) {
            // The stored state is the value the agent returns, not the requested open flag.
            mFlashlightState = mCameraAgent.switchFlashlight(open);
            return mFlashlightState;
        }
        // Without an agent the light counts as off, whatever was asked.
        mFlashlightState = false;
        return false;
    }

    @Override
    public void takePhoto() {
        if (mCameraAgent != null) {
            mCameraAgent.takePhoto();
        }
    }

    @Override
    public void zoomByConstants() {
        if (mCameraAgent != null) {
            mCameraAgent.zoomByConstants();
        }
    }


    /**
     * 获取闪光灯的打开状态
     */
    public boolean isOpenFlashlight() {
        return mFlashlightState;
    }
}
