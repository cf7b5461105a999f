/*
 * Drives the tenant login and account login activities under Robolectric against a StandInServer
 * started on a free port with its default data. Before each test a server config file naming that
 * server is written and loaded, so the app's requests go there. Helpers type into fields, tap
 * buttons and pump the main looper until a toast appears or the screen finishes. Tests then read
 * the started intent, the toast text, saved preferences, and the user and company held by
 * BaseLibReference.
 */
package com.priberio.baselib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.utils.ExceptionTranslateUtil;
import com.priberio.baselib.utils.ServerUrlConfigUtil;
import com.priberio.standin.server.StandInServer;
import com.selvario.qcct.android.newproject.activity.ChangePswActivity;
import com.selvario.qcct.android.newproject.activity.ServiceOrPrivacyAgreementWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Tenant login and account login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApplication.onTerminate calls System.exit
public class LoginFlowTest {

    private StandInServer server;
    private Context context;

    @Before
    public void pointAppAtServer() throws Exception {
        server = StandInServer.start(0, StandInServer.DEFAULT_DATA);
        context = RuntimeEnvironment.getApplication();
        BaseLibReference.getInstance().init(context);
        // The file must exist in the app's external files folder before loadServerConfig reads it;
        // only the manager API URL is set.
        try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), "priberio-server-config"))) {
            out.write(("{\"managerApiBaseUrl\":\"" + server.baseUrl() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        ServerUrlConfigUtil.loadServerConfig();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits up to 10 seconds, running main-looper tasks every 20 ms; on timeout it returns quietly
     * and the caller's assertions report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle flushes tasks queued by the callback that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a view and taps a button; waits for a toast or for the screen to close. */
    private static void typeAndTap(Activity activity, int input, String text, int button) throws InterruptedException {
        ((EditText) activity.findViewById(input)).setText(text);
        // Clearing toasts first keeps an earlier toast from ending the wait at once.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        // The wait ends on either outcome; tests tell them apart with isFinishing.
        waitFor(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    private LoginByTenantIdActivity checkTenant(String tenantId) throws InterruptedException {
        // setup runs the activity through create, start and resume, so its views and listeners are
        // live before typing.
        LoginByTenantIdActivity activity = Robolectric.buildActivity(LoginByTenantIdActivity.class).setup().get();
        typeAndTap(activity, R.id.et_tenant_id, tenantId, R.id.tv_btn_login);
        return activity;
    }

    /** Tenant check, then the account screen with the agreement ticked and the account typed. */
    private LoginByAccountActivity accountScreen(String tenantId, String account) throws InterruptedException {
        LoginByTenantIdActivity tenantScreen = checkTenant(tenantId);
        // The tenant check must have succeeded, which shows as the tenant screen finishing.
        assertTrue(tenantScreen.isFinishing());
        // Taking the intent off Robolectric's queue keeps it out of later getNextStartedActivity
        // checks on the account screen.
        shadowOf(tenantScreen).getNextStartedActivity(); // the account screen, started below
        LoginByAccountActivity activity = Robolectric.buildActivity(LoginByAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        // The agreement box toggles on each tap; this tap ticks it.
        activity.findViewById(R.id.iv_check_box_agreement_status).performClick();
        return activity;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void tenantCheckOpensAccountLogin() throws Exception {
        // The spaces around the id show the input is trimmed before the check, since the stored
        // tenant id has none.
        LoginByTenantIdActivity activity = checkTenant(" qcc-demo ");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginByAccountActivity.class.getName(), next.getComponent().getClassName());
        CompanyInfo info = BaseLibReference.getInstance().getCompanyInfo();
        assertEquals("qcc-demo", info.getTenantId());
        assertEquals("示范科技有限公司", info.getName());
        assertEquals("3.0", info.getPlatformVersion());
        assertNotNull(info.getLogoUrl());
        // After the check the user API base URL points at the same server.
        assertEquals(server.baseUrl(), RetrofitManager.getInstance().getUserApiBaseUrl());
        // Without developer mode the server config button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_btn_server_config).getVisibility());
    }

    @Test
    public void developerModeServerMenuOpensTheServerConfig() throws Exception {
        // The developer_mode flag is set in slot 0 before the screen is built, so the config
        // button is available.
        SharedPreferencesManager.getInstance().putBoolean(0, "developer_mode", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LoginByTenantIdActivity activity = Robolectric.buildActivity(LoginByTenantIdActivity.class).setup().get();
        activity.findViewById(R.id.iv_btn_server_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The menu row shows the manager server URL; the click goes to the text's parent, the row
        // itself.
        View managerItem = textView(menu, "M-Server: " + server.baseUrl());
        ((View) managerItem.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A further dialog holding a text of exactly "M-Server" shows the server config opened.
        assertNotNull(textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "M-Server"));
    }

    /**
     * Depth-first search for a view whose whole text equals the given text; null when none
     * matches.
     */
    private static View textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tenantCheckErrorsShowTheirMessages() throws Exception {
        // A blank id gives the empty-id message, showing whitespace counts as empty; the unknown
        // tenant shows the server's own text and the closed one the no-permission message.
        assertEquals(string(R.string.tenant_id_is_empty), toastOf(checkTenant("  ")));
        assertEquals("租户不存在", toastOf(checkTenant("no-such-tenant")));
        assertEquals(string(R.string.no_login_permission), toastOf(checkTenant("qcc-closed")));
        // With the server stopped the check fails on the connection, and the screen stays open
        // with the network message.
        server.stop();
        LoginByTenantIdActivity offline = checkTenant("qcc-demo");
        assertFalse(offline.isFinishing());
        assertEquals(string(R.string.network_unconnected), ShadowToast.getTextOfLatestToast());
    }

    private static String toastOf(Activity activity) {
        // Asserting the screen is still open first ensures the toast came from an error, not from
        // a finished check.
        assertFalse(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountLoginReachesMainWithUserSaved() throws Exception {
        LoginByAccountActivity activity = accountScreen("qcc-demo", "zhangsan");
        typeAndTap(activity, R.id.et_password, "Demo@1234", R.id.tv_btn_login);
        // Success starts MainActivity and fills the saved user from the server's answer.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        User user = BaseLibReference.getInstance().getUser();
        assertEquals("u-1001", user.getUserId());
        assertEquals("zhangsan", user.getAccount());
        assertEquals("3", user.getVid());
        assertEquals("107", user.getCid());
        // Logging in with the box ticked records agreement acceptance in slot 0.
        assertTrue(SharedPreferencesManager.getInstance().getBoolean(0, "accept_service_and_privacy_agreement", false));
    }

    @Test
    public void olderPlatformLogsInThroughUserApi() throws Exception {
        LoginByAccountActivity activity = accountScreen("qcc-classic", "wangwu");
        typeAndTap(activity, R.id.et_password, "Classic123", R.id.tv_btn_login);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // This tenant's platform version is 2.0, and the login still reaches MainActivity with the
        // user saved.
        assertEquals("2.0", BaseLibReference.getInstance().getCompanyInfo().getPlatformVersion());
        assertEquals("73", BaseLibReference.getInstance().getUser().getCid());
    }

    @Test
    public void accountLoginErrorsStayOnScreenWithTheirMessages() throws Exception {
        LoginByAccountActivity activity = accountScreen("qcc-demo", "");
        typeAndTap(activity, R.id.et_password, "Demo@1234", R.id.tv_btn_login);
        // Each case changes one input, so each message points at one check.
        assertEquals(string(R.string.please_insert_login_account), toastOf(activity));
        ((EditText) activity.findViewById(R.id.et_account)).setText("zhangsan");
        // A password of one space counts as missing.
        typeAndTap(activity, R.id.et_password, " ", R.id.tv_btn_login);
        assertEquals(string(R.string.please_insert_login_password), toastOf(activity));
        activity.findViewById(R.id.iv_check_box_agreement_status).performClick();
        typeAndTap(activity, R.id.et_password, "Demo@1234", R.id.tv_btn_login);
        assertEquals(string(R.string.need_agreed_agreement_to_login), toastOf(activity));
        TextView agreement = activity.findViewById(R.id.tv_service_agreement_and_privacy_agreement);
        // The agreement text carries clickable spans; the second one opens the agreement web view
        // with type 1.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[1].onClick(agreement);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceOrPrivacyAgreementWebviewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(1, privacy.getIntExtra("type", -1));
        // The agreement is ticked again so the wrong password reaches the server.
        activity.findViewById(R.id.iv_check_box_agreement_status).performClick();
        typeAndTap(activity, R.id.et_password, "wrong", R.id.tv_btn_login);
        assertEquals("用户名或密码错误", toastOf(activity));
        // A rejected login starts no screen and leaves no user id saved.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(BaseLibReference.getInstance().getUser() == null
                || BaseLibReference.getInstance().getUser().getUserId() == null);
    }

    @Test
    public void passwordThatMustChangeOpensChangePassword() throws Exception {
        LoginByAccountActivity activity = accountScreen("qcc-demo", "lisi");
        typeAndTap(activity, R.id.et_password, "Init@1234", R.id.tv_btn_login);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // This account's login opens the password change screen instead of the main one, with
        // passwordExpiration true.
        assertEquals(ChangePswActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("passwordExpiration", false));
    }

    @Test
    public void deviceNotOnWhitelistClosesTheApp() throws Exception {
        LoginByAccountActivity activity = accountScreen("qcc-locked", "zhaoliu");
        typeAndTap(activity, R.id.et_password, "Lock@1234", R.id.tv_btn_login);
        // Here the login closes the account screen without starting any other.
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberedAccountIsOfferedAndCanBeRemoved() throws Exception {
        LoginByAccountActivity first = accountScreen("qcc-demo", "zhangsan");
        // Ticking the remember box before login saves the account record in the tenant slot.
        first.findViewById(R.id.checkbox).performClick();
        typeAndTap(first, R.id.et_password, "Demo@1234", R.id.tv_btn_login);

        LoginByAccountActivity again = Robolectric.buildActivity(LoginByAccountActivity.class).setup().get();
        // A new account screen fills both fields from the saved record.
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
        assertEquals("Demo@1234", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        // The arrow opens a popup listing the saved accounts.
        again.findViewById(R.id.iv_tenant_id_recode_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is either the list itself or a group whose first child is the list.
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // A ListView creates its row views only during layout, so it is measured and laid out at
        // 600 by 600 before row 0 is read.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.getChildAt(0).findViewById(R.id.iv_btn_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the only row empties the record list in slot 1 and clears the account field.
        assertTrue(SharedPreferencesManager.getInstance().getList(1, "login_account_record", Object.class).isEmpty());
        assertEquals("", ((EditText) again.findViewById(R.id.et_account)).getText().toString());
    }

    @Test
    public void captchaMustBeSlidWhenTheTenantHasItOn() throws Exception {
        LoginByAccountActivity activity = accountScreen("qcc-captcha", "sunqi");
        View captcha = activity.findViewById(R.id.drag_captcha_view);
        // The captcha appears asynchronously, so the test pumps the looper until it is visible.
        waitFor(() -> captcha.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, captcha.getVisibility());
        typeAndTap(activity, R.id.et_password, "Slide@1234", R.id.tv_btn_login);
        // Logging in before sliding is refused with the drag-first message.
        assertEquals(string(R.string.login_drag_captcha_first), toastOf(activity));
        SeekBar seekBar = captcha.findViewById(R.id.seekbar);
        seekBar.setProgress(100);
        // setProgress alone does not fire the touch callbacks, so the stop-tracking callback is
        // called by hand to finish the slide.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        typeAndTap(activity, R.id.et_password, "Slide@1234", R.id.tv_btn_login);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestWithoutSessionBringsTheServersMessage() {
        try {
            // Without a login session the request fails; blockingFirst surfaces the failure as a
            // RuntimeException, which translate turns into the server's message.
            RetrofitManager.getInstance().getManagerApi().requestWebappManual("trace").blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertEquals("登录已失效，请重新登录", ExceptionTranslateUtil.translate(e));
        }
    }
}
