/*
 * Stand-in for the app's com.loopj.android.myhttp.AsyncHttpResponseHandler: a thin subclass of the
 * served android-async-http 1.4.4 handler (onSuccess(String), onFailure(Throwable, String),
 * onFailure(Throwable) are its callbacks, delivered on the Looper of the creating thread).
 * The served handler reaches its callbacks through a weak reference only; the app's handlers are
 * anonymous objects nothing else holds, so each one is held here from its first message to its finish.
 */
package com.loopj.android.myhttp;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	private static final Set<AsyncHttpResponseHandler> PENDING = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	@Override
	protected void sendMessage(Message msg) {
		PENDING.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			PENDING.remove(this);
		}
	}
}
