/*
 * Declares the camera operations a scanning client calls, from initDevice and openDevice through
 * preview control, focus, flash, zoom and exposure to closeDevice. It also declares three fixed
 * frame rectangles and a Parcelable CameraParameter snapshot of the supported and current sizes,
 * which can be passed through a Parcel.
 */
package com.priberio.decode.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;
import android.view.TextureView;

import com.priberio.decode.annotation.NotProguard;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.listener.ScanHelperCallback;

import java.util.List;

public interface CameraAgent {

    /**
     * Interface fields are implicitly public static final. These three rectangles start at the
     * origin and share a 16:9 shape, for example 3840/2160 = 1280/720 ≈ 1.78.
     */
    Rect ultraHdRect = new Rect(0, 0, 3840, 2160);
    Rect qhdRect = new Rect(0, 0, 2560, 1440);
    Rect hdRect = new Rect(0, 0, 1280, 720);

    void initDevice(OnScanListener sl, ScanHelperCallback cl);

    void openDevice(Activity activity, TextureView textureView, boolean newCamera);

    void refocus(float x, float y);

    boolean switchFlashlight(boolean isOpen);//打开或关闭闪光灯

    void setOnScanListener(OnScanListener sl, ScanHelperCallback cl);

    void takePhoto();//拍照

    void stopPreview();//停止预览

    void resumePreview();//恢复预览

    void closeDevice();

    void zoomByConstants();

    void resetDefaultZoomValue();

    void autoZoomIn();

    //获取当前预览的图像
    Bitmap getPreviewBitmap();

    void resetExposureCompensation(int num);

    CameraParameter getCameraParameter();


    /**
     * Holds lists of the supported preview, video stream and photo sizes, plus the size currently
     * chosen for each. The constructor keeps the lists by reference and does not copy them.
     */
    @NotProguard
    class CameraParameter implements Parcelable {

        //预览设置
        List<Size> previewSizeArray;

        //视频流设置
        List<Size> videoStreamSizeArray;

        //档案照可用设置
        List<Size> photoSizeArray;

        //当前照片尺寸
        Size currentPictureSize;

        //当前预览尺寸
        Size currentPreviewSize;

        //当前视频流尺寸
        Size currentSteamSize;

        /**
         * The argument order differs from the field order: the three lists come first, then the
         * current preview, stream and picture sizes, so the last two Size arguments are easy to
         * swap.
         */
        public CameraParameter(List<Size> previewSizeArray, List<Size> videoStreamSizeArray,
                               List<Size> photoSizeArray, Size currentPreviewSize,
                               Size currentSteamSize, Size currentPictureSize){
            this.previewSizeArray = previewSizeArray;
            this.videoStreamSizeArray = videoStreamSizeArray;
            this.photoSizeArray = photoSizeArray;
            this.currentPreviewSize = currentPreviewSize;
            this.currentSteamSize = currentSteamSize;
            this.currentPictureSize = currentPictureSize;
        }

        public List<Size> getPreviewSizeArray() {
            return previewSizeArray;
        }

        public List<Size> getVideoStreamSizeArray() {
            return videoStreamSizeArray;
        }

        public List<Size> getPhotoSizeArray() {
            return photoSizeArray;
        }

        public Size getCurrentPictureSize() {
            return currentPictureSize;
        }

        public Size getCurrentPreviewSize() {
            return currentPreviewSize;
        }

        public Size getCurrentSteamSize() {
            return currentSteamSize;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only the three current sizes are written, in preview, stream, picture order. The
         * protected constructor below reads them back in that same order, so the two must change
         * together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSize(currentPreviewSize);
            dest.writeSize(currentSteamSize);
            dest.writeSize(currentPictureSize);
        }

        /**
         * CREATOR uses this constructor when reading from a parcel, and the size lists stay null
         * here.
         */
        protected CameraParameter(Parcel in) {
            this.currentPreviewSize = in.readSize();
            this.currentSteamSize = in.readSize();
            this.currentPictureSize = in.readSize();
        }

        /**
         * Required by Parcelable. newArray returns an array of nulls of the requested length.
         */
        public static final Creator<CameraParameter> CREATOR = new Creator<CameraParameter>() {
            @Override
            public CameraParameter createFromParcel(Parcel in) {
                return new CameraParameter(in);
            }

            @Override
            public CameraParameter[] newArray(int size) {
                return new CameraParameter[size];
            }
        };
    }
}
