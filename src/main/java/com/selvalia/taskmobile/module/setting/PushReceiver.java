/*
 * Handles a tap on a push notification by picking a details screen from the message content, then
 * starting it with the whole message attached.
 */
package com.selvalia.taskmobile.module.setting;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 推送消息接收：用户点了通知后打开消息详情（新任务栈）。
 * 消息带网址（content）时用网页详情打开，否则用文字详情。
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Intent intent;
		// Content that is null or only whitespace counts as absent.
		if (message.getContent() != null && !"".equals(message.getContent().trim())) {
			intent = new Intent(context, NotificationDetailsWebActivity.class);
		} else {
			intent = new Intent(context, NotificationDetailsActivity.class);
		}
		intent.putExtra("key_message", message);
		// 详情页用它向服务器记一次阅读
		intent.putExtra("miid", message.getMessageId());
		// The receiver's context is not an activity, and Android requires a new task to start an
		// activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
