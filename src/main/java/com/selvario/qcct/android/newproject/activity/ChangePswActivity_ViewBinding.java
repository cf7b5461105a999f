/*
 * Connects ChangePswActivity's title bar, OK button and three password fields to views found under
 * a given root. Clicks on the back row and the OK button both go to the activity's onClick.
 * unbind, valid once, nulls those fields and removes both listeners.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class ChangePswActivity_ViewBinding implements Unbinder {
  private ChangePswActivity target;

  /**
   * Kept so unbind can detach the listeners after the activity's fields are cleared.
   */
  private View backView;
  private View okView;

  @UiThread
  public ChangePswActivity_ViewBinding(final ChangePswActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRlBar = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'mRlBar'", RelativeLayout.class);
    // The back row is typed as LinearLayout. A different view type under ll_back makes the cast
    // fail and names mIvBack in the error.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.ll_back, "field 'mIvBack'", LinearLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The OK button shares onClick with the back row, so onClick has to tell them apart by view.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mOkBtn' and method 'onClick'");
    target.mOkBtn = Utils.castView(view, R.id.btn_ok, "field 'mOkBtn'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three password inputs are looked up only; any input handling is left to the activity.
    target.mEtLoginPsw = Utils.findRequiredViewAsType(source, R.id.et_login_psw, "field 'mEtLoginPsw'", EditText.class);
    target.mEtNewPsw = Utils.findRequiredViewAsType(source, R.id.et_new_psw, "field 'mEtNewPsw'", EditText.class);
    target.mEtNewAgainPsw = Utils.findRequiredViewAsType(source, R.id.et_new_again_psw, "field 'mEtNewAgainPsw'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChangePswActivity target = this.target;
    // Throws on a repeated unbind because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRlBar = null;
    target.mIvBack = null;
    target.mOkBtn = null;
    target.mEtLoginPsw = null;
    target.mEtNewPsw = null;
    target.mEtNewAgainPsw = null;

    // Removing the listeners breaks the views' hold on the activity through the captured target.
    backView.setOnClickListener(null);
    backView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
