/*
 * Pages through notifications: loadFirstPage resets the page counter to 1 and hands the result to
 * showNotifications, while loadNextPage increments it and hands the result to appendNotifications.
 * markAllRead reports either outcome of marking all notifications read. The counter is the only
 * state kept between calls, and it is advanced before each request whatever the outcome.
 */
package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.enteties.NotificationCenterResponse;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.NotificationCenterModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnGetDataListResultListener;
import com.priberio.baselib.mvp.view.NotificationCenterView;

import java.util.List;

public class NotificationCenterPresenter extends BasePresenter<NotificationCenterView, NotificationCenterModel> {
    @Override
    protected NotificationCenterModel createModel() {
        return new NotificationCenterModel();
    }

    /**
     * Starts at 0, so a loadNextPage call made before any loadFirstPage requests page 1, while
     * loadFirstPage sets the counter to 1 directly.
     */
    private int currentPage = 0;

    /**
     * 加载第一页
     */
    public void loadFirstPage() {
        currentPage = 1;
        // A new listener is created per request, so each response is reported through the view
        // method matching the call that issued it.
        model.loadNotifications(currentPage, new OnGetDataListResultListener<NotificationCenterResponse.RowBean>() {
            @Override
            public void onDataError(Throwable e) {
                super.onDataError(e);
                view.onFirstPageLoadFailed();
            }

            @Override
            public void onDataSuccess(List<NotificationCenterResponse.RowBean> data) {
                super.onDataSuccess(data);
                view.showNotifications(data);
            }
        });
    }

    /**
     * 加载后续页
     */
    public void loadNextPage() {
        // Example: after loadFirstPage the counter is 1, so the first loadNextPage requests page 2
        // and the next one page 3.
        currentPage++;
        model.loadNotifications(currentPage, new OnGetDataListResultListener<NotificationCenterResponse.RowBean>() {
            @Override
            public void onDataError(Throwable e) {
                super.onDataError(e);
                // A failed next page keeps the list, while a failed first page replaces it.
                view.onNextPageLoadFailed();
            }

            @Override
            public void onDataSuccess(List<NotificationCenterResponse.RowBean> data) {
                super.onDataSuccess(data);
                view.appendNotifications(data);
            }
        });
    }

    /**
     * 将所有消息通知标为已读
     */
    public void markAllRead() {
        // The view is told of both outcomes: a failure, or every shown item marked read.
        model.notifyAllNotificationRead(new OnEmptyResultListener() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onMarkAllReadFailed();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                view.onAllMarkedRead();
            }
        });
    }
}
