/*
 * Stand-in for the chat UI library's com.jialin.chat.Option: one entry of MessageInputToolBox's
 * function panel, a name under an icon.
 */
package com.jialin.chat;

import android.content.Context;

public class Option {

	final String name;
	final int iconRes;

	public Option(Context context, String name, int iconRes) {
		this.name = name;
		this.iconRes = iconRes;
	}
}
