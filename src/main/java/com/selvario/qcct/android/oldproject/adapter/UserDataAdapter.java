/*
 * Shows a list of strings in a RecyclerView by extending RecyclerViewAdapterHelper, which gets the
 * same context and list. Rows are inflated from adapter_user_data by the helper's inflater.
 * Binding writes the string at the row's position into adapter_user_data_title.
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

public class UserDataAdapter extends RecyclerViewAdapterHelper {

    private List<String> items;

    public UserDataAdapter(Context context, List items) {
        super(context, items);

        this.items = items;
        // Logs the size at error level under tag TAG; a null list throws here.
        Log.e("TAG", "UserDataAdapter: =====>>>>>>>>>>>>>>>>>>>>>>" + this.items.size());
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders created by this adapter are filled. Each element must be a String, or the
        // implicit cast throws ClassCastException.
        if (holder instanceof MyViewHodel) {
            ((MyViewHodel) holder).titleView.setText(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The row gets parent's layout params but is not attached, because the RecyclerView adds
        // it itself.
        View v = inflater.inflate(R.layout.adapter_user_data, parent, false);
        return new MyViewHodel(v);
    }

    private class MyViewHodel extends RecyclerView.ViewHolder {

        private TextView titleView;

        public MyViewHodel(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.adapter_user_data_title);
        }
    }
}
