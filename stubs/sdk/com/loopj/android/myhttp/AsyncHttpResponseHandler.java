/*
 * Stand-in for the app's com.loopj.android.myhttp.AsyncHttpResponseHandler: a thin subclass of the
 * served android-async-http 1.4.4 handler (onSuccess(String), onFailure(Throwable, String),
 * onFailure(Throwable) are its callbacks, delivered on the Looper of the creating thread).
 */
package com.loopj.android.myhttp;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
