/*
 * Connects HomeFragment's annotated fields to views found by id in the inflated layout and sends
 * debounced clicks on the user icon to initOnClick. unbind nulls every field and removes the
 * listener; a second call throws IllegalStateException because target is already null.
 */
package com.selvario.qcct.android.oldproject.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View clickView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'ivUser' and method 'initOnClick'");
    target.ivUser = Utils.castView(view, R.id.iv_user, "field 'ivUser'", ImageView.class);
    // Kept so unbind can remove the click listener later.
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.initOnClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_home_recycler, "field 'recyclerView'", RecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.mllProgressBar = Utils.findRequiredViewAsType(source, R.id.ll_progressbar, "field 'mllProgressBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail rather than run twice.
    this.target = null;

    target.ivUser = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.tvName = null;
    target.mllProgressBar = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
