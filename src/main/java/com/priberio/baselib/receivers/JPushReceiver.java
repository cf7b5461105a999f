package com.priberio.baselib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.priberio.baselib.ui.activities.NotificationDetailActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的通知接收器。通知到达时发出 "notification_arrived" 广播（首页据此刷新未读消息数）；
 * 点击通知时按推送附带的 messageId 打开通知详情（extra "jpush"：id 是消息 id）。
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            context.sendBroadcast(new Intent("notification_arrived"));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            Intent detail = new Intent(context, NotificationDetailActivity.class);
            detail.putExtra("id", new JsonParser().parse(extra).getAsJsonObject().get("messageId").getAsString());
            detail.putExtra("title", intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            detail.putExtra("jpush", true);
            detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(detail);
        }
    }
}
