/*
 * Asks MainModel for the current system notice and shows it only when SystemNoticeManager has no
 * record of its id. Errors fall to the default single-result handling, with no view callback.
 */
package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.enteties.SystemNoticeBean;
import com.priberio.baselib.managers.SystemNoticeManager;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.MainModel;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.mvp.view.MainView;

/**
 * Supplies a MainModel and asks it for the latest system notice.
 */
public class MainPresenter extends BasePresenter<MainView, MainModel> {


    @Override
    protected MainModel createModel() {
        return new MainModel();
    }

    public void requestSystemNotice() {
        model.requestSystemNotice(new OnSingleResultListener<SystemNoticeBean>() {
            @Override
            public void onSuccess(SystemNoticeBean bean) {
                super.onSuccess(bean);
                // The check only reads SystemNoticeManager's singleton state and nothing here
                // records the id, so the same notice is shown again on each request until its id
                // is recorded elsewhere.
                if (!SystemNoticeManager.getInstance().isNoticeRecorded(bean.getId())) {
                    view.showSystemNotice(bean);
                }
            }
        });
    }
}
