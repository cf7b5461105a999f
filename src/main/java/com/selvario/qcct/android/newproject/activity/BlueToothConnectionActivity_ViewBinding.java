/*
 * Connects BlueToothConnectionActivity's view fields to views found under a given root and sends
 * clicks on the bonded device row, the find-device button and the back row to onViewClicked. The
 * constructor must run before the activity touches any of these fields. unbind, allowed once,
 * nulls them and detaches the three listeners through this class's own references.
 */
package com.selvario.qcct.android.newproject.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.priberio.baselib.ui.widget.SwitchButton;

public class BlueToothConnectionActivity_ViewBinding implements Unbinder {
  private BlueToothConnectionActivity target;

  /**
   * Holds the three clickable views so unbind can clear their listeners without relying on the
   * activity's fields.
   */
  private View bondedDeviceView;
  private View foundDeviceView;
  private View backView;

  @UiThread
  public BlueToothConnectionActivity_ViewBinding(final BlueToothConnectionActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBarTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleBarTv'", TextView.class);
    target.mBluetoothStatusSB = Utils.findRequiredViewAsType(source, R.id.sb_bluetooth_status, "field 'mBluetoothStatusSB'", SwitchButton.class);
    // Stored as a plain View with no cast, so any layout type under this id is accepted.
    target.mUserBluetoothDeviceNameItem = Utils.findRequiredView(source, R.id.rl_user_bluetooth_device_name_item, "field 'mUserBluetoothDeviceNameItem'");
    target.mBlueDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_device_name, "field 'mBlueDeviceName'", TextView.class);
    target.mBondedDeviceTitleItem = Utils.findRequiredView(source, R.id.rl_bonded_device_title_item, "field 'mBondedDeviceTitleItem'");
    // The bonded device row is both a field and a click target. It is assigned uncast, unlike the
    // button below, which is cast to QMUIRoundButton and fails if the layout uses another type.
    view = Utils.findRequiredView(source, R.id.rl_bonded_device_item, "field 'mBondedDeviceItem' and method 'onViewClicked'");
    target.mBondedDeviceItem = view;
    bondedDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBondedDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_bounded_device_name, "field 'mBondedDeviceName'", TextView.class);
    target.mAvailableDeviceTitleItem = Utils.findRequiredView(source, R.id.ll_available_device_title_item, "field 'mAvailableDeviceTitleItem'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mAvailableDeviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_available_device, "field 'mAvailableDeviceRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_found_device, "field 'mFoundDeviceBtn' and method 'onViewClicked'");
    target.mFoundDeviceBtn = Utils.castView(view, R.id.btn_found_device, "field 'mFoundDeviceBtn'", QMUIRoundButton.class);
    foundDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTipTv'", TextView.class);
    // The back row has no field in the activity; only its click is bound, and the view is kept
    // here solely for unbind.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    backView = view;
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
    BlueToothConnectionActivity target = this.target;
    // Clearing target first means any later unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, including the plain View items.
    target.mTitleBarTv = null;
    target.mBluetoothStatusSB = null;
    target.mUserBluetoothDeviceNameItem = null;
    target.mBlueDeviceName = null;
    target.mBondedDeviceTitleItem = null;
    target.mBondedDeviceItem = null;
    target.mBondedDeviceName = null;
    target.mAvailableDeviceTitleItem = null;
    target.mLoadingView = null;
    target.mAvailableDeviceRecyclerView = null;
    target.mFoundDeviceBtn = null;
    target.mTipTv = null;

    // The listeners capture target, so they are removed to drop the last reference to the
    // activity.
    bondedDeviceView.setOnClickListener(null);
    bondedDeviceView = null;
    foundDeviceView.setOnClickListener(null);
    foundDeviceView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
