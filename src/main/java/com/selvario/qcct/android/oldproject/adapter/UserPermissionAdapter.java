/*
 * Renders permission entries as rows of adapter_user_premission, each showing an app name plus
 * either an icon or a donut progress ring. Each entry's isOnClick picks the state: ready entries
 * load their icon with Glide and are clickable, while the others show their progress and are not.
 * A tap on a ready row is passed by position to the JumpInterFace registered through
 * setJumpInterFace.
 */
package com.selvario.qcct.android.oldproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.selvario.qcct.android.R;
import com.selvario.qcct.android.newproject.utils.RecyclerViewAdapterHelper;
import com.selvario.qcct.android.oldproject.bean.PremissionBean;

import java.util.List;

public class UserPermissionAdapter extends RecyclerViewAdapterHelper {

    /**
     * Holds the same list the helper receives; because of the unchecked assignment, its elements
     * must be PremissionBean.DataBean.
     */
    private List<PremissionBean.DataBean> data;
    /**
     * Glide uses this context to load icons.
     */
    private Context context;

    public UserPermissionAdapter(Context context, List data) {
        super(context, data);

        this.data = data;
        this.context = context;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder mHolder = (MyViewHolder) holder;

            mHolder.nameView.setText(data.get(position).getAppName());
            // Each branch sets clickability, both visibilities and the name's anchor, so a
            // recycled holder never keeps state from its previous entry.
            if (data.get(position).isOnClick()) {
                mHolder.itemLayout.setClickable(true);
                mHolder.progressView.setVisibility(View.GONE);
                mHolder.imageView.setVisibility(View.VISIBLE);
                Glide.with(context).load(data.get(position).getAppIcon()).into(mHolder.imageView);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHolder.nameView.getLayoutParams();
                // addRule with BELOW replaces any earlier anchor, so the name sits under the icon
                // here and under the progress ring in the other branch.
                lp.addRule(RelativeLayout.BELOW, R.id.adapter_user_premission_img);
            } else {
                mHolder.itemLayout.setClickable(false);
                mHolder.progressView.setVisibility(View.VISIBLE);
                mHolder.imageView.setVisibility(View.GONE);
                // getProgress is passed straight to the ring and is drawn against the ring's
                // maximum.
                mHolder.progressView.setProgress(data.get(position).getProgress());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHolder.nameView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, R.id.donut_progress);
            }
            // A new listener is set on every bind, so the click always refers to the position this
            // holder was last bound to.
            mHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnClickListener会把条目重新设为可点击，这里再按数据判断一次
                    if (data.get(position).isOnClick()) {
                        // jumpListener is called without a null check, so setJumpInterFace must
                        // run before a ready row can be tapped.
                        jumpListener.onJump(position);
                    }
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_user_premission, parent, false);

        return new MyViewHolder(v);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView imageView;
        private RelativeLayout itemLayout;
        private DonutProgress progressView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.adapter_user_premission_name);
            imageView = (ImageView) itemView.findViewById(R.id.adapter_user_premission_img);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.adapter_user_premission_item);
            progressView = (DonutProgress) itemView.findViewById(R.id.donut_progress);
        }
    }

    /**
     * Stores one listener and replaces any earlier one, so only the latest receiver gets jump
     * events.
     */
    public void setJumpInterFace(JumpInterFace listener) {
        this.jumpListener = listener;
    }

    private JumpInterFace jumpListener;

    /**
     * onJump receives the position of the tapped ready entry, which is an index into the list
     * passed to the constructor.
     */
    public interface JumpInterFace {
        void onJump(int position);
    }
}
