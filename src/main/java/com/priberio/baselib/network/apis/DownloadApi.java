/*
 * Retrofit endpoint that fetches a caller-supplied URL and returns the raw response body as a
 * stream instead of buffering it.
 */
package com.priberio.baselib.network.apis;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {
    @Streaming
    @GET
    Call<ResponseBody> downloadByUrl(@Url String url);
}
