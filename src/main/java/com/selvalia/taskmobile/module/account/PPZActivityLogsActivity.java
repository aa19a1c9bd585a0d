/*
 * Shows a paged, pull-to-refresh list of activity reward logs for one task, identified by the
 * "taskid" intent extra. Every request goes through getData, which queries SysCons.getActiveReward
 * with the user id, status "0", the task id and the page counter views. It then hands the parsed
 * list to the main-thread handler as a message whose what tells the handler how to apply it: the
 * initial load builds the adapter, a refresh replaces its list and a load-more appends to it.
 * views is shared state: a refresh resets it to 0 and each response with code "100" advances it by
 * one, so the next load-more asks for the following page.
 */
package com.selvalia.taskmobile.module.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.selvalia.taskmobile.entity.PPZActivityLogs;
import com.selvalia.taskmobile.entity.PPZActivityLogsRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

public class PPZActivityLogsActivity extends SmartActivity {
    /**
     * Message codes passed to getData as mywhat and echoed back as msg.what, so the handler knows
     * whether the page is the first load, an appended page or a refresh.
     */
    private static final int SUCCESS_GET_DATA = 9;
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    String taskid;
    String taskname;

    TextView tv_taskname_hege;
    TextView tv_taskcount_hege;
    TextView tv_taskmoney_hege;
    TextView tv_answertime_hege;
    TextView tv_address_hege;
    TextView tv_title;

    Handler handler;

    /**
     * Page index sent as the "views" parameter. Example: the first load sends 0 and moves it to 1,
     * a load-more sends 1 and moves it to 2, and a refresh resets it and sends 0 again.
     */
    int views = 0;
    Context context;
    ProgressDialog progressDialog;

    CompleteAdapter completeAdapter;
    /**
     * After the first load or a refresh this is the same list object the adapter holds, so pages
     * appended through completeAdapter.data also appear here.
     */
    List<PPZActivityLogs> mList;

    UserInfo userInfo;
    /**
     * Resolved once in onCreate and used only in the debug URL printed by getData; getData looks
     * the id up again for the real request parameter.
     */
    String uId = "";

