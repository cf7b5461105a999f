/*
 * Robolectric tests of the settings screen and the screens it opens: the scan-mode chooser, the
 * barcode-verify switch, the Bluetooth device row and the developer-mode page. Each test builds an
 * activity, clicks views by id, follows the started intent into the next activity and checks what
 * SharedPreferencesManager holds and what the screens show. setUp gives the base library the
 * application and a user and starts the scanner and ScanServiceFake helpers. tearDown releases the
 * Bluetooth manager and stops that service. Preferences are read with the group number the app
 * uses for each key: 2 for the scan mode and 0 for the switches.
 */
package com.selvario.qcct.android.newproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.decode.ScanServiceFake;
import com.priberio.lib.utils.bluetooth.BluetoothManager;
import com.priberio.standin.bluetooth.StandInScanner;
import com.selvario.qcct.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** Settings: default scan mode, barcode-verify switch, developer mode rows and switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApplication.onTerminate exits the VM
public class SettingsActivityTest {
    /**
     * Read directly to check what the screens wrote; the first argument of each get or put selects
     * the preference group.
     */
    private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
    private ScanServiceFake scanService;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The base library needs the application and a signed-in user before the settings screen
        // is built; the user id is the only field set.
        BaseLibReference.getInstance().init(app);
        User user = new User();
        user.setUserId("u1");
        BaseLibReference.getInstance().setUser(user);
        StandInScanner.setUp(app);
        scanService = ScanServiceFake.start();
    }

    @After
    public void tearDown() {
        // Releases the Bluetooth manager singleton, so the next test's screens set it up again
        // against their own application.
        BluetoothManager.getInstance().recycle();
        scanService.stop();
    }

    private static <T extends View> T view(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void chosenScanModeIsStoredAndShown() {
        // The controller is kept so the settings screen can be paused and resumed later, which is
        // when its label is checked again.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // With no saved mode the label is empty and, below, the chooser marks its nil row.
        assertEquals("", this.<TextView>view(settings, R.id.tv_default_scan_mode).getText().toString());
        view(settings, R.id.rl_item_default_scan_mode).performClick();
        // The click only records the started intent; the chooser activity is then built from that
        // intent by hand.
        Intent next = shadowOf(settings).getNextStartedActivity();
        ScanModeConfigureActivity configure = Robolectric.buildActivity(ScanModeConfigureActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, view(configure, R.id.iv_default_nil_checked).getVisibility());

        // The three arrays are parallel: row i saves mode i + 1, shows check mark i and gives the
        // settings screen label i; for example the Bluetooth row (i = 2) stores 3.
        int[] rows = {R.id.rl_item_scan_mode_qr_bar_code, R.id.rl_item_scan_mode_qcc_code, R.id.rl_item_scan_mode_bluetooth_code};
        int[] checks = {R.id.iv_default_qr_checked, R.id.iv_default_qcc_checked, R.id.iv_default_bluetooth_checked};
        String[] shown = {settings.getString(com.priberio.baselib.R.string.qr_or_bar_code),
                settings.getString(com.priberio.baselib.R.string.qccode), settings.getString(R.string.outside_bluetooth_device)};
        for (int i = 0; i < rows.length; i++) {
            view(configure, rows[i]).performClick();
            assertEquals(i + 1, prefs.getInt(2, "default_scan_mode", 0));
            assertEquals(View.VISIBLE, view(configure, checks[i]).getVisibility());
            assertEquals(View.INVISIBLE, view(configure, R.id.iv_default_nil_checked).getVisibility());
            // Both activities exist at once, so the settings screen shows the new mode only after
            // it goes through onResume again.
            controller.pause().resume();
            assertEquals(shown[i], this.<TextView>view(settings, R.id.tv_default_scan_mode).getText().toString());
        }
        view(configure, R.id.rl_item_scan_mode_nil).performClick();
        // Choosing nil stores 0; the -1 default shows that 0 was really written and not just
        // missing.
        assertEquals(0, prefs.getInt(2, "default_scan_mode", -1));
        controller.pause().resume();
        assertEquals("", this.<TextView>view(settings, R.id.tv_default_scan_mode).getText().toString());
    }

    @Test
    public void barcodeVerifySwitchIsStored() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        view(settings, R.id.sb_qcc_bc_verify_status).performClick();
        assertTrue(prefs.getBoolean(0, "qcc_barcode_verify_toggle", false));
        // A second, new settings screen must read the switch state back from preferences, not from
        // the first screen's view.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((com.priberio.baselib.ui.widget.SwitchButton) view(again, R.id.sb_qcc_bc_verify_status)).isChecked());
    }

    @Test
    public void bluetoothRowOpensTheScannerScreenOnlyWithBluetooth() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        view(settings, R.id.rl_item_bluetooth_device).performClick();
        assertEquals(BlueToothConnectionActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The manager is released before Bluetooth is marked unsupported, so the next screen sets
        // it up again with an adapter that reports no Bluetooth.
        BluetoothManager.getInstance().recycle();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        view(settings, R.id.rl_item_bluetooth_device).performClick();
        // Runs the main-looper tasks queued by the click before the started activity and the toast
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.bluetooth_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void developerModeRowShowsOnlyInDeveloperModeAndItsSwitchesAreStored() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without the developer_mode preference the row is hidden.
        assertEquals(View.GONE, view(settings, R.id.rl_item_developer_mode).getVisibility());

        // The flag is written before a new screen is built, because the row's visibility is
        // checked on that new screen.
        prefs.putBoolean(0, "developer_mode", true);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(settings, R.id.rl_item_developer_mode).getVisibility());
        view(settings, R.id.rl_item_developer_mode).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        DeveloperModeActivity developer = Robolectric.buildActivity(DeveloperModeActivity.class, next).setup().get();

        view(developer, R.id.sb_vConsole_state).performClick();
        assertTrue(prefs.getBoolean(0, "webapp_console_state", false));
        // Leaving developer mode also turns the console off.
        view(developer, R.id.sb_developer_mode_status).performClick();
        assertFalse(prefs.getBoolean(0, "developer_mode", true));
        assertFalse(prefs.getBoolean(0, "webapp_console_state", true));

        // The webview-core row opens a page whose info text is checked only for the SDK version
        // label, not for its value.
        view(developer, R.id.rl_webview_core).performClick();
        next = shadowOf(developer).getNextStartedActivity();
        WebViewCoreActivity core = Robolectric.buildActivity(WebViewCoreActivity.class, next).setup().get();
        assertTrue(this.<TextView>view(core, R.id.tv_info).getText().toString().contains("tbsSdkVersion: "));
    }
}
