package com.priberio.baselib.managers;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.NotificationCenterResponse;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.network.RetrofitManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Unread count of the notification center (enterprise platform "3.0" only).
 */
public class NotificationCenterManager {

    /**
     * Also holds the sequence number of the push alias request, which the logout passes on to
     * deleteAlias.
     */
    public static int unreadCount;

    private static NotificationCenterManager instance;

    public static NotificationCenterManager getInstance() {
        if (instance == null) {
            synchronized (NotificationCenterManager.class) {
                if (instance == null) {
                    instance = new NotificationCenterManager();
                }
            }
        }
        return instance;
    }

    private NotificationCenterManager() {
    }

    /**
     * Asks the message list for its unread records (readStatus 0) and hands their total to the
     * listener. On other platforms the listener is not called.
     */
    public void updateUnreadCount(final OnSingleResultListener<Integer> listener) {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null || !"3.0".equals(companyInfo.getPlatformVersion())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("current", 1);
        params.put("row", 1);
        params.put("searchCount", true);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"readStatus\":0}");
        RetrofitManager.getInstance().getEnterpriseApi().requestNotificationCenter(params, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<NotificationCenterResponse>>() {
                    @Override
                    public void onNextValue(BaseResponse<NotificationCenterResponse> response) {
                        if (response.isSuccess() && response.getData() != null) {
                            listener.onSuccess(response.getData().getTotal());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
