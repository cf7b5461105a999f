/*
 * Loads the webapp module list for the workstation screen and checks whether company switching is
 * allowed. The list request is wrapped in showLoading and hideLoading, while the switch check has
 * no loading state.
 */
package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.enteties.WebappModuleInfo;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.WorkstationModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnGetDataListResultListener;
import com.priberio.baselib.mvp.view.WorkstationView;

import java.util.List;

public class WorkstationPresenter extends BasePresenter<WorkstationView, WorkstationModel> {
    @Override
    protected WorkstationModel createModel() {
        return new WorkstationModel();
    }

    /**
     * Both outcomes call hideLoading before reporting the result to the view.
     */
    public void loadWebapps() {
        view.showLoading();
        model.loadWebappList(new OnGetDataListResultListener<WebappModuleInfo>() {
            @Override
            public void onDataSuccess(List<WebappModuleInfo> data) {
                super.onDataSuccess(data);
                view.hideLoading();
                // Data goes to showWorkstations as delivered, empty or not, with no filtering
                // here.
                view.showWorkstations(data);
            }

            @Override
            public void onDataError(Throwable e) {
                super.onDataError(e);
                view.hideLoading();
                // The view receives the throwable itself after the base listener has logged and
                // printed it.
                view.onWorkstationLoadFailed(e);
            }
        });
    }

    /**
     * On success only the company switch button is shown; a failure gets just the base handling.
     */
    public void checkSwitchCompany() {
        // The check's result is signalled only by which callback runs, since no flag is passed
        // back.
        model.checkSwitchCompanyEnable(new OnEmptyResultListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                view.showCompanySwitchButton();
            }
        });
    }
}
