/*
 * Callbacks for a paged notification list: replace or append items, and report separate failures
 * for the first page, the next page and mark-all-read.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.mvp.basic.view.BaseView;

import java.util.List;

public interface NotificationCenterView extends BaseView {
    /**
     * Raw List parameters here and below leave the element type unchecked at compile time.
     */
    void showNotifications(List notifications);
    void appendNotifications(List notifications);
    void onNextPageLoadFailed();
    void onFirstPageLoadFailed();
    void onMarkAllReadFailed();
    void onAllMarkedRead();
}
