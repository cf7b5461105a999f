/*
 * Appends time-stamped lines to a single text file under the configured log directory. The file is
 * opened lazily on the first write and replaced with a fresh one once it reaches about 2 MB.
 * writeLog is the entry point, openLogStreams recreates the file and streams after a rollover, and
 * the media receiver rebuilds or drops them as storage is mounted or unmounted. logFile, logStream
 * and logWriter are static state shared by all three. writeLog and openLogStreams synchronize on
 * the class, while the receiver does not.
 */
package com.selvario.qcct.android.newproject.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvario.qcct.android.newproject.config.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

public class LogsUtil {
    /**
     * 日志输出目录路径
     */
    public static final String logDirectory = Constants.LOG_DIR;
    /**
     * 日志文件
     */
    private static File logFile;
    /**
     * Opened in append mode, and logWriter wraps it, so the two are set and cleared together.
     */
    private static FileOutputStream logStream = null;
    private static OutputStreamWriter logWriter;

    /**
     * 重新创建日志文件并打开输出流
     */
    private synchronized static boolean openLogStreams() {
        try {
            // createNewFile returns false while the file still exists, which aborts the reopen, so
            // the caller in writeLog deletes the file first.
            if (!logFile.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            logStream = new FileOutputStream(logFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // A writer opened after a rollover encodes text as GBK.
            logWriter = new OutputStreamWriter(logStream, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 将内容输出到日志文件中
     *
     * @param subname
     *            写入日志行的前缀
     * @param tag
     *            未使用
     * @param msg
     *            输出内容
     */
    public synchronized static void writeLog(String subname, String tag,
                                             String msg) {
        // Null messages are dropped before any file is touched, so they also never trigger
        // initialization.
        if (msg == null) {
            return;
        }
        // The flag is set before any step, so a failed mkdirs or open is not retried by later
        // calls. Those calls then find logWriter null and write nothing.
        if (!initialized) {
            initialized = true;
            // logFile may already have been set by the media receiver, in which case the streams
            // it opened are used as they are.
            if (logFile == null) {
                File file = new File(logDirectory);
                {
                	logFile = new File(logDirectory + "/qccheckLog.txt");

                	if(!file.exists())
        		    	if(!file.mkdirs())
        		            return;
        		    // An IOException here is only printed, and opening the stream below still
        		    // creates the file if it can.
        		    if(!logFile.exists())
        				try {
        					if(!logFile.createNewFile())
        					    return;
        				} catch (IOException e1) {
        					e1.printStackTrace();
        				}
        		    try {
						logStream = new FileOutputStream(logFile,true);
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
						return;
					}
        	        try {
						// The writer from first initialization encodes text as UTF-8.
						logWriter = new OutputStreamWriter(logStream, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                }    
            }
        } 
        // A file of 2,000,000 bytes or more is deleted and recreated empty before this message is
        // written, so the check uses the length before the write. For example, at 1,999,990 bytes
        // a 50-byte line is still appended, and the next call rolls over.
        if (logFile != null && logFile.exists() && logFile.length() >= 2000000){// 单个日志文件大小为2M  判断控制日志文件的大小，防止日志过大
        	logFile.delete();
        	// The result is not checked, so when it is false the previous stream and writer
        	// objects stay in the fields.
        	openLogStreams();
        }
        try {
            // Each line reads as month-day and time, then ': ', the subname, '/', the message and
            // a CRLF.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
            String time = format.format(System.currentTimeMillis());
            msg =  time + ": " + subname + "/" + msg + "\r\n";
            // Writes are skipped silently while no writer is open, for example after an unmount or
            // a failed open.
            if(logWriter!=null) {
                logWriter.write(msg);
                // Flushing after every line hands each message to the file before the call
                // returns.
                logWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Set on the first writeLog call with a non-null message and never reset.
     */
    private static boolean initialized=false;
    /**
     * SD卡未加载到系统，自动关闭日志流，重新加载SD后，自动重新打开日志流
     */
    private static BroadcastReceiver mediaMountReceiver=new BroadcastReceiver(){

        // On a mount event it rebuilds the folder, logFile and fresh append streams, rolling the
        // file over when it is larger than 2,000,000 bytes. On an unmount it clears logFile and
        // closes and clears both streams, so writeLog writes nothing until the next mount.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if(action==null) return;
            if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
                File file = new File(logDirectory);
                logFile = new File(logDirectory + "/qccheckLog.txt");
                if(!file.exists()) {
                    // Mylog forwards to writeLog as well, so these messages go to whatever writer
                    // is open at this moment, if any.
                    Mylog.logDebug("LogUtil", "Create the path:" + logDirectory);
                    if (!file.mkdirs()) {
                        Mylog.logError("LogUtil", "mkdir error:" + logDirectory);
                        return;
                    }
                }
                if(!logFile.exists()) {
                    Mylog.logDebug("LogUtil", "Create the file:/qccheckLog.txt");
                    try {
                        if (!logFile.createNewFile()) {
                            Mylog.logError("LogUtil", "createNewFile error:/qccheckLog.txt");
                            return;
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }else if(logFile.length() > 2000000){// 单个日志文件大小为2M  判断控制日志文件的大小，防止日志过大
                    logFile.delete();
                    try {
                        if (!logFile.createNewFile()) {
                            Mylog.logError("LogUtil", "createNewFile error:/qccheckLog.txt");
                            return;
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                try {
                    logStream = new FileOutputStream(logFile,true);
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                }
                try {
                    // Writers opened here encode as GBK, like those from openLogStreams.
                    logWriter = new OutputStreamWriter(logStream, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED)){
                // With logFile null, writeLog skips its rollover check, and if initialization has
                // not run yet, it rebuilds the file on its first write.
                logFile=null;
                if(logStream!=null) {
                    try {
                        logStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    logStream=null;
                }
                if (logWriter!=null) {
                    try {
                        logWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    logWriter=null;
                }
            }
        }

    };
}
