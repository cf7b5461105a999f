/*
 * Declares no methods of its own and only inherits the BaseView contract.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.mvp.basic.view.BaseView;

public interface SplashView extends BaseView {
}
