/*
 * Lists the user's completed tasks, requested with status "1", in a list that supports
 * pull-to-refresh and load-more, and opens HegeDetailActivity for entries whose task count is
 * above one. Every load goes through getData, which sends the user id, the status and the page
 * counter views. On a "100" return code it posts the parsed list to handler under the what code
 * the caller passed. handler then builds the adapter on the first load, appends on load-more, or
 * replaces the list on refresh, keeping the data field aligned with what the adapter shows so item
 * clicks index the right task. views counts successful pages: a refresh resets it to 0 and each
 * successful response adds one.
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
import com.selvalia.taskmobile.entity.CompleteTask;
import com.selvalia.taskmobile.entity.CompleteTaskRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

public class HegeActivity extends SmartActivity{
	AutoReFreshListView autoReFreshListView;
	Context context;
	CompleteAdapter completeAdapter;
	TextView tv_taskname_hege ;
	TextView tv_taskcount_hege;
	TextView tv_taskmoney_hege ;
	TextView tv_answertime_hege ;
	TextView tv_address_hege ;
	ProgressDialog progressDialog;
	UserInfo userInfo;
	/**
	 * Filled in onCreate, but getData reads userInfo and the preferences again instead of this
	 * field.
	 */
	String uId ="";
	/**
	 * Page index sent to the server; e.g. the first load sends 0 and, after it succeeds, the next
	 * load-more sends 1.
	 */
	int views = 0;
	/**
	 * These codes double as the request mode given to getData and as the what of the message that
	 * brings the result back to handler.
	 */
	private static final int SUCCESS_GET_DATA = 9;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	/**
	 * The list that item clicks read from; it must match the adapter's list or clicks open the
	 * wrong task.
	 */
	List<CompleteTask> data;
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hege);
		context = this;
		progressDialog = Tools.getProgressDialogCancel(context, getResources().getString(R.string.activity98));
		tv_taskname_hege = (TextView) findViewById(R.id.tv_taskname_hege);
		tv_taskcount_hege = (TextView) findViewById(R.id.tv_taskcount_hege);
		tv_taskmoney_hege = (TextView) findViewById(R.id.tv_taskmoney_hege);
		tv_answertime_hege = (TextView) findViewById(R.id.tv_answertime_hege);
		tv_address_hege = (TextView) findViewById(R.id.tv_address_hege);
		userInfo = userInfo.getUniqueInstance();
		if(userInfo!=null&&userInfo.getuId()!=null){
			uId = userInfo.getuId();
		}else{
			uId = getSharedPreferences("login", 0).getString("uid", "0");	
		}
		autoReFreshListView = (AutoReFreshListView) findViewById(R.id.mListView);
		autoReFreshListView.setDividerHeight(1);
		autoReFreshListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 0 makes the refresh request the first page again.
				views = 0;
				getData(SysCons.hgrwNew, REFRESH_DATA_FINISH);
			}
		});
		autoReFreshListView.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getData(SysCons.hgrwNew, LOAD_DATA_FINISH);
			}
		});
		autoReFreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicked positions are one ahead of data indices, so position 3 reads data index
				// 2.
				CompleteTask completeTask = data.get(position-1);
				System.out.println("position = "+position);
				System.out.println("completeTask.getTaskid_owner() = "+completeTask.getTaskid_owner());
				// Only a task count that parses above 1 opens the detail screen, passing the owner
				// task id and name; taskcount must be numeric text for Integer.valueOf.
				if(completeTask!=null&&completeTask.getTaskcount()!=null&&Integer.valueOf(completeTask.getTaskcount())>1){
					Bundle bundle = new Bundle();
					bundle.putString("taskid", completeTask.getTaskid_owner());
					bundle.putString("taskname", completeTask.getTaskname());
					gotoActivity(HegeDetailActivity.class, false, bundle);
				}else{
					showToast("本条目无更多数据!");
				}

			}
		});
		// Created in onCreate, so this handler runs on the main thread, where the list and adapter
		// can be changed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS_GET_DATA:
					ArrayList<CompleteTask> result = (ArrayList<CompleteTask>) msg.obj;
					// data and the adapter hold the same list object, so later appends to the
					// adapter's list also show up in data.
					data = (ArrayList<CompleteTask>) msg.obj;
					completeAdapter = new CompleteAdapter(context, result);
					autoReFreshListView.setAdapter(completeAdapter);
					break;
				case LOAD_DATA_FINISH:
					if (completeAdapter != null) {
						// Appending to the shared list extends data too; if no adapter exists yet
						// the page is dropped, but the footer is still stopped.
						completeAdapter.data.addAll((ArrayList<CompleteTask>)msg.obj);
						completeAdapter.notifyDataSetChanged();
					}
					autoReFreshListView.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:
					if (completeAdapter != null) {
						// A refresh replaces the list in both places with the new page 0 result.
						completeAdapter.data=(ArrayList<CompleteTask>)msg.obj;
						data = (ArrayList<CompleteTask>) msg.obj;
						completeAdapter.notifyDataSetChanged();
					} else {
						data = (ArrayList<CompleteTask>) msg.obj;
						completeAdapter = new CompleteAdapter(context, data);
						autoReFreshListView.setAdapter(completeAdapter);
					}
					autoReFreshListView.onRefreshComplete();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		views = 0;
		getData(SysCons.hgrwNew, SUCCESS_GET_DATA);
		CrashApplication.getInstance().addActivity(this);
	}
	public void back(View view) {
		finish();
	}
	private void getData(String url, final int mywhat) {
		// Only the first load shows the dialog; refresh and load-more rely on the list's own
		// header and footer indicators.
		if(mywhat == SUCCESS_GET_DATA)
			progressDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		if(userInfo!=null&&userInfo.getuId()!=null){
			requestParams.put("uId", userInfo.getuId());
		}else{
			requestParams.put("uId", getSharedPreferences("login", 0).getString("uid", "0"));	
		}

		requestParams.put("status", "1");	
		requestParams.put("views", ""+views);	
		System.out.println("url = "+url+"?uId=0123456789abcdef0123456789abcdef&status=1&views="+views);
		asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				if(content!=null){
					System.out.println("HegeActivity content = "+content);
					Gson gson = new Gson();
					CompleteTaskRetData completeTaskRetData = new CompleteTaskRetData();
					completeTaskRetData = gson.fromJson(content,CompleteTaskRetData.class);
					if(completeTaskRetData!=null&&completeTaskRetData.getRetStatus()!=null){
						if("100".equals(completeTaskRetData.getRetStatus().getRetCode())){
							ArrayList<CompleteTask> result = completeTaskRetData.getRetData().getCompleteTaskArrayList();
							Message msg = new Message();
							msg.what = mywhat;
							msg.obj = result;
							HegeActivity.this.handler.sendMessage(msg);
							// views goes up only after a successful response, so a failed
							// load-more requests the same page again next time.
							views++;
						}else{
							// On a non-"100" code the load-more footer is stopped, and a pending
							// refresh header is completed.
							autoReFreshListView.onLoadMoreComplete();
							if(mywhat == REFRESH_DATA_FINISH)
								autoReFreshListView.onRefreshComplete();
							showToast(completeTaskRetData.getRetStatus().getErrMsg());
						}
					}else{
						Tools.getToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				}else{
					Tools.getToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				// A failure ends whichever indicator matches the request mode; the first load has
				// only the dialog to dismiss.
				if(mywhat == REFRESH_DATA_FINISH)
					autoReFreshListView.onRefreshComplete();
				else if(mywhat == LOAD_DATA_FINISH)
					autoReFreshListView.onLoadMoreComplete();
				Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});	
	}
	
	/**
	 * Its data field is reassigned or appended to directly by handler, followed by
	 * notifyDataSetChanged.
	 */
	class CompleteAdapter extends BaseAdapter{
		Context myContext ;
		List<CompleteTask> data;

		public CompleteAdapter(Context myContext, List<CompleteTask> data) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when none is recycled; otherwise the holder comes from
			// the view's tag.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_hege, null);
				viewHolder.convertView = convertView;
				viewHolder.tv_taskname_hege = (TextView) convertView.findViewById(R.id.tv_taskname_hege);
				viewHolder.tv_taskcount_hege = (TextView) convertView.findViewById(R.id.tv_taskcount_hege);
				viewHolder.tv_taskmoney_hege = (TextView) convertView.findViewById(R.id.tv_taskmoney_hege);
				viewHolder.tv_answertime_hege = (TextView) convertView.findViewById(R.id.tv_answertime_hege);
				viewHolder.tv_address_hege = (TextView) convertView.findViewById(R.id.tv_address_hege);
				viewHolder.rl_rightarrow = (RelativeLayout) convertView.findViewById(R.id.rl_rightarrow);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
				if(data.get(position).getTaskcount()!=null&&Integer.valueOf(data.get(position).getTaskcount())>1){
					viewHolder.rl_rightarrow.setVisibility(View.VISIBLE);
					viewHolder.tv_taskcount_hege.setVisibility(View.VISIBLE);
					viewHolder.tv_taskcount_hege.setText(data.get(position).getTaskcount());
				}else{
					viewHolder.rl_rightarrow.setVisibility(View.GONE);
					viewHolder.tv_taskcount_hege.setVisibility(View.GONE);
				}
			}
			viewHolder.tv_taskmoney_hege.setText("￥"+data.get(position).getTaskmoney());
			String mytaskname = data.get(position).getTaskname();
			// Names longer than 15 characters are cut, e.g. a 20-character name shows its first 15
			// characters followed by "...".
			if(mytaskname.length()>15){
				mytaskname = mytaskname.substring(0,15)+"...";
			}
			viewHolder.tv_taskname_hege.setText(mytaskname);

			//详细地址
			String xiangxiAddress = "";
			
			// Null, empty and the literal text "null" all fall back to the placeholder text.
			if(data.get(position).getResponseposition() != null &&!"".equals(data.get(position).getResponseposition()) && !"null".equals(data.get(position).getResponseposition())){
				xiangxiAddress = data.get(position).getResponseposition();
			}else{
				xiangxiAddress = "不详";
			}
			String jiuzhengAddress = "";
			if(data.get(position).getLaunchposition() != null && !"".equals(data.get(position).getLaunchposition())&&!"null".equals(data.get(position).getLaunchposition())){
				jiuzhengAddress = data.get(position).getLaunchposition();
			}
			// The address row is shown only when addressstatus is exactly "1".
			if(!"1".equals(data.get(position).getAddressstatus())){//如果不需要显示详细地址的
				viewHolder.tv_address_hege.setVisibility(View.GONE);
			}else{
				viewHolder.tv_address_hege.setVisibility(View.VISIBLE);
				viewHolder.tv_address_hege.setText("详细地址:"+xiangxiAddress);

			}
			// Runs for every row, new or recycled: a count of "3" shows the arrow and "3", while
			// "1" or null hides both.
			if(data.get(position).getTaskcount()!=null&&Integer.valueOf(data.get(position).getTaskcount())>1){
				viewHolder.rl_rightarrow.setVisibility(View.VISIBLE);
				viewHolder.tv_taskcount_hege.setVisibility(View.VISIBLE);
				viewHolder.tv_taskcount_hege.setText(data.get(position).getTaskcount());
			}else{
				viewHolder.rl_rightarrow.setVisibility(View.GONE);
				viewHolder.tv_taskcount_hege.setVisibility(View.GONE);
			}
			// Keeps only the part before the first space, e.g. "day time" shows "day".
			String[] mytime = data.get(position).getAnswer_time().split(" ");
			viewHolder.tv_answertime_hege.setText("提交时间:"+mytime[0]);

			return convertView;
		}
	}
	/**
	 * Caches a row's text views and arrow layout so recycled rows skip findViewById.
	 */
	class ViewHolder {

		View convertView;
		TextView tv_taskname_hege;
		TextView tv_taskcount_hege;
		TextView tv_taskmoney_hege;
		TextView tv_answertime_hege;
		TextView tv_address_hege;
		RelativeLayout rl_rightarrow;
	}
}
