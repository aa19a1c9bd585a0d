/*
 * Stand-in for the chat UI library's com.jialin.chat.Message: one message of the conversation that
 * MessageAdapter lists. type: 0 text, 1 picture, 2 face (for 1 and 2 the content is the name of a
 * drawable); isSend: written by this user (shown on the right).
 */
package com.jialin.chat;

import java.util.Date;

public class Message {

	final int type;
	final String content;
	final boolean isSend;
	final Date time;

	/** state, the user names and avatars and sendSuccess are not shown by this stand-in. */
	public Message(int type, int state, String fromUserName, String fromUserAvatar, String toUserName,
			String toUserAvatar, String content, boolean isSend, boolean sendSuccess, Date time) {
		this.type = type;
		this.content = content;
		this.isSend = isSend;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
