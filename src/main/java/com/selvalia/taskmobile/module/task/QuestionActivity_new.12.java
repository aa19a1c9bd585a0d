package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.tandong.sa.system.SystemInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import net.tsz.afinal.FinalDb;

public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {
    private Context mContext;

    public FinalDb db;
    private AllSaveQuestionAnswer allSaveQuestionAnswer;
    private UserInfo userInfo;
    private String subTaskId;
    private String time;
    private String title;
    private String title_son;
    private int questionNO = 0;
    private int unUploadNum = 0;
    private boolean endTaskNoAnswer = false;
    private boolean frombaidumap = false;
    private AllSaveQuestionAnswer allSaveQuestionAnswerForPaging;
    private ArrayList<Question> tasks;

    private RelativeLayout endTaskButtonLayout;
    private Dialog uploadPicDialog;

    private Button endTaskQuickCommit;
    private Button endTaskLaterCommit;
    public String sub_reward_H;

    /**
     * Returns true only when content exactly matches one ';'-separated option, with case counted.
     * For example, "B" in "A;B;C" is true, but "b" is false.
     */
    private Boolean isContent(String content, String twoCodeOption) {
        Boolean b;
        String[] contents = twoCodeOption.split(";");
        for (int i = 0; i < contents.length; i++) {
            if (content.equals(contents[i])) {
                b = true;
                return b;
            }
        }
        b = false;
        return b;
    }


    private void showNextQuestion() {
        // On the last question, nothing happens and no animation plays. Stepping onto the last
        // index reveals the end-task buttons. For example, with 5 questions, going from index 3 to
        // 4 shows them.
        if (questionNO == tasks.size() - 1) {
            return;
        } else {
            settleAnimation();
            if (questionNO == tasks.size() - 2) {
                questionNO++;
                endTaskButtonLayout.setVisibility(View.VISIBLE);

            } else {
                questionNO++;

            }
        }

    }


    private void showNextQuestionPinlei() {
        // This follows the same rule as showNextQuestion: it stops at the last index and reveals
        // the end-task buttons on arrival there.
        if (questionNO == tasks.size() - 1) {
            return;
        } else {
            settleAnimation();
            if (questionNO == tasks.size() - 2) {
                questionNO++;
                endTaskButtonLayout.setVisibility(View.VISIBLE);

            } else {
                questionNO++;

            }
        }

    }


    File out = null;

    public void videoShow(File vPath) {

        if (vPath != null) {

            // The file is rebuilt from its absolute path. A null argument does nothing.
            File file = new File(vPath.getAbsoluteFile().toString());
            Intent intent = new Intent();
            // The viewer is started in a new task, with the video handed over as a file URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            startActivity(intent);
        }
    }

    public void videoShowPath(String vPath) {

        if (vPath != null) {

            File file = new File(vPath);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            /**
             * 立即提交
             */
            case R.id.endTaskQuickCommit: {
                next(questionNO + 1);
                // next() may set endTaskNoAnswer. In that case nothing is uploaded and questionNO
                // is decremented once.
                if (!endTaskNoAnswer) {
                    SystemInfo systemInfo = new SystemInfo(this);
                    boolean isWifiOpen = systemInfo.checkWifi();
                    final ArrayList<UpLoadPicture> upLoadPictures = isVideo(allSaveQuestionAnswer);
                    if (upLoadPictures != null && upLoadPictures.size() > 0) {
                        // The dialog appears only when there is media to send and Wi-Fi is off.
                        // The positive button uploads now as usual. The negative button queues
                        // each video to TEMP_VIDEO_SAVE and starts MyUploadMedia.
                        if (!isWifiOpen) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle(getString(R.string.dialogbyme1))
                                    .setMessage(getString(R.string.activity191))
                                    .setPositiveButton(getString(R.string.activity192), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            uploadAnswersBit();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.activity193), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //保存任务

                                            //序列化
                                            String answerquestion_id = "";
                                            for (int i = 0; i < upLoadPictures.size(); i++) {
                                                answerquestion_id = upLoadPictures.get(i).getQuestionId();
                                                String videoname = upLoadPictures.get(i).getPicName();
                                                // Quotes in the file name are doubled so it stays a single SQL literal
                                                List<MediaTempSave> mediaTempSaveList = db.findAllByWhere(MediaTempSave.class, "fileName ='" + (videoname == null ? null : videoname.replace("'", "''")) + "'");
                                                String filePath = "";

                                                if (mediaTempSaveList != null && mediaTempSaveList.size() > 0) {
                                                    filePath = mediaTempSaveList.get(mediaTempSaveList.size() - 1).getFilePath();
                                                }
                                                Calendar cd = Calendar.getInstance();
                                                int year = cd.get(Calendar.YEAR);

                                                // This is the server-side location of the video. For
                                                // example, task 12, response 34, question 5 and file
                                                // a.mp4 give /video/12/34/5/a.mp4 with a "/"
                                                // separator.
                                                String savePath = File.separator + "video" + File.separator + allSaveQuestionAnswer.getTaskId() + File.separator + allSaveQuestionAnswer.getResponseId() + File.separator + answerquestion_id + File.separator + videoname;

                                                VideoTempSave videoTempSave = new VideoTempSave();
                                                videoTempSave.setFilePath(filePath);
                                                videoTempSave.setSavePath(savePath);
                                                videoTempSave.setVideoName(videoname);
                                                videoTempSave.setTitle(title);
                                                videoTempSave.setTitle_son(title_son);
                                                Date date = new Date();
                                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                // This local time shadows the field, so the field
                                                // keeps its value.
                                                String time = format.format(date);
                                                videoTempSave.setSaveTime(time);
                                                videoTempSave.setQid(answerquestion_id);

                                                // The serialized name joins question ID and file
                                                // name with no separator, e.g. "5" and "a.mp4"
                                                // become "5a.mp4.dat".
                                                serializevideo(SysCons.TEMP_VIDEO_SAVE, answerquestion_id + videoname + ".dat", videoTempSave);
                                            }

                                            //上传视频
                                            MyUploadMedia myUploadMedia = new MyUploadMedia(allSaveQuestionAnswer, QuestionActivity_new.this, getCurrentVersion(QuestionActivity_new.this), true);
                                            myUploadMedia.upload(unUploadNum);
                                        }
                                    }).show();


                        } else {
                            uploadAnswersBit();
                        }
                    } else {
                        uploadAnswersBit();
                    }

                } else {
                    questionNO--;
                }
                // The JSON is logged on every path, including when endTaskNoAnswer is set.
                System.out.println("立即提交=" + convertJSON(allSaveQuestionAnswer));
                break;
            }

            /**
             * 稍后提交
             */
            case R.id.endTaskLaterCommit: {
                // A recommended code equal to the text "null" is treated as absent. The code is
                // attached only when sub_reward_H is exactly "99.99".
                if (userInfo != null && !"null".equals(userInfo.getRecommendedCode())) {
                    if ("99.99".equals(sub_reward_H)) {
                        allSaveQuestionAnswer.setWeiDanRecommendedcode(userInfo.getRecommendedCode());
                    }
                }
                // The "do not show again" flag is a boolean preference keyed by the task ID. Once
                // it is set, later commits for that task skip the explanation dialog and save
                // straight away.
                if (getPreferenceBoolean(allSaveQuestionAnswer.getTaskId())) {
                    next(questionNO + 1);
                    if (!endTaskNoAnswer) {
                        String fileName = allSaveQuestionAnswer.getResponseId() + ".dat";
                        // The end time is set before savePinleiAnswers and bookSubtask, so both
                        // the saved and the uploaded record carry it.
                        allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime()));
                        //序列化保存分类答案，回填到分类
                        savePinleiAnswers();
                        //任务项信息上传
                        bookSubtask(userInfo.getuId(), subTaskId, fileName, allSaveQuestionAnswer);
                    } else {
                        questionNO--;
                    }
                    System.out.println("暂存=" + convertJSON(allSaveQuestionAnswer));
                    // This break covers only the no-dialog branch. The dialog branch reaches the
                    // break below.
                    break;
                } else {
                    LayoutInflater inflater = LayoutInflater.from(this);
                    final View textEntryView = inflater.inflate(R.layout.dialog_shaohoutisi, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.activity12));
                    builder.setView(textEntryView);
                    // The positive button repeats the direct save path and also stores the
                    // checkbox choice.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.cb_iknow);
                            if (checkBox.isChecked())
                                savePreferenceBoolean(allSaveQuestionAnswer.getTaskId(), true);
                            next(questionNO + 1);
                            if (!endTaskNoAnswer) {
                                String fileName = allSaveQuestionAnswer.getResponseId() + ".dat";
                                allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime()));
                                //序列化保存分类答案，回填到分类
                                savePinleiAnswers();
                                //任务项信息上传
                                bookSubtask(userInfo.getuId(), subTaskId, fileName, allSaveQuestionAnswer);
                            } else {
                                questionNO--;
                            }
                            System.out.println("暂存=" + convertJSON(allSaveQuestionAnswer));
                        }
                    });
                    // Cancel only records the checkbox choice. No answers are saved or uploaded.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.cb_iknow);
                            if (checkBox.isChecked())
                                savePreferenceBoolean(allSaveQuestionAnswer.getTaskId(), true);
                        }

                    });
                    Dialog dig = builder.create();
                    dig.show();

                }

                break;
            }
        }

    }

    /**
     * 临时保存答案
     */
    private void tempSave() {
        System.out.println("临时保存答案");
        //答案数据
        if (allSaveQuestionAnswerForPaging != null && allSaveQuestionAnswerForPaging.getAnswers() != null && allSaveQuestionAnswerForPaging.getAnswers().size() > 0) {
            List<SaveQuestionAnswer> saveQuestionAnswerList = allSaveQuestionAnswerForPaging.getAnswers();
            // Removing and then re-adding the current page's answers replaces any entries that
            // compare equal. Those answers end up at the tail of answers_paging, so repeated saves
            // do not duplicate them.
            allSaveQuestionAnswer.getAnswers_paging().removeAll(saveQuestionAnswerList);
            allSaveQuestionAnswer.getAnswers_paging().addAll(saveQuestionAnswerList);
        }

        // The file is written as subTaskId + ".dat" under TEMP_SAVE even when there are no page
        // answers to merge. delTempSave removes this same name.
        serialize1(SysCons.TEMP_SAVE, allSaveQuestionAnswer.getSubTaskId() + ".dat", allSaveQuestionAnswer);
    }

    /**
     * 删除临时保存的答案
     */
    private void delTempSave() {

        String filePath = Environment.getExternalStorageDirectory().getPath();
        // The path is the external storage root plus TEMP_SAVE, matching the name tempSave writes.
        // A missing file is ignored.
        File file = new File(filePath + SysCons.TEMP_SAVE + "/" + allSaveQuestionAnswer.getSubTaskId() + ".dat");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 删除临时保存闪退答案
     */
    private void delCrushAnswer() {
        String filePath = Environment.getExternalStorageDirectory().getPath();

        // This targets the crash-backup copy under SAVE_ANSWERS_FOR_CRUSH, which has the same
        // subTaskId-based name.
        File file = new File(filePath + SysCons.SAVE_ANSWERS_FOR_CRUSH + "/" + allSaveQuestionAnswer.getSubTaskId() + ".dat");
        if (file.exists()) {
            System.out.println("删除临时答案");
            file.delete();
        }
    }


    private void submitNowDiLei() {
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);

        // The whole answer set goes as one form field named "json".
        RequestParams params = new RequestParams("json", convertJSON(allSaveQuestionAnswer));

        client.post(SysCons.SAVE_TASK_ANSWERS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String arg0) {

                Gson gson = new Gson();
                RegisterJSON registerJSON = new RegisterJSON();
                registerJSON = gson.fromJson(arg0, RegisterJSON.class);
                // Only retCode "100" dismisses uploadPicDialog. Either way, the crash backup, temp
                // save and category answers are deleted before leaving for the map or the task
                // list.
                if (registerJSON.getRetStatus().getRetCode().equals("100")) {
                    uploadPicDialog.dismiss();
                    //删除闪退备份
                    delCrushAnswer();
                    delTempSave();
                    //删除分类中答案
                    deletePinleiAnswers();
                    //跳转到任务列表
                    if (frombaidumap) {
                        Intent intent = new Intent(QuestionActivity_new.this.mContext, BaiduMapActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(QuestionActivity_new.this.mContext, TabActivityGroup.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    //删除闪退备份
                    delCrushAnswer();
                    delTempSave();
                    //删除分类中答案
                    deletePinleiAnswers();
                    //跳转到任务列表
                    if (frombaidumap) {
                        Intent intent = new Intent(QuestionActivity_new.this.mContext, BaiduMapActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(QuestionActivity_new.this.mContext, TabActivityGroup.class);
                        startActivity(intent);
                    }
                    finish();
                }
                super.onSuccess(arg0);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                // On failure all local copies are kept, so the answers can be submitted again.
                uploadPicDialog.dismiss();
                Tools.getToast(mContext, getResources().getString(R.string.timeout), 0).show();
                super.onFailure(arg0, arg1);
            }

        });

    }


}
