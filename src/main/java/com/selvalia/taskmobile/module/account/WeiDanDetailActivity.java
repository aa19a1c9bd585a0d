/*
 * Fetches grouped records from SysCons.getWdByCity when the screen opens and shows them in a
 * two-level expandable list, or shows a notice panel when there is nothing to show. onCreate wires
 * the views and starts the only request through getData. Its callbacks parse the JSON into
 * WeiDanRetData, then either hand the groups to MyAdapter or reveal rl_tishi. MyAdapter renders
 * each WeiDanInfo as a group header and each entry of its WeiDanDetails as a child row. Analytics
 * session calls are paired in onResume and onPause.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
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
import com.google.gson.JsonParseException;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WeiDanDetailActivity extends SmartActivity {


	//上下文对象
	private Context mContext;
	/**
	 * Created once in onCreate and shown at the start of getData; both the success and failure
	 * callbacks dismiss it on every path.
	 */
	ProgressDialog progressDialog;
	private Button help_back;
	/**
	 * Kept mutually exclusive with expandableListView: each outcome of getData makes one of them
	 * VISIBLE and the other GONE.
	 */
	RelativeLayout rl_tishi;//提示
	private ExpandableListView expandableListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weidandetail);
		//上下文
		mContext = this;
		// Must exist before getData runs below, because getData calls show() on it straight away.
		progressDialog = Tools.getProgressDialogCancel(mContext, getResources().getString(R.string.activity98));
		rl_tishi=findViewById(R.id.rl_tishi);
		help_back = (Button) findViewById(R.id.help_back);
		help_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// Starts the request; results arrive later in the response handler's callbacks, not as a
		// return value.
		getData(SysCons.getWdByCity, 0);
		CrashApplication.getInstance().addActivity(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with the MobclickAgent.onPause call in onPause so analytics sessions
		// open and close together.
		MobclickAgent.onResume(mContext);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Shows the progress dialog, sends a parameterless GET to url and, when the response arrives,
	 * switches between the list and the notice panel depending on the outcome.
	 */
	private void getData(String url, final int mywhat){
		progressDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// Uses the shared timeout; a request that exceeds it ends in onFailure.
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		System.out.println("getWdByCity url = " + url);
		client.get(url, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				if(content !=null){
					System.out.println("WeiDanDetailActivity content = " + content);
					Gson gson = new Gson();
					WeiDanRetData response = new WeiDanRetData();
					// Malformed JSON becomes a null response, so it falls into the generic-error
					// branch below instead of throwing out of the callback.
					try {
						response = gson.fromJson(content, WeiDanRetData.class);
					} catch (JsonParseException e) {
						response = null;
					}
					// A response without retStatus is handled the same way as content that could
					// not be parsed.
					if(response!=null&&response.getRetStatus()!=null){
						// Only retCode "100" counts as success; any other code hides the list and
						// shows the server's errMsg.
						if("100".equals(response.getRetStatus().getRetCode())){
							// An empty retData still passes the status check but is shown as the
							// notice panel with a "no data" toast.
							if(response.getRetData().size()>0){
								rl_tishi.setVisibility(View.GONE);
								expandableListView.setVisibility(View.VISIBLE);
								// A new adapter is built on each success, and it is backed
								// directly by the parsed list.
								expandableListView.setAdapter(new MyAdapter(mContext, response.getRetData()));
							}else {
								rl_tishi.setVisibility(View.VISIBLE);
								expandableListView.setVisibility(View.GONE);
								showToast("暂无数据!");
							}
						}else{
							rl_tishi.setVisibility(View.VISIBLE);
							expandableListView.setVisibility(View.GONE);
							showToast(response.getRetStatus().getErrMsg());
						}
					}else{
						rl_tishi.setVisibility(View.VISIBLE);
						expandableListView.setVisibility(View.GONE);
						Tools.getToast(mContext, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
					}
				}else{
					rl_tishi.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.GONE);
					Tools.getToast(mContext, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				rl_tishi.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}


	/**
	 * 适配器
	 */
	class MyAdapter extends BaseExpandableListAdapter {

		/**
		 * Must be set before the adapter is attached; only the two-argument constructor assigns
		 * it.
		 */
		private ArrayList<WeiDanInfo> weiDanInfoArrayList;
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public MyAdapter(Context context,
						 ArrayList<WeiDanInfo> weiDanInfoArrayList) {
			this.context = context;
			this.weiDanInfoArrayList = weiDanInfoArrayList;
		}

		// 返回一级列表的个数
		@Override
		public int getGroupCount() {
			return weiDanInfoArrayList.size();
		}

		// 返回每个二级列表的个数
		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group expands to exactly the entries of its own WeiDanDetails list.
			return weiDanInfoArrayList.get(groupPosition).getWeiDanDetails()
					.size();
		}

		// 返回一级列表的单个item（返回的是对象）
		@Override
		public Object getGroup(int groupPosition) {
			return weiDanInfoArrayList.get(groupPosition);
		}

		// 返回二级列表中的单个item（返回的是对象）
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return weiDanInfoArrayList.get(groupPosition).getWeiDanDetails()
					.get(childPosition);
		}

		// 返回一级列表的id
		@Override
		public long getGroupId(int groupPosition) {
			// Positions serve as ids, which matches hasStableIds returning false.
			return groupPosition;
		}

		// 返回二级列表中的id
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		// 指定位置相应的组视图
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates and caches the views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.expandablelistviewgroups_weidan, null);
				holder.tv_area_weidan = (TextView) convertView.findViewById(R.id.tv_area_weidan);
				holder.tv_areaCount_weidan = (TextView) convertView.findViewById(R.id.tv_areaCount_weidan);
				holder.iv_zhankai = (TextView) convertView.findViewById(R.id.iv_zhankai);
				holder.groupLinearLayout_weidan = (LinearLayout) convertView.findViewById(R.id.groupLinearLayout_weidan);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// 显示箭头的方向
			if(groupPosition == weiDanInfoArrayList.size() - 1) {
				holder.groupLinearLayout_weidan.setBackgroundResource(R.drawable.bar_bg);
			}
			// Expanded groups get the down arrow and a white background. Collapsed groups get the
			// up arrow and have the bar background set again, because a recycled view may still
			// carry the white background from an expanded state.
			if (isExpanded){
				holder.iv_zhankai.setBackgroundResource(R.drawable.bn_help_arrowd);
				holder.groupLinearLayout_weidan.setBackgroundColor(Color.rgb(255, 255, 255));
			}else{
				holder.iv_zhankai.setBackgroundResource(R.drawable.bn_help_arrowu);
				// 分组继续显示背景图
				if(groupPosition == weiDanInfoArrayList.size() - 1) {
					holder.groupLinearLayout_weidan.setBackgroundResource(R.drawable.bar_bg);
				} else {
					holder.groupLinearLayout_weidan.setBackgroundResource(R.drawable.bar_bg);
				}
			}


			// Header text is the area followed by its count in parentheses, so area "X" with
			// areaCount 3 reads "X(3)".
			holder.tv_area_weidan.setText(weiDanInfoArrayList.get(groupPosition)
					.getArea() + "(" + weiDanInfoArrayList.get(groupPosition).getAreaCount() + ")");

			return convertView;
		}

		// 指定位置相应的组的子视图
		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.expandablelistviewitems_weidan, null);
				holder.tv_tasktitle_weidan = (TextView) convertView.findViewById(R.id.tv_tasktitle_weidan);
				holder.tv_subtasktitle_weidan = (TextView) convertView.findViewById(R.id.tv_subtasktitle_weidan);
				holder.tv_address_weidan = (TextView) convertView.findViewById(R.id.tv_address_weidan);
				holder.tv_tuijianfei_weidan = (TextView) convertView.findViewById(R.id.tv_tuijianfei_weidan);
				holder.ll_item_weidan=convertView.findViewById(R.id.ll_item_weidan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The gray background is set again on every bind so that recycled child rows all look
			// the same.
			holder.ll_item_weidan
					.setBackgroundColor(Color.parseColor("#ffececec"));

			holder.tv_tasktitle_weidan.setText(weiDanInfoArrayList.get(groupPosition).getWeiDanDetails().get(childPosition).getTaskTitle());
			holder.tv_subtasktitle_weidan.setText(weiDanInfoArrayList.get(groupPosition).getWeiDanDetails().get(childPosition).getSubTaskTitle());

			// The address line is blanked both when the value is null and when it is the literal
			// text "null"; otherwise the value is shown after the label.
			if(!"null".equals(weiDanInfoArrayList.get(groupPosition).getWeiDanDetails().get(childPosition).getAddressDetail())&&weiDanInfoArrayList.get(groupPosition).getWeiDanDetails().get(childPosition).getAddressDetail()!=null){
				holder.tv_address_weidan.setText("详细地址:"+weiDanInfoArrayList.get(groupPosition).getWeiDanDetails().get(childPosition).getAddressDetail());
			}else{
				holder.tv_address_weidan.setText("");
			}

			// Shows the fee with its label; the value is concatenated as it is, so a null fee
			// appears as "null".
			holder.tv_tuijianfei_weidan.setText("推荐费:"+weiDanInfoArrayList.get(groupPosition).getWeiDanDetails().get(childPosition).getRferralFee());

			return convertView;
		}

		// 指定位置上的子元素是否可选中
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected, so tapping an entry does nothing.
			return false;
		}

		// 是否稳定
		@Override
		public boolean hasStableIds() {
			return false;
		}

	}

	/**
	 * A single holder type serves both group and child rows; each kind of row fills only its own
	 * fields and leaves the rest null.
	 */
	private class ViewHolder {
		LinearLayout ll_item_weidan;

		LinearLayout groupLinearLayout_weidan;
		TextView tv_tasktitle_weidan;
		TextView tv_subtasktitle_weidan;
		TextView tv_address_weidan;
		TextView tv_tuijianfei_weidan;
		TextView tv_areaCount_weidan;
		TextView tv_area_weidan;
		TextView iv_zhankai;

	}
}
