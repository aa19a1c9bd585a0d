/*
 * Stand-in for the app's com.loopj.android.myhttp.AsyncHttpClient: a thin subclass of the served
 * com.loopj.android:android-async-http:1.4.4 client, which does the real HTTP work.
 */
package com.loopj.android.myhttp;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
