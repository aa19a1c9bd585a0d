/*
 * Shows a pull-to-refresh list of tasks, filtered by classification, and sends each tap either to
 * a task detail screen or to a subtask lookup. List data comes from one of three places: a
 * "searchdata" argument list, a cached JSON row per user in the local FinalDb, or a GET to
 * SysCons.GOLD_SORT_TASK. All three reach the screen as a JSON string posted to one Handler, which
 * parses it, filters it with getFenLeiData and installs a new adapter and tap listener. Subtask
 * data is cached per taskId in the same way, and the cached copy decides the outcome before the
 * server reply refreshes it. onCreateView must run first, because it creates db, dialog, handler
 * and the list view that every other method uses.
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
import com.tandong.sa.view.AutoViewHelper;
import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ZhaiJiaLiFragment extends Fragment {

    public final static String TAG = "ZhaiJiaLiFragment";
    /**
     * Message code for the first display. It is also passed as the flag to initTaskListData, so a
     * server reply is posted back under the same code. Its handler branch dismisses the progress
     * dialog instead of ending a pull animation.
     */
    private static final int FIRST_LOAD_DATA = 9;
    /**
     * Message code for a pull refresh. Its handler branch ends the refresh animation. When no
     * message reaches the handler under this flag, initTaskListData's failure path and its
     * non-success paths end the animation themselves.
     */
    private static final int LOAD_NEW_INFO = 8;
    /**
     * Sent as the range parameter of the list request only when it is non-empty. It starts as an
     * empty string.
     */
    private String myRange = "";
    /**
     * Set to true once a non-empty range has been added to a list request.
     */
    private boolean isHasGetGPS = false;

    /**
     * Full task list from the last parsed list reply, before classification filtering.
     */
    private ArrayList<SelectTask> selectTaskArrayList;
    /**
     * Filtered list that the current adapter shows. The tap handlers and getData index into this
     * list, so a row position must refer to it and not to selectTaskArrayList.
     */
    ArrayList<SelectTask> smallselectTaskArrayList;
    /**
     * Created in onCreateView before any load starts. Every list load, whether cached, from the
     * arguments or fetched, reaches the screen through a message to this handler.
     */
    private Handler handler;
    RTPullListView lv_zhaijiali;
    SelectTaskAdapter mAdapter;
    private ProgressDialog dialog;
    SelectTaskRetData select_ret_data;
    /**
     * Reply parsed by getData for a subtask. It is kept apart from select_ret_data, so a subtask
     * reply never replaces the list reply the handler parsed.
     */
    private  SelectTaskRetData select_ret_data2;
    UserInfo userInfo;
    Context context;

    AutoViewHelper mAutoViewHelper;
    /**
     * Local store opened in onCreateView. It holds TaskTempSave rows (list JSON keyed by uid) and
     * TaskTempSaveSub rows (subtask JSON keyed by taskId).
     */
    public FinalDb db;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in onCreateView and passed to every imageLoader.displayImage call in the adapter.
     */
    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhaijiali,container, false);
        context = getActivity();
        // While loading, rows show ic_stub; an empty image address shows ic_empty and a failed
        // load shows ic_error. Images are cached in memory and on disk and decoded as RGB_565 to
        // use less memory per pixel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Opens the cache database "afinal.db" with its version taken from
        // Tools.getCurrentVersion, so the version follows the installed app build.
        db = FinalDb.create(context, "afinal.db", true, Tools.getCurrentVersion(getActivity()),null);
         // Shared progress dialog. The list callbacks and getData dismiss it when they finish.
         dialog = Tools.getProgressDialog(context, getResources().getText(R.string.dataloading).toString());
        userInfo = UserInfo.getUniqueInstance();
        // When the host passes a list under "searchdata", the first display uses it and skips both
        // the cache and the network. getArguments() must be non-null here, or this call throws
        // NullPointerException.
        ArrayList<SelectTask>  selectTaskList =  getArguments().getParcelableArrayList("searchdata");
        lv_zhaijiali = (RTPullListView) view.findViewById(R.id.lv_zhaijiali);
        lv_zhaijiali.setDividerHeight(1);

        // A pull-down calls topRefresh, which asks the server again and bypasses the cached list.
        lv_zhaijiali
                .setonRefreshListener(new RTPullListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        topRefresh();
                    }
                });

        // Both branches parse msg.obj as the JSON of a SelectTaskRetData, read
        // getRetData().getTask(), filter it and build a new adapter and tap listener. They differ
        // only in how they end the loading UI and in the address read on refresh.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD_NEW_INFO:    // 下拉刷新新数据
                        Gson gson = new Gson();
                        // The pull animation is stopped before the JSON is parsed.
                        lv_zhaijiali.onRefreshComplete();
                        select_ret_data = gson.fromJson((String) msg.obj, SelectTaskRetData.class);
                        // On each pull refresh, myRealAddress is reloaded from the "Address" key
                        // of the MY_GPS_ADDRESS preferences, with an empty string as default.
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE);
                        myRealAddress = sharedPreferences.getString("Address", "");
                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        // The adapter gets the filtered list. Tasks whose classification is not
                        // "", "0" or "1" never appear as rows.
                        smallselectTaskArrayList=getFenLeiData(selectTaskArrayList);
                        mAdapter = new SelectTaskAdapter(context,smallselectTaskArrayList);
                        lv_zhaijiali.setAdapter(mAdapter);

                        // The listener is replaced on every load. It reads
                        // smallselectTaskArrayList when the tap happens, so it always indexes the
                        // list that is current at that moment.
                        lv_zhaijiali.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                // Position 0 stays 0 and every higher position moves down by one
                                // before the filtered list is indexed. For example, a tap on
                                // position 3 reads element 2.
                                if (position > 0) {
                                    position = position - 1;
                                }
                                System.out.println("position = " + position);
                                // The view-count request goes out before addressStatus is checked,
                                // so it is sent even when the tap then only shows a toast or does
                                // nothing more.
                                addPcount(smallselectTaskArrayList.get(position).getTaskId());

                                // 之后对addressStatus字段进行判断
                                String nolocation = smallselectTaskArrayList.get(position).getAddressStatus();
                                    // addressStatus "0" goes through getData, unless responseflag
                                    // is "1", which only shows a toast. "1" opens the detail
                                    // screen directly. Any other value leads to nothing beyond the
                                    // count request.
                                    if (nolocation.equals("0")) {// 0

                                        if (smallselectTaskArrayList.get(position).getResponseflag() != null
                                                && smallselectTaskArrayList.get(position).getResponseflag().equals("1")){
                                            Tools.getToast(context, getString(R.string.activity111), Toast.LENGTH_SHORT).show();
                                        }else {
                                            System.out.println("dialog show Line325");
                                            // The row position is passed on so getData can copy
                                            // this row's fields into the detail intent.
                                            getData(SysCons.GOT_SUBTASK_NODISTANCE, userInfo.getuId(), smallselectTaskArrayList.get(position).getTaskId(),position);
                                        }
                                    } else if (nolocation.equals("1")){// 1
                                        // 进入到详情页面 TaskDescripeActivity
                                        Intent intent = new Intent(context, TaskDescripeActivity.class);
                                        // The detail screen receives the task's fields plus the
                                        // whole SelectTask under "id_QuesPinLei". SelectTask must
                                        // therefore be storable as an intent extra.
                                        intent.putExtra("taskId", smallselectTaskArrayList.get(position).getTaskId());
                                        intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                                        intent.putExtra("id_QuesPinLei", smallselectTaskArrayList.get(position));
                                        intent.putExtra("addressStatus",smallselectTaskArrayList.get(position).getAddressStatus());
                                        intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                                        intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                                        intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                                        intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                                        intent.putExtra("bphone", smallselectTaskArrayList.get(position).getBphone());
                                        intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());
                                        startActivityForResult(intent, 1);
                                        // The host activity is finished right after the detail
                                        // screen is started, so going back does not return to this
                                        // list.
                                        getActivity().finish();
                                    }
                            }
                        });

                    break;

                    // This branch is reached with argument JSON, with cached JSON, or with a fresh
                    // reply from initTaskListData. It dismisses the dialog rather than ending a
                    // pull animation.
                    case FIRST_LOAD_DATA:
                        System.out.println("FIRST_LOAD_DATA success");
                        Gson gson2 = new Gson();
                        dialog.dismiss();

                        select_ret_data = gson2.fromJson((String) msg.obj, SelectTaskRetData.class);
                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        smallselectTaskArrayList=getFenLeiData(selectTaskArrayList);
                        mAdapter = new SelectTaskAdapter(context,
                                smallselectTaskArrayList);
                        lv_zhaijiali.setAdapter(mAdapter);

                        // Tap handling here matches the refresh branch line for line. A change to
                        // one listener must be made to the other, or taps behave differently after
                        // a pull refresh.
                        lv_zhaijiali
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0,
                                            View arg1, int position, long arg3) {
                                        if(position > 0){
                                            position=position-1;
                                        }
                                        System.out.println("position = " + position);
                                        addPcount(smallselectTaskArrayList.get(position).getTaskId());

                                        // 之后对addressStatus字段进行判断
                                        String nolocation = smallselectTaskArrayList.get(position).getAddressStatus();
                                            if (nolocation.equals("0")) {// 0
                                                if (smallselectTaskArrayList.get(position).getResponseflag() != null
                                                        && smallselectTaskArrayList.get(position).getResponseflag().equals("1")
                                                        ) {
                                                    Tools.getToast(context, getString(R.string.activity111), Toast.LENGTH_SHORT).show();
                                                }else {
                                                    System.out.println("dialog show Line325");
                                                    getData(SysCons.GOT_SUBTASK_NODISTANCE, userInfo.getuId(), smallselectTaskArrayList.get(position).getTaskId(),position);
                                                }
                                            } else if (nolocation.equals("1")){// 1
                                                // 进入到详情页面 TaskDescripeActivity
                                                Intent intent = new Intent(context, TaskDescripeActivity.class);
                                                intent.putExtra("taskId", smallselectTaskArrayList.get(position).getTaskId());
                                                intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                                                intent.putExtra("id_QuesPinLei", smallselectTaskArrayList.get(position));
                                                intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());
                                                intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                                                intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());
                                                intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                                                intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                                                intent.putExtra("bphone", smallselectTaskArrayList.get(position).getBphone());
                                                intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());
                                                startActivityForResult(intent, 1);
                                                getActivity().finish();
                                            }
                                    }
                                });

                 break;

                    default:
                        break;
                }
                // Each message is handed on to the base Handler after it has been handled.
                super.handleMessage(msg);
            }
        };

        // The argument list is wrapped in a SelectTaskRetData and turned into JSON, so it goes
        // through the same handler path as cached and server data. Its retStatus is left unset,
        // which is fine because the handler reads only retData.
        if (selectTaskList != null ){
            System.out.println("取到父值2="+selectTaskList.size());
            SelectTaskRetData selectTaskRetData = new SelectTaskRetData();
            SelectTaskData selectTaskData = new SelectTaskData();
            selectTaskData.setTask(selectTaskList);
            selectTaskRetData.setRetData(selectTaskData);
            Gson gson = new Gson();
            Message msg = new Message();
            msg.obj = gson.toJson(selectTaskRetData);
            msg.what=FIRST_LOAD_DATA;
            handler.sendMessage(msg);
        } else {
            // Without an argument list, the first display shows any cached list for the uid at
            // once, then asks the server.
            initTaskListData(FIRST_LOAD_DATA, false);// 第一个参数是首次加载的标识
        }
        return view;
    }



    /**
     * Clears the container and adds as many padded icons as the level from getLevel_NEW calls for:
     * ic_star01 for the three red tiers, then ic_star02, ic_star03 and ic_star04 for the next
     * three kinds. For example, 3000 maps to threeRedHeart and adds three ic_star01 icons, and
     * 60000 maps to oneHG and adds one ic_star03.
     */
    private void settleLevel_NEW(int levelNO, LinearLayout levelContainer) {
        LEVEL_NEW level = getLevel_NEW(levelNO);
        // Clearing first stops a recycled row from piling up icons across binds.
        levelContainer.removeAllViews();
        switch (level) {
            case oneRedHeart:// 一颗红星
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;
            case twoRedHeart:// 2颗红星
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;
            case threeRedHeart:// 3颗红星
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;
            case oneZS:// 一颗钻石
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;
            case twoZS:// 2颗钻石
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;
            case threeZS:// 3颗钻石
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;
            case oneHG:// 一颗皇冠
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;
            case twoHG:// 2颗皇冠
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;
            case threeHG:// 3颗皇冠
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;
            case oneJHG:// 一颗金皇冠
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
            case twoJHG:// 2颗金皇冠
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
            case threeJHG:// 3颗金皇冠
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops a zero fraction for display. "12.0" parses to 12.0 and its int cast 12 compares equal,
     * so "12" is returned. "12.5" fails the check, and the original text comes back unchanged
     * rather than reformatted. num must parse as a float, or Float.parseFloat throws
     * NumberFormatException.
     */
    private String modifyNum(String num) {
        String reward1;
        float rewardFloat = Float.parseFloat(num);
        int rewardInteger = (int) rewardFloat;
        // The int is widened to float for this comparison, so the two compare equal only when the
        // fraction is zero.
        if (rewardInteger == rewardFloat) {
            reward1 = String.valueOf(rewardInteger);
        } else {
            reward1 = num;
        }
        return reward1;
    }

    /**
     * 激励体系
     */
    private enum LEVEL_NEW {
        /**
         * Twelve tiers in ascending order: one to three of each of four icon kinds. getLevel_NEW
         * picks a tier from a number, and settleLevel_NEW draws it.
         */
        oneRedHeart, twoRedHeart, threeRedHeart, // 1-3颗红星
        oneZS, twoZS, threeZS, // 1-3颗钻石
        oneHG, twoHG, threeHG, // 1-3颗皇冠
        oneJHG, twoJHG, threeJHG// 1-3颗金皇冠
    };

    /**
     * Each tier is a half-open range with an inclusive lower bound. Zero and negatives join 1 to
     * 999 as oneRedHeart. New tiers start at 1000, 2500, 5000, 10000, 20000, 50000, 100000,
     * 200000, 500000 and 1000000, and 2000000 and above is threeJHG. For example, 2500 gives
     * threeRedHeart and 9999 gives oneZS.
     */
    private LEVEL_NEW getLevel_NEW(int a) {
        return a == 0 ? LEVEL_NEW.oneRedHeart : a < 0 ? LEVEL_NEW.oneRedHeart : a > 0 && a < 1000 ? LEVEL_NEW.oneRedHeart
                : (1000) <= a && a < (2500) ? LEVEL_NEW.twoRedHeart
                : 2500 <= a && a < 5000 ? LEVEL_NEW.threeRedHeart
                        : 5000 <= a && a < 10000 ? LEVEL_NEW.oneZS
                                : 10000 <= a && a < 20000 ? LEVEL_NEW.twoZS
                                        : 20000 <= a && a < 50000 ? LEVEL_NEW.threeZS
                                                : 50000 <= a && a < 100000 ? LEVEL_NEW.oneHG
                                                        : 100000 <= a && a < 200000 ? LEVEL_NEW.twoHG
                                                                : 200000 <= a && a < 500000 ? LEVEL_NEW.threeHG
                                                                        : 500000 <= a && a < 1000000 ? LEVEL_NEW.oneJHG
                                                                                : 1000000 <= a && a < 2000000 ? LEVEL_NEW.twoJHG
                                                                                        : LEVEL_NEW.threeJHG;
    }

    ;

    /**
     * View references looked up once per inflated row and stored as the row's tag, so binding a
     * recycled row skips the findViewById calls.
     */
    class ViewHolder {
        TextView mainListTitle;
        ImageView mainListStatus;
        TextView mainListReward;
        TextView mainListNum;
        TextView joinin_tv;
        LinearLayout levelContainer2;
        /**
         * The inflated row this holder belongs to.
         */
        View convertView;
        /**
         * 奖励名额
         */
        RelativeLayout rl_activityMZ;
        /**
         * The activity link containers for type "0" (rl_activityMZ) and type "1" (rl_activityPM).
         * Each is shown together with its divider text view only when the row has an activity of
         * that type.
         */
        RelativeLayout rl_activityPM;

        TextView tv_lineMZ;
        TextView tv_linePM;
        TextView tv_activityMZ;
        TextView tv_activityPM;

        /**
         * Row image. imageLoader loads it, and a tap on it opens a full image screen with the same
         * address.
         */
        ImageView iv_ppzactivity;

    }

    /**
     * Sends a GET to SysCons.PCOUNT with taskid and uId. The reply is only logged, and no field or
     * view changes on success or failure. uId comes from userInfo, or else from the "login"
     * preferences with "0" as default.
     */
    private void addPcount(String taskid) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("taskid", taskid);
        if (userInfo != null && userInfo.getuId() != null) {
            params.put("uId", userInfo.getuId());
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login",
                    Context.MODE_PRIVATE);
            String myuid = share.getString("uid", "0");
            params.put("uId", myuid);
        }
        System.out.println("addPcount url=" + SysCons.PCOUNT + "?taskid="
                + taskid);
        client.get(SysCons.PCOUNT, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                System.out.println("addPcount success=" + taskid);
                super.onSuccess(arg0);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                System.out.println("addPcount fail=" + taskid);
                super.onFailure(arg0, arg1);
            }

        });
    }

    /**
     * Finds subtask data for a task whose addressStatus is "0", cache first. A cached
     * TaskTempSaveSub row is parsed and either opens TaskDescripeActivity or shows an alert.
     * Unless that alert was shown, a GET to url then refreshes the cache; when there was no cache,
     * the reply makes the same choice. position indexes smallselectTaskArrayList to fill the
     * intent with that row's fields.
     */
    private void getData(String url, String uId, final String taskId,int position) {
        // hasDoThis means the cached data led to the alert, so no request is sent. hasGetData
        // means a cached row was used, which later keeps the reply from opening a second screen or
        // alert.
        boolean hasDoThis = false;
        boolean hasGetData = false;
        String myuid = uId;
        // An empty or null uId falls back to the "login" preference, whose default is the text
        // "null".
        if (uId == null || "".equals(uId)) {
            SharedPreferences share = getActivity().getSharedPreferences("login",
                    Context.MODE_PRIVATE);
            myuid = share.getString("uid", "null");
        }

        // Single quotes in taskId are doubled so the value stays inside the SQL string literal.
        // String.valueOf turns a null taskId into "null".
        List<TaskTempSaveSub> taskTempSaveSubList = db.findAllByWhere(
                TaskTempSaveSub.class, "taskId='" + String.valueOf(taskId).replace("'", "''") + "'");
        String myData = "";
        if (taskTempSaveSubList != null && taskTempSaveSubList.size() > 0) {
            dialog.dismiss();
            hasGetData = true;
            Gson gson = new Gson();
            // If several rows exist, the last one is used. The success path deletes before saving,
            // so normally only one row per task remains.
            myData = taskTempSaveSubList.get(taskTempSaveSubList.size() - 1)
                    .getTaskData();
            System.out.println("no address getData from db=" + myData);
            select_ret_data2 = gson.fromJson(myData, SelectTaskRetData.class);
            // The detail screen opens only when executeNum of the first task is greater than
            // Tools.fileNO for its subTaskId. For example, executeNum "3" against 1 opens it,
            // while against 3 it shows the alert. executeNum must parse as an Integer.
            if (Integer.valueOf(select_ret_data2.getRetData().getTask().get(0)
                    .getExecuteNum()) > Tools.fileNO(select_ret_data2
                    .getRetData().getTask().get(0).getSubTaskId())) {

                Intent intent = new Intent(context,
                        TaskDescripeActivity.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("subTaskId", taskId);
                intent.putExtra("danli", "danli");
                intent.putExtra("rangeV2",smallselectTaskArrayList.get(position).getRangeV2());
                intent.putExtra("isDIY",smallselectTaskArrayList.get(position).getDIY());
                intent.putExtra("sub_reward",smallselectTaskArrayList.get(position).getSub_reward());
                intent.putExtra("addressStatus",smallselectTaskArrayList.get(position).getAddressStatus());
                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0).getExecuteNum());
                intent.putExtra("owner_id",smallselectTaskArrayList.get(position).getOwner_id());
                intent.putExtra("isMark",smallselectTaskArrayList.get(position).getMark());
                intent.putExtra("count",smallselectTaskArrayList.get(position).getCount());
                intent.putExtra("cycle",smallselectTaskArrayList.get(position).getCycle());
                intent.putExtra("bphone",smallselectTaskArrayList.get(position).getBphone());
                intent.putExtra("bcredit",smallselectTaskArrayList.get(position).getBcredit());
                startActivityForResult(intent, 1);
                // Finishing the host here does not stop the request below, which still refreshes
                // the cache with the reply.
                getActivity().finish();

            } else {
                // The cached data ruled out opening the screen, so the request is skipped and the
                // dialog is dismissed at the end instead.
                hasDoThis = true;
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.alertTitle))
                        .setMessage(getString(R.string.activity106))
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                    }
                                }).show();
            }
        }
        // Runs when there was no cache and also after the cache opened the screen, so a cached
        // copy is always refreshed from the server.
        if (!hasDoThis) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(SysCons.TIME_OUT);
            RequestParams params = new RequestParams();
            params.put("uId", myuid);
            params.put("taskId", taskId);
            // range is taken from userInfo.getGPS() even though this path serves tasks with
            // addressStatus "0".
            String range = userInfo.getGPS();
            params.put("range", range);
            System.out.println(url + "?uId=" + myuid + "&taskId=" + taskId
                    + "&range=" + range);
            // Final copies for the callback: the cached text to compare against, the uid to store
            // under, and whether a cached copy was used.
            final String finalMyData = myData;
            final String finalmyuid = myuid;
            final boolean finalHasGetData = hasGetData;
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public  void onSuccess(String arg0) {

                    // A reply identical to the cached text changes nothing: no cache write, no new
                    // screen and no alert.
                    if (!finalMyData.equals(arg0)) {

                        Gson gson = new Gson();
                        select_ret_data2 = gson.fromJson(arg0,
                                SelectTaskRetData.class);
                        // Only retCode "100" counts as success. Any other code shows errMsg as a
                        // toast and leaves the cache as it was.
                        if(select_ret_data2.getRetStatus().getRetCode().equals("100")) {
                            System.out.println("no address getData not from db="
                                            + arg0);
                            if (Integer
                                    .valueOf(select_ret_data2.getRetData().getTask().get(0)
                                            .getExecuteNum()) > Tools.fileNO(select_ret_data2
                                    .getRetData().getTask().get(0).getSubTaskId())) {
                                Intent intent = new Intent(context,
                                        TaskDescripeActivity.class);
                                intent.putExtra("taskId", taskId);
                                intent.putExtra("subTaskId", taskId);
                                intent.putExtra("danli", "danli");

                                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                                intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0).getExecuteNum());

                                // If position is past the end of the current filtered list, the
                                // last row's fields are used instead. For example, position 5 with
                                // 4 rows reads index 3.
                                if (position >= smallselectTaskArrayList.size()) {
                                        int new_p = smallselectTaskArrayList.size() - 1;

                                    intent.putExtra("rangeV2", smallselectTaskArrayList.get(new_p).getRangeV2());
                                    intent.putExtra("isDIY", smallselectTaskArrayList.get(new_p).getDIY());
                                    intent.putExtra("sub_reward", smallselectTaskArrayList.get(new_p).getSub_reward());
                                    intent.putExtra("addressStatus", smallselectTaskArrayList.get(new_p).getAddressStatus());

                                    intent.putExtra("owner_id", smallselectTaskArrayList.get(new_p).getOwner_id());
                                    intent.putExtra("isMark", smallselectTaskArrayList.get(new_p).getMark());
                                    intent.putExtra("count", smallselectTaskArrayList.get(new_p).getCount());
                                    intent.putExtra("cycle", smallselectTaskArrayList.get(new_p).getCycle());
                                    intent.putExtra("bphone", smallselectTaskArrayList.get(new_p).getBphone());
                                    intent.putExtra("bcredit", smallselectTaskArrayList.get(new_p).getBcredit());
                                } else {
                                    intent.putExtra("rangeV2", smallselectTaskArrayList.get(position).getRangeV2());
                                    intent.putExtra("isDIY", smallselectTaskArrayList.get(position).getDIY());
                                    intent.putExtra("sub_reward", smallselectTaskArrayList.get(position).getSub_reward());
                                    intent.putExtra("addressStatus", smallselectTaskArrayList.get(position).getAddressStatus());

                                    intent.putExtra("owner_id", smallselectTaskArrayList.get(position).getOwner_id());
                                    intent.putExtra("isMark", smallselectTaskArrayList.get(position).getMark());

                                    intent.putExtra("count", smallselectTaskArrayList.get(position).getCount());
                                    intent.putExtra("cycle", smallselectTaskArrayList.get(position).getCycle());
                                    intent.putExtra("bphone", smallselectTaskArrayList.get(position).getBphone());
                                    intent.putExtra("bcredit", smallselectTaskArrayList.get(position).getBcredit());
                                }

                                // Deleting before saving keeps at most one cached row per taskId,
                                // so the next lookup reads this reply.
                                deleteSubTaskTempDataByTaskId(taskId);
                                TaskTempSaveSub taskTempSaveSub = new TaskTempSaveSub();
                                taskTempSaveSub.setUid(finalmyuid);
                                taskTempSaveSub.setTaskId(taskId);
                                taskTempSaveSub.setTaskData(arg0);
                                db.save(taskTempSaveSub);

                                // The cache is written before the activity is started and the host
                                // activity finished, unless cached data already opened the screen.
                                if (!finalHasGetData) {
                                    startActivityForResult(intent, 1);
                                    getActivity().finish();
                                }
                            } else if (!finalHasGetData) {
                                new AlertDialog.Builder(context)
                                        .setTitle(
                                                getString(R.string.alertTitle))
                                        .setMessage(
                                                getString(R.string.activity106))
                                        .setPositiveButton(
                                                getString(R.string.confirm),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                    }
                                                }).show();
                            }
                        } else {
                            Tools.getToast(context,
                                    select_ret_data2.getRetStatus()
                                            .getErrMsg(), Toast.LENGTH_SHORT)
                                    .show();
                            System.out.println("服务端提示"
                                    + select_ret_data2.getRetStatus()
                                            .getErrMsg());
                        }
                    }
                    super.onSuccess(arg0);
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    // The toast says whether cached data is on screen, based on whether a cached
                    // row was used.
                    dialog.dismiss();
                    System.out.println("ZhaiJiaLiFragmentLine625");
                    if (finalHasGetData) {
                        Tools.getToast(
                                context,
                                "网络不给力啊,您现在看到的是缓存数据！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Tools.getToast(context, "连接超时", Toast.LENGTH_SHORT)
                                .show();
                    }
                    super.onFailure(arg0, arg1);
                }

            });
        } else {
            // When the cached data led to the alert, no request is made, so the dialog is
            // dismissed here if it is still showing.
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }

    // 加载列表数据
    public void initTaskListData(final int flag, final boolean isTopRefresh) {
        // Loads the task list for the current uid. flag picks the handler branch and isTopRefresh
        // skips the cache. Without a refresh, a cached TaskTempSave row for the uid is posted at
        // once, and then the server is asked in every case. A successful, changed reply replaces
        // that uid's cache row.
        System.out.println("initTaskListData zjl");
        String myUid;
        boolean hasGetData = false;
        String myData = "";
        // The uid comes from the UserInfo singleton when it is non-empty, or else from the "login"
        // preference with the text "null" as default. The request parameter below is chosen by the
        // same rule, so the cache key and the request agree.
        if (UserInfo.getUniqueInstance() != null
                && UserInfo.getUniqueInstance().getuId() != null
                && !"".equals(UserInfo.getUniqueInstance().getuId())) {
            myUid = UserInfo.getUniqueInstance().getuId();
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login",
                    Context.MODE_PRIVATE);
            myUid = share.getString("uid", "null");
        }
        // Single quotes are doubled to keep the uid inside the SQL literal, the same way
        // deleteTaskTempDataByUid quotes it.
        List<TaskTempSave> taskTempSaveList = db.findAllByWhere(
                TaskTempSave.class, "uid='" + String.valueOf(myUid).replace("'", "''") + "'");
        // Cached JSON is posted as a message before the request starts, so the handler can show it
        // before the server answers. The last row is used if several exist.
        if (!isTopRefresh && taskTempSaveList != null
                && taskTempSaveList.size() > 0) {
            myData = taskTempSaveList.get(taskTempSaveList.size() - 1)
                    .getTaskData();
            Message msg = new Message();
            msg.obj = myData;
            msg.what = flag;
            handler.sendMessage(msg);
            hasGetData = true;
        } else if (!isTopRefresh) {
            System.out.println("dialog show Line735");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        if (UserInfo.getUniqueInstance() != null
                && UserInfo.getUniqueInstance().getuId() != null
                && !"".equals(UserInfo.getUniqueInstance().getuId())) {
            params.put("uId", UserInfo.getUniqueInstance().getuId());
        } else {
            SharedPreferences share = getActivity().getSharedPreferences("login",
                    Context.MODE_PRIVATE);
            String myuid = share.getString("uid", "null");
            params.put("uId", myuid);
        }

        // province is the location description from UserInfo when set, or else the "Address" saved
        // in MY_GPS_ADDRESS, or else an empty string.
        String myRealAddressDesc;
        if (UserInfo.getUniqueInstance() != null
                && UserInfo.getUniqueInstance().getMyLocationDesc() != null
                && !"".equals(UserInfo.getUniqueInstance().getMyLocationDesc())) {
            myRealAddressDesc = UserInfo.getUniqueInstance().getMyLocationDesc();
            params.put("province", UserInfo.getUniqueInstance().getMyLocationDesc());
        } else {
            SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE);
            myRealAddressDesc = sharedPreferences1.getString("Address", "");
            params.put("province", myRealAddressDesc);
        }

        // The range parameter is added only when myRange is non-empty, and isHasGetGPS records
        // that it was sent.
        if (myRange != null && !"".equals(myRange)) {
            isHasGetGPS = true;
            params.put("range", myRange);
        }

        client.setTimeout(SysCons.TIME_OUT);
        System.out.println("top refresh " + SysCons.GOLD_SORT_TASK + "?uId="
                + UserInfo.getUniqueInstance().getuId() + "&range="
                + myRange + "&province=" + myRealAddressDesc);

        // Final copies for the callback. finalMyData is the cached text that was posted, or empty
        // when none was.
        final String finalMyRealAddressDesc = myRealAddressDesc;
        final boolean finalHasGetData = hasGetData;
        final String finalMyData = myData;
        final String finalMyUid = myUid;
        client.get(SysCons.GOLD_SORT_TASK,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String str) {

                        // The dialog is closed before the reply is checked, so it closes on every
                        // success path.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null reply, or one equal to the cached text already shown, only ends a
                        // pull animation, and the list and cache stay as they are. On a top
                        // refresh finalMyData is empty, so any non-empty reply goes on.
                        if (str != null && !str.equals(finalMyData)) {
                            Gson gson = new Gson();
                            SelectTaskRetData select_ret_data = new SelectTaskRetData();
                            select_ret_data = gson.fromJson(str, SelectTaskRetData.class);
                            System.out.println("ZhaiJiaLi="+SysCons.GOLD_SORT_TASK + "?uId="
                                    + UserInfo.getUniqueInstance().getuId() + "&range="
                                    + myRange + "&province=" + finalMyRealAddressDesc);
                            if (select_ret_data != null && select_ret_data.getRetStatus() != null
                                    && "100".equals(select_ret_data.getRetStatus()
                                            .getRetCode())) {
                                System.out.println("not from db");
                                // A top refresh, or a first load with no cached list posted, sends
                                // the new data to the handler. Otherwise the list keeps what was
                                // already posted, and the new data goes only into the cache.
                                if (isTopRefresh || !finalHasGetData) {

                                    Message msg = new Message();
                                    msg.obj = str;
                                    msg.what = flag;
                                    handler.sendMessage(msg);

                                }
                                // The cache row is replaced, not appended, so each uid keeps one
                                // row. It is keyed by the same uid the cache is read under.
                                deleteTaskTempDataByUid(finalMyUid);
                                TaskTempSave taskTempSave = new TaskTempSave();
                                taskTempSave.setUid(finalMyUid);
                                taskTempSave.setTaskData(str);
                                db.save(taskTempSave);

                            } else {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                // If the reply parsed into a status, the server's errMsg is shown.
                                // Otherwise the generic get_data_failed text is shown.
                                if (select_ret_data != null && select_ret_data.getRetStatus() != null) {
                                    Toast.makeText(
                                            context,
                                            select_ret_data.getRetStatus()
                                                    .getErrMsg(),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(
                                            context,
                                            getString(R.string.get_data_failed),
                                            Toast.LENGTH_LONG).show();
                                }
                                // No message reaches the handler on this path, so the pull
                                // animation is ended here.
                                if (flag == LOAD_NEW_INFO) {
                                    lv_zhaijiali.onRefreshComplete();
                                }

                            }
                    }else{
                            if (flag == LOAD_NEW_INFO) {
                                lv_zhaijiali.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        // On a refresh the pull animation ends here, because the handler is not
                        // reached after a failure.
                        if (flag == LOAD_NEW_INFO) {
                            lv_zhaijiali.onRefreshComplete();
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        System.out.println("ZhaiJiaLiFragmentLine752");
                        // finalHasGetData is true only for a non-refresh load that posted cached
                        // data, so a refresh failure always shows the timeout toast.
                        if (finalHasGetData) {
                            Tools.getToast(
                                    context,
                                    "网络不给力啊,您现在看到的是缓存数据！",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Tools.getToast(context, "连接超时",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Removes every cached list row for the uid, so the save that follows leaves exactly one.
     */
    private void deleteTaskTempDataByUid(String uid) {
        db.deleteByWhere(TaskTempSave.class, "uid='" + String.valueOf(uid).replace("'", "''") + "'");
    }

    /**
     * Binds each SelectTask in the list it was given to an activity_test1 row. A new adapter is
     * built for every load rather than changing data in place.
     */
    class SelectTaskAdapter extends BaseAdapter {
        ArrayList<SelectTask> data;
        Context myContext;

        SelectTaskAdapter(Context context,ArrayList<SelectTask> ret_data){
            myContext = context;
            data = ret_data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is returned. The tap handlers read smallselectTaskArrayList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vH;
            // A new row is inflated and its views are cached in a ViewHolder. A recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                vH = new ViewHolder();
                convertView = LayoutInflater.from(myContext).inflate(R.layout.activity_test1, null);
                vH.convertView = convertView;

                vH.mainListStatus = (ImageView) convertView.findViewById(R.id.mainListStatus1);
                vH.mainListTitle = (TextView) convertView.findViewById(R.id.mainListTitle);
                vH.mainListReward = (TextView) convertView.findViewById(R.id.mainListReward);
                vH.mainListNum = (TextView) convertView.findViewById(R.id.mainListNum);
                vH.joinin_tv = (TextView) convertView.findViewById(R.id.joinin_tv);
                vH.levelContainer2 = (LinearLayout) convertView.findViewById(R.id.levelContainer2);

                vH.rl_activityMZ = (RelativeLayout) convertView.findViewById(R.id.rl_activityMZ);
                vH.rl_activityPM = (RelativeLayout) convertView.findViewById(R.id.rl_activityPM);

                vH.tv_lineMZ = (TextView) convertView.findViewById(R.id.tv_lineMZ);
                vH.tv_linePM = (TextView) convertView.findViewById(R.id.tv_linePM);

                vH.tv_activityMZ = (TextView) convertView.findViewById(R.id.tv_activityMZ);
                vH.tv_activityPM = (TextView) convertView.findViewById(R.id.tv_activityPM);

                vH.iv_ppzactivity = (ImageView) convertView.findViewById(R.id.iv_ppzactivity);


                convertView.setTag(vH);
            } else {
                vH = (ViewHolder) convertView.getTag();
                // Only a recycled row has its title colour reset to #838383 on each bind. A newly
                // inflated row keeps the colour from its layout.
                vH.mainListTitle.setTextColor(Color.parseColor("#838383"));
            }

            // A null iconType or "0" hides the icon, and "1" to "4" each show their own drawable.
            // Any other value leaves the icon as the recycled row had it.
            String status = data.get(position).getIconType();
            if (status == null || status.equals("0")) {// 图标
                vH.mainListStatus.setVisibility(View.INVISIBLE);
            } else if (status.equals("1")) {
                vH.mainListStatus.setVisibility(View.VISIBLE);
                vH.mainListStatus.setImageResource(R.drawable.yuding_btn);
            }
             else if (status.equals("2")) {
                vH.mainListStatus.setVisibility(View.VISIBLE);
                vH.mainListStatus.setImageResource(R.drawable.icon_ding);
             } else if (status.equals("3")) {
                vH.mainListStatus.setVisibility(View.VISIBLE);
                vH.mainListStatus.setImageResource(R.drawable.xin);
             } else if (status.equals("4")) {
                vH.mainListStatus.setVisibility(View.VISIBLE);
                vH.mainListStatus.setImageResource(R.drawable.icon_si);
            }

            // joinin_tv shows when responseflag is "1", the same flag that makes a tap on an
            // addressStatus "0" row show a toast instead of opening the task.
            if (data.get(position).getResponseflag() != null
                    && data.get(position).getResponseflag().equals("1")){
                vH.joinin_tv.setVisibility(View.VISIBLE);
            } else {
                vH.joinin_tv.setVisibility(View.GONE);
            }

            vH.mainListTitle.setTextSize(16);
            vH.mainListTitle.setText(data.get(position).getTaskName());
            // A missing reward, or one that formats to "0", is shown as a symbol instead of a price.
            // "0.0" formats to "0", but "0.5" does not.
            if (data != null && (data.get(position).getReward() == null || "0".equals(modifyNum(data.get(position).getReward())))) {
                    vH.mainListReward.setText("♤");
            } else {
                System.out.println("maxReward2 = " + data.get(position).getMaxreward());
                System.out.println("reward2 = " + data.get(position).getReward());
                // A range is shown when maxreward is greater than reward. For example, reward
                // "5.0" and maxreward "12.5" show "￥5~￥12.5"; otherwise only the reward is shown,
                // such as "￥8". Both values must parse as doubles.
                if (data != null && data.get(position).getMaxreward() != null
                        && data.get(position).getReward() != null
                        && Double.valueOf(data.get(position).getMaxreward()) > Double.valueOf(data.get(position).getReward())) {
                        vH.mainListReward.setText("￥" + modifyNum(data.get(position).getReward()) + "~" + "￥" + modifyNum(data.get(position).getMaxreward()));
                } else {
                        vH.mainListReward.setText("￥" + modifyNum(data.get(position).getReward()));
                }
            }
            vH.mainListNum.setTextSize(12);
            // Shows the follower count from pcount, in the form "关注：N人".
            vH.mainListNum.setText("关注：" + data.get(position).getPcount() + "人");
            // The level icons are cleared first and rebuilt only when bcredit is non-empty.
            vH.levelContainer2.removeAllViews();
            if (data.get(position).getBcredit() != null
                        && !"".equals(data.get(position).getBcredit())) {
                // 激励体系
                if (data.get(position).getBcredit() != null
                        && !"".equals(data.get(position).getBcredit())) {
                    // bcredit must be whole-number text for Integer.valueOf. For example, "12000"
                    // gives twoZS and draws two ic_star02 icons.
                    settleLevel_NEW(Integer.valueOf(data.get(position).getBcredit()), vH.levelContainer2);
                } else {
                    settleLevel_NEW(Integer.valueOf("0"),vH.levelContainer2);
                }
            }

            /**
             * 去奖励名额
             */
                if(data.get(position).getActivity()!=null && data.get(position).getActivity().size()>0){
                    ArrayList<PPZActivity> ppzActivityArrayList =data.get(position).getActivity();
                    boolean showMZ=false;
                    boolean showPM=false;
                    String activeTaskIdMZ = "";
                    String activeTaskIdPM = "";

                    for(int i=0;i<ppzActivityArrayList.size();i++){
                        PPZActivity ppzActivity = ppzActivityArrayList.get(i);

                        if("0".equals(ppzActivity.getType())){
                            showMZ=true;
                            activeTaskIdMZ=ppzActivity.getActivitytaskid();
                            final String activeNameMZ=ppzActivity.getDescription();
                            vH.tv_activityMZ.setText(activeNameMZ);
                        } else if("1".equals(ppzActivity.getType()) ){
                            showPM=true;

                            activeTaskIdPM=ppzActivity.getActivitytaskid();
                            final String activeNamePM=ppzActivity.getDescription();
                            vH.tv_activityPM.setText(activeNamePM);
                        }

                        if (showMZ && showPM )break;
                    }


                    // Visibility and listeners are set on every bind, because the row may be
                    // recycled from one with different activities.
                    if(showMZ){
                        vH.tv_lineMZ.setVisibility(View.VISIBLE);
                        vH.rl_activityMZ.setVisibility(View.VISIBLE);

                        final String finalActiveTaskIdMZ = activeTaskIdMZ;
                        vH.rl_activityMZ.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens MyPPZActivityTaskActivity with the activity task id
                                // captured for this row when it was bound.
                                Intent intent =new Intent(context,MyPPZActivityTaskActivity.class);
                                intent.putExtra("activeTaskId", finalActiveTaskIdMZ);
                                startActivity(intent);
                            }
                        });

                    }else{
                        vH.tv_lineMZ.setVisibility(View.GONE);
                        vH.rl_activityMZ.setVisibility(View.GONE);
                    }

                    if(showPM){
                        vH.tv_linePM.setVisibility(View.VISIBLE);
                        vH.rl_activityPM.setVisibility(View.VISIBLE);
                        final String finalActiveTaskIdPM = activeTaskIdPM;
                        vH.rl_activityPM.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent =new Intent(context,MyPPZActivityTaskActivity.class);
                                intent.putExtra("activeTaskId", finalActiveTaskIdPM);
                                startActivity(intent);
                            }
                        });
                    }else{
                        vH.tv_linePM.setVisibility(View.GONE);
                        vH.rl_activityPM.setVisibility(View.GONE);
                    }
                }else{
                    // A row with no activities hides both links and both dividers.
                    vH.tv_lineMZ.setVisibility(View.GONE);
                    vH.rl_activityMZ.setVisibility(View.GONE);
                    vH.tv_linePM.setVisibility(View.GONE);
                    vH.rl_activityPM.setVisibility(View.GONE);
                }
            /**
             * 去奖励名额结束
             */

            /**
             * 问题图片
             */

            String myimgurl = "";
            // A row without imageurl loads a fixed default image address. The chosen address is
            // also the uri that the tap opens.
            if (data.get(position).getImageurl() != null && !"".equals(data.get(position).getImageurl()))
            {
                myimgurl = data.get(position).getImageurl();
                    imageLoader.displayImage(myimgurl, vH.iv_ppzactivity, options);
            } else {
                myimgurl = "http://images.example/ppz/izhu8.png";
                imageLoader.displayImage(myimgurl, vH.iv_ppzactivity, options);
            }
            final String finalMyimgurl = myimgurl;
            vH.iv_ppzactivity.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Opens QuestionImageActivity_new with the same address the row image was
                    // loaded from.
                    Intent in = new Intent(context, QuestionImageActivity_new.class);
                    in.putExtra("uri", finalMyimgurl);
                    startActivity(in);
                }
            });
            /**
             * 问题图片结束
             */


            return convertView;

        }
    }

    // 下拉刷新新数据
    public void topRefresh() {
        // Calls initTaskListData with LOAD_NEW_INFO and isTopRefresh true. The cache is neither
        // read nor posted, and a successful reply is always posted and cached.
        initTaskListData(LOAD_NEW_INFO, true);
    }

    /**
     * Address read from the MY_GPS_ADDRESS preferences on each pull refresh.
     */
    String myRealAddress;

    /**
     * Returns a new list of the tasks whose classification is "", "0" or "1", in their original
     * order. A null classification is dropped, because the constants call equals on it. For
     * classifications ["0", "2", null, "1"], the first and last tasks are kept. Null or empty
     * input gives an empty list.
     */
    public ArrayList<SelectTask> getFenLeiData(ArrayList<SelectTask> fullData) {
        ArrayList<SelectTask> selectTaskArrayList1 = new ArrayList<SelectTask>();
        if (fullData != null && fullData.size() > 0) {
            for (int i = 0; i < fullData.size(); i++) {
                SelectTask selectTask = fullData.get(i);
                if("".equals(selectTask.getClassification())||"0".equals(selectTask.getClassification())||"1".equals(selectTask.getClassification())){
                    selectTaskArrayList1.add(selectTask);
                }
            }
        }
        return selectTaskArrayList1;
    }

    private void deleteSubTaskTempDataByTaskId(String taskId) {
        // Removes every cached subtask row for taskId, quoting the value the same way as the
        // lookup in getData.
        db.deleteByWhere(TaskTempSaveSub.class, "taskId='" + String.valueOf(taskId).replace("'", "''") + "'");
    }
}
