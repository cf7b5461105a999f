/*
 * Callback contract for the main screen's update check: one method receives the update data,
 * another any error.
 */
package com.selvario.qcct.android.oldproject.ui.activity.mainMVP;

import com.selvario.qcct.android.oldproject.bean.UpAppBean;

/**
 * 主页检测更新的契约
 */
public interface IUpAppMain {

    interface VP {
        void onUpdateInfo(UpAppBean upAppBean);

        void onUpdateError(Throwable throwable);
    }
}
