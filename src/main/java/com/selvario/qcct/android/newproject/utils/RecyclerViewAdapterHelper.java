/*
 * Base RecyclerView adapter that holds the item list itself and forwards view holder creation and
 * binding to two abstract methods. A subclass therefore only maps positions in items to views. The
 * item count follows the current size of items.
 */
package com.selvario.qcct.android.newproject.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerViewAdapterHelper <T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List items;
    protected LayoutInflater inflater;

    public RecyclerViewAdapterHelper(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * 在原列表上替换内容, 子类持有的是同一个列表
     */
    public void updateData(List newItems, boolean clear) {
        if (clear) {
            items.clear();
        }
        // With clear false the new items are appended after the current ones, and
        // notifyDataSetChanged then redraws every row.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
