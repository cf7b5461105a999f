package com.selvario.qcct.android.newproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.listeners.SimpleBluetoothListener;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Bluetooth scanners on the stand-in scanners: search, connect, codes, password, disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApplication.onTerminate exits the VM
public class BlueToothConnectionActivityTest {
    private ScanServiceFake scanService;
    private BlueToothConnectionActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseLibReference.getInstance().init(app);
        StandInScanner.setUp(app);
        scanService = ScanServiceFake.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // the SDK's licence dialog is answered, so that the next page shows it again
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog gets its negative button pressed; with no dialog, or another
        // kind, nothing is clicked.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
        }
        // BluetoothManager is reached through getInstance, so its state outlives the page; it is
        // recycled here before the next test.
        BluetoothManager.getInstance().recycle();
        scanService.stop();
    }

    private static void idle() {
        // Runs every task queued on Robolectric's main looper, so a click's follow-up work is done
        // before the next step reads the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Bluetooth screen, Bluetooth switched on, a search run, then a tap on the scanner's row. */
    private void connect(String address) {
        activity = Robolectric.buildActivity(BlueToothConnectionActivity.class).setup().get();
        // The switch is clicked only when Bluetooth is not reported on, so a second connect in the
        // same test does not flip it.
        if (!BluetoothManager.getInstance().isBluetoothOpening()) {
            activity.findViewById(R.id.sb_bluetooth_status).performClick();
            idle();
        }
        activity.findViewById(R.id.btn_found_device).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view_available_device);
        // A RecyclerView creates no child views until it is measured and laid out; an exact 480 by
        // 800 gives room for the rows, so getChildAt can see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Every row whose address text matches is clicked; with no match nothing is clicked, and
        // the test's later assertions fail.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_item_bluetooth_device_address).equals(address)) {
                list.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /**
     * Reads the text of the TextView with this id under root; a missing id or a view that is not a
     * TextView throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void foundScannerConnectsAndItsCodeReachesTheListener() throws Exception {
        connect(StandInScanner.DISCOVERABLE_ADDRESS);
        View root = activity.getWindow().getDecorView();
        assertEquals("Robolectric Phone", text(root, R.id.tv_bluetooth_device_name));
        assertEquals("A1+ Scanner 02", text(root, R.id.tv_bounded_device_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bonded_device_item).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view_available_device);
        // The search list still holds one entry after connecting.
        assertEquals(1, list.getAdapter().getItemCount()); // the bonded scanner, still available
        // A successful connection sets RESULT_OK on the page.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        List<String> results = new ArrayList<>();
        // Each callback is turned into a string, so both scans are checked in one comparison at
        // the end.
        BluetoothManager.getInstance().registerListener(new SimpleBluetoothListener() {
            @Override
            public void onScanCodeResult(boolean online, String data) {
                results.add(online + " " + data);
            }

            @Override
            public void onScanCodeError(int error, String errorMsg) {
                results.add("error " + error);
            }
        }, AppCompatActivity.class);
        StandInScanner scanner = StandInScanner.find(StandInScanner.DISCOVERABLE_ADDRESS);
        // Online the code goes to the scan service, behind the refused licence.
        scanner.scan("12..34.56789");
        // The online result goes through the scan service, so it is awaited; the offline scan
        // below only needs the main looper run.
        ScanServiceFake.await(() -> !results.isEmpty());
        BluetoothManager.getInstance().toggleOfflineMode(true);
        scanner.scan("12..34.56789");
        idle();
        // Online gives error 0; offline the listener gets false and the code split by its dots
        // into vid 12, cid 34 and tpid 56789.
        assertEquals("[error 0, false vid=12&cid=34&tpid=56789]", results.toString());
    }

    @Test
    public void wrongStoredPasswordFailsTheConnection() {
        // A wrong password is stored for the bonded address before connecting, so the connection
        // attempt uses it.
        SharedPreferencesManager.getInstance().putString(4, StandInScanner.BONDED_ADDRESS, "9999");
        connect(StandInScanner.BONDED_ADDRESS);
        assertEquals(activity.getString(com.priberio.decode.R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bonded_device_item).getVisibility());
        // A failed connection leaves the result as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void disconnectingOrLosingTheScannerEmptiesTheConnectedRow() {
        connect(StandInScanner.BONDED_ADDRESS);
        // Tapping the connected row opens a dialog whose disconnect entry is then located by its
        // text.
        activity.findViewById(R.id.rl_bonded_device_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View disconnect = find(dialog.getWindow().getDecorView(), activity.getString(R.string.disconnect));
        assertNotNull(disconnect);
        disconnect.performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bonded_device_item).getVisibility());
        // After disconnecting, the manager reports no connected device.
        assertEquals(null, BluetoothManager.getInstance().getConnectedDevice());

        connect(StandInScanner.BONDED_ADDRESS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bonded_device_item).getVisibility());
        // Losing the scanner without a user action must hide the row the same way the disconnect
        // did.
        StandInScanner.find(StandInScanner.BONDED_ADDRESS).drop();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bonded_device_item).getVisibility());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string; returns null when nothing matches, which assertNotNull then catches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
