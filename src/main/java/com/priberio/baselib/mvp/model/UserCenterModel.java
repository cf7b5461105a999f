/*
 * Holds two user-center operations: one clears cached files off the main thread and the other
 * loads the notification label dictionary. Each subscription is added to the disposables field
 * from BaseModel, and both report on the main thread through their listeners.
 */
package com.priberio.baselib.mvp.model;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.enteties.BaseResponse;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.enteties.NotificationLabel;
import com.priberio.baselib.libs.rxjava.ExceptionHandleDisposableObserver;
import com.priberio.baselib.managers.WebappManager;
import com.priberio.baselib.mvp.basic.model.BaseModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.baselib.utils.CacheUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserCenterModel extends BaseModel {

    // 清空 webapp 缓存的本地文件
    public void cleanWebappFolderCache(OnEmptyResultListener onEmptyResultListener) {
        // The clearing runs on an io thread. The source only completes and never emits, so onNext
        // stays empty and success is signalled from onComplete. An exception thrown by either
        // clear call goes to onError instead, and if CacheUtil.clearCache() throws, the webapp
        // user cache is not cleared.
        disposables.add(Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                CacheUtil.clearCache();
                WebappManager.getInstance().clearUserCache();
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        onEmptyResultListener.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        onEmptyResultListener.onSuccess();
                    }
                }));
    }

    // 获取通知标签字典表
    public void requestNotificationLabelDict(OnSingleResultListener<List<NotificationLabel>> onSingleResultListener) {
        CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
        if (companyInfo == null) return;
        String platformVersion = companyInfo.getPlatformVersion();

        // Only the "3.0" platform has this request; for any other version, or when no CompanyInfo
        // is set, the method returns without ever calling the listener.
        if (platformVersion.equals("3.0")) {

            Observable<BaseResponse<List<NotificationLabel>>> apiRequestNotificationLabelDict = RetrofitManager.getInstance().getEnterpriseApi().requestNotificationLabelDict();
            disposables.add(apiRequestNotificationLabelDict
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ExceptionHandleDisposableObserver<BaseResponse<List<NotificationLabel>>>() {

                        @Override
                        public void onNextValue(BaseResponse<List<NotificationLabel>> listBaseResponse) {
                            if (listBaseResponse.isSuccess()) {
                                List<NotificationLabel> notificationLabelList = listBaseResponse.getData();
                                // An empty or missing dictionary is treated as a failure and
                                // reported with an empty Throwable, the same way as an
                                // unsuccessful response.
                                if (notificationLabelList == null || notificationLabelList.size() <= 0) {
                                    onSingleResultListener.onError(new Throwable());
                                    return;
                                }

                                onSingleResultListener.onSuccess(notificationLabelList);
                            } else {
                                onSingleResultListener.onError(new Throwable());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Network and parsing errors are passed on unchanged.
                            onSingleResultListener.onError(t);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }
}
