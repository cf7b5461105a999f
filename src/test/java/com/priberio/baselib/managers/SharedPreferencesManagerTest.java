/*
 * Checks how SharedPreferencesManager picks its store from the slot number: slot 1 follows the
 * current tenant, slots 2 and 3 are two separate stores of the current user, and slot 0 works
 * without a user. Each test sets the company or user through BaseLibReference, writes a key and
 * reads it back, sometimes under a different owner. A key missing from the chosen store reads as
 * an empty string.
 */
package com.priberio.baselib.managers;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preference slots: company and user stores follow the company and user kept in GLOBAL. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManagerTest {

    private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();

    @Before
    public void setUp() {
        BaseLibReference.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static CompanyInfo company(String tenantId) {
        CompanyInfo info = new CompanyInfo();
        info.setTenantId(tenantId);
        return info;
    }

    private static User user(String userId) {
        User user = new User();
        user.setUserId(userId);
        // Role type 2 is asserted after setUser, showing the whole user object is read back, not
        // only its id.
        user.setRoleType(2);
        return user;
    }

    @Test
    public void companySlotIsKeptPerTenant() {
        BaseLibReference.getInstance().setCompanyInfo(company("t1"));
        prefs.putString(1, "login_account_record", "records of t1");
        BaseLibReference.getInstance().setCompanyInfo(company("t2"));
        // Switching to tenant t2 hides the value written under t1; switching back returns it, so
        // each tenant keeps its own store.
        assertEquals("", prefs.getString(1, "login_account_record"));
        BaseLibReference.getInstance().setCompanyInfo(company("t1"));
        assertEquals("records of t1", prefs.getString(1, "login_account_record"));
        assertEquals("t1", BaseLibReference.getInstance().getCompanyInfo().getTenantId());
    }

    @Test
    public void userAndWebappSlotsAreSeparateStoresOfTheStoredUser() {
        BaseLibReference.getInstance().setUser(user("u1"));
        assertEquals(2, BaseLibReference.getInstance().getUser().getRoleType());
        prefs.putString(2, "key", "user value");
        prefs.putString(3, "key", "webapp value");
        assertEquals("user value", prefs.getString(2, "key"));
        assertEquals("webapp value", prefs.getString(3, "key"));
        BaseLibReference.getInstance().setUser(user("u2"));
        // A different user id starts from an empty user store.
        assertEquals("", prefs.getString(2, "key"));
    }

    @Test
    public void withoutUserTheUserSlotHasNoStore() {
        BaseLibReference.getInstance().setUser(new User());
        prefs.putBoolean(2, "flag", true);
        // With a user that has no id, a write to slot 2 cannot be read back, while the same write
        // to slot 0 can.
        assertEquals("", prefs.getString(2, "flag"));
        prefs.putBoolean(0, "flag", true);
        assertEquals(true, prefs.getBoolean(0, "flag", false));
    }
}
