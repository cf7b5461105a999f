/*
 * Callbacks for switching company: a switching dialog, success or a failure message, a company
 * list, search errors, and an option to return to the main company.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.mvp.basic.view.BaseView;

import java.util.List;

public interface SwitchCompanyView extends BaseView {

    void onSwitchFailed(String errorMsg);

    void onSwitchSucceeded();

    void onCompanySearchFailed(Throwable error);

    void showSwitchingDialog();

    void showCompanyList(List companies);

    void showGoBackMainCompany();
}
