/*
 * Shows one notification's title, date and text. The data comes either from a list row passed as a
 * Parcelable (when the "from" extra is "Item") or from a push message passed as a Serializable
 * under "key_message". For a push message on first creation, the screen also saves the message
 * into afinal.db with type "activity", so it appears in NotificationActivity's cached list. When a
 * usable "miid" extra is present, it also reports the opening to messageCount.json. Leaving sets
 * result 88 and, for push-opened screens, starts LoginActivity.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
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

public class NotificationDetailsActivity extends Activity {

	private TextView notificationName;

	private TextView notificationTime;

	private TextView notificationDetails;
	
	Context context;
	
	/**
	 * "Item" when opened from the list; any other value, including a missing extra, takes the
	 * push-message path.
	 */
	private String messageFrom;
	
	FinalDb db;
	NotificationInfo notificationInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationdetails);
		messageFrom=this.getIntent().getStringExtra("from");
		context=this;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

		// Today's yyyy-MM-dd part only; it is used as both the displayed time and the saved
		// sendTime.
		String myTime = df.format(new Date()).toString().split(" ")[0];
		db = FinalDb.create(context, "afinal.db",true, Tools.getCurrentVersion(this), null);
		notificationName =(TextView) findViewById(R.id.notificationName);
		notificationTime =(TextView) findViewById(R.id.notificationTime);
		notificationDetails =(TextView) findViewById(R.id.notificationDetails);
		if(!"Item".equals(messageFrom))
		{
			MiPushMessage	message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
			getIntent().getStringExtra("taskId");
			// Stored login uid, or the string "null" when none is stored.
			String myuid = context.getSharedPreferences("login", 0).getString("uid", "null");
			
			
			notificationName.setText(message != null ? message.getTitle() : "");
			notificationTime.setText(myTime);
			notificationDetails.setText(message != null ? message.getDescription() : "");
			
			//插入数据库
			if(message!=null&&savedInstanceState==null)
			{
				// Saved only when there is no saved state, so a recreated activity does not store
				// the same message twice. The message id becomes the row id that the list's delete
				// and preference flag use.
				notificationInfo=new NotificationInfo();
				notificationInfo.setId(message.getMessageId());
				notificationInfo.setType("activity");
				
				notificationInfo.setUid(myuid);
				notificationInfo.setSendTime(myTime);
				notificationInfo.setContent(message.getDescription());
				db.save(notificationInfo);
				 String miid = this.getIntent().getStringExtra("miid");
					System.out.println("myExtr2 = "+miid);
				 // Only a non-empty miid that is not the literal "null" triggers the count
				 // request.
				 if(miid!=null&&!"".equals(miid)&&!"null".equals(miid))
	             {
				   
				     messageCount(miid,myuid);
	             }
			}
			
			
		}else
		{
			// Reads the row parcelled by NotificationActivity.onItemClick. The title view shows
			// the row's id, and the date is cut at the first space.
			notificationInfo=(NotificationInfo) this.getIntent().getExtras().getParcelable("notificationInfo");
			notificationName.setText(notificationInfo.getId());
			notificationTime.setText(notificationInfo.getSendTime().split(" ")[0]);
			notificationDetails.setText(notificationInfo.getContent());
		}
		CrashApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Sets result 88 so the list redraws, then finishes. A screen opened from a push message also
	 * starts LoginActivity.
	 */
	public void back(View v)
	{
		this.setResult(88);
		this.finish();				
		if(!"Item".equals(messageFrom))
		{
			 Intent in = new Intent(this, LoginActivity.class);
		     startActivity(in);
		}
	
	}
	/**
	 * Same steps as back, without a View argument, so onBackPressed can call it.
	 */
	public void back1()
	{
		this.setResult(88);
		this.finish();	
		if(!"Item".equals(messageFrom))
		{
			 Intent in = new Intent(this, LoginActivity.class);
		     startActivity(in);
		}
	
	}
	
	@Override  
	public void onBackPressed() {  
	    back1();  
	} 
	
	/**
	 * GETs messageCount.json with a fresh UUID as id plus messageId and uid. Both callbacks only
	 * log, so a failed count is not retried.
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
