/*
 * Connects UserInfoPersonActivity's annotated fields to views found under a root view and routes
 * clicks on the back, change-image, change-info and error-account rows to the activity's
 * onViewClicked. The constructor looks up all eight views, casting each to its declared widget
 * type, and keeps the four clickable ones so unbind can later clear their listeners. unbind may be
 * called only once; after it the activity's view fields are null.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class UserInfoPersonActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private UserInfoPersonActivity target;

  /**
   * The clickable views are kept apart from the activity fields because unbind nulls the activity
   * fields first and still needs these references to remove the listeners.
   */
  private View backView;

  private View changeUserImgView;

  private View changeUserInfoView;

  private View errorAccountView;

  /**
   * Must run on the UI thread; any required ID missing from source, or a view of the wrong type,
   * throws instead of leaving a field null.
   */
  @UiThread
  public UserInfoPersonActivity_ViewBinding(final UserInfoPersonActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'mllBack' and method 'onViewClicked'");
    target.mllBack = Utils.castView(view, R.id.ll_back, "field 'mllBack'", LinearLayout.class);
    backView = view;
    // Debounced listener: a burst of rapid taps calls onViewClicked once rather than repeatedly,
    // and the anonymous class keeps a reference to target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mTvFinish'", TextView.class);
    target.mIvUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    target.mRlBarAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'mRlBarAll'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_change_user_img, "field 'llChangeUserImg' and method 'onViewClicked'");
    target.llChangeUserImg = Utils.castView(view, R.id.ll_change_user_img, "field 'llChangeUserImg'", LinearLayout.class);
    changeUserImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_userinfo, "field 'llChangeUserInfo' and method 'onViewClicked'");
    target.llChangeUserInfo = Utils.castView(view, R.id.ll_change_userinfo, "field 'llChangeUserInfo'", LinearLayout.class);
    changeUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_error_account, "field 'llErrorAccount' and method 'onViewClicked'");
    target.llErrorAccount = Utils.castView(view, R.id.ll_error_account, "field 'llErrorAccount'", LinearLayout.class);
    errorAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoPersonActivity target = this.target;
    // Copying the field to a local before nulling it makes a second call fail fast rather than
    // silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mllBack = null;
    target.mTvTitle = null;
    target.mTvFinish = null;
    target.mIvUser = null;
    target.mRlBarAll = null;
    target.llChangeUserImg = null;
    target.llChangeUserInfo = null;
    target.llErrorAccount = null;

    // Removing the listeners drops the anonymous classes that reference the activity, so the views
    // no longer keep it reachable.
    backView.setOnClickListener(null);
    backView = null;
    changeUserImgView.setOnClickListener(null);
    changeUserImgView = null;
    changeUserInfoView.setOnClickListener(null);
    changeUserInfoView = null;
    errorAccountView.setOnClickListener(null);
    errorAccountView = null;
  }
}
