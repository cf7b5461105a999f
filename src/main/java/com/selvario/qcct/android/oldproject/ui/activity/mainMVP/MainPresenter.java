/*
 * Presenter binding OldMainActivity to the update-check callbacks; it has no model, since
 * createModel returns null.
 */
package com.selvario.qcct.android.oldproject.ui.activity.mainMVP;

import com.selvario.qcct.android.oldproject.base.baseMvp.BaseModel;
import com.selvario.qcct.android.oldproject.base.baseMvp.BasePresenter;
import com.selvario.qcct.android.oldproject.ui.activity.OldMainActivity;

public class MainPresenter extends BasePresenter<BaseModel, OldMainActivity, IUpAppMain.VP> {

    @Override
    public BaseModel createModel() {
        return null;
    }
}
