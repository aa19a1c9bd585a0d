/*
 * Shows a paged list of the user's tasks, requested with status "0", in a pull-to-refresh and
 * load-more list. getData sends uId, status and the page counter views to a URL. The callback
 * posts the parsed task list to the handler with a what code that picks the action:
 * SUCCESS_GET_DATA builds a fresh adapter, LOAD_DATA_FINISH appends to it and REFRESH_DATA_FINISH
 * replaces its list. The activity field data and the adapter's list always refer to the same list,
 * so item clicks index the rows that are shown.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class DaishenheActivity extends SmartActivity {

    TextView tv_taskname_hege, tv_taskcount_hege, tv_taskmoney_hege, tv_answertime_hege, tv_address_hege;
    ProgressDialog progressDialog;
    Context context;
    UserInfo userInfo;
    String uId = "";
    AutoReFreshListView autoReFreshListView;
    List<CompleteTask> data;
    CompleteAdapter completeAdapter;
    Handler handler;
    private static final int SUCCESS_GET_DATA = 0X09;
    private static final int LOAD_DATA_FINISH = 0X0A;
    private static final int REFRESH_DATA_FINISH = 0X0B;
    /**
     * Page index sent as the views parameter. It goes up after each successful response and is
     * reset to 0 before the first load and on every refresh; for example, the first load sends 0,
     * the first load-more sends 1 and the next sends 2, while a refresh sends 0 and the load-more
     * after it sends 1.
     */
    int views = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daishenhe);
		context = this;
		progressDialog = Tools.getProgressDialogCancel(context,getResources().getString(R.string.activity98));
		tv_taskname_hege = (TextView)findViewById(R.id.tv_taskname_hege);
        tv_taskcount_hege = (TextView)findViewById(R.id.tv_taskcount_hege);
        tv_taskmoney_hege = (TextView)findViewById(R.id.tv_taskmoney_hege);
        tv_answertime_hege = (TextView)findViewById(R.id.tv_answertime_hege);
        tv_address_hege = (TextView)findViewById(R.id.tv_address_hege);
        userInfo = UserInfo.getUniqueInstance();
        // Uses the in-memory user when it has an id; otherwise it uses the id saved under "uid" in
        // the "login" preferences, which defaults to "0".
        if(userInfo != null && userInfo.getuId() != null){
        	uId = userInfo.getuId();
        }else{
			SharedPreferences loginSP = getSharedPreferences("login",0);
			uId = loginSP.getString("uid", "0");
        }
        autoReFreshListView = (AutoReFreshListView)findViewById(R.id.mListView);
        autoReFreshListView.setDividerHeight(1);
        autoReFreshListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	/**下拉刷新，从第一页重新加载**/
            	views=0;
            	// The REFRESH_DATA_FINISH code makes the handler replace the adapter's list
            	// instead of appending to it.
            	getData(SysCons.hgrwNew,REFRESH_DATA_FINISH);
            }
        });
        
        // Load-more leaves views unchanged, so it asks for the page after the last one received,
        // and the handler appends those rows.
        autoReFreshListView.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
            	/**上拉获取更多**/
				getData(SysCons.hgrwNew,LOAD_DATA_FINISH);
			}
		});
        autoReFreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are taken as one ahead of data indices, so position 1 maps to the
				// first task; this depends on data being the list the adapter shows.
				CompleteTask completeTask = data.get(position-1);
				System.out.println("position = "+position);
				System.out.println("completeTask.getTaskid_owner() = "+completeTask.getTaskid_owner());
				// Only entries whose taskcount parses above 1 open the detail screen with their
				// owner task id and name; single entries show a toast instead, and the count
				// string must be numeric.
				if(completeTask != null && completeTask.getTaskcount() != null && Integer.valueOf(completeTask.getTaskcount()) > 1){
					Bundle bundle = new Bundle();
					bundle.putString("taskid", completeTask.getTaskid_owner());
					bundle.putString("taskname", completeTask.getTaskname());
					gotoActivity(DaishenheDetailActivity.class, false,bundle);
				}else{
					showToast("本条目无更多数据!");
				}
			}
		});
        
		handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SUCCESS_GET_DATA:
                    	// The same list object becomes both the activity's data and the adapter's
                    	// list, so rows later appended through the adapter are also seen by item
                    	// clicks.
                    	ArrayList<CompleteTask> result = (ArrayList<CompleteTask>) msg.obj;
                    	data = (ArrayList<CompleteTask>) msg.obj;
                    	completeAdapter = new CompleteAdapter(context, result);
                        autoReFreshListView.setAdapter(completeAdapter);
                        break;
                    // Load-more and refresh change the list only after the first load has created
                    // an adapter; the list's loading indicator is ended in either case.
                    case LOAD_DATA_FINISH:
                        /**获得加载的数据**/
                        if (completeAdapter != null) {
                            completeAdapter.data.addAll((ArrayList<CompleteTask>) msg.obj);
                            completeAdapter.notifyDataSetChanged();
                        }
                        autoReFreshListView.onLoadMoreComplete(); // 数据加载完成
                        break;
                    case REFRESH_DATA_FINISH:
                        /**获得刷新后的数据**/
                        if (completeAdapter != null) {
                            // Refresh swaps in the new list on both references so that clicks and
                            // rows stay aligned.
                            completeAdapter.data = (ArrayList<CompleteTask>) msg.obj;
                            data = (ArrayList<CompleteTask>) msg.obj;
                            completeAdapter.notifyDataSetChanged();
                        }
                        autoReFreshListView.onRefreshComplete(); // 刷新完成
                        break;
                }
                super.handleMessage(msg);
            }
        };
        views=0;
        getData(SysCons.hgrwNew,SUCCESS_GET_DATA);
        CrashApplication.getInstance().addActivity(this);
	}
	
    public void back(View view){
    	finish();
    }

	/**
	 * mywhat picks how the handler applies the result and which list indicator the callbacks end.
	 * Only the first load shows the blocking progress dialog, because refresh and load-more have
	 * their own indicators.
	 */
	private void getData(String url, final int mywhat) {
		if(mywhat == SUCCESS_GET_DATA){
			progressDialog.show();
		}
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		// Uses the same user-id fallback as onCreate, looked up again for each request.
		if(userInfo != null && userInfo.getuId() != null){
			requestParams.put("uId", userInfo.getuId());
        }else{
			SharedPreferences loginSP = getSharedPreferences("login",0);
			requestParams.put("uId", loginSP.getString("uid", "0"));
        }
		// status is always "0" for this screen; views selects the page.
		requestParams.put("status", "0");
		requestParams.put("views", ""+views);
		System.out.println("url = "+url+"?uId="+"0123456789abcdef0123456789abcdef"+"&status="+"0"+"&views="+views);
		asyncHttpClient.get(url, requestParams,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						progressDialog.dismiss();
						if (content != null) {
							System.out.println("HegeActivity content = "+content);
							Gson gson = new Gson();
							CompleteTaskRetData completeTaskRetData = new CompleteTaskRetData();
							completeTaskRetData = gson.fromJson(content,CompleteTaskRetData.class);
							// A reply that does not parse into a status object gets the same
							// generic message as a null body.
							if (completeTaskRetData != null && completeTaskRetData.getRetStatus() != null){
								if ("100".equals(completeTaskRetData.getRetStatus().getRetCode())){
									ArrayList<CompleteTask> result = completeTaskRetData
											.getRetData()
											.getCompleteTaskArrayList();
									Message msg = new Message();
									msg.what = mywhat;
									msg.obj = result;
									handler.sendMessage(msg);
									// The page counter advances only on a retCode "100" reply, so
									// a page that failed is requested again on the next load-more.
									views++;
								}else{
									// A non-success code ends the list indicator so the list
									// can try to refresh or load more again.
									autoReFreshListView.onLoadMoreComplete();
									if(mywhat == REFRESH_DATA_FINISH){
										autoReFreshListView.onRefreshComplete();
									}
									showToast(completeTaskRetData.getRetStatus().getErrMsg());
								}
								
							} else {
								Tools.getToast(context, getResources()
										.getString(R.string.activity151),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Tools.getToast(context, getResources()
									.getString(R.string.activity151),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A network failure ends whichever list indicator this request started;
						// the initial load has only the progress dialog to dismiss.
						progressDialog.dismiss();
						if(mywhat == REFRESH_DATA_FINISH){
							autoReFreshListView.onRefreshComplete();
						}else if(mywhat == LOAD_DATA_FINISH){
							autoReFreshListView.onLoadMoreComplete();
						}
						Tools.getToast(context,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						super.onFailure(error, content);
					}

				});
	}
	
	/**
	 * Row adapter over a task list that it shares by reference with the activity; the handler
	 * changes that list directly and then calls notifyDataSetChanged.
	 */
	class CompleteAdapter extends BaseAdapter{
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			// A row is inflated only when there is no view to recycle; recycled rows carry their
			// ViewHolder in the tag, so each field below must be set on every call.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(R.layout.item_daishenhe, null);
				viewHolder.convertView = convertView;
				viewHolder.tv_taskname_hege = (TextView)convertView.findViewById(R.id.tv_taskname_hege);
		        viewHolder.tv_taskcount_hege = (TextView)convertView.findViewById(R.id.tv_taskcount_hege);
		        viewHolder.tv_taskmoney_hege = (TextView)convertView.findViewById(R.id.tv_taskmoney_hege);
		        viewHolder.tv_answertime_hege = (TextView)convertView.findViewById(R.id.tv_answertime_hege);
		        viewHolder.tv_address_hege = (TextView)convertView.findViewById(R.id.tv_address_hege);
		        viewHolder.tv_daishenhe = (TextView)convertView.findViewById(R.id.tv_daishenhe);
		        viewHolder.rl_rightarrow = (RelativeLayout)convertView.findViewById(R.id.rl_rightarrow);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.tv_taskmoney_hege.setText("￥"+data.get(position).getTaskmoney());
			viewHolder.tv_taskname_hege.setText(data.get(position).getTaskname());
			
			String xiangxiAddress;
			// An address that is null, empty or the literal text "null" is replaced by a fixed
			// placeholder, and the address line appears only when addressstatus is "1".
			if(data.get(position).getResponseposition() == null || "".equals(data.get(position).getResponseposition()) || "null".equals(data.get(position).getResponseposition())){
				xiangxiAddress = "不详";
			}else{
				xiangxiAddress = data.get(position).getResponseposition();
			}
			if("1".equals(data.get(position).getAddressstatus())){
				viewHolder.tv_address_hege.setVisibility(View.VISIBLE);
				viewHolder.tv_address_hege.setText("详细地址:"+xiangxiAddress);
			}else{
				viewHolder.tv_address_hege.setVisibility(View.GONE);
			}
			// Rows with more than one entry show the count and a right arrow, which matches the
			// click rule; other rows show a status label chosen by an addressstatus of "0", "4" or
			// "9".
			if(data.get(position).getTaskcount() != null && Integer.valueOf(data.get(position).getTaskcount()) > 1){
				viewHolder.rl_rightarrow.setVisibility(View.VISIBLE);
				viewHolder.tv_taskcount_hege.setVisibility(View.VISIBLE);
				viewHolder.tv_taskcount_hege.setText(data.get(position).getTaskcount());
				viewHolder.tv_daishenhe.setVisibility(View.GONE);
			}else{
				viewHolder.rl_rightarrow.setVisibility(View.GONE);
				viewHolder.tv_taskcount_hege.setVisibility(View.GONE);
				viewHolder.tv_daishenhe.setVisibility(View.VISIBLE);
				if("0".equals(data.get(position).getAddressstatus())){
					viewHolder.tv_daishenhe.setText("待审核");
				}else if("4".equals(data.get(position).getAddressstatus())){
					viewHolder.tv_daishenhe.setText("待确定");
				}else if("9".equals(data.get(position).getAddressstatus())){
					viewHolder.tv_daishenhe.setText("二审待审");
				}
				
				
			}
			// Only the text before the first space of answer_time is shown, so "A B" shows "A",
			// and a value with no space is shown whole; answer_time must not be null.
			String mytime[] = data.get(position).getAnswer_time().split(" ");
			viewHolder.tv_answertime_hege.setText("提交时间:"+mytime[0]);
			return convertView;
		}
		
	}
	
	/**
	 * Holds one row's child views so that getView skips findViewById on recycled rows.
	 */
	class ViewHolder{
		View convertView;
		TextView tv_taskname_hege,tv_taskcount_hege,tv_taskmoney_hege,tv_answertime_hege,tv_address_hege,tv_daishenhe;
		RelativeLayout rl_rightarrow;
	}

}
