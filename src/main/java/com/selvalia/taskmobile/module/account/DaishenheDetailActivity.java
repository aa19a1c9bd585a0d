/*
 * Shows a paged list of submitted answers for the task whose id and name arrive as intent extras,
 * and lets the user pull to refresh or scroll to load more. Each request goes through getData,
 * which sends uId, status "0", taskid and the page counter views to SysCons.developedNew. On a
 * "100" reply it posts the parsed list to handler, tagged with the message code the caller passed.
 * The handler then builds, appends to or replaces the CompleteAdapter's list and ends the matching
 * list indicator. views is shared across requests: a refresh resets it to 0, and every successful
 * reply advances it by one.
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

public class DaishenheDetailActivity extends SmartActivity {
    Handler handler;
    /**
     * These codes serve twice: as the mywhat argument of getData, where they decide whether the
     * progress dialog appears and which list indicator a failure ends, and as the Message.what the
     * handler switches on.
     */
    private final static int SUCCESS_GET_DATA = 9;
    private final static int LOAD_DATA_FINISH = 10;
    private final static int REFRESH_DATA_FINISH = 11;
    TextView tv_taskname_hege;
    TextView tv_taskcount_hege;
    TextView tv_taskmoney_hege;
    TextView tv_answertime_hege;
    TextView tv_address_hege;
    TextView tv_title;
    CompleteAdapter completeAdapter;
    UserInfo userInfo;
    Context context;
    List<CompleteTask> mList;
    AutoReFreshListView autoReFreshListView;
    String taskid;
    String taskname;
    String uId = "";
    /**
     * Page counter sent as "views". The first load sends 0 and leaves it at 1, a load-more then
     * sends 1 and leaves 2, and a refresh sets it back to 0 before sending, so it ends at 1 again.
     */
    int views = 0;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daishenhe);
        context = DaishenheDetailActivity.this;
        // Built once here and reused by every getData call, though getData shows it only for the
        // first load.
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
        // Falls back to the "login" preferences when the singleton has no id, with "0" as the
        // default when no uid was saved.
        if (null != userInfo && null != userInfo.getuId()) {
            uId = userInfo.getuId();
        } else {
            SharedPreferences sPreferences = getSharedPreferences("login", 0);
            uId = sPreferences.getString("uid", "0");
        }
        autoReFreshListView = (AutoReFreshListView) findViewById(R.id.mListView);
        autoReFreshListView.setDividerHeight(1);
        autoReFreshListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting before the request makes the refresh fetch the first page rather than
                // the next one.
                views = 0;
                getData(SysCons.developedNew, REFRESH_DATA_FINISH);
            }
        });
        autoReFreshListView.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more does not touch views, so it asks for whatever page the last successful
                // reply left the counter at.
                getData(SysCons.developedNew, LOAD_DATA_FINISH);
            }

        });
        // The handler runs on the main thread and is assigned before the first getData call below,
        // so the response callback always has a handler to post to.
        handler = new Handler() {

            @SuppressWarnings({"unchecked"})
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case SUCCESS_GET_DATA:
                        // The first load always builds a fresh adapter. mList and the adapter's
                        // data end up as the same list object, so later appends through the
                        // adapter also show in mList.
                        ArrayList<CompleteTask> result = (ArrayList<CompleteTask>) msg.obj;
                        mList = (ArrayList<CompleteTask>) msg.obj;
                        completeAdapter = new CompleteAdapter(context, result);
                        autoReFreshListView.setAdapter(completeAdapter);
                        break;
                    case LOAD_DATA_FINISH:
                        // If load-more finishes before the first load has built an adapter, the
                        // rows are dropped. The list's loading state is still ended.
                        if (completeAdapter != null) {
                            // Appends the new page to the adapter's list in place, after the rows
                            // already shown.
                            completeAdapter.data.addAll((ArrayList<CompleteTask>) msg.obj);
                            completeAdapter.notifyDataSetChanged();
                        }
                        autoReFreshListView.onLoadMoreComplete();
                        break;
                    case REFRESH_DATA_FINISH:
                        if (completeAdapter != null) {
                            // A refresh swaps in the new list rather than appending, which drops
                            // any pages loaded earlier.
                            completeAdapter.data = (ArrayList<CompleteTask>) msg.obj;
                            mList=(ArrayList<CompleteTask>) msg.obj;
                            completeAdapter.notifyDataSetChanged();
                        } else {
                            mList = (ArrayList<CompleteTask>) msg.obj;
                            completeAdapter = new CompleteAdapter(context, mList);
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


        // The first request uses SUCCESS_GET_DATA, the only code for which getData shows the
        // progress dialog.
        getData(SysCons.developedNew, SUCCESS_GET_DATA);
        CrashApplication.getInstance().addActivity(this);

    }

    public void back(View v) {
        finish();
    }

    /**
     * getItem returns null, so row data has to be read from data by position; item ids are simply
     * positions.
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
            // The count follows whatever list data currently refers to, which the handler replaces
            // on refresh.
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
            ViewHolder holder;
            // A fresh row is inflated only when no recycled view is offered. The holder is stored
            // as the tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(myContext).inflate(R.layout.item_daishenhe, null);
                holder.convertView = convertView;
                holder.tv_taskname_hege = (TextView) convertView.findViewById(R.id.tv_taskname_hege);
                holder.tv_taskcount_hege = (TextView) convertView.findViewById(R.id.tv_taskcount_hege);
                holder.tv_taskmoney_hege = (TextView) convertView.findViewById(R.id.tv_taskmoney_hege);
                holder.tv_answertime_hege = (TextView) convertView.findViewById(R.id.tv_answertime_hege);
                holder.tv_address_hege = (TextView) convertView.findViewById(R.id.tv_address_hege);
                holder.rl_rightarrow = (RelativeLayout) convertView.findViewById(R.id.rl_rightarrow);
                holder.tv_daishenhe = (TextView) convertView.findViewById(R.id.tv_daishenhe);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

                holder.tv_daishenhe.setVisibility(View.VISIBLE);

            }
            // The arrow and the count field are hidden on every bind, and the status label is
            // shown on every bind, so recycled rows never keep another state.
            holder.rl_rightarrow.setVisibility(View.GONE);
            holder.tv_taskmoney_hege.setText("￥" + data.get(position).getTaskmoney());
            String mytime = "";
            String xiangxi = "";
            String xiangxiqita = "";
            String xiangxiAddressYou = "";
            // Null, the empty string and the literal text "null" all count as missing, and each
            // missing part falls back to the same placeholder text. The two address checks below
            // follow the same rule.
            if (data.get(position).getAddressIDnum() != null && !"".equals(data.get(position).getAddressIDnum()) && !"null".equals(data.get(position)
                    .getAddressIDnum())) {
                xiangxi = data.get(position).getAddressIDnum();
            } else {
                xiangxi = "不详";
            }
            if (data.get(position).getReallyaddress() != null && !"".equals(data.get(position)
                    .getReallyaddress()) && !"null".equals(data.get(position).getReallyaddress())) {
                xiangxiqita = data.get(position).getReallyaddress();
            } else {
                xiangxiqita = "不详";
            }
            if (data.get(position).getLaunchposition() != null && !"".equals(data.get(position)
                    .getLaunchposition()) && !"null".equals(data.get(position).getLaunchposition())) {
                xiangxiAddressYou = data.get(position).getLaunchposition();
            } else {
                xiangxiAddressYou = "不详";
            }
            // Only an addressstatus of "1" shows the address line, built as
            // reallyaddress-addressIDnum, with launchposition as the title. For example,
            // reallyaddress "A" with no addressIDnum gives "详细地址:A-不详". Any other status hides the
            // line and uses responseposition as the title.
            if ("1".equals(data.get(position).getAddressstatus())) {
                holder.tv_address_hege.setVisibility(View.VISIBLE);
                holder.tv_address_hege.setText("详细地址:" + xiangxiqita + "-" + xiangxi);
                holder.tv_taskname_hege.setText(xiangxiAddressYou);
            } else {
                holder.tv_address_hege.setVisibility(View.GONE);
                holder.tv_taskname_hege.setText(data.get(position).getResponseposition());
            }
            holder.tv_taskcount_hege.setVisibility(View.GONE);
            holder.tv_daishenhe.setVisibility(View.VISIBLE);
            System.out.println("mytime待审核 = " + data.get(position).getAnswer_time());

            mytime = data.get(position).getAnswer_time();
            // Removes one trailing ".0", so "12:30:45.0" becomes "12:30:45"; a null time shows as
            // an empty suffix.
            mytime = mytime == null ? "" : mytime.replaceAll("\\.0$", "");
            holder.tv_answertime_hege.setText("提交时间:" + mytime);

            return convertView;
        }
    }

    class ViewHolder {
        TextView tv_taskname_hege;
        TextView tv_taskcount_hege;
        TextView tv_taskmoney_hege;
        TextView tv_answertime_hege;
        TextView tv_address_hege;
        RelativeLayout rl_rightarrow;
        TextView tv_daishenhe;
        View convertView;
    }

    /**
     * mywhat is the handler code for a successful reply and also picks how failures are cleaned
     * up; views is read at call time, so its value is fixed once the parameters are built.
     */
    private void getData(String url, int mywhat) {
        // Only the first load blocks with the dialog. Refresh and load-more rely on the list's own
        // indicators.
        if (mywhat == SUCCESS_GET_DATA) {
            progressDialog.show();
        }
        AsyncHttpClient client = new AsyncHttpClient();


        client.setTimeout(SysCons.TIME_OUT);
        com.loopj.android.myhttp.RequestParams params = new RequestParams();
        // The uId is chosen by the same rule as in onCreate, checked again here for each request.
        if (userInfo != null && userInfo.getuId() != null) {
            params.put("uId", userInfo.getuId());
        } else {
            SharedPreferences sPreferences = getSharedPreferences("login", 0);
            params.put("uId", sPreferences.getString("uid", "0"));
        }
        params.put("status", "0");
        params.put("taskid", taskid);
        params.put("views", views + "");
        System.out.println("url = " + url + "?uId=" + userInfo.getuId() + "&status=0&views=" + views + "&taskid=" + taskid);
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                // Dismissed on every reply, including refresh and load-more, where the dialog was
                // never shown.
                progressDialog.dismiss();
                if (null != content) {
                    System.out.println(" content = " + content);
                    Gson gson = new Gson();
                    CompleteTaskRetData data = new CompleteTaskRetData();
                    data = gson.fromJson(content, CompleteTaskRetData.class);
                    if (data != null && data.getRetStatus() != null) {
                        // Only "100" passes the list on. The message code tells the handler
                        // whether to build, append or replace.
                        if ("100".equals(data.getRetStatus().getRetCode())) {

                            ArrayList<CompleteTask> result = data.getRetData().getCompleteTaskArrayList();
                            Message msg = new Message();
                            msg.what = mywhat;
                            msg.obj = result;
                            handler.sendMessage(msg);

                            // Advanced only after a successful reply, so a failed page is asked
                            // for again on the next load-more.
                            views++;
                        } else {
                            // The load-more indicator, and the refresh one for a refresh, is ended
                            // on a non-"100" code. An error message from the server is shown as is.
                            autoReFreshListView.onLoadMoreComplete();
                            if (mywhat == REFRESH_DATA_FINISH) {
                                autoReFreshListView.onRefreshComplete();
                            }
                            showToast(data.getRetStatus().getErrMsg());

                        }
                    } else {
                        // A reply that parses to nothing, or lacks a status, shows only a generic
                        // toast.
                        Tools.getToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Tools.getToast(context, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT)
                            .show();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Ends the indicator that matches the request kind. The first load has no list
                // indicator to end.
                progressDialog.dismiss();
                Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                if (mywhat == REFRESH_DATA_FINISH) {
                    autoReFreshListView.onRefreshComplete();
                } else if (mywhat == LOAD_DATA_FINISH) {
                    autoReFreshListView.onLoadMoreComplete();
                }
                super.onFailure(error, content);
            }
        });
    }

}
