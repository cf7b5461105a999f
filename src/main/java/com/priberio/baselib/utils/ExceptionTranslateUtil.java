/*
 * Maps a failed call's Throwable to a message for the user, testing its kind in a fixed order.
 * ErrorInfo returns its own message, and timeouts and unreachable hosts get fixed strings.
 * Retrofit HTTP errors use the server's JSON message when there is one, and a status-based string
 * otherwise. Anything else falls back to the throwable's own message, which may be null.
 */
package com.priberio.baselib.utils;

import android.content.res.Resources;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.ErrorInfo;

import org.json.JSONObject;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Turns a request failure into a text for the user. May return null or "" when nothing fits; the
 * callers then show their own fallback.
 */
public class ExceptionTranslateUtil {

    public static String translate(Throwable e) {
        if (e == null) {
            return null;
        }
        Resources res = BaseLibReference.getInstance().getResources();
        if (e instanceof ErrorInfo) {
            return e.getMessage();
        }
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            return res.getString(R.string.network_timeout);
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return res.getString(R.string.network_unconnected);
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // 服务器的错误信息优先，例如 {"message":"..."}
            String message = errorBodyMessage(httpException);
            if (message != null && !message.isEmpty()) {
                return message;
            }
            // Reached only when the body gave no message. 401 gives token_expired, 500 and above
            // give server_rebooting, and any other code, such as 404, gives the generic failure
            // string.
            if (httpException.code() == 401) {
                return res.getString(R.string.token_expired);
            }
            if (httpException.code() >= 500) {
                return res.getString(R.string.server_rebooting);
            }
            return res.getString(R.string.server_interface_return_fail);
        }
        return e.getMessage();
    }

    private static String errorBodyMessage(HttpException e) {
        try {
            ResponseBody body = e.response() == null ? null : e.response().errorBody();
            if (body != null) {
                // optString returns "" when the key is missing, which translate treats as no
                // message. Calling string() consumes the body. A body that is not JSON, or a read
                // error, lands in the catch and returns null.
                return new JSONObject(body.string()).optString("message");
            }
        } catch (Exception ignored) {
            // 不是JSON
        }
        return null;
    }
}
