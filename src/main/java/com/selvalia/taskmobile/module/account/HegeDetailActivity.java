/*
 * Shows a paged, pull-to-refresh list of completed records for one task, whose id and name arrive
 * as intent extras. onCreate binds the views, works out the user id, installs the refresh and
 * load-more listeners and a Handler, then starts the first fetch. getData sends an asynchronous
 * GET with a page counter, parses the JSON reply with Gson and posts the list to the handler. The
 * message code tells the handler whether to build a new adapter, replace the adapter's list or
 * append to it. The views counter is shared state: refresh sets it back to 0 and each successful
 * reply adds 1.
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

public class HegeDetailActivity extends SmartActivity {
    TextView tv_taskname_hege, tv_taskcount_hege, tv_taskmoney_hege, tv_answertime_hege, tv_address_hege, tv_title;
    ProgressDialog progressDialog;
    AutoReFreshListView autoReFreshListView;
    Context context;
    String taskid, taskname;
    UserInfo userInfo;
    Handler handler;
    CompleteAdapter completeAdapter;
    /**
     * Set in onCreate but used only in the logged URL; getData reads the user id again for every
     * request.
     */
    String uId = "";
    /**
     * Page index sent as "views". For example, a first load sends 0 and leaves 1, a load-more then
     * sends 1 and leaves 2, and a refresh sends 0 again.
     */
    int views = 0;
    List<CompleteTask> mList;
    /**
     * The three codes tag each request and pick the handler branch that consumes its result, so
     * they must stay distinct.
     */
    private static final int SUCCESS_GET_DATA = 9;
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hegedetail);

        context = this;
        // Used only for the initial load; refresh and load-more rely on the list's own header and
        // footer indicators.
        progressDialog = Tools.getProgressDialogCancel(context, getResources().getString(R.string.activity98));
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
        // The in-memory user singleton is preferred; otherwise the "login" preferences are read,
        // defaulting to "0".
        if (userInfo != null && userInfo.getuId() != null) {
            uId = userInfo.getuId();
        } else {
            uId = getSharedPreferences("login", MODE_PRIVATE).getString("uid", "0");
        }
        autoReFreshListView = (AutoReFreshListView) findViewById(R.id.mListView);
        autoReFreshListView.setDividerHeight(1);
        autoReFreshListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes refresh fetch the first page again.
                views = 0;
                getData(SysCons.developedNew, REFRESH_DATA_FINISH);
            }
        });
        autoReFreshListView.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No reset here, so the next page after the last successful one is requested.
                getData(SysCons.developedNew, LOAD_DATA_FINISH);
            }
        });
        // Created in onCreate on the main thread, so handleMessage runs there and may touch the
        // list view; each message's obj is the page's ArrayList.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_DATA_FINISH:
                        // 刷新数据完成
                        if (completeAdapter != null) {
                            // Adapter data and mList point at the same list, so a later addAll on
                            // the adapter's data also grows mList.
                            completeAdapter.data = (ArrayList<CompleteTask>) msg.obj;
                            mList = (ArrayList<CompleteTask>) msg.obj;
                            completeAdapter.notifyDataSetChanged();
                        } else {
                            // Reached when the initial load produced no adapter; the refresh
                            // result then becomes the first adapter.
                            mList = (ArrayList<CompleteTask>) msg.obj;
                            completeAdapter = new CompleteAdapter(context, mList);
                            autoReFreshListView.setAdapter(completeAdapter);
                        }
                        autoReFreshListView.onRefreshComplete();
                        break;
                    case LOAD_DATA_FINISH:
                        // 加载数据完成
                        if (completeAdapter != null) {
                            // A page only appears when an adapter exists; otherwise it is dropped
                            // and just the footer is reset.
                            completeAdapter.data.addAll((ArrayList<CompleteTask>) msg.obj);
                            completeAdapter.notifyDataSetChanged();
                        }
                        autoReFreshListView.onLoadMoreComplete();
                        break;
                    case SUCCESS_GET_DATA:
                        ArrayList<CompleteTask> result = (ArrayList<CompleteTask>) msg.obj;
                        mList = (ArrayList<CompleteTask>) msg.obj;
                        // The initial load builds a fresh adapter around the same list object that
                        // mList holds.
                        completeAdapter = new CompleteAdapter(context, result);
                        autoReFreshListView.setAdapter(completeAdapter);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The handler must be assigned before this call, because the success callback posts to it.
        getData(SysCons.developedNew, SUCCESS_GET_DATA);
        CrashApplication.getInstance().addActivity(this);
    }

    /**
     * Has the public (View) signature that a layout's onClick attribute needs, and closes the
     * screen.
     */
    public void back(View view) {
        finish();
    }


    /**
     * 获取已完成任务
     */
    private void getData(String url, final int mywhat) {
        // Only the first load shows the blocking dialog.
        if (mywhat == SUCCESS_GET_DATA) {
            progressDialog.show();
        }
        AsyncHttpClient asc = new AsyncHttpClient();
        asc.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        // The user id is resolved per request, with the same singleton-then-preferences fallback
        // as onCreate.
        if (userInfo != null && userInfo.getuId() != null) {
            params.put("uId", userInfo.getuId());
        } else {
            params.put("uId", getSharedPreferences("login", MODE_PRIVATE).getString("uid", "0"));
        }
        params.put("status", "1");
        params.put("taskid", taskid);
        // The counter goes out as a string, such as "2".
        params.put("views", views + "");
        System.out.println("url = " + url + "?uId=" + (userInfo != null ? userInfo.getuId() : uId) + "&status=1&" + "views=" + views + "&taskid=" + taskid);
        asc.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Dismissed on every reply, whichever request it was.
                progressDialog.dismiss();
                if (content != null) {
                    System.out.println(" content = " + content);
                    Gson gson = new Gson();
                    CompleteTaskRetData crd = new CompleteTaskRetData();
                    crd = gson.fromJson(content, CompleteTaskRetData.class);
                    if (crd != null && crd.getRetStatus() != null) {
                        // Only retCode "100" is treated as success and hands its list to the
                        // handler.
                        if ("100".equals(crd.getRetStatus().getRetCode())) {
                            ArrayList<CompleteTask> result = crd.getRetData().getCompleteTaskArrayList();
                            Message msg = new Message();
                            msg.what = mywhat;
                            msg.obj = result;
                            handler.sendMessage(msg);
                            // The counter advances only on success, so a failed load-more is
                            // retried with the same page.
                            views++;
                        } else {
                            // The load-more footer is reset here, and the pull-to-refresh header
                            // too when this was a refresh.
                            autoReFreshListView.onLoadMoreComplete();
                            if (mywhat == REFRESH_DATA_FINISH) {
                                autoReFreshListView.onRefreshComplete();
                            }
                            // The server's own error text is shown.
                            showToast(crd.getRetStatus().getErrMsg());
                        }
                    } else {
                        // Reached when the reply parses to nothing or lacks a status block; a
                        // generic message string is shown.
                        Tools.getToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Tools.getToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();

                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String message) {
                // On a network failure, only the indicator that matches the request is reset; the
                // initial load just loses its dialog.
                progressDialog.dismiss();
                Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                if (mywhat == REFRESH_DATA_FINISH) {
                    autoReFreshListView.onRefreshComplete();
                } else if (mywhat == LOAD_DATA_FINISH) {
                    autoReFreshListView.onLoadMoreComplete();
                }
                super.onFailure(error, message);
            }

        });
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        // 任务名称(地址)
        TextView tv_taskname_hege;
        // 任务奖励
        TextView tv_taskmoney_hege;
        // 提交时间
        TextView tv_answertime_hege;
        // 地址
        TextView tv_address_hege;
        // 右三角
        RelativeLayout rl_rightarrow;
        View convertView;
    }

    /**
     * Reads directly from the data list, which the handler replaces or appends to before calling
     * notifyDataSetChanged.
     */
    class CompleteAdapter extends BaseAdapter {
        Context myContext;
        List<CompleteTask> data;

        public CompleteAdapter(Context context, List<CompleteTask> data) {
            myContext = context;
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
            // Positions double as ids, so ids are not stable across a refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means a fresh row; otherwise the recycled row's holder is fetched
            // from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the row layout's own root layout params are not
                // applied.
                convertView = LayoutInflater.from(myContext).inflate(R.layout.item_hegedetail, null);
                viewHolder.convertView = convertView;
                viewHolder.tv_taskname_hege = (TextView) convertView.findViewById(R.id.tv_taskname_hege);
                viewHolder.tv_taskmoney_hege = (TextView) convertView.findViewById(R.id.tv_taskmoney_hege);
                viewHolder.tv_answertime_hege = (TextView) convertView.findViewById(R.id.tv_answertime_hege);
                viewHolder.tv_address_hege = (TextView) convertView.findViewById(R.id.tv_address_hege);
                viewHolder.rl_rightarrow = (RelativeLayout) convertView.findViewById(R.id.rl_rightarrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The arrow is hidden in every row, recycled or not.
            viewHolder.rl_rightarrow.setVisibility(View.GONE);
            viewHolder.tv_taskmoney_hege.setText("￥" + data.get(position).getTaskmoney());
            // Each of the four text fields falls back to the placeholder when it is null, empty or
            // the literal string "null".
            String responseposition = "不详";
            if (data.get(position).getResponseposition() != null && !"".equals((data.get(position).getResponseposition())) && !"null".equals(data.get(position).getResponseposition())) {
                responseposition = data.get(position).getResponseposition();
            }
            String launchposition = "不详";
            if (data.get(position).getLaunchposition() != null && !"".equals(data.get(position).getLaunchposition()) && !"null".equals(data.get(position).getLaunchposition())) {
                launchposition = data.get(position).getLaunchposition();
            }

            String addressIDnum = "不详";
            if (data.get(position).getAddressIDnum() != null && !"".equals(data.get(position).getAddressIDnum()) && !"null".equals(data.get(position).getAddressIDnum())) {
                addressIDnum = data.get(position).getAddressIDnum();
            }
            String Reallyaddress = "不详";
            if (data.get(position).getReallyaddress() != null && !"".equals(data.get(position).getReallyaddress()) && !"null".equals(data.get(position).getReallyaddress())) {
                Reallyaddress = data.get(position).getReallyaddress();
            }
            // An addressstatus of "1" titles the row with launchposition and shows the address
            // line as "Reallyaddress-addressIDnum". Any other value titles it with
            // responseposition and hides the address line.
            if ("1".equals(data.get(position).getAddressstatus())) {
                viewHolder.tv_address_hege.setVisibility(View.VISIBLE);
                viewHolder.tv_address_hege.setText("详细地址:" + Reallyaddress + "-" + addressIDnum);
                // A title longer than 15 characters is cut. For example, a 20-character name
                // becomes its first 15 characters plus "...", 18 in all, while a name of exactly
                // 15 characters is kept whole.
                if (launchposition.length() > 15) {
                    launchposition = launchposition.substring(0, 15) + "...";
                }
                viewHolder.tv_taskname_hege.setText(launchposition);
            } else {
                viewHolder.tv_address_hege.setVisibility(View.GONE);
                if (responseposition.length() > 15) {
                    responseposition = responseposition.substring(0, 15) + "...";
                }
                viewHolder.tv_taskname_hege.setText(responseposition);
            }
            // Every ".0" in the time string is removed, so "08:15:30.0" displays as "08:15:30".
            String mytime = data.get(position).getAnswer_time().replace(".0", "");
            viewHolder.tv_answertime_hege.setText("提交时间:" + mytime);
            return convertView;
        }
    }
}
