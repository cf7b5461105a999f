/*
 * Searches companies page by page and switches the active company. searchCompanies shows the
 * loading indicator and may reveal a go-back-to-main-company button through a separate model
 * callback. It hides the indicator before showing results or reporting failure. switchCompany
 * opens a switching dialog and, on failure, turns the exception into text for the view.
 */
package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.enteties.Company;
import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.SwitchCompanyModel;
import com.priberio.baselib.mvp.model.listener.OnEmptyResultListener;
import com.priberio.baselib.mvp.model.listener.OnGetDataListResultListener;
import com.priberio.baselib.mvp.view.SwitchCompanyView;

import java.util.List;

public class SwitchCompanyPresenter extends BasePresenter<SwitchCompanyView, SwitchCompanyModel> {
    @Override
    protected SwitchCompanyModel createModel() {
        return new SwitchCompanyModel();
    }

    public void searchCompanies(int activePage, String keyword) {
        view.showLoading();
        // activePage and keyword go to the model unchanged, and paging is tracked by the caller
        // rather than this presenter.
        model.searchCompanies(activePage, keyword,
                new SwitchCompanyModel.OnGoBackMainCompanyEnableListener() {
                    @Override
                    public void onGoBackMainCompanyEnable(boolean enable) {
                        // The go-back button is shown only when enable is true.
                        if(enable) {
                            view.showGoBackMainCompany();
                        }
                    }
                },
                new OnGetDataListResultListener<Company>() {

                    @Override
                    public void onDataSuccess(List<Company> data) {
                        super.onDataSuccess(data);
                        view.hideLoading();
                        view.showCompanyList(data);
                    }

                    @Override
                    public void onDataError(Throwable e) {
                        super.onDataError(e);
                        view.hideLoading();
                        // The raw throwable goes to the view here, unlike switchCompany, which
                        // converts the failure to text.
                        view.onCompanySearchFailed(e);
                    }
                });
    }

    public void switchCompany(Company company) {
        view.showSwitchingDialog();
        model.switchCompany(company, new OnEmptyResultListener() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The text is chosen by the first matching test, in order: null message,
                // hostname-lookup text, connection-failure prefix, "errorInfo:" prefix, and
                // otherwise a default.
                String errMsg;
                if (e != null) {
                    e.printStackTrace();
                    final String message = e.getMessage();
                    if(message == null) {
                        errMsg = "\u8bf7\u6c42\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
                    } else if(message.contains("No address associated with hostname")) {
                        errMsg = "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668, \u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
                    } else if(message.startsWith("Failed to connect to"))  {
                        errMsg = "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668, \u8bf7\u7a0d\u540e\u518d\u8bd5";
                    } else if(message.startsWith("errorInfo:")) {
                        // Strips the ten-character prefix "errorInfo:", so for example
                        // "errorInfo:Bad tenant" becomes "Bad tenant".
                        errMsg = message.substring(10);
                    } else {
                        errMsg = "\u8bf7\u6c42\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
                    }
                } else {
                    // A null throwable gets the same text as a null or unmatched message.
                    errMsg = "\u8bf7\u6c42\u7f51\u7edc\u8fde\u63a5\u5931\u8d25";
                }

                // On failure the chosen error text goes to onSwitchFailed.
                view.onSwitchFailed(errMsg);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // The switching dialog is not dismissed in this presenter; both outcomes only call
                // the view.
                view.onSwitchSucceeded();
            }
        });
    }
}
