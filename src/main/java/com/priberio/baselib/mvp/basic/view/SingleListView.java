/*
 * List view that displays either a loaded page or a load error.
 */
package com.priberio.baselib.mvp.basic.view;

import java.util.List;

public interface SingleListView<D> extends BaseView, UpdatePageInfoView {
    // 显示ERROR
    void showError(Throwable e);

    // 显示数据
    void showData(List list);
}
