/*
 * Retrofit converter factory backed by fastjson. Any request body object is written with
 * JSON.toJSONBytes under the application/json UTF-8 media type. Any response body is read fully as
 * a string, then returned as is when the declared type is String, or otherwise parsed into that
 * type. It accepts every type it is asked about, so wherever it is registered it handles all
 * bodies.
 */
package com.priberio.lib.net.retrofit.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 的 fastjson 转换：请求对象转成 JSON，返回内容按类型解析（String 类型原样返回）
 */
public class FastJsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    String body = value.string();
                    return type == String.class ? body : JSON.parseObject(body, type);
                } finally {
                    // Closing in finally releases the body even when reading or parsing throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
            }
        };
    }
}
