/*
 * Binds the single TextView tv_updatelist of an update list row into
 * UpdateListAdapter.ViewHolder.mTvUpdateList. unbind clears the field again and drops the
 * reference to the holder.
 */
package com.selvario.qcct.android.newproject.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvario.qcct.android.R;

public class UpdateListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private UpdateListAdapter.ViewHolder target;

    @UiThread
    public UpdateListAdapter$ViewHolder_ViewBinding(UpdateListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if tv_updatelist is missing from the row or is not a TextView.
        target.mTvUpdateList = Utils.findRequiredViewAsType(source, R.id.tv_updatelist, "field 'mTvUpdateList'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateListAdapter.ViewHolder target = this.target;
        // Bindings can be cleared only once; a repeated call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvUpdateList = null;
    }
}
