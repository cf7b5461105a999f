/*
 * Callbacks that show a workstation list, report load failures with the throwable, and reveal a
 * company-switch button.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.mvp.basic.view.BaseView;

import java.util.List;

public interface WorkstationView extends BaseView {

    void showCompanySwitchButton();

    void showWorkstations(List stations);

    void onWorkstationLoadFailed(Throwable throwable);
}
