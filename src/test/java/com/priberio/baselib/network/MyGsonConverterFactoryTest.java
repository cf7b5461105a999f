/*
 * Runs UserApi.login through a real Retrofit built with the app's converter and RxJava adapter. An
 * OkHttp interceptor records the request and returns a fixed JSON answer without touching the
 * network. The test then parses the recorded body to check that the request bean was sent as JSON,
 * and checks the typed fields of the parsed envelope.
 */
package com.priberio.baselib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.LoginRequestBean;
import com.priberio.baselib.enteties.LoginResponseBean;
import com.priberio.baselib.network.apis.UserApi;
import com.priberio.baselib.network.gsonconverterfactory.MyGsonConverterFactory;

import org.junit.Test;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** The account login as the APIs send it: the request object goes out as JSON, the envelope comes back typed. */
public class MyGsonConverterFactoryTest {

    @Test
    public void loginRequestIsJsonAndAnswerIsTyped() throws Exception {
        // A one-element array lets the interceptor lambda hand the request back to the test.
        final Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            sent[0] = chain.request();
            // chain.proceed is never called, so localhost is never contacted.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"),
                            "{\"success\":true,\"resultCode\":\"0\",\"data\":{\"token\":\"tk\",\"username\":\"zhang\",\"roleType\":2,\"changePasswdFlag\":false}}"))
                    .build();
        }).build();
        // Scalars goes first but only converts strings and primitives, so bean bodies and
        // responses fall through to MyGsonConverterFactory.
        UserApi api = new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(UserApi.class);

        LoginRequestBean request = new LoginRequestBean();
        request.setTenantId("t1");
        request.setUserName("zhang");
        request.setPassword("secret");
        // blockingFirst waits for the single emission and rethrows a failure as an exception.
        BaseResponse<LoginResponseBean> answer = api.login(Collections.singletonMap("tenantId", "t1"), request).blockingFirst();

        Buffer body = new Buffer();
        // The request body is written into an okio Buffer so its UTF-8 text can be parsed.
        sent[0].body().writeTo(body);
        // startsWith allows a charset suffix after the media type.
        assertTrue(sent[0].body().contentType().toString().startsWith("application/json"));
        JsonObject json = new JsonParser().parse(body.readUtf8()).getAsJsonObject();
        assertEquals("t1", json.get("tenantId").getAsString());
        assertEquals("zhang", json.get("userName").getAsString());
        assertEquals("secret", json.get("password").getAsString());
        assertTrue(answer.isSuccess());
        assertEquals("tk", answer.getData().getToken());
        assertEquals(2, answer.getData().getRoleType());
    }
}
