/*
 * Adapts a list of strings to an AdapterView such as a ListView. Each string becomes a row
 * inflated from item_config, with the string shown in its tv_content text view. getCount, getItem
 * and getView all read the items field, and getView also takes its inflater from the context
 * field. Each row's id is its position.
 */
package com.selvario.qcct.android.newproject.adapter;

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

    public ConfigAdapter() {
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
        // The id is the position itself, so a row's id changes whenever its place in the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_config, null);
        // tv_content must exist in item_config, because findViewById would return null and setText
        // would then throw.
        if (view != null) {
            TextView tv_config = (TextView) view.findViewById(R.id.tv_content);
            tv_config.setText(items.get(position));
        }
        return view;
    }

}
