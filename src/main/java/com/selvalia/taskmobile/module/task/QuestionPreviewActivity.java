/*
 * Shows one task's questions as swipeable pages and builds each page's sub-content from JSON kept
 * on disk and in a FinalDb database. onCreate runs init first, because init creates the handler,
 * the progress dialog and the view references and reads taskId and subTaskId from the intent. It
 * then reads the question JSON from a per-task text file, or falls back to getData, which uses the
 * newest QuestionTempSave row and always asks the server for fresher data. Once `tasks` is filled,
 * settleData sets the page counter. loadPicsPres downloads title images one at a time through
 * handler message 1, or addQuestion is called directly. addQuestion asks QuestionFactory for one
 * view per question and fills pages tagged 20 and 21 through getPinleiData and getPagingData from
 * stored JSON. That is why pinlei and paging JSON are fetched and saved before addQuestion runs,
 * the paging JSON through handler message 4.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.Data_waicheng;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionInterface;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.RetData_pagingSmallList;
import com.selvalia.taskmobile.entity.RetData_pinleiSmallList;
import com.selvalia.taskmobile.entity.Task_paging;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Activity that keeps the parsed task, the page views and the widget maps as instance state shared
 * by the network callbacks, the handler and the page builders; all of them run on the main thread
 * except the file writer and the delay threads.
 */
public class QuestionPreviewActivity extends Activity {

    /**
     * Bundle key under which a tapped Task_pinlei is passed to QuestionPinleiActivity.
     */
    public static final String SER_KEY = "com.selvalia.taskmobile.par";

    private Context mContext;
    /**
     * Image loader configured by initFinalBitmap and used for page title images. It is static and
     * public, so each onCreate replaces the instance any other code sees through this class.
     */
    public static FinalBitmap mFinalBitmap;
    /**
     * Queue of title image file names still to be handled. Handler message 1 removes the head and
     * then processes the new head, so the head is the download in progress.
     */
    private ArrayList<String> urls;
    private UserInfo userInfo;
    private TextView questionTitle;
    private MyViewPager questionViewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Page views in the same order as `tasks`, so index i of this list is the page for
     * tasks.get(i); it is handed to MyViewPagerAdapter.
     */
    private List<View> list;
    private TextView currentNO;
    /**
     * Container of the most recently built pinlei page; an item click puts back the container
     * captured for its own page before clearing it.
     */
    LinearLayout linearLayout_pinlei;
    private TextView sumNO;

    /**
     * Base URL that is prefixed to a question's titleMedia name to build a remote image address.
     */
    public static String webUrl = "";
    /**
     * Questions of the task in page order, taken from retData.task.question of the parsed
     * response.
     */
    private ArrayList<Question> tasks;
    /**
     * Zero-based index of the visible page; the counter shows questionNO + 1.
     */
    private int questionNO = 0;
    /**
     * Page index held before the latest page change, used to clear that page's title image.
     */
    private int last;
    /**
     * Progress dialog shown while the first network load or the image downloads run.
     */
    private Dialog dialog;
    /**
     * Created in init; message 0 reports failure and finishes, 1 advances the image queue, 2
     * dismisses the dialog with a toast, and 4 fetches paging data.
     */
    private Handler handler;

    private String taskId;
    private String subTaskId;
    /**
     * Update time of the task taken from the latest parsed question data; it is stored in
     * Data_waicheng rows.
     */
    private String updateTime_waicheng;
    /**
     * Update time from the last stored Data_waicheng row for the task; it is sent to the server as
     * the updateTime parameter.
     */
    private String updateTime_waicheng_last;
    /**
     * Task status from the parsed data; when it equals "Y", stored pinlei data is not reused and
     * is fetched again.
     */
    private String status_waicheng;

    /**
     * Parsed main question response; loadPicsPres and handler message 1 read its webImagePath to
     * download images.
     */
    private QuestionRetData question_ret_data;
    QuestionRetData_PagingList questionRetData_pagingList;
    QuestionRetData_PinleiList questionRetData_pinleiList;

    List myPagingquestions;// 分页题的内容
    List myPinleiquestions;// 品类题的内容
    /**
     * Same value as the handler's case 4, which fetches paging questions; some senders use the
     * literal 4 instead.
     */
    private static final int LOAD_PAGING_QUESTION = 4;

    public FinalDb db;

    /**
     * Paging sub-question lists, keyed by "question_pagingList" followed by the paging question
     * id.
     */
    Map<String, Object> question_pagingList_map = new HashMap<String, Object>();
    /**
     * Input widgets of paging sub-questions, keyed by a widget-kind prefix plus the sub-question
     * id, for example "radioGroup" + id.
     */
    Map<String, Object> map_fenye = new HashMap<String, Object>();

    private String id_GloQuestion = "";// 扩展题的子题目ID

    boolean hasGetData = false;// 是否从本地已经拿到数据
    private String takePictureTime;
    /**
     * Set only when the user confirms the changed-data dialog, just before the activity finishes.
     */
    boolean hasUpdateTask = false;// 是否是关联的任务修改了

    List questionTitle_pinlei = new ArrayList();// 品类题目的题目文字
    /**
     * Bullet-prefixed pinlei names of the last built pinlei page. SortAdapter's field initializer
     * reads its length, so it must be non-null before a SortAdapter is constructed.
     */
    private String[] arr1;
    /**
     * Positions tapped in pinlei lists, appended in tap order; repeated taps add duplicates.
     */
    private List positions_pinlei = new ArrayList(); // 存放显示品类结果位置的容器

    /**
     * Widgets of each pinlei page, keyed "listView" + question id and "mAdapter" + question id.
     */
    Map<String, Object> map_pinleiUI = new HashMap<String, Object>();// 存放品类题的控件


    /**
     * setContentView must come before init, because init looks up views; db must exist before
     * getData queries it. The file read here is the one writeTopicToLocal writes, named after
     * taskId. When external storage is not mounted, nothing is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question);

        // Opens the afinal.db database, passing the app versionCode from getCurrentVersion as the
        // database version argument.
        db = FinalDb.create(this, "afinal.db",true,getCurrentVersion(this),null);
        init();

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String path = Environment.getExternalStorageDirectory().getPath();
            // Path is external storage + SysCons.TOPIC + separator + taskId + ".txt", matching
            // what writeTopicToLocal writes after a successful download.
            File file = new File(path + SysCons.TOPIC + File.separator + taskId + ".txt");
            if(file.exists()){
                try {
                    FileInputStream fin = new FileInputStream(file);
                    // The buffer is sized from available() and filled by a single read. The text
                    // is decoded with the platform default charset, the same one getBytes uses
                    // when writing.
                    int length = fin.available();
                    byte [] buffer = new byte[length];
                    fin.read(buffer);
                    fin.close();
                    String aaa = new String(buffer);
                    Gson gson = new Gson();
                    question_ret_data = gson.fromJson(aaa, QuestionRetData.class);
                    // The cast expects an ArrayList at runtime. Any exception while reading or
                    // parsing, including a failed cast, lands in the catch below and falls back to
                    // getData.
                    tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask().getQuestion();
                    // With a null question list no page is built and no network request is made
                    // from this path.
                    if(tasks != null) {
                        webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
                        // The file path does not fetch pinlei or paging JSON; getPinleiData and
                        // getPagingData later use whatever rows the database already holds.
                        settleData();
                        loadPicsPres();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getData();
                }
            } else {
                getData();
            }
        }
        // Registers this activity with the application object through addActivity.
        CrashApplication.getInstance().addActivity(this);

    }

    /**
     * Umeng analytics session tracking; onResume and onPause must stay paired.
     */
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onResume(mContext);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    /**
     * Click handler for the previous button; it does nothing on the first page. setCurrentItem
     * fires onPageSelected, which sets questionNO again and updates the counter and images.
     */
    public void left(View v) {
        if (questionNO > 0) {
            questionNO--;
            questionViewPager.setCurrentItem(questionNO, true);
        }
    }

