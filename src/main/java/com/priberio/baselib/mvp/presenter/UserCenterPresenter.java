/*
 * Loads notification labels into the view's menu and clears the webapp folder cache, wrapping the
 * clearing in the user loading indicator.
 */
package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.enteties.NotificationLabel;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.UserCenterModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.mvp.view.UserCenterView;

import java.util.List;

public class UserCenterPresenter extends BasePresenter<UserCenterView, UserCenterModel> {
    @Override
    protected UserCenterModel createModel() {
        return new UserCenterModel();
    }

    public void loadNotificationLabels() {
        model.requestNotificationLabelDict(new OnSingleResultListener<List<NotificationLabel>>() {
            @Override
            public void onSuccess(List<NotificationLabel> data) {
                super.onSuccess(data);
                // Labels go straight to showMenuItems; a failure gets only the default
                // single-result handling and nothing is sent to the view.
                view.showMenuItems(data);
            }
        });
    }

    public void clearCache() {
        view.showUserLoading();
        // Only onSuccess is overridden, so hideUserLoading and onCacheCleared run only after a
        // successful clean.
        model.cleanWebappFolderCache(new OnEmptyResultListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // The loading indicator is hidden before completion is reported.
                view.hideUserLoading();
                view.onCacheCleared();
            }
        });
    }

}
