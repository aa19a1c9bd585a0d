/*
 * Loads a web-based question in a WebView, appends the caller's ids as query parameters under
 * names chosen by the caller, and watches link navigations for a status_webtask parameter. When
 * one appears, status is set, a preference flag is stored, and onBackPressed returns the result.
 * While status is still null, the same method reports cancellation, so status is the only state
 * linking the WebView client and the result.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvalia.taskmobile.R;
import com.tandong.sa.activity.SmartActivity;

/**
 * 网页任务题的答题页（请求码 27）。
 * 打开 url，并带上问卷页给的参数：taskIdName=taskId、uIdName=uId、responseIdName=responseId（只带有名字的）。
 * 网页答完后转到任一带参数 status_webtask 的地址即报告状态，例如链接
 * &lt;a href="?status_webtask=1"&gt;（相对、绝对地址均可，不需要 JavaScript）：本页不再加载该地址，
 * 记下偏好 qid+responseId = true（问卷页据此放行必答的网页题），返回 responseId_webtask、taskId_webtask、status_webtask。
 * 网页报告之前按返回键为取消（RESULT_CANCELED，不带数据）。
 */
public class WebTaskActivity extends SmartActivity {

	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webtask);
		Intent intent = getIntent();
		Uri.Builder url = Uri.parse(intent.getStringExtra("url")).buildUpon();
		String[][] params = { { "taskIdName", "taskId" }, { "uIdName", "uId" }, { "responseIdName", "responseId" } };
		for (String[] param : params) {
			if (intent.getStringExtra(param[0]) != null) {
				// For example, taskIdName "tid" with taskId "42" appends tid=42 to the URL.
				url.appendQueryParameter(intent.getStringExtra(param[0]), intent.getStringExtra(param[1]));
			}
		}
		WebView webView = (WebView) findViewById(R.id.webtask_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// Uri.getQueryParameter throws on opaque URIs such as mailto:, so those and links
				// without the parameter load normally.
				if (!uri.isHierarchical() || uri.getQueryParameter("status_webtask") == null) {
					return false;
				}
				status = uri.getQueryParameter("status_webtask");
				// The key is qid and responseId concatenated with no separator.
				savePreferenceBoolean(getIntent().getStringExtra("qid") + getIntent().getStringExtra("responseId"), true);
				// Reuses the back-key path to build the result and finish.
				onBackPressed();
				return true;
			}
		});
		webView.loadUrl(url.build().toString());
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (status == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("responseId_webtask", getIntent().getStringExtra("responseId"));
		data.putExtra("taskId_webtask", getIntent().getStringExtra("taskId"));
		data.putExtra("status_webtask", status);
		setResult(RESULT_OK, data);
		finish();
	}
}