    /**
     * Click handler for the next button, bounded by the last index, tasks.size() - 1; tasks must
     * already be set.
     */
    public void right(View v) {
        if (questionNO < (tasks.size() - 1)) {
            questionNO++;
            questionViewPager.setCurrentItem(questionNO, true);
        }
    }

    /**
     * Writes the JSON on a background thread to external storage + SysCons.TOPIC + separator +
     * name + ".txt", creating the folder first and replacing any existing file. Callers pass
     * taskId as the name, so onCreate can read the file back. Write errors are only printed.
     */
    private void writeTopicToLocal(final String subTaskId, final String jsonStr){
        new Thread() {
            @Override
            public void run() {
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    String path = Environment.getExternalStorageDirectory().getPath();
                    File file = new File(path + SysCons.TOPIC);
                    if(!file.exists()){
                        file.mkdirs();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(file
                                + File.separator + subTaskId + ".txt");
                        out.write(jsonStr.getBytes());
                        out.close();


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }

    /**
     * Two phases. First it shows the newest locally saved question JSON for the task, if any. Then
     * it always queries the server with the last known update time. If the response does not
     * contain the local update time, the data has changed: it is saved and the user is sent out of
     * the screen. With no local data, the response itself builds the pages.
     */
    private void getData() {
        // 先从本地获取数据
        List<QuestionTempSave> questionTempSaveList = db.findAllByWhere(QuestionTempSave.class, "taskId='" + taskId + "' and mytype='Question'");
        // 本地取出数据不为空
        String myUpdateTime = "";

        if (questionTempSaveList != null && questionTempSaveList.size() > 0) {
            System.out.println("db data");
            // Takes the last QuestionTempSave row returned for this task with mytype 'Question'.
            String myData = questionTempSaveList.get(questionTempSaveList.size() - 1).getQuestionData();
            question_ret_data = new QuestionRetData();
            Gson gson1 = new Gson();
            question_ret_data = gson1.fromJson(myData, QuestionRetData.class);
            tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask().getQuestion();
            // The sub-question id passed on to QuestionPinleiActivity is the subTaskId from the
            // intent.
            id_GloQuestion = subTaskId;
            System.out.println("id_GloQuestion Line1274 = " + id_GloQuestion);
            updateTime_waicheng = question_ret_data.getRetData().getTask().getUpdateTime();
            myUpdateTime = question_ret_data.getRetData().getTask().getUpdateTime();
            status_waicheng = question_ret_data.getRetData().getTask().getStatus();
            // Each local read saves another Data_waicheng row. The lookup further down takes the
            // last row returned, so repeated rows do not change the result.
            if (updateTime_waicheng != null && !"".equals(updateTime_waicheng)) {
                final String myTaskId = taskId;
                final String myUpdateTime_waicheng = updateTime_waicheng;
                Data_waicheng data_waicheng = new Data_waicheng();
                data_waicheng.setTaskId(myTaskId);
                data_waicheng.setUpdateTimeLast(myUpdateTime_waicheng);
                db.save(data_waicheng);
            }

            if (tasks != null ) {
                webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
                // Question types are detected by substring search in the raw JSON, so only the
                // exact text "type":"8" with no spaces matches. This branch needs pinlei data
                // before pages can be built.
                if (myData.contains("\"type\":\"8\"")) {
                    List<QuestionsPinleiToDB> questionsPinleiToDBList = db.findAllByWhere(QuestionsPinleiToDB.class, "subjectId ='" + taskId + "'");// 从数据库拿品类题
                    // Stored pinlei data is reused only when a row exists for the task and the
                    // status is not "Y"; otherwise it is fetched again below.
                    if (questionsPinleiToDBList != null && questionsPinleiToDBList.size() > 0 && !"Y".equals(status_waicheng)) {
                        // When paging questions ("type":"9") are also present, building waits for
                        // message 4. Its handler saves the paging JSON and then calls settleData
                        // and addQuestion.
                        if (myData.contains("\"type\":\"9\"")) {
                            handler.sendEmptyMessage(4);
                        } else {

                            // On the local path, pages are built right away without
                            // pre-downloading title images; addQuestion then loads images from
                            // disk or from webUrl.
                            settleData();
                            addQuestion();
                        }
                    } else {
                        AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                        asyncHttpClient1.setTimeout(SysCons.TIME_OUT);
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("subjectId", taskId);
                        final String mySubjectId = taskId;
                        final String finalmyData = myData;
                        System.out.println("请求品类题的链接" + SysCons.GET_PINLEIQUESTIONNEW + "?subjectId=" + taskId);
                        asyncHttpClient1.get(SysCons.GET_PINLEIQUESTIONNEW,requestParams,new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);

                                Gson gson1 = new Gson();
                                questionRetData_pinleiList = gson1.fromJson(content, QuestionRetData_PinleiList.class);

                                // A retCode of "100" counts as success. The raw response is saved
                                // as a new QuestionsPinleiToDB row so that getPinleiData can parse
                                // it. Any other code leaves the pages unbuilt.
                                if ("100".equals(questionRetData_pinleiList.getRetStatus().getRetCode())) {
                                    QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
                                    questionsPinleiToDB.setSubjectId(mySubjectId);
                                    questionsPinleiToDB.setQuestionData(content);
                                    db.save(questionsPinleiToDB);
                                    if (finalmyData.contains("\"type\":\"9\"")) {
                                        handler.sendEmptyMessage(4);
                                    } else {

                                        settleData();
                                        addQuestion();
                                    }
                                }
                            }
                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                Tools.getToast(mContext, getResources().getString(R.string.timeout_pinlei), Toast.LENGTH_SHORT).show();
                                System.out.println("show tomeout Line1335");
                                finish();
                            }
                        });
                    }
                } else {
                    if (myData.contains("\"type\":\"9\"")) {
                        handler.sendEmptyMessage(4);
                    } else {
                        settleData();
                        addQuestion();
                    }
                }
            } else {
                // When the stored data has no question list, a background thread waits 2000 ms and
                // then sends message 0, which shows a toast and finishes on the main thread.
                new Thread() {
                    public void run() {
                        Thread.currentThread();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(0);
                    }

                }.start();

            }
            // Marks that a local row existed, even if its question list was null; this suppresses
            // the dialog and the finish-on-failure below.
            hasGetData = true;// 已经从本地拿到数据了
        }
        // 本地没有数据，从网络上取后并插入本地
        if (!hasGetData) {
            // The blocking dialog appears only when nothing local could be shown; cached pages
            // stay usable while the check runs.
            dialog.show();
        }

        // The updateTime sent to the server comes from the last Data_waicheng row for the task and
        // stays unset when there is none.
        List<Data_waicheng> waichengList = db.findAllByWhere(Data_waicheng.class, "taskId ='" + taskId + "'");

        if (waichengList != null && waichengList.size() > 0 ) {
            updateTime_waicheng_last = waichengList.get(waichengList.size() - 1).getUpdateTimeLast();
        }

