/*
 * Callbacks that show one notification's detail and report a download outcome as two separate
 * integer counts.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.enteties.NotificationDetailBean;
import com.priberio.baselib.mvp.basic.view.BaseView;

public interface NotificationDetailView extends BaseView {

    void showNotificationDetail(NotificationDetailBean detail);

    void showDownloadResult(int success, int failed);
}
