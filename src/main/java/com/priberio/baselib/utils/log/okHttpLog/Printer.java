/*
 * Turns an okhttp request or response into one multi-line string and hands it to a logger. The
 * four print methods build a StringBuilder: a head line (URL and method for requests, path,
 * success flag, time and status for responses), then headers and body as the level allows. print
 * then frames the text with rule lines and writes it line by line. File requests and responses
 * never log their body.
 */
package com.priberio.baselib.utils.log.okHttpLog;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Writes the request and response logs of LoggingInterceptor, line by line, through the
 * builder's Logger (okhttp's platform log when none is set). The level decides what is shown:
 * BASIC headers and body, HEADERS only headers, BODY only the body.
 */
class Printer {

    /**
     * Rule line used to open and close each framed block.
     */
    private static final String LINE = "────────────────────────────────────────────";

    private Printer() {
    }

    static void printJsonRequest(LoggingInterceptor.Builder builder, Request request) {
        StringBuilder log = new StringBuilder("URL: ").append(request.url())
                .append("\nMethod: @").append(request.method());
        appendHeaders(builder, log, request.headers().toString());
        if (showBody(builder)) {
            // The request body is copied into a buffer as UTF-8 text and then indented when it is
            // JSON.
            log.append("\nBody:\n").append(getJsonString(bodyToString(request.body())));
        }
        print(builder, true, log.toString());
    }

    static void printFileRequest(LoggingInterceptor.Builder builder, Request request) {
        StringBuilder log = new StringBuilder("URL: ").append(request.url())
                .append("\nMethod: @").append(request.method());
        appendHeaders(builder, log, request.headers().toString());
        if (showBody(builder)) {
            log.append("\nBody: (binary, not shown)");
        }
        print(builder, true, log.toString());
    }

    /**
     * segments are the URL path segments, used to build the response head line.
     */
    static void printJsonResponse(LoggingInterceptor.Builder builder, long chainMs, boolean isSuccessful,
                                  int code, String headers, String bodyString, List<String> segments) {
        StringBuilder log = responseHead(segments, chainMs, isSuccessful, code);
        appendHeaders(builder, log, headers);
        if (showBody(builder)) {
            log.append("\nBody:\n").append(bodyString);
        }
        print(builder, false, log.toString());
    }

    static void printFileResponse(LoggingInterceptor.Builder builder, long chainMs, boolean isSuccessful,
                                  int code, String headers, List<String> segments) {
        StringBuilder log = responseHead(segments, chainMs, isSuccessful, code);
        appendHeaders(builder, log, headers);
        print(builder, false, log.toString());
    }

    /**
     * Indents a JSON object or array; other text is returned as it is.
     */
    static String getJsonString(String msg) {
        // Null gives "" rather than "null" in the log.
        if (msg == null) {
            return "";
        }
        try {
            String trimmed = msg.trim();
            if (trimmed.startsWith("{")) {
                // Indent of 3 spaces per level; invalid JSON throws and falls through to the
                // original text.
                return new JSONObject(trimmed).toString(3);
            } else if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(3);
            }
        } catch (Exception e) {
            // 不是合法的JSON，原样返回
        }
        // Returns the original string, not the trimmed one.
        return msg;
    }

    private static StringBuilder responseHead(List<String> segments, long chainMs, boolean isSuccessful, int code) {
        // With segments ["api","login"], 120 ms and code 200 the head reads "/api/login - is
        // success: true - Received in: 120ms" and then "Status Code: 200".
        return new StringBuilder("/").append(TextUtils.join("/", segments))
                .append(" - is success: ").append(isSuccessful)
                .append(" - Received in: ").append(chainMs).append("ms")
                .append("\nStatus Code: ").append(code);
    }

    private static void appendHeaders(LoggingInterceptor.Builder builder, StringBuilder log, String headers) {
        // Empty headers add no "Headers:" section at all.
        if ((builder.getLevel() == Level.BASIC || builder.getLevel() == Level.HEADERS) && !TextUtils.isEmpty(headers)) {
            log.append("\nHeaders:\n").append(headers.trim());
        }
    }

    private static boolean showBody(LoggingInterceptor.Builder builder) {
        return builder.getLevel() == Level.BASIC || builder.getLevel() == Level.BODY;
    }

    private static String bodyToString(RequestBody body) {
        if (body == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            // writeTo serializes the body into a separate okio buffer so it can be read as text
            // here.
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            // A failure is logged as a small JSON-like object carrying the exception message
            // instead of throwing.
            return "{\"err\": \"" + e.getMessage() + "\"}";
        }
    }

    private static void print(LoggingInterceptor.Builder builder, boolean isRequest, String log) {
        // A new platform logger is made on each call when the builder has none.
        Logger logger = builder.getLogger() != null ? builder.getLogger() : new PlatformLogger();
        String tag = builder.getTag(isRequest);
        logger.log(builder.getPriority(), tag, LINE + (isRequest ? " Request " : " Response ") + LINE);
        // Each line is prefixed with "│ " so a multi-line body stays inside the frame.
        for (String line : log.split("\n")) {
            logger.log(builder.getPriority(), tag, "│ " + line);
        }
        logger.log(builder.getPriority(), tag, LINE + LINE);
    }
}
