package com.selvario.qcct.android.newproject.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Subclasses create and bind the rows. items must be assigned before the RecyclerView asks for the
 * count.
 */
public abstract class RecyclerViewAdapterHelper <T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if items was never assigned.
        return this.items.size();
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
