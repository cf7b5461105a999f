/*
 * Builds a Retrofit client for ApiService whose calls return RxJava 2 Observables and whose bodies
 * are parsed by Gson.
 */
package com.selvario.qcct.android.oldproject.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * @param baseUrl 网关地址, 以 "/" 结尾
     */
    public static ApiService createService(String baseUrl) {
        // Builds a new Retrofit instance on every call; Retrofit rejects a baseUrl that does not
        // end with "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
