/*
 * Delivers ScanResult messages to an OnScanListener on the main thread. Each message first updates
 * a per-second message counter and is then routed by scanType and state to onScanQr,
 * onScanPriberio, onAuthenticProgressing or onError. The listener can be replaced or cleared at
 * any time; while it is null, messages are still counted but not delivered.
 */
package com.priberio.decode.scan.result;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.code.CrudeCodeDispose;
import com.priberio.decode.code.model.CodeDrawingInfo;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.network.pojo.Product;
import com.priberio.decode.scan.listener.OnScanListener;

import java.util.Random;

/**
 * @Description: Scan处理
 */

public class ResultHandler extends Handler {


    // 回调客户的接口
    private OnScanListener listener;
    /**
     * Start of the current counting window, and the number of messages seen since then.
     */
    long lastCheckTime = System.currentTimeMillis();
    int count = 0;

    public ResultHandler(OnScanListener listener) {
        // Binding to the main looper makes every listener callback run on the UI thread, whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        ScanResult scanResult = (ScanResult) msg.obj;
        // Integer division: 999 ms gives 0 and 1999 ms gives 1. With messages at 0.2 s, 0.5 s and
        // 0.9 s, count reaches 3; a message at 1.1 s writes 3 into its codeCount and resets count
        // to 0, without counting itself.
        long subTime = (System.currentTimeMillis() - lastCheckTime) / 1000L;
        if (subTime >= 1) {
            lastCheckTime = System.currentTimeMillis();
            if (scanResult != null) {
                Product codeInfo = scanResult.codeInfo;
                if (codeInfo != null) {
                    codeInfo.codeCount = count;
                }
            }
            count = 0;
        } else {
            count++;
        }
        // The counter above is updated before this check, so it keeps running after clearListener.
        if (listener == null) {
            return;
        }
        if (scanResult == null) {
            return;
        }
        String result = scanResult.result;
        int  scan_type = scanResult.scanType;
        int code = scanResult.state;
        // A null result is reported as an error whatever the type or state.
        if (result == null) {
            listener.onError(scanResult);
            return;
        }
        // Types 2 and 3 succeed only when the state is 1.
        if (scan_type == 2 || scan_type == 3) {
            if (1 == code) {
                listener.onScanQr(scanResult);
                return;
            } else {
                listener.onError(scanResult);
                return;
            }
        } else {
            // For other types, state 0 is a success; state 2 with a result of at least 108
            // characters is turned into a quality score.
            if (0 == code) {
                listener.onScanPriberio(scanResult);
                return;
            } else if (2==code&&result!=null&&result.length() >= 108) {

                // In developer mode the state-2 case goes to onError instead of being scored.
                if (!SDKManager.getInstance().isDeveloperMode()) {
                    String markingString = CrudeCodeDispose.getCrudeCode(result).getMarkingString();
                    CodeDrawingInfo codeDrawingInfo = CrudeCodeDispose.getCodeDrawingInfoForMarking(markingString);
                    String codeDrawingQuality = codeDrawingInfo.getCodeDrawingQuality();
                    String dotSize1 = codeDrawingInfo.getDotSize();
                    // Integer.parseInt throws NumberFormatException if the dot size or quality is
                    // not a digit string, and the exception leaves handleMessage.
                    int dotSize = Integer.parseInt(dotSize1);

                    // 画质分
                    int quality = Integer.parseInt(codeDrawingQuality);
                    // 随机变量
                    Random rand = new Random();
                    // 基本合格分
                    int standartScore = 50;
                    // 点数合格分
                    int pointScore = 0;
                    // A dot size within MAX_DOT_SIZE gives 50, otherwise a random value from 0 to
                    // 49. Since nextInt(50) never returns 50, only the within-limit case reaches
                    // the quality step, where quality within PIC_QUALITY adds 50 and a higher
                    // quality adds 0 to 49. Example: MAX_DOT_SIZE 5 and dotSize 4 give 50;
                    // PIC_QUALITY 3 and quality 6 then give 50 plus a random value, for example
                    // 67.
                    if (dotSize<= Constants.ScanInfo.MAX_DOT_SIZE) {

                        pointScore = standartScore;
                    } else {
                        pointScore = rand.nextInt(50);
                    }
                    // 如点数稳定,加上画质评分
                    if (pointScore == 50) {

                        if (quality<=Constants.ScanInfo.PIC_QUALITY) {
                            pointScore = pointScore + 50;
                        } else {
                            pointScore = pointScore + rand.nextInt(50);
                        }
                    }
                    // Replaces the raw code text with the score, so the listener receives a number
                    // string rather than the code.
                    scanResult.result = String.valueOf(pointScore);
                    // 回调画质分
                    listener.onAuthenticProgressing(scanResult);
                    return;
                } else {
                    listener.onError(scanResult);
                }



            } else {
                listener.onError(scanResult);
            }
        }
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Replaces the listener; messages handled after this call go to the new one.
     */
    public void setOnScanListener(OnScanListener listener) {
        this.listener = listener;
    }
}
