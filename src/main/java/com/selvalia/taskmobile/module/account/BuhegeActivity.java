/*
 * Shows a paged, pull-to-refresh list of the current user's task responses, fetched from the
 * server with status "2", and lets the user open a detail screen, read a reason or start an appeal
 * for each row. getData sends an async GET with uId, status and the page counter views, parses the
 * JSON with Gson, and posts the row list to handler tagged with the caller's message code. The
 * handler then builds the adapter, appends rows or replaces them. views is shared state: it is
 * reset to 0 before the first load or a refresh and advanced after each response whose code is
 * "100", so load-more asks for the next page. Returning from the appeal screen triggers a refresh.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description 不合格任务页面
 */
public class BuhegeActivity extends SmartActivity {

	/**
	 * Applies row lists posted by getData's success callback; it is assigned in onCreate before
	 * the first getData call, so it exists when responses arrive.
	 */
	Handler handler;
	/**
	 * Request code for the appeal screen; onActivityResult refreshes on it whatever the resultCode
	 * is.
	 */
	private static final int ACTIVITY_RESULT_SUCCESS = 12;
	// 载入更多完成数据
	private static final int LOAD_DATA_FINISH = 10;
	// 加载数据
	private static final int SUCCESS_GET_DATA = 9;
	// 下拉刷新数据
	private static final int REFRESH_DATA_FINISH = 11;
	UserInfo userInfo;
	/**
	 * Resolved once in onCreate for reference; getData repeats the same user lookup itself rather
	 * than reading this field.
	 */
	String uId = "";
	AutoReFreshListView autoReFreshListView;
	CompleteAdapter completeAdapter;
	Context context;
	/**
	 * Page index sent as the "views" parameter, starting at 0. Example: the first load succeeds
	 * and it becomes 1, a load-more then sends 1 and it becomes 2.
	 */
	int views = 0;
	/**
	 * Rows that item clicks index into. After every handler update it is the same list object as
	 * completeAdapter.data, so rows appended through the adapter are visible here too.
	 */
	List<CompleteTask> data;
	ProgressDialog progressDialog;

