/*
 * Binds OldUserActivity's annotated fields to views found in the source view and sends clicks from
 * six views to the activity's onClick. The constructor looks up each view as required, casts the
 * typed ones, keeps every clickable view in a field and installs a debouncing listener on it that
 * forwards to target.onClick. unbind undoes this once, clearing the target's fields and every
 * listener.
 */
package com.selvario.qcct.android.oldproject.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class OldUserActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind, which uses null to detect a repeated
   * call.
   */
  private OldUserActivity target;

  /**
   * Kept only so unbind can remove the listener; the activity's own view fields are cleared
   * separately.
   */
  private View backView;

  private View cacheView;

  private View bgButtonView;

  private View userDetailView;

  private View changePswView;

  private View backAppView;

  @UiThread
  public OldUserActivity_ViewBinding(final OldUserActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found, cast to its field type where it has one,
    // stored, and then given a listener.
    View view;
    // A missing view throws here with the quoted description in the message, so a layout without
    // these ids fails at binding time rather than later.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ll_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks across these listeners before
    // onClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.activity_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvUserEmail = Utils.findRequiredViewAsType(source, R.id.activity_user_email, "field 'mTvUserEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cache, "field 'mTvCache' and method 'onClick'");
    target.mTvCache = Utils.castView(view, R.id.tv_cache, "field 'mTvCache'", TextView.class);
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bgbtn, "field 'mBgBtn' and method 'onClick'");
    target.mBgBtn = Utils.castView(view, R.id.bgbtn, "field 'mBgBtn'", ToggleButton.class);
    bgButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three views have no field, only the click handler, so the lookup description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.activity_user_detail, "method 'onClick'");
    userDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_change_psw, "method 'onClick'");
    changePswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_back_app, "method 'onClick'");
    backAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OldUserActivity target = this.target;
    // A second call fails fast instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rlBar = null;
    target.ivBack = null;
    target.mTvUserName = null;
    target.mTvUserEmail = null;
    target.mTvCache = null;
    target.mTvVersion = null;
    target.mBgBtn = null;

    // The anonymous listeners capture target, so they are removed to stop the views keeping the
    // activity reachable.
    backView.setOnClickListener(null);
    backView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    bgButtonView.setOnClickListener(null);
    bgButtonView = null;
    userDetailView.setOnClickListener(null);
    userDetailView = null;
    changePswView.setOnClickListener(null);
    changePswView = null;
    backAppView.setOnClickListener(null);
    backAppView = null;
  }
}
