/*
 * Runs a back camera through the legacy android.hardware.Camera API and feeds NV21 preview frames
 * to a scan callback. openDevice stores the activity and view, then starts the preview at once or
 * waits for onSurfaceTextureAvailable. startPreview opens camera 0, lets configureCamera choose
 * preview size, picture size, flash, zoom, ISO and focus, and may resize the view to the preview
 * ratio. initDevice should run before the preview starts, because startPreview hands the camera
 * the previewCallback that initDevice creates. Focus, zoom, exposure, torch and photo calls all
 * act on the shared camera field, which releaseCamera clears together with SDKConfig.camera1Size.
 */
package com.priberio.decode.camera.v1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.camera.CameraAgent;
import com.priberio.decode.camera.callback.CameraOnePreviewCallback;
import com.priberio.decode.camera.compare.CameraOnePreviewSizeComparator;
import com.priberio.decode.camera.view.AutoFitTextureView;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.configuration.SDKConfig;
import com.priberio.decode.decode.constant.DecodeConstant;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.listener.ScanHelperCallback;
import com.priberio.decode.utils.FileUtil;
import com.priberio.lib.utils.bluetooth.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CameraOneManager implements CameraAgent, TextureView.SurfaceTextureListener {
    /**
     * Set by startPreview through Camera.open(0) and set back to null by releaseCamera; the timers
     * and several public methods check it before use.
     */
    private Camera camera;
    private Activity activity;
    private CameraOnePreviewCallback previewCallback;
    private AutoFitTextureView textureView;
    /**
     * Display rotation in degrees (0, 90, 180 or 270), written by setCameraDisplayOrientation.
     */
    private int displayRotation;
    /**
     * Chosen by configureCamera; startPreview reads it to fit the view, and getPreviewSize exposes
     * it.
     */
    private Camera.Size previewSize;
    /**
     * Pending restore after a tap focus; while it is live, resetAutoFocus returns without doing
     * anything.
     */
    private Disposable meteringTimer;
    /**
     * Pending restore to continuous focus after a centre refocus started by resetAutoFocus.
     */
    private Disposable focusTimer;
    /**
     * Set true by stopPreview and releaseCamera; resumePreview restarts the preview only while it
     * is true.
     */
    private boolean previewStopped = false;
    /**
     * When true, startPreview stretches the texture view so its ratio matches the preview size.
     */
    private boolean fitLayout = true;

    /**
     * Returns the first index whose ratio is at least currentCameraZoom, or 0 if none is; e.g.
     * ratios [100, 120, 150] give 2 for 130 and 0 for 200. The early break assumes ascending
     * ratios.
     */
    private int findZoomIndex(List<Integer> zoomRatios, int currentCameraZoom) {
        int index = 0;
        for (int i = 0; i < zoomRatios.size(); i++) {
            if (zoomRatios.get(i) >= currentCameraZoom) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Copies the centred width x height region into a new ARGB_8888 bitmap; e.g. a 1920x1080
     * source cropped to 720x720 gives x=600, y=180 and source rect (600,180)-(1320,900).
     */
    private Bitmap cropCenter(Bitmap originalBitmap, int width, int height) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        int x = (originalWidth - width) / 2;
        int y = (originalHeight - height) / 2;

        Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        // 绘制到Bitmap中
        Rect srcRect = new Rect(x, y, x + width, y + height);
        Rect dstRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(originalBitmap, srcRect, dstRect, null);

        return finalBitmap;
    }

    //设置预览大小，取能满足比例的最大尺寸
    private Camera.Size chooseBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        CameraOnePreviewSizeComparator comparator = new CameraOnePreviewSizeComparator();
        // The result is picked with Collections.max, so it does not depend on this sort.
        Collections.sort(sizes, comparator);

        int viewWidth = textureView.getMeasuredWidth();
        int viewHeight = textureView.getMeasuredHeight();
        int temp;

        //垂直状态下，tempView的宽要大于高
        if (viewWidth < viewHeight) {
            temp = viewWidth;
            viewWidth = viewHeight;
            viewHeight = temp;
        }

        // For a 2160x1080 view, appRatio is 2.0 and ratioDiff 0.1, so ratios from 1.9 to 2.1 pass:
        // 1920x960 matches, while 1920x1080 (1.78) does not.
        float appRatio = 1f * viewWidth / (viewHeight * 1f);
        float ratioDiff = appRatio * 0.05f;

        List<Camera.Size> satisfiedSizes = new ArrayList<>();
        for (Camera.Size size : sizes) {
            float sizeRatio = 1f * size.width / (size.height * 1f);

            boolean ratioEqual = appRatio == sizeRatio || Math.abs(appRatio - sizeRatio) <= ratioDiff;

            int sizeTotal = size.width * size.height;
            // Keeps sizes whose pixel count is inside the inclusive window set by the two
            // rectangle areas.
            boolean satisfiedHd = sizeTotal >= (hdRect.width() * hdRect.height())
                    && sizeTotal <= (ultraHdRect.width() * ultraHdRect.height());

            if (ratioEqual && satisfiedHd) {
                satisfiedSizes.add(size);
            }
        }

        //满足与视图相同的比例
        if (satisfiedSizes.size() > 0) {
            return Collections.max(satisfiedSizes, comparator);
        }

        //满足4：3的比例
        List<Camera.Size> last_amend_size = new ArrayList<>();
        for (Camera.Size size : sizes) {
            float sizeRatio = 1f * size.width / (size.height * 1f);
            // Exact float comparison; 1440x1080 computes to the same float as 4F/3F, so common 4:3
            // sizes still match.
            boolean ratioEqual = 4F / 3F == sizeRatio;

            int sizeTotal = size.width * size.height;
            boolean satisfiedHd = sizeTotal >= (hdRect.width() * hdRect.height())
                    && sizeTotal <= (ultraHdRect.width() * ultraHdRect.height());

            if (ratioEqual && satisfiedHd) {
                last_amend_size.add(size);
            }
        }
        if (last_amend_size.size() > 0) {
            return Collections.max(last_amend_size, comparator);
        }

        List<Camera.Size> amend_size = new ArrayList<>();

        //修正一部分第一相机在非默认模式下，图像畸变的问题
        for (Camera.Size size : sizes) {
            float sizeRatio = 1f * size.width / (size.height * 1f);
            // Excludes only square sizes, so any other ratio inside the pixel window qualifies.
            boolean ratioEqual = 1F != sizeRatio;

            int sizeTotal = size.width * size.height;
            boolean satisfiedHd = sizeTotal >= (hdRect.width() * hdRect.height())
                    && sizeTotal <= (ultraHdRect.width() * ultraHdRect.height());

            if (ratioEqual && satisfiedHd) {
                amend_size.add(size);
            }
        }
        if (amend_size.size() > 0) {
            return Collections.max(amend_size, comparator);
        }

        // Last resort that ignores both ratio and pixel bounds.
        ToastUtil.show(textureView.getContext(), "暂未完全兼容该设备");
        return Collections.max(sizes, comparator);
    }

    /**
     * Returns the largest-area picture size whose float ratio exactly equals the preview's, e.g.
     * 4032x3024 for a 1280x960 preview, or null when nothing matches; configureCamera then leaves
     * the picture size unchanged.
     */
    private Camera.Size choosePictureSize(Camera.Parameters parameters, Camera.Size previewSize) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

        //计算预览大小的比例
        float previewRatio = (float) previewSize.width / previewSize.height;

        List<Camera.Size> candidateSize = new ArrayList<>();

        //检查所有拍照图片大小，与预览图比例一样的，放入候选大小列表
        for (Camera.Size size : sizes) {
            float ratio = (float) size.width / size.height;
            if (ratio == previewRatio) {
                candidateSize.add(size);
            }
        }

        //获取所有比例的最大值
        Camera.Size bestPictureSize = null;
        for (Camera.Size size : candidateSize) {
            // The first candidate seeds the result; comparing it with itself in the next check
            // never replaces it.
            if (bestPictureSize == null) {
                bestPictureSize = size;
            }

            if ((bestPictureSize.width * bestPictureSize.height) < (size.width * size.height)) {
                bestPictureSize = size;
            }
        }

        return bestPictureSize;
    }

    /**
     * Exact width and height match against the supported picture sizes; null means configureCamera
     * skips setPictureSize.
     */
    private Camera.Size findMatchingPictureSize(Camera.Parameters parameters, Size size) {
        for (Camera.Size ppSize : parameters.getSupportedPictureSizes()) {
            if (size.getWidth() == ppSize.width && size.getHeight() == ppSize.height) {
                return ppSize;
            }
        }

        return null;
    }

    @Override
    public void closeDevice() {
        releaseCamera();
    }

    /**
     * Clears the one-shot callback, stops the preview and releases the device before nulling
     * camera and the shared SDKConfig size. previewStopped is set before the try, so it stays true
     * even when a step throws, and an exception before the null assignment leaves camera set.
     */
    private void releaseCamera() {
        if (camera != null) {
            previewStopped = true;

            try {
                camera.setOneShotPreviewCallback(null);
                camera.autoFocus(null);
                camera.stopPreview();
                camera.release();
                camera = null;
                SDKConfig.camera1Size = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用测光的方式进行对焦
     */
    private void focusAt(float x, float y) {
        try {
            //优先以测光的形式来释放对焦
            int width = textureView.getWidth();
            int height = textureView.getHeight();

            // 屏幕宽对应相机驱动宽
            float newX = y / (height / 2000f) - 1000;
            // 屏幕高对应相机驱动高
            float newY = 2000 - x / (width / 2000f) - 1000;

            // A 200-unit square around the point, clamped at the edges; e.g. newX=950 gives left
            // 850 and right 1000.
            Rect focusRect = new Rect();
            focusRect.left = (int) Math.max(newX - 100, -1000);
            focusRect.top = (int) Math.max(newY - 100, -1000);
            focusRect.right = (int) Math.min(newX + 100, 1000);
            focusRect.bottom = (int) Math.min(newY + 100, 1000);

            Camera.Parameters parameters = camera.getParameters();

            //测光区域
            Camera.Area meteringRect = new Camera.Area(focusRect, 1000);

            List<Camera.Area> meteringAreas = new ArrayList<>();
            List<Camera.Area> focusAreas = new ArrayList<>();
            // When the device supports no metering areas both lists stay empty, so only the focus
            // mode changes.
            if (parameters.getMaxNumMeteringAreas() > 0) {
                meteringAreas.add(meteringRect);
                focusAreas.add(meteringRect);
            }

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            parameters.setFocusAreas(focusAreas);
            parameters.setMeteringAreas(meteringAreas);
            // Any running focus pass is cancelled before the new areas are applied, and
            // autoFocus(null) then starts one pass with no result callback.
            camera.cancelAutoFocus();

            camera.setParameters(parameters);
            camera.autoFocus(null);

            // Disposing the earlier timer means each new tap restarts the full 8-second window.
            if (meteringTimer != null && !meteringTimer.isDisposed()) {
                meteringTimer.dispose();
            }

            // Runs on the main thread after 8 seconds, switching to continuous-picture focus and
            // clearing the areas; the null check covers a camera released before the timer fires.
            meteringTimer = Observable.timer(8, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    if (camera != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        //测光聚焦参数清空
                        parameters.setFocusAreas(null);
                        parameters.setMeteringAreas(null);

                        camera.cancelAutoFocus();
                        camera.setParameters(parameters);
                    }
                }
            }).subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复到自动对焦，即为取消中心点对焦
     */
    private void resetAutoFocus() {
        try {
            if (meteringTimer != null && !meteringTimer.isDisposed()) {
                return;
            }

            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                //测光聚焦参数清空
                parameters.setFocusAreas(null);
                parameters.setMeteringAreas(null);

                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                camera.autoFocus(null);

                //2.5秒后恢复到持续对焦
                if (focusTimer != null && !focusTimer.isDisposed()) {
                    focusTimer.dispose();
                }

                focusTimer = Observable.timer(2500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (camera != null) {
                            Camera.Parameters parameters = camera.getParameters();
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            //测光聚焦参数清空
                            parameters.setFocusAreas(null);
                            parameters.setMeteringAreas(null);

                            camera.cancelAutoFocus();
                            camera.setParameters(parameters);
                        }
                    }
                }).subscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void autoZoomIn() {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            int currentZoom = parameters.getZoom();
            int maxZoom = parameters.getMaxZoom();

            // Steps by 10 while below the maximum, capped at maxZoom when the current value is
            // near it.
            if (currentZoom < maxZoom) {
                // E.g. zoom 25 with maxZoom 30 becomes 30, and zoom 0 becomes 10.
                currentZoom = Math.min(currentZoom + 10, maxZoom);
            } else {
                currentZoom = maxZoom;
            }

            parameters.setZoom(currentZoom);
            camera.setParameters(parameters);
        }
    }

    @Override
    public CameraParameter getCameraParameter() {
        Camera.Parameters parameters = camera.getParameters();

        List<Camera.Size> pps = parameters.getSupportedPreviewSizes();
        List<Camera.Size> ppps = parameters.getSupportedPictureSizes();
        List<Size> previewSizes = new ArrayList<>();
        List<Size> dataSizes = new ArrayList<>();
        List<Size> pictureSizes = new ArrayList<>();
        for (Camera.Size pp : pps) {
            previewSizes.add(new Size(pp.width, pp.height));
        }

        for (int i = 0; i < previewSizes.size(); i++) {
            Size pp = previewSizes.get(i);
            dataSizes.add(new Size(pp.getWidth(), pp.getHeight()));
        }

        for (Camera.Size ppp : ppps) {
            pictureSizes.add(new Size(ppp.width, ppp.height));
        }

        Camera.Size previewSize = parameters.getPreviewSize();
        Camera.Size pptSize = parameters.getPictureSize();

        return new CameraParameter(previewSizes, dataSizes, pictureSizes,
                new Size(previewSize.width, previewSize.height),
                new Size(previewSize.width, previewSize.height),
                new Size(pptSize.width, pptSize.height));
    }

    @Override
    public Bitmap getPreviewBitmap() {
        if (textureView != null) {
            return textureView.getBitmap();
        }

        return null;
    }

    @Override
    public void initDevice(OnScanListener listener, ScanHelperCallback scanHelperCallback) {
        previewCallback = new CameraOnePreviewCallback(this, listener, scanHelperCallback);
    }

    /**
     * Sets every option on one Parameters object and applies it with a single setParameters call
     * at the end; display orientation is the exception and goes straight to the camera. A
     * configured preview size must match a supported one exactly, otherwise the largest size is
     * used.
     */
    void configureCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);

        setCameraDisplayOrientation(camera);

        if (Constants.CONFIG_CAMERA_PREVIEW_SIZE != null) {
            previewSize = findMatchingPreviewSize(parameters, Constants.CONFIG_CAMERA_PREVIEW_SIZE);
        } else {
            previewSize = chooseBestPreviewSize(parameters);
        }

        // Published so code outside this class can read the chosen preview size; releaseCamera
        // clears it.
        SDKConfig.camera1Size = previewSize;
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        Camera.Size pptSize;
        if (Constants.CONFIG_CAMERA_PICTURE_SIZE != null) {
            pptSize = findMatchingPictureSize(parameters, Constants.CONFIG_CAMERA_PICTURE_SIZE);
        } else {
            pptSize = choosePictureSize(parameters, previewSize);
        }

        // A null picture size leaves the device's current picture size in place.
        if (pptSize != null) {
            parameters.setPictureSize(pptSize.width, pptSize.height);
        }

        applyFlashSettings(parameters);

        // When decodeMode is 2 the zoom step is skipped and the device's zoom stays as it is.
        if (DecodeConstant.decodeMode != 2) {
            applyZoom(parameters);
        }

        applyIso(parameters);

        //设置持续对焦模式
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(parameters);
    }

    private void applyFlashSettings(Camera.Parameters parameters) {
        if (Build.MODEL.contains("Behold II")) {
            parameters.set("flash-value", 2);
        } else {
            parameters.set("flash-value", 2);
        }

        // Raw parameter keys; torch on and off later go through setFlashMode in openLight and
        // offLight.
        parameters.set("flash-mode", "off");
    }

    @NotProguard
    private boolean offLight() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @NotProguard
    private boolean openLight() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the vendor "iso-values" list and sets "iso" to the first entry containing "100"; e.g.
     * "auto,ISO100,ISO200" yields "ISO100". If the key is missing or no entry contains "100", ISO
     * is left untouched.
     */
    private void applyIso(Camera.Parameters parameters) {
        String valuesString = parameters.get("iso-values");
        if (valuesString != null && valuesString.length() > 0) {
            String[] isoTemp = valuesString.split(",");
            int target = -1;
            if (isoTemp != null && isoTemp.length > 0) {
                for (int i = 0; i < isoTemp.length; i++) {
                    if (isoTemp[i].indexOf("100") != -1) {
                        target = i;
                        break;
                    }
                }
            }

            if (target != -1) {
                parameters.set("iso", isoTemp[target]);
            }
        }
    }

    /**
     * Runs only when the parameters carry a "max-zoom" or "mot-zoom-values" key. On first use it
     * caches the device zoom ratios in Constants.zooms. While camera_zoom_level is -1 it sets the
     * level to the index of the first ratio at least CURRENT_CAMERA_ZOOM, e.g. index 2 for 150 in
     * [100, 120, 150]. That index is written as the raw "zoom" value.
     */
    private void applyZoom(Camera.Parameters parameters) {
        String maxzoom = parameters.get("max-zoom");
        String zoomValues = parameters.get("mot-zoom-values");
        if (null != maxzoom || null != zoomValues) {
            if (Constants.zooms.size() == 0) {
                Constants.zooms = parameters.getZoomRatios();
            }

            if (Constants.camera_zoom_level == -1) {
                Constants.camera_zoom_level = findZoomIndex(Constants.zooms, Constants.CURRENT_CAMERA_ZOOM);
            }

            parameters.set("zoom", String.valueOf(Constants.camera_zoom_level));
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview(surface);
    }

    @Override
    public void openDevice(Activity activity, TextureView textureView, boolean fitLayout) {
        if (SDKConfig.isShowLog) {
            ToastUtil.show(activity, "Camera1");
        }
        this.fitLayout = fitLayout;
        this.textureView = (AutoFitTextureView) textureView;
        this.activity = activity;

        if (textureView.isAvailable()) {
            startPreview(this.textureView.getSurfaceTexture());
        } else {
            this.textureView.setSurfaceTextureListener(this);
        }
    }

    private void startPreview(SurfaceTexture surface) {
        try {
            // Cleared first so that resumePreview does not try to restart a preview that is
            // already running.
            previewStopped = false;

            // Reuses an already open device, so calling this again only reconfigures it and
            // restarts the preview.
            if (camera == null) {
                camera = Camera.open(0);
            }

            if (camera != null) {
                configureCamera(camera);

                camera.setPreviewTexture(surface);
                camera.startPreview();

                // Compares the landscape preview ratio with the view's height/width. E.g. a
                // 1920x1080 preview (1.78) in a 1080x2160 view (2.0) takes the else branch and
                // sets the width to round(2160/1.78)=1215. A 1080x1800 view (1.67) takes the first
                // branch and gets height 1920.
                float previewRatio = 1f * previewSize.width / (previewSize.height * 1f);
                float viewRatio = 1F * textureView.getMeasuredHeight() / (1f * textureView.getMeasuredWidth());
                if (previewRatio != viewRatio && fitLayout) {
                    //同比例缩放Textureview成和预览比例一致
                    if (previewRatio > viewRatio) {
                        //预览的高比宽，textureview的高需要增加
                        float viewHeight = previewRatio * textureView.getMeasuredWidth();
                        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                        layoutParams.height = Math.round(viewHeight);
                        textureView.setLayoutParams(layoutParams);
                    } else {
                        //预览的宽比高，textureview的宽需要增加
                        float viewWidth = textureView.getMeasuredHeight() / previewRatio;
                        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                        layoutParams.width = Math.round(viewWidth);
                        textureView.setLayoutParams(layoutParams);
                    }
                }

                // Registered after the preview starts; each frame goes to previewCallback.
                camera.setPreviewCallback(previewCallback);

                //预览开始
                Intent intent = new Intent("start_preview");
                // Sent through the SDK's local broadcast manager so other parts of the SDK can
                // react once the preview is running.
                SDKManager.getInstance().getLocalBroadcastManager().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads camera info for id CAMERA_FACING_BACK (0), the same id startPreview opens. For a back
     * camera the rotation is (sensor - display + 360) % 360; e.g. sensor 90 gives 90 at ROTATION_0
     * and 180 at ROTATION_270. The front branch adds the two angles and mirrors the result.
     */
    private void setCameraDisplayOrientation(Camera camera) {
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                displayRotation = 0;
                break;
            case Surface.ROTATION_90:
                displayRotation = 90;
                break;
            case Surface.ROTATION_180:
                displayRotation = 180;
                break;
            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
            default:
                displayRotation = 0;
        }

        int rotate;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            rotate = (cameraInfo.orientation - displayRotation + 360) % 360;
        } else {
            rotate = (cameraInfo.orientation + displayRotation) % 360;
            rotate = (360 - rotate) % 360;
        }
        camera.setDisplayOrientation(rotate);
    }

    //获取与后端配置之间匹配参数
    private Camera.Size findMatchingPreviewSize(Camera.Parameters parameters, Size size) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        CameraOnePreviewSizeComparator comparator = new CameraOnePreviewSizeComparator();
        Collections.sort(sizes, comparator);
        for (Camera.Size previewSize : sizes) {
            if (previewSize.width == size.getWidth() && previewSize.height == size.getHeight()) {
                return previewSize;
            }
        }

        ToastUtil.show(textureView.getContext(), "暂未完全兼容该设备");
        return Collections.max(sizes, comparator);
    }

    /**
     * Null until configureCamera has run.
     */
    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public void refocus(float x, float y) {
        if (x <= 0 && y <= 0) {
            //中间为焦点至对焦
            resetAutoFocus();
        } else {
            //测光方案对焦，释放对焦
            focusAt(x, y);
        }
    }

    @Override
    public void resetDefaultZoomValue() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(0);
                camera.setParameters(parameters);
            }
        }
    }

    @Override
    public void resetExposureCompensation(int compensation) {
        Camera.Parameters parameters = camera.getParameters();

        //曝光的范围，有正负
        int maxExposureCompensation = parameters.getMaxExposureCompensation();
        int minExposureCompensation = parameters.getMinExposureCompensation();
        Log.d("CameraOneManager", "setDesiredCameraParameters: maxExposureCompensation == " + maxExposureCompensation);
        Log.d("CameraOneManager", "setDesiredCameraParameters: minExposureCompensation == " + minExposureCompensation);

        parameters.setExposureCompensation(compensation);
        camera.setParameters(parameters);
    }

    @Override
    public void resumePreview() {
        try {
            if (camera != null && previewStopped) {
                previewStopped = false;
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnScanListener(OnScanListener scanListener, ScanHelperCallback scanHelperCallback) {
        if (previewCallback != null) {
            previewCallback.setListeners(scanListener, scanHelperCallback);
        }
    }

    @Override
    public void stopPreview() {
        try {
            if (camera != null) {
                previewStopped = true;
                camera.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean switchFlashlight(boolean isOpen) {
        if (isOpen) {
            return openLight();
        } else {
            return offLight();
        }
    }

    @Override
    public void takePhoto() {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (data != null) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                                data.length);

                        //存储文件
                        Bitmap cropBitmap = cropCenter(bitmap, 720, 720);
                        File testFile = FileUtil.createFile(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "testing", System.currentTimeMillis() + "-pic.jpg");
                        // Creates the file only when FileUtil.createFile has not already made it.
                        if (!testFile.exists()) {
                            testFile.createNewFile();
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(testFile);
                        cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        bitmap.recycle();
                        cropBitmap.recycle();

                        // takePicture stops the preview, so it is restarted after the file is
                        // written. On a decode or write error it is restarted in the catch block.
                        camera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            camera.startPreview();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public void zoomByConstants() {
        if (camera != null) {
            Constants.camera_zoom_level = -1;

            Camera.Parameters parameters = camera.getParameters();
            applyZoom(parameters);
            camera.setParameters(parameters);
        }
    }
}
