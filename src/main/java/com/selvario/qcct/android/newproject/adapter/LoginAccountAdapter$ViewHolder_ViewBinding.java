/*
 * Links a LoginAccountAdapter.ViewHolder to the views of its row. The constructor looks up
 * tv_account and img_delete in the source view and stores them in the holder's fields. unbind
 * later sets those fields to null, and it can do so only once.
 */
package com.selvario.qcct.android.newproject.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class LoginAccountAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LoginAccountAdapter.ViewHolder target;

    @UiThread
    public LoginAccountAdapter$ViewHolder_ViewBinding(LoginAccountAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // error names the field.
        target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
        target.mImgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'mImgDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginAccountAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so the caller must release the
        // binding exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAccount = null;
        target.mImgDelete = null;
    }
}
