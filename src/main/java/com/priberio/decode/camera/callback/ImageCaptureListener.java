/*
 * Copies the first plane of each Camera2 image from an ImageReader into a reused byte array. It
 * records the image's size, strides and crop rectangle in a shared Camera2Info, then passes the
 * CameraInfo that wraps it to ImageDecode1. Decoding is throttled: only every tenth image is
 * decoded, and only after a two-second timer from construction has completed and a scan listener
 * is set. Each call overwrites the same holder and buffer, so the decoder sees the latest copied
 * frame.
 */
package com.priberio.decode.camera.callback;

import android.media.Image;
import android.media.ImageReader;

import com.priberio.decode.camera.callback.info.Camera2Info;
import com.priberio.decode.camera.callback.info.CameraInfo;
import com.priberio.decode.camera.v2.Camera2Manager;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.listener.ScanHelperCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class ImageCaptureListener implements ImageReader.OnImageAvailableListener {
    private Camera2Manager camera2Manager;
    private String tag = "ImageCaptureListener";
    /**
     * Allocated once from the first image's plane size and reused for every later image.
     */
    private byte[] frameData;
    private OnScanListener scanListener;
    private Disposable timer;
    /**
     * Counts images since the last decode attempt. It is reset to zero on every tenth image.
     */
    private int cc = 0;
    private Camera2Info camera2Info;
    private CameraInfo cameraInfo;
    private ScanHelperCallback scanCallback;

    public ImageCaptureListener(Camera2Manager camera2Manager,OnScanListener scanListener,ScanHelperCallback scanCallback) {
        this.camera2Manager = camera2Manager;
        this.scanListener = scanListener;
        this.scanCallback = scanCallback;
        init();
    }

    private void init(){
        cameraInfo = new CameraInfo();
        camera2Info  =new Camera2Info();
        cameraInfo.setCamera2Info(camera2Info);

        // The subscription's disposed state turns true when the timer completes after two seconds,
        // and that opens the decode gate.
        timer = Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void setListeners(OnScanListener scanListener,ScanHelperCallback scanCallback){
        this.scanListener = scanListener;
        this.scanCallback = scanCallback;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        try {
            Image image = reader.acquireNextImage();
            final int width = image.getWidth();
            final int height = image.getHeight();
            // Only the first plane is copied. Its pixel and row strides are stored so the decoder
            // can step through its rows and pixels.
            final Image.Plane[] planes = image.getPlanes();
            int mPixelStride = planes[0].getPixelStride();
            int mRowStride = planes[0].getRowStride();
            //获取首个Plane 视频原始数据
            ByteBuffer buffer = planes[0].getBuffer();

            if (frameData == null) {
                frameData = new byte[buffer.remaining()];
            }
            // Copies the plane's remaining bytes into the reused array and advances the buffer's
            // position.
            buffer.get(frameData);

            camera2Info.setHeight(height);
            camera2Info.setWidth(width);
            camera2Info.setCropRect(image.getCropRect());
            camera2Info.setData(frameData);
            camera2Info.setPixelStride(mPixelStride);
            camera2Info.setRowStride(mRowStride);
            // The image is closed before the counter check, so skipped images are released too.
            // The copied array stays usable after close.
            image.close();

            cc++;
            // Example: images one to nine return here, and on the tenth cc % 10 is 0, so cc is
            // reset and a decode may start.
            if (cc % 10 != 0) {
                return;
            }

            cc= 0;
            //识别太耗时了，每10帧识别一次，且启动2秒后才开始识别。
            if (scanListener!=null && timer!=null && timer.isDisposed()) {
                ImageDecode1.getInstance().startDecoding(false, camera2Manager, cameraInfo, scanListener,scanCallback);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
