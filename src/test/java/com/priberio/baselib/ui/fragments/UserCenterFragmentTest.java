/*
 * Hosts UserCenterFragment in a plain AppCompatActivity after logging in through UserAreaTestBase,
 * then checks the profile rows, the notification center row, logout, cache clearing and the tenant
 * that hides the notification row. open() logs in first, then attaches the fragment synchronously
 * and idles, so every view is filled before the asserts read it. confirm() taps the positive
 * button of the dialog that logout or cache clearing shows.
 */
package com.priberio.baselib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.ui.UserAreaTestBase;
import com.priberio.baselib.ui.activities.LoginByAccountActivity;
import com.priberio.baselib.ui.activities.NotificationCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest extends UserAreaTestBase {
    /**
     * Both fields are set by open() so that confirm() and the intent checks can reach them.
     */
    private AppCompatActivity activity;
    private UserCenterFragment fragment;

    private View open(String tenantId, String account, String password) {
        login(tenantId, account, password);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new UserCenterFragment();
        // commitNow attaches the fragment at once, so getView() below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the confirm dialog the fragment shows. */
    private void confirm() {
        // The dialog lives in the fragment's child manager under this tag; it must already be
        // added, or the next line throws.
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("RoundDialogFragment");
        dialog.getDialog().findViewById(R.id.tv_btn_positive).performClick();
        idle();
    }

    @Test
    public void showsTheUserOpensNotificationsAndLogsOut() {
        View view = open("qcc-demo", "zhangsan", "Demo@1234");
        assertEquals("张三", text(view, R.id.tv_user_name));
        assertEquals("示范科技有限公司", text(view, R.id.tv_user_org_name));
        // Only the suffix is checked, because the prefix comes from a string resource.
        assertTrue(text(view, R.id.tv_app_version_name).endsWith(" 1.0.0"));

        view.findViewById(R.id.rl_item_notification_center).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationCenterActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries two labels in its "labels" list.
        assertEquals(2, next.getParcelableArrayListExtra("labels").size());

        // Login left a "jpush" alias in that preferences file; logout must remove it, as checked
        // below.
        assertTrue(activity.getSharedPreferences("jpush", Context.MODE_PRIVATE).contains("alias"));
        view.findViewById(R.id.rl_item_logout).performClick();
        // Idling lets the confirm dialog be added before confirm() looks it up.
        idle();
        confirm();
        assertFalse(activity.getSharedPreferences("jpush", Context.MODE_PRIVATE).contains("alias"));
        // The user object remains, but its id is cleared.
        assertNull(BaseLibReference.getInstance().getUser().getUserId());
        assertEquals(LoginByAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // 2048 bytes are written into the cache dir before opening, and the row shows them as 2048
        // / 1024 = "2.00KB".
        Files.write(new File(BaseLibReference.getInstance().getContext().getCacheDir(), "page.html").toPath(), new byte[2048]);
        View view = open("qcc-demo", "zhangsan", "Demo@1234");
        assertEquals("2.00KB", text(view, R.id.tv_cache_size));
        view.findViewById(R.id.rl_item_clear_cache).performClick();
        idle();
        confirm();
        // After confirming, the same row is refreshed in place to "0B".
        assertEquals("0B", text(view, R.id.tv_cache_size));
    }

    @Test
    public void theOlderPlatformHasNoNotificationRow() {
        // The "qcc-classic" account belongs to a tenant for which the row is hidden with GONE.
        View view = open("qcc-classic", "wangwu", "Classic123");
        assertEquals(View.GONE, view.findViewById(R.id.rl_item_notification_center).getVisibility());
    }
}
