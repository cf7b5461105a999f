/*
 * Hooks called by BaseActivity.onCreate: getLayoutId first, then initData once the presenter is
 * attached.
 */
package com.selvario.qcct.android.oldproject.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface IActivity {
    /**
     * 返回activity的布局id，为0时不设置布局
     * @param savedInstanceState
     */

    int getLayoutId(@Nullable Bundle savedInstanceState);

    void initData(@Nullable Bundle savedInstanceState);



}
