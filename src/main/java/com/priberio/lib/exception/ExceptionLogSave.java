/*
 * Appends stack traces to a log file through a lazily created singleton. saveLog creates the
 * folder if needed, opens the file in append mode and writes a time line, the trace and a blank
 * line. The method is synchronized, so two threads writing through the one instance do not
 * interleave their entries.
 */
package com.priberio.lib.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常日志保存：把异常堆栈追加写入日志文件
 */
public class ExceptionLogSave {
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile ExceptionLogSave instance;

    private ExceptionLogSave() {
    }

    public static ExceptionLogSave getInstance() {
        // The first check skips locking once the instance exists; the second check stops two
        // threads from each creating one.
        if (instance == null) {
            synchronized (ExceptionLogSave.class) {
                if (instance == null) {
                    instance = new ExceptionLogSave();
                }
            }
        }
        return instance;
    }

    /**
     * @param context  调用方的上下文（日志里记录包名，可为 null）
     * @param dir      日志目录，不存在时创建
     * @param fileName 日志文件名
     */
    public synchronized void saveLog(Context context, String dir, String fileName, Throwable throwable) throws IOException {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // The second FileWriter argument true appends, so earlier entries are kept;
        // try-with-resources closes the file even if writing fails.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(folder, fileName), true))) {
            // A new formatter per call, since SimpleDateFormat must not be shared across threads.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            writer.println(time + (context == null ? "" : " " + context.getPackageName()));
            // A null throwable throws a NullPointerException here, after the time line has been
            // written.
            throwable.printStackTrace(writer);
            writer.println();
        }
    }
}
