package com.selvalia.taskmobile.module.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {

    public static String webUrl = "";
    private String taskId;
    private Context mContext;
    private UserInfo userInfo;
    private ArrayList<Question> tasks;
    private String subTaskId;
    private Dialog dialog;
    private QuestionRetData question_ret_data;
    private String issku;
    File out = null;
    private String id_GloQuestion = "";
    private boolean frombaidumap = false;
    private Handler handler;


    private void getDataCrush() {
        // This one task id always has its temporary data deleted before loading, whatever issku
        // the server later returns.
        if ("fd80ee745c7a4769b6cf44d960156317".equals(taskId)) {
            deleteQuestionTempDataByTaskId(taskId);
        }
        // The dialog is dismissed in both onSuccess and onFailure.
        dialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", userInfo.getuId());
        params.put("taskId", taskId);
        params.put("subTaskId", subTaskId);
        params.put("range", userInfo.getGPS());
        asyncHttpClient.get(SysCons.QUESTIONS_TASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                dialog.dismiss();
                question_ret_data = new QuestionRetData();
                question_ret_data = gson.fromJson(content, QuestionRetData.class);
                // Only retCode "100" goes on to load questions; any other code shows the server's
                // errMsg and leaves the screen open.
                if (question_ret_data.getRetStatus().getRetCode().equals("100")) {
                    tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask().getQuestion();
                    issku = question_ret_data.getRetData().getTask().getIssku();
                    // When issku is "1", local temporary data for this task is discarded before
                    // settleData and restoreData run.
                    if ("1".equals(issku)) {
                        deleteQuestionTempDataByTaskId(taskId);
                    }

                    id_GloQuestion = subTaskId;
                    System.out.println("id_GloQuestion Line1201 = " + id_GloQuestion);

                    if (tasks != null) {
                        // webUrl is static, so every instance shares it and it holds the last
                        // loaded task's image path.
                        webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
                        // This checks the raw response text, not the parsed list: any question of
                        // type "9" sends message 5 and skips settleData and restoreData here.
                        if (content.contains("\"type\":\"9\"")) {
                            handler.sendEmptyMessage(5);
                        } else {
                            settleData();
                            restoreData();
                        }
                    } else {

                        // With no question list, message 0 is sent after a 2000 ms pause on a
                        // separate thread, so the callback does not block. An interrupted sleep
                        // still sends it.
                        new Thread() {
                            @Override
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
                    Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
                }

                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialog.dismiss();
                Tools.getToast(mContext, getResources().getString(R.string.timeout), 0).show();
                System.out.println("show tomeout Line1258");
                Intent intent;
                // Failure returns to BaiduMapActivity when frombaidumap is set, otherwise to
                // TabActivityGroup, then finishes this activity.
                if (frombaidumap) {
                    intent = new Intent(mContext, BaiduMapActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, TabActivityGroup.class);
                    startActivity(intent);
                }
                finish();
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Writes content to SysCons.TOPIC under external storage as id plus ".txt" on a background
     * thread, replacing any existing file. Nothing is written when storage is not mounted, and
     * errors are only printed.
     */
    private void writeTopicToLocal(String id, final String content) {
        //写入json串至本地，作为主题文件
        new Thread() {
            @Override
            public void run() {

                FileOutputStream fileOutputStream = null;
                if (Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {// 判断手机上是否有SD卡
                    String fileName_2 = Environment.getExternalStorageDirectory()
                            .getPath();// 获取外部存储目录
                    File topicFile = new File(fileName_2 + SysCons.TOPIC);

                    if (!topicFile.exists()) {// 判断文件夹是否创建
                        topicFile.mkdirs();
                    }
                    try {
                        fileOutputStream = new FileOutputStream(topicFile
                                + File.separator + id + ".txt");
                        fileOutputStream.write((content).getBytes());
                        fileOutputStream.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();
    }


}
