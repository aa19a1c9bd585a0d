package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.upyun.UploadMedia;
import com.selvalia.taskmobile.common.util.upyun.UploadMediaTask;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {

    MessageBean messageBean;
    private Handler handler;
    /**
     * Read and then reset by runJavaScript, so each trigger is handled at most once.
     */
    private boolean isEndCondition = false;//触发点击任务可用易完的条件
    private boolean endTaskNoAnswer = false;

    File out = null;

    // 当前问题编号
    private int questionNO = 0;
    private AllSaveQuestionAnswer allSaveQuestionAnswer;
    /**
     * Upload start index, passed to upload() and set by the failure callbacks to where the last
     * attempt stopped.
     */
    private int unUploadNum = 0;

    private Boolean submitSuccess = true;
    public String sub_reward_H;

    /**
     * Positions that SortAdapter draws in gray.
     */
    Set<Integer> set3 = new HashSet<Integer>();// 数字序号

    private WebView wv;
    private MyViewPager questionViewPager;

    private ArrayList<Question> tasks;
    private UserInfo userInfo;
    private Context mContext;
    private Dialog uploadPicDialog;
    private Dialog dialog;
    private Dialog dialog_uploadlater;
    private boolean thisclickcanbook = false;

    private void uploadAnswersBit() {
        // This is an exact text match, so only sub_reward_H equal to "99.99" asks for a code
        // before uploading.
        if ("99.99".equals(sub_reward_H)) {
            View textEntryView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_tuijianren, null);

            final EditText tv_tuijianrencode = (EditText) textEntryView
                    .findViewById(R.id.tv_tuijianrencode);
            // The literal text "null" is not pre-filled into the field.
            if (userInfo != null && !"null".equals(userInfo.getRecommendedCode())) {
                tv_tuijianrencode.setText(userInfo.getRecommendedCode());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.activity12));
            builder.setView(textEntryView);
            builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // With an empty trimmed code nothing is uploaded; only a toast is shown.
                    if ("".equals(tv_tuijianrencode.getText().toString().trim())) {
                        showToast(getResources().getString(R.string.activity186));
                    } else {
                        allSaveQuestionAnswer.setWeiDanRecommendedcode(tv_tuijianrencode.getText().toString().trim());
                        // Every path shows the progress dialog and saves pinlei answers before the
                        // upload starts. The upload callbacks dismiss the dialog on failure.
                        uploadPicDialog.show();
                        savePinleiAnswers();
                        new MyUploadMedia(allSaveQuestionAnswer, QuestionActivity_new.this,
                                getCurrentVersion(QuestionActivity_new.this)).upload(unUploadNum);
                    }
                }
            });
            builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    uploadPicDialog.show();
                    savePinleiAnswers();
                    new MyUploadMedia(allSaveQuestionAnswer, QuestionActivity_new.this, getCurrentVersion(QuestionActivity_new.this)).upload(unUploadNum);
                }
            });
            builder.create().show();
        } else {
            uploadPicDialog.show();
            savePinleiAnswers();
            new MyUploadMedia(allSaveQuestionAnswer, QuestionActivity_new.this, getCurrentVersion(QuestionActivity_new.this)).upload(unUploadNum);
        }

    }

    /**
     * 取得分页图片的位置
     *
     * @param myallSaveQuestionAnswer
     * @param myqid
     * @return
     */
    public String getPagingImgPosition(AllSaveQuestionAnswer myallSaveQuestionAnswer, String myqid) {
        String myposition = "";
        // Returns the index of the first answer whose qId equals myqid, as text, or "" if there is
        // none. For example, qIds [a, b, c] with myqid "b" give "1". myqid must be non-null when
        // answers exist.
        if (myallSaveQuestionAnswer != null && myallSaveQuestionAnswer.getAnswers().size() > 0) {
            for (int i = 0; i < myallSaveQuestionAnswer.getAnswers().size(); i++) {
                if (myqid.equals(((SaveQuestionAnswer) myallSaveQuestionAnswer.getAnswers().get(i)).getqId())) {
                    myposition = "" + i;
                    break;
                }
            }
            return myposition;
        } else {
            return myposition;
        }

    }

    /**
     * 统计短字符串在长字符串中出现的次数（长字符串非空时从1开始计）
     */
    public int searchString(String shortString, String longString) {
        // For a non-empty longString this returns the occurrence count plus one, which is the
        // number of pieces shortString splits it into. For example, ("," , "a,b,c") gives 3, and
        // ("aa", "aaa") gives 2 because matches do not overlap. An empty longString with no match
        // gives 0. shortString must be non-empty, since indexOf("") is always 0 and the loop would
        // not advance.
        String s = longString;
        String ToFind = shortString;
        int index = 0;
        int count = 0;
        if (s.length() > 0) {
            count = 1;
        }
        while (index != -1) {
            index = s.indexOf(ToFind);
            if (index == -1) {
                break;
            }
            // Cut just past the match so the next search starts after it.
            s = s.substring(ToFind.length() + index);
            count++;
        }
        return count;
    }

    private class SortAdapter extends BaseAdapter {
        /**
         * Field initializers run before the constructor body, so arr1 must already be non-null
         * when an adapter is built. The array sized here is then replaced by the sortList
         * argument.
         */
        private String[] sortList = new String[arr1.length];
        private int selectedPosition = -1;

        public SortAdapter(Context context, String[] sortList) {
            this.context = context;
            this.sortList = sortList;
        }

        class ViewHolder {
            TextView sortTypeTextView;
            LinearLayout linearLayout;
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

        private Context context;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.sort_item, null);
                holder = new ViewHolder();
                holder.sortTypeTextView = (TextView) convertView
                        .findViewById(R.id.sort_type_text);
                convertView.setTag(holder);
            } else {
                // Recycled views may still be gray from another position, so they are reset to
                // white first. Freshly inflated views keep the layout's color.
                holder = (ViewHolder) convertView.getTag();
                holder.sortTypeTextView.setTextColor(Color.WHITE);
            }
            // Positions in set3 are drawn gray.
            if (set3.contains(position)) {
                Log.e("position进来了------aaa\"", String.valueOf(position));
                holder.sortTypeTextView.setTextColor(Color.GRAY);
            }
            holder.sortTypeTextView.setText(sortList[position]);
            return convertView;
        }
    }

    private String[] arr1;


    private void addSmartBookCount() {
        if (thisclickcanbook) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(SysCons.TIME_OUT);
            RequestParams params = new RequestParams();// 这里用这个类进行填充
            if (userInfo != null && userInfo.getuId() != null) {
                params.put("uId", userInfo.getuId());
            } else {
                SharedPreferences sp = getSharedPreferences("login", 0);
                String uId = sp.getString("uid", "0");
                params.put("uId", uId);
            }
            System.out.println("addSmartBookCount url=" + SysCons.latersubmit + "?uId="
                    + (userInfo != null ? userInfo.getuId() : null));
            // The response is ignored in both cases.
            client.get(SysCons.latersubmit, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }

    }

    private void bookSubtask(String uId, final String subTaskId, final String filename, AllSaveQuestionAnswer allSaveQuestionAnswerForLaterUpdate) {
        dialog_uploadlater.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();// 这里用这个类进行填充
        // A null or empty uId falls back to the stored login id, defaulting to the text "null".
        // addSmartBookCount defaults to "0" instead.
        if (uId == null || "".equals(uId)) {
            SharedPreferences sp = getSharedPreferences("login", 0);
            uId = sp.getString("uid", "null");
        }
        params.put("uId", uId);
        params.put("subTaskId", subTaskId);
        params.put("bookType", "1");
        params.put("costReword", "0");
        params.put("fromwhere", "laterupload");
        params.put("json", convertJSONForBackUp(allSaveQuestionAnswerForLaterUpdate));
        params.put("responseId", allSaveQuestionAnswerForLaterUpdate.getResponseId());
        // canbook mirrors thisclickcanbook, which also decides whether addSmartBookCount sends
        // anything.
        if (thisclickcanbook) {
            params.put("canbook", "1");
        } else {
            params.put("canbook", "0");
        }
        client.post(SysCons.BOOKSUBTASK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // The dialog is dismissed only while the context is still valid. The local save
                // below runs either way.
                if (Tools.isValidContext(mContext)) {
                    if (dialog_uploadlater.isShowing()) {
                        dialog_uploadlater.dismiss();
                    }
                }

                Gson gson = new Gson();
                messageBean = new MessageBean();
                messageBean = gson.fromJson(content, MessageBean.class);
                // All three branches store the field allSaveQuestionAnswer under filename, clear
                // the temp and pinlei saves, and report the booking; only code 101 shows the
                // server message. The argument passed in is used only for the json and responseId
                // parameters.
                if (messageBean != null && "101".equals(messageBean.getRetCode())) {
                    Toast.makeText(mContext, messageBean.getErrMsg(), Toast.LENGTH_LONG).show();
                    // Serialize before deleting the temp save, so the answers always exist in one
                    // of the two places.
                    serialize(SysCons.LATER_ANSWERS, filename,
                            allSaveQuestionAnswer);
                    delTempSave();
                    deletePinleiAnswers();
                    addSmartBookCount();
                } else if (messageBean != null && "100".equals(messageBean.getRetCode())) {
                    serialize(SysCons.LATER_ANSWERS, filename,
                            allSaveQuestionAnswer);
                    delTempSave();
                    deletePinleiAnswers();
                    addSmartBookCount();
                } else {
                    serialize(SysCons.LATER_ANSWERS, filename,
                            allSaveQuestionAnswer);
                    delTempSave();
                    deletePinleiAnswers();
                    addSmartBookCount();
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The local save is offered only while the progress dialog is still showing, and
                // it runs only after the user confirms. Otherwise nothing is stored.
                if (dialog_uploadlater.isShowing()) {
                    dialog_uploadlater.dismiss();
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.activity12))
                            .setMessage(getString(R.string.activity230))
                            .setPositiveButton(getString(R.string.activity231),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            serialize(SysCons.LATER_ANSWERS, filename,
                                                    allSaveQuestionAnswer);
                                            delTempSave();
                                            deletePinleiAnswers();
                                            addSmartBookCount();
                                        }
                                    }).show();
                }
                super.onFailure(error, content);
            }
        });
    }


    /**
     * 媒体上传成功后立即提交答案
     */
    class MyUploadMedia extends UploadMedia {

        public MyUploadMedia(AllSaveQuestionAnswer al) {
            super(al);
        }

        public MyUploadMedia(AllSaveQuestionAnswer al, Context mcontext, int vnm) {
            super(al, mcontext, vnm);
        }

        public MyUploadMedia(AllSaveQuestionAnswer al, Context mcontext, int vnm, boolean videoFirst) {
            super(al, mcontext, vnm, videoFirst);
        }

        @Override
        public void success(String result) {
            Log.e("到立即提交了", "MyUploadMedia内部类的success方法Line3884");
            // Media is uploaded, so the answers are submitted right away.
            QuestionActivity_new.this.submitNow();
        }

        @Override
        public void failure(int localVN) {
            uploadPicDialog.dismiss();

            // Remember where the upload stopped, so the next upload(unUploadNum) call resumes from
            // that point instead of starting over.
            unUploadNum = localVN;
            submitSuccess = false;
            Toast.makeText(mContext, getString(R.string.activity92), Toast.LENGTH_LONG)
                    .show();
        }

    }

    class MyUploadMediaDilei extends UploadMedia {

        public MyUploadMediaDilei(AllSaveQuestionAnswer al) {
            super(al);
        }

        public MyUploadMediaDilei(AllSaveQuestionAnswer al, Context mcontext, int vnm) {
            super(al, mcontext, vnm);
        }

        @Override
        public void success(String result) {
            // Same flow as MyUploadMedia, but it submits through submitNowDiLei.
            QuestionActivity_new.this.submitNowDiLei();
        }

        @Override
        public void failure(int localVN) {
            uploadPicDialog.dismiss();

            unUploadNum = localVN;
            submitSuccess = false;
            Toast.makeText(mContext, getString(R.string.activity92), Toast.LENGTH_LONG)
                    .show();
        }

    }

    class MyUploadMediaFenKuai extends UploadMediaTask {

        public MyUploadMediaFenKuai(AllSaveQuestionAnswer al) {
            super(al);
        }

        public MyUploadMediaFenKuai(AllSaveQuestionAnswer al, Context mcontext, int vnm) {
            super(al, mcontext, vnm);
        }

        public MyUploadMediaFenKuai(AllSaveQuestionAnswer al, Context mcontext, int vnm, int completedCount) {
            super(al, mcontext, vnm, completedCount);
        }

        @Override
        public void success(String result) {
            Log.e("到立即提交了", "MyUploadMedia内部类的success方法Line3884");
            QuestionActivity_new.this.submitNow();
        }

        @Override
        public void failure(int localVN) {
            uploadPicDialog.dismiss();

            // Same resume point as MyUploadMedia, kept in the shared unUploadNum.
            unUploadNum = localVN;
            submitSuccess = false;
            Toast.makeText(mContext, getString(R.string.activity92), Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void progressListener(long transferedBytes, long totalBytes) {
            super.progressListener(transferedBytes, totalBytes);

            System.out.println("QuestionActivity transferedBytes = " + transferedBytes + ":totalBytes=" + totalBytes);
        }
    }


    final class runJavaScript {
        @JavascriptInterface
        public void runOnAndroidJavaScript(final String str) {
            // Methods marked @JavascriptInterface are called on a WebView background thread. The
            // work is therefore posted to handler before it touches views, dialogs or activity
            // state.
            handler.post(new Runnable() {
                public void run() {
                    System.out.println("runJavaScript  str=" + str + ",isEndCondition=" + isEndCondition);
                    // "true" with the end condition set asks, without a cancel option, whether to
                    // submit the uncompleted task now.
                    if (str.equals("true")) {
                        Log.e("runJavaScript", "Line4261");
                        if (isEndCondition) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle(getString(R.string.alertTitle))
                                    .setMessage(getString(R.string.activity95))
                                    .setPositiveButton(getString(R.string.confirm),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // 提交路线
                                                    submitUncompletedNow();
                                                }

                                            }).setCancelable(false).show();
                            isEndCondition = false;
                        }
                    } else {
                        if (isEndCondition) {
                            System.out.println("runJavaScript Line4280");
                            // Logic is evaluated only when the current question has both variables
                            // and logic. Otherwise nothing is sent to the page, but the flag is
                            // still cleared.
                            if (tasks.get(questionNO).getVariables() != null
                                    && !tasks.get(questionNO).getVariables()
                                    .equals("")
                                    && tasks.get(questionNO).getLogic() != null
                                    && !tasks.get(questionNO).getLogic()
                                    .equals("")) {
                                // 需要进行逻辑判断
                                String b = LogicTool
                                        .getStringFormat(
                                                tasks.get(questionNO)
                                                        .getVariables(), tasks,
                                                allSaveQuestionAnswer,
                                                tasks.get(questionNO).getLogic());
                                System.out
                                        .println("questionActivity LogicTool.getStringFormat Line5695----b="
                                                + b);
                                if (!b.equals("")) {
                                    Log.e("get4Android", "Line4297");
                                    // b is spliced into the script unquoted, so it must already be
                                    // a valid JavaScript expression. An empty result sends false
                                    // instead.
                                    wv.loadUrl("javascript:get4Android("
                                            + b + ")");
                                } else {
                                    Log.e("get4Android", "Line4300");
                                    wv.loadUrl("javascript:get4Android("
                                            + false + ")");
                                }
                            }
                            isEndCondition = false;
                        } else {
                            System.out.println("runJavaScript Line4295");
                            // Outside the end condition, the current question stops being
                            // mandatory before the pager moves.
                            tasks.get(questionNO).setMustAnswer("0");
                            endTaskNoAnswer = false;
                            System.out.println("runJavaScript---str=" + str);
                            System.out.println("更改必答 questionNO=" + questionNO);
                            // 按方向跳题
                            if ("left".equals(str)) {
                                if (questionNO - 1 >= 0) {
                                    Log.e("runJavaScript", "Line4319 往左跳题");
                                    Log.e("Line4319 往左跳题的qid是", tasks.get(questionNO).getId());
                                    questionViewPager.setCurrentItem(questionNO - 1,
                                            true);
                                }
                            } else {
                                if (questionNO < tasks.size() - 1) {
                                    questionViewPager.setCurrentItem(questionNO + 1,
                                            true);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

}
