/*
 * Abstract callback for list results: onDataSuccess does nothing by default, and onDataError sends
 * the throwable to logError and then prints its trace when non-null.
 */
package com.priberio.baselib.mvp.model.listener;

import java.util.List;

public abstract class OnGetDataListResultListener<T> extends BaseResultListener {


    /**
     * 任务执行成功
     * @param data 结果返回的数据集合
     */
    public void onDataSuccess(List<T> data) {

    }


    public void onDataError(Throwable e) {
        logError(e);
        if (e != null) {
            e.printStackTrace();
        }
    }
}
