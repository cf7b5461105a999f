/*
 * Drives ChangePswActivity for a signed-in user: it fills the old, new and repeated password
 * fields, presses OK, then reads the toast and page state. Two tenants are covered. One applies
 * password rules and a strength check; the other, an older platform, changes a plain password. A
 * successful change signs the user out and opens the account login. The tests end by logging in
 * with the new password, which confirms the change took effect.
 */
package com.selvario.qcct.android.newproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.ui.UserAreaTestBase;
import com.priberio.baselib.ui.activities.LoginByAccountActivity;
import com.selvario.qcct.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePswActivityTest extends UserAreaTestBase {
    private ChangePswActivity activity;

    /**
     * Logs in with the given tenant and account first, then builds the page through its full
     * lifecycle and runs pending main-looper work.
     */
    private void open(String tenantId, String account, String password) {
        login(tenantId, account, password);
        activity = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Fields are filled in the order old, new, repeat. After OK the looper is idled, so the toast
     * is in place before it is read.
     */
    private void submit(String old, String password, String again) {
        type(R.id.et_login_psw, old);
        type(R.id.et_new_psw, password);
        type(R.id.et_new_again_psw, again);
        activity.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aWrongOldPasswordFailsAGoodOneLogsOut() {
        open("qcc-demo", "zhangsan", "Demo@1234");
        // The tips label must already start with the fixed rule text before anything is typed.
        assertTrue(text(R.id.tv_password_format_tips), text(R.id.tv_password_format_tips).startsWith("1.长度8-18个字符\n2.密码必须包含[数字][小写字母][大写字母]"));
        // A wrong old password with an acceptable new one fails with reset_password_fail.
        submit("Wrong@1234", "Abcdefgh1234_", "Abcdefgh1234_");
        assertEquals(activity.getString(com.priberio.baselib.R.string.reset_password_fail), ShadowToast.getTextOfLatestToast());
        submit("Demo@1234", "Abcdefgh1234_", "Abcdefgh1234_");
        assertEquals(activity.getString(R.string.CHANGE_SUCCEES), ShadowToast.getTextOfLatestToast());
        // Success clears the user id, ending the session, and the next started activity is the
        // account login.
        assertNull(BaseLibReference.getInstance().getUser().getUserId());
        assertEquals(LoginByAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new password proves the change was stored.
        login("qcc-demo", "zhangsan", "Abcdefgh1234_");
    }

    @Test
    public void theTenantsRulesDecide() {
        open("qcc-demo", "zhangsan", "Demo@1234");
        type(R.id.et_new_psw, "abcdefgh");
        // Typing alone, without submitting, shows the format tips for a lowercase-only new
        // password.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_password_format_tips).getVisibility());
        type(R.id.et_new_again_psw, "abcdefgh");
        assertEquals("请先确认新密码的正确性", ShadowToast.getTextOfLatestToast());
        // Filling the repeat field while the new password breaks the rules gives a toast and
        // empties the repeat field.
        assertEquals("", text(R.id.et_new_again_psw));

        submit("Demo@1234", "Abcdefg1", "Abcdefg1");
        assertEquals("中", text(R.id.tv_password_level));
        // Abcdefg1 has 8 characters and digits, lower and upper case, yet the level label shows a
        // rating and the tenant's strength toast still refuses it.
        assertEquals("密码强度低于企业要求", ShadowToast.getTextOfLatestToast());

        submit("Demo@1234", "Abcdefgh1234_", "Abcdefgh1234-");
        // The two new entries differ only in their last character, so the not-match label shows
        // and the INCONSISTENT toast appears.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_password_not_match_again).getVisibility());
        assertEquals(activity.getString(R.string.INCONSISTENT), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOlderPlatformChangesThePlainPassword() {
        open("qcc-classic", "wangwu", "Classic123");
        submit("Classic123", "Classic456", "Classic456");
        assertEquals(activity.getString(R.string.CHANGE_SUCCEES), ShadowToast.getTextOfLatestToast());
        // On the older platform tenant a plain new password is accepted, and logging in with it
        // succeeds.
        login("qcc-classic", "wangwu", "Classic456");
    }
}
