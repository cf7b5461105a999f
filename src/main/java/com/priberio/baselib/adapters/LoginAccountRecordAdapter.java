/*
 * Shows saved login accounts in a list, one row per record with the account text and a remove
 * button. The adapter keeps the caller's list itself rather than a copy, so removeRecord edits
 * that same list and then redraws. A tap on a row's remove button passes that row's record to
 * deleteAccountRecord on the hosting LoginByAccountActivity; removeRecord is the adapter-side call
 * that takes a record out of the list.
 */
package com.priberio.baselib.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priberio.baselib.R;
import com.priberio.baselib.enteties.LoginAccountRecord;
import com.priberio.baselib.ui.activities.LoginByAccountActivity;

import java.util.List;

/**
 * <p> 页面的相关逻辑请见 {@link LoginByAccountActivity}；
 */
public class LoginAccountRecordAdapter extends BaseAdapter {

    /**
     * The constructor stores the passed list as is, so any change the caller makes to it shows up
     * here after the next refresh.
     */
    private List<LoginAccountRecord> records;

    public LoginAccountRecordAdapter(List<LoginAccountRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public LoginAccountRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a removal every later row gets a new id.
        return position;
    }

    public void removeRecord(LoginAccountRecord record) {
        // Removes the first element equal to record; if none matches, the list is unchanged but
        // the whole list is still redrawn.
        records.remove(record);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so inflating and looking up
        // views happens only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_account_record, parent, false);
            holder.accountText = convertView.findViewById(R.id.tv_account);
            holder.removeButton = convertView.findViewById(R.id.iv_btn_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    private static class ViewHolder {
        TextView accountText;
        View removeButton;

        public void bind(LoginAccountRecord record) {
            accountText.setText(record.getAccount());

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity is found through the button's context; under any other context
                    // the tap does nothing.
                    if (view.getContext() instanceof LoginByAccountActivity) {
                        ((LoginByAccountActivity) view.getContext()).deleteAccountRecord(record);
                    }
                }
            });
        }
    }

}
