/*
 * Drives MainActivity under Robolectric against the local server after a login, checking the two
 * bottom tabs, back-to-exit, the system notice, developer mode, an offline Bluetooth scan, and how
 * workstation webapps are listed, downloaded, version-checked, opened and documented. Each test
 * logs in first and then builds the main screen through openMain, which records the controller in
 * mains so that closeMain destroys every instance after the test. The helpers find the
 * WorkstationFragment by its class's simple name and read its tiles and groups from the view tree.
 * open taps a tile and waits for the start it triggers. restartWithZhangsan restarts the server on
 * changed data, so it must run before the login that should see the change.
 */
package com.priberio.baselib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.managers.SharedPreferencesManager;
import com.priberio.baselib.ui.fragments.WorkstationFragment;
import com.priberio.baselib.ui.widget.customs.WebappItemLayout;
import com.priberio.baselib.ui.widget.customs.WebappModuleLayout;
import com.priberio.baselib.utils.FileUtils;
import com.priberio.lib.utils.bluetooth.BluetoothManager;
import com.priberio.standin.server.StandInServer;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selvario.qcct.android.newproject.activity.CommonWebViewActivity;
import com.selvario.qcct.android.newproject.activity.WebviewActivityPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen and the workstation with its webapps, from a logged-in start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest extends LoggedInScreenTest {

    /**
     * Every controller built in a test, in build order, so closeMain destroys each one, including
     * the second main screen in tests that open two.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @After
    public void closeMain() {
        for (ActivityController<MainActivity> main : mains) {
            main.destroy(); // recycles the Bluetooth manager, a process singleton
        }
    }

    private MainActivity openMain() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the workstation fragment
        // can be looked up on the next lines.
        mains.add(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity activity = mains.get(mains.size() - 1).get();
        WorkstationFragment workstation = workstation(activity);
        // Waiting until the trace webapp is known means the webapp list has loaded before any test
        // taps a tile or reads the groups.
        waitFor(() -> workstation.findWebappInfo("trace") != null);
        return activity;
    }

    private static WorkstationFragment workstation(FragmentActivity activity) {
        // The fragment is found by a tag equal to its class's simple name; if none is attached the
        // result is null and the cast passes it through.
        return (WorkstationFragment) activity.getSupportFragmentManager().findFragmentByTag(WorkstationFragment.class.getSimpleName());
    }

    /** The tile of a webapp by its shown name. */
    private static View tile(Activity activity, String name) {
        // Scans the tiles in the order views returns them and returns the first whose name text
        // matches; with no match it returns null, and a caller's performClick would then throw
        // NullPointerException.
        for (WebappItemLayout item : views(workstation((FragmentActivity) activity).getView(), WebappItemLayout.class)) {
            if (name.equals(text(item, R.id.tv_webapp_name))) {
                return item;
            }
        }
        return null;
    }

    /** The shown names of each webapp group, group title first. */
    private static List<List<String>> groups(Activity activity) {
        List<List<String>> groups = new ArrayList<>();
        for (WebappModuleLayout module : views(workstation((FragmentActivity) activity).getView(), WebappModuleLayout.class)) {
            List<String> names = new ArrayList<>();
            names.add(module.getTitleStr());
            for (WebappItemLayout item : views(module, WebappItemLayout.class)) {
                // Tiles without a click listener are left out, so each list holds only tappable
                // entries after the title.
                if (item.hasOnClickListeners()) {
                    names.add(text(item, R.id.tv_webapp_name));
                }
            }
            groups.add(names);
        }
        return groups;
    }

    /** Taps a tile and returns the webapp host's intent it starts. */
    private static Intent open(MainActivity activity, String name) throws InterruptedException {
        tile(activity, name).performClick();
        // The start happens asynchronously; peek leaves the intent queued, and get then consumes
        // it so that the next open call sees only its own start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Each tile tap in these tests must land on WebviewActivityPhone; a start of any other
        // class fails here.
        assertEquals(WebviewActivityPhone.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the tip dialog in front, if any. */
    private static String tipText() {
        // Only the latest dialog is looked at; a dialog that is gone or hidden counts as no tip.
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip == null || !tip.isShowing()) {
            return null;
        }
        List<TextView> texts = views(tip.getWindow().getDecorView(), TextView.class);
        // The first TextView found in the dialog's decor view is taken as the message.
        return texts.isEmpty() ? null : texts.get(0).getText().toString();
    }

    /** Restarts the stand-in on a copy of its data with zhangsan's field replaced. */
    private void restartWithZhangsan(String field, JsonArray value) throws Exception {
        server.stop();
        // Each restart reads the default data file again, so changes from earlier restarts in the
        // same test do not accumulate.
        JsonObject data = JsonParser.parseString(read(StandInServer.DEFAULT_DATA.toFile())).getAsJsonObject();
        // The first user of the first tenant is the account the demo login uses after the restart,
        // so only that user's field is replaced.
        data.getAsJsonArray("tenants").get(0).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject().add(field, value);
        // The changed data goes to a new temp file, and the default data file is never written.
        Path copy = Files.createTempFile("data", ".json");
        Files.write(copy, data.toString().getBytes(StandardCharsets.UTF_8));
        startServer(copy);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void mainShowsBothTabs() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity activity = openMain();
        Fragment userCenter = activity.getSupportFragmentManager().findFragmentByTag("UserCenterFragment");
        assertTrue(workstation(activity).isVisible());
        assertTrue(userCenter.isHidden());
        // Each inner list is a module title followed by its tappable tiles; on a fresh start there
        // are two groups, because nothing has been opened yet.
        assertEquals(Arrays.asList(Arrays.asList("扫码应用", "扫码溯源"), Arrays.asList("仓储管理", "入库登记", "设备巡检")), groups(activity));

        activity.findViewById(R.id.bottom_navigation_user_center).performClick();
        assertTrue(workstation(activity).isHidden());
        assertTrue(userCenter.isVisible());
        // the unread badge on the user center tab (5 unread notifications)
        waitFor(() -> views(activity.findViewById(R.id.bottom_navigation_user_center), TextView.class).stream()
                .anyMatch(text -> "5".contentEquals(text.getText()) && text.isShown()));
        assertTrue(views(activity.findViewById(R.id.bottom_navigation_user_center), TextView.class).stream()
                .anyMatch(text -> "5".contentEquals(text.getText()) && text.isShown()));
    }

    @Test
    public void backPressedTwiceExits() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity activity = openMain();
        // The first back press only shows the toast and keeps the activity; the second one,
        // straight after, finishes it.
        activity.onBackPressed();
        assertEquals(context.getString(R.string.one_more_click_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemNoticeShowsUntilAcknowledged() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity activity = openMain();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("SystemNoticeDialogFragment");
        assertEquals("系统维护通知", text(dialog.getView(), R.id.tv_title));
        dialog.getView().findViewById(R.id.tv_btn_knew).performClick();
        // The dismissal runs through the main looper, so it is idled before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        // A second main screen in the same test must not show the acknowledged notice again;
        // settle lets any pending notice load finish before the tag lookup.
        MainActivity again = openMain();
        settle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("SystemNoticeDialogFragment"));
    }

    @Test
    public void fifthWorkstationTapSwitchesDeveloperModeOn() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity activity = openMain();
        View tab = activity.findViewById(R.id.bottom_navigation_workstation);
        // Four taps on the already shown tab leave the developer_mode flag false; the fifth turns
        // it on.
        for (int i = 0; i < 4; i++) {
            tab.performClick();
        }
        assertFalse(SharedPreferencesManager.getInstance().getBoolean(0, "developer_mode", false));
        tab.performClick();
        assertTrue(SharedPreferencesManager.getInstance().getBoolean(0, "developer_mode", false));
    }

    @Test
    public void offlineBluetoothScanOpensTheResultScreen() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity activity = openMain();
        // Offline mode is switched on before the broadcast, so the incoming frame is handled as an
        // offline scan.
        BluetoothManager.getInstance().toggleOfflineMode(true);
        // The frame is 160 'A' characters followed by a last field; the result screen is expected
        // to show the part after that field's last dot, 000123.
        char[] token = new char[160];
        Arrays.fill(token, 'A');
        String frame = "{decoderesult:" + new String(token) + ",3.107.000123}";
        // setPackage limits the broadcast to this app's receivers, and the frame travels as UTF-8
        // bytes in the data extra.
        context.sendBroadcast(new Intent("com.priberio.bluetooth.le.ACTION_DATA_AVAILABLE").setPackage(context.getPackageName())
                .putExtra("com.priberio.bluetooth.le.EXTRA_DATA", frame.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineBtScanResultActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the result screen is
        // built from the captured intent.
        OfflineBtScanResultActivity result = Robolectric.buildActivity(OfflineBtScanResultActivity.class, intent).setup().get();
        assertEquals("000123", text(result.getWindow().getDecorView(), R.id.tv_code_value));
    }

    @Test
    public void webappDownloadsUnzipsAndOpens() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity activity = openMain();
        // The first open of trace downloads and unpacks it before the host starts; the extras
        // carry the WebappInfo and the path to the unpacked index.html, whose content holds the
        // served version text.
        Intent intent = open(activity, "扫码溯源");
        assertEquals("trace", ((WebappInfo) intent.getParcelableExtra("webapp_instance")).getAppId());
        File index = new File(intent.getStringExtra("webapp_index_file_path"));
        assertEquals("index.html", index.getName());
        assertTrue(read(index).contains("版本 1.1.0"));
    }

    @Test
    public void recentlyUsedGroupComesFirstInOpeningOrder() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity activity = openMain();
        // inspect is opened first and trace second; the recent group lists the latest first, so
        // trace comes before inspect.
        open(activity, "设备巡检");
        open(activity, "扫码溯源");
        assertEquals(Arrays.asList(context.getString(R.string.latest_used_webapp), "扫码溯源", "设备巡检"), groups(activity).get(0));

        // the model builds the same group on a reload, from the stored order
        workstation(activity).presenter.loadWebapps();
        settle();
        assertEquals(Arrays.asList(context.getString(R.string.latest_used_webapp), "扫码溯源", "设备巡检"), groups(activity).get(0));
        // Three groups: the recent group in front of the server's two.
        assertEquals(3, groups(activity).size());
    }

    @Test
    public void versionCheckOpensTheCacheOrReplacesItOrRefuses() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity activity = openMain();
        File index = new File(open(activity, "扫码溯源").getStringExtra("webapp_index_file_path"));
        long downloaded = index.lastModified();

        // the cached copy is the server's version: it opens at once, nothing is fetched again
        index.setLastModified(downloaded - 60000);
        assertEquals(index.getPath(), open(activity, "扫码溯源").getStringExtra("webapp_index_file_path"));
        settle();
        assertEquals(downloaded - 60000, index.lastModified());

        // an older cached version opens at once; the server's version is fetched and replaces it
        File version = index.getParentFile().getParentFile();
        File old = new File(version.getParentFile(), "1.0.0/trace-web/index.html");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // Deleting the current version and pointing stored entry 3 / trace at the old file leaves
        // only 1.0.0 in the cache.
        FileUtils.deleteDirectory(version.getPath());
        SharedPreferencesManager.getInstance().putString(3, "trace", old.getPath());
        assertEquals(old.getPath(), open(activity, "扫码溯源").getStringExtra("webapp_index_file_path"));
        // The stored path switches back to the new index only after the newer version has been
        // fetched and unpacked.
        waitFor(() -> index.getPath().equals(SharedPreferencesManager.getInstance().getString(3, "trace")));
        assertTrue(read(index).contains("版本 1.1.0"));

        // an app the server does not know: its message, nothing opens
        WebappInfo unknown = new Gson().fromJson("{\"id\":\"wa-99\",\"appId\":\"no-such-app\"}", WebappInfo.class);
        workstation(activity).openWebapp(unknown);
        waitFor(() -> "应用不存在或无权使用".equals(tipText()));
        assertEquals("应用不存在或无权使用", tipText());
        // Each earlier open consumed its own start, so null here means the unknown app started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void longPressOpensTheManualWhenTheWebappHasOne() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity activity = openMain();
        tile(activity, "扫码溯源").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = views(shadowOf((Application) context).getLatestPopupWindow().getContentView(), ListView.class).get(0);
        // The first item of the long-press menu is the manual entry; performItemClick needs a
        // view, which is taken from the adapter.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent manualIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebappManualActivity.class.getName(), manualIntent.getComponent().getClassName());

        WebappManualActivity manual = Robolectric.buildActivity(WebappManualActivity.class, manualIntent).setup().get();
        // The manual screen starts the page and then finishes itself, so waiting for isFinishing
        // means the page intent is queued.
        waitFor(manual::isFinishing);
        Intent page = shadowOf(manual).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/appDoc/index.html#/?appId=trace", page.getStringExtra("url"));
        assertEquals("[扫码溯源]" + context.getString(R.string.operating_instructions), page.getStringExtra("title"));

        // a webapp without a manual: the screen stays and offers a retry
        Intent noManual = new Intent(context, WebappManualActivity.class).putExtra("WEBAPP_ID", "inspect").putExtra("WEBAPP_NAME", "设备巡检");
        WebappManualActivity none = Robolectric.buildActivity(WebappManualActivity.class, noManual).setup().get();
        QMUIEmptyView empty = none.findViewById(R.id.empty_view);
        waitFor(() -> !empty.isLoading());
        assertFalse(none.isFinishing());
        assertEquals(context.getString(R.string.load_data_failure), text(empty, com.qmuiteam.qmui.R.id.empty_view_title));
    }

    @Test
    public void switchButtonShowsOnlyWithTheSwitchPermission() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity main = openMain();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_btn_company_switch).getVisibility());
        main.findViewById(R.id.tv_btn_company_switch).performClick();
        assertEquals(SwitchCompanyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the older platform asks its menu permissions instead
        logIn("qcc-classic", "wangwu", "Classic123");
        MainActivity classic = openMain();
        settle();
        assertEquals(View.VISIBLE, classic.findViewById(R.id.tv_btn_company_switch).getVisibility());

        // without the permission the button stays hidden
        restartWithZhangsan("permissions", new JsonArray());
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        MainActivity denied = openMain();
        settle();
        assertEquals(View.GONE, denied.findViewById(R.id.tv_btn_company_switch).getVisibility());
    }

    @Test
    public void workstationShowsTheEmptyAndErrorViews() throws Exception {
        // openMain is not used here because it waits for trace, which an empty webapp list never
        // provides; mains.get(0) is this test's only main screen.
        restartWithZhangsan("webapps", new JsonArray());
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        mains.add(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity activity = mains.get(0).get();
        View root = workstation(activity).getView();
        waitFor(() -> text(root, com.qmuiteam.qmui.R.id.empty_view_title).length() > 0);
        assertEquals(context.getString(R.string.webapp_permission_denied), text(root, com.qmuiteam.qmui.R.id.empty_view_title));

        // pull to refresh with the server gone: the load failure view
        server.stop();
        activity.<SmartRefreshLayout>findViewById(R.id.smart_refresh_layout).autoRefresh();
        waitFor(() -> context.getString(R.string.load_webapp_fail).equals(text(root, com.qmuiteam.qmui.R.id.empty_view_title)));
        assertEquals(context.getString(R.string.load_webapp_fail), text(root, com.qmuiteam.qmui.R.id.empty_view_title));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ll_webapp_container).getVisibility());
    }
}
