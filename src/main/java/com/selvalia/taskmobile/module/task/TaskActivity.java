/*
 * Runs the task home screen: it loads the user's task list, shows it in two pager fragments, keeps
 * a badge count of unfinished work, and checks for app updates and top banners. Task JSON is
 * loaded cache-first: initTaskListData sends the newest TaskTempSave row through the handler at
 * once, then fetches GOLD_SORT_TASK and rewrites the cache. Handler case 1 rebuilds mFragmentList
 * and the pager; readAnswers and readSaveAnswers then scan external storage and chain messages 4,
 * 7 and 5 to set the badge. The search box, map markers, sub-task lookups and load-more paging all
 * share the same FinalDb, handler and selectTaskArrayList.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.ImageAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.CircleFlowIndicator;
import com.selvalia.taskmobile.common.view.RTPullListView;
import com.selvalia.taskmobile.common.view.ViewFlow;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MapTask;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.MyTaskRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_Pinlei;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskTempSave;
import com.selvalia.taskmobile.entity.TaskTempSaveMap;
import com.selvalia.taskmobile.entity.TaskTempSaveSub;
import com.selvalia.taskmobile.entity.TopBanner;
import com.selvalia.taskmobile.entity.TopBannerRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.util.DownloadDialogNEW;
import com.selvalia.taskmobile.util.DownloadDialog_new;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 功能：任务分类界面
 */
public class TaskActivity extends SmartFragmentActivity implements LocationListener, OnGetGeoCoderResultListener {
    protected static final String TAG = "任务页面TaskActivity";

    // 切换任务视图相关开关
    private boolean modle_flag = false;
    /**
     * Set back to false by topRefresh, together with locationFlag, when the map-mode branch is
     * taken.
     */
    private boolean listModeLoaded = false;

    // 声明界面
    private TextView listModle;
    private TextView mapModle;
    private ProgressBar moreProgressBar;
    /**
     * Footer row for "load more". MyOnScrollListener adds it, and the LOAD_MORE_SUCCESS handler
     * case or a failed load-more response removes it.
     */
    RelativeLayout footerView;
    private ViewFlipper task_viewFlipper;
    /**
     * Pull-to-refresh list. onRefreshComplete is called on it both in the LOAD_NEW_INFO handler
     * case and when a LOAD_NEW_INFO request fails, so the refresh header is cleared either way.
     */
    private RTPullListView task_listview1;
    private ProgressDialog mapDialog;
    private SelectTaskAdapter selectTaskAdapter;
    private Context context;
    /**
     * Local database holding the cached JSON tables TaskTempSave (whole list per uid),
     * TaskTempSaveSub (per taskId) and TaskTempSaveMap (per-search temporary rows).
     */
    public FinalDb db;

    // 对话框
    private ProgressDialog dialog;
    private ProgressDialog dialogGPS;
    private ProgressDialog mProgressDialog;

    // 返回数据实体类
    private SelectTaskRetData select_ret_data;
    /**
     * Parsed sub-task response from getData, filled either from the TaskTempSaveSub cache or from
     * the network.
     */
    private SelectTaskRetData select_ret_data2;
    private MessageBean messageBean;
    /**
     * Deserialized answers read by readAnswers. Its size is part of the badge count, so it must be
     * cleared before each rescan or entries are counted twice.
     */
    private ArrayList<AllSaveQuestionAnswer> uncommitedListViewData;
    private MyTaskRetData mytask_ret_data;
    private ArrayList<MyTask> mytask_ret_dataauditedListView;
    private ArrayList<MyTask> mytask_ret_dataauditingListView;
    // 数据列表
    private ArrayList<SelectTask> selectTaskArrayList;
    /**
     * Raw list that mixes AllSaveQuestionAnswer and VideoTempSave entries from readSaveAnswers.
     * Only its size is used here, for the badge.
     */
    private ArrayList saveListViewData;
    private List<View> listViews;
    // 更新实体类
    private RegisterJSON updateInfo;
    private MapTask mapTask;
    private UserInfo userInfo;
    // 未提交任务数量
    private TextView taskNO;
    // 获取用户定位
    private Location myLocation;
    /**
     * Set to true once the map request in getMapModleDataBaidu finishes, on success or failure.
     */
    private boolean locationFlag = false;
    String jingdu;
    String weidu;
    private String localDesc;

    private ImageView cursor;// 动画图片
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度

    // 全局变量
    private Handler handler;
    /**
     * Set to true each time readAnswers starts a scan.
     */
    private boolean hasReadAnwer = false;
    private boolean hasGetDataNoAddress = false;
    private int pageSize = 20;
    /**
     * Gate for the load-more footer. The scroll listener adds the footer only while this is true
     * and then sets it to false. The LOAD_MORE_SUCCESS case sets it back to true.
     */
    private boolean finish = true;
    /**
     * Page counter sent as the "views" parameter on load-more requests. It is incremented after
     * each response whose retCode is "100".
     */
    private int myViews;
    private TextView modle_zhaizaijia;
    private TextView modle_paochuqu;
    /**
     * Page titles for AppAdapter. Its length of 2 is also the modulus that AppAdapter uses to map
     * a pager position to mFragmentList.
     */
    private static final String[] CONTENT = new String[] {
        "宅在家", "跑出去"
    };

    private Button bt_map;
    QuestionRetData_Pinlei questionRetData_pinlei;
    private String myShowNO = "";
    private ViewPager mPager;
    private Fragment[] mFragment = {
            new ZhaiJiaLiFragment(), new PaoChuQuFragment()
    };
    private boolean isInListMoudle = true;

    // 分类tab
    private TextView t1, t2, t3;
    // 提前获取GPS地址
    private boolean isHasGetGPS = false;
    /**
     * Position string of the form "latitude longitude", split on one space. It is read from the
     * MY_RANGE preference in onCreate and sent as "range" for the task list and as "gps" for
     * banners.
     */
    private String myRange = "";
    /**
     * Last pager page stored under "currentItem" in the CURRENT_ITEM preference. It is parsed with
     * Integer.parseInt and Integer.valueOf, so it must hold a number.
     */
    private String myCurrentItem = "";
    private String myRealAddress = "";
    private boolean isHaveDataForList = false;
    /**
     * Created anew in handler case 1. The search watcher calls notifyDataSetChanged on it and sets
     * it on mPager again.
     */
    FragmentStatePagerAdapter myFragmentAdapter;
    /**
     * The two fragments the pager shows: index 0 is ZhaiJiaLiFragment and index 1 is
     * PaoChuQuFragment. Both get the same "searchdata" list. It is cleared and refilled on each
     * data load and on each search.
     */
    List<Fragment> mFragmentList = new ArrayList<Fragment>();

    /**
     * Read from the "register" intent extra, so it is null when the extra is absent. Only the
     * exact value "register" is tested, through "register".equals, so null does not throw.
     */
    private String isRegister = ""; // 判断是否是注册后第一次登陆进来
    ViewFlow viewFlow;
    /**
     * Banner image paths, kept index-parallel with urlsList. Both are cleared and refilled
     * together, then passed to circleimage as arrays.
     */
    ArrayList idsList = new ArrayList();
    ArrayList urlsList = new ArrayList();
    /**
     * Handler codes for pull-to-refresh and load-more results. They do not clash with the other
     * codes the handler switches on: 0, 1, 4, 5, 6, 7 and 1000.
     */
    private static final int LOAD_NEW_INFO = 8;
    private static final int LOAD_MORE_SUCCESS = 9;
    EditText etSearch;
    ImageView ivDeleteText;
    RelativeLayout rl_toplb;
    RelativeLayout rl_topsearch;
    private Boolean isShowMapDialog = true;

    /**
     * Set to true when cached banner data was shown. A failed banner request hides the banner row
     * only while this is still false.
     */
    private boolean hasShowBanner = false;

    /**
     * Two BACK presses less than waitTime (2000 ms) apart exit the app. touchTime holds the time
     * of the first press.
     */
    long waitTime = 2000;
    long touchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the theme is applied when the layout is inflated.
        setTheme(R.style.dialog);
        setContentView(R.layout.task);
        System.out.println("TaskActivity.onCreate");
        Tools.setGuidImage(this, R.id.r1, R.drawable.newuser_taskhome, "FirstLogin");
        context = TaskActivity.this;
        rl_toplb = (RelativeLayout) findViewById(R.id.rl_toplb);// banner栏
        // Must run before any handler case 1 is processed, because that case reads this value to
        // choose the first page.
        isRegister = getIntent().getStringExtra("register");

