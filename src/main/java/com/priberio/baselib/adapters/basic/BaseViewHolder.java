/*
 * Base holder whose subclasses fill their views from one data item in bind, which
 * BaseNormalListAdapter calls for each non-null item.
 */
package com.priberio.baselib.adapters.basic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<D> extends RecyclerView.ViewHolder {

    protected BaseViewHolder() {
        super(null);
    }

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bind(D data);
}
