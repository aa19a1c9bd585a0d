/*
 * Stand-in for the push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver: the base of the app's push
 * receiver. No push service runs here: a broadcast to the receiver carrying a MiPushMessage in the
 * extra EXTRA_MESSAGE stands for the user tapping that pushed notification.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String EXTRA_MESSAGE = "mipush_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message != null) {
			onNotificationMessageClicked(context, message);
		}
	}

	/** The user tapped the notification of message. */
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}
}
