/*
 * Callback for tasks with no result: onSuccess does nothing, and onError defers to the base
 * printing.
 */
package com.priberio.baselib.mvp.model.listener;

public class OnEmptyResultListener extends BaseResultListener {

    /**
     * 任务执行成功
     */
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
