/*
 * Paged list model: subclasses load one page with given parameters and report to the listener.
 */
package com.priberio.baselib.mvp.basic.model;

import com.priberio.baselib.mvp.model.listener.OnGetDataListResultListener;

import java.util.Map;

public abstract class SingleListModel<D> extends BaseModel {
    public abstract void loadList(int pageNo, Map param, OnGetDataListResultListener<D> listener);
}