	TextView tv_taskname_hege, tv_taskcount_hege, tv_taskmoney_hege,
			tv_answertime_hege, tv_address_hege;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buhege);
		context = this;
		// Shown only for the first load; both HTTP callbacks dismiss it.
		progressDialog = Tools.getProgressDialogCancel(context,
				getResources().getString(R.string.activity98));

		tv_taskname_hege = (TextView) findViewById(R.id.tv_taskname_hege);
		tv_taskcount_hege = (TextView) findViewById(R.id.tv_taskcount_hege);
		tv_taskmoney_hege = (TextView) findViewById(R.id.tv_taskmoney_hege);
		tv_answertime_hege = (TextView) findViewById(R.id.tv_answertime_hege);
		tv_address_hege = (TextView) findViewById(R.id.tv_address_hege);

		userInfo = UserInfo.getUniqueInstance();
		// Falls back to the "uid" entry of the "login" preferences, or "0" when that entry is
		// absent.
		if (userInfo != null && userInfo.getuId() != null) {
			uId = userInfo.getuId();
		} else {
			SharedPreferences shared = getSharedPreferences("login", 0);
			uId = shared.getString("uid", "0");
		}

		autoReFreshListView = (AutoReFreshListView) findViewById(R.id.mListView);
		autoReFreshListView.setDividerHeight(1);
		autoReFreshListView
				.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Restarting at 0 makes the response the first page, which replaces the
						// list instead of extending it.
						views = 0;
						getData(SysCons.hgrwNew, REFRESH_DATA_FINISH);
					}
				});

		autoReFreshListView
				.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Leaves views as it is, so this asks for the page after the last one that
						// loaded.
						getData(SysCons.hgrwNew, LOAD_DATA_FINISH);
					}
				});

		autoReFreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Item positions run one ahead of data, so the first data row arrives as position
				// 1. A non-null taskcount must be an integer string, or Integer.valueOf throws. Only rows
				// whose count is above 1 open the detail screen.
				CompleteTask completeTask = data.get(position - 1);
				System.out.println("position = " + position);
				System.out.println("completeTask.getTaskid_owner() = "
						+ completeTask.getTaskid_owner());
				if (completeTask != null && completeTask.getTaskcount() != null
						&& Integer.valueOf(completeTask.getTaskcount()) > 1) {
					Bundle bundle = new Bundle();
					bundle.putString("taskid", completeTask.getTaskid_owner());
					bundle.putString("taskname", completeTask.getTaskname());
					gotoActivity(BuhegeDetailActivity.class, false, bundle);
				} else {
					showToast("本条目无更多数据!");
				}

			}
		});

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
					case SUCCESS_GET_DATA:
						// The first load hands the same list object to data and to the new
						// adapter, which sets up the sharing that later updates rely on.
						List<CompleteTask> result = (List<CompleteTask>) msg.obj;
						data = (List<CompleteTask>) msg.obj;
						completeAdapter = new CompleteAdapter(context,result);
						autoReFreshListView.setAdapter(completeAdapter);

						break;

					case LOAD_DATA_FINISH:
						// If the first load never succeeded there is no adapter, so the page is
						// dropped, but the footer is still reset.
						if (completeAdapter != null) {
							completeAdapter.data
									.addAll((List<CompleteTask>) msg.obj);
							completeAdapter.notifyDataSetChanged();

						}
						autoReFreshListView.onLoadMoreComplete();
						break;

					case REFRESH_DATA_FINISH:

						if (completeAdapter != null) {
							// Both references are pointed at the new list rather than cleared, so
							// the activity and the adapter keep sharing one list.
							completeAdapter.data = (List<CompleteTask>) msg.obj;
							data = (List<CompleteTask>) msg.obj;
							completeAdapter.notifyDataSetChanged();
						}
						autoReFreshListView.onRefreshComplete();
						break;

					default:
						break;
				}
				super.handleMessage(msg);
			};

		};

		// Starts paging from 0; the SUCCESS_GET_DATA code makes the handler create the adapter.
		views = 0;
		getData(SysCons.hgrwNew, SUCCESS_GET_DATA);

		// Registers this screen in the application's list of open activities.
		CrashApplication.getInstance().addActivity(this);
	}

	/**
	 * Caches one row's views in the row's tag. shensuColors keeps the appeal status view's colors
	 * as inflated, so a recycled row can be restored after an earlier row recolored it.
	 */
	class ViewHolder {
		RelativeLayout rl_rightarrow;
		TextView tv_taskname_hege, tv_taskcount_hege, tv_taskmoney_hege,
				tv_answertime_hege, tv_address_hege, tv_shenshuzhuangtai,
				tv_chakanyuanyin;
		View convertView;
		ColorStateList shensuColors;
	}

	/**
	 * Renders CompleteTask rows from data, the list the handler assigns or extends.
	 */
	class CompleteAdapter extends BaseAdapter {
		List<CompleteTask> data;
		Context myContext;

		public CompleteAdapter(Context context, List<CompleteTask> data) {
			this.myContext = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads rows straight from the activity's data list instead of
			// calling this.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder viewHolder;

			// A row layout is inflated only when no recycled view is offered; otherwise the cached
			// holder is reused, so every field below must be set or reset for each position.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(
						R.layout.item_buhege, null);
				viewHolder.convertView = convertView;

				viewHolder.tv_taskname_hege = (TextView) convertView
						.findViewById(R.id.tv_taskname_hege);
				viewHolder.tv_taskcount_hege = (TextView) convertView
						.findViewById(R.id.tv_taskcount_hege);
				viewHolder.tv_taskmoney_hege = (TextView) convertView
						.findViewById(R.id.tv_taskmoney_hege);
				viewHolder.tv_answertime_hege = (TextView) convertView
						.findViewById(R.id.tv_answertime_hege);
				viewHolder.tv_address_hege = (TextView) convertView
						.findViewById(R.id.tv_address_hege);
				viewHolder.tv_chakanyuanyin = (TextView) convertView
						.findViewById(R.id.tv_chakanyuanyin);
				viewHolder.tv_shenshuzhuangtai = (TextView) convertView
						.findViewById(R.id.tv_shenshuzhuangtai);
				viewHolder.shensuColors = viewHolder.tv_shenshuzhuangtai.getTextColors();
				viewHolder.rl_rightarrow = (RelativeLayout) convertView
						.findViewById(R.id.rl_rightarrow);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_taskmoney_hege.setText("￥"
					+ data.get(position).getTaskmoney());

			viewHolder.tv_taskname_hege.setText(data.get(position).getTaskname());
			String xiangxiAddress, qianzhuiAddress;

			// Null, empty and the literal text "null" all count as missing, and a placeholder is
			// shown instead.
			if (data.get(position).getResponseposition() != null
					&& !"".equals(data.get(position).getResponseposition())
					&& !"null".equals(data.get(position).getResponseposition())) {
				xiangxiAddress = data.get(position).getResponseposition();
			} else {
				xiangxiAddress = "不详";
			}
			if (data.get(position).getLaunchposition() != null
					&& !"".equals(data.get(position).getLaunchposition())
					&& !"null".equals(data.get(position).getLaunchposition())) {
				qianzhuiAddress = data.get(position).getLaunchposition();
			}
			// The address line appears only when addressstatus is exactly "1"; any other value
			// hides it.
			if ("1".equals(data.get(position).getAddressstatus())) {
				viewHolder.tv_address_hege.setVisibility(View.VISIBLE);
				viewHolder.tv_address_hege.setText("详细地址:" + xiangxiAddress);
			} else {
				viewHolder.tv_address_hege.setVisibility(View.GONE);
			}

			// Removes every ".0" in the string, so a timestamp such as "12:30:00.0" is shown as
			// "12:30:00".
			String mytime = data.get(position).getAnswer_time()
					.replace(".0", "");
			viewHolder.tv_answertime_hege.setText("提交时间:" + mytime);

			// 不合格原因
			if (data.get(position).getTaskcount() != null
					&& Integer.valueOf(data.get(position).getTaskcount()) > 1) {
				viewHolder.rl_rightarrow.setVisibility(View.VISIBLE);
				viewHolder.tv_taskcount_hege.setVisibility(View.VISIBLE);
				viewHolder.tv_taskcount_hege.setText(data.get(position)
						.getTaskcount());
				viewHolder.tv_chakanyuanyin.setVisibility(View.GONE);
				viewHolder.tv_shenshuzhuangtai.setVisibility(View.GONE);
			} else {
				viewHolder.rl_rightarrow.setVisibility(View.GONE);
				viewHolder.tv_taskcount_hege.setVisibility(View.GONE);

				viewHolder.tv_chakanyuanyin.setVisibility(View.VISIBLE);
				viewHolder.tv_shenshuzhuangtai.setVisibility(View.VISIBLE);
				// Copied into a final local so the click listener shows this row's reason even
				// after the holder is reused.
				final String whybuhege = data.get(position).getWhybuhege();
				viewHolder.tv_chakanyuanyin
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A plain message dialog whose only button just closes it.
								new AlertDialog.Builder(context)
										.setTitle(
												getString(R.string.activity189))
										.setMessage(whybuhege)
										.setPositiveButton(
												getString(R.string.activity190),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}).setCancelable(true).show();
							}
						});

				// 申诉状态：回收的行不留之前那一行的申诉点击和颜色
				viewHolder.tv_shenshuzhuangtai.setOnClickListener(null);
				viewHolder.tv_shenshuzhuangtai.setTextColor(viewHolder.shensuColors);
				// 已申诉
				if (data.get(position).getShensucontent() != null
						&& !"null".equals(data.get(position).getShensucontent())
						&& !"".equals(data.get(position).getShensucontent())) {
					viewHolder.tv_shenshuzhuangtai.setText("已申诉");
					viewHolder.tv_shenshuzhuangtai.setTextColor(Color
							.parseColor("#bbbbbb"));
				}
				// 申诉剩n天
				else if (data.get(position).getShenhetime() != null
						&& !"null".equals(data.get(position).getShenhetime())
						&& !"".equals(data.get(position).getShenhetime())) {
					// Whole days since the review time minus the allowed examinedays. Example:
					// reviewed 5.4 days ago gives 5, and with examinedays "7" betTime is -2, so 2
					// days are shown and the text becomes clickable. At 8 days betTime is 1 and
					// the appeal is shown as expired. At exactly 7 days it shows 0 days left and
					// can still be clicked.
					String shenheTime = data.get(position).getShenhetime()
							.replace(".0", "");
					DateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Formatting the current time and parsing it back drops the milliseconds, so
					// both dates have the same precision.
					String nowTime = df.format(new Date());
					try {
						Date d1 = df.parse(nowTime);
						Date d2 = df.parse(shenheTime);
						long diff = d1.getTime() - d2.getTime();
						long days = diff / (1000 * 60 * 60 * 24);
						int betTime = Integer.valueOf(days + "")
								- Integer.valueOf(data.get(position)
								.getExaminedays());
						if (betTime > 0) {
							viewHolder.tv_shenshuzhuangtai.setText("申诉过期");
						} else {
							viewHolder.tv_shenshuzhuangtai.setText("申诉剩"
									+ Math.abs(betTime) + "天");
							viewHolder.tv_shenshuzhuangtai.setTextColor(Color
									.parseColor("#70c6ed"));

							viewHolder.tv_shenshuzhuangtai
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent mIntent = new Intent(
													BuhegeActivity.this,
													AppealForImageActivity.class);
											// The appeal screen gets the row's responseid; its
											// request code brings a refresh when it returns.
											mIntent.putExtra(
													"responseid",
													data.get(position)
															.getResponseid());
											startActivityForResult(mIntent,
													ACTIVITY_RESULT_SUCCESS);
										}
									});
						}
					} catch (Exception e) {
						viewHolder.tv_shenshuzhuangtai.setText("");
					}
				} else {
					viewHolder.tv_shenshuzhuangtai.setText("");
				}
			}

			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the appeal request code leads to a refresh; other codes are ignored.
		switch (requestCode) {
			case ACTIVITY_RESULT_SUCCESS:
				views = 0;
				getData(SysCons.hgrwNew, REFRESH_DATA_FINISH);
				break;
		}

	}

	public void back(View view) {
		finish();
	}

	/**
	 * mywhat chooses both the handler case for the rows and which list indicator to reset when the
	 * request ends without rows.
	 */
	private void getData(String url, final int mywhat) {

		if (mywhat == SUCCESS_GET_DATA) {
			progressDialog.show();
		}

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		if (userInfo != null && userInfo.getuId() != null) {
			requestParams.put("uId", userInfo.getuId());
		} else {
			SharedPreferences shared = getSharedPreferences("login", 0);
			requestParams.put("uId", shared.getString("uid", "0"));
		}
		// The status filter is fixed at "2" for every request from this screen.
		requestParams.put("status", "2");
		requestParams.put("views", views + "");

		System.out.println("url = " + url + "?uId="
				+ "4327b4243d7c42a18fa84e88189243c5&status=2&views=" + views);
		asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {

				progressDialog.dismiss();
				if (content != null) {
					System.out.println("HegeActivity content = " + content);
					Gson gson = new Gson();
					CompleteTaskRetData completeTaskRetData = new CompleteTaskRetData();
					completeTaskRetData = gson.fromJson(content,
							CompleteTaskRetData.class);
					if (completeTaskRetData != null
							&& completeTaskRetData.getRetStatus() != null) {
						// Only code "100" posts rows and advances views. Any other code ends the
						// refresh indicator for a refresh and the load-more footer otherwise,
						// including the first load, then shows the server's errMsg.
						if ("100".equals(completeTaskRetData.getRetStatus()
								.getRetCode())) {
							List<CompleteTask> result = completeTaskRetData
									.getRetData().getCompleteTaskArrayList();
							Message msg = new Message();
							msg.what = mywhat;
							msg.obj = result;
							handler.sendMessage(msg);
							views++;
						} else {
							if (mywhat == REFRESH_DATA_FINISH) {
								autoReFreshListView.onRefreshComplete();
							} else {
								autoReFreshListView.onLoadMoreComplete();
							}
							showToast(completeTaskRetData.getRetStatus()
									.getErrMsg());
						}
					} else {
						Tools.getToast(
								context,
								getResources().getString(R.string.activity151),
                                Toast.LENGTH_SHORT).show();
					}
				} else {
					Tools.getToast(context,
							getResources().getString(R.string.activity151),
                            Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// For the first load only the dialog is dismissed; refresh and load-more also end
				// their indicators before the timeout toast.
				progressDialog.dismiss();
				if (mywhat == REFRESH_DATA_FINISH) {
					autoReFreshListView.onRefreshComplete();
				} else if (mywhat == LOAD_DATA_FINISH) {
					autoReFreshListView.onLoadMoreComplete();
				}
				Tools.getToast(context,
						getResources().getString(R.string.timeout),
                        Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}

		});
	}
}
