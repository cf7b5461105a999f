/*
 * Row view for one notification attachment: the constructor inflates the layout once, and setData
 * picks an icon from the URL's suffix, shows the name and formatted size, and makes a tap open the
 * URL in OnlineDocumentActivity. The tap does nothing until setData has run, because that is where
 * the click listener is set.
 */
package com.priberio.baselib.ui.widget.customs;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.baselib.R;
import com.priberio.baselib.enteties.NotificationDetailBean;
import com.priberio.baselib.ui.activities.OnlineDocumentActivity;
import com.priberio.baselib.utils.CacheUtil;

public class AttachmentItem extends RelativeLayout {

    private ImageView typeIcon;
    private TextView nameView;
    private TextView sizeView;

    public AttachmentItem(Context context) {
        this(context, null);
    }

    public AttachmentItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view (attachToRoot is true), so the findViewById calls
        // below find its children.
        LayoutInflater.from(context).inflate(R.layout.layout_attachment_item, this, true);
        typeIcon = findViewById(R.id.iv_attachment_type);
        nameView = findViewById(R.id.tv_attachment_name);
        sizeView = findViewById(R.id.tv_attachment_size);
    }

    public void setData(NotificationDetailBean.Attachment attachmentBean) {
        final String fileUrl = attachmentBean.getFileUrl();
        // The suffix checks are case-sensitive and run in order, so "a.PDF" or "a.docx" matches
        // none of them and gets the generic file icon.
        if (fileUrl.endsWith(".pdf")) {
            typeIcon.setImageResource(R.drawable.ic_attachment_pdf);
        } else if (fileUrl.endsWith(".word")) {
            typeIcon.setImageResource(R.drawable.ic_attachment_word);
        } else if (fileUrl.endsWith(".png") || fileUrl.endsWith(".jpg") || fileUrl.endsWith(".jpeg")) {
            typeIcon.setImageResource(R.drawable.ic_attachment_picture);
        } else {
            typeIcon.setImageResource(R.drawable.ic_attachment_file);
        }
        final String fileName = attachmentBean.getFileName();
        // The raw file size goes straight to CacheUtil.formatSize, and only the formatted text is
        // shown.
        final String sizeStr = CacheUtil.formatSize(attachmentBean.getFileSize());
        nameView.setText(fileName);
        sizeView.setText(sizeStr);

        // Each setData call replaces the previous listener, so a reused row opens only its latest
        // attachment.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), OnlineDocumentActivity.class);
                // The receiving activity must read the extras under the keys "title" and "url".
                intent.putExtra("title", fileName);
                intent.putExtra("url", fileUrl);
                v.getContext().startActivity(intent);
            }
        });
    }
}
