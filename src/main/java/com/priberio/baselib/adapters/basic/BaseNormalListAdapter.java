/*
 * Generic RecyclerView adapter base that keeps its own item list, replaced by setItems or extended
 * by appendItems. Each non-null item is bound through the subclass's BaseViewHolder. Subclasses
 * must supply onCreateViewHolder.
 */
package com.priberio.baselib.adapters.basic;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> EN: A normal RecyclerView adapter that loads items from a list. Also implemented the function of
 * loading more data. </p>
 */
public abstract class BaseNormalListAdapter<D, VH extends BaseViewHolder<D>> extends RecyclerView.Adapter<VH> {

    protected List<D> items;

    public BaseNormalListAdapter() {
        items = new ArrayList<>();
    }

    /**
     * A null list adds nothing, but the whole list is still redrawn.
     */
    public void appendItems(List<D> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<D> items) {
        // Null empties the list, while a non-null list replaces the contents with a copy of its
        // elements.
        if (items == null) {
            this.items.clear();
        }
        if (items != null){
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        D item = items.get(position);
        // A null element is not bound, so its recycled holder keeps whatever it showed before.
        if (item != null) {
            holder.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