        rl_topsearch = (RelativeLayout) findViewById(R.id.rl_topsearch);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        etSearch = (EditText) findViewById(R.id.etSearch);
        // Clearing the search text also fires afterTextChanged, so the fragments are rebuilt with
        // a search for the empty keyword.
        ivDeleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearch.setText("");

            }
        });

        // The app's version code from getCurrentVersion is passed as the database version. That
        // method returns -1 if the package lookup fails.
        db = FinalDb.create(TaskActivity.this, "afinal.db", true, getCurrentVersion(TaskActivity.this), null);
        // The progress dialogs are created once here and reused. dialog covers task-list and
        // sub-task loading, mProgressDialog covers the APK download, and mapDialog covers map
        // mode.
        dialogGPS = Tools.getProgressDialog(context, getString(R.string.activity104));
        select_ret_data = new SelectTaskRetData();
        uncommitedListViewData = new ArrayList<AllSaveQuestionAnswer>();
        mytask_ret_data = new MyTaskRetData();
        mytask_ret_dataauditedListView = new ArrayList<MyTask>();
        mytask_ret_dataauditingListView = new ArrayList<MyTask>();
        saveListViewData = new ArrayList();
        mProgressDialog = Tools.getProgressDialog(context, getString(R.string.activity108));
        mapDialog = Tools.getProgressDialog(context, getString(R.string.activity109));
        dialog = Tools.getProgressDialog(context, getResources().getText(R.string.dataloading).toString());
        // Shared user singleton. Wherever its uId is null or empty, the code falls back to the
        // "uid" entry of the "login" preference.
        userInfo = UserInfo.getUniqueInstance();
        taskNO = (TextView) findViewById(R.id.taskNO);
        modle_zhaizaijia = (TextView) findViewById(R.id.modle_zhaizaijia);
        modle_paochuqu = (TextView) findViewById(R.id.modle_paochuqu);
        mPager = (ViewPager) findViewById(R.id.vPager);
        // Tab clicks switch the pager page. Changing the page also fires onPageSelected, which
        // applies the same tab styles and saves the chosen page.
        modle_zhaizaijia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPager.setCurrentItem(0);

                modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj_press);
                modle_paochuqu.setBackgroundResource(R.drawable.tabbg_btg);
                modle_zhaizaijia.setTextColor(getResources().getColor(R.color.sc_white));
                modle_paochuqu.setTextColor(getResources().getColor(R.color.sc_hui_new));

            }
        });

        modle_paochuqu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPager.setCurrentItem(1);

                modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj);
                modle_paochuqu.setBackgroundResource(R.drawable.tabbg_btg_press);
                modle_zhaizaijia.setTextColor(getResources().getColor(R.color.sc_hui_new));
                modle_paochuqu.setTextColor(getResources().getColor(R.color.sc_white));

            }
        });

        // Keeps the tab look and the saved category in step with swipes as well as clicks. The
        // stored value is the page index as a string, "0" or "1".
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                System.out.println("onPageSelected = " + arg0);
                if (arg0 == 0) {
                    // The old value is deleted before the new one is saved, so only the latest
                    // page index is kept.
                    Tools.delSharedPreferencesFenLei(TaskActivity.this);
                    Tools.saveSharedPreferencesFenLei(TaskActivity.this, arg0 + "");
                    modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj_press);
                    modle_paochuqu.setBackgroundResource(R.drawable.tabbg_btg);
                    modle_zhaizaijia.setTextColor(getResources().getColor(R.color.sc_white));
                    modle_paochuqu.setTextColor(getResources().getColor(R.color.sc_hui_new));
                }
                else if (arg0 == 1) {
                    Tools.delSharedPreferencesFenLei(TaskActivity.this);
                    Tools.saveSharedPreferencesFenLei(TaskActivity.this, arg0 + "");
                    modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj);
                    modle_paochuqu.setBackgroundResource(R.drawable.tabbg_btg_press);
                    modle_zhaizaijia.setTextColor(getResources().getColor(R.color.sc_hui_new));
                    modle_paochuqu.setTextColor(getResources().getColor(R.color.sc_white));

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        bt_map = (Button) findViewById(R.id.bt_map);
        bt_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the separate map screen. The false argument is passed straight to
                // gotoActivity.
                gotoActivity(BaiduMapActivity.class, false);
            }
        });

        // Handler created on the UI thread in onCreate, so network callbacks and cache reads
        // funnel UI work through it. The message codes form chains: 1 leads to readAnswers, which
        // sends 4; 4 leads to readSaveAnswers, which sends 7; 7 sends 5, which updates the badge.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                switch (msg.what) {
                    // Splits the "my tasks" response by status: "0" goes to the auditing list, "1"
                    // to the audited list, and any other status is dropped. The response must
                    // contain a task list, or getTask().size() throws.
                    case 0:
                        mytask_ret_data = gson.fromJson((String) msg.obj, MyTaskRetData.class);
                        dialog.dismiss();
                        for (int i = 0; i < mytask_ret_data.getRetData().getTask().size(); i++) {
                            if (mytask_ret_data.getRetData().getTask().get(i).getStatus().equals("0")) {
                                mytask_ret_dataauditingListView.add(mytask_ret_data.getRetData().getTask().get(i));

                            }
                            else if (mytask_ret_data.getRetData().getTask().get(i).getStatus().equals("1")) {
                                mytask_ret_dataauditedListView.add(mytask_ret_data.getRetData().getTask().get(i));
                            }
                        }
                        // The badge shows the sum of four lists. For example, 2 auditing, 1
                        // audited, 3 uncommitted and 0 saved display as "6". A total of zero hides
                        // the badge.
                        if ((mytask_ret_dataauditedListView.size() + mytask_ret_dataauditingListView.size()
                                + uncommitedListViewData.size() + saveListViewData.size()) != 0) {
                            taskNO.setVisibility(View.VISIBLE);
                            taskNO.setText(String.valueOf((mytask_ret_dataauditedListView.size()
                                    + mytask_ret_dataauditingListView.size() + uncommitedListViewData.size()
                                    + saveListViewData.size())));
                            taskNO.setTextSize(10.0f);
                        }
                        else {
                            taskNO.setVisibility(View.GONE);
                        }
                        break;
                    // Main list load, reached from initTaskListData with flag 1, either from the
                    // cache or from a fresh response that was not preceded by cached data.
                    case 1:
                        isHaveDataForList = true;
                        // A new adapter is made on every load, so the pager drops the fragments
                        // built from earlier data.
                        myFragmentAdapter = new AppAdapter(getSupportFragmentManager());
                        select_ret_data = gson.fromJson(((String) msg.obj), SelectTaskRetData.class);
                        System.out.println("任务页面TaskActivityselect_ret_data = " + (String) msg.obj);
                        // Refreshes myRealAddress from the address that onGetReverseGeoCodeResult
                        // last saved under MY_GPS_ADDRESS.
                        SharedPreferences sharedPrefs = getSharedPreferences("MY_GPS_ADDRESS", Activity.MODE_PRIVATE);
                        myRealAddress = sharedPrefs.getString("Address", "");
                        selectTaskArrayList = select_ret_data.getRetData().getTask();

                        // Both pages get the same full task list under "searchdata". Splitting it
                        // between the two categories is left to the fragments.
                        Fragment zzjFragment = new ZhaiJiaLiFragment();
                        Fragment ppcFragment = new PaoChuQuFragment();

                        Bundle args = new Bundle();
                        args.putParcelableArrayList("searchdata", selectTaskArrayList);
                        zzjFragment.setArguments(args);
                        ppcFragment.setArguments(args);
                        mFragmentList.clear();
                        mFragmentList.add(zzjFragment);
                        mFragmentList.add(ppcFragment);
                        // The adapter is set only after mFragmentList holds both fragments,
                        // because its getCount reads that list's size.
                        mPager.setAdapter(myFragmentAdapter);

                        // 第一部分 宅在家 跑出去

                        int firstCurrentItem = 0;

                        // Chooses the start page. A stored "currentItem" wins. An empty stored
                        // value uses page 0 after registration, or otherwise the first task's
                        // interest value. If the list is empty or the first task has no interest,
                        // page 0 is used and the stored value is ignored. Example: stored "1"
                        // gives page 1; no stored key reads the default "0" and gives page 0.
                        SharedPreferences shareSettings = getSharedPreferences("CURRENT_ITEM", Activity.MODE_PRIVATE);
                        myCurrentItem = shareSettings.getString("currentItem", "0");
                        if (selectTaskArrayList != null && selectTaskArrayList.size() > 0
                                && selectTaskArrayList.get(0).getInterest() != null) {
                            if (myCurrentItem == null || "".equals(myCurrentItem)) {
                                if ("register".equals(isRegister)) {
                                    firstCurrentItem = 0;
                                }
                                else {
                                    // The interest field is expected to hold "0" or "1".
                                    // Integer.parseInt throws on any non-numeric text.
                                    firstCurrentItem = Integer.parseInt(selectTaskArrayList.get(0).getInterest());
                                    System.out.println("firstCurrentItem 1= " + firstCurrentItem);
                                }
                            }
                            else {
                                firstCurrentItem = Integer.parseInt(myCurrentItem);
                                System.out.println("firstCurrentItem 2= " + firstCurrentItem);
                            }

                        }

                        mPager.setCurrentItem(firstCurrentItem);

                        System.out.println("TaskActivity  firstCurrentItem = " + firstCurrentItem);
                        // Applies the same pressed and unpressed styles as the tab click handlers.
                        // Any value other than 0 or 1 leaves the tab styles unchanged.
                        if (firstCurrentItem == 0) {
                            modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj_press);
                            modle_paochuqu.setBackgroundResource(R.drawable.tabbg_btg);
                            modle_zhaizaijia.setTextColor(getResources().getColor(R.color.sc_white));
                            modle_paochuqu.setTextColor(getResources().getColor(R.color.sc_hui_new));

                        }
                        else if (firstCurrentItem == 1) {
                            modle_zhaizaijia.setBackgroundResource(R.drawable.tabbg_zzj);
                            modle_paochuqu.setBackgroundResource(R.drawable.tabbg_btg_press);
                            modle_zhaizaijia.setTextColor(getResources().getColor(R.color.sc_hui_new));
                            modle_paochuqu.setTextColor(getResources().getColor(R.color.sc_white));

                        }

                        // readAnswers and readSaveAnswers append to these lists, so they are
                        // emptied first to keep the badge from counting the same files twice.
                        if (uncommitedListViewData != null && uncommitedListViewData.size() > 0) {
                            uncommitedListViewData.clear();
                        }
                        if (saveListViewData != null && saveListViewData.size() > 0) {
                            saveListViewData.clear();
                        }
                        // Starts the storage scan chain that ends in case 5 with the badge update.
                        readAnswers();
                        break;
                    // Second step of the chain, sent by readAnswers once the uncommitted answers
                    // are loaded.
                    case 4:
                        readSaveAnswers();
                        break;
                    // 更新未提交任务数量
                    case 5:
                        // Recomputes the badge from the two local lists only. Example: 2
                        // uncommitted and 1 saved shows "3". The dialog is dismissed at the end of
                        // the chain.
                        if ((uncommitedListViewData.size() + saveListViewData.size()) != 0) {
                            taskNO.setVisibility(View.VISIBLE);
                            taskNO.setText(String.valueOf((uncommitedListViewData.size() + saveListViewData.size())));
                            taskNO.setTextSize(10.0f);
                        }
                        else {
                            taskNO.setVisibility(View.GONE);
                        }

                        dialog.dismiss();
                        break;
                    // Opens the downloaded APK with the package installer. The file path is the
                    // external storage root plus SysCons.APK_PATH and SysCons.APK_NAME.
                    case 6:
                        mProgressDialog.dismiss();
                        Intent intent = new Intent();
                        // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 执行动作
                        intent.setAction(Intent.ACTION_VIEW);
                        // 执行的数据类型
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        intent.setDataAndType(Uri.fromFile(new File(path + SysCons.APK_PATH + File.separator
                                + SysCons.APK_NAME)), "application/vnd.android.package-archive");
                        startActivity(intent);
                        break;
                    // Sent at the end of readSaveAnswers. initMyTaskListData ignores its argument
                    // and posts message 5.
                    case 7:
                        // 刷新未提交任务数量
                        initMyTaskListData(0);
                        break;
                    // 刷新完成

                    case LOAD_NEW_INFO:
                        // Pull-to-refresh result, reached only when initTaskListData ran with flag
                        // LOAD_NEW_INFO and isTopRefresh true, so the cache was skipped.
                        System.out.println("上拉刷新拿到数据成功了！");

                        // 获取地址

                        if (myRange != null && !("".equals(myRange))) {
                            // Starts a new reverse geocode whenever a range is known. Its result
                            // updates myRealAddress and the MY_GPS_ADDRESS preference later,
                            // through onGetReverseGeoCodeResult.
                            getReverseGeoCodeOption(myRange);
                        }
                        task_listview1.onRefreshComplete();

                        isHaveDataForList = true;
                        // Unlike case 1, this case fills the list view through a new
                        // SelectTaskAdapter and does not rebuild the pager fragments.
                        select_ret_data = gson.fromJson(((String) msg.obj), SelectTaskRetData.class);
                        System.out.println("任务页面TaskActivityselect_ret_data =22 " + (String) msg.obj);
                        SharedPreferences sharedPrefs2 = getSharedPreferences("MY_GPS_ADDRESS", Activity.MODE_PRIVATE);
                        myRealAddress = sharedPrefs2.getString("Address", "");
                        selectTaskArrayList = select_ret_data.getRetData().getTask();
                        // The adapter keeps a reference to selectTaskArrayList itself. Because of
                        // that, the addAll in LOAD_MORE_SUCCESS shows up after
                        // notifyDataSetChanged.
                        selectTaskAdapter = new SelectTaskAdapter(context, selectTaskArrayList);
                        task_listview1.setAdapter(selectTaskAdapter);
                        // 读取未提交任务
                        readAnswers();

                        break;

                    // Appends the next page to the current list and redraws it. It hides the
                    // spinner and removes the footer, then sets finish to true so the next scroll
                    // can attach the footer again.
                    case LOAD_MORE_SUCCESS:

                        moreProgressBar.setVisibility(View.GONE);
                        task_listview1.removeFooterView(footerView);

                        SelectTaskRetData selectTaskRetData = gson.fromJson(((String) msg.obj),
                                SelectTaskRetData.class);

                        ArrayList<SelectTask> myNewData = selectTaskRetData.getRetData().getTask();
                        // The new page is added to the end of the existing list. No check is made
                        // for tasks that are already present.
                        selectTaskArrayList.addAll(myNewData);
                        selectTaskAdapter.notifyDataSetChanged();
                        finish = true;
                        break;
                    // Code 1000 only dismisses the map progress dialog.
                    case 1000:
                        mapDialog.dismiss();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // 获取跳转之后的range gps地址
        SharedPreferences shareSettings = getSharedPreferences("MY_RANGE", Activity.MODE_PRIVATE);
        // The range is read before initTaskListData and getTopBannerData run, so both requests can
        // send it as "range" and "gps".
        String myrange = shareSettings.getString("range", "");

        if (myrange != null && !("".equals(myrange))) {

            myRange = myrange;
            // Marks that a position is already known before the list request is made.
            isHasGetGPS = true;
            // 获取地址

            getReverseGeoCodeOption(myrange);
        }
        // Requests with flag 1 and isTopRefresh false: cached data is shown first if it exists,
        // and the dialog is shown only when no cache row exists.
        System.out.println("font page Line496!");
        // 获取任务列表
        initTaskListData(1, false);

        // 获取版本更新信息
        getUpdateDataNEW(SysCons.GOT_UPDATE_INFO);

        // Search runs on every text change. It needs at least one loaded task in
        // selectTaskArrayList, but it searches the newest cached TaskTempSave snapshot for the
        // user, not the list in memory.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (selectTaskArrayList != null && selectTaskArrayList.size() > 0) {
                    ArrayList<SelectTask> resultSearch = new ArrayList<SelectTask>();
                    String myuid;
                    // Chooses the uid in the same way as initTaskListData: the singleton's uId
                    // when it is set, otherwise the stored "uid" with the default "null".
                    if (UserInfo.getUniqueInstance() != null
                            && UserInfo.getUniqueInstance().getuId() != null
                            && !("".equals(UserInfo.getUniqueInstance().getuId()))) {
                        myuid = UserInfo.getUniqueInstance().getuId();
                    }
                    else {
                        SharedPreferences preference = getSharedPreferences("login", Activity.MODE_PRIVATE);
                        myuid = preference.getString("uid", "null");
                    }

                    // Several cache rows may match the uid. The last row returned is used as the
                    // newest snapshot.
                    List<TaskTempSave> taskTempSaveList = db.findAllByWhere(TaskTempSave.class, "uid='" + myuid + "'");
                    if (taskTempSaveList != null && taskTempSaveList.size() > 0) {
                        Gson gson = new Gson();
                        String myTaskData;
                        SelectTaskRetData selectTaskRetData = gson.fromJson(
                                taskTempSaveList.get(taskTempSaveList.size() - 1).getTaskData(),
                                SelectTaskRetData.class);
                        List<SelectTask> selectTaskList = selectTaskRetData.getRetData().getTask();
                        TaskTempSaveMap taskTempSaveMap;
                        // Each cached task is written as its own TaskTempSaveMap row, keeping its
                        // name and its full JSON, so that a SQL LIKE can match on taskname.
                        for (int i = 0; i < selectTaskList.size(); i++) {
                            myTaskData = gson.toJson(selectTaskList.get(i));
                            taskTempSaveMap = new TaskTempSaveMap();
                            taskTempSaveMap.setmType("list");
                            taskTempSaveMap.setTaskname(selectTaskList.get(i).getTaskName());
                            // The row's uid comes from the singleton here, even when the fallback
                            // uid was used for the lookup above.
                            taskTempSaveMap.setUid(UserInfo.getUniqueInstance().getuId());
                            taskTempSaveMap.setTaskData(myTaskData);
                            db.save(taskTempSaveMap);
                        }

                        // 搜索词中的单引号需转义
                        String keyword = etSearch.getText().toString().replace("'", "''");
                        // The keyword is wrapped in % on both sides, so it matches anywhere in the
                        // name. Example: "abc" matches "xabcy". An empty keyword, after clearing
                        // the text, matches every name.
                        List<TaskTempSaveMap> taskTempSaveMapList = db.findAllByWhere(TaskTempSaveMap.class,
                                " taskname like '%" + keyword + "%'");
                        if (taskTempSaveMapList != null && taskTempSaveMapList.size() > 0) {
                            SelectTask myTaskTemp;
                            for (int i = 0; i < taskTempSaveMapList.size(); i++) {
                                // Each match is parsed back from its stored JSON into a
                                // SelectTask, keeping the order the database returns.
                                myTaskTemp = gson.fromJson(taskTempSaveMapList.get(i).getTaskData(), SelectTask.class);
                                resultSearch.add(myTaskTemp);
                            }
                        }

                        // Both fragments are replaced with ones built from the search results. The
                        // same "searchdata" list goes to both pages, as in case 1.
                        mFragmentList.clear();
                        Fragment zzjFragment2 = new ZhaiJiaLiFragment();
                        Fragment ppcFragment2 = new PaoChuQuFragment();
                        Bundle args2 = new Bundle();
                        args2.putParcelableArrayList("searchdata", resultSearch);
                        zzjFragment2.setArguments(args2);
                        ppcFragment2.setArguments(args2);
                        mFragmentList.add(zzjFragment2);
                        mFragmentList.add(ppcFragment2);
                        // myFragmentAdapter is created in handler case 1. Setting it on mPager
                        // again makes the pager rebuild both pages from the new mFragmentList.
                        myFragmentAdapter.notifyDataSetChanged();
                        mPager.setAdapter(myFragmentAdapter);

                        // The temporary rows existed only to run the LIKE query above, so they are
                        // deleted once the results are in the fragments.
                        db.deleteByWhere(TaskTempSaveMap.class, "");

                        // The search jumps back to the stored page, because setting the adapter
                        // again resets the pager position.
                        SharedPreferences shareSettings2 = getSharedPreferences("CURRENT_ITEM", Activity.MODE_PRIVATE);
                        myCurrentItem = shareSettings2.getString("currentItem", "0");
                        mPager.setCurrentItem(Integer.valueOf(myCurrentItem));

                    }
                }

            }
        });

        // Loads the banner last, after myRange has been set above.
        getTopBannerData();
        // Registers this activity with the application, whose exit() is called from the exit
        // dialog and from the double-BACK handler.
        CrashApplication.getInstance().addActivity(this);
    }

    // 读取未提交任务数据
    private void readAnswers() {
        // Collects uncommitted answers from subfolders of SysCons.LATER_ANSWERS on external
        // storage, then sends message 4 to continue the chain.
        hasReadAnwer = true;
        AllSaveQuestionAnswer answer;
        // When storage is not mounted, no message is sent, so readSaveAnswers and the badge update
        // do not run.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File answerFile = new File(path + File.separator + SysCons.LATER_ANSWERS);
            if (answerFile.exists()) {
                File[] files = answerFile.listFiles();
                for (File file : files) {
                    if (!file.isFile()) {
                        String[] answerFileName = file.list();
                        for (String subFileName : answerFileName) {
                            // unSerialize adds the external storage root in front of this relative
                            // path and returns null if the file cannot be read.
                            answer = unSerialize(SysCons.LATER_ANSWERS + File.separator + file.getName(), subFileName);
                            if (answer != null) {
                                // The unuploaded media count is reset to 0 on every loaded answer
                                // before it is listed.
                                answer.setUnUploadMediaNum(0);
                                uncommitedListViewData.add(answer);
                            }
                        }
                    }
                }
            }
            // Sent whether or not the folder exists, so the chain reaches the saved-task scan.
            handler.sendEmptyMessage(4);
        }
    }

    // 读取保存任务数据
    private void readSaveAnswers() {
        // Adds saved tasks from TEMP_SAVE and saved videos from TEMP_VIDEO_SAVE to
        // saveListViewData, then sends message 7.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File answerFile = new File(path + File.separator + SysCons.TEMP_SAVE);
            if (answerFile.exists()) {
                File[] files = answerFile.listFiles();
                // The result of unSerialize is added without a null check, so each file in the
                // folder adds one entry to the badge count.
                for (File file : files) {
                    // 把临时任务添加到保存任务中
                    saveListViewData.add(unSerialize(SysCons.TEMP_SAVE, file.getName()));
                }
            }
            File answerFileVideo = new File(path + File.separator + SysCons.TEMP_VIDEO_SAVE);
            if (answerFileVideo.exists()) {
                File[] files = answerFileVideo.listFiles();
                // Video entries are read as VideoTempSave objects and go into the same raw list as
                // the saved answers.
                for (File file : files) {
                    // 把暂存的视频任务添加进来
                    saveListViewData.add(unSerializeUnUpVideo(SysCons.TEMP_VIDEO_SAVE, file.getName()));
                }
            }
            // 刷新未提交任务数量
            handler.sendEmptyMessage(7);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from a detail screen reloads the list. The clears below run before the posted
        // handler message is processed, so case 1 rescans and recounts from empty lists.
        super.onActivityResult(requestCode, resultCode, data);
        initTaskListData(1, false);
        uncommitedListViewData.clear();
        saveListViewData.clear();
        mytask_ret_dataauditingListView.clear();
        mytask_ret_dataauditedListView.clear();
    }

    /**
     * 向百度后台请求地图模式任务点数据
     * 
     * @param url
     * @param uId
     * @param location
     */
    private void getMapModleDataBaidu(String url, String uId, BDLocation location) {
        // Requests map task points near a location. "range" is sent as "latitude longitude", the
        // same format that exchangeRangeToGeoPointBaidu parses.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", uId);
        params.put("range", location.getLatitude() + " " + location.getLongitude());

        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                mapTask = new MapTask();
                mapTask = gson.fromJson(content, MapTask.class);
                // Only retCode "100" leads to drawing markers. Any other code shows the server's
                // errMsg in a toast.
                if (mapTask.getRetStatus().getRetCode().equals("100")) {
                    // 处理任务点
                    settleMapDataBaidu();
                }
                else {
                    Tools.getToast(context, mapTask.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();

                }
                // Set on success and on failure, so callers waiting on locationFlag are released
                // in both cases.
                locationFlag = true;
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialog.dismiss();
                Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();

                super.onFailure(error, content);
                locationFlag = true;
            }

        });

    }

    /**
     * 处理百度地图的任务点数据
     */
    private void settleMapDataBaidu() {
        // Adds a marker for each task that has a range and removes the tasks without one from
        // mapTask. It then installs one click listener that opens a popup for the clicked marker.
        int pointNum = 0;
        List<MyTask> list = new ArrayList<MyTask>();
        // A missing response, retData or task list leaves the map untouched and skips the listener
        // and geocoder setup.
        if (mapTask == null || mapTask.getRetData() == null || mapTask.getRetData().getTask() == null) {

        }
        else {
            pointNum = mapTask.getRetData().getTask().size();
            for (int i = 0; i < pointNum; i++) {
                if (mapTask.getRetData().getTask().get(i).getRange() != null
                        && !(mapTask.getRetData().getTask().get(i).getRange().equals(""))) {
                    // The marker title holds the loop index i as text. The click handler parses it
                    // back with Integer.parseInt to find the task in mapTask.
                    OverlayOptions overlayOption = new MarkerOptions().anchor(0.5f, 0.5f)
                            .position(exchangeRangeToGeoPointBaidu(mapTask.getRetData().getTask().get(i).getRange()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)).title(String.valueOf(i))
                            .perspective(true);
                    mBaiduMap.addOverlay(overlayOption);
                }
                else {
                    list.add(mapTask.getRetData().getTask().get(i));
                }
            }
            // Tasks without a range are removed only after the loop, so the indexes used inside
            // the loop stay stable while markers are added.
            mapTask.getRetData().getTask().removeAll(list);

            // Each click inflates a new popup view filled from the task at the marker's title
            // index.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(final Marker marker) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View infoWindow = (View) inflater.inflate(R.layout.map_popupview, null);
                    TextView popupview_title = (TextView) infoWindow.findViewById(R.id.popupview_title);
                    TextView popupview_title2 = (TextView) infoWindow.findViewById(R.id.popupview_title2);
                    TextView popupview_length = (TextView) infoWindow.findViewById(R.id.popupview_length);
                    TextView popupview_glod = (TextView) infoWindow.findViewById(R.id.popupview_glod);
                    // Distances under 1000 are shown as they are, with the meters label. Larger
                    // ones are divided by 1000 and use the other label. Example: "850" shows
                    // "850.0", and "2500" shows "2.5".
                    if (Double.parseDouble(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                            .getLength()) < 1000) {
                        popupview_length
                                .setText(kmNO(Double.parseDouble(mapTask.getRetData().getTask()
                                        .get(Integer.parseInt(marker.getTitle())).getLength()))
                                        + getString(R.string.meters));
                    }
                    else {
                        popupview_length
                                .setText(kmNO(
                                        Double.parseDouble(mapTask.getRetData().getTask()
                                                .get(Integer.parseInt(marker.getTitle())).getLength()) / 1000.0)
                                        + getString(R.string.meter));
                    }
                    // The task name is split on "_": part 0 is the title and part 1 the subtitle.
                    // A name without "_" has no part 1, and this throws
                    // ArrayIndexOutOfBoundsException.
                    popupview_title.setText(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                            .getTaskName().split("_")[0]);
                    popupview_title2.setText(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                            .getTaskName().split("_")[1]);
                    popupview_glod.setText(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                            .getReward());

                    LatLng ll = marker.getPosition();
                    // 将marker所在的经纬度的信息转化成屏幕上的坐标

                    Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                    // The marker position is converted to screen pixels, moved 47 pixels up, and
                    // converted back. This gives the LatLng where the info window is placed.
                    p.y -= 47;
                    LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                    // 为弹出的InfoWindow添加点击事件

                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            // Tasks already applied for, or with DIY "1", only show a toast. In
                            // the check below, && binds tighter than ||, so rangeV2 "3" also takes
                            // the request path.
                            if ("1".equals(mapTask.getRetData().getTask()
                                    .get(Integer.parseInt(marker.getTitle())).getApplyed())
                                    || "1".equals(mapTask.getRetData().getTask()
                                            .get(Integer.parseInt(marker.getTitle())).getDIY())) {
                                Tools.getToast(context, getString(R.string.activity141), Toast.LENGTH_SHORT).show();

                            }
                            else {
                                if (mapTask
                                        .getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                                        .getRangeV2() != null
                                        && ("0").equals(mapTask
                                                .getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                                                .getRangeV2())
                                        || ("3").equals(mapTask.getRetData().getTask()
                                                .get(Integer.parseInt(marker.getTitle())).getRangeV2())) {
                                    if (userInfo.getGPS() != null && userInfo.getGPS().equals("")) {
                                    }
                                    // For these tasks the server is asked first with the user's
                                    // GPS value. The detail screen opens only if the reply's
                                    // retCode is not "101".
                                    RequestParams params = new RequestParams();
                                    params.put("uId", userInfo.getuId());
                                    params.put(
                                            "taskId",
                                            mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                                                    .getTaskId());
                                    params.put(
                                            "subTaskId",
                                            mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                                                    .getSubTaskId());
                                    params.put("range", userInfo.getGPS());
                                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                                    asyncHttpClient.get(SysCons.QUESTIONS_GPS_TASK, params,
                                            new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(String content) {
                                                    Gson gson = new Gson();
                                                    dialog.dismiss();
                                                    messageBean = new MessageBean();
                                                    messageBean = gson.fromJson(content, MessageBean.class);
                                                    // A "101" reply shows the server message. The
                                                    // literal 0 is the value of Toast.LENGTH_SHORT.
                                                    if ("101".equals(messageBean.getRetCode())) {
                                                        Toast.makeText(context, messageBean.getErrMsg(),
                                                                0).show();

                                                    }
                                                    else {
                                                        Intent intent = new Intent(context,
                                                                TaskDescripeActivity.class);
                                                        intent.putExtra("taskId",
                                                                mapTask.getRetData().getTask()
                                                                        .get(Integer
                                                                                .parseInt(marker.getTitle()))
                                                                        .getTaskId());
                                                        intent.putExtra("subtaskId",
                                                                mapTask.getRetData().getTask()
                                                                        .get(Integer
                                                                                .parseInt(marker.getTitle()))
                                                                        .getSubTaskId());
                                                        intent.putExtra("range",
                                                                mapTask.getRetData().getTask()
                                                                        .get(Integer
                                                                                .parseInt(marker.getTitle()))
                                                                        .getRange());
                                                        intent.putExtra("workRange",
                                                                mapTask.getRetData().getTask()
                                                                        .get(Integer
                                                                                .parseInt(marker.getTitle()))
                                                                        .getWorkRange());
                                                        intent.putExtra("executeNum",
                                                                mapTask.getRetData().getTask()
                                                                        .get(Integer
                                                                                .parseInt(marker.getTitle()))
                                                                        .getExecuteNum());
                                                        // Both routes to the detail screen pass
                                                        // addressStatus "1". The rest of the extras are
                                                        // copied from the clicked task.
                                                        intent.putExtra("addressStatus", "1");
                                                        intent.putExtra("owner_id", mapTask.getRetData().getTask()
                                                                .get(Integer.parseInt(marker.getTitle()))
                                                                .getOwner_id());
                                                        intent.putExtra("isMark", mapTask.getRetData().getTask()
                                                                .get(Integer.parseInt(marker.getTitle()))
                                                                .getMark());
                                                        intent.putExtra("count", mapTask.getRetData().getTask()
                                                                .get(Integer.parseInt(marker.getTitle()))
                                                                .getCount());
                                                        intent.putExtra("cycle", mapTask.getRetData().getTask()
                                                                .get(Integer.parseInt(marker.getTitle()))
                                                                .getCycle());

                                                        intent.putExtra("bphone", mapTask.getRetData().getTask()
                                                                .get(Integer.parseInt(marker.getTitle()))
                                                                .getBphone());
                                                        intent.putExtra("bcredit", mapTask.getRetData().getTask()
                                                                .get(Integer.parseInt(marker.getTitle()))
                                                                .getBcredit());

                                                        // Request code 1 sends control back to
                                                        // onActivityResult, which reloads the list when the
                                                        // detail screen closes.
                                                        startActivityForResult(intent, 1);
                                                    }

                                                }
                                            });

                                }
                                else {
                                    // Tasks whose rangeV2 is not "0" or "3" open the detail screen
                                    // straight away, without the server check.
                                    Intent intent = new Intent(context, TaskDescripeActivity.class);
                                    intent.putExtra("taskId",
                                            mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                                                    .getTaskId());
                                    intent.putExtra("subtaskId",
                                            mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                                                    .getSubTaskId());
                                    intent.putExtra("range",
                                            mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                                                    .getRange());
                                    intent.putExtra("workRange",
                                            mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                                                    .getWorkRange());
                                    intent.putExtra("executeNum",
                                            mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle()))
                                                    .getExecuteNum());
                                    intent.putExtra("owner_id", mapTask.getRetData().getTask()
                                            .get(Integer.parseInt(marker.getTitle())).getOwner_id());
                                    intent.putExtra("isMark", mapTask.getRetData().getTask()
                                            .get(Integer.parseInt(marker.getTitle())).getMark());
                                    intent.putExtra("count", mapTask.getRetData().getTask()
                                            .get(Integer.parseInt(marker.getTitle())).getCount());
                                    intent.putExtra("cycle", mapTask.getRetData().getTask()
                                            .get(Integer.parseInt(marker.getTitle())).getCycle());

                                    intent.putExtra("bphone", mapTask.getRetData().getTask()
                                            .get(Integer.parseInt(marker.getTitle())).getBphone());
                                    intent.putExtra("bcredit", mapTask.getRetData().getTask()
                                            .get(Integer.parseInt(marker.getTitle())).getBcredit());
                                    intent.putExtra("addressStatus", "1");
                                    startActivityForResult(intent, 1);
                                }
                            }

                        }
                    };
                    // 创建InfoWindow
                    mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindow), llInfo, -47, listener);
                    // 显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    // Returning true marks the click as handled by this listener.
                    return true;
                }
            });
            // A geocoder is made here with this activity as its result listener.
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
        }
    }

    /**
     * 任务点坐标转换成百度地图坐标
     * 
     * @param range
     * @return
     */
    private LatLng exchangeRangeToGeoPointBaidu(String range) {
        // Parses "latitude longitude" split on a single space. Example: "31.2 121.4" gives
        // LatLng(31.2, 121.4). Fewer than two parts throws ArrayIndexOutOfBoundsException.
        String[] point = range.split(" ");
        LatLng latLng = new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
        return latLng;
    }

    /**
     * 请求列表数据
     * 
     * @param flag 交给handler处理结果的消息类型
     * @param isTopRefresh 是否为刷新请求
     */
    public void initTaskListData(int flag, boolean isTopRefresh) {
        // Loads the task list. Unless isTopRefresh is true, the newest cached row for the user is
        // sent to the handler with the given flag right away. The network is always asked as well,
        // and the cache is replaced with any good response.
        System.out.println("initTaskListData方法还走啊");
        // Records whether cached data has already gone to the handler. The response callback uses
        // it to avoid building the UI twice and to skip error toasts when cached data is on
        // screen.
        boolean hasGetData = false;
        String myData = "";
        List<TaskTempSave> taskTempSaveList = db.findAllByWhere(TaskTempSave.class,
                "uid='" + UserInfo.getUniqueInstance().getuId() + "'");
        // The cache is used only for normal loads. Pull-to-refresh skips it, so hasGetData stays
        // false and the network result is the one that reaches the handler.
        if (isTopRefresh == false && taskTempSaveList != null && taskTempSaveList.size() > 0) {
            System.out.println("i from db");
            if (dialog.isShowing())
                dialog.dismiss();
            myData = taskTempSaveList.get(taskTempSaveList.size() - 1).getTaskData();
            Message msg = new Message();
            msg.obj = myData;
            msg.what = flag;
            // sendMessage only queues the message, so the handler runs after this method returns,
            // while the network request below is already in flight.
            handler.sendMessage(msg);
            hasGetData = true;
        }
        else {
            // The blocking dialog is shown only for a normal load with no cached data.
            // Pull-to-refresh relies on the list's own refresh header.
            if (!isTopRefresh) {
                System.out.println("dialog show Line735");
                dialog.show();
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        // The uid is the singleton's uId when it is set, otherwise the "uid" stored at login with
        // the default "null".
        if (UserInfo.getUniqueInstance() != null && UserInfo.getUniqueInstance().getuId() != null
                && !("".equals(UserInfo.getUniqueInstance().getuId()))) {
            params.put("uId", UserInfo.getUniqueInstance().getuId());
        }
        else {
            SharedPreferences spf = getSharedPreferences("login", Activity.MODE_PRIVATE);
            String myuid = spf.getString("uid", "null");
            params.put("uId", myuid);
        }
        String myRealAddressDesc = "";
        // "province" carries the singleton's location description, or else the address saved by
        // the last reverse geocode. It may be an empty string.
        if (UserInfo.getUniqueInstance() != null && UserInfo.getUniqueInstance().getMyLocationDesc() != null
                && !("".equals(UserInfo.getUniqueInstance().getMyLocationDesc()))) {
            myRealAddressDesc = UserInfo.getUniqueInstance().getMyLocationDesc();
            params.put("province", myRealAddressDesc);

        }
        else {
            SharedPreferences sharedPrefs = getSharedPreferences("MY_GPS_ADDRESS", Activity.MODE_PRIVATE);
            myRealAddressDesc = sharedPrefs.getString("Address", "");
            params.put("province", myRealAddressDesc);
        }

        // "range" is sent only when a position is known. That also sets isHasGetGPS.
        if (myRange != null && !("".equals(myRange))) {
            isHasGetGPS = true;
            params.put("range", myRange);
        }

        client.setTimeout(SysCons.TIME_OUT);
        // Final copies for use inside the anonymous response handler.
        final boolean finalHasGetData = hasGetData;
        final String finalMyData = myData;
        System.out.println("top refresh " + SysCons.GOLD_SORT_TASK + "?uId=" + UserInfo.getUniqueInstance().getuId()
                + "&range=" + myRange + "&province=" + myRealAddressDesc);
        final String finalMyRealAddressDesc = myRealAddressDesc;
        client.get(SysCons.GOLD_SORT_TASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                if (dialog.isShowing())
                    dialog.dismiss();
                if (content != null) {
                    // A reply that is the same text as the cached JSON already sent changes
                    // nothing, so it is ignored: no message is sent and the cache is not
                    // rewritten.
                    if (!content.equals(finalMyData)) {
                        System.out.println("任务页面TaskActivitystr = " + content);
                        Gson gson = new Gson();
                        SelectTaskRetData select_ret_data = new SelectTaskRetData();
                        select_ret_data = gson.fromJson(content, SelectTaskRetData.class);
                        System.out.println("任务页面TaskActivityselect_ret_data 2= " + content);
                        System.out.println("任务页面TaskActivity=" + SysCons.GOLD_SORT_TASK + "?uId="
                                + UserInfo.getUniqueInstance().getuId() + "&range=" + myRange + "&province="
                                + finalMyRealAddressDesc);
                        // A retCode of "100" counts as good data. It reaches the handler only when
                        // no cached copy was shown; otherwise it is just stored and appears on the
                        // next load.
                        if (select_ret_data != null && select_ret_data.getRetStatus() != null
                                && "100".equals(select_ret_data.getRetStatus().getRetCode())) {
                            System.out.println("not from db");
                            if (!finalHasGetData) {
                                Message msg = new Message();
                                msg.obj = content;
                                msg.what = flag;
                                handler.sendMessage(msg);
                            }
                            // Old rows for this uid are deleted before saving, so one snapshot per
                            // user is kept. Example: first launch has no cache, so the dialog
                            // shows and the reply is both dispatched and saved; the next launch
                            // shows that saved snapshot at once.
                            deleteTaskTempDataByUid(UserInfo.getUniqueInstance().getuId());
                            TaskTempSave taskTempSave = new TaskTempSave();
                            taskTempSave.setUid(UserInfo.getUniqueInstance().getuId());
                            taskTempSave.setTaskData(content);
                            db.save(taskTempSave);
                        }
                        else {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            // Error toasts are shown only when nothing was shown from the cache,
                            // so users looking at cached data are not interrupted.
                            if (!finalHasGetData) {
                                if (select_ret_data != null && select_ret_data.getRetStatus() != null) {
                                    Toast.makeText(TaskActivity.this, select_ret_data.getRetStatus().getErrMsg(),
                                            Toast.LENGTH_LONG).show();
                                }
                                else {
                                    Toast.makeText(TaskActivity.this, getString(R.string.get_data_failed),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failed pull-to-refresh requests still end the refresh animation. A timeout toast
                // appears only when no cached data is on screen.
                if (flag == LOAD_NEW_INFO) {
                    task_listview1.onRefreshComplete();
                }

                if (dialog.isShowing())
                    dialog.dismiss();
                if (!finalHasGetData)
                    Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 通知界面更新未提交任务数量
     * 
     * @param flag
     */
    public void initMyTaskListData(int flag) {
        // The flag argument is not read. The method always posts message 5, which recounts the
        // badge from the local lists.
        handler.sendEmptyMessage(5);
    }

    /**
     * 跳转到我的任务类别界面
     * 
     * @param view
     */
    public void selectPosition(View view) {
        // Opens the other-tasks screen with a slide-in animation, then finish() closes this
        // screen.
        startActivityForResult(new Intent(context, OtherTasksActivity.class), 1);
        overridePendingTransition(R.anim.activity_bottom_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * format all km show
     * 
     * @param d
     * @return
     */
    private String kmNO(double d) {

        // The pattern gives at least one integer digit and exactly one decimal digit. Example: 3
        // gives "3.0", 0.5 gives "0.5", and 1234.56 gives "1234.6".
        DecimalFormat df = new DecimalFormat("######0.0");
        return df.format(d);
    }

    /**
     * 浮点数处理：如果为整数，去掉小数位
     * 
     * @param value
     * @return
     */
    private String modifyNum(String value) {
        // Drops ".0" from whole numbers and returns other inputs unchanged. Example: "5.0" gives
        // "5", "5.5" stays "5.5", "5" stays "5". Float.parseFloat throws on non-numeric text and
        // on null.
        float num = Float.parseFloat(value);
        int numInt = (int) num;
        // The comparison is done in float, so the whole-number test works at float precision.
        if (numInt == num) {
            return String.valueOf(numInt);
        }
        else {
            return value;
        }
    }

    /**
     * 反序列化
     * 
     * @param path
     * @param fileName
     * @return
     */
    AllSaveQuestionAnswer unSerialize(String path, String fileName) {
        // Reads one AllSaveQuestionAnswer from a file under external storage. It returns null when
        // the file is missing or any read or cast step fails; the exception is printed.
        ObjectInputStream in = null;
        FileInputStream fs = null;
        AllSaveQuestionAnswer answer = null;
        String filePath = Environment.getExternalStorageDirectory().getPath();
        // path is added straight after the storage root, and "/" goes between path and file name.
        // Callers pass paths that start at a SysCons folder name.
        File file = new File(filePath + path + "/" + fileName);
        if (file.exists()) {
            try {
                fs = new FileInputStream(file);
                in = Tools.getSavedObjectStream(fs, AllSaveQuestionAnswer.SAVED_CLASSES);
                // The stream comes from Tools.getSavedObjectStream, built for the
                // AllSaveQuestionAnswer.SAVED_CLASSES set.
                answer = (AllSaveQuestionAnswer) in.readObject();
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The file stream is closed in finally, so it is released even when reading
                // throws.
                Tools.closeQuietly(fs);
            }
        }
        return answer;
    }

    // 反序列化暂存视频任务
    private VideoTempSave unSerializeUnUpVideo(String path, String fileName) {

        // Same read steps as unSerialize, but for VideoTempSave objects. It returns null when the
        // file is missing or cannot be read.
        ObjectInputStream in = null;
        FileInputStream fs = null;
        VideoTempSave video = null;
        String filePath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filePath + path + "/" + fileName);
        if (file.exists()) {
            try {
                fs = new FileInputStream(file);
                in = Tools.getSavedObjectStream(fs, VideoTempSave.class);
                video = (VideoTempSave) in.readObject();
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return video;
    }

    /**
     * The LocationListener callbacks below do no work. The position for this screen comes from the
     * MY_RANGE preference and reverse geocoding.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 退出提示dialog
     */
    @Override
    public void onBackPressed() {
        // Shows the exit confirmation dialog built in exit().
        exit();
    }

    // 退出方法
    private void exit() {

        // Confirming calls CrashApplication.exit(). Cancel only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.activity112))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CrashApplication.getInstance().exit();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    // 写入时间到文件
    private void writeTimeToFile(long time, String file) {
        // Stores a millisecond time as 8 big-endian bytes at the external storage root plus file.
        // Any exception is printed and ignored.
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file1 = new File(path + file);
            FileOutputStream fout = new FileOutputStream(file1);
            byte[] bytes = LongToBytes(time);
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从文件读取时间
    public long readTimeFromFile(String file) {
        // Returns 0 when the file is missing or unreadable. Callers read 0 as "no time stored".
        long ress = 0;
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file1 = new File(path + file);
            FileInputStream fin = new FileInputStream(file1);
            int length = 8;

            byte[] buffer = new byte[length];
            // One read into an 8-byte buffer. If fewer bytes arrive, the rest of the buffer stays
            // 0 and the low bytes of the result are 0.
            fin.read(buffer);
            ress = BytesToLong(buffer, 0);
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ress;
    }

    // Long类型转byte数组
    public byte[] LongToBytes(long v) {
        // Big-endian encoding: the most significant byte goes first. Example: 0x0102030405060708
        // gives bytes 01 02 03 04 05 06 07 08.
        byte[] pData = new byte[8];

        for (int i = 8; i > 0; i--) {
            // When i is 8 the shift is 56, so pData[0] gets the top byte. When i is 1 the shift is
            // 0, so pData[7] gets the lowest byte.
            pData[8 - i] = (byte) ((v >> (i - 1) * 8) & 0xFF);
        }
        return pData;
    }

    // byte数组转Long类型
    public long BytesToLong(byte[] pData, int nBegin) throws NullPointerException {
        long ss;

        // Fewer than 8 bytes from nBegin onward returns 0 instead of reading past the end of the
        // array.
        if (nBegin + 8 > pData.length) {
            return 0;
        }

        // The inverse of LongToBytes. Each byte is masked with 0xFF before shifting so that sign
        // extension does not fill the high bits.
        ss = (long) (pData[nBegin] & 0xFF) << 56
                | (long) (pData[nBegin + 1] & 0xFF) << 48
                | (long) (pData[nBegin + 2] & 0xFF) << 40
                | (long) (pData[nBegin + 3] & 0xFF) << 32
                | (long) (pData[nBegin + 4] & 0xFF) << 24
                | (long) (pData[nBegin + 5] & 0xFF) << 16
                | (long) (pData[nBegin + 6] & 0xFF) << 8 | (long) (pData[nBegin + 7] & 0xFF);

        return ss;
    }

    // 删除文件方法
    public void delFile(String file) {
        // The path is relative to the external storage root. A missing file is left alone.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myFile = new File(path + file);
        if (myFile.exists()) {
            myFile.delete();
        }
    }

    /**
     * 检查版本更新
     * 
     * @param url
     */
    private void getUpdateDataNEW(String url) {
        // Update check run from onCreate. It sends the platform and current version code, and
        // shows DownloadDialogNEW when the server reports a higher version.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("platForm", "android");
        params.put("currentAppcode", getCurrentVersion(TaskActivity.this) + "");
        System.out.println("update url=" + url + "?platForm=android" + "&currentAppcode="
                + getCurrentVersion(TaskActivity.this));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                System.out.println("updataInfo=" + content);
                updateInfo = new RegisterJSON();
                Gson gson = new Gson();
                updateInfo = gson.fromJson(content, RegisterJSON.class);
                // 去除空行
                String message;
                // The release notes treat ";" as a line separator. A trailing ";" is dropped
                // first. Example: "a;b;" gives "a\nb". Missing data gives an empty message.
                if (updateInfo.getRetData() == null || updateInfo.getRetData().getMessage() == null) {
                    message = "";
                }
                else if (updateInfo.getRetData().getMessage().endsWith(";")) {
                    String msg = updateInfo.getRetData().getMessage();
                    message = msg.substring(0, msg.lastIndexOf(";")).replace(";", "\n");
                }
                else {
                    message = updateInfo.getRetData().getMessage().replace(";", "\n");
                }
                // This reads getRetStatus() without a null check, so a reply missing retStatus
                // throws here.
                if (updateInfo.getRetStatus().getRetCode().equals("100")) {
                    // An update is offered only with a non-empty download URL and version, and
                    // only when the version parses to an int greater than the installed version
                    // code.
                    if (updateInfo.getRetData().getDownloadURL() != null
                            && !(updateInfo.getRetData().getDownloadURL().equals(""))
                            && updateInfo.getRetData().getVersion() != null
                            && !(updateInfo.getRetData().getVersion().equals(""))
                            && Integer.parseInt(updateInfo.getRetData().getVersion()) > getCurrentVersion(TaskActivity.this)) {
                        // 强制更新
                        if (updateInfo.getRetData().getUpgradeStatus() != null
                                && updateInfo.getRetData().getUpgradeStatus().equals("1")) {
                            // A forced update, upgradeStatus "1", deletes the stored reminder time
                            // and shows the dialog with "1" every time.
                            delFile(SysCons.APK_PATH + File.separator + SysCons.TIME_NAME);
                            DownloadDialogNEW downloadDialog = new DownloadDialogNEW();
                            downloadDialog.showDialog(TaskActivity.this, updateInfo.getRetData().getDownloadURL(),
                                    message, "1");
                        }
                        else {
                            // 验证时间差
                            long currentTime = new Date().getTime();
                            // An optional update shows at most once per interval. It shows when no
                            // time is stored (read as 0) or when more than 604800000 ms have
                            // passed since the stored time. Example: stored T and now T+1000 means
                            // no dialog.
                            if ((readTimeFromFile(SysCons.APK_PATH + File.separator + SysCons.TIME_NAME) == 0)
                                    || (currentTime - readTimeFromFile(SysCons.APK_PATH + File.separator
                                            + SysCons.TIME_NAME) > 604800000L)) {
                                // The old time file is replaced with the current time before the
                                // dialog opens, so the next check measures from now.
                                delFile(SysCons.APK_PATH + File.separator + SysCons.TIME_NAME);
                                writeTimeToFile(new Date().getTime(), SysCons.APK_PATH + File.separator
                                        + SysCons.TIME_NAME);
                                DownloadDialogNEW downloadDialog = new DownloadDialogNEW();
                                downloadDialog.showDialog(TaskActivity.this, updateInfo.getRetData().getDownloadURL(),
                                        message, "0");
                            }
                        }

                    }

                }
                else {
                    // Any retCode other than "100" shows a generic toast.
                    Tools.getToast(context, getString(R.string.activity49), Toast.LENGTH_SHORT).show();

                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                System.out.println("update time out");
                super.onFailure(error, content);
            }
        });

    }

    /**
     * 检查版本更新（DownloadDialog_new对话框）
     * 
     * @param url
     */
    private void getUpdateData(String url) {
        // Older update check that uses DownloadDialog_new. It sends only the platform parameter
        // and shows a timeout toast when the request fails.
        System.out.println("getUpdateData方法还走啊");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams("platForm", "android");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                System.out.println("updataInfo=" + content);
                updateInfo = new RegisterJSON();
                Gson gson = new Gson();
                updateInfo = gson.fromJson(content, RegisterJSON.class);
                String message;
                // This branch reads getMessage() directly, so the server's release message must be
                // present.
                if (updateInfo.getRetData().getMessage().endsWith(";")) {
                    String msg = updateInfo.getRetData().getMessage();
                    message = msg.substring(0, msg.lastIndexOf(";")).replace(";", "\n");
                }
                else {
                    message = updateInfo.getRetData().getMessage().replace(";", "\n");
                }
                if (updateInfo.getRetStatus().getRetCode().equals("100")) {
                    if (updateInfo.getRetData().getDownloadURL() != null
                            && !(updateInfo.getRetData().getDownloadURL().equals(""))
                            && updateInfo.getRetData().getVersion() != null
                            && !(updateInfo.getRetData().getVersion().equals(""))
                            && Integer.parseInt(updateInfo.getRetData().getVersion()) > getCurrentVersion(TaskActivity.this)) {
                        // 强制更新
                        if (updateInfo.getRetData().getUpgradeStatus() != null
                                && updateInfo.getRetData().getUpgradeStatus().equals("1")) {
                            delFile(SysCons.APK_PATH + File.separator + SysCons.TIME_NAME);
                            DownloadDialog_new downloadDialog = new DownloadDialog_new(TaskActivity.this,
                                    updateInfo.getRetData().getDownloadURL(), message, "1");
                            System.out.println("updateInfo.getRetData().getDownloadURL() = "
                                    + updateInfo.getRetData().getDownloadURL());
                            downloadDialog.show();
                        }
                        else {
                            // 验证时间差
                            long currentTime = new Date().getTime();
                            if ((readTimeFromFile(SysCons.APK_PATH + File.separator + SysCons.TIME_NAME) == 0)
                                    || (currentTime - readTimeFromFile(SysCons.APK_PATH + File.separator
                                            + SysCons.TIME_NAME) > 604800000L)) {
                                writeTimeToFile(new Date().getTime(), SysCons.APK_PATH + File.separator
                                        + SysCons.TIME_NAME);
                                delFile(SysCons.APK_PATH + File.separator + SysCons.TIME_NAME);
                                DownloadDialog_new downloadDialog = new DownloadDialog_new(TaskActivity.this,
                                        updateInfo.getRetData().getDownloadURL(), message, "0", "1");
                                System.out.println("updateInfo.getRetData().getDownloadURL() = "
                                        + updateInfo.getRetData().getDownloadURL());
                                downloadDialog.show();
                            }
                        }

                    }

                }
                else {
                    Tools.getToast(context, getString(R.string.activity49), Toast.LENGTH_SHORT).show();

                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();

                super.onFailure(error, content);
            }
        });

    }

    /*
     * 获取版本号
     */
    public int getCurrentVersion(Activity activity) {
        // Returns -1 when the package lookup fails. Because the update checks use a greater-than
        // test, any positive server version then counts as newer.
        int versionCode = -1;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取网络地址，更新版本
     */

    private void updateByNet(String url) {
        // 设置连接网
        Uri uri = Uri.parse(updateInfo.getRetData().getDownloadURL());
        // The download URL comes from updateInfo, so an update check must have filled updateInfo
        // first.
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * 获取子任务数据并跳转任务详情
     * 
     * @param url 调用接口地址
     * @param uId 用户ID
     */
    private void getData(String url, String uId, String taskId, final int position) {
        // Opens the detail screen for a task after fetching its sub-task data. A cached
        // TaskTempSaveSub row for the taskId is used first if one exists; the network is then
        // asked and the cache is replaced.
        String myuid = uId;
        // An empty uid falls back to the stored "uid", with default "null".
        if (uId == null || "".equals(uId)) {
            SharedPreferences preference = getSharedPreferences("login", Activity.MODE_PRIVATE);
            myuid = preference.getString("uid", "null");

        }
        List<TaskTempSaveSub> taskTempSaveSubList = db.findAllByWhere(TaskTempSaveSub.class, "taskId='" + taskId + "'");
        String myData = "";
        if (taskTempSaveSubList != null && taskTempSaveSubList.size() > 0) {
            dialog.dismiss();
            Gson gson = new Gson();
            // The last cached row for the taskId is taken as the newest one.
            myData = taskTempSaveSubList.get(taskTempSaveSubList.size() - 1).getTaskData();
            System.out.println("no address getData from db=" + myData);
            select_ret_data2 = gson.fromJson(myData, SelectTaskRetData.class);
            // The detail screen opens only while executeNum is greater than Tools.fileNO for the
            // sub-task id. Otherwise an alert with activity106 is shown.
            if ((Integer.valueOf(select_ret_data2.getRetData().getTask().get(0).getExecuteNum())) > (Tools
                    .fileNO(select_ret_data2.getRetData().getTask().get(0).getSubTaskId()))) {
                hasGetDataNoAddress = true;
                Intent intent = new Intent(TaskActivity.this, TaskDescripeActivity.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("subTaskId", taskId);
                intent.putExtra("danli", "danli");
                // The main-list fields come from select_ret_data at position, so position must
                // index into the list that select_ret_data holds.
                intent.putExtra("rangeV2", select_ret_data.getRetData().getTask().get(position).getRangeV2());
                intent.putExtra("isDIY", select_ret_data.getRetData().getTask().get(position).getDIY());
                intent.putExtra("sub_reward", select_ret_data.getRetData().getTask().get(position).getSub_reward());
                intent.putExtra("addressStatus", select_ret_data.getRetData().getTask().get(position).getAddressStatus());
                intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0).getExecuteNum());
                intent.putExtra("owner_id", select_ret_data.getRetData().getTask().get(position).getOwner_id());
                intent.putExtra("isMark", select_ret_data.getRetData().getTask().get(position).getMark());
                intent.putExtra("count", select_ret_data.getRetData().getTask().get(position).getCount());
                intent.putExtra("cycle", select_ret_data.getRetData().getTask().get(position).getCycle());

                intent.putExtra("bphone", select_ret_data.getRetData().getTask().get(position).getBphone());
                intent.putExtra("bcredit", select_ret_data.getRetData().getTask().get(position).getBcredit());
                startActivityForResult(intent, 1);
            }
            else {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.alertTitle))
                        .setMessage(getString(R.string.activity106))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }).show();
            }

        }
        // The request goes out even after a cached copy was used. A reply with the same text is
        // ignored below.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", myuid);
        params.put("taskId", taskId);
        // The range sent is the user singleton's GPS value.
        String range = userInfo.getGPS();
        params.put("range", range);
        System.out.println(url + "?uId=" + myuid + "&taskId=" + taskId + "&range=" + range);
        final String finalMyData = myData;
        final String finalmyuid = myuid;
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                dialog.dismiss();
                // An unchanged reply does nothing more. The cached path above has already handled
                // it.
                if (!finalMyData.equals(content)) {
                    Gson gson = new Gson();
                    select_ret_data2 = gson.fromJson(content, SelectTaskRetData.class);
                    if (select_ret_data2.getRetStatus().getRetCode().equals("100")) {
                        System.out.println("no address getData not from db=" + content);
                        // 判断提示
                        if ((Integer.valueOf(select_ret_data2.getRetData().getTask().get(0).getExecuteNum())) > (Tools
                                .fileNO(select_ret_data2.getRetData().getTask().get(0).getSubTaskId()))) {
                            Intent intent = new Intent(TaskActivity.this, TaskDescripeActivity.class);
                            intent.putExtra("taskId", taskId);
                            intent.putExtra("subTaskId", taskId);
                            intent.putExtra("danli", "danli");
                            intent.putExtra("isPrewiew", select_ret_data2.getRetData().getTask().get(0).getPrewiew());
                            intent.putExtra("executeNum", select_ret_data2.getRetData().getTask().get(0)
                                    .getExecuteNum());
                            // A position past the end of the current list is clamped to the last
                            // task. Example: with 5 tasks and position 7, new_p is 4.
                            if(position>=select_ret_data.getRetData().getTask().size()){
                            	int new_p = select_ret_data.getRetData().getTask().size()-1;
                            	intent.putExtra("rangeV2", select_ret_data.getRetData().getTask().get(new_p).getRangeV2());
                            	intent.putExtra("isDIY", select_ret_data.getRetData().getTask().get(new_p).getDIY());
                            	intent.putExtra("sub_reward", select_ret_data.getRetData().getTask().get(new_p).getSub_reward());
                            	intent.putExtra("addressStatus", select_ret_data.getRetData().getTask().get(new_p).getAddressStatus());
                            	intent.putExtra("owner_id", select_ret_data.getRetData().getTask().get(new_p).getOwner_id());
                            	intent.putExtra("isMark", select_ret_data.getRetData().getTask().get(new_p).getMark());
                            	intent.putExtra("count", select_ret_data.getRetData().getTask().get(new_p).getCount());
                            	intent.putExtra("cycle", select_ret_data.getRetData().getTask().get(new_p).getCycle());

                            	intent.putExtra("bphone", select_ret_data.getRetData().getTask().get(new_p).getBphone());
                            	intent.putExtra("bcredit", select_ret_data.getRetData().getTask().get(new_p).getBcredit());
                            }else{
                            	intent.putExtra("rangeV2", select_ret_data.getRetData().getTask().get(position).getRangeV2());
                            	intent.putExtra("isDIY", select_ret_data.getRetData().getTask().get(position).getDIY());
                            	intent.putExtra("sub_reward", select_ret_data.getRetData().getTask().get(position).getSub_reward());
                            	intent.putExtra("addressStatus", select_ret_data.getRetData().getTask().get(position).getAddressStatus());
                            	intent.putExtra("owner_id", select_ret_data.getRetData().getTask().get(position).getOwner_id());
                            	intent.putExtra("isMark", select_ret_data.getRetData().getTask().get(position).getMark());
                            	intent.putExtra("count", select_ret_data.getRetData().getTask().get(position).getCount());
                            	intent.putExtra("cycle", select_ret_data.getRetData().getTask().get(position).getCycle());

                            	intent.putExtra("bphone", select_ret_data.getRetData().getTask().get(position).getBphone());
                            	intent.putExtra("bcredit", select_ret_data.getRetData().getTask().get(position).getBcredit());
                            }
                            

                            // The cached row for this taskId is replaced with the new reply before
                            // the detail screen starts.
                            deleteSubTaskTempDataByTaskId(taskId);
                            TaskTempSaveSub taskTempSaveSub = new TaskTempSaveSub();
                            taskTempSaveSub.setUid(finalmyuid);
                            taskTempSaveSub.setTaskId(taskId);
                            taskTempSaveSub.setTaskData(content);
                            db.save(taskTempSaveSub);
                            startActivityForResult(intent, 1);

                        }
                        else {
                            new AlertDialog.Builder(context)
                                    .setTitle(getString(R.string.alertTitle))
                                    .setMessage(getString(R.string.activity106))
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    }).show();
                        }

                    }
                    else {

                        // When retCode is not "100", the server's errMsg is shown.
                        Tools.getToast(context, select_ret_data2.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                        System.out.println("服务端提示" + select_ret_data2.getRetStatus().getErrMsg());
                    }

                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialog.dismiss();
                Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();

                super.onFailure(error, content);
            }
        });

    }

    // 信用等级
    private enum LEVEL_NEW {
        /**
         * Twelve levels: four icon groups, each with one, two or three icons.
         */
        oneRedHeart, twoRedHeart, threeRedHeart, oneZS, twoZS, threeZS, oneHG, twoHG, threeHG, oneJHG, twoJHG, threeJHG
    }

    // 根据信用值获取等级
    private LEVEL_NEW getLevel_NEW(int levelNO) {

        // Zero and negative values fall through to oneRedHeart. Each band includes its lower
        // bound. Example: 999 gives oneRedHeart, 1000 gives twoRedHeart, 7500 gives oneZS, and
        // 2000000 or more gives threeJHG.
        if (levelNO != 0 && levelNO >= 0) {
            if (levelNO > 0 && levelNO < 1000) {
                return LEVEL_NEW.oneRedHeart;
            }
            else if (1000 <= levelNO && levelNO < 2500) {
                return LEVEL_NEW.twoRedHeart;
            }
            else if (2500 <= levelNO && levelNO < 5000) {
                return LEVEL_NEW.threeRedHeart;
            }
            else if (5000 <= levelNO && levelNO < 10000) {
                return LEVEL_NEW.oneZS;
            }
            else if (10000 <= levelNO && levelNO < 20000) {
                return LEVEL_NEW.twoZS;
            }
            else if (20000 <= levelNO && levelNO < 50000) {
                return LEVEL_NEW.threeZS;
            }
            else if (50000 <= levelNO && levelNO < 100000) {
                return LEVEL_NEW.oneHG;
            }
            else if (100000 <= levelNO && levelNO < 200000) {
                return LEVEL_NEW.twoHG;
            }
            else if (200000 <= levelNO && levelNO < 500000) {
                return LEVEL_NEW.threeHG;
            }
            else if (500000 <= levelNO && levelNO < 1000000) {
                return LEVEL_NEW.oneJHG;
            }
            else if (1000000 <= levelNO && levelNO < 2000000) {
                return LEVEL_NEW.twoJHG;
            }
            else {
                return LEVEL_NEW.threeJHG;
            }
        }
        return LEVEL_NEW.oneRedHeart;
    }

    // 按等级添加星级图标
    private void settleLevel_NEW(int levelNO, LinearLayout levelContainer) {
        // Redraws a credit row: the level chooses the icon (star01 to star04) and how many copies
        // (1 to 3) are added.
        LEVEL_NEW level = getLevel_NEW(levelNO);
        // Old icons are cleared first, because rows are reused by the list and would otherwise
        // gather extra stars.
        levelContainer.removeAllViews();

        switch (level) {
            case oneRedHeart:
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;

            case twoRedHeart:
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;

            case threeRedHeart:
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star01);
                    levelContainer.addView(imageView);
                }
                break;

            case oneZS:
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;

            case twoZS:
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;

            case threeZS:
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star02);
                    levelContainer.addView(imageView);
                }
                break;

            case oneHG:
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;

            case twoHG:
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;

            case threeHG:
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star03);
                    levelContainer.addView(imageView);
                }
                break;

            case oneJHG:
                for (int i = 0; i < 1; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;

            case twoJHG:
                for (int i = 0; i < 2; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;

            case threeJHG:
                for (int i = 0; i < 3; i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setPadding(2, 2, 2, 2);
                    imageView.setImageResource(R.drawable.ic_star04);
                    levelContainer.addView(imageView);
                }
                break;
        }
    }

    // 界面数据适配器
    class SelectTaskAdapter extends BaseAdapter {
        /**
         * List adapter over a task list passed in by reference. The list is not copied, so later
         * changes to the caller's list show after notifyDataSetChanged.
         */
        Context myContext;
        ArrayList<SelectTask> data;

        SelectTaskAdapter(Context context, ArrayList<SelectTask> ret_data) {
            this.myContext = context;
            data = ret_data;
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // ViewHolder pattern: views are looked up once when a row is inflated and kept in the
            // tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(myContext).inflate(R.layout.task_listviewnew, null);
                viewHolder.convertView = convertView;
                viewHolder.mainListStatus = (ImageView) convertView.findViewById(R.id.mainListStatus1);
                viewHolder.mainListTitle = (TextView) convertView.findViewById(R.id.mainListTitle);
                viewHolder.mainListReward = (TextView) convertView.findViewById(R.id.mainListReward);
                viewHolder.mainListNum = (TextView) convertView.findViewById(R.id.mainListNum);
                viewHolder.mainListDistance = (ImageView) convertView.findViewById(R.id.mainListDistance);
                viewHolder.joinin_tv = (TextView) convertView.findViewById(R.id.joinin_tv);

                viewHolder.levelContainer2 = (LinearLayout) convertView.findViewById(R.id.levelContainer2);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
                // Reused rows get the title color reset to #838383 before new data is bound.
                viewHolder.mainListTitle.setTextColor(Color.parseColor("#838383"));

            }
            // 任务图标类型
            String iconType = data.get(position).getIconType();
            // iconType "0" or null hides the status icon, and "1" to "4" each choose a drawable.
            if (iconType == null || iconType.equals("0")) {
                viewHolder.mainListStatus.setVisibility(View.INVISIBLE);
            }
            else if (iconType.equals("1")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus.setImageResource(R.drawable.yuding_btn);
            }
            else if (iconType.equals("2")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus.setImageResource(R.drawable.icon_ding);
            }
            else if (iconType.equals("3")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus.setImageResource(R.drawable.xin);
            }
            else if (iconType.equals("4")) {
                viewHolder.mainListStatus.setVisibility(View.VISIBLE);
                viewHolder.mainListStatus.setImageResource(R.drawable.icon_si);
            }
            // Only responseflag "1" shows the joined label.
            if (data.get(position).getResponseflag() != null && data.get(position).getResponseflag().equals("1")) {
                viewHolder.joinin_tv.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.joinin_tv.setVisibility(View.GONE);
            }
            viewHolder.mainListTitle.setTextSize(16);
            viewHolder.mainListTitle.setText(data.get(position).getTaskName());
            // A null reward or one equal to zero shows "♤", and anything else shows "￥" before the
            // trimmed number. Example: "12.0" shows "￥12", and "0.0" becomes "0" and shows "♤".
            if (data != null && (data.get(position).getReward() == null
                    || "0".equals(modifyNum(data.get(position).getReward())))) {
                viewHolder.mainListReward.setText("♤");
            }
            else {
                viewHolder.mainListReward.setText("￥" + modifyNum(data.get(position).getReward()));
            }

            viewHolder.mainListNum.setTextSize(12);
            // Shows the follower count from getPcount inside a fixed label.
            viewHolder.mainListNum.setText("关注：" + data.get(position).getPcount() + "人");

            // 信用等级
            if (data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())) {
                // Credit stars are redrawn only when bcredit is present. Integer.valueOf throws on
                // non-numeric text.
                viewHolder.levelContainer2.removeAllViews();
                if (data.get(position).getBcredit() != null && !"".equals(data.get(position).getBcredit())) {
                    settleLevel_NEW(Integer.valueOf(data.get(position).getBcredit()), viewHolder.levelContainer2);

                }
                else {
                    settleLevel_NEW(Integer.valueOf("0"), viewHolder.levelContainer2);
                }
            }
            // Only addressStatus "1" shows the distance icon.
            if (data.get(position).getAddressStatus() != null && data.get(position).getAddressStatus().equals("1")) {
                viewHolder.mainListDistance.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.mainListDistance.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    // 存放实例化对象
    class ViewHolder {
        View convertView;
        ImageView mainListStatus;
        TextView mainListTitle;
        TextView mainListNum;
        TextView mainListReward;
        TextView joinin_tv;
        ImageView mainListDistance;
        /**
         * Row container for credit icons, filled by settleLevel_NEW.
         */
        LinearLayout levelContainer2; // 任务难易度显示
    }

    private InfoWindow mInfoWindow;
    BitmapDescriptor mCurrentMarker;
    /**
     * Map used by settleMapDataBaidu for markers, the projection and info windows.
     */
    private BaiduMap mBaiduMap;
    private MapView mMapView;

    private MyLocationConfiguration.LocationMode mCurrentMode;

    boolean isFirstLoc = true;// 是否首次定位

    LocationClient mLocClient;
    /**
     * Replaced with a new GeoCoder by each getReverseGeoCodeOption call and by settleMapDataBaidu.
     */
    GeoCoder mSearch = null;

    private void deleteTaskTempDataByUid(String uid) {
        // Removes every cached list snapshot for the uid, so the save that follows leaves one row
        // per user.
        db.deleteByWhere(TaskTempSave.class, "uid='" + uid + "'");
    }

    private void deleteSubTaskTempDataByTaskId(String taskId) {
        // Removes cached sub-task rows for the taskId before a fresh reply is saved.
        db.deleteByWhere(TaskTempSaveSub.class, "taskId='" + taskId + "'");
    }

    /*
     * 退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-BACK exit. Example: with touchTime 0, a press at 5000 ms is at least 2000 ms
        // later, so it toasts and stores 5000; a press at 6500 ms is 1500 ms later, so it clears
        // the saved category and exits.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            long currentTime = System.currentTimeMillis();

            if ((currentTime - touchTime) >= waitTime) {
                Tools.getToast(context, getString(R.string.activity149), Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            }
            else {
                Tools.delSharedPreferencesFenLei(TaskActivity.this);
                CrashApplication.getInstance().exit();
            }

            // Every BACK key-down is consumed here, so the default BACK handling of
            // super.onKeyDown does not run for it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pager adapter that serves whatever mFragmentList holds at the time it is asked.
     */
    class AppAdapter extends FragmentStatePagerAdapter {

        public AppAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position % 2 maps the position onto the two-item list. With exactly two fragments,
            // positions 0 and 1 map to themselves.
            return mFragmentList.get(position % CONTENT.length);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase leaves these Chinese titles unchanged.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {

            // The page count is the size of mFragmentList, so the list must be filled before the
            // adapter is set on the pager.
            return mFragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    private int countPage = 0;

    /**
     * Scroll listener for load-more paging. Its countPage and pageSize fields hide the activity
     * fields of the same names.
     */
    private final class MyOnScrollListener implements AbsListView.OnScrollListener {
        private int countPage = 10;
        private int pageSize = 2;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i("i", " scrollState " + scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            System.out.println("MyOnScrollListener onScroll进入滚动了");
            // Example: firstVisibleItem 4 and visibleItemCount 6 give (4 + 6) / 2 + 1 = 6. The
            // result is only stored in this listener.
            countPage = (firstVisibleItem + visibleItemCount) / pageSize + 1;

            // The footer is attached once per cycle. finish stays false until LOAD_MORE_SUCCESS
            // sets it to true.
            if (finish) {
                System.out.println("MyOnScrollListener onScroll进入方法了");
                finish = false;
                task_listview1.addFooterView(footerView);
                // A new click listener is set each time the footer is attached. Tapping it loads
                // the next page.
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        moreProgressBar.setVisibility(View.VISIBLE);

                        // 加载更多任务
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
                        RequestParams params = new RequestParams();
                        if (UserInfo.getUniqueInstance() != null && UserInfo.getUniqueInstance().getuId() != null
                                && !("".equals(UserInfo.getUniqueInstance().getuId()))) {
                            params.put("uId", UserInfo.getUniqueInstance().getuId());
                        }
                        else {
                            SharedPreferences shareSettings = getSharedPreferences("login", Activity.MODE_PRIVATE);
                            String myuid = shareSettings.getString("uid", "null");
                            params.put("uId", myuid);
                        }
                        // The page is chosen by the "views" counter, not by position or size.
                        params.put("views", "" + myViews);
                        System.out.println("任务页面TaskActivity2=" + SysCons.GOLD_SORT_TASK + "?uId="
                                + UserInfo.getUniqueInstance().getuId() + "&views=" + myViews);
                        asyncHttpClient.get(SysCons.GOLD_SORT_TASK, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                System.out.println("content = " + content);
                                super.onSuccess(content);
                                Gson gson = new Gson();
                                SelectTaskRetData select_ret_data = new SelectTaskRetData();
                                select_ret_data = gson.fromJson(content, SelectTaskRetData.class);
                                // A good reply is handed to the handler on the UI thread, and then
                                // the page counter advances.
                                if ("100".equals(select_ret_data.getRetStatus().getRetCode())) {
                                    Message msg = new Message();
                                    msg.what = LOAD_MORE_SUCCESS;
                                    msg.obj = content;
                                    handler.sendMessage(msg);
                                    myViews++;

                                }
                                else {
                                    // A server error removes the footer without resetting finish,
                                    // so scrolling does not add it back.
                                    Tools.getToast(context, select_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();

                                    task_listview1.removeFooterView(footerView);

                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                // A network failure shows a toast and leaves the footer and its
                                // spinner as they are.
                                Tools.getToast(context, getResources().getString(R.string.activity148), Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Forward geocoding is not used, so this callback does nothing.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only an error-free result is stored, both in myRealAddress and in the MY_GPS_ADDRESS
        // preference. initTaskListData and handler cases 1 and LOAD_NEW_INFO read it from there.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            myRealAddress = result.getAddress();
            Tools.delSharedPreferencesGPSAddress(TaskActivity.this);
            Tools.saveSharedPreferencesGPSAddress(TaskActivity.this, result.getAddress());
        }

    }

    // 删除缓存文件
    public void DeleteFile(File file) {

        // Deletes a file or a whole folder tree. Children are removed first, because File.delete
        // does not remove a folder that still has entries.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
            else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null && files.length != 0) {
                    for (File f : files) {
                        DeleteFile(f);

                    }
                    file.delete();
                }
                else {
                    file.delete();
                }
            }

        }
    }

    // 刷新
    public void topRefresh() {
        // Pull-to-refresh entry point. The four badge lists are cleared so the coming reload
        // counts them from empty.
        mytask_ret_dataauditedListView.clear();
        mytask_ret_dataauditingListView.clear();
        uncommitedListViewData.clear();
        saveListViewData.clear();
        // In map mode, this resets the location and list flags and shows the map dialog. In list
        // mode, it requests the list with LOAD_NEW_INFO and skips the cache.
        if (modle_flag) {
            locationFlag = false;
            listModeLoaded = false;
            System.out.println("show dialog Line1715");

            mapDialog.show();
        }
        else {
            initTaskListData(LOAD_NEW_INFO, true);
        }

    }

    // 增加任务关注数
    private void addPcount(final String taskid) {
        // Sends the task id and uid to SysCons.PCOUNT. The reply is only logged.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams requestParams = new RequestParams();
        requestParams.put("taskid", taskid);
        // A null uId falls back to the stored "uid", with default "0" here.
        if (userInfo != null && userInfo.getuId() != null) {
            requestParams.put("uId", userInfo.getuId());
        }
        else {
            SharedPreferences preference = getSharedPreferences("login", Activity.MODE_PRIVATE);
            requestParams.put("uId", preference.getString("uid", "0"));
        }
        System.out.println("addPcount url=" + SysCons.PCOUNT + "?taskid=" + taskid);
        asyncHttpClient.get(SysCons.PCOUNT, requestParams, new AsyncHttpResponseHandler() {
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

    // 根据经纬度反查地址
    private void getReverseGeoCodeOption(String myrange) {
        // Starts an asynchronous reverse geocode. The result arrives in onGetReverseGeoCodeResult.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // Each part of "latitude longitude" is parsed as a Float and then widened, so precision is
        // limited to float, about seven significant digits.
        LatLng ptCenter = new LatLng(Float.valueOf(myrange.split(" ")[0]).floatValue(),
                Float.valueOf(myrange.split(" ")[1]).floatValue());
        System.out.println("my lat" + myrange.split(" ")[0] + "--my lon" + myrange.split(" ")[1]);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    // 过滤掉地址设置与当前地址不符的任务
    private ArrayList<SelectTask> getMyLocationTask(ArrayList<SelectTask> selectTaskArrayList, String myAddress) {
        // Removes, in place, tasks whose address setting matches no part of myAddress, and returns
        // the same list object. A blank myAddress, or tasks with no setting, leave the list
        // unchanged.
        System.out.println("getMyLocationTask myAddress=" + myAddress);
        ArrayList<SelectTask> mySelectTaskArrayList = new ArrayList<SelectTask>();
        if (myAddress != null && !"".equals(myAddress.trim())) {
            System.out.println("selectTaskArrayList.size()=" + selectTaskArrayList.size());
            for (int i = 0; i < selectTaskArrayList.size(); i++) {
                boolean haveno = true;
                SelectTask mySelectTask = selectTaskArrayList.get(i);
                System.out.println("getName " + mySelectTask.getTaskName() + i + "------getAddressSetting1 "
                        + mySelectTask.getAddressSetting() + i);
                if (mySelectTask.getAddressSetting() != null && !"".equals(mySelectTask.getAddressSetting())) {
                    // The address setting is a ";"-separated list, and one part found anywhere in
                    // myAddress keeps the task. Example: setting "Beijing;Pudong" with myAddress
                    // "Shanghai Pudong" is kept.
                    String[] myaddress2 = mySelectTask.getAddressSetting().split(";");
                    for (int j = 0; j < myaddress2.length; j++) {
                        if (myAddress.indexOf(myaddress2[j]) != -1) {
                            haveno = false;
                            break;
                        }
                    }
                    System.out.println("getAddressSetting2 " + mySelectTask.getAddressSetting() + i);
                    if (haveno) {
                        selectTaskArrayList.remove(i);
                        System.out.println("remove mine task " + i);
                        // Stepping i back revisits the slot that the removal shifted the next task
                        // into, so no task is skipped.
                        i--;
                    }
                }
            }
            System.out.println("not remove mine task Line1860");
            mySelectTaskArrayList = selectTaskArrayList;
        }
        else {
            System.out.println("not remove mine task Line1867");
            mySelectTaskArrayList = selectTaskArrayList;
        }
        return mySelectTaskArrayList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("TaskActivity.onResume");

        // Asks the pager to refresh its pages when coming back to this screen.
        if (myFragmentAdapter != null) {
            myFragmentAdapter.notifyDataSetChanged();
        }
        if (rl_topsearch != null) {
            // The search bar is shown only when the "showSearch" preference is true.
            if (getPreferenceBoolean("showSearch")) {
                rl_topsearch.setVisibility(View.VISIBLE);
            }
            else {
                rl_topsearch.setVisibility(View.GONE);
            }
        }

    }

    public void getTopBannerData() {
        final Gson gson = new Gson();

        // Shows the cached BANNER_INFO JSON first, if any. It then requests fresh banners for
        // myRange and replaces the cache on success.
        if (getPreferenceString("BANNER_INFO") != null && getPreferenceString("BANNER_INFO").length() > 0) {
            TopBannerRetData topBannerRetData = gson.fromJson(getPreferenceString("BANNER_INFO"),
                    TopBannerRetData.class);
            List<TopBanner> list1 = topBannerRetData.getRetData().getMytopbanner();
            idsList.clear();
            urlsList.clear();
            for (int i = 0; i < list1.size(); i++) {
                TopBanner topBanner = list1.get(i);
                if (topBanner != null) {
                    idsList.add(topBanner.getImagepath());
                    urlsList.add(topBanner.getBannerurl());
                }

            }
            // The banner is shown only when at least one image path and one URL were collected.
            if (idsList.size() > 0 && urlsList.size() > 0) {
                circleimage(idsList.toArray(), urlsList.toArray());
                hasShowBanner = true;
            }
        }

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);

        // "gps" carries myRange, which may be empty when no position was stored.
        RequestParams params = new RequestParams("gps", myRange);
        System.out.println(SysCons.getTopBannersAction + "?gps=" + myRange);
        asyncHttpClient.get(SysCons.getTopBannersAction, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                System.out.println("banner content = " + content);
                TopBannerRetData topBannerRetData = gson.fromJson(content, TopBannerRetData.class);
                // With retCode "100", the cached JSON is dropped and the lists are rebuilt. The
                // new JSON is saved and shown only if it holds banners.
                if (topBannerRetData != null && "100".equals(topBannerRetData.getRetStatus().getRetCode())) {

                    deleteKey("BANNER_INFO");

                    List<TopBanner> list = topBannerRetData.getRetData().getMytopbanner();
                    idsList.clear();
                    urlsList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        TopBanner topBanner = list.get(i);
                        if (topBanner != null) {
                            idsList.add(topBanner.getImagepath());
                            urlsList.add(topBanner.getBannerurl());
                        }

                    }
                    if (idsList.size() > 0 && urlsList.size() > 0) {
                        circleimage(idsList.toArray(), urlsList.toArray());
                        savePreferenceString("BANNER_INFO", content);
                    }

                }
                else if (topBannerRetData != null && "101".equals(topBannerRetData.getRetStatus().getRetCode())) {
                    // Any other reply, such as "101", hides the banner row and drops the cache if
                    // the row was visible.
                    if (rl_toplb.getVisibility() != View.GONE) {
                        deleteKey("BANNER_INFO");
                        rl_toplb.setVisibility(View.GONE);
                    }
                }

                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request hides the banner row only when nothing was shown from the
                // cache.
                if (!hasShowBanner) {
                    if (rl_toplb.getVisibility() != View.GONE) {
                        rl_toplb.setVisibility(View.GONE);
                    }
                }

                super.onFailure(error, content);
            }
        });
    }

    /**
     * Fills the banner carousel with parallel image and URL arrays and starts it auto-playing.
     */
    void circleimage(Object[] ids, Object[] urls) {
        for (int i = 0; i < ids.length; i++) {
            System.out.println("ids = " + ids[i].toString());
        }

        for (int i = 0; i < urls.length; i++) {
            System.out.println("urls = " + urls[i].toString());
        }

        if (rl_toplb.getVisibility() != View.VISIBLE) {
            rl_toplb.setVisibility(View.VISIBLE);
        }
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        // The carousel's adapter gets both arrays, so their indexes must match.
        viewFlow.setAdapter(new ImageAdapter(this, ids, urls));
        System.out.println("ids.length = " + ids.length);
        // The side buffer is set to the number of images.
        viewFlow.setmSideBuffer(ids.length); // 实际图片张数，
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);

        viewFlow.setFlowIndicator(indic);

        viewFlow.setTimeSpan(2000);
        viewFlow.setSelection(0);
        // Automatic flipping starts after the indicator is attached, using the time span set above
        // and starting at item 0.
        viewFlow.startAutoFlowTimer(); // 启动自动播放
    }

}
