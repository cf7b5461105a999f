/*
 * Shows notification-center rows in a RecyclerView: a type badge, title, send time, unread dot and
 * optional image, and a tap opens NotificationDetailActivity. Data is replaced by setItems or
 * extended by appendItems, and setLabels must be called before rows bind, because bind loops over
 * the label list to name each type. Read state lives in each row's readStatus, with 0 meaning
 * unread. markAllRead and markReadById set it to 1 and refresh the affected rows. A tap on an
 * unread row asks the hosting NotificationCenterActivity to mark it read by id.
 */
package com.priberio.baselib.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.NotificationCenterResponse;
import com.priberio.baselib.enteties.NotificationLabel;
import com.priberio.baselib.ui.activities.NotificationCenterActivity;
import com.priberio.baselib.ui.activities.NotificationDetailActivity;
import com.priberio.baselib.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {
    // 普通和已读分割标识
    private final int normalViewType = 1;
    private final int dividerViewType = 2;
    /**
     * Owned by the adapter; setItems and appendItems copy elements in, so later changes to a
     * caller's list do not reach it.
     */
    private List<NotificationCenterResponse.RowBean> items;
    // 所有通知类型
    private List<NotificationLabel> labels;

    public NotificationsAdapter() {
        items = new ArrayList<>();
    }

    public void setItems(List<NotificationCenterResponse.RowBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void markAllRead(){
        for (NotificationCenterResponse.RowBean item : items) {
            // Any non-zero status hides the unread dot in bind; 1 is the value used for read.
            item.setReadStatus(1);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Divider rows have no content views, so there is nothing to size or fill.
        if (holder.isDivider) {
            return;
        }

        // 第一个和最后一个设置上下间距
        if (position == 0) {
            // Margins are rewritten on every bind because a recycled holder may have been sized
            // for the first or last position.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            lp.topMargin = QMUIDisplayHelper.dp2px(holder.rootLayout.getContext(), 12);
            lp.bottomMargin = QMUIDisplayHelper.dp2px(holder.rootLayout.getContext(), 6);
            holder.rootLayout.setLayoutParams(lp);
        } else if (position == getItemCount() - 1) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            lp.topMargin = QMUIDisplayHelper.dp2px(holder.rootLayout.getContext(), 6);
            lp.bottomMargin = QMUIDisplayHelper.dp2px(holder.rootLayout.getContext(), 12);
            holder.rootLayout.setLayoutParams(lp);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            lp.topMargin = QMUIDisplayHelper.dp2px(holder.rootLayout.getContext(), 6);
            lp.bottomMargin = QMUIDisplayHelper.dp2px(holder.rootLayout.getContext(), 6);
            holder.rootLayout.setLayoutParams(lp);
        }

        holder.bind(items.get(position), labels);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other view type inflates the read-divider layout, and its holder is flagged so that
        // binding skips it.
        if (viewType == normalViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            return new ViewHolder(v, false);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_read_divider, parent, false);
            return new ViewHolder(v, true);
        }
    }

    public void setLabels(List<NotificationLabel> labels) {
        this.labels = labels;
    }

    public void appendItems(List<NotificationCenterResponse.RowBean> items) {
        // The old size must be taken before adding, since it is the index of the first new row.
        int oldSize = this.items.size();
        this.items.addAll(items);
        // The second argument is a count, not an end index: appending 3 to 10 items reports (10, 3).
        notifyItemRangeInserted(oldSize, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        NotificationCenterResponse.RowBean bean = this.items.get(position);
        return normalViewType;
    }

    /**
     * Linear search that marks only the first row with a matching id. If no row matches, nothing
     * is notified.
     */
    public void markReadById(String id) {
        int p = -1;
        for (int i = 0; i < items.size(); i++) {
            NotificationCenterResponse.RowBean row = items.get(i);
            if (row.getId().equals(id)) {
                p = i;
                row.setReadStatus(1);
                break;
            }
        }
        if (p != -1) {
            notifyItemChanged(p);
        }
    }

    /**
     * Lookups for content views find nothing in a divider layout, which is why both binding paths
     * return early for dividers.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final View rootLayout;
        private final TextView typeLabel;
        private final TextView titleText;
        private final TextView timeText;
        private final View unreadMark;
        private final ImageView imageView;
        private final boolean isDivider;

        public ViewHolder(@NonNull View itemView, boolean isDivider) {
            super(itemView);
            this.isDivider = isDivider;
            this.rootLayout = itemView.findViewById(R.id.cv_root_layout);
            this.typeLabel = itemView.findViewById(R.id.tv_notification_type);
            this.titleText = itemView.findViewById(R.id.tv_title);
            this.timeText = itemView.findViewById(R.id.tv_time);
            this.unreadMark = itemView.findViewById(R.id.v_unread_mark);
            this.imageView = itemView.findViewById(R.id.iv_front);
        }

        public void bind(NotificationCenterResponse.RowBean dto, List<NotificationLabel> labels) {
            if (isDivider) {
                return;
            }

            int t = dto.getType();
            // The badge falls back to the raw type number. Labels with an empty value are skipped,
            // and the rest must parse as integers. For example, type 2 with a label whose value is
            // "2" shows that label's text.
            String labelText = String.valueOf(t);
            typeLabel.setVisibility(View.VISIBLE);
            typeLabel.setTextColor(Color.WHITE);
            for (NotificationLabel label : labels) {
                if (TextUtils.isEmpty(label.getValue())) {
                    continue;
                }
                int val = Integer.parseInt(label.getValue());
                if (val == t) {
                    labelText = label.getLabel();
                    break;
                }
            }
            typeLabel.setText(labelText);
            // Badge colour depends only on the type code: 1, 2 and 3 each have their own shape,
            // and every other code uses the default one.
            switch (t) {
                case 1:
                    typeLabel.setBackgroundResource(R.drawable.shape_corners_5dp_solid_yellow_ffcc33);
                    break;
                case 2:
                    typeLabel.setBackgroundResource(R.drawable.shape_corners_5dp_solid_orange_ff9900);
                    break;
                case 3:
                    typeLabel.setBackgroundResource(R.drawable.shape_corners_5dp_solid_blue_6699ff);
                    break;
                default:
                    typeLabel.setBackgroundResource(R.drawable.shape_corners_5dp_solid_gray_409eff);
                    break;
            }

            titleText.setText(dto.getTitle());
            timeText.setText(dto.getSendTime());

            // INVISIBLE keeps the dot's space, so read and unread rows line up.
            if (dto.getReadStatus() == 0) {
                unreadMark.setVisibility(View.VISIBLE);
            } else {
                unreadMark.setVisibility(View.INVISIBLE);
            }

            String url = dto.getImage();
            // With no image URL the view is GONE, so it takes no space in the row.
            if (TextUtils.isEmpty(url)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(imageView, url, R.drawable.png_notification_image_placeholder);
            }

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only unread rows go to markNotificationRead, and only when the context is
                    // NotificationCenterActivity; the detail screen opens either way.
                    if (dto.getReadStatus() == 0) {
                        if (view.getContext() instanceof NotificationCenterActivity) {
                            ((NotificationCenterActivity) view.getContext()).markNotificationRead(dto.getId());
                        }
                    }

                    // The click does not change dto's readStatus; the dot stays until markReadById
                    // or markAllRead refreshes this row.
                    String id = dto.getId();
                    String title = dto.getTitle();
                    String date = dto.getSendTime();
                    Intent intent = new Intent(view.getContext(), NotificationDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", title);
                    intent.putExtra("date", date);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
