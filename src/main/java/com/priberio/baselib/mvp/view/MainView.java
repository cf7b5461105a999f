/*
 * View contract that adds one callback to display a system notice bean.
 */
package com.priberio.baselib.mvp.view;

import com.priberio.baselib.enteties.SystemNoticeBean;
import com.priberio.baselib.mvp.basic.view.BaseView;

public interface MainView extends BaseView {

    void showSystemNotice(SystemNoticeBean noticeBean);
}
