package com.priberio.baselib.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.ErrorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/** The texts the tenant and account logins show for a failed request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication builds
public class ExceptionTranslateUtilTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BaseLibReference.getInstance().init(context);
    }

    private static HttpException http(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void failuresBecomeUserTexts() {
        assertEquals("设备未授权", ExceptionTranslateUtil.translate(new ErrorInfo(1000001, "设备未授权")));
        assertEquals(context.getString(R.string.network_timeout), ExceptionTranslateUtil.translate(new TimeoutException()));
        assertEquals(context.getString(R.string.network_unconnected), ExceptionTranslateUtil.translate(new UnknownHostException("x")));
    }

    @Test
    public void httpErrorsPreferTheServerMessage() {
        assertEquals("租户已停用", ExceptionTranslateUtil.translate(http(400, "{\"message\":\"租户已停用\"}")));
        assertEquals(context.getString(R.string.server_rebooting), ExceptionTranslateUtil.translate(http(502, "")));
        assertEquals(context.getString(R.string.server_interface_return_fail), ExceptionTranslateUtil.translate(http(404, "{}")));
    }
}
