/*
 * Connects the main activity's tab layout and pager to its fields. The lookup fails if either view
 * is missing or has a different type. unbind nulls both fields and works once; a second call
 * throws IllegalStateException.
 */
package com.selvario.qcct.android.oldproject.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.selvario.qcct.android.R;

public class OldMainActivity_ViewBinding implements Unbinder {
  private OldMainActivity target;

  @UiThread
  public OldMainActivity_ViewBinding(OldMainActivity target, View source) {
    this.target = target;

    // The cast class must match the view in the layout, or the lookup fails with an error that
    // names this field.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.activity_main_tab, "field 'mTabLayout'", CommonTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.activity_main_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OldMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.viewPager = null;
  }
}
