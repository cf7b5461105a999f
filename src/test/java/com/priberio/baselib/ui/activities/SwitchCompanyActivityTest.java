/*
 * Robolectric tests of the company switch screen, run on a plain Application after
 * LoggedInScreenTest's logIn. openSwitch() waits for the first page, then lays the list out tall
 * enough to hold every row, so that companies() can read names in child order and a test can click
 * the child at a name's index. The tests check that picking a company rewrites the User held by
 * BaseLibReference, and that the go-back button restores the main company. They also check that
 * search and paging stop after a page shorter than 20, and that a failed load more is retried for
 * the same page.
 */
package com.priberio.baselib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.network.RetrofitManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Search, page and switch companies, then back to the main company. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchCompanyActivityTest extends LoggedInScreenTest {

    /** The screen with its first page listed and laid out. */
    private static SwitchCompanyActivity openSwitch() throws InterruptedException {
        SwitchCompanyActivity activity = Robolectric.buildActivity(SwitchCompanyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page arrives asynchronously, so layout waits until the adapter holds rows.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A 10000-pixel height gives room for every loaded row to become a child view, which
        // companies() and getChildAt depend on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return activity;
    }

    private static List<String> companies(SwitchCompanyActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Child order matches adapter order here only because the list starts at the top and all
        // rows fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_company_name));
        }
        return names;
    }

    @Test
    public void companySwitchChangesTheUsersCompanyAndBack() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        SwitchCompanyActivity activity = openSwitch();
        // The user starts on the main company, so the go-back button stays hidden until a switch
        // has happened.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_btn_go_back_main_company).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.getChildAt(companies(activity).indexOf("华东仓储中心")).performClick();
        // A successful switch finishes the screen, so waiting for that means the user has been
        // updated.
        waitFor(activity::isFinishing);
        User user = BaseLibReference.getInstance().getUser();
        assertEquals("华东仓储中心", user.getOrgName());
        assertEquals("华东仓储中心", user.getCompanyName());
        // Org name, company name and cid all change together to the picked company.
        assertEquals("201", user.getCid());

        SwitchCompanyActivity again = openSwitch();
        View back = again.findViewById(R.id.tv_btn_go_back_main_company);
        // After a switch the screen shows the go-back button, and clicking it restores the main
        // company's name and cid.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        waitFor(again::isFinishing);
        assertEquals("示范科技有限公司", BaseLibReference.getInstance().getUser().getOrgName());
        assertEquals("107", BaseLibReference.getInstance().getUser().getCid());
    }

    @Test
    public void olderPlatformSwitchesByOrgId() throws Exception {
        // This account is on the older platform, where a switch is made by org id and is checked
        // through the user's vid.
        logIn("qcc-classic", "wangwu", "Classic123");
        SwitchCompanyActivity activity = openSwitch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.getChildAt(companies(activity).indexOf("经典贸易二分公司")).performClick();
        waitFor(activity::isFinishing);
        assertEquals("经典贸易二分公司", BaseLibReference.getInstance().getUser().getOrgName());
        assertEquals("10", BaseLibReference.getInstance().getUser().getVid());
    }

    @Test
    public void searchPagesUntilAShortPage() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        SwitchCompanyActivity activity = openSwitch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_layout);
        assertEquals(20, list.getAdapter().getItemCount());
        // The first page holds 20 rows, a full page, so load more is still allowed.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        // The second page adds 4 rows, fewer than 20, which marks the end of the list.
        assertEquals(24, list.getAdapter().getItemCount());
        // After a short page, autoLoadMore returns false because no more data is expected.
        assertFalse(refresh.autoLoadMore());

        activity.<android.widget.EditText>findViewById(R.id.et_company_name_search).setText("门店");
        // The search results fit in one page of 18 rows, fewer than 20, so load more stays off for
        // the search too.
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        assertEquals(18, list.getAdapter().getItemCount());
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        logIn("qcc-demo", "zhangsan", "Demo@1234");
        SwitchCompanyActivity activity = openSwitch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_layout);
        String userApi = RetrofitManager.getInstance().getUserApiBaseUrl();
        // Pointing the user API at this address makes the load-more request fail.
        RetrofitManager.getInstance().resetUserApiBaseUrl("http://127.0.0.1:1/");
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> !refresh.isLoading());
        // The refresh layout must be back to its idle state, or the next autoLoadMore call would
        // be refused.
        waitFor(() -> refresh.getState() == RefreshState.None);
        RetrofitManager.getInstance().resetUserApiBaseUrl(userApi);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        // Reaching 24 rows, not more, shows that the retry fetched page two again instead of
        // skipping past it.
        assertEquals(24, list.getAdapter().getItemCount());
    }
}
