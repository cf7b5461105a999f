/*
 * Uploads a camera bitmap with metadata to a scan service as a multipart POST. uploadImageAsync is
 * the entry point: it drops calls that arrive within one second of the last accepted one, then
 * runs uploadImage on an RxJava io thread. uploadImage writes the bitmap as a JPEG into the app
 * cache, builds the form parts and enqueues a Retrofit call whose outcome is only logged.
 */
package com.priberio.decode.managers;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.code.CrudeCodeDispose;
import com.priberio.decode.code.model.CrudeCode;
import com.priberio.lib.net.RetrofitManager;
import com.priberio.lib.net.retrofit.converter.FastJsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 此类用于处理图片上传
 */
public class ImageUploadManager {
    private static ImageUploadManager instance;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Throttle marker: until its 1000 ms timer has fired and completed it reports not disposed,
     * and new uploads are dropped.
     */
    private Disposable uploadDisposable;
    private final ImageUploadApi uploadApi = new Retrofit.Builder()
            .baseUrl(RetrofitManager.BASE_URL)
            .client(new OkHttpClient.Builder().build())
            .addConverterFactory(FastJsonConverterFactory.create())
            .build()
            .create(ImageUploadApi.class);

    private ImageUploadManager() {

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the inner null
     * check stops two threads that both passed the outer one from creating two instances.
     */
    public static ImageUploadManager getInstance() {
        if (instance == null) {
            synchronized (ImageUploadManager.class) {
                if (instance == null) {
                    instance = new ImageUploadManager();
                }
            }
        }
        return instance;
    }

    private void uploadImage(String drawInfoStr, Bitmap bitmap) throws IOException {
        Log.d("imageupload", "uploadImage: ");
        CrudeCode crudeCode = CrudeCodeDispose.getCrudeCode(drawInfoStr);
        String model = Build.MODEL;
        // The name joins the device model, the current thread's CPU time in ms and a random UUID;
        // the UUID keeps names distinct when the first two repeat.
        String fileName = model + "-" + SystemClock.currentThreadTimeMillis() + "-" + UUID.randomUUID() + ".jpg";
        File file = new File(SDKManager.getInstance().getContext().getCacheDir(), fileName);
        OutputStream outputStream = new FileOutputStream(file);
        // The JPEG (quality 100) is flushed and closed before the RequestBody is built, because
        // that body reads the file only when the request is sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.flush();
        outputStream.close();
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part imgPart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        HashMap<String, RequestBody> params = new HashMap<>();
        // Text fields sent with the file are appId (package name), appType "0", model, the
        // encrypted code parsed from drawInfoStr, and the bitmap's width and height as decimal
        // strings.
        params.put("appId", RequestBody.create(MediaType.parse("multipart/form-data"), SDKManager.getInstance().getContext().getPackageName()));
        params.put("appType", RequestBody.create(MediaType.parse("multipart/form-data"), "0"));
        params.put("model", RequestBody.create(MediaType.parse("multipart/form-data"), model));
        params.put("code", RequestBody.create(MediaType.parse("multipart/form-data"), crudeCode.getEncryptionCode()));
        params.put("imgWidth", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(bitmap.getWidth())));
        params.put("imgHeight", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(bitmap.getHeight())));
        // enqueue returns at once; success and failure are only logged, and nothing goes back to
        // the caller.
        Call call = uploadApi.uploadFile(imgPart, params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                if (throwable != null) {
                    Log.d("imageupload", "onFailure: " + throwable.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null) {
                    Log.d("imageupload", "onResponse: " + response.message());
                }
            }
        });

    }

    /**
     * synchronized makes the check and replacement of uploadDisposable atomic across threads;
     * calls at 0 ms and 400 ms let only the first through, a call at 1200 ms proceeds, and the
     * window runs from acceptance regardless of how long the upload takes.
     */
    public synchronized void uploadImageAsync(String drawInfoStr, Bitmap bitmap) {
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            return;
        }
        uploadDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe();
        // The source never emits; it only runs uploadImage on Schedulers.io(), and its
        // subscription is kept in disposables.
        disposables.add(Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws IOException {
                uploadImage(drawInfoStr, bitmap);
            }
        }).subscribeOn(Schedulers.io()).subscribe());
    }

    /**
     * Multipart upload to the scan service (relative to RetrofitManager.BASE_URL).
     */
    interface ImageUploadApi {
        /**
         * Each map key becomes the name of a text part sent alongside the file part.
         */
        @Multipart
        @POST("scan-service/image/upload")
        Call<String> uploadFile(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);
    }
}
