/*
 * OkHttp interceptor that first merges any headers configured on its Builder into the outgoing
 * request. When logging is enabled and the level is not NONE, it hands the request to Printer,
 * times the network call, and hands the response to Printer. Text-like response bodies are read
 * fully, reformatted through Printer.getJsonString and put back into the returned response. Other
 * bodies pass through unread. Printer reads the tag, level, priority and logger back through the
 * Builder's package-private getters.
 */
package com.priberio.baselib.utils.log.okHttpLog;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggingInterceptor implements Interceptor {
    /**
     * Copied from the builder once, in the constructor, so a later setLogEnabled call does not
     * affect an interceptor that is already built. The level, in contrast, is read from the
     * builder on every call.
     */
    private boolean logEnabled;
    private Builder builder;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //如果有自定义的head，添加
        if (builder.buildHeaders().size() > 0) {
            Headers headers = request.headers();
            Set<String> names = headers.names();
            Iterator<String> iterator = names.iterator();
            // The configured headers become the base set, and each original header name is
            // appended after them. Headers.get returns only the last value for a name, so an
            // original header sent twice keeps one value. A name present in both sets ends up
            // carrying both values.
            Request.Builder mBuilder = request.newBuilder();
            mBuilder.headers(builder.buildHeaders());
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = headers.get(key);
                mBuilder.addHeader(key, value);
            }
            request = mBuilder.build();
        }

        // Header merging above still runs when logging is off, so configured headers are sent
        // either way.
        if (!logEnabled || builder.getLevel() == Level.NONE) {
            return chain.proceed(request);
        }

        RequestBody requestBody = request.body();

        MediaType mediaType = null;
        if (null != requestBody) {
            mediaType = request.body().contentType();
        }

        String subtype = null;
        if (null != mediaType) {
            subtype = mediaType.subtype();
        }

        // Matches on a substring of the subtype: "application/json" gives "json" and
        // "application/xhtml+xml" contains "xml". A request with no body or no content type goes
        // to the file printer.
        if (subtype != null && (subtype.contains("json") || subtype.contains("xml") || subtype.contains("plain") || subtype.contains("html"))) {
            Printer.printJsonRequest(builder, request);
        } else {
            Printer.printFileRequest(builder, request);
        }

        // The timer starts after the request has been printed, so the measured time covers only
        // chain.proceed.
        long st = System.nanoTime();
        // The path segments read next come from the request's tag, which must be a Request.
        Response response = chain.proceed(request);
        //获取URL请求地址
        List<String> segments = ((Request) request.tag()).url().encodedPathSegments();

        // Converts the nanosecond difference to whole milliseconds, so 250,400,000 ns is logged as
        // 250 ms.
        long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - st);
        String headers = response.headers().toString();
        int status = response.code();
        boolean isSuccessful = response.isSuccessful();

        ResponseBody responseBody = response.body();

        MediaType responseType = responseBody.contentType();
        String responseSubtype = null;
        if (null != responseType) {
            responseSubtype = responseType.subtype();
        }

        if (responseSubtype != null && (responseSubtype.contains("json") || responseSubtype.contains("xml") || responseSubtype.contains("plain") || responseSubtype.contains("html"))) {
            // string() consumes the body, so a fresh body is built from the reformatted text.
            // Callers therefore receive that text rather than the original bytes.
            String json = Printer.getJsonString(responseBody.string());

            Printer.printJsonResponse(builder, time, isSuccessful, status, headers, json, segments);
            ResponseBody body = ResponseBody.create(responseType, json);
            return response.newBuilder().body(body).build();
        } else {
            // A non-text body is never read, so the original response is returned untouched.
            Printer.printFileResponse(builder, time, isSuccessful, status, headers, segments);

            return response;
        }
    }

    /**
     * Private; instances are created only through Builder.build.
     */
    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
        logEnabled = builder.logEnabled;
    }

    public static class Builder {
        /**
         * Static, so setDefaultTag changes the fallback tag for every Builder, including builders
         * that already exist.
         */
        private static String defaultTag = "LoggingI";
        private String requestTag;
        private String responseTag;
        private boolean logEnabled;
        private int priority = android.util.Log.INFO;
        private Logger logger;
        /**
         * Defaults are level BASIC and priority Log.INFO when no setter is called.
         */
        private Level level = Level.BASIC;
        private Headers.Builder headers = new Headers.Builder();

        public LoggingInterceptor build() {

            return new LoggingInterceptor(this);
        }

        /**
         * Builds a new Headers object on each call. intercept calls it twice per request.
         */
        Headers buildHeaders() {
            return headers.build();
        }

        Level getLevel() {
            return level;
        }

        Logger getLogger() {
            return logger;
        }

        /**
         * A null or empty request or response tag falls back to the shared defaultTag.
         */
        String getTag(boolean isRequest) {
            if (isRequest) {
                return TextUtils.isEmpty(requestTag) ? defaultTag : requestTag;
            } else {
                return TextUtils.isEmpty(responseTag) ? defaultTag : responseTag;
            }
        }

        int getPriority() {
            return priority;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }


        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder setDefaultTag(String defaultTag) {
            Builder.defaultTag = defaultTag;
            return this;
        }
    }
}
