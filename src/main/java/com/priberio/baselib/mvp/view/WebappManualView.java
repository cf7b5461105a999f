/*
 * Callbacks for loading a manual: a loading state, an error state, and completion.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.mvp.basic.view.BaseView;

public interface WebappManualView extends BaseView {

    void showManualLoading();

    void showManualLoadError();

    void onManualLoaded();
}
