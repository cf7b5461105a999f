/*
 * Loads a webapp manual by name through WebappManualModel. The result type is Void, so success
 * carries no data and only tells the view the manual has loaded.
 */
package com.priberio.baselib.mvp.presenter;

import com.priberio.baselib.mvp.basic.presenter.BasePresenter;
import com.priberio.baselib.mvp.model.WebappManualModel;
import com.priberio.baselib.mvp.model.listener.OnSingleResultListener;
import com.priberio.baselib.mvp.view.WebappManualView;

public class WebappManualPresenter extends BasePresenter<WebappManualView, WebappManualModel> {
    @Override
    protected WebappManualModel createModel() {
        return new WebappManualModel();
    }

    /**
     * The view gets showLoading before the request and hideLoading on both outcomes.
     */
    public void loadManual(String name) {
        view.showLoading();
        model.loadWebappManual(name, new OnSingleResultListener<Void>(){
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoading();
                // The view gets no throwable, only showManualLoadError; the base onError has
                // already printed it and toasted for an UnknownHostException.
                view.showManualLoadError();
            }

            @Override
            public void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                view.hideLoading();
                view.onManualLoaded();
            }
        });
    }
}
