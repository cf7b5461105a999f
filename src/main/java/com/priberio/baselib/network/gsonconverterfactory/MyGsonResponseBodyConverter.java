/*
 * Converts a Retrofit response body into T by reading it fully as a string and parsing that string
 * with a Gson TypeAdapter.
 */
package com.priberio.baselib.network.gsonconverterfactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    public MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reads the whole body into memory in one step before parsing.
        String string = value.string();
        try {
            return adapter.fromJson(string);
        } finally {
            // Runs whether parsing succeeds or throws, so the body is always released.
            value.close();
        }
    }
}
