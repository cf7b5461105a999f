/*
 * Checks the JPush alias the app stores for the logged-in user and what a pushed notification does
 * on the main screen. The first test posts a message for the stored alias to the local server's
 * push endpoint and replays its arrival and tap as JPush broadcasts. It expects the unread count
 * to go from 5 to 6 and the tap to start NotificationDetailActivity with that message's id. The
 * second test follows the alias through a company switch via SwitchCompanyModel and a confirmed
 * logout. main holds the single main screen a test builds, and closeMain destroys it afterwards.
 */
package com.priberio.baselib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.Company;
import com.priberio.baselib.mvp.model.SwitchCompanyModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

/** The push alias of the logged-in user, a pushed message on the main screen's unread counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest extends LoggedInScreenTest {

    /**
     * Stays null if a test fails before building the main screen, which is why closeMain checks
     * it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        if (main != null) {
            main.destroy(); // recycles the Bluetooth manager, a process singleton
        }
    }

    private String alias() {
        // Reads the alias from the "jpush" shared preferences; null when no alias is stored, as
        // after logout.
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
    }

    /**
     * True only when the user center tab shows count and the tv_unread_count view in the window
     * shows the same value, so the badge and the list count must agree.
     */
    private boolean counts(String count) {
        for (TextView view : views(main.get().findViewById(R.id.bottom_navigation_user_center), TextView.class)) {
            if (count.equals(view.getText().toString())) {
                return count.equals(text(main.get().getWindow().getDecorView(), R.id.tv_unread_count));
            }
        }
        return false;
    }

    @Test
    public void pushedMessageRaisesTheUnreadCountAndItsTapOpensTheDetail() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> counts("5"));
        assertTrue(counts("5"));

        // the backend sends a message to the alias; the push service hands its arrival to the app
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "standin/push").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"alias\":\"" + alias() + "\",\"title\":\"盘点通知\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject message;
        try (InputStream in = connection.getInputStream()) {
            message = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
        // Built like the broadcast JPush delivers, with the title and an extras JSON that holds
        // the messageId.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "盘点通知")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"messageId\":\"" + message.get("messageId").getAsString() + "\"}");
        context.sendBroadcast(push);
        waitFor(() -> counts("6"));
        assertTrue(counts("6"));

        // setAction changes the same intent, so the tap carries the same title and extras as the
        // arrival.
        context.sendBroadcast(push.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED));
        // The detail screen is started through the application context, so it is read from the
        // application's shadow and not the activity's.
        waitFor(() -> shadowOf((Application) context).peekNextStartedActivity() != null);
        Intent detail = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(message.get("messageId").getAsString(), detail.getStringExtra("id"));
        assertTrue(detail.getBooleanExtra("jpush", false));
    }

    @Test
    public void aliasStaysTheUsersAcrossACompanySwitchAndGoesAtLogout() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        assertEquals("qcc_demo_u-1001", alias());

        // A one-element array lets the anonymous listener set a flag that the waitFor lambda can
        // read.
        boolean[] switched = new boolean[1];
        new SwitchCompanyModel().switchCompany(new Gson().fromJson("{\"id\":\"101\"}", Company.class), new OnEmptyResultListener() {
            @Override
            public void onSuccess() {
                switched[0] = true;
            }
        });
        waitFor(() -> switched[0]);
        assertEquals("qcc_demo_u-1001", alias());

        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_item_logout).performClick();
        settle();
        // Logout asks for confirmation, and the positive button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_positive).performClick();
        settle();
        assertNull(alias());
    }
}
