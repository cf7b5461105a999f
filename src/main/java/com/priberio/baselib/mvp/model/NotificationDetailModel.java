/*
 * Loads a notification's detail by id and saves its attachments into a folder the user picked
 * through a document tree Uri. downloadAttachments downloads each attachment into the app's
 * external cache dir through DownloadManager. It then copies each finished file into the tree
 * through the ContentResolver and counts successes and failures in shared fields. A one-second
 * interval on the main thread checks those counters; once they add up to the attachment count it
 * reports {success, failure} and disposes itself. The two detail loaders differ only in which
 * enterprise endpoint they call.
 */
package com.priberio.baselib.mvp.model;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.NotificationDetailBean;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.managers.DownloadManager;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.network.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationDetailModel extends BaseModel {

    /**
     * Each downloadAttachments call resets these counters; the download callbacks increment them
     * and the polling observer reads them.
     */
    private int totalCount;
    private int successCount;
    private int failureCount;

    /**
     * Looks up the MIME type from the path's extension after lowercasing it, so report.PDF gives
     * the pdf type. An unknown or absent extension falls back to application/octet-stream.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (type == null) {
            type = "application/octet-stream";
        }
        return type;
    }

    /**
     * Resolves both paths to canonical form and requires the file to lie under dir. A name such as
     * ../x that climbs out of the cache dir is rejected, and appending the separator keeps a
     * sibling folder named cache2 from matching the prefix cache. A null dir falls back to the
     * working directory, and an IOException counts as outside.
     */
    private boolean isInsideDirectory(File dir, File file) {
        File base = dir != null ? dir : new File("").getAbsoluteFile();
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false if the tree or the target file cannot be obtained. If the copy itself
     * fails after the file is created, the error is logged and false is returned.
     */
    private boolean copyToDocumentTree(ContentResolver contentResolver, String localFilePath, Uri treeUri) {
        // The document created in the tree takes the downloaded file's name and a MIME type
        // derived from its path.
        File srcFile = new File(localFilePath);
        String mimeType = getMimeType(srcFile.getAbsolutePath());
        String srcFileName = srcFile.getName();

        // A null tree document, or one that is not a directory, falls through to the final return
        // false.
        DocumentFile treeDocument = DocumentFile.fromTreeUri(BaseLibReference.getInstance().getContext(), treeUri);

        if (treeDocument != null && treeDocument.isDirectory()) {
            DocumentFile targetFile = treeDocument.createFile(mimeType, srcFileName);

            if (targetFile == null) {
                return false;
            }


            // Try-with-resources closes both streams. The copy runs in 1 KB chunks, so a 2500-byte
            // file takes reads of 1024, 1024 and 452 bytes.
            try (OutputStream os = contentResolver.openOutputStream(targetFile.getUri());
                 FileInputStream fis = new FileInputStream(srcFile)) {
                int len;
                byte[] buff = new byte[1024];
                while ((len = fis.read(buff)) != -1) {
                    os.write(buff, 0, len);
                }
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * attachments is a raw List whose items are cast to NotificationDetailBean.Attachment, and
     * onSuccess receives an int array holding the success count and then the failure count. The
     * polling observer is registered before any download starts, so downloads that finish before
     * the first tick are still counted. With an empty list the total is 0, and the first tick,
     * about a second later, reports {0, 0}.
     */
    public void downloadAttachments(List attachments,
                                    ContentResolver contentResolver, Uri treeUri,
                                    OnSingleResultListener listener) {
        this.totalCount = attachments.size();
        this.successCount = 0;
        this.failureCount = 0;

        disposables.add(
                Observable
                        .interval(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ExceptionHandleDisposableObserver<Long>() {
                            @Override
                            public void onNextValue(Long aLong) {
                                // This check runs once per second. When every attachment has
                                // either been copied or has failed, the result is sent and dispose
                                // stops this observer's interval, so the result is reported only
                                // once.
                                if (successCount + failureCount == totalCount) {
                                    listener.onSuccess(new int[]{successCount, failureCount});
                                    dispose();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        })
        );

        for (NotificationDetailBean.Attachment attachment : (List<NotificationDetailBean.Attachment>) attachments) {
            String url = attachment.getFileUrl();
            String name = attachment.getFileName();
            // Each attachment is staged in the external cache dir under its server-supplied name.
            // A null name, or one that resolves outside that dir, is counted as a failure without
            // downloading, so the counts can still reach the total.
            File cacheDir = BaseLibReference.getInstance().getContext().getExternalCacheDir();
            File cacheDownloadFile = new File(cacheDir, name);
            if (name == null || !isInsideDirectory(cacheDir, cacheDownloadFile)) {
                failureCount++;
                continue;
            }
            // A finished download counts as a success only if its copy into the document tree also
            // succeeds; otherwise it counts as a failure.
            DownloadManager.getInstance().download(
                    cacheDownloadFile.getAbsolutePath(),
                    url,
                    new DownloadManager.SimpleDownloadListener() {
                        @Override
                        public void onDownloadFailed(String destDir) {
                            super.onDownloadFailed(destDir);
                            failureCount++;
                        }

                        @Override
                        public void onDownloadSuccess(String destDir) {
                            super.onDownloadSuccess(destDir);
                            if (copyToDocumentTree(contentResolver, destDir, treeUri)) {
                                successCount++;
                            } else {
                                failureCount++;
                            }
                        }
                    }, name);
        }

    }

    /**
     * On a successful response the detail bean, which may be null, goes to onSuccess; a failed
     * response is reported as a Throwable with no message.
     */
    public void loadMessageDetail(String id, OnSingleResultListener listener) {
        disposables.add(
                RetrofitManager
                        .getInstance()
                        .getEnterpriseApi()
                        .getMessageDetail(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<NotificationDetailBean>>() {
                            @Override
                            public void onNextValue(BaseResponse response) {
                                if (response.isSuccess()) {
                                    NotificationDetailBean detailBean = (NotificationDetailBean) response.getData();
                                    listener.onSuccess(detailBean);
                                } else {
                                    listener.onError(new Throwable());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Handles the response the same way as loadMessageDetail, but fetches the detail through the
     * message-id endpoint.
     */
    public void loadMessageDetailById(String id, OnSingleResultListener listener) {
        disposables.add(
                RetrofitManager
                        .getInstance()
                        .getEnterpriseApi()
                        .getMessageDetailByMessageId(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<NotificationDetailBean>>() {
                            @Override
                            public void onNextValue(BaseResponse response) {
                                if (response.isSuccess()) {
                                    NotificationDetailBean detailBean = (NotificationDetailBean) response.getData();
                                    listener.onSuccess(detailBean);
                                } else {
                                    listener.onError(new Throwable());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

}
