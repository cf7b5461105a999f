/*
 * Loads a notification's detail either by link or by key and shows it through
 * NotificationDetailView. It also downloads attachments and reports two counts taken from the
 * model's int array. Errors in all three requests get only the default single-result handling,
 * which prints the trace and toasts on UnknownHostException, with no view callback.
 */
package com.priberio.baselib.mvp.presenter;

import android.content.ContentResolver;
import android.net.Uri;

import com.priberio.baselib.enteties.NotificationDetailBean;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.NotificationDetailModel;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.mvp.view.NotificationDetailView;

import java.util.List;

public class NotificationDetailPresenter extends BasePresenter<NotificationDetailView, NotificationDetailModel> {

    /**
     * attachments is a raw List and is passed to the model unchanged.
     */
    public void downloadAttachments(List attachments, ContentResolver contentResolver, Uri uri) {
        // The ContentResolver and Uri are passed straight through; this presenter neither reads
        // nor writes them.
        model.downloadAttachments(attachments, contentResolver, uri, new OnSingleResultListener<int[]>() {
            @Override
            public void onError(Throwable e) {
                // Overriding only to call super keeps the base behaviour, so the view is not told
                // of a failed download.
                super.onError(e);
            }

            @Override
            public void onSuccess(int[] downloadCounts) {
                super.onSuccess(downloadCounts);
                // The result array must hold at least two entries, read as the success and failure
                // counts.
                view.showDownloadResult(downloadCounts[0], downloadCounts[1]);
            }
        });
    }

    /**
     * loadDetail and loadDetailByKey differ only in the model method called, loadMessageDetail
     * versus loadMessageDetailById, and both feed showNotificationDetail.
     */
    public void loadDetail(String link) {
        model.loadMessageDetail(link, new OnSingleResultListener<NotificationDetailBean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(NotificationDetailBean data) {
                super.onSuccess(data);
                view.showNotificationDetail(data);
            }
        });
    }

    public void loadDetailByKey(String key) {
        model.loadMessageDetailById(key, new OnSingleResultListener<NotificationDetailBean>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(NotificationDetailBean data) {
                super.onSuccess(data);
                view.showNotificationDetail(data);
            }
        });
    }


    @Override
    protected NotificationDetailModel createModel() {
        return new NotificationDetailModel();
    }


}
