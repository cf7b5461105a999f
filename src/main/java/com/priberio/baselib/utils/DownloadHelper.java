package com.priberio.baselib.utils;

import android.content.Context;

import com.priberio.baselib.managers.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download queue of the older screens: tasks are added, then start() downloads them through
 * DownloadManager into the app's external files folder (task path + task name). One listener
 * gets the events of every task, on the main thread.
 */
public class DownloadHelper {

    private static DownloadHelper instance;

    private Context context;
    private Listener listener;
    private final List<Task> tasks = new ArrayList<>();

    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    private DownloadHelper() {
    }

    /**
     * May be called more than once; the application context is kept.
     */
    public void init(Context context) {
        // The application context keeps the singleton from holding an activity. Must run before
        // start(), which reads it for every task.
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        // One listener serves all tasks. Callbacks read this field when an event arrives, so a new
        // listener also gets the events of downloads already running.
        this.listener = listener;
    }

    public void addTask(Task task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /**
     * Starts every task added since the last start.
     */
    public void start() {
        List<Task> pending;
        synchronized (tasks) {
            // Copied and cleared under the lock, so tasks added while downloads start wait for the
            // next start(). DownloadManager is called outside the lock.
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (final Task task : pending) {
            File file = new File(new File(context.getExternalFilesDir(null), task.getPath()), task.getName());
            DownloadManager.getInstance().download(file.getAbsolutePath(), task.getUrl(), new DownloadManager.DownloadListener() {
                @Override
                public void onDownloadStart() {
                    if (listener != null) {
                        listener.onStarted(task);
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {
                    // Stored before the listener is told, so getProgress() in onProgress returns
                    // the new value.
                    task.progress = progress;
                    if (listener != null) {
                        listener.onProgress(task);
                    }
                }

                @Override
                public void onDownloadSuccess(String path) {
                    // Set to 100 on success whatever the last progress event said. onFinished is
                    // reported before onCompleted.
                    task.progress = 100;
                    if (listener != null) {
                        listener.onFinished(task);
                        listener.onCompleted(task);
                    }
                }

                @Override
                public void onDownloadFailed(String msg) {
                    if (listener != null) {
                        listener.onFailed(msg, task);
                    }
                }
            }, task.getTag());
        }
    }

    public static class Task {
        private String name;
        private String url;
        /**
         * "" places the file directly in the external files folder.
         */
        private String path = "";
        private String tag;
        private float progress;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Folder below the app's external files folder, e.g. "some.folder/".
         */
        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * Passed to DownloadManager with the download. setKey writes the same field.
         */
        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * 同 setTag
         */
        public void setKey(String key) {
            this.tag = key;
        }

        /**
         * 0 to 100
         */
        public float getProgress() {
            return progress;
        }
    }

    /**
     * Download events. A finished download is reported twice, as onFinished and onCompleted (the
     * screens use one name or the other).
     */
    public abstract static class Listener {
        public void onStarted(Task task) {
        }

        public void onProgress(Task task) {
        }

        public void onPaused(Task task) {
        }

        public void onFailed(String message, Task task) {
        }

        public void onFinished(Task task) {
        }

        public void onCompleted(Task task) {
        }

        public void onCanceled(Task task) {
        }
    }
}
