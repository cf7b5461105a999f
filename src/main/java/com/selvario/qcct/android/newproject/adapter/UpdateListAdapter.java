/*
 * Lists app versions as rows of item_update_list, each showing a heading built from a
 * FeaturesBean's version. Tapping a row's text opens UpdateDetailActivity and passes it, in a
 * Bundle, the heading and the bean's update description.
 */
package com.selvario.qcct.android.newproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.activity.UpdateDetailActivity;
import com.selvario.qcct.android.newproject.bean.FeaturesBean;

public class UpdateListAdapter extends BaseQuickAdapter<FeaturesBean,UpdateListAdapter.ViewHolder> {

    Context context;

    @Override
    protected void convert(@NonNull ViewHolder helper,  FeaturesBean item) {
        // The heading wraps getAppVersion() in a fixed prefix and suffix, and the same text is
        // reused as the features extra.
        final String updateText = "量子溯源"+item.getAppVersion()+"主要更新";
        helper.mTvUpdateList.setText(updateText);
            // Every bind sets a new listener, which replaces the one from the holder's previous
            // item, so a recycled row opens the item it now shows.
            helper.mTvUpdateList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is taken from the clicked view at click time, because no other
                    // code in this class assigns the context field.
                    context = view.getContext();
                    Intent intent=new Intent(context, UpdateDetailActivity.class);
                    Bundle bundle=new Bundle();
                    // Key appVersionUpdate carries the update description, and key features
                    // carries the heading text.
                    bundle.putString("appVersionUpdate",item.getUpdateDesc());
                    bundle.putString("features",updateText);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
    }

    /**
     * No data list is given here, so the adapter starts with an empty list, and every row uses
     * item_update_list.
     */
    protected UpdateListAdapter() {
        super(R.layout.item_update_list);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_updatelist)
        TextView mTvUpdateList;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
