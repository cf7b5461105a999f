/*
 * Binds HelpActivity's five views and wires its three rows to onViewClicked, in the way
 * ButterKnife does. The constructor looks up each required view in source, casts it into the
 * matching target field, and gives the back, help and feedback rows debouncing click listeners.
 * The title and finish views are bound without handlers. unbind clears the target's fields,
 * detaches the three listeners and drops its own references. It checks the stored target first and
 * throws IllegalStateException if bindings were already cleared.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  /**
   * Each row that gets a click listener is also kept here, so unbind can remove that listener
   * later.
   */
  private View backView;

  private View helpView;

  private View feedbackView;

  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    // The row is looked up once as a plain View, then cast for the field; the same reference takes
    // the listener, which avoids a second lookup.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'mBaseLayoutBarBack' and method 'onViewClicked'");
    target.mBaseLayoutBarBack = Utils.castView(view, R.id.ll_back, "field 'mBaseLayoutBarBack'", LinearLayout.class);
    backView = view;
    // All three rows share the same dispatch into onViewClicked, which tells them apart by view
    // id; debouncing drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title and finish views only need references, so they use the combined find-and-cast call
    // with no listener.
    target.mBaseLayoutBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mBaseLayoutBarTitle'", TextView.class);
    target.mBaseLayoutBarFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mBaseLayoutBarFinish'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'mLlHelp' and method 'onViewClicked'");
    target.mLlHelp = Utils.castView(view, R.id.ll_help, "field 'mLlHelp'", LinearLayout.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_yijianfankui, "field 'mLlYijianfankui' and method 'onViewClicked'");
    target.mLlYijianfankui = Utils.castView(view, R.id.ll_yijianfankui, "field 'mLlYijianfankui'", LinearLayout.class);
    feedbackView = view;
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
    HelpActivity target = this.target;
    // The stored target is the bound marker; once set to null, any further unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBaseLayoutBarBack = null;
    target.mBaseLayoutBarTitle = null;
    target.mBaseLayoutBarFinish = null;
    target.mLlHelp = null;
    target.mLlYijianfankui = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the target.
    backView.setOnClickListener(null);
    backView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
