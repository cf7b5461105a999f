/*
 * Connects the login activity's views to its fields and sends their click and long-click events to
 * the activity, then undoes all of it in unbind. The constructor looks up each required view in
 * source by id. Where the activity has a field for a view, it casts the view and stores it there.
 * Clickable views are also kept in this object's own fields so unbind can detach their listeners.
 * unbind works once; a second call throws IllegalStateException because target is already null.
 */
package com.selvario.qcct.android.oldproject.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

/**
 * View binding for OldLoginActivity
 */
public class OldLoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views and handles the events; it is set to null by unbind,
   * which also marks the bindings as cleared.
   */
  private OldLoginActivity target;

  /**
   * Kept here as well as in the activity field, because unbind nulls the activity fields before it
   * removes the listeners.
   */
  private View headerView;

  private View serviceView;

  private View changeView;

  /**
   * The login button is kept only here; the activity has no field for it, only its onClick
   * handler.
   */
  private View loginButtonView;

  @UiThread
  public OldLoginActivity_ViewBinding(final OldLoginActivity target, View source) {
    this.target = target;

    View view;
    target.edUser = Utils.findRequiredViewAsType(source, R.id.activity_login_user, "field 'edUser'", EditText.class);
    target.edPsw = Utils.findRequiredViewAsType(source, R.id.activity_login_psw, "field 'edPsw'", EditText.class);
    // The description string names the field and the methods, for the error reported when no view
    // with this id exists in source.
    view = Utils.findRequiredView(source, R.id.activity_login_header, "field 'ivHeader', method 'onClick', and method 'onLongClick'");
    target.ivHeader = Utils.castView(view, R.id.activity_login_header, "field 'ivHeader'", ImageView.class);
    headerView = view;
    // A DebouncingOnClickListener drops further clicks that arrive before an earlier debounced
    // click has been fully handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The activity's return value decides whether the long press counts as consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_service, "field 'mLoginService' and method 'onClick'");
    target.mLoginService = Utils.castView(view, R.id.activity_login_service, "field 'mLoginService'", TextView.class);
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change, "field 'mLlChange' and method 'onClick'");
    target.mLlChange = Utils.castView(view, R.id.ll_change, "field 'mLlChange'", LinearLayout.class);
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // No cast is needed because only the click handler is bound, not a field.
    view = Utils.findRequiredView(source, R.id.activity_login_btn, "method 'onClick'");
    loginButtonView = view;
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
    OldLoginActivity target = this.target;
    // This guard makes a repeated unbind fail loudly instead of dereferencing the nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edUser = null;
    target.edPsw = null;
    target.ivHeader = null;
    target.mLoginService = null;
    target.mLlChange = null;

    // The listeners are anonymous classes that capture target, so they are removed to stop the
    // views keeping the activity reachable.
    headerView.setOnClickListener(null);
    headerView.setOnLongClickListener(null);
    headerView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
