/*
 * Lists areas, each with an item count, fetched by one parameterless GET to getWdByCityNew.
 * getData parses the reply and, for status "100" with a non-empty list, passes it to handler as a
 * SUCCESS_GET_DATA message. The handler stores it in data, which the click listener reads, and
 * sets a new CompleteAdapter. Tapping a row opens WeiDanDetailNewActivity with that row's area
 * under "city". An empty list hides the list and shows rl_tishi; other status codes toast the
 * server's errMsg. A null or unparsable body, or a failed request, toasts a fixed string.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.WeiDanInfo;
import com.selvalia.taskmobile.entity.WeiDanRetData;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

public class WeiDanActivity extends SmartActivity {

	AutoReFreshListView autoReFreshListView;
	Context mContext;
	ProgressDialog progressDialog;
	List<WeiDanInfo> data;
	CompleteAdapter completeAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weidan);
		mContext = this;
		progressDialog = Tools.getProgressDialogCancel(mContext, getResources().getString(R.string.activity98));
		autoReFreshListView = (AutoReFreshListView) findViewById(R.id.mListView);
		autoReFreshListView.setDividerHeight(1);
		
		autoReFreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				// Clicks before data arrives, or outside positions 1..data.size(), are ignored;
				// with three areas, positions 1–3 map to indices 0–2.
				if (data == null || pos < 1 || pos > data.size()) return;
				Bundle bundle = new Bundle();
				// the list's header row takes position 0
				bundle.putString("city", data.get(pos - 1).getArea());
				gotoActivity(WeiDanDetailNewActivity.class, false, bundle);
			}
		});
		
		rl_tishi = (RelativeLayout) findViewById(R.id.rl_tishi);
		// Created before getData runs, because the request callback posts its result to this
		// field.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SUCCESS_GET_DATA:
					// result and data refer to the same list object, so the adapter and the click
					// listener see the same rows.
					ArrayList<WeiDanInfo> result = (ArrayList<WeiDanInfo>) msg.obj;
					data = (ArrayList<WeiDanInfo>) msg.obj;
					completeAdapter = new CompleteAdapter(mContext, result);
					autoReFreshListView.setAdapter(completeAdapter);
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		// The what code is passed in so the callback can tag its message with the case the handler
		// switches on.
		getData(SysCons.getWdByCityNew,SUCCESS_GET_DATA);
		
		CrashApplication.getInstance().addActivity(this);
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view)
	{
		finish();
	}
	
	private void getData(String path, final int mywhat)
	{
		progressDialog.show();
		AsyncHttpClient ahc = new AsyncHttpClient();
		ahc.setTimeout(SysCons.TIME_OUT);
		// No parameters are sent; the endpoint alone determines which areas come back.
		RequestParams requestParams = new RequestParams();
		
		ahc.get(path, requestParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				if(content != null)
				{
					Gson gson = new Gson();
					WeiDanRetData weiDanRetData = new WeiDanRetData();
					weiDanRetData = gson.fromJson(content, WeiDanRetData.class);
					if(weiDanRetData != null && weiDanRetData.getRetStatus() != null)
					{
						if("100".equals(weiDanRetData.getRetStatus().getRetCode()))
						{
							ArrayList<WeiDanInfo> result = weiDanRetData.getRetData();
							if(result != null && result.size() > 0)
							{
								// Only a non-empty list is sent on, so the handler never builds an
								// adapter over an empty list.
								Message msg = new Message();
								msg.what = mywhat;
								msg.obj = result;
								handler.sendMessage(msg);
							}
							else
							{
								// With no rows, the list is hidden and the rl_tishi prompt takes
								// its place.
								autoReFreshListView.setVisibility(View.GONE);
								rl_tishi.setVisibility(View.VISIBLE);
								showToast("暂无数据!");
							}
						}
						else
						{
							// A parsed reply with any code other than "100" shows the server's own
							// error message.
							showToast(weiDanRetData.getRetStatus().getErrMsg());
						}
						
					}
					else
					{
						// Reached when the body cannot be turned into an object with a status
						// part.
						Tools.getToast(mContext, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Tools.getToast(mContext, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}
	
	class CompleteAdapter extends BaseAdapter
	{
		Context myContext;
		ArrayList<WeiDanInfo> data;
		
		public CompleteAdapter(Context myContext, ArrayList<WeiDanInfo> data) {
			super();
			this.myContext = myContext;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_weidannew, null);
				viewHolder.convertView = convertView;
				viewHolder.tv_area_weidan = (TextView) convertView.findViewById(R.id.tv_area_weidan);
				viewHolder.tv_count_weidan = (TextView) convertView.findViewById(R.id.tv_areaCount_weidan);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_area_weidan.setText(data.get(position).getArea());
			// The count is wrapped in the label, so an areaCount of 5 shows as "共5个".
			viewHolder.tv_count_weidan.setText("共" + data.get(position).getAreaCount() + "个");
			
			return convertView;
		}
	}
	
	/**
	 * Caches the two text views of one inflated row so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		View convertView;
		TextView tv_area_weidan;
		TextView tv_count_weidan;
	}
	
	/**
	 * Prompt layout that is made visible only when the server returns an empty area list.
	 */
	RelativeLayout rl_tishi;
	Handler handler;
	/**
	 * Message code that handler acts on; getData receives it from onCreate and puts it on its
	 * message.
	 */
	private static final int SUCCESS_GET_DATA = 9;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
}