    AutoReFreshListView autoReFreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppzactivitylogs);
        context = this;
        // 初始化进度条
        progressDialog = Tools.getProgressDialogCancel(context,
                getResources().getString(R.string.activity98));

        tv_taskname_hege = (TextView) findViewById(R.id.tv_taskname_hege);
        tv_taskcount_hege = (TextView) findViewById(R.id.tv_taskcount_hege);
        tv_taskmoney_hege = (TextView) findViewById(R.id.tv_taskmoney_hege);
        tv_answertime_hege = (TextView) findViewById(R.id.tv_answertime_hege);
        tv_address_hege = (TextView) findViewById(R.id.tv_address_hege);
        tv_title = (TextView) findViewById(R.id.tv_title);

        Intent intent = getIntent();
        taskid = intent.getStringExtra("taskid");
        taskname = intent.getStringExtra("taskname");

        // The user id comes from the UserInfo singleton when it has one, otherwise from the
        // "login" preferences key "uid", falling back to "0".
        userInfo = UserInfo.getUniqueInstance();
        if (userInfo != null && userInfo.getuId() != null) {
            uId = userInfo.getuId();
        } else {
            SharedPreferences mSharedPreferences = getSharedPreferences(
                    "login", Context.MODE_PRIVATE);
            uId = mSharedPreferences.getString("uid", "0");
        }

        autoReFreshListView = (AutoReFreshListView) findViewById(R.id.mListView);
        autoReFreshListView.setDividerHeight(1);

        autoReFreshListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // 重置页码
                views = 0;
                // 下拉刷新，加载最新数据
                getData(SysCons.getActiveReward, REFRESH_DATA_FINISH);
            }
        });
        autoReFreshListView.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // 服务器请求下一页数据
                getData(SysCons.getActiveReward, LOAD_DATA_FINISH);
            }
        });

        // Created in onCreate, so it handles messages on the main thread; all list and adapter
        // changes happen here rather than in the HTTP callback.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SUCCESS_GET_DATA:
                        // The first-load page becomes both mList and the adapter's backing list,
                        // and a new adapter is set each time this case runs.
                        ArrayList<PPZActivityLogs> result = (ArrayList<PPZActivityLogs>) msg.obj;

                        mList = (ArrayList<PPZActivityLogs>) msg.obj;
                        completeAdapter = new CompleteAdapter(context, result);
                        autoReFreshListView.setAdapter(completeAdapter);

                        break;
                    case LOAD_DATA_FINISH:
                        // Only the initial load or a refresh creates the adapter. Until one
                        // succeeds, load-more pages are dropped, but the list's loading indicator
                        // is still ended below.
                        if (completeAdapter != null) {
                            ArrayList<PPZActivityLogs> loadList = (ArrayList<PPZActivityLogs>) msg.obj;
                            completeAdapter.data.addAll(loadList);
                            completeAdapter.notifyDataSetChanged();
                        }
                        autoReFreshListView.onLoadMoreComplete();
                        break;
                    case REFRESH_DATA_FINISH:
                        if (completeAdapter != null) {
                            ArrayList<PPZActivityLogs> reFreshList = (ArrayList<PPZActivityLogs>) msg.obj;
                            // A refresh swaps in the new page as the adapter's list rather than
                            // appending, so earlier pages are dropped. If no adapter exists yet,
                            // for example because the first load failed, the refresh page creates
                            // one.
                            completeAdapter.data = reFreshList;
                            mList = reFreshList;
                            completeAdapter.notifyDataSetChanged();
                        } else {
                            mList = (ArrayList<PPZActivityLogs>) msg.obj;
                            completeAdapter = new CompleteAdapter(context, mList);
                            autoReFreshListView.setAdapter(completeAdapter);
                        }
                        autoReFreshListView.onRefreshComplete();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Initial load. It is the only call that shows the progress dialog, and its result
        // creates the adapter.
        getData(SysCons.getActiveReward, SUCCESS_GET_DATA);

        // Adds this activity to the application object's activity list.
        CrashApplication.getInstance().addActivity(this);
    }

    /**
     * Finishes the screen; the View argument is not used.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Issues one GET for the current views page. mywhat decides whether the progress dialog is
     * shown (first load only) and which handler case or list indicator deals with the result.
     */
    private void getData(String url, final int mywhat) {
        if (mywhat == SUCCESS_GET_DATA) {
            progressDialog.show();
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams requestParams = new RequestParams();

        // The id is read again here rather than taken from uId, from the same two sources in the
        // same order.
        if (userInfo != null && userInfo.getuId() != null) {
            requestParams.put("uId", userInfo.getuId());
        } else {
            SharedPreferences mSharedPreferences = getSharedPreferences(
                    "login", Context.MODE_PRIVATE);
            requestParams.put("uId",
                    mSharedPreferences.getString("uid", "0"));
        }

        requestParams.put("status", "0");
        requestParams.put("taskid", taskid);
        requestParams.put("views", "" + views);
        // Debug output only; the query string actually sent is built by RequestParams.
        System.out.println("url = " + url + "?uId=" + uId + "&status=0&views=" + views + "&taskid=" + taskid);
        asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Dismissed on every response, which has no visible effect for refresh and
                // load-more calls that never showed it.
                progressDialog.dismiss();
                if (content != null) {
                    System.out.println(" content = " + content);
                    Gson gson = new Gson();
                    PPZActivityLogsRetData ppzActivityLogsRetData = new PPZActivityLogsRetData();
                    try {
                        ppzActivityLogsRetData = gson.fromJson(content, PPZActivityLogsRetData.class);
                    } catch (JsonSyntaxException e) {
                        ppzActivityLogsRetData = null;
                    }
                    if (ppzActivityLogsRetData != null
                            && ppzActivityLogsRetData.getRetStatus() != null) {
                        // "100" is the only code treated as success; any other code ends the
                        // matching list indicator and shows the server's errMsg.
                        if ("100".equals(ppzActivityLogsRetData.getRetStatus()
                                .getRetCode())) {
                            ArrayList<PPZActivityLogs> result = ppzActivityLogsRetData.getRetData();
                            Message msg = new Message();
                            msg.what = mywhat;
                            msg.obj = result;
                            handler.sendMessage(msg);
                            // The counter advances only after an accepted page, so a rejected or
                            // failed load-more is asked for again with the same views value next
                            // time.
                            views++;
                        } else {
                            if (mywhat == REFRESH_DATA_FINISH) {
                                autoReFreshListView.onRefreshComplete();
                            } else {
                                autoReFreshListView.onLoadMoreComplete();
                            }
                            showToast(ppzActivityLogsRetData.getRetStatus()
                                    .getErrMsg());
                        }
                    } else {
                        Tools.getToast(
                                context,
                                getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Tools.getToast(context,
                            getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                progressDialog.dismiss();
                Tools.getToast(
                        context,
                        getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                // The first load ends neither list indicator, because it only used the progress
                // dialog.
                if (mywhat == REFRESH_DATA_FINISH) {
                    autoReFreshListView.onRefreshComplete();
                } else if (mywhat == LOAD_DATA_FINISH) {
                    autoReFreshListView.onLoadMoreComplete();
                }
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Backed by a list that the handler may replace or append to before calling
     * notifyDataSetChanged. The list must not be null, since getCount reads its size.
     */
    class CompleteAdapter extends BaseAdapter {
        List<PPZActivityLogs> data;
        Context myContext;

        public CompleteAdapter(Context context, List<PPZActivityLogs> myList) {
            myContext = context;
            data = myList;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from data in getView, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Recycled rows reuse the ViewHolder stored in the view's tag, so the findViewById
            // lookups run only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(myContext).inflate(
                        R.layout.item_ppzactivitylogs, null);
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
                viewHolder.rl_rightarrow = (RelativeLayout) convertView
                        .findViewById(R.id.rl_rightarrow);
                viewHolder.tv_daishenhe = (TextView) convertView
                        .findViewById(R.id.tv_daishenhe);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both views are hidden on every bind, not only on inflation, so a recycled row never
            // shows them.
            viewHolder.rl_rightarrow.setVisibility(View.GONE);
            viewHolder.tv_taskmoney_hege.setText("￥" + data.get(position).getReward());

            viewHolder.tv_address_hege.setText("活动名称:" + data.get(position).getActivename());
            viewHolder.tv_answertime_hege.setText("提交时间:" + data.get(position).getAnswertime());
            String task_name = data.get(position).getTaskname();
            viewHolder.tv_taskname_hege.setText(task_name);
            viewHolder.tv_taskcount_hege.setVisibility(View.GONE);
            String answertime = data.get(position).getAnswertime();
            // Only a trailing ".0" is removed: "10:05:30.0" becomes "10:05:30", while
            // "10:05:30.05" is left as it is. A null time shows as empty. This label overwrites
            // the one set a few lines above.
            answertime = answertime == null ? "" : answertime.replaceAll("\\.0$", "");
            viewHolder.tv_answertime_hege.setText("参与时间:" + answertime);

            return convertView;
        }
    }

    /**
     * Caches one row's child views; getView keeps it in the row's tag.
     */
    class ViewHolder {
        View convertView;
        TextView tv_taskname_hege;
        TextView tv_taskcount_hege;
        TextView tv_taskmoney_hege;
        TextView tv_answertime_hege;
        TextView tv_address_hege;
        RelativeLayout rl_rightarrow;
        TextView tv_daishenhe;
    }
}
