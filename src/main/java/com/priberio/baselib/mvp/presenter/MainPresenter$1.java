package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.enteties.SystemNoticeBean;
import com.priberio.baselib.managers.SystemNoticeManager;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.mvp.view.MainView;

/**
 * Shows a system notice only when SystemNoticeManager has not already recorded its id.
 */
class MainPresenter$1 extends OnSingleResultListener<SystemNoticeBean> {
    MainPresenter presenter;
    @Override
    public void onSuccess(SystemNoticeBean bean) {
        super.onSuccess(bean);
        // bean must not be null, since its id is read before the check.
        if (!SystemNoticeManager.getInstance().isNoticeRecorded(bean.getId())) {
            presenter.view.showSystemNotice(bean);
        }
    }
}
