/*
 * Wires the login screen's layout to a LoginActivity. The constructor finds each view by id inside
 * source and stores it in the activity's fields. It also attaches click handlers to five views,
 * each forwarding to the activity's single onClick; the header also forwards long clicks to
 * onLongClick. The five clickable views are kept in this object's own fields so unbind can detach
 * their listeners later. The constructor must run after the layout is in place, and unbind may run
 * only once.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

/**
 * View binding for LoginActivity
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private LoginActivity target;

  /**
   * The clickable views are held here as well as in the activity because unbind clears the
   * activity's fields first and still has to remove listeners from these.
   */
  private View headerView;

  private View loginButtonView;

  private View changeView;

  private View showPswView;

  private View accountListView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up as a plain View, cast into the typed field,
    // kept in this object, and then given its listeners.
    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is absent from source or
    // the view has another type, so a layout change fails here instead of leaving a null field.
    target.mActivityLoginUser = Utils.findRequiredViewAsType(source, R.id.activity_login_user, "field 'mActivityLoginUser'", EditText.class);
    target.mActivityLoginPsw = Utils.findRequiredViewAsType(source, R.id.activity_login_psw, "field 'mActivityLoginPsw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_login_header, "field 'mActivityLoginHeader', method 'onClick', and method 'onLongClick'");
    target.mActivityLoginHeader = Utils.castView(view, R.id.activity_login_header, "field 'mActivityLoginHeader'", ImageView.class);
    headerView = view;
    // DebouncingOnClickListener suppresses clicks that come in rapid succession, so a quick double
    // tap normally reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The activity's result is returned as is: true consumes the press, while false lets the
    // system also deliver a click when the finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvId'", TextView.class);
    // The login button, change area, show-password area and account-list area are bound the same
    // way. All of them share the activity's one onClick, which must tell them apart by the view
    // passed in.
    view = Utils.findRequiredView(source, R.id.activity_login_btn, "field 'mActivityLoginBtn' and method 'onClick'");
    target.mActivityLoginBtn = Utils.castView(view, R.id.activity_login_btn, "field 'mActivityLoginBtn'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change, "field 'mllChange' and method 'onClick'");
    target.mllChange = Utils.castView(view, R.id.ll_change, "field 'mllChange'", LinearLayout.class);
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mImgLock = Utils.findRequiredViewAsType(source, R.id.img_lock, "field 'mImgLock'", ImageView.class);
    target.mImgShowPsw = Utils.findRequiredViewAsType(source, R.id.img_show_psw, "field 'mImgShowPsw'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_show_psw, "field 'mllShowPsw' and method 'onClick'");
    target.mllShowPsw = Utils.castView(view, R.id.ll_show_psw, "field 'mllShowPsw'", LinearLayout.class);
    showPswView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLoginService = Utils.findRequiredViewAsType(source, R.id.activity_login_service, "field 'mLoginService'", TextView.class);
    // The account RecyclerView is only bound here; its adapter and layout manager are not set by
    // this binding.
    target.mRvAccount = Utils.findRequiredViewAsType(source, R.id.rv_account, "field 'mRvAccount'", RecyclerView.class);
    target.mImgAccountList = Utils.findRequiredViewAsType(source, R.id.img_account_list, "field 'mImgAccountList'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_account_list, "field 'mllAccountList' and method 'onClick'");
    target.mllAccountList = Utils.castView(view, R.id.ll_account_list, "field 'mllAccountList'", LinearLayout.class);
    accountListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlProtocol = Utils.findRequiredViewAsType(source, R.id.ll_protocol, "field 'mLlProtocol'", LinearLayout.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progessbar, "field 'mProgressbar'", ProgressBar.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the field is cleared so the activity's fields can still be reached
    // below.
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these activity fields sees null, so code running after unbind must
    // not touch them.
    target.mActivityLoginUser = null;
    target.mActivityLoginPsw = null;
    target.mActivityLoginHeader = null;
    target.mTvId = null;
    target.mActivityLoginBtn = null;
    target.mllChange = null;
    target.mImgLock = null;
    target.mImgShowPsw = null;
    target.mllShowPsw = null;
    target.mLoginService = null;
    target.mRvAccount = null;
    target.mImgAccountList = null;
    target.mllAccountList = null;
    target.mLlProtocol = null;
    target.mProgressbar = null;
    target.mTvContent = null;

    // The anonymous listeners reference the activity, so they are removed from each clickable view
    // before the reference is dropped; the header had two listeners and both are cleared.
    headerView.setOnClickListener(null);
    headerView.setOnLongClickListener(null);
    headerView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    showPswView.setOnClickListener(null);
    showPswView = null;
    accountListView.setOnClickListener(null);
    accountListView = null;
  }
}
