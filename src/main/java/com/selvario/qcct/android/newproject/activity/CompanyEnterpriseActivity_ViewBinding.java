/*
 * Binds CompanyEnterpriseActivity's views and event handlers in the way ButterKnife does. The
 * constructor finds each required view in source, casts it into the matching target field, and
 * connects handlers. The login button and the record row call onViewClicked through debouncing
 * click listeners, and the background calls onLongClick. unbind undoes this: it nulls the target's
 * fields, detaches the three listeners, and throws if called a second time.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class CompanyEnterpriseActivity_ViewBinding implements Unbinder {
  private CompanyEnterpriseActivity target;

  /**
   * The three views that got listeners are kept here so unbind can detach them after the target's
   * fields are cleared.
   */
  private View activityLoginBtnView;

  private View llBackgroundView;

  private View llQiyeView;

  @UiThread
  public CompanyEnterpriseActivity_ViewBinding(final CompanyEnterpriseActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout or the view has the wrong type,
    // so a layout change fails at bind time rather than later.
    target.mActivityLoginUser = Utils.findRequiredViewAsType(source, R.id.activity_login_user, "field 'mActivityLoginUser'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_login_btn, "field 'activityLoginBtn' and method 'onViewClicked'");
    target.activityLoginBtn = Utils.castView(view, R.id.activity_login_btn, "field 'activityLoginBtn'", Button.class);
    activityLoginBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // on the login button sends one request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_background, "field 'llBackground' and method 'onLongClick'");
    target.llBackground = Utils.castView(view, R.id.ll_background, "field 'llBackground'", LinearLayout.class);
    llBackgroundView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Passes on the target's return value, which is true, so the long press is consumed.
        return target.onLongClick(v);
      }
    });
    // These two views are bound without listeners: llLoginUser is never referenced again, and
    // mTvQiye only receives the hint text.
    target.llLoginUser = Utils.findRequiredViewAsType(source, R.id.ll_login_user, "field 'llLoginUser'", LinearLayout.class);
    target.mTvQiye = Utils.findRequiredViewAsType(source, R.id.tv_qiye, "field 'mTvQiye'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_qiye, "field 'mLlQiye' and method 'onViewClicked'");
    target.mLlQiye = Utils.castView(view, R.id.ll_qiye, "field 'mLlQiye'", LinearLayout.class);
    llQiyeView = view;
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
    CompanyEnterpriseActivity target = this.target;
    // this.target doubles as the bound flag; a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityLoginUser = null;
    target.activityLoginBtn = null;
    target.llBackground = null;
    target.llLoginUser = null;
    target.mTvQiye = null;
    target.mLlQiye = null;

    // Detaching listeners stops the anonymous listeners, which capture target, from keeping the
    // activity reachable through the views.
    activityLoginBtnView.setOnClickListener(null);
    activityLoginBtnView = null;
    llBackgroundView.setOnLongClickListener(null);
    llBackgroundView = null;
    llQiyeView.setOnClickListener(null);
    llQiyeView = null;
  }
}
