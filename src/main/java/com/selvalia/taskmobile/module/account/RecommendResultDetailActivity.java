/*
 * Shows the detail rows for one recommended user, identified by the "uId" extra of the starting
 * intent. onCreate works out the current user's id, wires the pull list and starts getData, which
 * sends both ids in one GET. A reply whose status code is "100" and whose detail list is non-empty
 * becomes a RecommenderAdapterDetail on that list. Any other parsed reply leaves the list empty
 * with no message. Pull-to-refresh and load-more only close their indicators, so the list is
 * filled once per activity instance.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MyRecommendResultDetail;
import com.selvalia.taskmobile.entity.MyRecommendResultDetailRetDate;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.List;

public class RecommendResultDetailActivity extends SmartActivity {

	TextView tv_tuijianrenjine_xiangmu; //项目
	TextView tv_tuijianrenjine_reward;  //任务报酬
	TextView tv_tuijianrenjine_shijian; //时间
	
	AutoReFreshListView autoReFreshListView;
	ProgressDialog progressDialog;
	Context context;
	UserInfo userInfo;
	String myuid = "";
	/**
	 * Id of the user whose recommendation details are requested, read from the intent extras in
	 * onCreate.
	 */
	String uId = "";
	int views = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendresultdetail);
		
		context = this;
		progressDialog = Tools.getProgressDialogCancel(context, getResources().getString(R.string.activity98));
		
		//控件初始化
		tv_tuijianrenjine_xiangmu = (TextView) findViewById(R.id.tv_tuijianrenjine_xiangmu);
		tv_tuijianrenjine_reward = (TextView) findViewById(R.id.tv_tuijianrenjine_reward);
		tv_tuijianrenjine_shijian = (TextView) findViewById(R.id.tv_tuijianrenjine_shijian);

		userInfo = UserInfo.getUniqueInstance();

		// The starting intent must carry extras, since getExtras() is dereferenced directly; a
		// missing "uId" key leaves this null.
		uId = getIntent().getExtras().getString("uId");
		// The logged-in singleton wins; otherwise the "login" preferences are read, with "0" when
		// no uid was ever saved.
		if(userInfo != null && userInfo.getuId() != null)
		{
			myuid = userInfo.getuId();
		}
		else
		{
			myuid = getSharedPreferences("login", 0).getString("uid", "0");
		}
		
		autoReFreshListView = (AutoReFreshListView) findViewById(R.id.mListView);
		autoReFreshListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refreshing does not re-request; it only closes the refresh indicator.
				autoReFreshListView.onRefreshComplete();	
			}
		});
		autoReFreshListView.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The whole detail list arrives in one response, so load-more always reports that
				// there is nothing further.
				showToast("已无更多数据!");
				autoReFreshListView.onLoadMoreComplete();
			}
		});
		
		getData();
		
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
	
	private void getData()
	{
		// Shown before the request and dismissed in both onSuccess and onFailure, so every
		// finished request closes it.
		progressDialog.show();
		AsyncHttpClient ahc = new AsyncHttpClient();
		ahc.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		// Same fallback order as in onCreate: the singleton's id first, then the saved "login"
		// uid, defaulting to "0".
		if(userInfo != null && userInfo.getuId() != null)
		{
			requestParams.put("myuid", userInfo.getuId());
		}
		else
		{
			requestParams.put("myuid", getSharedPreferences("login", 0).getString("uid", "0"));
		}
		requestParams.put("uId", uId);
		
		ahc.get(SysCons.GETRECOMMENDRESULTDETAIL, requestParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				if(content != null)
				{
					Gson gson = new Gson();
					MyRecommendResultDetailRetDate myRecommendResultDetailRetDate = new MyRecommendResultDetailRetDate();
					myRecommendResultDetailRetDate = gson.fromJson(content, MyRecommendResultDetailRetDate.class);
					if(myRecommendResultDetailRetDate != null && myRecommendResultDetailRetDate.getRetStatus() != null)
					{
						// Only "100" counts as success; any other code is dropped without a toast.
						if("100".equals(myRecommendResultDetailRetDate.getRetStatus().getRetCode()))
						{
							// With code "100", getRetData() is dereferenced without a null check.
							List<MyRecommendResultDetail> myRecommendResults = myRecommendResultDetailRetDate.getRetData().getMyrecommendresultdetail();
							// An empty or missing list leaves whatever the list already showed; no
							// adapter is set.
							if(myRecommendResults != null && myRecommendResults.size() > 0)
							{
								autoReFreshListView.setAdapter(new RecommenderAdapterDetail(context, myRecommendResults));
							}
							
						}
					}
				}
				else
				{
					// Only a null body produces this toast; unparsable replies and non-"100" codes
					// stay silent.
					Tools.getToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
			
		});
	}
	
	/**
	 * 我的推荐项目Adapter
	 */
	class RecommenderAdapterDetail extends BaseAdapter
	{
		Context myContext;
		List<MyRecommendResultDetail> data;
		
		public RecommenderAdapterDetail(Context myContext,
				List<MyRecommendResultDetail> data) {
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
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if(convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_recommendresultdetail, null);
				viewHolder.convertView = convertView;
				viewHolder.tv_tuijianrenjine_reward = (TextView) convertView.findViewById(R.id.tv_tuijianrenjine_reward);
				viewHolder.tv_tuijianrenjine_shijian = (TextView) convertView.findViewById(R.id.tv_tuijianrenjine_shijian);
				viewHolder.tv_tuijianrenjine_xiangmu = (TextView) convertView.findViewById(R.id.tv_tuijianrenjine_xiangmu);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The reward is prefixed with a yen sign, so an integral_num of 30 shows as "￥30".
			viewHolder.tv_tuijianrenjine_reward.setText("￥" + data.get(position).getIntegral_num());
			viewHolder.tv_tuijianrenjine_xiangmu.setText(data.get(position).getTaskname());
			// Only the text before the first space is shown, so a date-time value keeps only its
			// date part; a value with no space is shown whole.
			String mytime[] = data.get(position).getAnswer_time().split(" ");
			viewHolder.tv_tuijianrenjine_shijian.setText(mytime[0]);
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches the three text views of one inflated row so getView can rebind them on reuse.
	 */
	class ViewHolder
	{
		View convertView;
		TextView tv_tuijianrenjine_xiangmu; //项目
		TextView tv_tuijianrenjine_reward;  //任务报酬
		TextView tv_tuijianrenjine_shijian; //时间
	}
}
