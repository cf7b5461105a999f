/*
 * Connects the profile activity's recycler view, title, bar layout and back image to its fields.
 * It sends back-view clicks to the activity's onClick through a debounced listener. The back view
 * is also kept in its own field so unbind can remove that listener. unbind must follow
 * construction and works once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.selvario.qcct.android.oldproject.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class OldUseDataActivity_ViewBinding implements Unbinder {
  private OldUseDataActivity target;

  /**
   * Kept apart from target.ivBack because unbind nulls the activity's field before it detaches
   * this view's listener.
   */
  private View backView;

  @UiThread
  public OldUseDataActivity_ViewBinding(final OldUseDataActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_detail_recycler, "field 'recyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlBar'", RelativeLayout.class);
    View view;
    // The same view is bound to a field and to the click method, so it is looked up once and then
    // cast separately.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ll_back, "field 'ivBack'", ImageView.class);
    backView = view;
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
    OldUseDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvTitle = null;
    target.rlBar = null;
    target.ivBack = null;

    // The listener captures the activity, so removing it stops the view keeping the activity
    // reachable after unbind.
    backView.setOnClickListener(null);
    backView = null;
  }
}
