/*
 * Shows the signed-in user's referral results: a commission total, the number of referred users
 * and one row per referred user. onCreate wires the views and calls getData once. getData fetches
 * SysCons.GETRECOMMENDRESULT for the user id and, on code "100", fills the total, the count and
 * the list adapter, or shows the tip panel when there is nothing to list. Tapping a row opens
 * RecommendResultDetailActivity for that referred user unless the row's reward is "0".
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MyRecommendResult;
import com.selvalia.taskmobile.entity.MyRecommendResultRetDate;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.text.DecimalFormat;
import java.util.List;

public class RecommendResultActivity extends SmartActivity implements AdapterView.OnItemClickListener{
	TextView tv_yongjin2;
	TextView tv_tuijianren2;
	/**
	 * Tip panel shown when the list is empty or the server rejects the request; tv_close hides it.
	 */
	RelativeLayout rl_tishi;
	TextView tv_close;
	
    private ProgressDialog progressDialog;
    Context context;
    ListView lv_recommendresult;
    
    /**
     * Stays null until a successful response. Rows can only be tapped once the adapter is set,
     * which happens only when this list is non-empty.
     */
    List<MyRecommendResult> myRecommendResults;

	private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendresult);
        context = this;
        userInfo = UserInfo.getUniqueInstance();
     // 初始化进度条
        progressDialog = Tools.getProgressDialogCancel(context,
                getResources().getString(R.string.activity98));
        
        rl_tishi = (RelativeLayout) findViewById(R.id.rl_tishi);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_tishi.setVisibility(View.GONE);
			}
		});
        tv_yongjin2 = (TextView) findViewById(R.id.tv_yongjin2);
        tv_tuijianren2 = (TextView) findViewById(R.id.tv_tuijianren2);
        lv_recommendresult = (ListView) findViewById(R.id.lv_recommendresult);
        lv_recommendresult.setDividerHeight(1);
        lv_recommendresult.setOnItemClickListener(this);
        
        getData();
        CrashApplication.getInstance().addActivity(this);
    }

    public void back(View view){
    	finish();
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A reward of exactly "0" only shows a toast; any other value passes the row's uid to the
		// detail screen under the bundle key "uId".
		if("0".equals(myRecommendResults.get(position).getRecommendreward())){
			showToast("暂无数据");
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("uId", myRecommendResults.get(position).getUid());
			gotoActivity(RecommendResultDetailActivity.class, false, bundle);
		}
		
	}
	
	/**
	 * Single request with no paging; the progress dialog covers it, and both the success and
	 * failure callbacks dismiss it.
	 */
	private void getData() {
        progressDialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams requestParams = new RequestParams();
        
        // The user id comes from the UserInfo singleton, else the "login" preferences key "uid",
        // else "0".
        if (userInfo != null && userInfo.getuId() != null) {
            requestParams.put("uId", userInfo.getuId());
        } else {
            SharedPreferences mSharedPreferences = getSharedPreferences(
                    "login", Context.MODE_PRIVATE);
            requestParams.put("uId",mSharedPreferences.getString("uid", "0"));
        }
        
        asyncHttpClient.get(SysCons.GETRECOMMENDRESULT, requestParams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                if (content != null) {
                	System.out.println("RecommendResultActivity content = " + content);
                	Gson gson = new Gson();
                	MyRecommendResultRetDate myRecommendResultRetData = new MyRecommendResultRetDate();
                	// A body that parses to null or lacks a status changes nothing on screen apart
                	// from dismissing the dialog.
                	myRecommendResultRetData = gson.fromJson(content, MyRecommendResultRetDate.class);
                    if (myRecommendResultRetData != null && myRecommendResultRetData.getRetStatus() != null) {
						if("100".equals(myRecommendResultRetData.getRetStatus().getRetCode())){
							// On success the total commission travels in errMsg. DecimalFormat
							// "######0.00" gives two decimals, so "12.5" shows as "12.50" and "3"
							// as "3.00"; text that is not a number is shown unchanged.
							String yongjin = myRecommendResultRetData.getRetStatus().getErrMsg();
							try {
								DecimalFormat df = new DecimalFormat("######0.00");
								Double myyongjin = Double.parseDouble(yongjin);
								yongjin = df.format(myyongjin);
							} catch (Exception e) {
								// 非数字时保留原值
							}
							tv_yongjin2.setText(yongjin);
							myRecommendResults = myRecommendResultRetData.getRetData().getMyrecommendresult();
							
							// The count text is the list size; a null list counts as 0.
							if(myRecommendResults != null && myRecommendResults.size() > 0){
								tv_tuijianren2.setText(myRecommendResults.size()+"");
								rl_tishi.setVisibility(View.GONE);
								lv_recommendresult.setAdapter(new RecommenderAdapter(context,myRecommendResults));
							}else{
								rl_tishi.setVisibility(View.VISIBLE);
								tv_tuijianren2.setText((myRecommendResults != null ? myRecommendResults.size() : 0) + "");
							}
						}else{
							// A rejected request hides the list entirely, shows the tip panel and
							// shows the server's message as a toast.
							lv_recommendresult.setVisibility(View.GONE);
							rl_tishi.setVisibility(View.VISIBLE);
							showToast(myRecommendResultRetData.getRetStatus().getErrMsg());
						}
                    } 
                } else {
                    Tools.getToast(
                            context,
                            getResources().getString(
                                    R.string.activity151), Toast.LENGTH_SHORT)
                            .show();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                progressDialog.dismiss();
                Tools.getToast(
                        context,
                        getResources()
                                .getString(R.string.timeout),
                        Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }
	
	//适配器
	class RecommenderAdapter extends BaseAdapter{
        /**
         * Holds the list handed over by getData, which never replaces it afterwards.
         */
        List<MyRecommendResult> data;
        Context myContext;

        public RecommenderAdapter(Context context, List<MyRecommendResult> myList) {
            myContext = context;
            data = myList;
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

            // Recycled rows reuse the ViewHolder from the view's tag, so the child lookups run
            // only on first inflation.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(myContext).inflate(
                        R.layout.item_recommendresult, null);
                viewHolder.convertView = convertView;
                viewHolder.tv_tuijianren_address = (TextView) convertView
                        .findViewById(R.id.tv_tuijianren_address);
                viewHolder.tv_tuijianren_phone = (TextView) convertView
                        .findViewById(R.id.tv_tuijianren_phone);
                viewHolder.tv_tuijianren_reward = (TextView) convertView
                        .findViewById(R.id.tv_tuijianren_reward);
                viewHolder.tv_tuijianren_shijian = (TextView) convertView
                        .findViewById(R.id.tv_tuijianren_shijian);
                viewHolder.tv_tuijianren_status = (TextView) convertView
                        .findViewById(R.id.tv_tuijianren_status);
                
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // The phone passes through Tools.getSecretPhone before display, and the reward gets a
            // "￥" prefix.
            viewHolder.tv_tuijianren_phone.setText(Tools.getSecretPhone(data.get(position).getPhone()));
            viewHolder.tv_tuijianren_reward.setText("￥"+data.get(position).getRecommendreward());
            // Only the text before the first space of createtime is shown; a value with no space
            // is shown whole.
            String[] mytime = data.get(position).getCreatetime().split(" ");
            viewHolder.tv_tuijianren_shijian.setText(mytime[0]);
            viewHolder.tv_tuijianren_address.setText(data.get(position).getAddress());
            
            // Only the exact string "true" shows the status label. INVISIBLE rather than GONE
            // keeps the label's space in the row layout.
            if("true".equals(data.get(position).getOutoffdate())){
            	viewHolder.tv_tuijianren_status.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.tv_tuijianren_status.setVisibility(View.INVISIBLE);
            }
            
            return convertView;
        }
	}
	/**
	 * Caches one row's child views in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
        View convertView;
        TextView tv_tuijianren_address;
        TextView tv_tuijianren_phone;
        TextView tv_tuijianren_reward;
        TextView tv_tuijianren_shijian;
        TextView tv_tuijianren_status;
    }
}
