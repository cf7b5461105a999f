/*
 * Turns a list of strings into rows for an AdapterView. Each row is inflated from item_config and
 * shows its string in tv_content. The constructor supplies the context for the inflater and the
 * list that getCount, getItem and getView read. Each row's id is its position.
 */
package com.selvario.qcct.android.oldproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvario.qcct.android.R;

import java.util.List;

public class ConfigAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;

    public ConfigAdapter(Context context, List<String> items) {
        // Both values are stored by reference. The list must be non-null and must not shrink while
        // shown, because getCount and getView read it directly.
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row. For example, position 2 of the list [a, b, c] produces a
        // row showing c.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_config, null);
        if (view != null) {
            // If item_config had no tv_content, this lookup would return null and setText would
            // throw.
            TextView tv_config = (TextView) view.findViewById(R.id.tv_content);
            tv_config.setText(items.get(position));
        }
        return view;
    }

}