        // This request is sent even when local data is already shown; its answer decides whether
        // that data is out of date.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", userInfo.getuId());
        params.put("range", userInfo.getGPS());
        params.put("taskId", taskId);
        params.put("subTaskId", subTaskId);
        params.put("updateTime", updateTime_waicheng_last);
        System.out.println("this is path:"+ SysCons.QUESTIONS_TASK + "?uId=" + userInfo.getuId() + "&taskId=" + taskId + "&subTaskId=" + subTaskId + "&updateTime=" + updateTime_waicheng_last);
        final String finalMyUpdateTime = myUpdateTime;
        asyncHttpClient.get(SysCons.QUESTIONS_TASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final String result) {
                dialog.dismiss();
                // Proceeds when there was no local data, or when the response text does not
                // contain the local update time. Example: a local time "A" and a response
                // containing "A" skip everything, while a response without "A" goes on to save and
                // prompt. The comparison is a substring search over the whole response.
                if ("".equals(finalMyUpdateTime) || null != result && !"".equals(finalMyUpdateTime) && result.indexOf(finalMyUpdateTime) == -1) {
                    // 数据不一致，获取到新数据了
                    System.out.println("network data");
                    System.out.println("finalMyUpdateTime = " + finalMyUpdateTime);


                    Gson gson = new Gson();
                    question_ret_data = new QuestionRetData();
                    question_ret_data = gson.fromJson(result, QuestionRetData.class);
                    // Only a retCode of "100" is saved; otherwise the server's errMsg is shown
                    // when a status is present.
                    if (question_ret_data != null && question_ret_data.getRetStatus() != null && "100".equals(question_ret_data.getRetStatus().getRetCode())) {
                        // 先写到本地
                        writeTopicToLocal(taskId,result);
                        deleteQuestionTempDataByTaskId(taskId);
                        QuestionTempSave questionTempSave = new QuestionTempSave();
                        questionTempSave.setTaskId(taskId);
                        questionTempSave.setUid(userInfo.getuId());
                        questionTempSave.setQuestionData(result);
                        questionTempSave.setMytype("Question");
                        db.save(questionTempSave);
                        // Empties the current question list before it is replaced or before the
                        // screen is closed.
                        if (tasks != null && tasks.size() > 0) {
                            tasks.clear();
                        }
                        // 本地没有旧数据
                        if ("".equals(finalMyUpdateTime)) {
                            tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask().getQuestion();
                            id_GloQuestion = subTaskId;
                            System.out.println("id_GloQuestion Line1421 = " + id_GloQuestion);
                            updateTime_waicheng = question_ret_data.getRetData().getTask().getUpdateTime();
                            status_waicheng = question_ret_data.getRetData().getTask().getStatus();
                            if (updateTime_waicheng != null && !"".equals(updateTime_waicheng)) {
                                final String myTaskId = taskId;
                                final String myUpdateTime_waicheng = updateTime_waicheng;
                                Data_waicheng data_waicheng = new Data_waicheng();
                                data_waicheng.setTaskId(myTaskId);
                                data_waicheng.setUpdateTimeLast(myUpdateTime_waicheng);
                                db.save(data_waicheng);
                            }


                            // With a question list, the pinlei and paging checks below run;
                            // without one, the delayed message 0 closes the screen.
                            if (tasks != null) {
                                webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
                                if (result.contains("\"type\":\"8\"")) {
                                    List<QuestionsPinleiToDB> questionsPinleiToDBList = db.findAllByWhere(QuestionsPinleiToDB.class, "subjectId ='" + taskId + "'");// 从数据库拿品类题
                                    if (questionsPinleiToDBList != null && questionsPinleiToDBList.size() > 0 && !"Y".equals(status_waicheng)) {
                                        if (result.contains("\"type\":\"9\"")) {
                                            // Paging data is fetched through the handler, which
                                            // builds the pages once it is saved.
                                            handler.sendEmptyMessage(LOAD_PAGING_QUESTION);
                                        } else {
                                            settleData();
                                            addQuestion();
                                        }
                                    } else {
                                        // Same pinlei fetch as on the local path, but on success
                                        // without paging questions the title images are downloaded
                                        // before the pages are built.
                                        AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                                        asyncHttpClient1.setTimeout(SysCons.TIME_OUT);
                                        RequestParams requestParams = new RequestParams();
                                        requestParams.put("subjectId", taskId);

                                        final String mySubjectId = taskId;
                                        final String myResult = result;
                                        Log.e("请求品类题的链接", SysCons.GET_PINLEIQUESTIONNEW + "?subjectId=" + taskId);
                                        System.out.println("请求品类题的链接" + SysCons.GET_PINLEIQUESTIONNEW + "?subjectId=" + taskId);
                                        asyncHttpClient1.get(SysCons.GET_PINLEIQUESTIONNEW,requestParams,new AsyncHttpResponseHandler(){
                                            @Override
                                            public void onSuccess(String content) {
                                                super.onSuccess(content);

                                                Gson gson1 = new Gson();
                                                questionRetData_pinleiList = gson1.fromJson(content, QuestionRetData_PinleiList.class);
                                                if ("100".equals(questionRetData_pinleiList.getRetStatus().getRetCode())) {
                                                    Log.e("品类题content = ",""+content);
                                                    QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
                                                    questionsPinleiToDB.setSubjectId(mySubjectId);
                                                    questionsPinleiToDB.setQuestionData(content);
                                                    db.save(questionsPinleiToDB);
                                                    if (myResult.contains("\"type\":\"9\"")) {
                                                        handler.sendEmptyMessage(LOAD_PAGING_QUESTION);
                                                    } else {
                                                        settleData();
                                                        loadPicsPres();
                                                    }


                                                }
                                            }
                                            @Override
                                            public void onFailure(Throwable error, String content) {
                                                super.onFailure(error, content);
                                                // Failure toasts the general timeout text and closes
                                                // the screen.
                                                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                                                System.out.println("show tomeout Line1455");
                                                finish();
                                            }
                                        });
                                    }
                                } else {
                                    if (result.contains("\"type\":\"9\"")) {
                                        handler.sendEmptyMessage(LOAD_PAGING_QUESTION);
                                    } else {
                                        settleData();// 初始化控件
                                        loadPicsPres();
                                    }
                                }

                            } else {
                                // The response had no question list: a 2000 ms delay, then message
                                // 0 toasts and finishes.
                                new Thread() {
                                    public void run() {
                                        Thread.currentThread();
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        handler.sendEmptyMessage(0);
                                    }

                                }.start();

                            }


                        } else {
                            // 需要更新数据了
                            new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.dialogbyme1)).setMessage(getResources().getString(R.string.activity150)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                // Local data was shown but the server has newer data. The dialog
                                // cannot be cancelled, so its confirm button, which sets
                                // hasUpdateTask and finishes, is the only way out, and the new
                                // data is read on the next visit.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    hasUpdateTask = true;
                                    finish();
                                }
                            }).setCancelable(false).show();
                            System.out.println("点问卷更新了");
                        }
                    } else if (question_ret_data != null && question_ret_data.getRetStatus() != null) {
                        // Shows the server's error message when the retCode is not "100".
                        Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // super.onSuccess is reached only inside the changed-data branch.
                    super.onSuccess(result);
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                // On network failure the screen closes only if nothing local was shown; otherwise
                // the cached pages stay after the toast.
                dialog.dismiss();
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                if (!hasGetData) {
                    System.out.println("show tomeout Line1421");
                    finish();
                }
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Resets the counter text to "1" and the total to the number of questions; it does not move
     * the ViewPager, whose page comes from questionNO.
     */
    private void settleData() {
        currentNO.setText("1");
        if (tasks != null) {
            sumNO.setText(String.valueOf(tasks.size()));
        }
    }

    /**
     * Must run after setContentView and before getData, loadPicsPres or any handler message,
     * because it creates the handler and the dialog, reads the intent extras and looks up the
     * views the rest of the class uses.
     */
    private void init() {
        mContext = this;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Tools.getToast(mContext, getString(R.string.activity96), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    // Advances the sequential image download. Every download, successful or not,
                    // sends message 1, which drops the finished head and starts the next missing
                    // file. A file already on disk just re-sends 1. Example: with [a.png, b.png]
                    // where b.png exists, finishing a.png removes it, b.png is found and re-sent,
                    // the queue empties, the dialog closes and addQuestion builds the pages.
                    case 1:
                        urls.remove(0);
                        if (urls.size() > 0) {
                            String name = urls.get(0);

                            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                            File file = new File(path + SysCons.TITLE_IMAGE_PATH);

                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File doc = new File(file.getAbsoluteFile(), name);

                            if (!doc.exists()) {
                                // Downloads into SysCons.TITLE_IMAGE_PATH from the task's
                                // webImagePath.
                                loadPic(question_ret_data.getRetData().getTask().getWebImagePath(), name);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            dialog.dismiss();

                            addQuestion();
                        }
                        break;
                    case 2:
                        // Closes the dialog and shows the activity97 text.
                        dialog.dismiss();
                        Toast.makeText(mContext, getString(R.string.activity97), Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        db.findAllByWhere(QuestionsPagingToDB.class, "subjectId ='" + taskId + "'");
                        // Fetches the paging JSON for subjectId = taskId. On retCode "100" it
                        // saves the raw response as a QuestionsPagingToDB row, which getPagingData
                        // reads, then sets the counter and builds the pages. A failure shows a
                        // toast and finishes.
                        AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                        asyncHttpClient1.setTimeout(SysCons.TIME_OUT);
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("subjectId", taskId);
                        final String mySubjectId = taskId;
                        System.out.println("请求分页题的链接" + SysCons.GET_PAGING_QUESTION + "?subjectId=" + taskId);
                        asyncHttpClient1.get(SysCons.GET_PAGING_QUESTION,requestParams,new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                Gson gson1 = new Gson();
                                questionRetData_pagingList = gson1.fromJson(content, QuestionRetData_PagingList.class);

                                if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
                                    QuestionsPagingToDB questionsPagingToDB = new QuestionsPagingToDB();
                                    questionsPagingToDB.setSubjectId(mySubjectId);
                                    questionsPagingToDB.setQuestionData(content);
                                    db.save(questionsPagingToDB);
                                    settleData();
                                    addQuestion();
                                }

                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                Tools.getToast(mContext, getResources().getString(R.string.timeout_paging), Toast.LENGTH_SHORT).show();
                                System.out.println("show tomeout Line2477");
                                finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Passes every message on to the base Handler after the switch.
                super.handleMessage(msg);
            }
        };

        // The shared image loader is set up before any page can request an image.
        initFinalBitmap(SysCons.FB_CACHE);

        // The progress dialog is created here, so it exists before getData or loadPicsPres shows
        // it.
        dialog = Tools.getProgressDialog(mContext, getResources().getString(R.string.dataloading));
        userInfo = UserInfo.getUniqueInstance();
        // Requires the launching intent to carry extras; taskId keys the file, the database rows
        // and every request, and subTaskId is sent to the server.
        taskId = getIntent().getExtras().getString("taskId");
        subTaskId = getIntent().getExtras().getString("subTaskId");

        questionTitle = (TextView) findViewById(R.id.questionTitle);

        questionTitle.setText(getIntent().getStringExtra("taskName"));
        questionViewPager = (MyViewPager) findViewById(R.id.questionViewPager);

        // Page list created once; addQuestion clears and refills it.
        list = new ArrayList<View>();
        currentNO = (TextView) findViewById(R.id.currentNO);
        sumNO = (TextView) findViewById(R.id.sumNO);
    }

    /**
     * The cache root is the external storage path plus fbcache when storage is mounted; otherwise
     * it is fbcache alone. The folder is created before FinalBitmap is told to use it.
     */
    private void initFinalBitmap(String fbcache) {
        String rootPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        rootPath += fbcache;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        mFinalBitmap = FinalBitmap.create(this);// 初始化FinalBitmap模块
        mFinalBitmap.configDiskCachePath(rootPath);// 设置缓存路径
        // Up to 20 percent of app memory for the in-memory cache, five loader threads and the same
        // placeholder for loading and failure. Decoded images are limited to 320 wide and 800
        // high.
        mFinalBitmap.configMemoryCachePercent(0.2f);// 设置缓存占程序内存百分比
        mFinalBitmap.configBitmapLoadThreadSize(5);
        mFinalBitmap.configLoadingImage(R.drawable.questionimagebag);
        mFinalBitmap.configLoadfailImage(R.drawable.questionimagebag);
        mFinalBitmap.configBitmapMaxHeight(800);
        mFinalBitmap.configBitmapMaxWidth(320);
    }

    /**
     * Downloads one title image, url + name, into SysCons.TITLE_IMAGE_PATH, creating the folder
     * first. Success and failure both send message 1, so a failed image never stops the queue.
     */
    private void loadPic(String url, String name) {
        FinalHttp http = new FinalHttp();
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File file = new File(path + SysCons.TITLE_IMAGE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A name that resolves outside the image folder is not downloaded; message 1 is sent at
        // once so the queue still moves on.
        if (!isInsideFolder(file, name)) {
            handler.sendEmptyMessage(1);
            return;
        }
        http.download(url + name, path + SysCons.TITLE_IMAGE_PATH + name,
                false, new AjaxCallBack<File>() {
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
     * Compares canonical paths. Example: with folder /s/img, the name "a.png" gives /s/img/a.png,
     * which starts with "/s/img/" and returns true, while "../a.png" gives /s/a.png and returns
     * false. An IOException also returns false.
     */
    private boolean isInsideFolder(File folder, String name) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return new File(folder, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Entry point for pre-downloading title images. It shows the dialog, queues the names from
     * getLoadPic and starts the first download, or re-sends message 1 when the file already
     * exists. With no names it closes the dialog and builds the pages at once. It needs tasks and
     * question_ret_data set.
     */
    private void loadPicsPres() {
        dialog.show();
        urls = getLoadPic(tasks);

        if (urls.size() > 0) {
            String name = urls.get(0);

            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File file = new File(path + SysCons.TITLE_IMAGE_PATH);

            if (!file.exists()) {
                file.mkdirs();
            }
            File doc = new File(file.getAbsoluteFile(), name);

            if (!doc.exists()) {
                loadPic(question_ret_data.getRetData().getTask()
                        .getWebImagePath(), name);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            dialog.dismiss();
            addQuestion();
        }
    }


    /**
     * Adapter for the bullet-prefixed pinlei names of one pinlei page; the array passed to the
     * constructor replaces the one sized by the field initializer.
     */
    private class SortAdapter extends BaseAdapter {
        private String[] sortList = new String[arr1.length];
        private int selectedPosition = -1;
        private Context context;

        public SortAdapter(Context context, String[] list) {
            this.context = context;
            this.sortList = list;
        }

        @Override
        public int getCount() {
            return sortList.length;
        }

        @Override
        public Object getItem(int position) {
            return sortList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convert, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows are inflated from sort_item and tagged with their holder; recycled rows
            // reuse the holder.
            if (convert == null) {
                convert = LayoutInflater.from(context).inflate(R.layout.sort_item, null);
                viewHolder = new ViewHolder();
                viewHolder.sortTypeTextView = (TextView) convert.findViewById(R.id.sort_type_text);
                convert.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convert.getTag();
                // Only recycled rows get white text here; freshly inflated rows keep the colour
                // from the layout.
                viewHolder.sortTypeTextView.setTextColor(0xFFFFFFFF);
            }
            viewHolder.sortTypeTextView.setText(sortList[position]);
            return convert;
        }

        /**
         * 内部类
         */
        class ViewHolder {
            LinearLayout linearLayout;
            TextView sortTypeTextView;
        }
    }


    /**
     * 初始化任务列表,分页题的对应事件添加，包括各种功能的添加
     */
    private void addQuestion() {
        // Clearing the list makes a rebuild replace every page instead of appending to the old
        // ones.
        list.clear();
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            final int j = i;
            // QuestionFactory chooses the page view for each question. Every view must carry an
            // Integer tag, because the checks below unbox it; tag 20 marks pinlei pages and 21
            // paging pages.
            QuestionInterface questionInterface = QuestionFactory.getQuestionInstance(tasks.get(i), mContext);
            View view = questionInterface.getView();
            list.add(view);

            ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
            if (taskPhoto != null && view != null) {
                // Pinlei pages get no image click; on other pages, tapping the title image opens
                // QuestionImageActivity with the base URL and this question's file name, read
                // through the captured index j.
                if ((Integer) view.getTag() != 20) {
                    taskPhoto.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(mContext, QuestionImageActivity.class);
                            in.putExtra("uri", webUrl);
                            in.putExtra("name", tasks.get(j).getTitleMedia());
                            startActivity(in);

                        }

                    });
                }
            }

            // Fills the pinlei page's list from the stored pinlei JSON, matched by this question's
            // id.
            if ((Integer) view.getTag() == 20) {// 品类题
                getPinleiData(tasks.get(i).getId(), view, false);
            }
            // Fills the paging page's container from the stored paging JSON, matched by this
            // question's id.
            if ((Integer) view.getTag() == 21) {// 分页题
                getPagingData(tasks.get(i).getId(), view);
            }
        }
        // The first page's image is loaded here because the page-change listener is attached after
        // setCurrentItem, so onPageSelected does not fire for the opening page. A file in the
        // local image folder is preferred over the remote URL.
        if (size > 0 && tasks.get(0).getTitleMedia() != null && !tasks.get(0).getTitleMedia().equals("")) {
            ImageView taskPhoto = (ImageView) list.get(0).findViewById(R.id.taskPhoto);
            taskPhoto.setVisibility(View.VISIBLE);

            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File File = new File(path + SysCons.TITLE_IMAGE_PATH, tasks.get(0).getTitleMedia());
            if (File.exists()) {
                mFinalBitmap.display(taskPhoto, path + SysCons.TITLE_IMAGE_PATH + tasks.get(0).getTitleMedia());
            } else {
                mFinalBitmap.display(taskPhoto, webUrl + tasks.get(0).getTitleMedia());
            }
        }
        questionViewPager.setFlipper(true);
        myViewPagerAdapter = new MyViewPagerAdapter(list);
        questionViewPager.setAdapter(myViewPagerAdapter);
        // Keeps the current index when pages are rebuilt.
        questionViewPager.setCurrentItem(questionNO);
        questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Example: moving from page index 2 to 3 sets last to 2, questionNO to 3 and shows
                // "4". The new page's title image is loaded, local file first, and the previous
                // page's image is then released. titleMedia must be non-null here because equals
                // is called on it.
                last = questionNO;
                questionNO = arg0;
                currentNO.setText(String.valueOf(questionNO + 1));
                if (!tasks.get(questionNO).getTitleMedia().equals("")) {
                    ImageView taskPhoto = (ImageView) list.get(questionNO).findViewById(R.id.taskPhoto);
                    taskPhoto.setVisibility(View.VISIBLE);

                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File file = new File(path + SysCons.TITLE_IMAGE_PATH, tasks.get(questionNO).getTitleMedia());
                    if (file.exists()) {
                        mFinalBitmap.display(taskPhoto, path + SysCons.TITLE_IMAGE_PATH
                                + tasks.get(questionNO).getTitleMedia());
                    } else {
                        mFinalBitmap.display(taskPhoto, webUrl
                                + tasks.get(questionNO).getTitleMedia());
                    }
                }

                // 释放上一页的题干图片
                if (last <= tasks.size()) {
                    if (!tasks.get(last).getTitleMedia().equals("")) {
                        ImageView taskPhoto = (ImageView) list.get(last).findViewById(R.id.taskPhoto);
                        Drawable d = taskPhoto.getDrawable();
                        // Clears the ImageView and detaches the old drawable's callback, so the
                        // released bitmap is no longer held by the view.
                        taskPhoto.setImageBitmap(null);
                        if (d != null) {
                            d.setCallback(null);
                        }
                    }
                }
            }

        });
    }

    /**
     * 获取分页题
     *
     * @param id_pagingTiHao
     * @param view
     */
    public void getPagingData(String id_pagingTiHao, View view) {
        // Sub-questions are appended to this page's fenyeLayoutPinlei container, which is made
        // focusable, also in touch mode.
        LinearLayout linearLayout_fenye = (LinearLayout) view.findViewById(R.id.fenyeLayoutPinlei);
        linearLayout_fenye.setFocusable(true);
        linearLayout_fenye.setFocusableInTouchMode(true);
        System.out.println("paging getPagingData task_id =" + id_pagingTiHao);

        // One stored paging response holds every paging question of the task. The loop picks the
        // entry whose id_paging_title equals this question's id; if several match, the last one
        // wins, and only its first Task_paging is used.
        List<QuestionsPagingToDB> questionsPagingToDBList = db.findAllByWhere(QuestionsPagingToDB.class, "subjectId ='" + taskId + "'");// 从数据库拿分页题
        if (questionsPagingToDBList != null && questionsPagingToDBList.size() > 0) {
            String myContent = questionsPagingToDBList.get(questionsPagingToDBList.size() - 1).getQuestionData();
            Gson gson = new Gson();
            questionRetData_pagingList = gson.fromJson(myContent, QuestionRetData_PagingList.class);
            if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
                List<RetData_pagingSmallList> retData_pagingSmallListList = questionRetData_pagingList.getRetData_pagingList();
                myPagingquestions = null;
                int i;
                for (i = 0; i < retData_pagingSmallListList.size(); i++) {
                    RetData_pagingSmallList retData_pagingSmall = retData_pagingSmallListList.get(i);
                    if (id_pagingTiHao.equals(retData_pagingSmall.getId_paging_title())) {
                        myPagingquestions = retData_pagingSmall.getRetData_paging().getTask_pagings();// 分页题的问题集合
                    }
                }
                if (myPagingquestions != null && myPagingquestions.size() > 0) {
                    Task_paging task_fenye = (Task_paging) myPagingquestions.get(0);
                    List<Question_Paging> question_pagingList = task_fenye.getQuestion_pagings();// 分页题中问题的集合

                    // Keeps this question's sub-question list under its id.
                    question_pagingList_map.put("question_pagingList" + id_pagingTiHao, question_pagingList);

                    List mustAnswerList = new ArrayList();
                    for (i = 0; i < question_pagingList.size(); i++) {// 把必答题的ID存到集合中去
                        if ("1".equals(question_pagingList.get(i).getMustAnswer())) {
                            mustAnswerList.add(question_pagingList.get(i).getId());
                        }
                        // Sub-questions are numbered from 1. Example with three: q1, divider, q2,
                        // divider, q3, end bar; the divider goes between items and the end bar
                        // after the last.
                        addQuestion_paging(question_pagingList.get(i), linearLayout_fenye, i + 1);
                        if (i == question_pagingList.size() - 1) {
                            addEndLine(linearLayout_fenye);
                        } else {
                            addFenGeLine_pinlei(linearLayout_fenye);
                        }
                    }
                }

            }
        }
    }

    /**
     * 获取品类题
     *
     * @param id_pinleiTiHao 题目跟ID
     * @param view           需要添加品类懂太数据的View  本方法是把数据添加到view里面去
     */
    public void getPinleiData(String id_pinleiTiHao, View view, Boolean isHuiTian) {
        // The shared title list is cleared on each call, so it holds only the names of the pinlei
        // question being built.
        questionTitle_pinlei.clear();
        final List taskPinleis = new ArrayList();
        // Reads the newest stored pinlei response for the task; the loop below keeps the last
        // entry whose id_pinlei_title matches this question's id.
        List<QuestionsPinleiToDB> questionsPinleiToDBList = db.findAllByWhere(QuestionsPinleiToDB.class, "subjectId ='" + taskId + "'");// 从数据库拿品类题
        if (questionsPinleiToDBList != null && questionsPinleiToDBList.size() > 0) {
            String myContent = questionsPinleiToDBList.get(questionsPinleiToDBList.size() - 1).getQuestionData();
            System.out.println("pinleiti data=" + myContent);
            Gson gson = new Gson();
            questionRetData_pinleiList = gson.fromJson(myContent, QuestionRetData_PinleiList.class);
            if ("100".equals(questionRetData_pinleiList.getRetStatus().getRetCode())) {
                List<RetData_pinleiSmallList> retData_pinleiList = questionRetData_pinleiList.getRetData_pinleiList();
                myPinleiquestions = null;
                int i;
                for (i = 0; i < retData_pinleiList.size(); i++) {
                    RetData_pinleiSmallList retData_pinleiSmallList = retData_pinleiList.get(i);
                    if (id_pinleiTiHao.equals(retData_pinleiSmallList.getId_pinlei_title())) {
                        myPinleiquestions = retData_pinleiSmallList.getRetData_pinlei().getTask_pinleis();
                    }
                }

                if (myPinleiquestions != null && myPinleiquestions.size() > 0) {
                    // Names and Task_pinlei objects are collected in the same order, so a list
                    // position maps straight to its object on click.
                    for (i = 0; i < myPinleiquestions.size(); i++) {
                        Task_pinlei question_pinlei = (Task_pinlei) myPinleiquestions.get(i);
                        questionTitle_pinlei.add(question_pinlei.getName_pinlei());
                        taskPinleis.add(question_pinlei);
                    }
                }

                final List myTaskPinleis = taskPinleis;
                final ListView listView = (ListView) view.findViewById(R.id.sort_listview);
                linearLayout_pinlei = (LinearLayout) view.findViewById(R.id.dongtailayout);

                String[] arr = (String[]) questionTitle_pinlei.toArray(new String[questionTitle_pinlei.size()]);
                List<String> list1 = new ArrayList<>();
                // Each name gets a bullet prefix; for example "A" becomes " ●  A".
                for (i = 0; i < arr.length; i++) {
                    String myStr = " ●  " + arr[i];
                    list1.add(myStr);
                }
                arr1 = (String[]) list1.toArray(new String[list1.size()]);
                // Final copies of this page's container and names, so a click on this page uses
                // them even after a later pinlei page has overwritten the fields.
                final LinearLayout myLinearLayout_pinlei = linearLayout_pinlei;
                final String[] myArr1 = arr1;
                final SortAdapter mAdapter = new SortAdapter(mContext, arr1);
                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long id) {
                        // The clicked position indexes the parallel Task_pinlei list.
                        Task_pinlei task_pinlei = (Task_pinlei) myTaskPinleis.get(position);

                        linearLayout_pinlei = myLinearLayout_pinlei;
                        arr1 = myArr1;
                        // Empties this page's container before QuestionPinleiActivity opens.
                        linearLayout_pinlei.removeAllViews();
                        Intent mIntent = new Intent(mContext, QuestionPinleiActivity.class);
                        Bundle mBundle = new Bundle();// 创建Bundle对象
                        mBundle.putSerializable(SER_KEY, task_pinlei);// 装入序列化对象
                        mBundle.putString("id_GloQuestion", id_GloQuestion);
                        mBundle.putString("myPosition", userInfo.getMyLocationDesc());
                        mBundle.putString("pinleiPositionId", id_pinleiTiHao);// 品类题的ID
                        mBundle.putInt("position", position);// 品类题每个内容的位置
                        mBundle.putStringArray("arr1", arr1);
                        mIntent.putExtras(mBundle);// 加入bundle

                        // Opens the pinlei editor with request code 23, passing the Task_pinlei,
                        // the sub-question id, the user's location text, this question's id, the
                        // tapped position and the bullet names.
                        startActivityForResult(mIntent, 23);
                        positions_pinlei.add(position);
                    }
                });
                // Keeps this page's list and adapter reachable by question id.
                map_pinleiUI.put("listView" + id_pinleiTiHao, listView);
                map_pinleiUI.put("mAdapter" + id_pinleiTiHao, mAdapter);
            }
        }
    }

    /**
     * Click handler that closes the screen.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Collects the non-null, non-empty titleMedia names in question order. A name used by two
     * questions is queued twice; the second time the file already exists, so message 1 skips it.
     */
    private ArrayList<String> getLoadPic(ArrayList<Question> questions) {
        ArrayList<String> urls = new ArrayList<String>();
        for (Question question : questions) {
            if (question.getTitleMedia() != null) {
                if (!question.getTitleMedia().equals("")) {
                    urls.add(question.getTitleMedia());
                }
            }
        }
        return urls;
    }

    /**
     * 获取当前app版本号
     *
     * @param mActivity
     * @return
     */
    public int getCurrentVersion(Activity mActivity) {
        // Returns the app's versionCode, or -1 if the package lookup fails.
        int currentVersion = -1;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = mActivity.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    mActivity.getPackageName(), 0);
            currentVersion = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    private void deleteQuestionTempDataByTaskIdAndType(String taskId) {
        // Deletes the task's QuestionTempSave rows whose mytype is 'preview'.
        db.deleteByWhere(QuestionTempSave.class, "taskId='" + taskId + "' and mytype='" + "preview" + "'");

    }

    /**
     * 添加尾部的横条
     *
     * @param linearLayout_fenye 该题需要添加的容器名字
     */
    public void addEndLine(LinearLayout linearLayout_fenye) {
        // Closes a paging page with a 50 px high main_bg bar across the full width.
        ImageView imageView3 = new ImageView(mContext);
        LinearLayout.LayoutParams imageViewP3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
        imageView3.setBackgroundResource(R.drawable.main_bg);
        linearLayout_fenye.addView(imageView3, imageViewP3);
    }

    /**
     * 添加分割线
     *
     * @param linearLayout_fenye 外围LinearLayout的名字
     */
    public void addFenGeLine_pinlei(LinearLayout linearLayout_fenye) {
        // Divider between paging sub-questions: a 30 px spacer, a 2 px dotted line drawn as a
        // TextView background, then another 30 px spacer.
        LinearLayout.LayoutParams imageViewP1;
        LinearLayout.LayoutParams imageViewP2;
        LinearLayout.LayoutParams imageViewP;
        ImageView imageView1 = new ImageView(mContext);
        imageViewP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30);
        imageView1.setBackgroundResource(R.drawable.main_bg);
        linearLayout_fenye.addView(imageView1, imageViewP1);


        ImageView imageView = new ImageView(mContext);
        TextView textView = new TextView(mContext);
        imageViewP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_line));
        linearLayout_fenye.addView(textView, imageViewP);


        ImageView imageView2 = new ImageView(mContext);
        imageViewP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30);
        imageView2.setBackgroundResource(R.drawable.main_bg);
        linearLayout_fenye.addView(imageView2, imageViewP2);
    }

    /**
     * 问题（题干）与答案之间添加一条线
     */
    public void addTiGanLine(LinearLayout linearLayout_fenye) {
        // 10 px main_bg spacer between a sub-question's title and its answer area.
        LinearLayout.LayoutParams imageViewP4;

        ImageView imageView4 = new ImageView(mContext);
        imageViewP4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
        imageView4.setBackgroundResource(R.drawable.main_bg);
        linearLayout_fenye.addView(imageView4, imageViewP4);
    }

    /**
     * 添加题干图片
     */
    public void addTitleImage(final Question_Paging question_pinlei, LinearLayout linearLayout_fenye) {
        if (!"".equals(question_pinlei)) {
            // An 80 by 40 px image loaded through a new FinalBitmap instance rather than the
            // shared one. Tapping it opens QuestionImageActivity. When titleMedia is empty or null
            // the view is still added but set to GONE, so it takes no space.
            final ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(80, 40));
            FinalBitmap finalBitmap = FinalBitmap.create(mContext);
            final String myURI = webUrl;
            finalBitmap.display(imageView, myURI + question_pinlei.getTitleMedia());

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mContext, QuestionImageActivity.class);
                    in.putExtra("uri", myURI);
                    in.putExtra("name", question_pinlei.getTitleMedia());
                    startActivity(in);

                }

            });
            if ("".equals(question_pinlei.getTitleMedia()) || question_pinlei.getTitleMedia() == null) {
                imageView.setVisibility(View.GONE);
            }
            linearLayout_fenye.addView(imageView);

        }
    }

    /**
     * 添加问题（分页题的添加）
     *
     * @param question_pinlei    问题
     * @param linearLayout_fenye 容器
     */
    public void addQuestion_paging(final Question_Paging question_pinlei, LinearLayout linearLayout_fenye, Integer index) {
        // Chooses widgets by the sub-question's type string: "0" an EditText, "1" a RadioGroup,
        // "2" CheckBoxes, "3" a photo row and "7" the title alone. Any other type adds nothing.
        String questionType_pinlei = question_pinlei.getType();
        LinearLayout.LayoutParams p;
        // Order in the container: the title row (numbered title plus answer icon), then the title
        // image, the spacer and the EditText.
        if ("0".equals(questionType_pinlei)) {
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);

            final ImageView imageView = new ImageView(mContext);

            TextView textView = new TextView(mContext);
            textView.setTextColor(getResources().getColor(R.color.question_title_color));
            textView.setText(index + "." + question_pinlei.getTitle());
            textView.setTextSize(15);
            System.out.println("tian kong ti jin lai le" + question_pinlei.getTitle());
            final EditText editText = new EditText(mContext);
            p.setMargins(10, 0, 15, 0);

            if (Build.VERSION.SDK_INT >= 16) {
                editText.setBackground(getResources()
                        .getDrawable(R.drawable.edittext_loginx));

            } else {
                editText.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.edittext_loginx));

            }
            // inputNum "1" switches the keyboard to phone input.
            if ("1".equals(question_pinlei.getInputNum())) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            // For must-answer questions the icon shows the answer drawable while the text is empty
            // and the unanswer drawable once text is entered. Clearing the text switches it back.
            if ("1".equals(question_pinlei.getMustAnswer())) {
                imageView.setImageResource(R.drawable.answer);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (editText.getText().toString().equals("")) {
                            imageView.setImageResource(R.drawable.answer);
                        } else {
                            imageView.setImageResource(R.drawable.unanswer);

                        }
                    }
                });
            }

            linearLayoutIvAnswer.addView(textView);
            linearLayoutIvAnswer.addView(imageView);

            linearLayout_fenye.addView(linearLayoutIvAnswer, p);
            // 添加问题需要的图片
            addTitleImage(question_pinlei, linearLayout_fenye);
            // 问题与答案之间添加一条线
            addTiGanLine(linearLayout_fenye);

            linearLayout_fenye.addView(editText, p);


            // Key is "editText" + "0" + id; for example, id "15" gives "editText015".
            map_fenye.put("editText" + 0 + question_pinlei.getId(), editText);
        } else if ("1".equals(questionType_pinlei)) {
            // In this branch the title image and the spacer go into the container before the title
            // row, which is added further down.
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 0, 15, 0);

            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);

            final ImageView imageView = new ImageView(mContext);

            TextView textView = new TextView(mContext);
            textView.setTextColor(getResources().getColor(R.color.question_title_color));
            textView.setText(index + "." + question_pinlei.getTitle());


            // 添加问题需要的图片
            addTitleImage(question_pinlei, linearLayout_fenye);

            //问题与答案之间添加一条线
            addTiGanLine(linearLayout_fenye);

            RadioGroup radioGroup = new RadioGroup(mContext);
            String strOptionValue = question_pinlei.getOptionValue();
            // Options are separated by backticks, and each radio's id is its option index; for
            // example, "Yes`No" gives ids 0 and 1.
            String[] str = strOptionValue.split("`");
            String myAnswers = "";// 修正后的答案要存放的地方
            Boolean flag = false;
            List resultList = new ArrayList();
            if (question_pinlei.getEndCondition() != null && question_pinlei.getEndCondition().length() > 0 && !question_pinlei.getEndCondition().contains("==")) {
                String endConditionStr = question_pinlei.getEndCondition();
                List list_endCondition = Arrays.asList(endConditionStr.split(";"));
            }

            for (int i = 0; i < str.length; i++) {
                RadioButton radio = new RadioButton(mContext);
                radio.setTextSize(15);
                radio.setButtonDrawable(R.drawable.select_subject);
                radio.setTextColor(getResources().getColor(R.color.register_text_color));
                radio.setText(str[i]);
                radio.setId(i);
                if (flag) {
                    if (Integer.valueOf(myAnswers) == i) {
                        radio.setChecked(true);
                        // 换图片
                        radio.setButtonDrawable(R.drawable.selected_subject);
                        imageView.setImageResource(R.drawable.unanswer);

                    }

                }
                radioGroup.addView(radio);

            }

            // For must-answer questions the icon switches to unanswer on the first checked change
            // and does not switch back.
            if (!flag && "1".equals(question_pinlei.getMustAnswer())) {
                imageView.setImageResource(R.drawable.answer);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        imageView.setImageResource(R.drawable.unanswer);
                    }
                });
            }

            linearLayoutIvAnswer.addView(textView);
            linearLayoutIvAnswer.addView(imageView);
            // otherText "1" or "2" adds an extra option whose id is str.length, one past the last
            // option (2 when there are two options), followed by a 300 px wide EditText for the
            // typed answer.
            if ("1".equals(question_pinlei.getOtherText()) || "2".equals(question_pinlei.getOtherText())) {
                RadioButton radiobutton = (RadioButton) LayoutInflater.from(mContext).inflate(
                        R.layout.radiobutton, null);
                radiobutton.setText("其它选项");

                radiobutton.setId(str.length);
                radioGroup.addView(radiobutton);

                linearLayout_fenye.addView(linearLayoutIvAnswer, p);
                linearLayout_fenye.addView(radioGroup);

                final EditText otherAnswer = new EditText(mContext);
                if (Build.VERSION.SDK_INT >= 16) {
                    otherAnswer.setBackground(getResources()
                            .getDrawable(R.drawable.edittext_background));

                } else {
                    otherAnswer.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.edittext_background));

                }
                LinearLayout.LayoutParams po = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT);
                po.setMargins(10, 0, 25, 0);
                linearLayout_fenye.addView(otherAnswer, po);

                map_fenye.put("radioGroupOtherAnswer" + question_pinlei.getId(), otherAnswer);
            } else {
                linearLayout_fenye.addView(linearLayoutIvAnswer, p);
                linearLayout_fenye.addView(radioGroup);
            }

            // The group is stored under "radioGroup" + id whether or not the extra option exists.
            map_fenye.put("radioGroup" + question_pinlei.getId(), radioGroup);
        } else if ("2".equals(questionType_pinlei)) {
            // Multiple choice: the CheckBox ids are the option indexes from the backtick-separated
            // optionValue.
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 0, 15, 0);

            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);

            final ImageView imageView = new ImageView(mContext);
            LinearLayout layoutMultiChoice = new LinearLayout(mContext);
            layoutMultiChoice.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(mContext);
            textView.setTextColor(getResources().getColor(R.color.question_title_color));
            textView.setText(index + "." + question_pinlei.getTitle());
            // 添加问题需要的图片
            addTitleImage(question_pinlei, linearLayout_fenye);
            //问题与答案之间添加一条线
            addTiGanLine(linearLayout_fenye);

            String strOptionValue = question_pinlei.getOptionValue();
            String[] options = strOptionValue.split("`");
            String[] myAnswer = new String[0];
            Boolean flag = false;
            List resultList = new ArrayList();
            if (question_pinlei.getVariables() != null && question_pinlei.getVariables().length() > 0 && !question_pinlei.getVariables().contains("values") && question_pinlei.getEndCondition() != null) {
                String endConditionStr = question_pinlei.getEndCondition();
                List list_endCondition = Arrays.asList(endConditionStr.split(";"));
            }

            for (int i = 0; i < options.length; i++) {
                CheckBox checkBox = new CheckBox(mContext);
                checkBox.setTextSize(15);
                checkBox.setTextColor(getResources().getColor(R.color.register_text_color));
                checkBox.setText(options[i]);
                checkBox.setButtonDrawable(R.drawable.select_subject);
                checkBox.setId(i);
                if (flag && myAnswer.length > 0) {
                    List currentList = Arrays.asList(myAnswer);
                    if (currentList.contains(String.valueOf(i))) {
                        checkBox.setChecked(true);
                        imageView.setImageResource(R.drawable.unanswer);
                    }
                }
                layoutMultiChoice.addView(checkBox);

            }
            // otherText "1" or "2" adds a checkbox inflated from checkboxplus with id
            // options.length and its EditText. inputNum "1" makes that field numeric; both are
            // stored by sub-question id.
            if ("1".equals(question_pinlei.getOtherText()) || "2".equals(question_pinlei.getOtherText())) {

                View viewPlus = LayoutInflater.from(mContext).inflate(R.layout.checkboxplus, null);
                final CheckBox checkBoxPlus = (CheckBox) viewPlus.findViewById(R.id.checkBoxPlus);
                checkBoxPlus.setText(getResources().getString(R.string.activity162));
                checkBoxPlus.setId(options.length);
                final EditText editTextCheckBoxPlus = (EditText) viewPlus.findViewById(R.id.editTextPlus);
                if (question_pinlei.getInputNum() != null && question_pinlei.getInputNum().equals("1")) {
                    editTextCheckBoxPlus.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                map_fenye.put("checkBoxPlus" + question_pinlei.getId(), checkBoxPlus);
                map_fenye.put("editTextCheckBoxPlus" + question_pinlei.getId(), editTextCheckBoxPlus);

                layoutMultiChoice.addView(viewPlus);
            }

            if (!flag && "1".equals(question_pinlei.getMustAnswer())) {
                imageView.setImageResource(R.drawable.answer);
            }
            linearLayoutIvAnswer.addView(textView);
            linearLayoutIvAnswer.addView(imageView);
            linearLayout_fenye.addView(linearLayoutIvAnswer, p);
            linearLayout_fenye.addView(layoutMultiChoice);

            // The vertical layout holding every checkbox is stored so the choices can be found by
            // sub-question id.
            map_fenye.put("layoutMultiChoice" + question_pinlei.getId(), layoutMultiChoice);
        } else if ("3".equals(questionType_pinlei)) {
            // Photo question: a 100 by 100 px take-photo button, an invisible "jig" TextView that
            // still takes its width as a gap, and a photo_count box holding a 50 by 110 px
            // thumbnail ImageView.
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            p1.setMargins(10, 0, 15, 0);

            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);

            final ImageView imageViewIvAnswer = new ImageView(mContext);

            TextView textView = new TextView(mContext);
            textView.setTextColor(getResources().getColor(R.color.question_title_color));
            textView.setText(index + "." + question_pinlei.getTitle());
            // 添加问题需要的图片
            addTitleImage(question_pinlei, linearLayout_fenye);
            // 问题与答案之间添加一条线
            addTiGanLine(linearLayout_fenye);

            LinearLayout linearLayoutAll = new LinearLayout(mContext);
            linearLayoutAll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout linearLayoutTakePhoto = new LinearLayout(mContext);
            linearLayoutTakePhoto.setBackgroundResource(R.drawable.photo_count);
            final Button button = new Button(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
            button.setLayoutParams(params);
            button.setBackgroundResource(R.drawable.take_photo);
            final ImageView imageView = new ImageView(mContext);
            ViewGroup.LayoutParams images_layout = new ViewGroup.LayoutParams(50, 110);
            imageView.setLayoutParams(images_layout);
            Boolean flag = false;
            TextView jiange = new TextView(mContext);
            jiange.setText("jig");
            jiange.setVisibility(View.INVISIBLE);

            linearLayoutTakePhoto.addView(imageView);
            linearLayoutAll.addView(button);
            linearLayoutAll.addView(jiange);
            linearLayoutAll.addView(linearLayoutTakePhoto);

            // 拍照逻辑框添加进容器
            if (!flag && "1".equals(question_pinlei.getMustAnswer())) {
                imageViewIvAnswer.setImageResource(R.drawable.answer);
            }
            linearLayoutIvAnswer.addView(textView);
            linearLayoutIvAnswer.addView(imageViewIvAnswer);
            linearLayout_fenye.addView(linearLayoutIvAnswer, p1);
            linearLayout_fenye.addView(linearLayoutAll);

            // The answer icon and the thumbnail view are stored by sub-question id.
            map_fenye.put("imageViewIvAnswer" + question_pinlei.getId(), imageViewIvAnswer);
            map_fenye.put("imageView" + question_pinlei.getId(), imageView);
        } else if ("7".equals(questionType_pinlei)) {
            // Title-only item: the title image and the spacer are added first, then the numbered
            // title.
            p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 0, 15, 0);

            TextView textView7 = new TextView(mContext);
            textView7.setTextColor(getResources().getColor(R.color.question_title_color));
            textView7.setText(index + "." + question_pinlei.getTitle());
            // 添加问题需要的图片
            addTitleImage(question_pinlei, linearLayout_fenye);
            //问题与答案之间添加一条线
            addTiGanLine(linearLayout_fenye);

            linearLayout_fenye.addView(textView7, p);
        }
    }

    private void deleteQuestionTempDataByTaskId(String taskId) {
        // Removes the task's 'Question' rows so that the save that follows leaves a single current
        // row.
        db.deleteByWhere(QuestionTempSave.class, "taskId='" + taskId + "' and mytype='Question'");
    }
}
