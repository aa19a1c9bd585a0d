/*
 * Shows a paged, pull-to-refresh list of the results recorded for one task, whose id and name come
 * from the launching intent. getData sends an asynchronous GET with uId, status "2", taskid and
 * the page counter views, parses the JSON reply, and posts the list to the handler under whichever
 * message code the caller passed. The handler builds the adapter on the first load, appends on
 * load-more, or replaces the data on refresh. views is reset to 0 on refresh and after the appeal
 * screen returns, and grows by one after each accepted reply. CompleteAdapter draws each row and,
 * for single-count rows, offers a reason dialog and an appeal status that can open the appeal
 * screen.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuhegeDetailActivity extends SmartActivity{
	TextView tv_taskname_hege,tv_taskcount_hege,tv_taskmoney_hege,tv_answertime_hege,tv_address_hege,tv_title;
	/**
	 * Each code is both the msg.what the handler switches on and the mywhat argument to getData
	 * that picks the handler branch; ACTIVITY_RESULT_SUCCESS is used as the request code for the
	 * appeal screen.
	 */
	private static final int SUCCESS_GET_DATA = 9;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int ACTIVITY_RESULT_SUCCESS = 12;
	AutoReFreshListView autoReFreshListView;
	String uId = "",taskid,taskname;
	/**
	 * Page counter sent as "views"; 0 asks for the first page.
	 */
	int views = 0;
	Context context;
	CompleteAdapter completeAdapter;
	ProgressDialog progressDialog;
	Handler handler;
	UserInfo userInfo;
	/**
	 * Set to msg.obj, the same list object the adapter holds, so load-more appends through
	 * completeAdapter.data also show up here.
	 */
	List<CompleteTask> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buhege);
		context = this;
		progressDialog = Tools.getProgressDialogCancel(context,
				getResources().getString(R.string.activity98));
		tv_taskname_hege = (TextView) findViewById(R.id.tv_taskname_hege);
		tv_taskcount_hege = (TextView) findViewById(R.id.tv_taskcount_hege);
		tv_taskmoney_hege = (TextView) findViewById(R.id.tv_taskmoney_hege);
		tv_answertime_hege = (TextView) findViewById(R.id.tv_answertime_hege);
		tv_address_hege = (TextView) findViewById(R.id.tv_address_hege);
		tv_title = (TextView) findViewById(R.id.tv_title);
		taskid = getIntent().getStringExtra("taskid");
		taskname = getIntent().getStringExtra("taskname");
		tv_title.setText(taskname);
		userInfo = UserInfo.getUniqueInstance();
		// The user id comes from the singleton when it has one, else from the "login" preferences
		// key "uid", defaulting to "0".
		if (userInfo != null && userInfo.getuId() != null) {
			uId = userInfo.getuId();
		} else {
			uId = getSharedPreferences("login", MODE_PRIVATE)
					.getString("uid", "0");
		}
		autoReFreshListView = (AutoReFreshListView) findViewById(R.id.mListView);
		autoReFreshListView.setDividerHeight(1);
		autoReFreshListView
				.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
					public void onRefresh() {
						// Resetting to 0 makes a refresh fetch the first page again, and the
						// REFRESH branch then replaces the rows instead of adding to them.
						views = 0;
						getData(SysCons.developedNew, REFRESH_DATA_FINISH);
					}
				});
		autoReFreshListView
				.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// views is left as is, so the next page after the last accepted one is
						// requested and appended.
						getData(SysCons.developedNew, LOAD_DATA_FINISH);
					}
				});
		// Created in onCreate on the main thread, so messages posted from the HTTP callback are
		// handled on the UI thread, where the adapter and list may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only the first load creates the adapter; the load and refresh branches skip data
				// changes while it is still null but still stop their indicators.
				case SUCCESS_GET_DATA:
					ArrayList<CompleteTask> result = (ArrayList<CompleteTask>) msg.obj;
					mList = (ArrayList<CompleteTask>) msg.obj;
					completeAdapter = new CompleteAdapter(context, result);
					autoReFreshListView.setAdapter(completeAdapter);
					break;
				case LOAD_DATA_FINISH:
					if (completeAdapter != null) {
						completeAdapter.data.addAll((ArrayList<CompleteTask>) msg.obj);
						completeAdapter.notifyDataSetChanged();
					}
					autoReFreshListView.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:
					if (completeAdapter != null) {
						completeAdapter.data = ((ArrayList<CompleteTask>) msg.obj);
						mList = (ArrayList<CompleteTask>) msg.obj;
						completeAdapter.notifyDataSetChanged();
					}
					autoReFreshListView.onRefreshComplete();
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The initial request uses SUCCESS_GET_DATA, the only code that shows the progress dialog.
		getData(SysCons.developedNew, SUCCESS_GET_DATA);
		CrashApplication.getInstance().addActivity(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// The appeal screen is started with this request code, and resultCode is not checked, so
		// any return from it reloads the first page.
		case ACTIVITY_RESULT_SUCCESS:
			views = 0;
			getData(SysCons.developedNew, REFRESH_DATA_FINISH);
			break;

		default:
			break;
		}
	}
	public void back(View view) {
		finish();
	}
	/**
	 * mywhat decides whether the progress dialog is shown, which handler branch receives the list,
	 * and which list indicator is stopped on an error.
	 */
	private void getData(String url, final int mywhat) {
		if (mywhat == SUCCESS_GET_DATA) {
			progressDialog.show();
		}
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		// The uId sent is resolved again here with the same singleton-then-preferences fallback as
		// in onCreate.
		if (userInfo != null && userInfo.getuId() != null) {
			requestParams.put("uId", userInfo.getuId());	
		} else {
			requestParams.put("uId", getSharedPreferences("login", MODE_PRIVATE)
					.getString("uid", "0"));
		}
		requestParams.put("status", "2");
		requestParams.put("taskid", taskid);
		requestParams.put("views", views+"");
		System.out.println("url = "+url+"?uId="+userInfo.getuId()+"&status=2&views="+views+"&taskid="+taskid);
		asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						progressDialog.dismiss();
						if (content != null) {
							System.out.println(" content = " + content);
							Gson gson = new Gson();
							CompleteTaskRetData completeTaskRetData = new CompleteTaskRetData();
							completeTaskRetData = gson.fromJson(content,
									CompleteTaskRetData.class);
							if (completeTaskRetData != null
									&& completeTaskRetData.getRetStatus() != null) {
								// "100" is the server's success code; any other code goes to the
								// else branch.
								if ("100".equals(completeTaskRetData
										.getRetStatus().getRetCode())) {
									ArrayList<CompleteTask> result = completeTaskRetData
											.getRetData()
											.getCompleteTaskArrayList();
									Message msg = new Message();
									msg.what = mywhat;
									msg.obj = result;
									handler.sendMessage(msg);
									// views advances only after an accepted reply. For example,
									// the first load sends 0 and leaves 1, a load-more then sends
									// 1 and leaves 2, and a refresh sends 0 again and leaves 1.
									views++;
								} else {
									// A response whose code is not "100" stops the list
									// indicator for this request and shows the server's message.
									if (mywhat == REFRESH_DATA_FINISH) {
										autoReFreshListView.onRefreshComplete();
									} else {
										// This else also covers SUCCESS_GET_DATA, which stops the
										// load-more indicator.
										autoReFreshListView.onLoadMoreComplete();
									}
									showToast(completeTaskRetData.getRetStatus()
											.getErrMsg());
								}
							} else {
								// A reply that does not parse, or that has no status block, gets
								// only the generic error toast.
								Tools.getToast(
										context,
										getResources().getString(
												R.string.activity151),
										Toast.LENGTH_SHORT).show();	
							}
						} else {
							Tools.getToast(
									context,
									getResources().getString(
											R.string.activity151),
									Toast.LENGTH_SHORT).show();	
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						progressDialog.dismiss();
						// The progress dialog is dismissed for every code, but only the refresh
						// and load-more indicators are stopped.
						if (mywhat == REFRESH_DATA_FINISH) {
							autoReFreshListView.onRefreshComplete();
						} else if (mywhat == LOAD_DATA_FINISH) {
							autoReFreshListView.onLoadMoreComplete();
						}
						Tools.getToast(
								context,
								getResources().getString(
										R.string.timeout),
								Toast.LENGTH_SHORT).show();	
						super.onFailure(error, content);
					}
				});
	}
	/**
	 * Holds a reference to the list it displays; the handler replaces or appends to data and then
	 * calls notifyDataSetChanged.
	 */
	class CompleteAdapter extends BaseAdapter {
		Context myContext;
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

			// A new row view is inflated only when none is recycled; its holder is stored as the
			// tag so reused rows skip the findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(
						R.layout.item_buhege, null);
				viewHolder.convertView = convertView;
				viewHolder.tv_taskname_hege = (TextView) convertView.findViewById(R.id.tv_taskname_hege);
				viewHolder.tv_taskcount_hege = (TextView) convertView.findViewById(R.id.tv_taskcount_hege);
				viewHolder.tv_taskmoney_hege = (TextView) convertView.findViewById(R.id.tv_taskmoney_hege);
				viewHolder.tv_answertime_hege = (TextView) convertView.findViewById(R.id.tv_answertime_hege);
				viewHolder.tv_address_hege = (TextView) convertView.findViewById(R.id.tv_address_hege);
				viewHolder.rl_rightarrow = (RelativeLayout) convertView.findViewById(R.id.rl_rightarrow);
				viewHolder.tv_chakanyuanyin = (TextView) convertView.findViewById(R.id.tv_chakanyuanyin);
				viewHolder.tv_shenshuzhuangtai = (TextView) convertView.findViewById(R.id.tv_shenshuzhuangtai);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_taskmoney_hege.setText("￥"+data.get(position).getTaskmoney());
			
			String xiangxiAddress;
	        // A field is treated as missing when it is null, empty, or the literal text "null",
	        // and the same fallback text is then used; the next three fields follow the same rule.
	        if(data.get(position).getResponseposition()!=null&&!"".equals(data.get(position).getResponseposition())&&!"null".equals(data.get(position).getResponseposition())){
	        	xiangxiAddress = data.get(position).getResponseposition();
	        }else{
	        	xiangxiAddress = "不详";
	        }
	        String xiangxiAddressYou;
	        if(data.get(position).getLaunchposition()!=null&&!"".equals(data.get(position).getLaunchposition())&&!"null".equals(data.get(position).getLaunchposition())){
	        	xiangxiAddressYou = data.get(position).getLaunchposition();
	        }else{
	        	xiangxiAddressYou = "不详";
	        }
	        String AddressIDnum;
	        if(data.get(position).getAddressIDnum()!=null&&!"".equals(data.get(position).getAddressIDnum())&&!"null".equals(data.get(position).getAddressIDnum())){
	        	AddressIDnum = data.get(position).getAddressIDnum();
	        }else{
	        	AddressIDnum = "不详";
	        }
	        String Reallyaddress;
	        if(data.get(position).getReallyaddress()!=null&&!"".equals(data.get(position).getReallyaddress())&&!"null".equals(data.get(position).getReallyaddress())){
	        	Reallyaddress = data.get(position).getReallyaddress();
	        }else{
	        	Reallyaddress = "不详";
	        }
	        // When addressstatus is "1", the title shows the launch position and the address line
	        // shows "Reallyaddress-AddressIDnum"; otherwise the title shows the response position
	        // and the address line is hidden.
	        if("1".equals(data.get(position).getAddressstatus())){
	        	viewHolder.tv_address_hege.setVisibility(View.VISIBLE);
	        	viewHolder.tv_address_hege.setText("详细地址:"+Reallyaddress+"-"+AddressIDnum);
	        	viewHolder.tv_taskname_hege.setText(xiangxiAddressYou);
	        }else{
	        	viewHolder.tv_taskname_hege.setText(xiangxiAddress);
	        	viewHolder.tv_address_hege.setVisibility(View.GONE);
	        }
	        // replace removes every ".0" in the text, so "12:30:45.0" becomes "12:30:45".
	        String mytime = data.get(position).getAnswer_time().replace(".0", "");
	        System.out.println("mytime = "+mytime);
	        viewHolder.tv_answertime_hege.setText("提交时间:"+mytime);
	        // A count above 1 shows the count and the arrow and hides the reason and appeal views;
	        // a missing count or a count of 1 or less does the opposite.
	        if(data.get(position).getTaskcount()!=null&&Integer.valueOf(data.get(position).getTaskcount())>1){
				viewHolder.rl_rightarrow.setVisibility(View.VISIBLE);
				viewHolder.tv_taskcount_hege.setVisibility(View.VISIBLE);
				viewHolder.tv_taskcount_hege.setText(data.get(position).getTaskcount());
				viewHolder.tv_chakanyuanyin.setVisibility(View.GONE);
				viewHolder.tv_shenshuzhuangtai.setVisibility(View.GONE);
	        }else{
	        	viewHolder.rl_rightarrow.setVisibility(View.GONE);
				viewHolder.tv_taskcount_hege.setVisibility(View.GONE);
				viewHolder.tv_chakanyuanyin.setVisibility(View.VISIBLE);
				viewHolder.tv_shenshuzhuangtai.setVisibility(View.VISIBLE);
				// Copied into a final local so the click listener can put it in the dialog.
				final String whybuhege = data.get(position).getWhybuhege();
				viewHolder.tv_chakanyuanyin.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(context)
						.setTitle(getString(R.string.activity189))
						.setMessage(whybuhege)
						.setPositiveButton(getString(R.string.activity190),
								new DialogInterface.OnClickListener() {
									// Empty handler: the button only closes the dialog.
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).setCancelable(true).show();
					}
				});
				// Every row starts grey with no click listener, because the row view may be reused
				// from an appealable row; only an appeal still open turns blue and clickable.
				viewHolder.tv_shenshuzhuangtai.setTextColor(Color.parseColor("#bbbbbb"));
				viewHolder.tv_shenshuzhuangtai.setOnClickListener(null);
				// When appeal content is present the label reads as already appealed and stays
				// grey with no listener.
				if(data.get(position).getShensucontent()!=null&&((!"null".equals(data.get(position).getShensucontent()))&&(!"".equals(data.get(position).getShensucontent())))){
					viewHolder.tv_shenshuzhuangtai.setText("已申诉");
				}else if(data.get(position).getShenhetime()!=null&&((!"null".equals(data.get(position).getShenhetime()))&&(!"".equals(data.get(position).getShenhetime())))){
					// The appeal window is counted from the review time, with ".0" stripped so the
					// string parses with the same pattern as the current time.
					String shenheTime = data.get(position).getShenhetime().replace(".0", "");
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Formatting and then parsing the current time drops its milliseconds, so both
					// times have second precision.
					String nowTime = df.format(new Date());
					try {
				    Date d1 = df.parse(nowTime);
				    Date d2 = df.parse(shenheTime);
				    // Integer division keeps whole days only. For example, 10 days and 3 hours
				    // gives 10, and with examinedays 7 betTime is 3, so the appeal shows as
				    // expired. At 2 days, betTime is -5 and the label shows 5 days left.
				    long days= (d1.getTime() - d2.getTime()) / (60 * 60 * 24 * 1000);
				    int betTime  = Integer.valueOf(days+"")- Integer.valueOf(data.get(position).getExaminedays());
				    // A betTime of exactly 0 still counts as open: it shows 0 days left and stays
				    // clickable.
				    if(betTime>0){
				    	viewHolder.tv_shenshuzhuangtai.setText("申诉过期");
				    }else{
				    	viewHolder.tv_shenshuzhuangtai.setText("申诉剩"+Math.abs(betTime)+"天");
				    	viewHolder.tv_shenshuzhuangtai.setTextColor(Color.parseColor("#70c6ed"));
				    	viewHolder.tv_shenshuzhuangtai.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View view) {
								Intent mIntent = new Intent(BuhegeDetailActivity.this, AppealForImageActivity.class);
								mIntent.putExtra("responseid", data.get(position).getResponseid());
								// The result comes back to onActivityResult under
								// ACTIVITY_RESULT_SUCCESS, which refreshes the list.
								startActivityForResult(mIntent, ACTIVITY_RESULT_SUCCESS);
							}
						});
				    	
				    }
					}catch (Exception e) {
						// A review time that does not parse, or an examinedays that is not an
						// integer, leaves a blank grey label.
						e.printStackTrace();
						viewHolder.tv_shenshuzhuangtai.setText("");
					}
				}else{
					viewHolder.tv_shenshuzhuangtai.setText("");
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's child views; it is stored as the row view's tag in getView.
	 */
	class ViewHolder {
		View convertView;
		TextView tv_taskname_hege, tv_taskcount_hege, tv_taskmoney_hege, tv_answertime_hege, tv_address_hege,tv_chakanyuanyin,tv_shenshuzhuangtai;
		RelativeLayout rl_rightarrow;
	}
}
