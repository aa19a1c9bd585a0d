/*
 * Stand-in for the app's com.loopj.android.myhttp.RequestParams: a thin subclass of the served
 * android-async-http 1.4.4 RequestParams.
 */
package com.loopj.android.myhttp;

public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}

	public RequestParams(String key, String value) {
		super(key, value);
	}
}
