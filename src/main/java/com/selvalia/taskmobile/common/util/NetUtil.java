package com.selvalia.taskmobile.common.util;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;

/**
 * 网络请求：POST 表单，结果通过 handler 送回
 */
public class NetUtil {

	/**
	 * 成功时发送 what=what、obj=返回内容；失败或超时发送 what=-100
	 */
	public static void getData(String url, final int what, RequestParams params, final Handler handler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Message msg = handler.obtainMessage(what, content);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.sendEmptyMessage(-100);
			}
		});
	}
}
