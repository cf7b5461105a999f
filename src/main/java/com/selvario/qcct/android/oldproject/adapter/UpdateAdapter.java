/*
 * Displays a list of strings in a RecyclerView on top of RecyclerViewAdapterHelper, which receives
 * the same context and list. The helper's inflater builds item_update rows. Each bound row shows
 * the string at its position in activity_up_app_content_write.
 */
package com.selvario.qcct.android.oldproject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.RecyclerViewAdapterHelper;

import java.util.List;

public class UpdateAdapter extends RecyclerViewAdapterHelper {

    private List<String> items;

    public UpdateAdapter(Context context, List items) {
        super(context, items);
        this.items = items;
        // Logs the list size at error level under tag TAG; a null list would throw here before the
        // adapter is usable.
        Log.e("TAG", "UpdateAdapter: =====>>>>>>>>>>>>>>>>>>>>>>" + this.items.size());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched. The raw list must hold Strings, or reading
        // an element as a String throws ClassCastException.
        if (holder instanceof MyViewHodel) {
            ((MyViewHodel) holder).titleView.setText(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params without
        // attaching the row yet.
        View v = inflater.inflate(R.layout.item_update, parent, false);
        return new MyViewHodel(v);
    }

    private class MyViewHodel extends RecyclerView.ViewHolder {

        private TextView titleView;

        public MyViewHodel(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.activity_up_app_content_write);
        }
    }
}
