package com.selvario.qcct.android.newproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.priberio.baselib.ui.activities.MainActivity;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.lib.utils.bluetooth.BluetoothLeService;
import com.selvario.qcct.android.OlderScreensTestBase;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.oldproject.ui.activity.OldLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** The tenant screen and account login nothing else starts, and the help and profile pages. */
@RunWith(RobolectricTestRunner.class)
public class OlderTenantScreensTest extends OlderScreensTestBase {

    private static String next(Activity activity) throws InterruptedException {
        // The peek leaves the intent in place for the get call below; polling is needed because
        // some starts wait for a server answer.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns right after the click; the caller waits for the lookup's answer.
     */
    private static CompanyEnterpriseActivity lookUp(String tenantId) {
        CompanyEnterpriseActivity activity = Robolectric.buildActivity(CompanyEnterpriseActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_login_user)).setText(tenantId);
        click(activity.findViewById(R.id.activity_login_btn));
        return activity;
    }

    @Test
    public void tenantScreenLeadsToTheOldLogin() throws Exception {
        CompanyEnterpriseActivity activity = Robolectric.buildActivity(CompanyEnterpriseActivity.class).setup().get();
        // The enterprise row opens OldLoginActivity directly, without any lookup.
        click(activity.findViewById(R.id.ll_qiye));
        assertEquals(OldLoginActivity.class.getName(), next(activity));
    }

    @Test
    public void tenantLookupOpensTheAccountLoginOrSaysTheTenantIsUnknown() throws Exception {
        CompanyEnterpriseActivity unknown = lookUp("nosuch");
        // The toast appears only after the server answers, hence the wait.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("租户不存在", ShadowToast.getTextOfLatestToast());
        // An unknown tenant starts no activity.
        assertNull(shadowOf(unknown).getNextStartedActivity());

        CompanyEnterpriseActivity known = lookUp("qcc-classic");
        assertEquals(LoginActivity.class.getName(), next(known));
        // Robolectric records the started intent without launching it, so the login page is built
        // here, and it must show the classic tenant's name text.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("经典工作站", ((TextView) login.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void accountLoginSignsInAndRemembersTheAccount() throws Exception {
        // The lookup is completed first, so the login page is opened after the classic tenant was
        // found.
        next(lookUp("qcc-classic"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.activity_login_psw);
        click(login.findViewById(R.id.ll_show_psw));
        // The show-password toggle switches the field to the visible-password input type.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        ((EditText) login.findViewById(R.id.activity_login_user)).setText("wangwu");
        password.setText("Classic123");
        click(login.findViewById(R.id.activity_login_btn));
        assertEquals(MainActivity.class.getName(), next(login));
        // The signed-in account is remembered under the loginAccount preference.
        assertTrue(SPUtils.getInstance().getString("loginAccount").contains("wangwu"));
        // the main screen it opens shows the workstation with the user's name (the app's start has
        // set the scan SDK up, whose context its Bluetooth manager binds with)
        SDKManager.getInstance().initialize(app);
        // Robolectric answers a bindService for BluetoothLeService with the binder of a really
        // set-up service, so the main screen's bind gets a connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The user name label fills in asynchronously, so it is polled rather than read once.
        waitFor(() -> "王五".equals(((TextView) main.get().findViewById(com.priberio.baselib.R.id.tv_user_name)).getText().toString()));
        // Destroying the main screen runs its teardown before the next test.
        main.destroy();
    }

    @Test
    public void helpProfileAndDemoPagesOpen() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        click(help.findViewById(R.id.ll_help));
        // The help row answers with the NO_COMPLETED toast rather than opening a page.
        assertEquals(help.getString(R.string.NO_COMPLETED), ShadowToast.getTextOfLatestToast());
        UserInfoPersonActivity person = Robolectric.buildActivity(UserInfoPersonActivity.class).setup().get();
        assertEquals(person.getString(R.string.USER_INFO), ((TextView) person.findViewById(R.id.tv_title)).getText().toString());
        click(person.findViewById(R.id.ll_back));
        // The back row finishes the profile page.
        assertTrue(person.isFinishing());
        // The demo page only has to go through setup without throwing.
        Robolectric.buildActivity(DemoActivity.class).setup();
    }
}
