/*
 * Loads pages of notification rows and marks all notifications as read, both through the
 * enterprise API. Both methods subscribe on io, observe on the main thread and add their
 * subscription to the inherited disposables. Each result goes to the listener it was given: the
 * list listener's onDataSuccess or onDataError, or the empty listener's onSuccess or onError.
 */
package com.priberio.baselib.mvp.model;

import android.text.TextUtils;

import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.NotificationCenterResponse;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnGetDataListResultListener;
import com.priberio.baselib.network.RetrofitManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class NotificationCenterModel extends BaseModel {

    /**
     * 分页加载通知列表
     *
     * @param searchCurrentPage 要加载的页码
     * @param listener          结果回调
     */
    public void loadNotifications(int searchCurrentPage, OnGetDataListResultListener listener) {
        // Paging goes in the params map with the requested page number and a fixed page size of 20
        // rows.
        HashMap<String, Object> params = new HashMap<>();
        params.put("current", searchCurrentPage);
        params.put("row", 20);
        params.put("searchCount", true);

        JSONObject obj = null;
        try {
            obj = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (obj == null) {
            listener.onDataError(new Throwable("网络请求异常"));
            return;
        }

        // The JSON body is the string form of an empty JSONObject, that is {}, sent with a UTF-8
        // JSON media type alongside the paging params.
        disposables.add(
                RetrofitManager
                        .getInstance()
                        .getEnterpriseApi()
                        .requestNotificationCenter(
                                params,
                                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                        obj.toString())
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<NotificationCenterResponse>>() {
                            @Override
                            public void onNextValue(BaseResponse response) {
                                // A successful response with a non-null row list goes to
                                // onDataSuccess, even when the list is empty. A null list and a
                                // failed response both produce the same generic message, so the
                                // caller cannot tell them apart.
                                if (response.isSuccess()) {
                                    NotificationCenterResponse body = (NotificationCenterResponse) response.getData();
                                    List<NotificationCenterResponse.RowBean> rowBeans = body.getRows();
                                    if (rowBeans != null) {
                                        listener.onDataSuccess(rowBeans);
                                    } else {
                                        listener.onDataError(new Throwable("网络请求异常"));
                                    }
                                } else {
                                    listener.onDataError(new Throwable("网络请求异常"));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onDataError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

    /**
     * Success here depends only on resultCode, not on isSuccess. Only a code equal to "0" counts.
     * A null, empty or other code becomes an error whose message includes it, for example
     * "resultCode == null" or "resultCode == 500".
     */
    public void notifyAllNotificationRead(OnEmptyResultListener listener) {
        disposables.add(
                RetrofitManager
                        .getInstance()
                        .getEnterpriseApi()
                        .requestAllMessageReadStatus()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<Void>>() {
                            @Override
                            public void onNextValue(BaseResponse response) {
                                String resultCode = response.getResultCode();

                                if (TextUtils.isEmpty(resultCode) || !resultCode.equalsIgnoreCase("0")) {
                                    listener.onError(new Throwable("resultCode == " + resultCode));
                                } else {
                                    listener.onSuccess();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }

}
