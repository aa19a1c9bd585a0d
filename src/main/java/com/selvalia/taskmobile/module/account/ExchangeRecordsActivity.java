/*
 * Shows the signed-in user's exchange records in a list that is fetched once, when the screen
 * opens. onCreate builds a cancellable progress dialog and the list, then getData sends a GET
 * carrying the user id, taken from the UserInfo instance or else from the "login" shared
 * preferences. On a "100" return code the parsed records go to ExchangeRecordAdapterDetail, which
 * fills recycled rows through ViewHolder with each record's time, amount and audit status. Any
 * other code shows the server's error message. No refresh or load-more listener is set, so
 * onCreate is the only caller of getData.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.selvalia.taskmobile.entity.ExchangeRecord;
import com.selvalia.taskmobile.entity.ExchangeRecordRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.List;

public class ExchangeRecordsActivity extends SmartActivity{
	AutoReFreshListView autoReFreshListView;
	Context context;
	UserInfo userInfo;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangerecords);
		context = this;
		progressDialog = Tools.getProgressDialogCancel(context, getResources().getString(R.string.activity98));
		autoReFreshListView = (AutoReFreshListView) findViewById(R.id.mListView);
		autoReFreshListView.setDividerHeight(1);
		// Takes the shared UserInfo instance; getData falls back to stored preferences when it or
		// its id is null.
		userInfo = userInfo.getUniqueInstance();
		getData();
		CrashApplication.getInstance().addActivity(this);
	}
	
	public void back(View view) {
		finish();
	}
	/**
	 * The dialog is shown before the request and dismissed in both callbacks, so it stays up until
	 * the server answers or the request times out after SysCons.TIME_OUT.
	 */
	private void getData() {
		progressDialog.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		// When neither source has an id, the preference default sends the literal "0" as uid.
		if(userInfo!=null&&userInfo.getuId()!=null){
			requestParams.put("uid", userInfo.getuId());
		}else{
			requestParams.put("uid", getSharedPreferences("login", 0).getString("uid", "0"));	
		}
		System.out.println("ExchangeRecordsActivity.getData url="+SysCons.getExchangeRecord+"?uid="+userInfo.getuId());
		asyncHttpClient.get(SysCons.getExchangeRecord, requestParams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				System.out.println("content = "+content);
				if(content!=null){
					Gson gson = new Gson();
					ExchangeRecordRetData exchangeRecordRetData = new ExchangeRecordRetData();
					exchangeRecordRetData = gson.fromJson(content,ExchangeRecordRetData.class);
					// A parsed response without a return code is dropped silently, with no toast
					// and no list change.
					if(exchangeRecordRetData!=null&&exchangeRecordRetData.getRetStatus().getRetCode()!=null){
						if("100".equals(exchangeRecordRetData.getRetStatus().getRetCode())){
							List<ExchangeRecord> exchangeRecordList =  exchangeRecordRetData.getRetData().getMyExchangeRecord();
							// An empty or missing record list leaves the ListView without an
							// adapter, so the screen stays blank rather than showing an empty
							// adapter.
							if(exchangeRecordList!=null&&exchangeRecordList.size()>0)
								autoReFreshListView.setAdapter(new ExchangeRecordAdapterDetail(context, exchangeRecordList));
						}else{
							showToast(exchangeRecordRetData.getRetStatus().getErrMsg());
						}
					}
				}else{
					// A null body on a successful request gets the same generic message string
					// used elsewhere for unreadable responses.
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
	 * Binds one ExchangeRecord per row; the list it receives is the one from the response and is
	 * not copied.
	 */
	class ExchangeRecordAdapterDetail extends BaseAdapter{
		Context myContext ;
		List<ExchangeRecord> data;

		public ExchangeRecordAdapterDetail(Context myContext, List<ExchangeRecord> data) {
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
			// Row ids are just positions, so they change whenever the list order changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when the ListView has none to recycle; otherwise the
			// holder stored in the view's tag is reused.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_exchangerecords, null);
				viewHolder.convertView = convertView;
				viewHolder.tv_chakanyuanyin = (TextView) convertView.findViewById(R.id.tv_chakanyuanyin);
				viewHolder.tv_tixianjine = (TextView) convertView.findViewById(R.id.tv_tixianjine);
				viewHolder.tv_tixianzhuangtai = (TextView) convertView.findViewById(R.id.tv_tixianzhuangtai);
				viewHolder.tv_tixianshijian = (TextView) convertView.findViewById(R.id.tv_tixianshijian);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String mytime = data.get(position).getExchange_time();
			// replace drops every ".0" in the string, not only a trailing one; for example
			// "10:30:00.0" becomes "10:30:00".
			if(mytime.indexOf(".0")>-1){
				mytime = mytime.replace(".0", "");
			}
			if (viewHolder != null) {
				// The reason link is hidden first because a recycled row may still show it from a
				// rejected record.
				viewHolder.tv_chakanyuanyin.setVisibility(View.GONE);
				// Audit status "0", "1" and "2" pick the pending, success and rejected labels;
				// only "2" shows the reason link.
				if("0".equals(data.get(position).getAudit_status())){
					viewHolder.tv_tixianzhuangtai.setText("申请中");
				}else if("1".equals(data.get(position).getAudit_status())){
					viewHolder.tv_tixianzhuangtai.setText("成功");
				}else if("2".equals(data.get(position).getAudit_status())){
					viewHolder.tv_tixianzhuangtai.setText("驳回");
					viewHolder.tv_chakanyuanyin.setVisibility(View.VISIBLE);
					// The listener captures this row's position, so the dialog shows the reason of
					// the record bound at the time of binding; the positive button only closes it.
					viewHolder.tv_chakanyuanyin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(ExchangeRecordsActivity.this)
							.setTitle(R.string.activity204).setMessage(data.get(position).getReason())
							.setPositiveButton(getString(R.string.activity205), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which){

								}
							}).setCancelable(true)
							.show();
						}
					});
				}
				
				viewHolder.tv_tixianshijian.setText(mytime);
				// The amount is prefixed with a label and the yuan sign, e.g. an exchange_num of
				// "50" shows "兑换金额: ￥50".
				if (viewHolder.tv_tixianjine != null) 
					viewHolder.tv_tixianjine.setText("兑换金额: ￥" + data.get(position).getExchange_num());
				
			}
			return convertView;
		}
		
	}
	/**
	 * Caches the four text views of a row so getView avoids repeated findViewById calls on
	 * recycled rows.
	 */
	class ViewHolder {

		View convertView;
		TextView tv_tixianjine;
		TextView tv_tixianzhuangtai;
		TextView tv_tixianshijian;
		TextView tv_chakanyuanyin;

	}
	
}
