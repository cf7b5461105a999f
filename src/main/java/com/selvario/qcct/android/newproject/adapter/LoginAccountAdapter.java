/*
 * Shows saved login accounts in a RecyclerView through BaseQuickAdapter, one item_account row per
 * LoginAccount, with the account text in mTvAccount. Taps on the delete icon and on the account
 * text are registered as child clicks. A screen therefore handles them through the adapter's item
 * child click listener, not in this class.
 */
package com.selvario.qcct.android.newproject.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.bean.LoginAccount;

import java.util.List;

public class LoginAccountAdapter extends BaseQuickAdapter<LoginAccount,LoginAccountAdapter.ViewHolder> {

    public LoginAccountAdapter(Context context, @Nullable List<LoginAccount> data) {
        super(R.layout.item_account, data);
        // Taps on these two views are reported as child clicks only because their ids are
        // registered here.
        addChildClickViewIds(R.id.img_delete, R.id.tv_account);
    }

    @Override
    protected void convert(@NonNull ViewHolder helper, LoginAccount item) {
        helper.mTvAccount.setText(item.getAccount());
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_account)
        TextView mTvAccount;
        @BindView(R.id.img_delete)
        ImageView mImgDelete;
        public ViewHolder(View view) {
            super(view);
            // Fills mTvAccount and mImgDelete through the matching ViewHolder_ViewBinding, so both
            // fields are set before convert reads them.
            ButterKnife.bind(this, view);
        }
    }
}
