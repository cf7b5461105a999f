/*
 * Callback for a single typed result. onSuccess does nothing by default, while onError logs and
 * prints the throwable and also shows a long toast when it is an UnknownHostException. A null
 * throwable fails that instanceof test, so it gets no toast.
 */
package com.priberio.baselib.mvp.model.listener;

import com.priberio.baselib.utils.ToastUtil;

import java.net.UnknownHostException;

public class OnSingleResultListener<T> extends BaseResultListener {

    /**
     * 任务执行成功
     *
     * @param t 结果数据
     */
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {
        logError(e);
        if (e != null) {
            e.printStackTrace();
        }

        if (e instanceof UnknownHostException) {
            ToastUtil.showLongToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
        }
    }

}
