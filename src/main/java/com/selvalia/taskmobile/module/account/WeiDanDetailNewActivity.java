/*
 * Shows the detail records for one city in a refreshable list; the city comes from the "city"
 * extra of the launching Intent. onCreate reads the city, wires the views, creates a Handler and
 * then calls getData, which sends a GET with the city as a parameter. On success, the first
 * group's WeiDanDetails are posted to the Handler as a SUCCESS_GET_DATA message, and the Handler
 * binds a new CompleteAdapter to them. Every other outcome reveals the rl_tishi notice panel
 * instead. Analytics session calls are paired in onResume and onPause.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.WeiDanDetail;
import com.selvalia.taskmobile.entity.WeiDanRetData;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.tandong.sa.view.AutoReFreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WeiDanDetailNewActivity extends SmartActivity {


    //上下文对象
    private Context mContext;
    ProgressDialog progressDialog;
    private Button btn_back;
    String city;
    TextView tv_city;
    RelativeLayout rl_tishi;//提示
    AutoReFreshListView autoReFreshListView;
    /**
     * Message codes for the Handler; only SUCCESS_GET_DATA has a case in handleMessage, and any
     * other code falls to the default branch.
     */
    private static final int SUCCESS_GET_DATA = 9;
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    Handler handler;
    /**
     * Holds the last list delivered through the Handler; the adapter receives the same list
     * object.
     */
    List<WeiDanDetail> data;
    CompleteAdapter completeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weidandetailnew);
        //上下文
        mContext = this;
        progressDialog = Tools.getProgressDialogCancel(mContext, getResources().getString(R.string.activity98));
        // Shown in the header and also sent as the request's city parameter, so it must be read
        // before getData is called.
        city = getIntent().getStringExtra("city");
        tv_city = findViewById(R.id.tv_city);
        tv_city.setText(city);
        rl_tishi = findViewById(R.id.rl_tishi);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        autoReFreshListView = findViewById(R.id.mListView);
        // Created before getData is called, so it already exists when the success callback posts
        // to it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SUCCESS_GET_DATA:
                        // Both casts read the same msg.obj, so result and data refer to the one
                        // list.
                        ArrayList<WeiDanDetail> result = (ArrayList<WeiDanDetail>) msg.obj;
                        data = (ArrayList<WeiDanDetail>) msg.obj;
                        // Each delivered list replaces the adapter entirely rather than appending
                        // to the existing one.
                        completeAdapter = new CompleteAdapter(mContext, result);
                        autoReFreshListView.setAdapter(completeAdapter);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // SUCCESS_GET_DATA becomes msg.what on the message the success callback sends, which
        // selects the binding case in the Handler.
        getData(SysCons.getWdByCityInfo, SUCCESS_GET_DATA);
        CrashApplication.getInstance().addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    /**
     * Shows the progress dialog, sends a GET carrying the city, and either posts the first group's
     * details to the Handler or switches to the notice panel.
     */
    private void getData(String url, final int mywhat) {
        progressDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        // The server filters by this value; the screen shows only what comes back for it.
        params.put("city", city);
        System.out.println("getWdByCity url = " + url);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                if (content != null) {
                    System.out.println("WeiDanDetailActivity content = " + content);
                    Gson gson = new Gson();
                    WeiDanRetData response = new WeiDanRetData();
                    response = gson.fromJson(content, WeiDanRetData.class);
                    if (response != null && response.getRetStatus() != null) {
                        // Only retCode "100" counts as success; any other code shows the server's
                        // errMsg.
                        if ("100".equals(response.getRetStatus().getRetCode())) {
                            // Only the first group of retData is used, so if several groups come
                            // back the rest are not displayed.
                            if (response.getRetData().size() > 0) {
                                ArrayList<WeiDanDetail> result = response.getRetData().get(0).getWeiDanDetails();
                                // The list is passed through the Handler instead of setting the
                                // adapter here, so the adapter is built when the Handler processes
                                // the message.
                                Message msg = new Message();
                                msg.what = mywhat;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            } else {
                                rl_tishi.setVisibility(View.VISIBLE);
                                autoReFreshListView.setVisibility(View.GONE);
                                showToast("暂无数据!");
                            }
                        } else {
                            rl_tishi.setVisibility(View.VISIBLE);
                            autoReFreshListView.setVisibility(View.GONE);
                            showToast(response.getRetStatus().getErrMsg());
                        }
                    } else {
                        rl_tishi.setVisibility(View.VISIBLE);
                        autoReFreshListView.setVisibility(View.GONE);
                        Tools.getToast(mContext, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    rl_tishi.setVisibility(View.VISIBLE);
                    autoReFreshListView.setVisibility(View.GONE);
                    Tools.getToast(mContext, getResources().getString(R.string.activity151), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                progressDialog.dismiss();
                rl_tishi.setVisibility(View.VISIBLE);
                autoReFreshListView.setVisibility(View.GONE);
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    class CompleteAdapter extends BaseAdapter {
        Context myContext;
        ArrayList<WeiDanDetail> data;

        public CompleteAdapter(Context myContext, ArrayList<WeiDanDetail> data) {
            this.myContext = myContext;
            this.data = data;
        }

        @Override
        public int getCount() {
            // The row count follows the list size at the time the list asks for it.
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
            // Inflates and caches the views only for a new row; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(myContext).inflate(R.layout.expandablelistviewitems_weidan, null);
                viewHolder.convertView = convertView;
                viewHolder.tv_tasktitle_weidan = convertView.findViewById(R.id.tv_tasktitle_weidan);
                viewHolder.tv_subtasktitle_weidan = convertView.findViewById(R.id.tv_subtasktitle_weidan);
                viewHolder.tv_address_weidan = convertView.findViewById(R.id.tv_address_weidan);
                viewHolder.tv_tuijianfei_weidan = convertView.findViewById(R.id.tv_tuijianfei_weidan);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_subtasktitle_weidan.setText(data.get(position).getSubTaskTitle());
            viewHolder.tv_address_weidan.setText("详细地址:" + data.get(position).getAddressDetail());
            // The fee is concatenated as it is after its label.
            viewHolder.tv_tuijianfei_weidan.setText("推荐费:" + data.get(position).getRferralFee());
            // 任务标题只显示第一个"_"之前的部分
            String tv_tasktitle;
            // For example, "A_B_C" shows "A", "A_" shows "A", "_B" shows an empty title, and a
            // title with no "_" is shown whole.
            if (data.get(position).getTaskTitle().indexOf("_") > -1) {
                tv_tasktitle = data.get(position).getTaskTitle().split("_")[0];
            } else {
                tv_tasktitle = data.get(position).getTaskTitle();
            }

            viewHolder.tv_tasktitle_weidan.setText(tv_tasktitle);
            return convertView;
        }
    }

    /**
     * Caches the row's views, and its own root view, so recycled rows avoid repeated findViewById
     * lookups.
     */
    private class ViewHolder {
        View convertView;
        TextView tv_tasktitle_weidan;
        TextView tv_subtasktitle_weidan;
        TextView tv_address_weidan;
        TextView tv_tuijianfei_weidan;
    }


}
