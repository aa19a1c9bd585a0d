/*
 * Shows a pull-to-refresh list of tasks, keeping only those whose classification is "2", and opens
 * a task's detail screen when a row is tapped. The list data comes either from a task list passed
 * in the fragment arguments, which is wrapped into JSON and posted to the handler, or from
 * initTaskListData. That method first posts the user's cached JSON from the local FinalDb table
 * and then queries the server, caching the reply. Every load goes through the handler, which
 * parses the JSON, filters it with getFenLeiData, builds a SelectTaskAdapter and wires the row
 * taps. A tap sends a follower-count request and then either opens the detail screen directly or,
 * for address status "0", goes through getData, which checks a per-task cache and the server
 * first.
 */
package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.RTPullListView;
import com.selvalia.taskmobile.entity.PPZActivity;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskData;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskTempSave;
import com.selvalia.taskmobile.entity.TaskTempSaveSub;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Fragment holding the filtered task list; handler, dialog, db and smallselectTaskArrayList are
 * shared by the loading code, the adapter and the click handlers, so onCreateView must set them up
 * before any of the others run.
 */
public class PaoChuQuFragment extends Fragment {

    public static final String TAG = "PaoChuQuFragment";
    Context context;
    /**
     * Filtered rows currently bound to the adapter; click positions and getData index into this
     * list, and each handler message replaces it with a new instance.
     */
    ArrayList<SelectTask> smallselectTaskArrayList;
    /**
     * Message code for a pull-down refresh; its handler branch and the network callbacks close the
     * refresh header for it.
     */
    private static final int LOAD_NEW_INFO = 8;
    /**
     * Message code for the initial load; its handler branch dismisses the progress dialog before
     * parsing.
     */
    private static final int FIRST_LOAD_DATA = 9;

    /**
     * Sent as the "range" request parameter only when non-empty; sending it also sets isHasGetGPS
     * to true.
     */
    private String myRange = "";
    private boolean isHasGetGPS = false;
    /**
     * Created in onCreateView and dismissed when data arrives or a request fails; the network
     * callbacks check isShowing before dismissing.
     */
    private ProgressDialog dialog;
    /**
     * Created in onCreateView on the main thread, so cached data, argument data and server replies
     * all rebuild the list on that thread through the same two branches.
     */
    private Handler handler;

    /**
     * Unfiltered task list from the last parsed list response, before getFenLeiData narrows it.
     */
    private ArrayList<SelectTask> selectTaskArrayList;
    /**
     * Last parsed list response; each handler branch overwrites it.
     */
    SelectTaskRetData select_ret_data;
    /**
     * Last parsed single-task response in getData, taken from the sub-task cache or from the
     * server.
     */
    private SelectTaskRetData select_ret_data2;

    /**
     * Session singleton, read in onCreateView; getData takes the GPS range from it, and addPcount
     * checks it for null before using it.
     */
    UserInfo userInfo;

    /**
     * Shared image loader used by the adapter for each row's activity picture, with the options
     * built in onCreateView.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    /**
     * Address string reloaded from the MY_GPS_ADDRESS preferences on each refresh, or an empty
     * string when none is stored.
     */
    String myRealAddress;

