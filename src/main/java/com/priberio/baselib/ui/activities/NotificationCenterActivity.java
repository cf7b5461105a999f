/*
 * Shows a paged, pull-to-refresh list of notifications and lets the user mark them all read.
 * onCreate needs a non-empty parcelable "labels" list from the intent; without it the screen
 * closes before any view is set up. Otherwise it builds the views, attaches listeners and asks the
 * presenter for page one. The presenter answers through the NotificationCenterView callbacks:
 * showNotifications replaces the list or swaps in a message view, appendNotifications adds a page,
 * and the failure callbacks end animations or show a retry view. These callbacks switch which of
 * the refresh layout and the empty view is visible.
 */
package com.priberio.baselib.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.priberio.baselib.R;
import com.priberio.baselib.adapters.NotificationsAdapter;
import com.priberio.baselib.mvp.presenter.NotificationCenterPresenter;
import com.priberio.baselib.mvp.view.NotificationCenterView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.priberio.baselib.utils.ToastUtil;

import java.util.List;

public class NotificationCenterActivity extends BaseActivity<NotificationCenterView, NotificationCenterPresenter> implements NotificationCenterView {
    private SmartRefreshLayout refreshLayout;
    private NotificationsAdapter adapter;
    private QMUIEmptyView emptyView;
    /**
     * Label dictionary taken from the intent and handed to the adapter in initView, so it must be
     * set before initView runs.
     */
    private List labels;

    /**
     * Used only for the first load from onCreate; the pull-to-refresh and retry paths call the
     * presenter directly.
     */
    private void loadFirstPage() {
        presenter.loadFirstPage();
    }

    private void setListeners() {
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The first callback reloads from page one and the second asks for the next page. Each
        // must later be answered by showNotifications, appendNotifications or onNextPageLoadFailed
        // so the refresh layout ends its animation.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadFirstPage();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadNextPage();
            }
        });

        // The clean button only asks for confirmation; the actual request starts from the dialog's
        // confirm action.
        findViewById(R.id.iv_btn_unread_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCleanConfirmDialog();
            }
        });
    }

    /**
     * Builds a two-button message dialog. The cancel label gets a ForegroundColorSpan over its
     * whole length (0 to cancel.length()) so it draws in the QMUI gray, while confirm keeps the
     * default style.
     */
    private void showCleanConfirmDialog() {
        String cancel = getResources().getString(R.string.cancel);
        SpannableStringBuilder builder = new SpannableStringBuilder(cancel);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(com.qmuiteam.qmui.R.color.qmui_config_color_gray_6));
        builder.setSpan(span, 0, cancel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        new QMUIDialog.MessageDialogBuilder(this).
                setMessage(R.string.confirm_to_clean_unread_message).
                addAction(builder, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).
                addAction(0, R.string.confirm, 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The dialog closes before the request; the outcome comes back through
                        // onAllMarkedRead or onMarkAllReadFailed.
                        dialog.dismiss();
                        presenter.markAllRead();
                    }
                }).show();
    }

    private void initView() {
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        ClassicsHeader refreshHeader = new ClassicsHeader(this);
        refreshHeader.setBackgroundColor(Color.parseColor("#F5F5F5"));
        refreshLayout.setRefreshHeader(refreshHeader);
        // The list stays invisible until a non-empty first page arrives, and until then the empty
        // view shows its loading state through show(true).
        refreshLayout.setVisibility(View.INVISIBLE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new NotificationsAdapter();
        // Labels are set before the adapter is attached, so the first binding already has them.
        adapter.setLabels(labels);
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.empty_view);
        emptyView.show(true);
    }

    @Override
    protected NotificationCenterPresenter createPresenter() {
        return new NotificationCenterPresenter();
    }

    /**
     * Marks the item with this key as read. Before initView runs the adapter is null and the call
     * does nothing.
     */
    public void markNotificationRead(String key) {
        if (adapter != null) {
            adapter.markReadById(key);
        }
    }

    @Override
    public void showNotifications(List data) {
        // An empty first page hides the list and turns the empty view into a message with a
        // refresh button; the button reloads page one and puts the empty view back into loading.
        if (data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            emptyView.show(false, "暂无消息", null, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.loadFirstPage();
                    emptyView.show(true);
                }
            });
        } else {
            emptyView.hide();
            refreshLayout.setVisibility(View.VISIBLE);
            // finishRefresh ends a pull-to-refresh animation, and setItems replaces the current
            // items rather than adding to them.
            refreshLayout.finishRefresh();
            adapter.setItems(data);
        }
    }

    @Override
    public void appendNotifications(List data) {
        // The footer is stopped before the branch so both the empty and the non-empty case end its
        // animation.
        refreshLayout.finishLoadMore();

        // An empty page marks the end of the list, and setNoMoreData(true) stops the layout from
        // asking for further pages.
        if (data.size() == 0) {
            ToastUtil.show("暂无更多");
            refreshLayout.setNoMoreData(true);
        } else {
            adapter.appendItems(data);
        }
    }

    /**
     * Reports a failed load-more. It stops the footer and shows a toast, and leaves the list as it
     * is.
     */
    @Override
    public void onNextPageLoadFailed() {
        refreshLayout.finishLoadMore();
        ToastUtil.show("加载更多失败, 请重试");
    }

    /**
     * Shows the network-error empty view with a refresh button in place of the list.
     */
    @Override
    public void onFirstPageLoadFailed() {
        // Same layout swap as an empty first page, but with a network-error message; refresh
        // retries page one and returns the empty view to loading.
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        emptyView.show(false, "网络异常", null, "刷新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadFirstPage();
                emptyView.show(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);

        int statusBarColor = Color.parseColor("#4473FE");
        setStatusBarColor(statusBarColor);

        // Read before initView because initView passes labels to the adapter.
        labels = getIntent().getParcelableArrayListExtra("labels");

        // A null or empty label list closes the screen and returns early, so initView,
        // setListeners and the first load never run and the view fields stay null.
        if (labels == null || labels.size() <= 0) {
            ToastUtil.show("消息中心Label字典异常,请联系客服处理");
            onBackPressed();
            return;
        }

        // Views must exist before listeners are attached to them, and the first load comes last so
        // its callbacks find the adapter and layouts ready.
        initView();
        setListeners();
        loadFirstPage();
    }

    @Override
    public void onMarkAllReadFailed() {
        ToastUtil.showWithGravity("操作失败,请稍后重试!", Gravity.CENTER);
    }

    @Override
    public void onAllMarkedRead() {
        // Updates the items already shown instead of reloading them from the presenter.
        adapter.markAllRead();
    }
}
