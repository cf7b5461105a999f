/*
 * Presenter binding OldUserActivity to the empty IUser callbacks; createModel returns null, so it
 * runs without a model.
 */
package com.selvario.qcct.android.oldproject.ui.activity.userMVP;

import com.selvario.qcct.android.oldproject.base.baseMvp.BaseModel;
import com.selvario.qcct.android.oldproject.base.baseMvp.BasePresenter;
import com.selvario.qcct.android.oldproject.ui.activity.OldUserActivity;

public class UserPresenter extends BasePresenter<BaseModel, OldUserActivity, IUser.VP> {

    @Override
    public BaseModel createModel() {
        return null;
    }
}
