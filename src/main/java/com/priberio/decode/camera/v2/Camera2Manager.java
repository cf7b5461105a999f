/*
 * Drives a back-facing camera through the Camera2 API so that one repeating request feeds both a
 * live preview in an AutoFitTextureView and YUV frames into an ImageReader, whose
 * ImageCaptureListener receives each image on a background handler thread. openDevice waits for
 * the texture surface if needed. openCameraDevice then starts the handler thread, picks the camera
 * and sizes in setUpCameraOutputs, and posts the open. The device state callback builds the
 * preview session once the camera is open. Tap focus, torch, zoom crops, pause and resume all
 * build from the one shared previewRequestBuilder and send to the shared captureSession, so a
 * setting placed on the builder stays in every later request. A one-permit semaphore pairs each
 * open with each close.
 */
package com.priberio.decode.camera.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.camera.CameraAgent;
import com.priberio.decode.camera.callback.ImageCaptureListener;
import com.priberio.decode.camera.compare.Camera2PreviewSizeComparator;
import com.priberio.decode.camera.view.AutoFitTextureView;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.configuration.SDKConfig;
import com.priberio.decode.decode.constant.DecodeConstant;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.listener.ScanHelperCallback;
import com.priberio.lib.utils.bluetooth.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class Camera2Manager implements CameraAgent, TextureView.SurfaceTextureListener {

    private static String LOG_TAG = "com.priberio.decode.camera.v2.Camera2Manager";
    /**
     * Read only by getJpegOrientation, which adds the sensor orientation and 270 to the degrees
     * stored for the current display rotation.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    private Activity activity;

    private AutoFitTextureView textureView;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CameraCharacteristics cameraCharacteristics;
    /**
     * Shared by every request this class sends; values set on it (torch, AF and AE regions,
     * triggers, crop region) persist into each later build() until overwritten.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    /**
     * Built once in onConfigured and reused by cancelAutoFocus and toSensorRect; builder changes
     * made after that build are not part of it.
     */
    private CaptureRequest previewRequest;
    /**
     * Created in setUpCameraOutputs with room for one image and closed in closeCameraDevice;
     * getCameraParameter reads its size.
     */
    private ImageReader imageReader;
    private ImageCaptureListener captureListener;

    /**
     * Step counter for autoZoomIn, advanced by 10 per call and set back to 0 by
     * resetDefaultZoomValue and zoomByConstants.
     */
    private int zoomLevel = 0;
    /**
     * Build.MODEL values for which createCameraPreviewSession turns auto exposure off and pins the
     * sensor sensitivity at its lowest value.
     */
    private final String[] exposureWorkaroundModels = new String[]{"ANA-AN00"};

    private String cameraId;

    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    private Size previewSize;
    private int sensorOrientation;
    /**
     * When true, setUpCameraOutputs changes the view's layout height to match the preview aspect
     * ratio.
     */
    private boolean adjustViewHeight = true;

    /**
     * One permit: the posted open runnable takes it before openCamera, and whichever device state
     * callback fires gives it back. closeCameraDevice also takes it, so a close waits until a
     * pending open has resolved.
     */
    private Semaphore cameraOpenCloseLock = new Semaphore(1);
    /**
     * Kept so closeDevice can remove the open runnable from the view's queue if the view has not
     * run it yet.
     */
    private Runnable pendingOpenRunnable;
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {

        // Called on backgroundHandler once openCamera succeeds; gives back the permit taken in the
        // open runnable and goes straight on to build the preview session with this device.
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            cameraOpenCloseLock.release();
            Camera2Manager.this.cameraDevice = cameraDevice;
            createCameraPreviewSession();
        }

        // Permit released and device closed; no session is rebuilt, so preview stays stopped until
        // the caller opens the device again.
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            cameraOpenCloseLock.release();
            cameraDevice.close();
            Camera2Manager.this.cameraDevice = null;
        }

        // Besides releasing the permit and closing the device, finishes the activity passed to
        // openDevice, if there is one.
        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            cameraOpenCloseLock.release();
            cameraDevice.close();
            Camera2Manager.this.cameraDevice = null;
            if (activity != null) {
                activity.finish();
            }
        }

    };

    /**
     * Step of the still-capture sequence read by captureCallback.process: 0 is plain preview, 1
     * waits for an AF lock, 2 waits for precapture to start, 3 waits for precapture to end, and 4
     * means the still request was issued. triggerPrecapture sets 2 and cancelAutoFocus returns to
     * 0.
     */
    private int captureState = 0;
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        // In state 1, a result without an AF state goes straight to the still capture. A locked AF
        // (focused or not) with converged or missing AE also moves to 4 and captures; any other AE
        // state starts precapture metering. State 2 moves to 3 once AE reports PRECAPTURE or
        // FLASH_REQUIRED or no state, and state 3 captures once AE leaves PRECAPTURE. States 0 and
        // 4 do nothing.
        private void process(CaptureResult result) {

            switch (captureState) {
                case 1: {

                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState == null) {
                        startAutoFocusCapture();
                        return;
                    }
                    if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                            captureState = 4;
                            startAutoFocusCapture();
                        } else {
                            triggerPrecapture();
                        }
                    }
                    break;
                }
                case 2: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        captureState = 3;
                    }
                    break;
                }
                case 3: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        captureState = 4;
                        startAutoFocusCapture();
                    }
                    break;
                }
            }
        }

        // Partial results are processed as well, so a state change can be acted on before the
        // frame's full result arrives.
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            process(result);
        }

    };

    @Override
    public void initDevice(final OnScanListener onScanListener, ScanHelperCallback scanHelperCallback) {
        // The listener gets a reference back to this agent. It is attached to imageReader in
        // createCameraPreviewSession, so this has to run before the session is created for frames
        // to reach a listener.
        captureListener = new ImageCaptureListener(this, onScanListener, scanHelperCallback);
    }

    @Override
    public void resetExposureCompensation(int exposureTimeInMicro) {
        // not use
    }

    @Override
    public void openDevice(Activity activity, TextureView textureView, boolean adjustViewHeight) {
        // Shows which camera implementation is in use, only when SDKConfig.isShowLog is set.
        if (SDKConfig.isShowLog) {
            ToastUtil.show(activity, "Camera2");
        }
        this.adjustViewHeight = adjustViewHeight;
        this.activity = activity;
        // The cast requires the caller to pass an AutoFitTextureView; any other TextureView throws
        // ClassCastException here.
        this.textureView = (AutoFitTextureView) textureView;

        // If the surface already exists the open starts now; otherwise onSurfaceTextureAvailable
        // starts it once the view gets its surface.
        if (this.textureView.isAvailable()) {
            openCameraDevice(this.textureView.getWidth(), this.textureView.getHeight());
        } else {
            this.textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Sends one request with the AE precapture trigger set to START and moves captureState to 2,
     * so the next results are checked for the precapture phase. The START value stays on the
     * shared builder after this call.
     */
    private void triggerPrecapture() {
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            captureState = 2;
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Device state, capture results and ImageReader images are delivered on this thread's looper
     * through backgroundHandler.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * quitSafely lets already queued messages run, and join blocks the caller until the thread has
     * ended. An interrupt during join is printed and the fields are left as they were.
     */
    private void stopBackgroundThread() {
        try {
            if (backgroundThread != null) {
                backgroundThread.quitSafely();
                backgroundThread.join();
                backgroundThread = null;
            }
            if (backgroundHandler != null) {
                backgroundHandler = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void takePhoto() {
        // not use
    }

    /**
     * Sends a one-off AF CANCEL request, resets captureState to 0 and restarts the repeating
     * preview from previewRequest. Because previewRequest was built in onConfigured, torch or crop
     * changes made on the builder since then are not in the restarted preview.
     */
    private void cancelAutoFocus() {
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            captureState = 0;
            captureSession.setRepeatingRequest(previewRequest, captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: display ROTATION_0 maps to 90; with a sensor orientation of 90 the result is (90 +
     * 90 + 270) % 360 = 90. ROTATION_90 with the same sensor gives (0 + 90 + 270) % 360 = 0.
     */
    private int getJpegOrientation(int rotation) {
        return (ORIENTATIONS.get(rotation) + sensorOrientation + 270) % 360;
    }

    /**
     * Used by toSensorRect to keep each edge of the focus box between 0 and the crop region's
     * width or height.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    /**
     * Picks the preview size in three passes. Each pass keeps only sizes whose pixel count lies
     * between the areas of hdRect and ultraHdRect and returns the greatest by
     * Camera2PreviewSizeComparator. The passes take, in order, sizes within 5% of the target
     * ratio, exact 4:3 sizes, and any non-square size. If no pass finds one, a toast is shown and
     * the greatest of all choices is returned.
     */
    private Size chooseOptimalSize(Size[] choices, int width, int height) {

        Camera2PreviewSizeComparator sizeComparator = new Camera2PreviewSizeComparator();

        // Tolerance is 5% of the target ratio. Example: a 1080x1920 view swapped to 1920x1080
        // gives ratio 1.778 and tolerance about 0.089, so 1920x1080 and 1280x720 both match while
        // 1440x1080 (1.333) does not.
        float ratio = width * 1.0f / (height * 1.0f);
        float value = ratio * 0.05f;

        List<Size> bigEnough = new ArrayList<>();
        for (Size option : choices) {
            float ratio_1 = option.getWidth() * 1.0f / (option.getHeight() * 1.0f);
            boolean closeEnough = ratio == ratio_1 || Math.abs(ratio - ratio_1) <= value;
            int optionSize = option.getWidth() * option.getHeight();
            boolean sizeEnough = optionSize >= (hdRect.width() * hdRect.height())
                    && optionSize <= (ultraHdRect.width() * ultraHdRect.height());
            if (closeEnough && sizeEnough) {
                bigEnough.add(option);
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.max(bigEnough, sizeComparator);
        }

        List<Size> big_4_3 = new ArrayList<>();
        for (Size option : choices) {
            float ratio_1 = option.getWidth() * 1.0f / (option.getHeight() * 1.0f);
            // Exact float comparison: 1440x1080 and 1600x1200 compute to the same float as 4/3 and
            // pass, while sizes whose ratio is only near 4:3 do not.
            boolean is4_3 = ratio_1 == (4.0f / 3.0f);
            int optionSize = option.getWidth() * option.getHeight();
            boolean sizeEnough = optionSize >= (hdRect.width() * hdRect.height())
                    && optionSize <= (ultraHdRect.width() * ultraHdRect.height());
            if (is4_3 && sizeEnough) {
                big_4_3.add(option);
            }
        }
        if (big_4_3.size() > 0) {
            return Collections.max(big_4_3, sizeComparator);
        }

        List<Size> others = new ArrayList<>();
        for (Size option : choices) {
            float ratio_1 = option.getWidth() * 1.0f / (option.getHeight() * 1.0f);
            // Despite its name, this flag accepts every size that is not square.
            boolean is4_3 = ratio_1 != 1.0f;
            int optionSize = option.getWidth() * option.getHeight();
            boolean sizeEnough = optionSize >= (hdRect.width() * hdRect.height())
                    && optionSize <= (ultraHdRect.width() * ultraHdRect.height());
            if (is4_3 && sizeEnough) {
                others.add(option);
            }
        }
        if (others.size() > 0) {
            return Collections.max(others, sizeComparator);
        }

        // Reached only when no size falls inside the area range; the result then ignores both
        // ratio and area.
        ToastUtil.show(textureView.getContext(), "暂未完全兼容该设备");
        return Collections.max(Arrays.asList(choices), sizeComparator);
    }

    /**
     * Returns the supported size equal in both dimensions to the configured one. If the camera
     * does not offer it, shows the same toast as chooseOptimalSize and falls back to the greatest
     * size by Camera2PreviewSizeComparator.
     */
    private Size chooseConfiguredSize(Size[] choices, Size configured) {
        for (Size size : choices) {
            if (size.getWidth() == configured.getWidth() && size.getHeight() == configured.getHeight()) {
                return size;
            }
        }
        ToastUtil.show(textureView.getContext(), "暂未完全兼容该设备");

        Camera2PreviewSizeComparator sizeComparator = new Camera2PreviewSizeComparator();
        return Collections.max(Arrays.asList(choices), sizeComparator);
    }

    /**
     * Last step of the still-capture sequence. It builds a TEMPLATE_STILL_CAPTURE request that
     * targets only imageReader, so the frame goes to captureListener and not to the preview. It
     * does nothing once the activity or the device is gone.
     */
    private void startAutoFocusCapture() {
        try {
            if (activity == null || cameraDevice == null) {
                return;
            }
            final CaptureRequest.Builder afBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            afBuilder.addTarget(imageReader.getSurface());
            // Auto focus should be continuous for camera preview.
            afBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Orientation
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            afBuilder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(rotation));

            // Completion of the still capture hands control to cancelAutoFocus, which restarts the
            // repeating preview.
            CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    cancelAutoFocus();
                }
            };

            // The repeating preview is stopped and in-flight requests are dropped first, so the
            // still request is the next one the camera handles. With a null handler the callback
            // runs on the calling thread's looper.
            captureSession.stopRepeating();
            captureSession.abortCaptures();
            captureSession.capture(afBuilder.build(), captureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending timer that returns AF to continuous mode 8 seconds after a tap focus; while it is
     * live, resetAutoFocusTrigger does nothing.
     */
    private Disposable meteringResetDisposable;
    /**
     * Pending 2.5 second timer started by resetAutoFocusTrigger to restore continuous AF.
     */
    private Disposable focusResetDisposable;

    /**
     * Both coordinates zero or negative request a general refocus. Any other point, including one
     * like (0, 120) with only one positive coordinate, is treated as a tap location in view
     * pixels.
     */
    @Override
    public void refocus(float x, float y) {
        if (x <= 0 && y <= 0) {
            resetAutoFocusTrigger();
        } else {
            focusOnRegion(x, y);
        }
    }

    /**
     * Converts the view point to a sensor rectangle and sets it as both the AF and the AE region
     * at full weight, with AUTO focus mode. If toSensorRect yields null, a general refocus runs
     * instead.
     */
    private void focusOnRegion(float x, float y) {
        try {
            if (previewRequestBuilder != null && captureSession != null) {
                Rect sensorRect = toSensorRect(x, y);
                if (sensorRect == null) {
                    resetAutoFocusTrigger();
                    return;
                }
                previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AF_REGIONS,
                        new MeteringRectangle[]{
                                new MeteringRectangle(sensorRect, MeteringRectangle.METERING_WEIGHT_MAX)
                        });
                previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AE_REGIONS,
                        new MeteringRectangle[]{
                                new MeteringRectangle(sensorRect, MeteringRectangle.METERING_WEIGHT_MAX)
                        });
                previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_AUTO);
                previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_START);
                previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                // The one-shot capture carries the AF and precapture START triggers, so the scan
                // is started once.
                captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
                previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                previewRequestBuilder.set(
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                // The repeating request keeps the region and AUTO mode but with IDLE triggers, so
                // the scan is not restarted on every frame.
                captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
                // An earlier tap's timer is cancelled, so only the latest tap decides when
                // continuous focus comes back.
                if (meteringResetDisposable != null && !meteringResetDisposable.isDisposed()) {
                    meteringResetDisposable.dispose();
                }
                // return to continuous auto focus after a while
                meteringResetDisposable = Observable.timer(8, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs on the main thread after 8 seconds. Only the AF mode and
                                // trigger change back; the AF and AE regions stay set on the
                                // builder.
                                if (previewRequestBuilder != null && captureSession != null) {
                                    previewRequestBuilder.set(
                                            CaptureRequest.CONTROL_AF_TRIGGER,
                                            CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                                    previewRequestBuilder.set(
                                            CaptureRequest.CONTROL_AF_MODE,
                                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                    captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
                                }
                            }
                        })
                        .subscribe();
            }
        } catch (Exception e) {
            // Any failure, including a closed session, is printed and the focus request is
            // dropped.
            e.printStackTrace();
        }
    }

    /**
     * Walks the camera ids and takes the first one that is not front-facing, has a stream
     * configuration map and matches Constants.FIXED_CAMERA_ID, or any id when that is -1. For that
     * camera it sets sensorOrientation, previewSize, imageReader and cameraId and may resize the
     * view. If no camera qualifies, cameraId is left unchanged.
     */
    private void setUpCameraOutputs(CameraManager cameraManager, int width, int height) {
        try {
            String[] allCameraIds = cameraManager.getCameraIdList();
            for (String cameraId : allCameraIds) {
                if (Constants.FIXED_CAMERA_ID == -1 || String.valueOf(Constants.FIXED_CAMERA_ID).equals(cameraId)) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                    // Assigned before the facing check, so if no camera qualifies this holds the
                    // characteristics of the last id examined.
                    this.cameraCharacteristics = characteristics;
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) {
                        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        if (map != null) {
                            int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                            boolean swappedDimensions = false;
                            switch (displayRotation) {
                                case Surface.ROTATION_0:
                                case Surface.ROTATION_180:
                                    // With the display at 0 or 180, a sensor at 90 or 270 lies
                                    // across the view, so width and height are swapped before
                                    // matching. Example: a 1080x1920 view with a 90 degree sensor
                                    // is matched as 1920x1080.
                                    if (sensorOrientation == 90 || sensorOrientation == 270) {
                                        swappedDimensions = true;
                                    }
                                    break;
                                case Surface.ROTATION_90:
                                case Surface.ROTATION_270:
                                    if (sensorOrientation == 0 || sensorOrientation == 180) {
                                        swappedDimensions = true;
                                    }
                                    break;
                                default:
                                    Log.e(LOG_TAG, "Display rotation is invalid: " + displayRotation);
                            }
                            // The width and height arguments are replaced here by the view's
                            // measured size.
                            width = textureView.getMeasuredWidth();
                            height = textureView.getMeasuredHeight();
                            if (swappedDimensions) {
                                int temp = width;
                                width = height;
                                height = temp;
                            }
                            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
                            if (Constants.CONFIG_CAMERA_PREVIEW_SIZE != null) {
                                previewSize = chooseConfiguredSize(sizes, Constants.CONFIG_CAMERA_PREVIEW_SIZE);
                            } else {
                                previewSize = chooseOptimalSize(sizes, width, height);
                            }
                            // The reader size must have exactly the preview's aspect ratio by an
                            // integer check and lie in the area range; otherwise the largest YUV
                            // size is used.
                            Size bestSize = chooseMatchingAspectSize(map.getOutputSizes(ImageFormat.YUV_420_888), previewSize.getWidth(), previewSize.getHeight());
                            // Only one image can be held at a time, so each image has to be closed
                            // before the next one can be acquired.
                            imageReader = ImageReader.newInstance(bestSize.getWidth(), bestSize.getHeight(), ImageFormat.YUV_420_888, 1);
                            float ratio = previewSize.getWidth() * 1.0f / (previewSize.getHeight() * 1.0f);
                            // Preview sizes are landscape (width over height) while the view is
                            // compared height over width. Example: a 1080-wide view and a
                            // 1920x1080 preview give ratio 1.778, so the view height becomes
                            // round(1080 x 1.778) = 1920.
                            float targetRatio = textureView.getMeasuredHeight() * 1.0f / (textureView.getMeasuredWidth() * 1.0f);
                            if (ratio != targetRatio && adjustViewHeight) {
                                width = textureView.getMeasuredWidth();
                                height = Math.round(width * ratio);
                                ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                                layoutParams.height = height;
                                textureView.setLayoutParams(layoutParams);
                            }
                            this.cameraId = cameraId;
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a touch point in view pixels to a box in sensor active-array coordinates. It undoes the
     * centre-crop of the portrait-oriented preview into the view, swaps axes for the sensor
     * rotation, and scales the landscape preview into the crop region or the whole active array.
     * It then builds a box around the point that is 10% of that region's width and height. It
     * returns null when neither region is known.
     */
    private Rect toSensorRect(float x, float y) {
        float x_1 = x;
        float y_1 = y;
        int x_2 = textureView.getWidth();
        int y_2 = textureView.getHeight();

        // Preview sizes are landscape, so the portrait width is the preview height.
        int pWidth = previewSize.getHeight();
        int pHeight = previewSize.getWidth();

        float xSize;
        float ySize;
        float xOffset;
        float yOffset;

        // Chooses the scale that fills the view; the overflowing axis gets an offset of half its
        // cut-off part. Example: view 1080x1920 and preview 1920x1080 give equal products, so the
        // else branch scales by 1 with no offsets, and a tap at (540, 960) stays (540, 960).
        if (pHeight * x_2 > pWidth * y_2) {
            xSize = x_2 * 1.0f / pWidth;
            ySize = xSize;
            xOffset = 0;
            yOffset = (pHeight - (y_2 * 1.0f / ySize)) / 2;
        } else {
            ySize = y_2 * 1.0f / pHeight;
            xSize = ySize;
            xOffset = (pWidth - (x_2 * 1.0f / xSize)) / 2;
            yOffset = 0;
        }

        x_1 = x_1 / xSize + xOffset;
        y_1 = y_1 / ySize + yOffset;

        // the sensor is rotated against the view, so the axes are swapped
        float sensorX = y_1;
        // Axis swap: the point (540, 960) becomes (960, 1080 - 540 = 540) in landscape preview
        // coordinates.
        float sensorY = (previewSize.getHeight() * 1.0f) - x_1;
        x_1 = sensorX;
        y_1 = sensorY;

        // Uses the crop region of previewRequest, falling back to the full active array when that
        // request has none.
        CaptureRequest captureRequest = previewRequest;
        Rect rect = captureRequest.get(CaptureRequest.SCALER_CROP_REGION);
        if (rect == null) {
            rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        }
        if (rect == null) {
            return null;
        }

        int rWidth = rect.width();
        int rHeight = rect.height();
        // Fits the whole preview into the region and letterboxes the other axis. Example: for a
        // 4000x3000 region and a 1920x1080 preview, 4320000 < 5760000, so the scale is 4000 / 1920
        // = 2.083 and yOffset is (3000 - 2250) / 2 = 375. The point (960, 540) becomes (2000,
        // 1500), the region centre.
        if (previewSize.getHeight() * rWidth > previewSize.getWidth() * rHeight) {
            ySize = rHeight * 1.0f / previewSize.getHeight();
            xSize = ySize;
            xOffset = (rWidth - (xSize * previewSize.getWidth())) / 2;
            yOffset = 0;
        } else {
            xSize = rWidth * 1.0f / previewSize.getWidth();
            ySize = xSize;
            xOffset = 0;
            yOffset = (rHeight - (ySize * previewSize.getHeight())) / 2;
        }

        x_1 = xSize * x_1;
        y_1 = ySize * y_1;
        x_1 += xOffset;
        y_1 += yOffset;

        // Adding the region origin puts the point in active-array coordinates.
        x_1 += rect.left;
        y_1 += rect.top;

        Rect focusRect = new Rect();
        // Each half-size is 5% of the region, so a 4000x3000 region around (2000, 1500) gives a
        // box from 1800 to 2200 across and 1350 to 1650 down; edges are clamped to 0 and the
        // region's width or height.
        focusRect.left = clamp((int) (x_1 - (rect.width() * 0.05f)), 0, rect.width());
        focusRect.right = clamp((int) (x_1 + (rect.width() * 0.05f)), 0, rect.width());
        focusRect.top = clamp((int) (y_1 - (rect.height() * 0.05f)), 0, rect.height());
        focusRect.bottom = clamp((int) (y_1 + (rect.height() * 0.05f)), 0, rect.height());

        return focusRect;
    }

    /**
     * Removing the posted open first keeps an open that has not run yet from starting after this
     * close; session, device and reader are then closed before the handler thread is stopped.
     */
    @Override
    public void closeDevice() {
        if (textureView != null && pendingOpenRunnable != null) {
            textureView.removeCallbacks(pendingOpenRunnable);
        }
        closeCameraDevice();
        stopBackgroundThread();
    }

    /**
     * Starts a new handler thread and chooses the camera and sizes synchronously, then posts the
     * actual open to the view's message queue. setUpCameraOutputs replaces the given width and
     * height with the view's measured size.
     */
    private void openCameraDevice(final int width, final int height) {
        startBackgroundThread();
        final CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        setUpCameraOutputs(cameraManager, width, height);
        if (this.textureView != null) {
            this.textureView.post(pendingOpenRunnable = new Runnable() {

                @Override
                public void run() {
                    boolean locked = false;
                    try {
                        // Waits up to 3 seconds for the permit held by an earlier open or close. A
                        // timeout or an openCamera failure gives the permit back only if it was
                        // taken, and the error is printed rather than thrown.
                        if (!cameraOpenCloseLock.tryAcquire(3000, TimeUnit.MILLISECONDS)) {
                            throw new RuntimeException("Time out waiting to lock camera opening.");
                        }
                        locked = true;
                        cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
                    } catch (Exception e) {
                        if (locked) {
                            cameraOpenCloseLock.release();
                        }
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * Takes the permit so it cannot run between an openCamera call and its state callback, then
     * closes session, device and ImageReader in that order and gives the permit back in finally.
     * An interrupt while waiting is rethrown as RuntimeException.
     */
    private void closeCameraDevice() {
        try {
            cameraOpenCloseLock.acquire();
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    /**
     * Picks the ImageReader size: among sizes with the target aspect ratio and an area between
     * those of hdRect and ultraHdRect, the greatest by the comparator, else the greatest of all.
     */
    private static Size chooseMatchingAspectSize(Size[] choices, int width, int height) {

        Camera2PreviewSizeComparator sizeComparator = new Camera2PreviewSizeComparator();

        List<Size> bigEnough = new ArrayList<>();
        for (Size option : choices) {
            // Integer check with truncating division. Example: for a 1920x1080 target, option
            // 1280x720 gives 720 x 1920 / 1080 = 1280 and matches, while 1440x1080 gives 1920 and
            // does not.
            boolean sizeEnough = option.getWidth() == option.getHeight() * width / height;
            int optionSize = option.getWidth() * option.getHeight();
            boolean sizeEnough_1 = optionSize >= (hdRect.width() * hdRect.height())
                    && optionSize <= (ultraHdRect.width() * ultraHdRect.height());
            if (sizeEnough && sizeEnough_1) {
                bigEnough.add(option);
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.max(bigEnough, sizeComparator);
        }

        return Collections.max(Arrays.asList(choices), sizeComparator);
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself; the camera is not
     * closed here, that is left to closeDevice.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // not action
    }

    /**
     * Runs on every new frame and, once previewSize is known, reapplies it as the buffer size.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (previewSize != null) {
            surface.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        }
    }

    /**
     * Entry point when openDevice was called before the view had its surface.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCameraDevice(width, height);
    }

    /**
     * Called from onOpened on the background thread. It sets up the shared builder to target both
     * the view surface and imageReader, so every preview frame is also delivered to
     * captureListener, and creates a session with those two outputs. Android normally runs with
     * assertions disabled, so a null SurfaceTexture surfaces as an exception caught below.
     */
    private void createCameraPreviewSession() {
        try {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            assert surfaceTexture != null;
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(surfaceTexture);

            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(previewSurface);

            // setup hacked exposure mode
            try {
                // For listed models, auto exposure is turned off and sensitivity pinned to the
                // lowest value the camera reports; any failure is only logged and normal exposure
                // is kept.
                if (Arrays.asList(exposureWorkaroundModels).contains(Build.MODEL)) {
                    Range<Integer> exposureRange = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                    if (exposureRange != null) {
                        // turn auto exposure off and use the minimum sensitivity
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
                        previewRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, exposureRange.getLower());
                    }
                }
            } catch (Exception e) {
                Log.d("jdoe", "createCameraPreviewSession: e == " + e.getMessage());
            }

            // decodeMode 2 uses the uncropped active array, and every other mode applies the zoom
            // from Constants.CURRENT_CAMERA_ZOOM; the crop reaches the camera through
            // previewRequest built in onConfigured.
            if (DecodeConstant.decodeMode == 2) {
                resetDefaultZoomValue();
            } else {
                applyZoomCrop();
            }

            // Images arrive on backgroundHandler. The reader surface is a target of the repeating
            // preview request, not only of still captures.
            imageReader.setOnImageAvailableListener(captureListener, backgroundHandler);
            previewRequestBuilder.addTarget(imageReader.getSurface());
            // Null handler: session callbacks use the calling thread's looper, which here is the
            // background thread.
            cameraDevice.createCaptureSession(
                    Arrays.asList(previewSurface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() { // 声明一个SessionStateCallback
                        @Override
                        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                            // The device may have been closed while the session was being
                            // configured; the session is then ignored.
                            if (cameraDevice == null) {
                                return;
                            }
                            captureSession = cameraCaptureSession;
                            try {
                                // Preview runs with continuous-picture AF. previewRequest is kept
                                // for cancelAutoFocus and toSensorRect, and once the repeating
                                // request starts a local broadcast with action start_preview is
                                // sent.
                                previewRequestBuilder.set(
                                        CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                previewRequest = previewRequestBuilder.build();
                                captureSession.setRepeatingRequest(
                                        previewRequest,
                                        captureCallback, backgroundHandler);
                                // notify that the preview has started
                                SDKManager.getInstance().getLocalBroadcastManager().sendBroadcast(new Intent("start_preview"));
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed configuration is ignored, which leaves no preview and no
                        // frames.
                        @Override
                        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the camera chosen by setUpCameraOutputs and a live imageReader, so it throws before
     * open or after close. It lists every preview, YUV and JPEG output size as new Size copies and
     * passes the reader's size twice.
     */
    @Override
    public CameraParameter getCameraParameter() {
        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] previewSizes = map.getOutputSizes(SurfaceTexture.class);
        Size[] captureSizes_1 = map.getOutputSizes(ImageFormat.YUV_420_888);
        Size[] captureSizes_2 = map.getOutputSizes(ImageFormat.JPEG);
        List<Size> previewSizeList = new ArrayList<>();
        List<Size> captureSizeList_1 = new ArrayList<>();
        List<Size> captureSizeList_2 = new ArrayList<>();
        for (int i = 0; i < previewSizes.length; i++) {
            Size size = previewSizes[i];
            previewSizeList.add(new Size(size.getWidth(), size.getHeight()));
        }
        for (int i = 0; i < captureSizes_1.length; i++) {
            Size size = captureSizes_1[i];
            captureSizeList_1.add(new Size(size.getWidth(), size.getHeight()));
        }
        for (int i = 0; i < captureSizes_2.length; i++) {
            Size size = captureSizes_2[i];
            captureSizeList_2.add(new Size(size.getWidth(), size.getHeight()));
        }
        return new CameraParameter(previewSizeList, captureSizeList_1, captureSizeList_2,
                previewSize, new Size(imageReader.getWidth(), imageReader.getHeight()), new Size(imageReader.getWidth(), imageReader.getHeight()));
    }

    /**
     * Does nothing while a tap-focus timer is pending, so a general refocus never overrides a
     * recent tap. Otherwise it resubmits the repeating request with AF trigger 0 (IDLE) and
     * precapture IDLE. It then repeats with AUTO mode and both START triggers, so the START
     * triggers go out on every frame until the 2.5 second timer restores continuous-picture AF
     * with an IDLE trigger.
     */
    private void resetAutoFocusTrigger() {
        try {
            if (meteringResetDisposable != null && !meteringResetDisposable.isDisposed()) {
                return;
            }
            if (previewRequestBuilder == null || captureSession == null) {
                return;
            }
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            final int MODE = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
            // Cancels an earlier 2.5 second timer, so repeated resets restart the countdown.
            if (focusResetDisposable != null && !focusResetDisposable.isDisposed()) {
                focusResetDisposable.dispose();
            }
            focusResetDisposable = Observable.timer(2500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (previewRequestBuilder != null && captureSession != null) {
                                previewRequestBuilder.set(
                                        CaptureRequest.CONTROL_AF_TRIGGER,
                                        CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                                previewRequestBuilder.set(
                                        CaptureRequest.CONTROL_AF_MODE,
                                        MODE);
                                captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
                            }
                        }
                    })
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a crop on the builder from Constants.CURRENT_CAMERA_ZOOM, taken as a percentage of the
     * centre coordinates and divided by half the maximum digital zoom; cameras whose maximum zoom
     * is below 2 get no crop. Example: a 4000x3000 array at origin, maximum zoom 4 and a setting
     * of 50 give cropLeft 2000 x 50 / 100 / 2 = 500 and cropTop 375. The checks 2991 >= 1000 and
     * 2233 >= 750 pass, and the crop becomes (540, 415, 3499, 2624).
     */
    private void applyZoomCrop() {
        Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // 照相机支持的最大倍数
        int maxDigitalZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue() / 2;
        if (maxDigitalZoom == 0) {
            return;
        }
        int divide = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue();
        int centerX = rect.centerX(), centerY = rect.centerY(), ratios = Constants.CURRENT_CAMERA_ZOOM, right = rect.right, bottom = rect.bottom;

        int cropTmpLeft = (centerX * ratios) / 100;
        int cropLeft = cropTmpLeft / maxDigitalZoom;
        int cropRight = right - cropLeft - 1 - (cropLeft + 8);

        boolean canCrop = true;
        // Rejects the crop when the remaining width, counted with extra margins, would fall below
        // the array width divided by the maximum zoom; the height check below works the same way.
        if (cropRight < right / divide) {
            canCrop = false;
        }

        int cropTmpTop = (centerY * ratios) / 100;
        int cropTop = cropTmpTop / maxDigitalZoom;
        int cropDown = bottom - cropTop - 1 - (cropTop + 16);
        if (cropDown < bottom / divide) {
            canCrop = false;
        }

        if (!canCrop) {
            // Toast only in developer mode and only while the activity is alive; either way the
            // builder keeps its previous crop region.
            if (SDKManager.getInstance().isDeveloperMode() && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                ToastUtil.show(activity, "超出最大放大倍数");
            }
            return;
        }

        cropLeft = cropLeft + 40;
        cropTop = cropTop + 40;

        Rect zoomRect = new Rect(cropLeft, cropTop, rect.right - cropTmpLeft / maxDigitalZoom - 1, rect.bottom - cropTmpTop / maxDigitalZoom - 1);
        // Only the builder changes; callers send it with the next repeating request.
        previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
    }

    @Override
    public boolean switchFlashlight(boolean flashlightOn ) {
        if (flashlightOn) {
            return turnOnFlash();
        } else {
            return turnOffFlash();
        }
    }

    /**
     * Torch mode is stored on the shared builder, so it also rides along in the focus and zoom
     * requests built from it; the result is whether the repeating request was submitted.
     */
    public boolean turnOnFlash() {
        if (previewRequestBuilder != null) {
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            return updatePreview(previewRequestBuilder);
        }
        return false;
    }

    public boolean turnOffFlash() {
        if (previewRequestBuilder != null) {
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            updatePreview(previewRequestBuilder);
        }
        return false;
    }

    /**
     * The full active array as crop region means no digital zoom, and zoomLevel restarts so
     * autoZoomIn begins again from its first step. A missing builder, characteristics or session
     * throws and is only printed.
     */
    @Override
    public void resetDefaultZoomValue() {
        try {
            zoomLevel = 0;
            Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, rect);
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the repeating request was submitted; a null builder, a missing
     * session or handler, or any exception gives false.
     */
    public boolean updatePreview(CaptureRequest.Builder builder) {
        if (builder == null) {
            return false;
        }
        try {
            if (captureSession == null || captureCallback == null || backgroundHandler == null) {
                return false;
            }
            captureSession.setRepeatingRequest(builder.build(), captureCallback, backgroundHandler);
            return true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("updatePreview", "ExceptionExceptionException");
            return false;
        }
    }

    /**
     * Reapplies the crop from Constants.CURRENT_CAMERA_ZOOM and makes it live at once; if
     * applyZoomCrop skips the crop, the previous crop region is sent again.
     */
    @Override
    public void zoomByConstants() {
        try {
            zoomLevel = 0;
            applyZoomCrop();
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call narrows the crop by one step of 10 on a scale of 10 times the maximum digital
     * zoom. Example: a 4000x3000 array with maximum zoom 4 gives maxZoom 40, cropH 100 and cropW
     * 75. The first call (level 10) gives cropX 39 x 10 = 390 and cropY 29 x 10 = 290, rounded
     * down to 388 and 288, so the crop is (388, 288, 3612, 2712). Once the level passes 40 the
     * crop is no longer changed.
     */
    @Override
    public void autoZoomIn() {
        try {
            zoomLevel = zoomLevel + 10;
            float maxZoom = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue() * 10;
            Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

            if (zoomLevel > maxZoom || zoomLevel <= 1) {
                return;
            }

            int cropH = (int) (rect.width() / maxZoom);
            int cropW = (int) (rect.height() / maxZoom);

            int cropX = ((rect.width() - cropH) / 100) * zoomLevel;
            int cropY = ((rect.height() - cropW) / 100) * zoomLevel;
            // Each offset is capped at half the remaining span, so left never passes right and top
            // never passes bottom.
            cropX = Math.min(cropX, (rect.width() - cropH) / 2);
            cropY = Math.min(cropY, (rect.height() - cropW) / 2);

            // Masking the low two bits rounds each offset down to a multiple of 4.
            cropX = (cropX & 0xFFFFFFFC);
            cropY = (cropY & 0xFFFFFFFC);

            Rect zoomRect = new Rect(cropX, cropY, rect.width() - cropX, rect.height() - cropY);
            previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copy of what the view currently shows, at the view's size; null before openDevice.
     */
    @Override
    public Bitmap getPreviewBitmap() {
        return textureView != null ? textureView.getBitmap() : null;
    }

    /**
     * Replaces the listeners on the existing ImageCaptureListener; has no effect before
     * initDevice.
     */
    @Override
    public void setOnScanListener(OnScanListener scanListener, ScanHelperCallback controller) {
        if (captureListener != null) {
            captureListener.setListeners(scanListener, controller);
        }
    }

    /**
     * Stops only the repeating request; device, session and reader stay open for resumePreview.
     */
    @Override
    public void stopPreview() {
        try {
            if (captureSession != null) {
                captureSession.stopRepeating();// 取消重复请求
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds from the shared builder rather than previewRequest, so torch, crop and focus settings
     * made since onConfigured are kept.
     */
    @Override
    public void resumePreview() {
        try {
            if(captureSession != null)
                captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