    /**
     * Inflates the layout, prepares the image options, the database, the dialog and the handler,
     * and then picks the data source; the handler must exist before either source posts to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paochuqu, container, false);
        context =getActivity();

        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.ic_stub)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)
                        // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.ic_error)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                        // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                        // 设置图片的解码配置
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // Opens the local database that holds the cached list JSON per user and the sub-task JSON
        // per task; its version number comes from Tools.getCurrentVersion.
        db = FinalDb.create(context, "afinal.db", true, Tools.getCurrentVersion(getActivity()), null);
        // The dialog is only built here; it is not shown by this method.
        dialog = Tools.getProgressDialog(context, getResources().getText(R.string.dataloading).toString());
        userInfo = UserInfo.getUniqueInstance();

        // Requires the fragment to have an arguments bundle, since getArguments() is dereferenced
        // directly; a bundle without "searchdata" gives null and selects the network path below.
        ArrayList<SelectTask> selectTaskList = getArguments().getParcelableArrayList("searchdata");

        // Views are looked up before the handler is created because both handler branches use
        // them.
        lv_paochuqu = (RTPullListView)view.findViewById(R.id.lv_paochuqu);
        noPaoChuQuData = (TextView)view.findViewById(R.id.noPaoChuQuData);

        // Both branches follow the same steps: parse the JSON, filter it, then show either the
        // list with fresh listeners or the empty-state text.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                Gson gson;
                switch (msg.what) {
                    // Initial load, reached from argument data, cached JSON or a first server
                    // reply.
                    case FIRST_LOAD_DATA:
                        System.out.println("FIRST_LOAD_DATA success");
                        gson = new Gson();
                        dialog.dismiss();
                        // Expects JSON whose retData is non-null; the argument path builds it that
                        // way, and a server reply without retData would throw on the next line.
                        select_ret_data = gson.fromJson((String) msg.obj, SelectTaskRetData.class);
                        selectTaskArrayList = select_ret_data.getRetData().getTask();


                        // Only classification "2" tasks remain; for example four tasks classed 1,
                        // 2, 3, 2 leave two rows.
                        smallselectTaskArrayList = getFenLeiData(selectTaskArrayList);
                        // getFenLeiData never returns null, so in practice the size test alone
                        // decides between the list and the empty text.
                        if(smallselectTaskArrayList!=null&&smallselectTaskArrayList.size()!=0){
                            noPaoChuQuData.setVisibility(View.GONE);
                            lv_paochuqu.setVisibility(View.VISIBLE);
                            lv_paochuqu.setDividerHeight(1);
                            // The refresh listener is set again on every load; pulling down calls
                            // topRefresh, which comes back here through the LOAD_NEW_INFO branch.
                            lv_paochuqu.setonRefreshListener(new RTPullListView.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    topRefresh();
                                }
                            });

                            // A new adapter is built around the new list each time, rather than
                            // updating the old one.
                            mAdapter = new SelectTaskAdapter(context,smallselectTaskArrayList);

                            lv_paochuqu.setAdapter(mAdapter);
                            lv_paochuqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long ID) {
                                    // Shifts positions down by one to index
                                    // smallselectTaskArrayList; a raw position of 0 is left at 0,
                                    // so raw positions 0 and 1 both resolve to the first task.
                                    if(position>0){
                                        position = position-1;
                                    }

                                    System.out.println("position = " + position);
                                    // The follower-count request is sent for every tap, before any
                                    // branching, and nothing waits for its reply.
                                    addPcount(smallselectTaskArrayList.get(position).getTaskId());

                                    // Address status "0" fetches task details through getData and
                                    // "1" opens the detail screen with the row's own fields; any
                                    // other value does nothing beyond the follower request.
                                    if(smallselectTaskArrayList.get(position).getAddressStatus().equals("0")){ //从后台取值
                                        // A responseflag of "1" is the same condition that shows
                                        // the joined marker in the row, and here it stops the tap
                                        // with a toast.
                                        if(smallselectTaskArrayList.get(position).getResponseflag()!=null&&smallselectTaskArrayList.get(position).getResponseflag().equals("1")){
                                            Tools.getToast(context,getString(R.string.activity111),Toast.LENGTH_SHORT).show();
                                        }else{
                                            System.out.println("dialog show Line325");
                                            // The row index is passed along so that getData can
                                            // copy the row's fields into the detail intent.
                                            getData(SysCons.GOT_SUBTASK_NODISTANCE,userInfo.getuId(),smallselectTaskArrayList.get(position).getTaskId(),position);
                                        }
                                    }else if(smallselectTaskArrayList.get(position).getAddressStatus().equals("1")) { //从本地取值
                                        // The whole SelectTask is passed as a parcelable extra
                                        // under "id_QuesPinLei", together with its separate
                                        // fields.
                                        Intent intent = new Intent(context,TaskDescripeActivity.class);
                                        intent.putExtra("taskId",smallselectTaskArrayList.get(position).getTaskId());
                                        intent.putExtra("rangeV2",smallselectTaskArrayList.get(position).getRangeV2());
                                        intent.putExtra("id_QuesPinLei",smallselectTaskArrayList.get(position));

                                        intent.putExtra("addressStatus",smallselectTaskArrayList.get(position).getAddressStatus());
                                        intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                                        intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                                        intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                                        intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                                        intent.putExtra("bphone",smallselectTaskArrayList.get(position).getBphone());
                                        intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());
                                        startActivityForResult(intent, 1);
                                        // Finishing the host activity right after the launch takes
                                        // this list off the back stack while the detail screen is
                                        // open.
                                        getActivity().finish();
                                    }
                                }
                            });
                        }else{
                            // Empty result: the list is hidden and the no-data text is shown in
                            // its place.
                            System.out.println("无数据走到了");
                            noPaoChuQuData.setVisibility(View.VISIBLE);
                            lv_paochuqu.setVisibility(View.GONE);
                        }
                        break;
                    //顶部下拉刷新
                    case LOAD_NEW_INFO:
                        // Pull-down refresh branch, reached from topRefresh only when the server
                        // returns new, successful data.
                        Gson gson1 = new Gson();

                        // The refresh header is closed first, before the list is rebuilt.
                        lv_paochuqu.onRefreshComplete();
                        select_ret_data = gson1.fromJson((String) msg.obj, SelectTaskRetData.class);

                        // getActivity() is used here, so this branch expects the fragment to still
                        // be attached when the message arrives.
                        SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE);
                        myRealAddress = sharedPreferences2.getString("Address", "");

                        selectTaskArrayList = select_ret_data.getRetData().getTask();

                        // The new data is filtered into smallselectTaskArrayList before this test.
                        smallselectTaskArrayList = getFenLeiData(selectTaskArrayList);
                        if(smallselectTaskArrayList!=null&&smallselectTaskArrayList.size()!=0){
                            noPaoChuQuData.setVisibility(View.GONE);
                            lv_paochuqu.setVisibility(View.VISIBLE);
                            lv_paochuqu.setDividerHeight(1);
                            lv_paochuqu.setonRefreshListener(new RTPullListView.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    topRefresh();
                                }
                            });

                            smallselectTaskArrayList = getFenLeiData(selectTaskArrayList);
                            mAdapter = new SelectTaskAdapter(context,smallselectTaskArrayList);

                            lv_paochuqu.setAdapter(mAdapter);
                            // Click handling is the same as in the initial-load branch: the same
                            // offset, status checks and intent extras.
                            lv_paochuqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long ID) {
                                    if(position>0){
                                        position = position-1;
                                    }

                                    System.out.println("position = " + position);
                                    addPcount(smallselectTaskArrayList.get(position).getTaskId());

                                    if(smallselectTaskArrayList.get(position).getAddressStatus().equals("0")){ //从后台取值
                                        if(smallselectTaskArrayList.get(position).getResponseflag()!=null&&smallselectTaskArrayList.get(position).getResponseflag().equals("1")){
                                            Tools.getToast(context,getString(R.string.activity111),Toast.LENGTH_SHORT).show();
                                        }else{
                                            System.out.println("dialog show Line325");
                                            getData(SysCons.GOT_SUBTASK_NODISTANCE,userInfo.getuId(),smallselectTaskArrayList.get(position).getTaskId(),position);
                                        }
                                    }else if(smallselectTaskArrayList.get(position).getAddressStatus().equals("1")) { //从本地取值
                                        Intent intent = new Intent(context,TaskDescripeActivity.class);
                                        intent.putExtra("taskId",smallselectTaskArrayList.get(position).getTaskId());
                                        intent.putExtra("rangeV2",smallselectTaskArrayList.get(position).getRangeV2());
                                        intent.putExtra("id_QuesPinLei",smallselectTaskArrayList.get(position));

                                        intent.putExtra("addressStatus",smallselectTaskArrayList.get(position).getAddressStatus());
                                        intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                                        intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                                        intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                                        intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                                        intent.putExtra("bphone",smallselectTaskArrayList.get(position).getBphone());
                                        intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());
                                        startActivityForResult(intent, 1);
                                        getActivity().finish();
                                    }
                                }
                            });
                        }else {
                            //无数据走到了
                            noPaoChuQuData.setVisibility(View.VISIBLE);
                            lv_paochuqu.setVisibility(View.GONE);
                        }
                        break;
                }
                // The parent handler is still called after either branch.
                super.handleMessage(msg);
            }
        };

        // Argument data is wrapped as retData.task inside a SelectTaskRetData and serialised, so
        // it reaches the same parsing code as server JSON; for example, 5 passed tasks become a
        // JSON list of 5 that is then filtered. No retStatus is set, and the handler does not read
        // one.
        if(selectTaskList!=null){   //获得父级界面传过来的数据
            System.out.println("取到父值2="+selectTaskList.size());
            SelectTaskRetData selectTaskRetData = new SelectTaskRetData();
            SelectTaskData selectTaskData = new SelectTaskData();
            selectTaskData.setTask(selectTaskList);
            selectTaskRetData.setRetData(selectTaskData);
            Gson gson = new Gson();
            Message msg = new Message();
            msg.obj = gson.toJson(selectTaskRetData);
            msg.what = FIRST_LOAD_DATA;
            // sendMessage only queues the message, so it is handled after onCreateView has
            // returned the view.
            handler.sendMessage(msg);
        }else{                      //没有父级界面传过来的数据，需要自己发http请求获取数据
            // No argument data: initTaskListData posts any cached list at once and then asks the
            // server.
            initTaskListData(FIRST_LOAD_DATA, false);
        }

        return view;
    }

    /**
     * Database opened in onCreateView; getData, initTaskListData and the delete helpers read and
     * write the cached JSON through it.
     */
    public FinalDb db;
    /**
     * Pull-to-refresh list; its header is closed by onRefreshComplete in the refresh paths.
     */
    RTPullListView lv_paochuqu;
    TextView noPaoChuQuData;
    SelectTaskAdapter mAdapter;

