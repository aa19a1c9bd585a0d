package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.google.gson.Gson;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;

public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {

    private TextView currentNO;
    private Dialog dialog;

    private int questionNO = 0;
    File out = null;
    private Context mContext;
    private String subTaskId;
    private boolean frombaidumap = false;
    private Boolean mustAnswer = true;
    private AllSaveQuestionAnswer allSaveQuestionAnswer;

    /**
     * Asks how to leave. The positive button keeps progress and leaves, the neutral button deletes
     * and leaves, and the negative button stays. The alert is not cancelable, so back or an
     * outside tap cannot close it and one button must be chosen.
     */
    private void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.dialogbyme1))
                .setMessage(getResources().getString(R.string.activity81))
                .setPositiveButton(getResources().getString(R.string.activity82), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This dismisses the dialog field, not the alert passed to this handler.
                        dialog.dismiss();
                        System.out.println("when save subtaskId=" + subTaskId);
                        mustAnswer = false;
                        next(questionNO + 1);
                        // This runs after next(), so the saved question number is whatever next()
                        // leaves in questionNO. mustAnswer is cleared before next() runs.
                        allSaveQuestionAnswer.setQuestionNO(questionNO);
                        // Saving comes only after the number is set, so the stored state carries
                        // the current position.
                        tempSave();

                        if (frombaidumap) {
                            Intent intent = new Intent(mContext, BaiduMapActivity.class);
                            QuestionActivity_new.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, TabActivityGroup.class);
                            QuestionActivity_new.this.startActivity(intent);
                        }
                        QuestionActivity_new.this.finish();
                    }
                })
                .setNeutralButton(getResources().getString(R.string.activity83), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This path never calls tempSave. The three delete calls run before the
                        // next screen starts.
                        delCrushAnswer();
                        delTempSave();
                        deletePinleiAnswers();
                        if (frombaidumap) {
                            Intent intent = new Intent(mContext, BaiduMapActivity.class);
                            QuestionActivity_new.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, TabActivityGroup.class);
                            QuestionActivity_new.this.startActivity(intent);
                        }
                        QuestionActivity_new.this.finish();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        }).setCancelable(false).show();

    }

    private void settleAnimation() {
        // Shows questionNO + 2, so questionNO 0 displays "2".
        currentNO.setText(String.valueOf(questionNO + 2));
    }


    //整理保存的没有图片的答案
    private SaveQuestionAnswer saveAnswer(String qId) {
        SaveQuestionAnswer answer = new SaveQuestionAnswer();
        answer.setqId(qId);
        // Empty strings rather than null keep every field in the output, because Gson drops null
        // fields by default.
        answer.setImage("");
        answer.setOtherAnswer("");
        answer.setAnswer("");
        answer.setType("");
        answer.setImgGps("");
        answer.setImgTime("");
        return answer;
    }

    //整理保存单选、多选的答案
    private SaveQuestionAnswer saveAnswer(String qId, String answerId) {
        SaveQuestionAnswer answer = new SaveQuestionAnswer();
        answer.setqId(qId);
        answer.setImage("");
        answer.setOtherAnswer("");
        answer.setAnswer(answerId);
        answer.setType("");
        answer.setImgGps("");
        answer.setImgTime("");
        return answer;
    }

    //整理保存含图片的答案
    private SaveQuestionAnswer saveImageAnswer(String qId, String answerId, String imageName, String type) {
        SaveQuestionAnswer answer = new SaveQuestionAnswer();
        answer.setqId(qId);
        answer.setAnswer(answerId);
        answer.setImage(imageName);
        answer.setOtherAnswer("");
        answer.setType(type);
        answer.setImgGps("");
        answer.setImgTime("");
        return answer;
    }

    //整理保存除图片之外的答案

    private SaveQuestionAnswer saveAnswer(String qId, String answerId, String imageName, String type) {
        SaveQuestionAnswer answer = new SaveQuestionAnswer();
        answer.setqId(qId);
        answer.setAnswer(answerId);
        answer.setImage(imageName);
        // Unlike saveImageAnswer, the parameter named type is stored as otherAnswer here, and the
        // type field stays empty.
        answer.setOtherAnswer(type);
        answer.setType("");
        answer.setImgGps("");
        answer.setImgTime("");
        return answer;
    }

    //整理保存除图片之外的答案
    private SaveQuestionAnswer saveAnswer(String qId, String answerId, String imageName, String type, String sType) {
        SaveQuestionAnswer answer = new SaveQuestionAnswer();
        answer.setqId(qId);
        answer.setAnswer(answerId);
        answer.setImage(imageName);
        answer.setOtherAnswer(type);
        answer.setType(sType);
        answer.setImgGps("");
        answer.setImgTime("");
        return answer;
    }

    //整理保存图片答案（图元）
    private SaveQuestionAnswer saveImgAnswerGPS(String qId, String answerId, String imageName, String type, String sType, String gps, String time) {
        SaveQuestionAnswer answer = new SaveQuestionAnswer();
        answer.setqId(qId);
        answer.setAnswer(answerId);
        answer.setImage(imageName);
        answer.setOtherAnswer(type);
        answer.setType(sType);
        answer.setImgGps(gps);
        answer.setImgTime(time);
        return answer;
    }

    private String convertJSON(AllSaveQuestionAnswer all) {
        String result;
        Gson gson = new Gson();
        // Serializes by the runtime class, so subclass fields are kept. A null argument throws
        // here.
        String luJING = gson.toJson(all, all.getClass());
        // Wraps the Gson output under an unquoted key, so {"a":1} becomes {retData:{"a":1}}.
        result = "{retData:" + luJING + "}";
        return result;
    }

    /**
     * Same Gson output as convertJSON, without the retData wrapper.
     */
    private String convertJSONForBackUp(AllSaveQuestionAnswer all) {
        Gson gson = new Gson();
        String luJING = gson.toJson(all, all.getClass());
        return luJING;
    }


}
