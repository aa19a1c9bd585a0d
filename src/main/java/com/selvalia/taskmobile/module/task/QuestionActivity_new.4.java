package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.Data_waicheng;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.tsz.afinal.FinalDb;

public class QuestionActivity_new extends SmartActivity implements View.OnClickListener{

	File out=null;
	private Context mContext;
	private UserInfo userInfo;
	
	private TextView sumNO;
	private TextView currentNO;
	
	private Dialog dialog;

	private RelativeLayout endTaskButtonLayout;
	private ArrayList<Question> tasks;

	private String issku;
	private String id_GloQuestion="";
	private String subTaskId;
	private String taskId;
	private QuestionRetData question_ret_data;
	private String status_waicheng;
	
	private String updateTime_waicheng;
	private String updateTime_waicheng_last;
	private Handler handler;
	public FinalDb db;
	/**
	 * Static, so it holds the image path of the most recently loaded task across all instances.
	 */
	public static String webUrl = "";
	QuestionRetData_PinleiList questionRetData_pinleiList;
	
	boolean hasGetData=false;
	boolean hasUpdateTask=false;
	private boolean frombaidumap=false;//多带一个从哪里来的提示


	private void getData() {
		// For this one task id, the stored copy is cleared before anything is read, so it is not
		// served from the cache.
		if("fd80ee745c7a4769b6cf44d960156317".equals(taskId)){
			deleteQuestionTempDataByTaskId(taskId);
		}
		String myUpdateTime="";
		List<QuestionTempSave> questionTempSaveList = db.findAllByWhere(QuestionTempSave.class, "taskId="+sqlString(taskId)+" and mytype='Question'");
		if(questionTempSaveList!=null && questionTempSaveList.size()>0){
			System.out.println("db data");
			// Uses the last row in the result when several copies were stored for the task.
			final String myData = questionTempSaveList.get(questionTempSaveList.size()-1).getQuestionData();
			question_ret_data=new QuestionRetData();
			
			Gson gson;
			gson = new Gson();
			question_ret_data = gson.fromJson(myData, QuestionRetData.class);
			 tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask()
					.getQuestion();
			 issku = question_ret_data.getRetData().getTask().getIssku();
			 // For sku tasks the temp data is cleared right after it is read, even though it is
			 // still being shown.
			 if("1".equals(issku)){
				 deleteQuestionTempDataByTaskId(taskId);
			 }
			 id_GloQuestion=subTaskId;
			 System.out.println("id_GloQuestion Line1274 = "+id_GloQuestion);
			 updateTime_waicheng = question_ret_data.getRetData().getTask().getUpdateTime();
			 myUpdateTime = question_ret_data.getRetData().getTask().getUpdateTime();
			 status_waicheng= question_ret_data.getRetData().getTask().getStatus();
				if(updateTime_waicheng!=null && !"".equals(updateTime_waicheng)){
					String myTaskId = taskId;
					String myUpdateTime_waicheng = updateTime_waicheng;
					Data_waicheng data_waicheng = new Data_waicheng();
					data_waicheng.setTaskId(myTaskId);
					data_waicheng.setUpdateTimeLast(myUpdateTime_waicheng);
					db.save(data_waicheng);
				}
			 
		 
			if (tasks != null) {
				webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
				// Question types are found by substring search in the raw JSON, so this depends on
				// the exact form "type":"8" with no spaces. Type 8 needs a second list from
				// GET_PINLEIQUESTIONNEW, and type 9 is handled through handler message 4.
				if(myData.contains("\"type\":\"8\"")){//品类	
					List<QuestionsPinleiToDB> questionsPinleiToDBList = db.findAllByWhere(QuestionsPinleiToDB.class, "subjectId =" + sqlString(taskId));//品类题
					// A stored category list is reused only if one exists and the task status is
					// not "Y". Status "Y" always fetches the list again.
					if(questionsPinleiToDBList!=null && questionsPinleiToDBList.size()>0 && !"Y".equals(status_waicheng)){
						if(myData.contains("\"type\":\"9\"")){//分页
							System.out.println("请求分页题"+"Line1500");
							handler.sendEmptyMessage(4);
						}else{
							settleData();
							loadPicsPres(false);
						}
					}else{
						AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
						asyncHttpClient1.setTimeout(SysCons.TIME_OUT);
						RequestParams requestParams = new RequestParams();
						requestParams.put("subjectId", taskId);
						final String mySubjectId = taskId;
						final String finalmyData = myData;
						System.out.println("请求品类题的链接"+SysCons.GET_PINLEIQUESTIONNEW+ "?subjectId="
								+ taskId );
						asyncHttpClient1.get(SysCons.GET_PINLEIQUESTIONNEW, requestParams,
								new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content){
								super.onSuccess(content);
								Gson gson=new Gson();
								questionRetData_pinleiList = gson.fromJson(content, QuestionRetData_PinleiList.class);		
								// Only retCode "100" stores the list and goes on. Any other code
								// leaves the screen without settleData.
								if("100".equals(questionRetData_pinleiList.getRetStatus().getRetCode())){
									QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
									questionsPinleiToDB.setSubjectId(mySubjectId);
									questionsPinleiToDB.setQuestionData(content);
									db.save(questionsPinleiToDB);
									
									if(finalmyData.contains("\"type\":\"9\"")){//分页
										System.out.println("请求分页题"+"Line1532");
										handler.sendEmptyMessage(4);
									}else{
										settleData();
										loadPicsPres(false);
									}
								}

							}
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								Tools.getToast(mContext, getResources().getString(R.string.timeout_pinlei), 0).show();
								System.out.println("show tomeout Line1335");
								if(frombaidumap){
									Intent intent=new Intent(mContext, BaiduMapActivity.class);
									startActivity(intent);
								}else{
									Intent intent = new Intent(mContext,
											TabActivityGroup.class);
									startActivity(intent);
								}
								finish();
							}
							
						});
					}
				}else{
					if(myData.contains("\"type\":\"9\"")){//分页
						System.out.println("请求分页题"+"Line1557");
						handler.sendEmptyMessage(4);
					}else{
						settleData();
						loadPicsPres(false);
					}
				}
			} else {
				// With no question list, message 0 is sent after a 2 s pause. The sleep runs off
				// the UI thread, and the Handler delivers the message on its own looper.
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
			hasGetData=true;
		}
		// hasGetData is set only on a cache hit. The loading dialog blocks the screen only when
		// nothing local could be shown, and the refresh below still runs either way.
		if(!hasGetData){
			dialog.show();
		}
		
		// The last stored updateTimeLast is sent as updateTime. With no row it stays null, or
		// keeps the value from an earlier call.
		List<Data_waicheng> waichengList = db.findAllByWhere(Data_waicheng.class, "taskId =" + sqlString(taskId));//外层
		if(waichengList!=null && waichengList.size()>0){
			updateTime_waicheng_last = waichengList.get(waichengList.size()-1).getUpdateTimeLast();
		}
			
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("range", userInfo.getGPS());
		params.put("taskId", taskId);
		params.put("subTaskId", subTaskId);
		params.put("updateTime", updateTime_waicheng_last);
		System.out.println("this is path:"+SysCons.QUESTIONS_TASK + "?uId="+userInfo.getuId()+"&taskId="+taskId+"&subTaskId="+subTaskId+"&updateTime="+updateTime_waicheng_last);
		// A final copy is needed for capture by the anonymous handler. "" means no cached copy was
		// loaded.
		final String finalMyUpdateTime = myUpdateTime;
		asyncHttpClient.get(SysCons.QUESTIONS_TASK, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						dialog.dismiss();
						// 本地问卷与服务器版本一致时不处理
						if (!"".equals(finalMyUpdateTime) && (response == null || (response != null && !"".equals(finalMyUpdateTime) && response.indexOf(finalMyUpdateTime) != -1))) {
							return;
						}
						System.out.println("network data");
						System.out.println("finalMyUpdateTime = "+finalMyUpdateTime);
						writeTopicToLocal(taskId, response);
						Gson gson;
						gson = new Gson();
						question_ret_data = new QuestionRetData();
						question_ret_data = gson.fromJson(response, QuestionRetData.class);
						if(question_ret_data!= null && question_ret_data.getRetStatus()!=null
								&& "100".equals(question_ret_data.getRetStatus().getRetCode())){
							// The delete call comes before the save, so the new response is
							// written after any cleanup of earlier rows for this task.
							deleteQuestionTempDataByTaskId(taskId);
							QuestionTempSave questionTempSave = new QuestionTempSave();
							questionTempSave.setTaskId(taskId);
							questionTempSave.setUid(userInfo.getuId());
							questionTempSave.setQuestionData(response);
							questionTempSave.setMytype("Question");
							db.save(questionTempSave);
							// Runs before the branch, so a questionnaire that was already on
							// screen from the cache loses its list here.
							if(tasks != null && tasks.size()>0){
								tasks.clear();
							}
							// The screen is filled from the response only when nothing was cached.
							// Otherwise the newer questionnaire has just been saved, and the else
							// branch shows a dialog and leaves, so it is picked up on the next
							// open.
							if("".equals(finalMyUpdateTime)){
							tasks = (ArrayList<Question>) question_ret_data.getRetData().getTask()
									.getQuestion();
							 issku = question_ret_data.getRetData().getTask().getIssku();
							 if("1".equals(issku)){
								 deleteQuestionTempDataByTaskId(taskId);
							 }
							 id_GloQuestion=subTaskId;
							 System.out.println("id_GloQuestion Line1421 = "+id_GloQuestion);
							 updateTime_waicheng = question_ret_data.getRetData().getTask().getUpdateTime();
							 status_waicheng= question_ret_data.getRetData().getTask().getStatus();
							if(updateTime_waicheng!=null && !"".equals(updateTime_waicheng)){
								String myTaskId = taskId;
								 String myUpdateTime_waicheng = updateTime_waicheng;
								Data_waicheng data_waicheng = new Data_waicheng();
								data_waicheng.setTaskId(myTaskId);
								data_waicheng.setUpdateTimeLast(myUpdateTime_waicheng);
								db.save(data_waicheng);
							}
							
							if (tasks != null) {
								webUrl = question_ret_data.getRetData().getTask().getWebImagePath();
								if(response.contains("\"type\":\"8\"")){//品类	
									List<QuestionsPinleiToDB> questionsPinleiToDBList = db.findAllByWhere(QuestionsPinleiToDB.class, "subjectId =" + sqlString(taskId));//品类题
									if(questionsPinleiToDBList!=null && questionsPinleiToDBList.size()>0 && !"Y".equals(status_waicheng)){
										if(response.contains("\"type\":\"9\"")){//分页
											System.out.println("请求分页题"+"Line1850");
											handler.sendEmptyMessage(4);
										}else{
											settleData();
											loadPicsPres(false);
										}
									}else{
										AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
										asyncHttpClient1.setTimeout(SysCons.TIME_OUT);
										RequestParams requestParams = new RequestParams();
										requestParams.put("subjectId", taskId);
										final String mySubjectId = taskId;
										final String myResponse = response;
										Log.e("请求品类题的链接",SysCons.GET_PINLEIQUESTIONNEW+ "?subjectId="
												+ taskId);
										System.out.println("请求品类题的链接"+SysCons.GET_PINLEIQUESTIONNEW+ "?subjectId="
												+ taskId );
										asyncHttpClient1.get(SysCons.GET_PINLEIQUESTIONNEW, requestParams,
												new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(String content){
												super.onSuccess(content);
												Gson gson=new Gson();
												questionRetData_pinleiList = gson.fromJson(content, QuestionRetData_PinleiList.class);		
												if("100".equals(questionRetData_pinleiList.getRetStatus().getRetCode())){
													QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
													questionsPinleiToDB.setSubjectId(mySubjectId);
													questionsPinleiToDB.setQuestionData(content);
													db.save(questionsPinleiToDB);
													
													if(myResponse.contains("\"type\":\"9\"")){//分页
														System.out.println("请求分页题"+"Line1881");
														handler.sendEmptyMessage(4);
													}else{
														settleData();
														loadPicsPres(false);
													}
												}

											}
											@Override
											public void onFailure(Throwable error, String content) {
												super.onFailure(error, content);
												Tools.getToast(mContext, getResources().getString(R.string.timeout), 0).show();
												System.out.println("show tomeout Line1455");
												if(frombaidumap){
													Intent intent=new Intent(mContext, BaiduMapActivity.class);
													startActivity(intent);
												}else{
													Intent intent = new Intent(mContext,
															TabActivityGroup.class);
													startActivity(intent);
												}
												finish();
											}
											
										});
									}
								}else{
									if(response.contains("\"type\":\"9\"")){//分页
										System.out.println("请求分页题"+"Line1913");
										handler.sendEmptyMessage(4);
									}else{
										settleData();
										loadPicsPres(false);
									}
								}
								
							} else {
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
						}else{
							new AlertDialog.Builder(mContext)
						    .setTitle(getResources().getString(R.string.dialogbyme1))
						    .setMessage(getResources().getString(R.string.activity150))
						    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialogInterface, int i) {
						        	// Set before leaving, so the flag records that the
						        	// questionnaire was replaced.
						        	hasUpdateTask=true;
									if(frombaidumap){
										Intent intent=new Intent(mContext, BaiduMapActivity.class);
										startActivity(intent);
									}else{
										Intent intent = new Intent(mContext,
												TabActivityGroup.class);
										startActivity(intent);
									}
						        	finish();
						         }
						     })
						    .setCancelable(false)
						    .show();

							
							System.out.println("点问卷更新了");
						}
						}else{
							if(question_ret_data!= null && question_ret_data.getRetStatus()!=null){
								Toast.makeText(mContext,question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
							}
						}
						// Not reached on the early return for an unchanged questionnaire.
						super.onSuccess(response);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialog.dismiss();
						Tools.getToast(mContext, getResources().getString(R.string.timeout), 0).show();
						//已有本地数据则不退出
						if(!hasGetData){
							System.out.println("show tomeout Line1421");
							if(frombaidumap){
								Intent intent=new Intent(mContext, BaiduMapActivity.class);
								startActivity(intent);
							}else{
								Intent intent = new Intent(mContext,
										TabActivityGroup.class);
								startActivity(intent);
							}
							finish();
						}
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Quotes and escapes a value for the where clauses, e.g. O'Brien becomes 'O''Brien'.
	 * String.valueOf turns null into "null", so a null id matches the text 'null', not SQL NULL.
	 */
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Always starts at question 1 of N. With exactly one question the end button is shown at once.
	 * A null list leaves the total unchanged.
	 */
	private void settleData() {
		currentNO.setText("1");
		if (tasks != null) {
			sumNO.setText(tasks.size() + "");
			if(tasks.size()==1){
				endTaskButtonLayout.setVisibility(View.VISIBLE);
			}
		}
	}

		
	}
