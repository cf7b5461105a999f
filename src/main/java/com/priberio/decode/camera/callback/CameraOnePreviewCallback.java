/*
 * Receives legacy Camera preview frames, stores each frame's preview size and raw bytes in a
 * CameraOneInfo wrapped by a CameraInfo, and hands that holder to ImageDecode1 for decoding. A
 * two-second RxJava timer started at construction gates decoding: frames that arrive before it
 * completes are stored but not decoded. The same CameraInfo and CameraOneInfo objects are reused,
 * so each frame overwrites the previous one's fields.
 */
package com.priberio.decode.camera.callback;

import android.hardware.Camera;

import com.priberio.decode.camera.callback.info.CameraInfo;
import com.priberio.decode.camera.callback.info.CameraOneInfo;
import com.priberio.decode.camera.v1.CameraOneManager;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.listener.ScanHelperCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CameraOnePreviewCallback implements Camera.PreviewCallback {
    private CameraOneManager cameraManager;
    private CameraInfo cameraInfo;
    private OnScanListener scanListener;
    private Disposable timer;
    private CameraOneInfo cameraOneInfo;
    private ScanHelperCallback scanCallback;

    public CameraOnePreviewCallback(CameraOneManager cameraManager,OnScanListener scanListener,ScanHelperCallback scanCallback) {
        this.cameraManager = cameraManager;
        this.scanListener = scanListener;
        this.scanCallback = scanCallback;
        init();
    }

    private void init(){
        cameraInfo = new CameraInfo();
        cameraOneInfo = new CameraOneInfo();
        cameraInfo.setCameraOneInfo(cameraOneInfo);
        // The subscription does nothing on emission. Only its disposed state matters, and that
        // becomes true once the timer completes on the main thread two seconds later.
        timer = Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Replaces the listeners passed to later decode calls, while the timer and the frame holders
     * are kept.
     */
    public void setListeners(OnScanListener scanListener,ScanHelperCallback scanCallback){
        this.scanListener = scanListener;
        this.scanCallback = scanCallback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Without a manager there is no preview size to read, so the frame is dropped.
        if (cameraManager == null) {
            return;
        }

        Camera.Size previewSize = cameraManager.getPreviewSize();
        cameraOneInfo.setHeight(previewSize.height);
        cameraOneInfo.setWidth(previewSize.width);
        cameraOneInfo.setData(data);

        // Once the timer has completed, every frame is decoded, with true as the first argument,
        // where the Camera2 path passes false.
        if (timer!=null && timer.isDisposed()) {
            ImageDecode1.getInstance().startDecoding(true, cameraManager, cameraInfo, scanListener ,scanCallback);
        }
    }
}
