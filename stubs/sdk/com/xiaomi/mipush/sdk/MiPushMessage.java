/*
 * Stand-in for the push SDK's com.xiaomi.mipush.sdk.MiPushMessage: one pushed message, passed
 * between screens as a Serializable extra. No push service runs here; whoever delivers a message
 * (a PushMessageReceiver broadcast, a test) fills it with the setters.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private String title;
	private String description;
	private String content;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The message's payload (the app reads a web address from it). */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
