package com.selvario.qcct.android.oldproject.ui.activity;

import com.selvario.qcct.android.oldproject.ui.activity.userMVP.IUser;

/**
 * Empty implementation of IUser.VP that declares no members.
 */
class OldUserActivity$1 implements IUser.VP
{
}
