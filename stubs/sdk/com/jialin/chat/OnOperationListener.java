/*
 * Stand-in for the chat UI library's com.jialin.chat.OnOperationListener: what the user does in
 * MessageInputToolBox.
 */
package com.jialin.chat;

public interface OnOperationListener {

	/** The typed text was sent. */
	void send(String content);

	/** A face was picked; content is its drawable name. */
	void selectedFace(String content);

	/** The function option at index was picked. */
	void selectedFuncation(int index);
}
