package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.module.LoginActivity;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalDb;

public class NotificationDetailsWebActivity extends Activity {

	WebView webview;
	
	Context context;
	
	
	String messageFrom;
	
	NotificationInfo notificationInfo;

	private ImageView iv_error;
	
	private String myUrl="";
	
	private String myStatus="";
	
	/**
	 * The address loaded first; back1 compares the current URL with it to decide between going
	 * back a page and leaving.
	 */
	private String myFinalUrl="";

	
	ProgressDialog dialog;
	
	FinalDb db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationdetailsweb);
		context=this;
		dialog =Tools.getProgressDialogCancel(context, getString(R.string.activity10));
		iv_error = (ImageView) findViewById(R.id.iv_error);
		db = FinalDb.create(context, "afinal.db",true, Tools.getCurrentVersion(this), null);
		messageFrom=this.getIntent().getStringExtra("from");
		webview =(WebView) findViewById(R.id.webview1);
		WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webview.setWebViewClient(new HelloWebViewClient());  
		if(!"Item".equals(messageFrom))
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

			// Keeps the full timestamp as sendTime; the plain detail screen keeps only the date.
			String myTime = df.format(new Date()).toString();
			MiPushMessage	message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
			
			// Created in every case, but filled and saved only when a message is present.
			notificationInfo=new NotificationInfo();
			if(message!=null)
			{
				notificationInfo.setId(message.getMessageId());
				notificationInfo.setType("web");
				String myuid = context.getSharedPreferences("login", 0).getString("uid", "null");

				notificationInfo.setUid(myuid);
				notificationInfo.setSendTime(myTime);
				notificationInfo.setContent(message.getContent());
				// Saved only on first creation, so recreating the activity does not insert a
				// duplicate row.
				if(savedInstanceState==null)
					db.save(notificationInfo);
				myFinalUrl=message.getContent();
				 String miid = this.getIntent().getStringExtra("miid");
					System.out.println("myExtr2 = "+miid);
				 if(savedInstanceState==null&&miid!=null&&!"".equals(miid)&&!"null".equals(miid))
	             {
					 messageCount(miid,myuid);
	             }
				
			}else
			{
				// Without a message, a fixed default address is loaded and nothing is saved.
				myFinalUrl="http://www.home.example";
			}
			
		}else
		{
			notificationInfo=(NotificationInfo) this.getIntent().getExtras().getParcelable("notificationInfo");
			myFinalUrl=notificationInfo.getContent();
		}
	
		
		String lowerUrl=myFinalUrl.trim().toLowerCase();
		if(!lowerUrl.startsWith("http://")&&!lowerUrl.startsWith("https://"))
		{
			myFinalUrl="http://"+myFinalUrl.trim();
		}
		
		webview.loadUrl(myFinalUrl);
		System.out.println("myFinalUrl = "+myFinalUrl);
	}
	
	public void back(View v)
	{
		this.setResult(88);
		this.finish();				
		if(!"Item".equals(messageFrom))
		{
			 Intent in = new Intent(context, LoginActivity.class);
		     startActivity(in);
		}
	
	}
	
	@Override  
	public void onBackPressed() {  
	    back1();  
	} 
	/**
	 * Leaves the screen when nothing has loaded, when the WebView is still on myFinalUrl, or when
	 * it has no history. Otherwise it goes back one page. For example, after following one link,
	 * the first back returns to the start page and the second back leaves.
	 */
	private void back1()
	{
		String temUrl=webview.getUrl();
		if(temUrl==null||temUrl.equals(myFinalUrl)||!webview.canGoBack())
		{
			this.setResult(88);
			this.finish();				
			if(!"Item".equals(messageFrom))
			{
				 Intent in = new Intent(context, LoginActivity.class);
			     startActivity(in);
			}
		}else
		{
			webview.goBack();
		}
	}

	
	
	
	/**
	 * Loads every clicked link in the same WebView and returns true, so navigation stays inside
	 * this screen.
	 */
	private class HelloWebViewClient extends WebViewClient { 
		@Override 
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		    view.loadUrl(url); 
		    return true; 
		} 
		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{ 
		    super.onPageStarted(view, url, favicon); 
		} 

		@Override 
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{   
			// On a load error, hides the WebView, shows iv_error and replaces the page with an
			// empty document.
			webview.setVisibility(View.GONE);
			iv_error.setVisibility(View.VISIBLE);
		    view.loadData("<html></html>", "text/html", "UTF-8");  
		    super.onReceivedError(view, errorCode, description, failingUrl);  
		} 
		@Override
		public void onPageFinished(WebView view, String url) 
		{

			super.onPageFinished(view, url);

		} 
	}
	

	
	/**
	 * GETs messageCount.json with a fresh UUID as id plus messageId and uid. Both callbacks only
	 * log, so the screen behaves the same whether the count succeeds or fails.
	 */
	private void messageCount(String messageId,String uid)
    {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", Tools.getUUID());
        requestParams.put("messageId", messageId);
        requestParams.put("uid", uid);
        System.out.println("MESSAGE_COUNT url=" + SysCons.SERVER + "messageCount.json?taskid="+messageId+"&uid="+uid);
        asyncHttpClient.get(SysCons.SERVER + "messageCount.json", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content)
            {
            	System.out.println("addPcount success=" + messageId);
            super.onSuccess(content);
            }
            @Override
            public void onFailure(Throwable error, String content)
            {
            	System.out.println("addPcount fail="+messageId);
            super.onFailure(error, content);

            }
        });
    }
	
	

}
