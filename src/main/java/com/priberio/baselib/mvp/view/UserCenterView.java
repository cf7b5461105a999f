/*
 * Callbacks for a user centre: menu items, a loading indicator that is shown and hidden, and a
 * cache-cleared notice.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.mvp.basic.view.BaseView;

import java.util.List;

public interface UserCenterView extends BaseView {
    void showMenuItems(List menuBeans);

    void showUserLoading();

    void onCacheCleared();

    void hideUserLoading();
}
