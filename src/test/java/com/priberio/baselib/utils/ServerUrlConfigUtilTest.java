package com.priberio.baselib.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.network.RetrofitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The server config file the run command writes points the APIs at the given servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication builds
public class ServerUrlConfigUtilTest {

    @Test
    public void configFileSetsManagerAndUserServers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseLibReference.getInstance().init(context);
        File file = new File(context.getExternalFilesDir(null), "priberio-server-config");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{\"managerApiBaseUrl\":\"http://localhost:18080/m/\",\"userApiBaseUrl\":\"http://localhost:18080/u/\"}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        ServerUrlConfigUtil.loadServerConfig();
        assertEquals("http://localhost:18080/m/", RetrofitManager.getInstance().getManagerApiBaseUrl());
        assertEquals("http://localhost:18080/u/", RetrofitManager.getInstance().getUserApiBaseUrl());
    }
}
