package com.priberio.baselib.mvp.view;

import com.priberio.baselib.mvp.basic.view.BaseView;

import java.util.List;

public interface SwitchCompanyView extends BaseView {

    void showCompanyName(String companyName);

    void onSwitchSucceeded();

    void onSwitchFailed(Throwable error);

    void showSwitchingDialog();

    void showCompanyList(List companies);

    void hideSwitchingDialog();
}
