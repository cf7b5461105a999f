/*
 * Robolectric tests of the notification list screen, run against the base class's test server
 * after logging in a demo account. open() logs in, fetches the notification label dictionary
 * through UserCenterModel and starts the screen with those labels as an intent extra, so each test
 * begins with the first page loaded. The tests page through the list, open a row's detail, and
 * mark everything read. They check both the first row's unread mark and the unread total that
 * NotificationCenterManager reports; one test stops the server to check that a failed mark-all
 * leaves the marks in place.
 */
package com.priberio.baselib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberio.baselib.R;
import com.priberio.baselib.enteties.NotificationLabel;
import com.priberio.baselib.managers.NotificationCenterManager;
import com.priberio.baselib.mvp.model.UserCenterModel;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.ui.UserAreaTestBase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterActivityTest extends UserAreaTestBase {

    private NotificationCenterActivity open() {
        login("qcc-demo", "zhangsan", "Demo@1234");
        ArrayList<NotificationLabel> labels = new ArrayList<>();
        new UserCenterModel().requestNotificationLabelDict(new OnSingleResultListener<List<NotificationLabel>>() {
            @Override
            public void onSuccess(List<NotificationLabel> data) {
                labels.addAll(data);
            }
        });
        // The labels list is filled only inside the success callback, so the pending work is
        // drained before the list is put into the intent.
        idle();
        // The screen gets its label dictionary from this "labels" extra, so an empty list here
        // would start it without labels.
        Intent intent = new Intent().putParcelableArrayListExtra("labels", labels);
        NotificationCenterActivity activity = Robolectric.buildActivity(NotificationCenterActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void listsPagesToTheEnd() {
        NotificationCenterActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_layout);
        // Holds the start position and count of the last insert, so the test can tell that load
        // more appended rows rather than reloading the list.
        int[] inserted = new int[2];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        refresh.autoLoadMore();
        // Two seconds of looper time lets the load-more request and the refresh layout's finishing
        // work complete before the count is read.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(23, list.getAdapter().getItemCount());
        // The first page has 20 rows and the second page has 3, so the new rows are inserted at
        // position 20 with count 3, giving 23 in all.
        assertEquals(20, inserted[0]);
        assertEquals(3, inserted[1]);
        // Row 22 may not have a view until the list scrolls to it, so the looper runs for a second
        // before findViewByPosition is called.
        list.scrollToPosition(22);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View last = list.getLayoutManager().findViewByPosition(22);
        // The list is newest first: row 0 carries id r-023 and the last row, position 22, is the
        // notification numbered 1.
        assertEquals("业务提醒 第1号", ((TextView) last.findViewById(R.id.tv_title)).getText().toString());
        // A third page request finds nothing left, which the screen reports with a toast instead
        // of new rows.
        refresh.autoLoadMore();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("暂无更多", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedRowOpensItsDetailAndShowsRead() {
        NotificationCenterActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.getLayoutManager().findViewByPosition(0).performClick();
        idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 is the newest notification, so its id r-023 is what the detail screen is started
        // with.
        assertEquals("r-023", detail.getStringExtra("id"));
        assertEquals(View.INVISIBLE, firstUnreadMark(activity));
    }

    private int unreadCount() {
        // Starts at -1 so that a callback that never fires makes the count assertions fail,
        // instead of passing as zero.
        int[] count = {-1};
        NotificationCenterManager.getInstance().updateUnreadCount(new OnSingleResultListener<Integer>() {
            @Override
            public void onSuccess(Integer unread) {
                count[0] = unread;
            }
        });
        idle();
        return count[0];
    }

    /** The unread mark of the first row (the newest notification, unread in the data). */
    private int firstUnreadMark(NotificationCenterActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.getLayoutManager().findViewByPosition(0).findViewById(R.id.v_unread_mark).getVisibility();
    }

    @Test
    public void marksAllRead() {
        NotificationCenterActivity activity = open();
        // The demo data has five unread notifications, one of which is in the first row.
        assertEquals(5, unreadCount());
        assertEquals(View.VISIBLE, firstUnreadMark(activity));
        activity.findViewById(R.id.iv_btn_unread_clean).performClick();
        tapInDialog(activity.getString(R.string.confirm));
        assertEquals(View.INVISIBLE, firstUnreadMark(activity));
        assertEquals(0, unreadCount());
    }

    @Test
    public void aFailedMarkAllReadKeepsTheMarks() {
        NotificationCenterActivity activity = open();
        // With the server stopped the mark-all request fails, so the screen must show the failure
        // toast and keep the row's mark.
        server.stop();
        activity.findViewById(R.id.iv_btn_unread_clean).performClick();
        tapInDialog(activity.getString(R.string.confirm));
        assertEquals("操作失败,请稍后重试!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, firstUnreadMark(activity));
    }
}
