package com.selvalia.taskmobile.module.task;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Question answering screen. It builds one AllSaveQuestionAnswer from intent extras and the
 * "login" preferences, hosts a WebView page and a question pager, and drives loading through
 * handler messages: 0 leaves, 1 steps the picture download chain, 2 reports an error, 4 first
 * loads the paging questions and 5 loads and restores them.
 */
public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {
    private MyViewPager questionViewPager;
    private List<View> list;
    private ArrayList<Question> tasks;

    private TextView questionTitle;

    private String responsedId;

    private RelativeLayout endTaskButtonLayout;

    private Button endTaskQuickCommit;

    private Button endTaskLaterCommit;

    private String taskId;
    private String subTaskId;

    private String reward;

    private TextView currentNO;
    private TextView sumNO;

    private ImageView questionLeft;
    private ImageView questionRight;

    private Context mContext;

    private String locations;


    private String upStatus;
    private String addressStatus;

    private AllSaveQuestionAnswer allSaveQuestionAnswer;

    private UserInfo userInfo;

    private Dialog dialog;

    private Dialog dialog_uploadlater;

    /**
     * Static and replaced on every init, so it always holds the instance from the latest screen
     * created.
     */
    public static FinalBitmap mFinalBitmap;

    public static String webUrl = "";

    private Handler handler = null;

    private ArrayList<String> urls;

    private QuestionRetData question_ret_data;

    private WebView wv;

    public String sub_reward_H;

    private String title;

    private String time;

    private String title_son;

    private Boolean needRefresh;

    private Dialog uploadPicDialog;//执行上传图片的dialog

    // 是否是分页
    boolean ispaging = false;

    // 保存的所有题
    public FinalDb db;

    QuestionRetData_PagingList questionRetData_pagingList;

    private AllSaveQuestionAnswer allSaveQuestionAnswerForPaging;

    private String radio = "";// 所选择的题目类型

    private boolean frombaidumap = false;

    private boolean thisclickcanbook = false;

    File out = null;

    private void init() {
        this.mContext = this;

        // A new response id is made each time the screen is set up, so every opening produces a
        // separate response.
        this.responsedId = Tools.getUUID();

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 0 shows a toast, then returns to the map screen or the tab group
                    // depending on the caller, and closes this screen.
                    case 0:
                        Tools.getToast(mContext, getString(R.string.activity80), Toast.LENGTH_SHORT).show();
                        if (frombaidumap) {// 如果是来自百度地图页面
                            Intent intent = new Intent(mContext, BaiduMapActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, TabActivityGroup.class);
                            startActivity(intent);
                        }
                        finish();
                        break;
                    case 1:
                        // Message 1 drives a chain that downloads one picture at a time. Index 0
                        // is always the file just handled, whether it was downloaded, failed,
                        // skipped or already present. Dropping it here, before reading the new
                        // head, keeps the chain from stalling or repeating a file.
                        urls.remove(0);
                        if (urls.size() > 0) {
                            String name = urls.get(0);
                            String path = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath();
                            File file = new File(path
                                    + SysCons.TITLE_IMAGE_PATH);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File doc = new File(file.getAbsoluteFile(), name);

                            // A file already on disk is not fetched again; posting message 1 at
                            // once moves straight on to the next name.
                            if (!doc.exists()) {
                                loadPic(question_ret_data.getRetData().getTask().getWebImagePath(),
                                        name);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            dialog.dismiss();
                            addQuestion(false);// 是否是页面回填
                        }
                        break;
                    // Message 2 only closes the loading dialog and shows an error toast; the
                    // screen stays open.
                    case 2:
                        dialog.dismiss();
                        Toast.makeText(mContext, getString(R.string.activity43), Toast.LENGTH_SHORT).show();
                        break;
                    case 4: {
                        // Cases 4 and 5 start from a fresh answer holder that holds only the
                        // paging answers saved earlier. With no saved paging answers, it starts
                        // empty.
                        ispaging = true;
                        allSaveQuestionAnswerForPaging = new AllSaveQuestionAnswer();

                        if (allSaveQuestionAnswer != null && allSaveQuestionAnswer.getAnswers_paging() != null
                                && allSaveQuestionAnswer.getAnswers_paging().size() > 0) {
                            List<SaveQuestionAnswer> saveQuestionAnswerList = allSaveQuestionAnswer.getAnswers_paging();
                            for (int i = 0; i < saveQuestionAnswerList.size(); i++) {
                                SaveQuestionAnswer saveQuestionAnswer = saveQuestionAnswerList.get(i);
                                allSaveQuestionAnswerForPaging.getAnswers().add(saveQuestionAnswer);
                            }
                        }

                        System.out.println("allSaveQuestionAnswerForPaging 1= "
                                + allSaveQuestionAnswerForPaging.getAnswers().size());
                        // quotes in the id are doubled so it cannot break out of the SQL literal
                        db.findAllByWhere(QuestionsPagingToDB.class,
                                "subjectId ='" + (taskId == null ? null : taskId.replace("'", "''")) + "'");

                        AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                        asyncHttpClient1.setTimeout(SysCons.TIME_OUT);

                        RequestParams requestParams = new RequestParams();
                        requestParams.put("subjectId", taskId);
                        requestParams.put("subTaskId", subTaskId);

                        // Copied into a final local because the anonymous callback may only
                        // capture final locals. The saved row also keeps the subject id from when
                        // the request was sent.
                        final String mySubjectId = taskId;
                        System.out.println("请求分页题的链接" + SysCons.GET_PAGING_QUESTION + "?subjectId=" + taskId + "&subTaskId="
                                + subTaskId);
                        asyncHttpClient1.get(SysCons.GET_PAGING_QUESTION, requestParams,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        super.onSuccess(content);
                                        Gson gson1 = new Gson();
                                        questionRetData_pagingList = gson1.fromJson(content,
                                                QuestionRetData_PagingList.class);

                                        // Only code "100" saves and parses the data. Any other
                                        // code leaves the screen unchanged and shows no message.
                                        if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
                                            QuestionsPagingToDB questionsPagingToDB = new QuestionsPagingToDB();
                                            questionsPagingToDB.setSubjectId(mySubjectId);
                                            // The raw JSON reply is stored under the subject id,
                                            // so the paging questions are kept in the local
                                            // database as received.
                                            questionsPagingToDB.setQuestionData(content);
                                            db.save(questionsPagingToDB);

                                            // 解析析分页的题数据
                                            settleData();
                                            // Case 4 is the first fill: the pictures are
                                            // downloaded, then the pages are built with back-fill
                                            // set to false.
                                            loadPicsPres(false);// 是否是页面回填
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        super.onFailure(error, content);

                                        Tools.getToast(mContext, getResources().getString(R.string.timeout_paging),
                                                Toast.LENGTH_SHORT).show();
                                        System.out.println("show tomeout Line2477");
                                        if (frombaidumap) {// 如果是来自百度地图页面
                                            Intent intent = new Intent(mContext, BaiduMapActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(mContext, TabActivityGroup.class);
                                            startActivity(intent);
                                        }
                                        finish();
                                    }
                                });
                    }
                    break;

                    case 5: {
                        ispaging = true;
                        allSaveQuestionAnswerForPaging = new AllSaveQuestionAnswer();

                        if (allSaveQuestionAnswer != null && allSaveQuestionAnswer.getAnswers_paging() != null
                                && allSaveQuestionAnswer.getAnswers_paging().size() > 0) {
                            List<SaveQuestionAnswer> saveQuestionAnswerList = allSaveQuestionAnswer.getAnswers_paging();
                            for (int i = 0; i < saveQuestionAnswerList.size(); i++) {
                                SaveQuestionAnswer saveQuestionAnswer = saveQuestionAnswerList.get(i);
                                allSaveQuestionAnswerForPaging.getAnswers().add(saveQuestionAnswer);
                            }
                        }

                        System.out.println("allSaveQuestionAnswerForPaging 2= "
                                + allSaveQuestionAnswerForPaging.getAnswers().size());
                        // quotes in the id are doubled so it cannot break out of the SQL literal
                        db.findAllByWhere(QuestionsPagingToDB.class,
                                "subjectId ='" + (taskId == null ? null : taskId.replace("'", "''")) + "'");

                        AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                        asyncHttpClient1.setTimeout(SysCons.TIME_OUT);

                        RequestParams requestParams = new RequestParams();
                        requestParams.put("subjectId", taskId);
                        requestParams.put("subTaskId", subTaskId);

                        final String mySubjectId = taskId;
                        System.out.println("请求分页题的链接" + SysCons.GET_PAGING_QUESTION + "?subjectId=" + taskId + "&subTaskId="
                                + subTaskId);
                        asyncHttpClient1.get(SysCons.GET_PAGING_QUESTION, requestParams,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        super.onSuccess(content);
                                        Gson gson1 = new Gson();
                                        questionRetData_pagingList = gson1.fromJson(content,
                                                QuestionRetData_PagingList.class);

                                        if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
                                            QuestionsPagingToDB questionsPagingToDB = new QuestionsPagingToDB();
                                            questionsPagingToDB.setSubjectId(mySubjectId);
                                            questionsPagingToDB.setQuestionData(content);
                                            db.save(questionsPagingToDB);

                                            // 解析析分页的题数据
                                            settleData();

                                            // Case 5 is the back-fill path: it sets the static
                                            // image base URL and restores saved answers instead of
                                            // running the picture download chain.
                                            webUrl = question_ret_data.getRetData().getTask().getWebImagePath();

                                            // 解析析分页的题数据
                                            settleData();
                                            restoreData();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        super.onFailure(error, content);

                                        Tools.getToast(mContext, getResources().getString(R.string.timeout_paging),
                                                Toast.LENGTH_SHORT).show();
                                        System.out.println("show tomeout Line2477");
                                        if (frombaidumap) {// 如果是来自百度地图页面
                                            Intent intent = new Intent(mContext, BaiduMapActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(mContext, TabActivityGroup.class);
                                            startActivity(intent);
                                        }
                                        finish();
                                    }
                                });
                    }
                    break;
                }

                super.handleMessage(msg);
            }
        };
        initFinalBitmap(SysCons.FB_CACHE);

        this.dialog = Tools
                .getProgressDialog(this.mContext, getResources().getString(R.string.dataloading));

        this.uploadPicDialog = Tools.getProgressDialog(this.mContext,
                getResources().getString(R.string.upload));
        // 传图片的过程中显示
        this.dialog_uploadlater = Tools
                .getProgressDialog(this.mContext, getResources().getString(R.string.uploadlater));

        this.userInfo = UserInfo.getUniqueInstance();

        this.allSaveQuestionAnswer = new AllSaveQuestionAnswer();

        SharedPreferences share = getSharedPreferences("login", Context.MODE_PRIVATE);

        wv = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置是否保存表单数据
        webSettings.setSaveFormData(false);
        //设置是否保存密码
        webSettings.setSavePassword(false);
        //设置是否支持页面缩放
        webSettings.setSupportZoom(false);

        // Page scripts can call methods of runJavaScript through the name "myjs".
        wv.addJavascriptInterface(new runJavaScript(), "myjs");

        String url = "file:///android_asset/android.html";
        wv.loadUrl(url);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Tells the page script that loading failed by calling get4Android(false).
                Log.e("get4Android", "Line1258");
                wv.loadUrl("javascript:get4Android(false)");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // getExtras() must not be null here, or set-up stops with a NullPointerException.
        this.upStatus = this.getIntent().getExtras().getString("upStatus");// 题目上传状态
        this.addressStatus = this.getIntent().getExtras().getString("addressStatus");// 位置信息上传状态

        this.taskId = this.getIntent().getExtras().getString("taskId");
        this.subTaskId = this.getIntent().getExtras().getString("subTaskId");
        System.out.println("when init subTaskId = " + subTaskId);
        this.reward = this.getIntent().getExtras().getString("reward");

        this.title = this.getIntent().getExtras().getString("title");
        this.time = this.getIntent().getExtras().getString("time");
        this.needRefresh = this.getIntent().getExtras().getBoolean("needRefresh");

        this.radio = this.getIntent().getExtras().getString("radio");// 题目类型

        this.title_son = this.getIntent().getExtras().getString("title_son");

        this.frombaidumap = this.getIntent().getExtras().getBoolean("frombaidumap");

        this.thisclickcanbook = this.getIntent().getExtras().getBoolean("thisclickcanbook");// 得到这道题能否预约的标识

        // Only the part after the first "_" is kept; "A_B" stores "B". A value with no "_" stores
        // nothing.
        if (title_son != null && !"".equals(title_son)) {
            if (title_son.split("_").length > 1) {
                allSaveQuestionAnswer.setTitle_son(title_son.split("_")[1]);
            }
        }

        allSaveQuestionAnswer.setResponseId(responsedId);
        allSaveQuestionAnswer.setTitle(title);
        allSaveQuestionAnswer.setTime(time);
        // Falls back to the stored "uid", or "0" when that is absent, if there is no user or its
        // id is the empty string.
        if (userInfo != null && !"".equals(userInfo.getuId())) {
            allSaveQuestionAnswer.setuId(userInfo.getuId());
        } else {
            allSaveQuestionAnswer.setuId(share.getString("uid", "0"));
        }

        allSaveQuestionAnswer.setAddressStatus(addressStatus);
        allSaveQuestionAnswer.setRange(this.getIntent().getExtras().getString("range"));

        allSaveQuestionAnswer.setWorkRange(this.getIntent().getExtras().getString("workRange"));
        allSaveQuestionAnswer.setExecuteNum(this.getIntent().getExtras().getString("executeNum"));

        allSaveQuestionAnswer.setUpStatus(upStatus);
        allSaveQuestionAnswer.setGPS(share.getString("GPS", ""));
        allSaveQuestionAnswer.setTaskId(taskId);

        allSaveQuestionAnswer.setSubTaskId(subTaskId);
        allSaveQuestionAnswer.setReward(reward);
        System.out.println("reward = " + reward);

        allSaveQuestionAnswer.setPosition(share.getString("myLocationDesc", ""));
        allSaveQuestionAnswer.setPhone(share.getString("phone", "0"));

        String myStartTime = this.getIntent().getStringExtra("startTime");
        // A missing or empty start time, or the literal text "null", is replaced by now. The
        // current start time is always now.
        if (myStartTime == null || "".equals(myStartTime) || "null".equals(myStartTime)) {
            myStartTime = DateTime.getDate();
        }

        allSaveQuestionAnswer.setStartTime(myStartTime);
        allSaveQuestionAnswer.setCurrentStartTime(DateTime.getDate());

        allSaveQuestionAnswer.setOwner_id(this.getIntent().getExtras().getString("owner_id"));

        allSaveQuestionAnswer.setMark(this.getIntent().getExtras().getString("isMark"));

        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission.
        allSaveQuestionAnswer.setPhoneIMEI(TelephonyMgr.getDeviceId());
        allSaveQuestionAnswer.setPhoneModel(android.os.Build.MODEL);

        this.sub_reward_H = this.getIntent().getExtras().getString("sub_reward_H");

        if (userInfo.getMyLocationDesc() != null && !userInfo.getMyLocationDesc().equals("")) {
            locations = userInfo.getMyLocationDesc();
        }

        this.questionTitle = (TextView) findViewById(R.id.questionTitle);
        this.questionViewPager = (MyViewPager) findViewById(R.id.questionViewPager);
        this.list = new ArrayList<View>();

        this.endTaskButtonLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);
        this.endTaskQuickCommit = (Button) findViewById(R.id.endTaskQuickCommit);
        this.endTaskLaterCommit = (Button) findViewById(R.id.endTaskLaterCommit);

        this.questionLeft = (ImageView) findViewById(R.id.questionLeft);
        this.questionRight = (ImageView) findViewById(R.id.questionRight);

        this.currentNO = (TextView) findViewById(R.id.currentNO);
        this.sumNO = (TextView) findViewById(R.id.sumNO);

        // "A_B" shows only "A". The title extra must be present, or this line throws.
        if (title.contains("_")) {
            questionTitle.setText(title.split("_")[0]);
        } else {
            questionTitle.setText(title);
        }
        // With upload status "0", the left arrow is hidden.
        if ("0".equals(upStatus)) {
            questionLeft.setVisibility(View.GONE);
        }

        this.endTaskQuickCommit.setOnClickListener(this);
        this.endTaskLaterCommit.setOnClickListener(this);
    }

    // 初始化FinalBitmap模块
    private void initFinalBitmap(String fbcache) {
        // 设置图片缓存文件地址
        String rootPath = "";
        // If external storage is not mounted, rootPath stays empty and the cache path is just
        // fbcache, a path relative to the process.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath(); // 可以在android.os.Environment获取TF卡路径
        }
        rootPath = rootPath + fbcache;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        mFinalBitmap = FinalBitmap.create(this);// 初始化
        mFinalBitmap.configDiskCachePath(rootPath);// 设置缓存路径
        // A quarter of the available memory cache is used, and decoded bitmaps are capped at 320
        // wide by 800 high.
        mFinalBitmap.configMemoryCachePercent(0.25f); // 设置缓存的百分比
        mFinalBitmap.configBitmapLoadThreadSize(5); // 设置线程数量
        mFinalBitmap.configLoadingImage(R.drawable.questionimagebag); // 默认背景图片 ,loading的时候显示
        mFinalBitmap.configLoadfailImage(R.drawable.questionimagebag);// 加载错误的时候显示
        mFinalBitmap.configBitmapMaxHeight(800);
        mFinalBitmap.configBitmapMaxWidth(320);
    }

    /**
     * 下载图片
     */
    private void loadPic(String url, String name) {
        FinalHttp http = new FinalHttp();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path + SysCons.TITLE_IMAGE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name comes from the server's question data. A name whose canonical path leaves the
        // title image folder is not downloaded, but message 1 is still posted so the download
        // chain moves on to the next file.
        if (!isInsideFolder(file, new File(path + SysCons.TITLE_IMAGE_PATH + name))) {
            handler.sendEmptyMessage(1);
            return;
        }

        // The download address is the web image base path followed by the file name. The file is
        // saved under the same name in the title image folder.
        http.download(url + name,
                path + SysCons.TITLE_IMAGE_PATH + name, false, new AjaxCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(File t) {
                        // Success and failure both post message 1, so a single failed picture
                        // never stops the chain; the question pages are built either way.
                        handler.sendEmptyMessage(1);
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        handler.sendEmptyMessage(1);
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }

    /**
     * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
     * comparing. The separator is appended so a sibling folder sharing the prefix (for example
     * "/img2/a" against "/img") does not match, and the folder itself is not counted as inside it.
     * Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private long getAvailMemory() {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // availMem is in bytes, and integer division truncates to whole MB; for example,
        // 1,572,864,000 bytes gives 1500.
        return mi.availMem / 1024 / 1024;//---> Mb

    }

    /**
     * @param isBackFill 是否是页面回填
     */
    private void loadPicsPres(boolean isBackFill) {
        // The dialog stays up across the whole chain and is dismissed only once the list is empty,
        // either here or in handler case 1. The first name must stay at index 0 until message 1
        // removes it.
        dialog.show();
        urls = getLoadPic(tasks);

        if (urls.size() > 0) {
            String name = urls.get(0);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.d("path", "path" + path);
            File file = new File(path + SysCons.TITLE_IMAGE_PATH);
            if (!file.exists()) {
                Log.d("!file.exists()", "界面不存在");
                file.mkdirs();
            }

            File doc = new File(file.getAbsoluteFile(), name);

            if (!doc.exists()) {
                // Download base from the task's web image path. The chain continues in handler
                // case 1.
                loadPic(question_ret_data.getRetData().getTask().getWebImagePath(), name);
            } else {
                handler.sendEmptyMessage(1);
            }

        } else {
            // With no pictures to fetch, the pages are built at once, keeping the caller's
            // back-fill flag.
            dialog.dismiss();
            addQuestion(isBackFill);
        }

    }

}
