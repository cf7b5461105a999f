/*
 * Downloads a URL into a file through RetrofitManager's download API, keeping at most one running
 * Call per tag in calls. download() cancels the tag's previous call, records the new one, posts
 * onDownloadStart and enqueues. The response callback makes the parent directory, streams the body
 * to disk, then goes through finish(), which reports only while the call is still the tag's
 * registered, uncancelled one. Every listener call is posted through mainHandler, so calls arrive
 * in the order they were posted.
 */
package com.priberio.baselib.managers;

import android.os.Handler;
import android.os.Looper;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.network.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads a file from an absolute URL to a path, one request per tag. The file is written on
 * the download thread; the listener is called on the main thread. A download started under a tag
 * that is still running replaces it.
 */
public class DownloadManager {

    private static DownloadManager instance;

    /**
     * Running call per tag, guarded by synchronizing on the map itself; an entry leaves through
     * cancelDownload or finish.
     */
    private final Map<String, Call<ResponseBody>> calls = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
    }

    public interface DownloadListener {
        void onDownloadStart();

        /**
         * progress is a whole percent from 0 to 100, sent only when it changes and only when the
         * body length is known.
         */
        void onDownloadProgress(int progress);

        void onDownloadSuccess(String path);

        void onDownloadFailed(String msg);
    }

    public static class SimpleDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadProgress(int progress) {
        }

        @Override
        public void onDownloadSuccess(String path) {
        }

        @Override
        public void onDownloadFailed(String msg) {
        }
    }

    public void download(final String savePath, String url, final DownloadListener listener, final String tag) {
        // Cancelling first drops any call already under this tag, so its listener stays silent
        // once the new call is registered.
        cancelDownload(tag);
        final Call<ResponseBody> call = RetrofitManager.getInstance().getDownloadApi().downloadByUrl(url);
        synchronized (calls) {
            calls.put(tag, call);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStart();
            }
        });
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx answer or a missing body fails without touching the file system.
                if (!response.isSuccessful() || response.body() == null) {
                    finish(call, tag, listener, false, string(R.string.download_failed));
                    return;
                }
                File file = new File(savePath);
                File parent = file.getParentFile();
                // The parent directory is made only if missing; if mkdirs fails, the download
                // fails before any file is opened.
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    finish(call, tag, listener, false, string(R.string.create_download_des_file_failed));
                    return;
                }
                try {
                    writeFile(response.body(), file, listener);
                    finish(call, tag, listener, true, savePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed read or write leaves no partial file behind; if the call was
                    // cancelled, finish reports nothing.
                    file.delete();
                    finish(call, tag, listener, false, string(R.string.download_failed));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // finish drops this report when the failure comes from a cancelled or replaced
                // call.
                finish(call, tag, listener, false, string(R.string.download_failed));
            }
        });
    }

    /**
     * Stops the download under tag; its listener is not called any more.
     */
    public void cancelDownload(String tag) {
        // Removing before cancelling means finish for this call finds it gone and stays silent; an
        // unknown tag does nothing.
        Call<ResponseBody> call;
        synchronized (calls) {
            call = calls.remove(tag);
        }
        if (call != null) {
            call.cancel();
        }
    }

    private void writeFile(ResponseBody body, File file, final DownloadListener listener) throws IOException {
        long total = body.contentLength();
        long written = 0;
        // Starting at -1 lets even a first value of 0 be posted. Example: total 20000 with reads
        // that fill the 8192-byte buffer gives 40, then 81, then 100 once the last 3616 bytes
        // arrive. An unknown length (total 0 or less) posts no progress.
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        // Both streams are closed on success and on error.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                written += count;
                if (total > 0) {
                    final int progress = (int) (written * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadProgress(progress);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Reports the end of a download unless it was cancelled or replaced meanwhile.
     */
    private void finish(Call<ResponseBody> call, String tag, final DownloadListener listener, final boolean success, final String result) {
        synchronized (calls) {
            // Identity check: if download() ran again for this tag, the map holds the newer call,
            // and this older one returns here without removing it.
            if (call.isCanceled() || calls.get(tag) != call) {
                return;
            }
            calls.remove(tag);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onDownloadSuccess(result);
                } else {
                    listener.onDownloadFailed(result);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static String string(int resId) {
        // Needs BaseLibReference to hold a context whenever a download ends.
        return BaseLibReference.getInstance().getContext().getResources().getString(resId);
    }
}
