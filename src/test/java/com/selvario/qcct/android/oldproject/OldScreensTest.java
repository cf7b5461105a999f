/*
 * Drives the old login, home, user, data and web screens under Robolectric, using app, click and
 * waitFor from OlderScreensTestBase. Most tests log in through login() and wait for the next
 * started activity, because the screens built afterwards need the stored token. They then check
 * started intents, preference values, toasts and dialog views. The js helper posts one bridge
 * message the way a page would and unwraps the reply from the script the bridge evaluates.
 */
package com.selvario.qcct.android.oldproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dc.bridgewebviewlibray.jsbridge.BridgeWebView;
import com.dc.utilslibrary.ScreenUtils;
import com.google.gson.Gson;
import com.selvario.qcct.android.OlderScreensTestBase;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.ACache;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.oldproject.bean.DownLoadBean;
import com.selvario.qcct.android.oldproject.dialog.ConfigDialog;
import com.selvario.qcct.android.oldproject.dialog.InstallDialog;
import com.selvario.qcct.android.oldproject.ui.activity.OldLoginActivity;
import com.selvario.qcct.android.oldproject.ui.activity.OldMainActivity;
import com.selvario.qcct.android.oldproject.ui.activity.OldUseDataActivity;
import com.selvario.qcct.android.oldproject.ui.activity.OldUserActivity;
import com.selvario.qcct.android.oldproject.ui.activity.OldWebviewActivityPhone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The old login, home screen, user page and their dialogs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends OlderScreensTestBase {

    /**
     * Granting these before each test keeps the screens' location, storage and camera requests
     * from stopping at a permission prompt.
     */
    @Before
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Returns as soon as the button is clicked, without waiting, so callers must wait for the
     * result themselves, either a started activity or a toast.
     */
    private OldLoginActivity login(String user, String password) {
        OldLoginActivity activity = Robolectric.buildActivity(OldLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_login_user)).setText(user);
        ((EditText) activity.findViewById(R.id.activity_login_psw)).setText(password);
        click(activity.findViewById(R.id.activity_login_btn));
        return activity;
    }

    @Test
    public void oldLoginReachesTheOldMainScreen() throws Exception {
        OldLoginActivity activity = login("wangwu", "Classic123");
        // Peek leaves the intent queued, so getNextStartedActivity on the next line can still take
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OldMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SPUtils.getInstance().getString("appToken").length() > 0);
        assertEquals("王五", activity.cache.get("NICK_NAME"));
        assertEquals("wangwu@classic.example", SPUtils.getInstance().getString("Email"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        OldLoginActivity activity = login("wangwu", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The toast arrives after the request finishes, so by this point no activity start is
        // pending; getNextStartedActivity consumes and returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeListsTheWebappsAndOpensADownloadedOne() throws Exception {
        // This login only stores the token and user data; its started activity is not used, and
        // the main screen is built fresh on the next lines.
        OldLoginActivity login = login("wangwu", "Classic123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        OldMainActivity main = Robolectric.buildActivity(OldMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_home_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The rows arrive asynchronously and Robolectric runs no layout pass of its own, so each
        // poll measures and lays out the list by hand at 1080x1920. Polling continues until the
        // first row exists and its adapter_user_premission_img is visible.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            View item = list.getChildAt(0);
            return item != null && item.findViewById(R.id.adapter_user_premission_img).getVisibility() == View.VISIBLE;
        });
        click(list.getChildAt(0));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(OldWebviewActivityPhone.class.getName(), web.getComponent().getClassName());
        // WEB_URL has to name an existing file on disk, so the row opens a local page.
        assertTrue(new File(web.getStringExtra("WEB_URL")).isFile());
    }

    @Test
    public void userPageOpensItsDataPageAndLogsOut() throws Exception {
        OldLoginActivity login = login("wangwu", "Classic123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        OldUserActivity user = Robolectric.buildActivity(OldUserActivity.class).setup().get();
        click(user.findViewById(R.id.activity_user_detail));
        Intent data = shadowOf(user).getNextStartedActivity();
        assertEquals(OldUseDataActivity.class.getName(), data.getComponent().getClassName());
        // The data page is built from the captured intent so that it gets the extras the user page
        // sent.
        OldUseDataActivity dataPage = Robolectric.buildActivity(OldUseDataActivity.class, data).setup().get();
        RecyclerView rows = dataPage.findViewById(R.id.activity_user_detail_recycler);
        assertEquals(4, rows.getAdapter().getItemCount());

        // Back-to-app first opens a confirm dialog; only its ok button starts the login screen and
        // finishes the user page.
        click(user.findViewById(R.id.activity_user_back_app));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config_ok));
        assertEquals(OldLoginActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        assertTrue(user.isFinishing());
    }

    /** Sends one message to the page's bridge handler, as the page would, and returns the handler's answer. */
    private static String js(android.webkit.WebView page, String handler, String data) throws Exception {
        // The interface registered under NATIVE_OBJECT is the object the page's script would call.
        BridgeWebView.PageMessages messages = (BridgeWebView.PageMessages) shadowOf(page).getJavascriptInterface(BridgeWebView.NATIVE_OBJECT);
        messages.postMessage(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "c").toString());
        // Idling the main looper runs the handler, which then evaluates its reply script.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The reply script is a function call. The text between its first '(' and last ')' is
        // wrapped in brackets so that JSONArray handles the quoting. For example,
        // f("{\"responseData\":\"x\"}") becomes a one-element array whose string is
        // {"responseData":"x"}.
        String message = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]").getString(0);
        // optString gives "" when the handler sent no responseData.
        return new JSONObject(message).optString("responseData");
    }

    @Test
    public void oldWebappGetsTheUserAndSystemInfoSizesTheScanAreaAndCloses() throws Exception {
        // The cached loginBean has to exist before the activity starts, because getUserInfo is
        // expected to return it unchanged.
        ACache.get(new File(app.getFilesDir(), "userDB")).put("loginBean", "{\"success\":true}");
        Intent intent = new Intent(app, OldWebviewActivityPhone.class).putExtra("WEB_URL", "/app/index.html");
        OldWebviewActivityPhone web = Robolectric.buildActivity(OldWebviewActivityPhone.class, intent).create().get();
        android.webkit.WebView page = (android.webkit.WebView) ((BridgeWebView) web.findViewById(R.id.webview_report)).getView();
        // Robolectric's web view loads no page, so the page-finished callback is driven by hand
        // before any message is sent.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///app/index.html");
        assertEquals("{\"success\":true}", js(page, "getUserInfo", "{}"));
        assertEquals("0", new JSONObject(js(page, "getSystemInfo", "{}")).getString("osType"));
        // The asserts below treat x and width as percentages of the screen width. On a 1000-pixel
        // screen, x 10 gives a left margin of 100 and width 80 gives 800.
        js(page, "initScanView", "{\"x\":10,\"y\":20,\"width\":80,\"height\":30,\"mode\":2}");
        View crop = web.findViewById(R.id.capture_crop);
        assertEquals(View.VISIBLE, crop.getVisibility());
        ViewGroup.MarginLayoutParams area = (ViewGroup.MarginLayoutParams) crop.getLayoutParams();
        assertEquals((int) (ScreenUtils.getScreenWidth(web) * 0.1f), area.leftMargin);
        assertEquals((int) (ScreenUtils.getScreenWidth(web) * 0.8f), area.width);
        js(page, "existApplet", "{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void choosingAGatewayInTheConfigDialogStoresItFirst() {
        OldLoginActivity activity = Robolectric.buildActivity(OldLoginActivity.class).setup().get();
        String[] urls = {"http://a.example/", "http://b.example/"};
        ConfigDialog dialog = new ConfigDialog(activity, 1, new Gson().toJson(urls));
        dialog.show();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // The listener is called directly with position 1, the second URL, because no real
        // selection happens.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        // The choice is stored as IpConfig, and the JSON list is reordered with it first and the
        // rest after it.
        assertEquals("http://b.example/", SPUtils.getInstance().getString("IpConfig"));
        assertEquals(Arrays.asList("http://b.example/", "http://a.example/"),
                Arrays.asList(new Gson().fromJson(SPUtils.getInstance().getString("IpConfigJson"), String[].class)));
    }

    @Test
    public void installDialogOffersLaterOnlyForAnOptionalUpdate() {
        OldLoginActivity activity = Robolectric.buildActivity(OldLoginActivity.class).setup().get();
        // The same update JSON is built twice, once with forcedUpdate 0 and once with 1. The close
        // icon is expected to be visible only for 0.
        for (int forced = 0; forced <= 1; forced++) {
            DownLoadBean bean = new Gson().fromJson("{\"data\":{\"appVersionCode\":2,\"appVersionName\":\"1.0.1\","
                    + "\"description\":[\"a\"],\"forcedUpdate\":" + forced + "}}", DownLoadBean.class);
            InstallDialog dialog = new InstallDialog(activity);
            dialog.showUpdateInfo(bean.getData());
            assertEquals(forced == 0 ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());
        }
    }
}
