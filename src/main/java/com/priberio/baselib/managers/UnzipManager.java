/*
 * Extracts a zip file into a target directory on the computation scheduler and reports progress,
 * success or failure to a listener on the main thread. The worker emits RxResult states: 1 with a
 * percentage, 0 after the archive is deleted, and -1 when the stream reports nothing available.
 * The observer maps these to listener calls, and its onError also reports failure. Listeners sit
 * in a map keyed by the caller's Class and are looked up at delivery time. Each entry path is
 * checked through canonical paths so no file is written outside the target directory.
 */
package com.priberio.baselib.managers;

import android.annotation.SuppressLint;

import com.priberio.baselib.enteties.RxResult;
import com.priberio.baselib.libs.rxjava.ExceptionHandleObservableOnSubscribe;
import com.priberio.baselib.utils.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipManager {

    private static UnzipManager instance = null;

    /**
     * Raw map from the caller's Class to its UnzipListener; a new unzip with the same class
     * replaces the earlier listener, and entries are never removed here.
     */
    private Map listeners = new HashMap();

    public static UnzipManager getInstance() {
        if (instance == null) {
            synchronized (UnzipManager.class) {
                if (instance == null) {
                    instance = new UnzipManager();
                }
            }
        }
        return instance;
    }

    private UnzipManager() {
    }

    public interface UnzipListener {

        void onProgress(int progress);

        void onSuccess(String unzipPath, String targetPath);

        void onFailure(String unzipPath, String targetPath);
    }

    /**
     * 获取压缩包原文件文件大小
     *
     * @param unzipPath 压缩包路径
     * @return 原文件文件大小
     */
    private static long getZipTotalSize(String unzipPath) {
        // Sums the uncompressed sizes of all entries as the progress denominator; on an
        // IOException the partial sum so far, possibly 0, is returned.
        long size = 0;
        try {
            ZipFile zipFile = new ZipFile(unzipPath);//遍历zip压缩包，获取原文件大小
            Enumeration e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                size += entry.getSize();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 根据压缩项名称获取解压目标文件，目标文件必须位于解压目录内
     */
    private static File resolveEntry(String targetPath, String name) throws IOException {
        // Compares canonical paths, e.g. target "/data/out" with name "a/b.txt" gives
        // "/data/out/a/b.txt" and passes, while "../x" resolves to "/data/x", fails the
        // "/data/out/" prefix and throws. The separator check keeps a base that already ends in
        // one from being doubled.
        String basePath = new File(targetPath + File.separator).getCanonicalPath();
        File file = new File(targetPath + File.separator + name);
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return file;
    }

    @SuppressLint("CheckResult")
    public void unzip(final String unzipPath, final String targetPath, UnzipListener listener, Class clazz) {
        // Registered before the work starts so the first emission already finds the listener.
        listeners.put(clazz, listener);

        Observable.create(new ExceptionHandleObservableOnSubscribe<RxResult<String>>() {
            @Override
            public void subscribeInternal(ObservableEmitter<RxResult<String>> emitter) throws IOException {

                //压缩包总大小
                long zipTotalSize = getZipTotalSize(unzipPath);

                InputStream is = new FileInputStream(unzipPath);

                // 压缩的文件形式
                ZipInputStream zipInputStream = new ZipInputStream(is);

                //流中没有可读数据时不做解压处理
                if (zipInputStream.available() == 0) {
                    //解压失败
                    emitter.onNext(new RxResult<String>(-1));
                    // Ends the work after the -1 result, which the observer turns into onFailure;
                    // the archive is left in place.
                    return;
                }

                ZipEntry zipEntry; // 文件项
                String szName; // 文件项名称

                // 读取数据并写出
                int count;
                byte[] bufferArr = new byte[1024];

                //已经读取的Zip的大小
                long currentZipSize = 0;

                //进度值
                int progress;

                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    szName = zipEntry.getName();

                    if (zipEntry.isDirectory()) {
                        // Drops the trailing "/" of a directory entry name before resolving it.
                        szName = szName.substring(0, szName.length() - 1);
                        File folder = resolveEntry(targetPath, szName);
                        folder.mkdirs();
                    } else {
                        File file = resolveEntry(targetPath, szName);
                        // Parent folders are made here because a file entry can appear before its
                        // directory entry, or with no directory entry at all.
                        if (!file.exists()) {
                            File dir = file.getParentFile();
                            dir.mkdirs();
                            file.createNewFile();
                        }
                        // 获取文件的输出流
                        FileOutputStream out = new FileOutputStream(file);
                        while ((count = zipInputStream.read(bufferArr)) != -1) {
                            //发送消息——记录解压进度
                            currentZipSize += count;
                            // Progress is cumulative bytes written across all entries over the
                            // total uncompressed size, e.g. 512 of 2048 gives 25; it is emitted
                            // once per read of up to 1024 bytes.
                            progress = (int) (currentZipSize * 100 / zipTotalSize);

                            // The percentage travels as text in the result's extra and is parsed
                            // back to an int in onNext.
                            emitter.onNext(new RxResult<String>(1, String.valueOf(progress)));

                            out.write(bufferArr, 0, count);
                            out.flush();
                        }
                        out.close();
                    }

                }
                // 关闭
                zipInputStream.close();


                //删除压缩包文件
                ZipUtils.deleteZipFile(unzipPath);
                //解压成功
                emitter.onNext(new RxResult<String>(0));
            }

        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<RxResult<String>>() {
                    @Override
                    public void onNext(@NonNull RxResult rxResult) {
                        // Looked up at each delivery, so a listener registered later under the
                        // same class receives the remaining events.
                        UnzipListener listener = (UnzipListener) listeners.get(clazz);
                        if (listener == null) return;

                        // Results passing isSuccess go to onSuccess, state 1 carries progress, and
                        // anything else, such as the -1 result, is reported as failure.
                        if (rxResult.isSuccess()) {
                            listener.onSuccess(unzipPath, targetPath);

                        } else if (rxResult.getResultState() == 1) {
                            String progressstr = (String) rxResult.getExtra();
                            if (progressstr != null) {
                                listener.onProgress(Integer.parseInt(progressstr));
                            }

                        } else {
                            listener.onFailure(unzipPath, targetPath);

                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        UnzipListener listener = (UnzipListener) listeners.get(clazz);
                        if (listener != null) listener.onFailure(unzipPath, targetPath);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