    /**
     * Binds SelectTask rows to the activity_test1 layout through a ViewHolder cached in each row's
     * tag.
     */
    class SelectTaskAdapter extends BaseAdapter {

        Context myContext;
        ArrayList<SelectTask> data;

        /**
         * Keeps a reference to the given list itself, so it shares the instance that the click
         * handlers index.
         */
        SelectTaskAdapter(Context context,ArrayList<SelectTask> ret_data) {
            myContext = context;

            data = ret_data;
        }

        @Override
        public int getCount() {
            // Row count equals the list size; the list must not be null.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are reached through smallselectTaskArrayList by position rather than through
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        /**
         * Each call sets every widget the row uses, because recycled rows still carry the state of
         * the task they showed before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // A new row inflates the layout and looks up all child views once; a recycled row
            // takes them from its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the root layout parameters from the XML are not
                // applied against the list.
                convertView = LayoutInflater.from(myContext).inflate(R.layout.activity_test1,null);
                viewHolder.convertView = convertView;

                //最新工作标记
                viewHolder.mainListStatus = (ImageView) convertView.findViewById(R.id.mainListStatus1);
                //任务名称
                viewHolder.mainListTitle = (TextView) convertView.findViewById(R.id.mainListTitle);
                //任务奖励
                viewHolder.mainListReward = (TextView) convertView.findViewById(R.id.mainListReward);
                //关注
                viewHolder.mainListNum = (TextView) convertView.findViewById(R.id.mainListNum);

                //已加入标记
                viewHolder.joinin_tv = (TextView) convertView.findViewById(R.id.joinin_tv);
                //星级
                viewHolder.levelContainer2 = (LinearLayout) convertView.findViewById(R.id.levelContainer2);


                viewHolder.rl_activityMZ = (RelativeLayout) convertView.findViewById(R.id.rl_activityMZ);
                viewHolder.rl_activityPM = (RelativeLayout) convertView.findViewById(R.id.rl_activityPM);
                viewHolder.tv_lineMZ = (TextView) convertView.findViewById(R.id.tv_lineMZ);
                viewHolder.tv_linePM = (TextView) convertView.findViewById(R.id.tv_linePM);
                viewHolder.tv_activityMZ = (TextView) convertView.findViewById(R.id.tv_activityMZ);
                viewHolder.tv_activityPM = (TextView) convertView.findViewById(R.id.tv_activityPM);

                //品牌站活动图标
                viewHolder.iv_ppzactivity = (ImageView) convertView.findViewById(R.id.iv_ppzactivity);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // Recycled rows have their title colour reset to gray; new rows keep the colour
                // set in the layout.
                viewHolder.mainListTitle.setTextColor(Color.parseColor("#838383"));
            }

            // Icon type "1" to "4" picks one of four badge images; null or "0" hides the badge.
            String iconType = data.get(position).getIconType();

            if (iconType != null && !iconType.equals("0")) {
                if (iconType.equals("1")) {
                    viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                    viewHolder.mainListStatus.setImageResource(R.drawable.yuding_btn);
                } else if (iconType.equals("2")) {
                    viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                    viewHolder.mainListStatus.setImageResource(R.drawable.icon_ding);
                } else if (iconType.equals("3")) {
                    viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                    viewHolder.mainListStatus.setImageResource(R.drawable.xin);
                } else if (iconType.equals("4")) {
                    viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                    viewHolder.mainListStatus.setImageResource(R.drawable.icon_si);
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so titles stay aligned
                // across rows.
                viewHolder.mainListStatus.setVisibility(View.INVISIBLE);
            }

            // A responseflag of "1" shows the joined marker; any other value, including null,
            // hides it.
            if(data.get(position).getResponseflag()!=null&&data.get(position).getResponseflag().equals("1")){
                viewHolder.joinin_tv.setVisibility(View.VISIBLE);
            }else{
                viewHolder.joinin_tv.setVisibility(View.GONE);
            }
            // The title size is set in scaled pixels, which is the default unit for setTextSize.
            viewHolder.mainListTitle.setTextSize(16);
            viewHolder.mainListTitle.setText(data.get(position).getTaskName());
            // A missing reward, or one of "0" or "0.0" (after modifyNum), shows the symbol instead of a price.
            if(data!=null &&(data.get(position).getReward() ==null
                    ||"0".equals(modifyNum(data.get(position).getReward())))){
                // For example a reward of "0.0" becomes "0" in modifyNum and shows the symbol;
                // "5.0" skips this branch.
                viewHolder.mainListReward.setText("♤");
            }else{
                System.out.println("maxReward1 = "+data.get(position).getMaxreward());
                System.out.println("reward1 = "+data.get(position).getReward());
                // Shows a price range only when maxreward is present and strictly larger: reward
                // "5" and maxreward "8.5" give "￥5~￥8.5", while equal values give "￥5".
                // Double.valueOf throws on a non-numeric string.
                if(data!=null && data.get(position).getMaxreward() !=null
                        &&data.get(position).getReward() !=null
                        &&Double.valueOf(data.get(position).getMaxreward())>Double.valueOf(data.get(position).getReward())){
                    viewHolder.mainListReward.setText("￥"+modifyNum(data.get(position).getReward())+"~"+"￥"+modifyNum(data.get(position).getMaxreward()));

                }else {
                    viewHolder.mainListReward.setText("￥"+modifyNum(data.get(position).getReward()));
                }


            }
            viewHolder.mainListNum.setTextSize(12);
            // Shows the follower count as sent by the server, with a fixed text around it.
            viewHolder.mainListNum.setText("关注：" + data.get(position).getPcount()+"人");

            // Stars are redrawn only when bcredit is non-empty; otherwise the container is left
            // empty. Integer.valueOf throws for values such as "12.5".
            viewHolder.levelContainer2.removeAllViews();
            // A non-empty credit string is parsed and drawn by settleLevel_NEW, which clears the
            // container again itself.
            if(data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())){
                if(data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())){
                    settleLevel_NEW(Integer.valueOf(data.get(position).getBcredit()), viewHolder.levelContainer2);
                }else {
                    settleLevel_NEW(Integer.valueOf("0"), viewHolder.levelContainer2);
                }
            }

            // Activity type "0" fills the first slot and "1" the second; the loop stops once both
            // are found, and a later entry of the same type replaces an earlier one until then.
            // For example types 0, 0, 1 take the first slot from the second entry and the second
            // slot from the third.
            if (data.get(position).getActivity()!=null && data.get(position).getActivity().size() > 0) {
                ArrayList<PPZActivity> ppzActivityArrayList = data.get(position).getActivity();
                boolean showMZ = false ,showPM = false;
                String activeTaskIdMZ = "",activeTaskIdPM = "";
                for(int i = 0;i<ppzActivityArrayList.size();i++) {
                    PPZActivity ppzActivity = ppzActivityArrayList.get(i);
                    if("0".equals(ppzActivity.getType())){
                        showMZ = true;
                        activeTaskIdMZ = ppzActivity.getActivitytaskid();
                        String activeNameMZ = ppzActivity.getDescription();
                        viewHolder.tv_activityMZ.setText(activeNameMZ);
                    }else if("1".equals(ppzActivity.getType())){
                        showPM = true;
                        activeTaskIdPM = ppzActivity.getActivitytaskid();
                        String activeNamePM = ppzActivity.getDescription();
                        viewHolder.tv_activityPM.setText(activeNamePM);
                    }
                    if(showMZ&&showPM){
                        break;
                    }
                }
                if(showMZ){
                    viewHolder.tv_lineMZ.setVisibility(View.VISIBLE);
                    viewHolder.rl_activityMZ.setVisibility(View.VISIBLE);
                    // The id is copied into a final variable so the click listener can capture it;
                    // each bind installs a new listener, replacing one left by a recycled row.
                    final String finalActiveTaskIdMZ = activeTaskIdMZ;
                    viewHolder.rl_activityMZ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping an activity slot opens its activity screen with the activity
                            // task id under "activeTaskId".
                            Intent intent = new Intent(context, MyPPZActivityTaskActivity.class);
                            intent.putExtra("activeTaskId", finalActiveTaskIdMZ);
                            startActivity(intent);
                        }
                    });
                }else{
                    viewHolder.tv_lineMZ.setVisibility(View.GONE);
                    viewHolder.rl_activityMZ.setVisibility(View.GONE);
                }
                if(showPM){
                    viewHolder.tv_linePM.setVisibility(View.VISIBLE);
                    viewHolder.rl_activityPM.setVisibility(View.VISIBLE);
                    final String finalActiveTaskIdPM = activeTaskIdPM;
                    viewHolder.rl_activityPM.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, MyPPZActivityTaskActivity.class);
                            intent.putExtra("activeTaskId", finalActiveTaskIdPM);
                            startActivity(intent);
                        }
                    });
                }else{
                    viewHolder.tv_linePM.setVisibility(View.GONE);
                    viewHolder.rl_activityPM.setVisibility(View.GONE);
                }
            }else {
                viewHolder.tv_lineMZ.setVisibility(View.GONE);
                viewHolder.rl_activityMZ.setVisibility(View.GONE);
                viewHolder.tv_linePM.setVisibility(View.GONE);
                viewHolder.rl_activityPM.setVisibility(View.GONE);
            }

            String myimgurl  ;
            // A missing or empty image URL falls back to a fixed default image address; in both
            // cases the loader uses the shared options.
            if(data.get(position).getImageurl() != null && !"".equals(data.get(position).getImageurl())){
                myimgurl = data.get(position).getImageurl();

                imageLoader.displayImage(myimgurl, viewHolder.iv_ppzactivity, options);
            }else {
                myimgurl = "http://images.example/ppz/izhu8.png";

                imageLoader.displayImage(myimgurl, viewHolder.iv_ppzactivity, options);
            }

            // The URL actually displayed is captured so that tapping the image opens the
            // full-image screen with that same address under "uri".
            final String finalMyimgurl = myimgurl;
            viewHolder.iv_ppzactivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(context, QuestionImageActivity_new.class);
                    in.putExtra("uri", finalMyimgurl);
                    startActivity(in);
                }
            });
            return convertView;
        }
    }

    /**
     * Per-row cache of child views, stored in the row's tag so findViewById runs only once per
     * inflated row.
     */
    class ViewHolder {
        View convertView;
        ImageView mainListStatus;
        TextView mainListTitle;
        TextView mainListReward;
        TextView mainListNum;
        TextView joinin_tv;
        LinearLayout levelContainer2;

        RelativeLayout rl_activityMZ,rl_activityPM;
        TextView tv_lineMZ,tv_linePM,tv_activityMZ,tv_activityPM;
        ImageView iv_ppzactivity;
    }
    /*
    *
    * 展示星级
    *
    * */
    private enum LEVEL_NEW {
        /**
         * Twelve levels: four icon sets, each in counts of one to three, ordered from the lowest
         * credit to the highest.
         */
        oneRedHeart, twoRedHeart, threeRedHeart,
        oneZS, twoZS, threeZS,
        oneHG, twoHG, threeHG,
        oneJHG, twoJHG, threeJHG
    }
    //绘制星级
    private void settleLevel_NEW(int levelNO, LinearLayout levelContainer) {


        // The credit number is first mapped to a level; for example 12000 becomes twoZS, which
        // draws two ic_star02 icons.
        LEVEL_NEW level = getLevel_NEW(levelNO);

        // The container is emptied first so the icons for the new level replace any left from a
        // recycled row.
        levelContainer.removeAllViews();
        switch (level) {

            // Each case adds its count of icons (one, two or three) of its set's drawable, with
            // two pixels of padding on every side.
            case oneRedHeart: {
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case twoRedHeart: {
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case threeRedHeart: {
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case oneZS: {
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case twoZS: {
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case threeZS: {
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case oneHG: {
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case twoHG: {
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case threeHG: {
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case oneJHG: {
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case twoJHG: {
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
            }
            case threeJHG: {
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
            }
        }
    }

    private String modifyNum(String num) {
        // Returns the integer form when the value has no fraction and the input unchanged
        // otherwise: "3.00" gives "3", "2.5" stays "2.5", "0.0" gives "0". A non-numeric string
        // throws NumberFormatException and null throws NullPointerException.
        float numF = Float.parseFloat(num);
        int numI = (int) numF;
        if (numI == numF) {
            return String.valueOf(numI);
        }
        return num;
    }

    /**
     * 级别控制表
     * */
    private LEVEL_NEW getLevel_NEW(int number) {
        // Zero and negative credits get the lowest level, the same as any value from 1 to 999.
        if (number == 0 || number < 0)
            return LEVEL_NEW.oneRedHeart;
        // Each bound is inclusive below and exclusive above: 999 gives oneRedHeart, 2500 gives
        // threeRedHeart, 50000 gives oneHG, and 2000000 or more gives threeJHG.
        return number > 0 && number < 1000 ? LEVEL_NEW.oneRedHeart
                : 1000 <= number && number < 2500 ? LEVEL_NEW.twoRedHeart
                : 2500 <= number && number < 5000 ? LEVEL_NEW.threeRedHeart
                : 5000 <= number && number < 10000 ? LEVEL_NEW.oneZS
                : 10000 <= number && number < 20000 ? LEVEL_NEW.twoZS
                : 20000 <= number && number < 50000 ? LEVEL_NEW.threeZS
                : 50000 <= number && number < 100000 ? LEVEL_NEW.oneHG
                : 100000 <= number && number < 200000 ? LEVEL_NEW.twoHG
                : 200000 <= number && number < 500000 ? LEVEL_NEW.threeHG
                : 500000 <= number && number < 1000000 ? LEVEL_NEW.oneJHG
                : 1000000 <= number && number < 2000000 ? LEVEL_NEW.twoJHG : LEVEL_NEW.threeJHG;
    }

    //关注人数加1
    private void addPcount(String taskid){
        // Sends one GET per tap to SysCons.PCOUNT with the task id and user id; the reply is only
        // logged, so the tap's navigation does not depend on it.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);

        RequestParams params = new RequestParams();
        params.put("taskid", taskid);

        // The user id comes from the session when it is set, otherwise from the "login"
        // preferences, defaulting to "0".
        if(userInfo!=null && userInfo.getuId()!=null){
            params.put("uId", userInfo.getuId());
        }else {
            SharedPreferences share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            String myuid = share.getString("uid", "0");
            params.put("uId", myuid);
        }

        System.out.println("addPcount url=" + SysCons.PCOUNT + "?taskid=" + taskid);
        client.get(SysCons.PCOUNT,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                System.out.println("addPcount success=" + taskid);
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                System.out.println("addPcount fail=" + taskid);
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Opens the detail screen for an address-status "0" task, limited by executeNum. A cached copy
     * of the task JSON decides first, then the server reply either opens the screen (when nothing
     * was cached) or only refreshes the cache; position indexes smallselectTaskArrayList.
     */
    private void getData(String url,String uId,String taskId,int position){
        boolean hasDoThis = false;
        boolean hasGetData = false;
        // An empty or null user id falls back to the stored login id, whose default is the string
        // "null".
        String myuid = uId;
        if(uId==null || "".equals(uId)){
            SharedPreferences share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            myuid = share.getString("uid", "null");
        }
        // Single quotes in the id are doubled so it stays one SQL string literal; a null id is
        // turned into the text "null" by String.valueOf.
        List<TaskTempSaveSub> taskTempSaveSubList = db.findAllByWhere(TaskTempSaveSub.class, "taskId='" + String.valueOf(taskId).replace("'", "''") + "'");
        String myData = "";
        // Cache hit: the dialog is closed and the last stored row is used, which is the latest
        // save because saving deletes earlier rows for the task first.
        if(taskTempSaveSubList!=null && taskTempSaveSubList.size()>0){
            dialog.dismiss();
            hasGetData = true;
            Gson gson = new Gson();
            myData = taskTempSaveSubList.get(taskTempSaveSubList.size() - 1).getTaskData();
            System.out.println("no address getData from db="+myData);
            select_ret_data2 = gson.fromJson(myData,SelectTaskRetData.class);
            // The screen opens only when executeNum is greater than Tools.fileNO of the sub-task
            // id; for example executeNum "3" opens it if fileNO returns 1 and shows the alert if
            // it returns 3. Integer.valueOf throws on a non-integer executeNum.
            if(Integer.valueOf(select_ret_data2.getRetData().getTask().get(0).getExecuteNum()) > Tools.fileNO(select_ret_data2.getRetData().getTask().get(0).getSubTaskId())) {
                Intent intent = new Intent(context, TaskDescripeActivity.class);
                intent.putExtra("taskId", taskId);
                // The task id is sent as the subTaskId extra as well, together with the fixed
                // "danli" marker.
                intent.putExtra("subTaskId", taskId);
                intent.putExtra("danli", "danli");
                // The row fields come from the list entry at position, so position must still
                // match the tapped row at this point.
                intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                intent.putExtra("isDIY", smallselectTaskArrayList.get(position).getDIY());
                intent.putExtra("sub_reward", smallselectTaskArrayList.get(position).getSub_reward());
                intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());
                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0).getExecuteNum());
                intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                intent.putExtra("bphone",smallselectTaskArrayList.get(position).getBphone());
                intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());
                startActivityForResult(intent, 1);
                getActivity().finish();
            }else{
                // When the cache already says the limit is reached, the server request is skipped.
                // A cache hit that opened the detail screen still lets the request run, which then
                // only refreshes the cache.
                hasDoThis = true;
                // The alert's confirm button only closes it.
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.alertTitle))
                        .setMessage(getString(R.string.activity106))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }

        }
        // Runs when the cache was missing, or when it opened the screen; for a cache-hit alert
        // only the dialog is closed.
        if(!hasDoThis){
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(SysCons.TIME_OUT);

            RequestParams params = new RequestParams();
            params.put("uId", myuid);
            params.put("taskId", taskId);
            // The range comes from the session's GPS value, so userInfo must not be null on this
            // path.
            String range = userInfo.getGPS();
            params.put("range", range);
            System.out.println(url + "?uId=" + myuid + "&taskId=" + taskId+"&range="+range);

            // Values the callback needs are copied into effectively final locals so the anonymous
            // handler can capture them.
            boolean finalHasGetData = hasGetData;
            String finalMyData = myData;
            String finalmyuid = myuid;
            // The tapped row is saved now so the callback still has it if a refresh replaces the
            // list before the reply arrives.
            SelectTask tappedTask = smallselectTaskArrayList.get(position);
            client.get(url,params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    // A reply identical to the cached JSON changes nothing: no screen is opened
                    // and the cache is not rewritten.
                    if(finalMyData.equals(content)){
                    }else{
                        Gson gson = new Gson();
                        select_ret_data2 = gson.fromJson(content,SelectTaskRetData.class);
                        // Only retCode "100" counts as success; any other code shows the server's
                        // error message instead.
                        if(select_ret_data2.getRetStatus().getRetCode().equals("100")){
                            System.out.println("no address getData not from db="+content);
                            // The same executeNum check as on the cache path, applied to the fresh
                            // data.
                            if(Integer.valueOf(select_ret_data2.getRetData().getTask().get(0).getExecuteNum()) > Tools.fileNO(select_ret_data2.getRetData().getTask().get(0).getSubTaskId())){
                                Intent intent = new Intent(context,TaskDescripeActivity.class);
                                intent.putExtra("taskId",taskId);
                                intent.putExtra("subTaskId",taskId);
                                intent.putExtra("danli","danli");
                                intent.putExtra("isPrewiew",select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                                intent.putExtra("executeNum",select_ret_data2.getRetData().getTask().get(0).getExecuteNum());

                                // The list may have been replaced by a refresh while this request
                                // was pending, so the row that was tapped is used when the index
                                // no longer points at it.
                                if(position>=smallselectTaskArrayList.size() || smallselectTaskArrayList.get(position)!=tappedTask){
                                    // The tapped row's own fields are used here because position
                                    // is out of range or now points at another task.
                                    intent.putExtra("rangeV2",tappedTask.getRangeV2());
                                    intent.putExtra("isDIY", tappedTask.getDIY());
                                    intent.putExtra("sub_reward", tappedTask.getSub_reward());
                                    intent.putExtra("addressStatus", tappedTask.getAddressStatus());
                                    intent.putExtra("owner_id", tappedTask.getOwner_id());
                                    intent.putExtra("isMark", tappedTask.getMark());
                                    intent.putExtra("count", tappedTask.getCount());
                                    intent.putExtra("cycle", tappedTask.getCycle());
                                    intent.putExtra("bphone",tappedTask.getBphone());
                                    intent.putExtra("bcredit", tappedTask.getBcredit());
                                }else{
                                    intent.putExtra("rangeV2",smallselectTaskArrayList.get(position).getRangeV2());
                                    intent.putExtra("isDIY", smallselectTaskArrayList.get(position).getDIY());
                                    intent.putExtra("sub_reward", smallselectTaskArrayList.get(position).getSub_reward());
                                    intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());
                                    intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                                    intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                                    intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                                    intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                                    intent.putExtra("bphone",smallselectTaskArrayList.get(position).getBphone());
                                    intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());
                                }
                                // The old cached rows for the task are deleted before the new
                                // reply is saved, leaving one row per task.
                                deleteSubTaskTempDataByTaskId(taskId);
                                TaskTempSaveSub taskTempSaveSub = new TaskTempSaveSub();
                                taskTempSaveSub.setUid(finalmyuid);
                                taskTempSaveSub.setTaskId(taskId);
                                taskTempSaveSub.setTaskData(content);
                                db.save(taskTempSaveSub);

                                if(!finalHasGetData){
                                    // Opens the screen only when the cache did not already open
                                    // it; a cache hit means this reply just updates the cache.
                                    startActivityForResult(intent, 1);
                                    getActivity().finish();
                                }
                            }else if(!finalHasGetData){
                                // When the fresh data reaches the limit after cached data already
                                // opened the screen, this branch is skipped and no alert appears.
                                new AlertDialog.Builder(context)
                                        .setTitle(getString(R.string.alertTitle))
                                        .setMessage(getString(R.string.activity106))
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .show();
                            }

                        }else {
                            // On an error code the cached copy is kept and the server's message is
                            // shown.
                            Tools.getToast(context,select_ret_data2.getRetStatus().getErrMsg(),Toast.LENGTH_SHORT).show();
                            System.out.println("服务端提示"+select_ret_data2.getRetStatus().getErrMsg());
                        }
                    }
                    super.onSuccess(content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // On failure the toast says whether cached data is being shown or the
                    // connection timed out.
                    dialog.dismiss();
                    if(finalHasGetData){
                        Tools.getToast(context,"网络不给力啊,您现在看到的是缓存数据！",Toast.LENGTH_SHORT).show();
                    }else{
                        Tools.getToast(context,"连接超时",Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(error, content);
                }
            });
        }else{
            // The cache-hit alert path makes no request, so the dialog is closed here if it is
            // still showing.
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    /**
     * Loads the task list and passes flag through to the handler. Unless isTopRefresh is set,
     * cached JSON for the user is posted first; the server is queried either way, and a successful
     * new reply replaces the cache.
     */
    public void initTaskListData(int flag, boolean isTopRefresh) {
        System.out.println("initTaskListData pcq");
        String myUid;

        String myRealAddressDesc;

        boolean hasGetData = false;
        String myData = "";
        // The user id comes from the session when it is non-empty, otherwise from the "login"
        // preferences with the string "null" as default.
        if (UserInfo.getUniqueInstance() != null &&
                UserInfo.getUniqueInstance().getuId() != null &&
                !"".equals(UserInfo.getUniqueInstance().getuId())) {
            myUid = UserInfo.getUniqueInstance().getuId();
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            myUid = share.getString("uid", "null");
        }
        // Cached list rows for this user; quotes in the id are doubled for the SQL literal.
        List<TaskTempSave> taskTempSaveList = db.findAllByWhere(TaskTempSave.class, "uid='" + String.valueOf(myUid).replace("'", "''") + "'");
        // A refresh skips the cache so the list can show new data; on a first load the newest
        // cached row is posted before the request starts.
        if(!isTopRefresh&&taskTempSaveList!=null&&taskTempSaveList.size()>0){
            myData = taskTempSaveList.get(taskTempSaveList.size()-1).getTaskData();
            Message msg = new Message();
            msg.obj = myData;
            msg.what = flag;
            handler.sendMessage(msg);
            hasGetData = true;
        }else{
            if(!isTopRefresh){
                System.out.println("dialog show Line735");
            }
        }
        // The request is made even after cached data was posted, so the cache is checked against
        // the server on every load.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The user id is resolved the same way again for the request parameter.
        if (UserInfo.getUniqueInstance() != null &&
                UserInfo.getUniqueInstance().getuId() != null &&
                !"".equals(UserInfo.getUniqueInstance().getuId())) {
            params.put("uId", UserInfo.getUniqueInstance().getuId());
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            String myuid = share.getString("uid", "null");
            params.put("uId", myuid);
        }
        // The province parameter takes the session's location description, or the stored address,
        // or an empty string when neither is set.
        if(UserInfo.getUniqueInstance()!=null && UserInfo.getUniqueInstance().getMyLocationDesc()!=null && !"".equals(UserInfo.getUniqueInstance().getMyLocationDesc())){
            myRealAddressDesc = UserInfo.getUniqueInstance().getMyLocationDesc();
            System.out.println("没拿到 ="+myRealAddressDesc);
            params.put("province", myRealAddressDesc);
        }else{
            SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE);
            myRealAddressDesc = sharedPreferences1.getString("Address","");
            System.out.println("拿到了 ="+myRealAddressDesc);
            params.put("province", myRealAddressDesc);
        }
        // range is sent only when myRange is non-empty.
        if (myRange != null && !"".equals(myRange)) {
            isHasGetGPS = true;
            params.put("range", myRange);
        }

        client.setTimeout(SysCons.TIME_OUT);

        System.out.println("top refresh "+SysCons.GOLD_SORT_TASK+"?uId="+ UserInfo.getUniqueInstance().getuId()+"&range="+myRange+"&province="+myRealAddressDesc);
        boolean finalHasGetData = hasGetData;
        String finalMyRealAddressDesc = myRealAddressDesc;
        String finalMyData = myData;
        String finalMyUid = myUid;
        // flag and isTopRefresh are captured by the callback, so each reply is handled with the
        // values of the call that sent it.
        client.get(SysCons.GOLD_SORT_TASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed first on every successful reply, whatever its content.
                if (dialog.isShowing())
                    dialog.dismiss();

                // A null reply, or one equal to the cached JSON, only closes a refresh header; for
                // example an unchanged reply leaves the cached list on screen. On a refresh
                // finalMyData is "", so any non-null reply goes on to parsing.
                if (result == null||result.equals(finalMyData)) {
                    if (flag == LOAD_NEW_INFO)
                        lv_paochuqu.onRefreshComplete();
                } else {
                    Gson gson = new Gson();
                    SelectTaskRetData select_ret_data = new SelectTaskRetData();
                    select_ret_data = gson.fromJson(result, SelectTaskRetData.class);
                    System.out.println("Paochuqu="+SysCons.GOLD_SORT_TASK+"?uId="+ UserInfo.getUniqueInstance().getuId()+"&range="+myRange+"&province="+finalMyRealAddressDesc);

                    // Success requires a parsed object, a retStatus and retCode "100"; each part
                    // is checked against null before use.
                    if (select_ret_data != null && select_ret_data.getRetStatus() != null && "100".equals(select_ret_data.getRetStatus().getRetCode())) {
                        System.out.println("not from db");

                        // Fresh data reaches the list on a refresh or when no cached data was
                        // shown. Otherwise it only replaces the cache and is shown on the next load.
                        if (isTopRefresh || !finalHasGetData) {
                            // The raw JSON is posted so the handler parses it on the same path as
                            // cached data.
                            Message msg = new Message();
                            msg.obj = result;
                            msg.what = flag;
                            handler.sendMessage(msg);
                        }

                        // Deleting before saving keeps one cached list row per user.
                        deleteTaskTempDataByUid(finalMyUid);
                        TaskTempSave taskTempSave = new TaskTempSave();
                        taskTempSave.setUid(finalMyUid);
                        taskTempSave.setTaskData(result);
                        db.save(taskTempSave);
                    } else {
                        // The failure branch shows the server's message, or a generic one when no
                        // status came back, and closes a refresh header.
                        if (dialog.isShowing())
                            dialog.dismiss();
                        if (select_ret_data != null && select_ret_data.getRetStatus() != null) {
                            Toast.makeText(context, select_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, getString(R.string.get_data_failed), Toast.LENGTH_LONG).show();
                        }
                        if (flag == LOAD_NEW_INFO)
                            lv_paochuqu.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed refresh closes the header so the list does not stay in the refreshing
                // state.
                if (flag == LOAD_NEW_INFO)
                    lv_paochuqu.onRefreshComplete();
                if (dialog.isShowing())
                    dialog.dismiss();
                // The toast wording depends on whether cached data was shown on this load.
                if(finalHasGetData){
                    Tools.getToast(context,"网络不给力啊,您现在看到的是缓存数据！",Toast.LENGTH_SHORT).show();
                }else{
                    Tools.getToast(context,"连接超时",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void deleteTaskTempDataByUid(String uid) {
        // Removes every cached list row for the user; quotes in the id are doubled for the SQL
        // literal.
        db.deleteByWhere(TaskTempSave.class, "uid='" + String.valueOf(uid).replace("'", "''") + "'");
    }
    public void topRefresh() {
        // A refresh bypasses the cache and reaches the handler with LOAD_NEW_INFO.
        initTaskListData(LOAD_NEW_INFO, true);
    }

    public ArrayList<SelectTask> getFenLeiData(ArrayList<SelectTask> fullData) {
        // A new list is built each call, so the input list is left unchanged.
        ArrayList<SelectTask> selectTaskArrayList1 = new ArrayList<SelectTask>();
        if (fullData != null &&
                fullData.size() > 0) {
            SelectTask selectTask;
            for (int i = 0; i < fullData.size(); i++) {
                selectTask = fullData.get(i);
                // Keeps only classification "2" in the original order; null or empty input returns
                // an empty list, never null.
                if ("2".equals(selectTask.getClassification())) {
                    selectTaskArrayList1.add(selectTask);
                }
            }
        }
        return selectTaskArrayList1;
    }


    private void deleteSubTaskTempDataByTaskId(String taskId) {
        // Removes every cached sub-task row for the task, doubling single quotes in the id for the
        // SQL literal.
        db.deleteByWhere(TaskTempSaveSub.class, "taskId='" + String.valueOf(taskId).replace("'", "''") + "'");
    }

}
