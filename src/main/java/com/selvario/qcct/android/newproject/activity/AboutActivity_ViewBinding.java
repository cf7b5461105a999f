/*
 * Connects AboutActivity's view fields and click handling to views found under a given root. The
 * constructor looks up each view by id, stores it in the activity's field and routes clicks on the
 * back, protocol and update rows to onViewClicked. unbind reverses this exactly once: it nulls the
 * activity's fields and detaches the listeners through this class's own view references.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AboutActivity target;

  /**
   * These keep the clickable views so unbind can remove their listeners after the activity's
   * fields are already null.
   */
  private View backView;
  private View protocolView;
  private View updateVersionView;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'mBaseLayoutBarBack' and method 'onViewClicked'");
    target.mBaseLayoutBarBack = Utils.castView(view, R.id.ll_back, "field 'mBaseLayoutBarBack'", LinearLayout.class);
    backView = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards the view to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views have no click handler, so lookup and type check happen in one call.
    target.mBaseLayoutBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mBaseLayoutBarTitle'", TextView.class);
    target.mBaseLayoutBarUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mBaseLayoutBarUser'", ImageView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_protocol, "field 'mLlProtocol' and method 'onViewClicked'");
    target.mLlProtocol = Utils.castView(view, R.id.ll_protocol, "field 'mLlProtocol'", LinearLayout.class);
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update_version, "field 'mLlUpdateVersion' and method 'onViewClicked'");
    target.mLlUpdateVersion = Utils.castView(view, R.id.ll_update_version, "field 'mLlUpdateVersion'", LinearLayout.class);
    updateVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBaseLayoutBarBack = null;
    target.mBaseLayoutBarTitle = null;
    target.mBaseLayoutBarUser = null;
    target.mTvVersion = null;
    target.mLlProtocol = null;
    target.mLlUpdateVersion = null;

    // The anonymous listeners hold target, so removing them keeps the views from retaining the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    updateVersionView.setOnClickListener(null);
    updateVersionView = null;
  }
}
