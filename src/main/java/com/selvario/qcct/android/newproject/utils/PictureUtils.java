/*
 * Starts the system gallery picker or the camera from a FragmentActivity after asking at runtime,
 * through RxPermissions, for storage permissions, plus camera permission for the camera. Results
 * come back to the activity's onActivityResult with request code 10000 for the gallery and 11000
 * for the camera. A refusal shows a short toast instead. Both methods return at once, and the
 * intent is launched later when the permission result arrives.
 */
package com.selvario.qcct.android.newproject.utils;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.selvario.qcct.android.newproject.http.BaseObserver;
import com.priberio.lib.utils.bluetooth.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class PictureUtils {
    public static void pickFromGallery(FragmentActivity activity) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // request emits true only when every listed permission is granted, so a single refusal
        // takes the toast branch.
        rxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, 10000);
                        } else {
                            ToastUtil.show(activity, "无权限");
                        }
                    }

                });
    }

    /**
     * 同 pickFromGallery
     */
    public static void openAlbum(FragmentActivity activity) {
        pickFromGallery(activity);
    }

    /**
     * The camera writes the image to file, passed as a Uri of the app's FileProvider (UriUtils gave
     * none for a file that does not exist yet). The result returns with request code 11000.
     */
    public static void takePhoto(FragmentActivity activity, File file) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The authority must match a FileProvider declared in the manifest as
                            // the package name plus '.fileprovider', and file must lie inside one
                            // of its configured paths, or getUriForFile throws
                            // IllegalArgumentException.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                            activity.startActivityForResult(intent, 11000);
                        } else {
                            ToastUtil.show(activity, "无权限");
                        }
                    }

                });
    }
}
