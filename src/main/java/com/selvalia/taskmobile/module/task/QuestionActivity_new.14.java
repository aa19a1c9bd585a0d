package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.Question_Pinlei;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.RetData_pagingSmallList;
import com.selvalia.taskmobile.entity.RetData_pinleiSmallList;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Task_paging;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.tsz.afinal.FinalDb;

public class QuestionActivity_new extends SmartActivity implements View.OnClickListener{

	//问卷id
	private String id_GloQuestion = "";
	private ArrayList<Question> tasks;
	//拍照回调
	private String tempName; 
	private String tempImageDir;
	private long currentTime;
	private String dcimDir;
	private String cutDir;
	public FinalDb db;
	private String taskId;
	private UserInfo userInfo;
	
	private String issku;
	
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private AllSaveQuestionAnswer allSaveQuestionAnswerForPaging;
	
	private QuestionRetData question_ret_data;
	
	private String subTaskId;

	private Dialog dialog;
	private int questionNO = 0;
	private String title;
	
	File out = null;
	
	//拼类
	QuestionRetData_PinleiList questionRetData_pinleiList;
	List questionTitle_pinlei = new ArrayList();
	List myPinleiquestions;
	Question_Pinlei question_pinlei;
	private Context mContext;
	public static int select_item = -1;
	Map<String, Object> map_pinleiUI = new HashMap<String, Object>();
	//带圆点的拼类选项
	private String[] arr1;
	//重置的时候有用
	LinearLayout linearLayout_pinlei;
	
	//分页
	QuestionRetData_PagingList questionRetData_pagingList;
	List<Task_paging> myPagingquestions;
	Map<String, Object> tasks_pagingQuestion = new HashMap<String, Object>();
	Map<String, Object> map_pagingMustAnswer = new HashMap<String, Object>();
	Map<String, Object> map_fenye_questionNum = new HashMap<String, Object>();
	
	public void getPinleiData(String id_pinleiTiHao,View view, Boolean isHuiTian){
		questionTitle_pinlei.clear();
		List<Task_pinlei> taskPinleis = new ArrayList<Task_pinlei>();
		// select_item is static and shared by all instances. It is reset to -1 (no selection) on
		// every load.
		select_item = -1;
		set3.clear();
		// Only the last stored row for this subject is parsed.
		List<QuestionsPinleiToDB> questionsPinleiToDBList = db.findAllByWhere(QuestionsPinleiToDB.class, "subjectId =" + sqlLiteral(taskId));
		if (questionsPinleiToDBList != null && questionsPinleiToDBList.size()>0) {
			String myContent = questionsPinleiToDBList.get(questionsPinleiToDBList.size()-1).getQuestionData();
			System.out.println("pinleiti data=" + myContent);
			Gson gson = new Gson();
			questionRetData_pinleiList = gson.fromJson(myContent,QuestionRetData_PinleiList.class);
			// Any retCode other than "100" leaves the list without an adapter or listener.
			if ("100".equals(questionRetData_pinleiList.getRetStatus().getRetCode())) {
				List<RetData_pinleiSmallList> retData_pinleiList = questionRetData_pinleiList.getRetData_pinleiList();
				// The loop does not break, so the last entry with a matching title id wins.
				for (int i=0;i<retData_pinleiList.size();i++) {
					RetData_pinleiSmallList data_pinleiSmallList =retData_pinleiList.get(i);
					if (id_pinleiTiHao.equals(data_pinleiSmallList.getId_pinlei_title())) {
						myPinleiquestions = data_pinleiSmallList.getRetData_pinlei().getTask_pinleis();
					}
				}
				
				if (myPinleiquestions != null && myPinleiquestions.size()>0) {
					for (int i=0;i<myPinleiquestions.size();i++) {
						Task_pinlei question_pinlei = (Task_pinlei) myPinleiquestions.get(i);
						//拼类名称的list
						questionTitle_pinlei.add(question_pinlei.getName_pinlei());
						taskPinleis.add(question_pinlei);
					}
				}
				// The listener indexes this list. Click positions line up with it because the
				// labels are built in the same order.
				final List myTaskPinleis = taskPinleis;
				ListView listView = (ListView) view.findViewById(R.id.sort_listview);
				linearLayout_pinlei = (LinearLayout) view.findViewById(R.id.dongtailayout);
				//选项转换
				String[] arr = (String[]) questionTitle_pinlei.toArray(new String[questionTitle_pinlei.size()]);
				//选项   +     圆点
				List<String> list1 = new ArrayList<String>();
				for (int i = 0; i < arr.length; i++) {
					// A bullet is prefixed to each label, so "Fruit" becomes " ● Fruit". arr1 is
					// also sent to the detail screen.
					String myStr = " \u25cf  " + arr[i];
					list1.add(myStr);
				}
				arr1 = (String[]) list1.toArray(new String[list1.size()]);
				SortAdapter mAdapter = new SortAdapter(mContext, arr1);
				listView.setAdapter(mAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,final int position, long arg3) {
						Task_pinlei task_pinlei = (Task_pinlei) myTaskPinleis.get(position);
						select_item = position;
						//每次生成对话框的时候清空摇摆页的界面
						linearLayout_pinlei.removeAllViews();
						
						currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime());
						Boolean isTouched = false;
						// In back-fill mode every item counts as touched. Otherwise an item counts
						// only if it was opened earlier here. Its position is recorded after
						// launch, so the first open sends false.
						if (isHuiTian) {
							isTouched = true;
						} else {
							isTouched = positions_pinlei.contains(position);
						}
						
						Intent mIntent = new Intent(mContext,QuestionPinleiActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("com.selvalia.taskmobile.par", task_pinlei);
						mBundle.putString("id_GloQuestion", id_GloQuestion);
						mBundle.putBoolean("isTouched", isTouched);
						mBundle.putLong("takePictureTime", currentTime);
						mBundle.putString("myPosition", userInfo.getMyLocationDesc());
						mBundle.putString("title", title);
						//拼类题的id
						mBundle.putString("pinleiPositionId", id_pinleiTiHao);
						mBundle.putInt("position", position);
						mBundle.putStringArray("arr1", arr1);
						mIntent.putExtras(mBundle);
						// Request codes: 23 is the category screen, 22 the camera and 21 the
						// gallery picker. They must stay distinct for the result handler.
						startActivityForResult(mIntent, 23);
						positions_pinlei.add(position);
					}
				});
				//将控件保存起来  提交答案用
				map_pinleiUI.put("listView" + id_pinleiTiHao, listView);
				map_pinleiUI.put("mAdapter" + id_pinleiTiHao, mAdapter);
			}
		}
	}
	//拍照的拼类题位置
	private List takePhotoPositions = new ArrayList();
	//拼类所拼的类 
	private List positions_pinlei = new ArrayList();
	Set<Integer> set3 = new HashSet<Integer>();
	//方法   1.把问题的返回值存起来，便于取用
	//       2.动态创建控件，提交答案的时候去找到
	Map<String, Object> question_pagingList_map = new HashMap<String, Object>();
	//一个题需要多个选项时  填充答案，不用map的原因是为了记录是否点选产生状态。
	Map<String, Boolean> otherCheck_map = new HashMap<String, Boolean>();
	Map<String, Boolean> otherHasCheck_map = new HashMap<String, Boolean>();
	
	public void getPagingData(String id_pagingTiHao, View view, boolean isBackFill, int index) {
		LinearLayout linearLayout_fenye = (LinearLayout) view.findViewById(R.id.fenyeLayoutPinlei);
		linearLayout_fenye.setFocusable(true);
		linearLayout_fenye.setFocusableInTouchMode(true);
		System.out.println("paging getPagingData task_id =" + id_pagingTiHao);
		List<QuestionsPagingToDB> questionsPagingToDBList = db.findAllByWhere(QuestionsPagingToDB.class, "subjectId =" + sqlLiteral(taskId));
		if (questionsPagingToDBList != null && questionsPagingToDBList.size() >0) {
			String myContent = questionsPagingToDBList.get(questionsPagingToDBList.size()-1).getQuestionData();
			Gson gson = new Gson();
			questionRetData_pagingList = gson.fromJson(myContent,QuestionRetData_PagingList.class);
			System.out.println("分页题数据"+ myContent);
			if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
				List<RetData_pagingSmallList> retData_pagingSmallListList = questionRetData_pagingList.getRetData_pagingList();
				//只能找这个题号的
				for (int i=0; i<retData_pagingSmallListList.size();i++) {
					RetData_pagingSmallList data_pagingSmallList = retData_pagingSmallListList.get(i);
					if (id_pagingTiHao.equals(data_pagingSmallList.getId_paging_title())) {
						myPagingquestions = data_pagingSmallList.getRetData_paging().getTask_pagings();
					}
				}
				if (myPagingquestions != null && myPagingquestions.size() > 0) {
					// Only the first Task_paging of the matched entry is rendered.
					tasks_pagingQuestion.put(id_pagingTiHao, myPagingquestions.get(0).getQuestion_pagings());
					Task_paging task_fenye = myPagingquestions.get(0);
					List<Question_Paging> question_pagingList = task_fenye.getQuestion_pagings();
					question_pagingList_map.put("question_pagingList" + id_pagingTiHao, question_pagingList);
					//单个分页题的必填题
					List mustAnswerList = new ArrayList();
					StringBuffer questionNum_paging = new StringBuffer();
					for (int k=0; k<question_pagingList.size(); k++) {
						// Type "2" questions start with both flags false, so other-option state
						// exists before any click.
						if ("2".equals(question_pagingList.get(k).getType())) {
							otherCheck_map.put(question_pagingList.get(k).getId(), false);
							otherHasCheck_map.put(question_pagingList.get(k).getId(), false);
						}
						
						if (!Tools.isEmpty(question_pagingList.get(k).getQuestionNum())) {
							// Each non-empty number gets a ";" prefix, so numbers 3 and 5 give
							// ";3;5". The string is stored both on the task and in
							// map_fenye_questionNum so that resetTasks can put it back after
							// reloading.
							questionNum_paging.append(";" + question_pagingList.get(k).getQuestionNum());
						}
					}
					//把取得的题号塞到单前分页题中，为了找分页题
					tasks.get(index).setQuestionNum(questionNum_paging.toString());
					map_fenye_questionNum.put(id_pagingTiHao, questionNum_paging.toString());
					System.out.println("tasks.get(index).getQuestionNum() = " + tasks.get(index).getQuestionNum());
					for (int i=0;i<question_pagingList.size();i++) {
						if ("1".equals(question_pagingList.get(i).getMustAnswer())) {
							mustAnswerList.add(question_pagingList.get(i).getId());
						}
						// Display numbering starts at 1. The last question gets an end line, and
						// the others get a separator.
						addQuestion_paging(question_pagingList.get(i),isBackFill,linearLayout_fenye,i+1);
						if (i==question_pagingList.size()-1) {
							addEndLine(linearLayout_fenye);
						}else {
							addFenGeLine_pinlei(linearLayout_fenye);
						}
					}
					
					// An entry is written only when at least one question is required, so a
					// missing key means nothing is required.
					if (mustAnswerList != null && mustAnswerList.size()>0) {
						map_pagingMustAnswer.put("mustAnswerList" + id_pagingTiHao, mustAnswerList);
					}
				}
			}
		}
	}
	
	public void takePicture(long currentTime, String position){
		//如果没有内存卡
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// A duration of 1 is Toast.LENGTH_LONG.
			Toast.makeText(mContext, getString(R.string.activity94), 1).show();
		} else {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// 照片命名
			tempName = DateTime.getPhotoFileName(currentTime);
			// 缓存地址
			tempImageDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
			File dir = new File(tempImageDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Used as given, not placed under the external storage directory.
			dcimDir = SysCons.SAVE_PICTURES;
			File dicmDirFile = new File(dcimDir);
			if (!dicmDirFile.exists()) {
				dicmDirFile.mkdirs();
			}
			// 裁剪目录
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.CUT_PICTURES;
			File cutdir = new File(cutDir);
			if (!cutdir.exists()) {
				cutdir.mkdirs();
			}
			
			File file = new File(tempImageDir, tempName);
			Uri u = Uri.fromFile(file);
			intent.putExtra("orientation", 0);
			// The camera writes the full image to tempImageDir/tempName.
			intent.putExtra("output", u);
			intent.putExtra("return-data", true);
			//拼类题目的位置
			takePhotoPositions.add(position);
			startActivityForResult(intent, 22);
		}
	}
	
	public void selectPicture(String position){
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, getString(R.string.activity94), 1).show();
		} else {
			// 裁剪目录
			cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()+SysCons.CUT_PICTURES;
			File cutdir = new File(cutDir);
			if (!cutdir.exists()) {
				cutdir.mkdirs();
			}
			// The album list is reloaded before the picker opens, so it reflects current storage.
			ImageManager.bucketList = ImageManager.loadAllBucketList(this);
			Intent intent = new Intent();
			intent.setClass(this, BucketListActivity_pinlei.class);
			intent.putExtra("quesPinleiId", position);
			startActivityForResult(intent, 21);
		}
	}
	
	/**
    *------删除当前问卷的拼类答案
    */
   private void deletePinleiAnswers() {
   	System.out.println("when delete subtaskId=" + subTaskId);
   	System.out.println("when delete idGlo=" + id_GloQuestion);
   	db.deleteByWhere(Answers_pinlei.class,"idGlo=" + sqlLiteral(id_GloQuestion));
   }
	
	private void savePinleiAnswers() {
		// "group by qid" gives one row per question id, so the size compared below counts
		// questions, not raw rows.
		List<Answers_pinlei> answersInDb = db.findAllByWhere(Answers_pinlei.class,"idGlo=" + sqlLiteral(id_GloQuestion) + " group by qid");
			// && binds tighter than ||. Answers held in memory are used when the database has no
			// grouped rows for this questionnaire, or when memory holds more answers than the
			// database. Otherwise the database rows are used.
			if (answersInDb == null && allSaveQuestionAnswerForPaging != null && allSaveQuestionAnswerForPaging.getAnswers() != null
					||answersInDb.size()<1 && (allSaveQuestionAnswerForPaging != null && allSaveQuestionAnswerForPaging.getAnswers() != null)
					||(allSaveQuestionAnswerForPaging != null && allSaveQuestionAnswerForPaging.getAnswers() != null 
						&& allSaveQuestionAnswerForPaging.getAnswers().size() > answersInDb.size())
					) {
				List<SaveQuestionAnswer> saveQuestionAnswerList = allSaveQuestionAnswerForPaging.getAnswers();
				// The set drops entries only as far as SaveQuestionAnswer's equals and hashCode
				// treat them as equal. Iteration order is not the list order.
				Set<SaveQuestionAnswer> saveQuestionAnswerHashSet = new HashSet<SaveQuestionAnswer>();
				for (int i=0; i<saveQuestionAnswerList.size(); i++) {
					SaveQuestionAnswer saveQuestionAnswer = saveQuestionAnswerList.get(i);
					saveQuestionAnswerHashSet.add(saveQuestionAnswer);
				}
				System.out.println("from memory!");
				for (SaveQuestionAnswer saveQuestionAnswer : saveQuestionAnswerHashSet) {
					String answers = saveQuestionAnswer.getAnswer();
					String types = saveQuestionAnswer.getType();
					String images = saveQuestionAnswer.getImage();
					String qid = saveQuestionAnswer.getqId();
					String otherAnswer = saveQuestionAnswer.getOtherAnswer();
					String imgGps = saveQuestionAnswer.getImgGps();
					String imgTime = saveQuestionAnswer.getImgTime();
						
						// Null fields become "" before the answer is built. The database branch
						// below does the same.
						if (answers == null) {
							answers = "";
						} 
						if (types == null) {
							types = "";
						}
						if (images == null) {
							images = "";
						}
						if (qid == null ) {
							qid = "";
						}
						if (otherAnswer == null) {
							otherAnswer = "";
						}
						
						if (imgGps == null) {
							imgGps = "";
						}
						
						if (imgTime == null) {
							imgTime = "";
						}
					allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(qid,answers,images,otherAnswer,types,imgGps,imgTime));
					// This runs once per added answer, so answers_paging is cleared only when at
					// least one memory answer exists.
					allSaveQuestionAnswer.getAnswers_paging().clear();
				}
			} else {
				for (int i=0;i<answersInDb.size();i++) {
					String answers = answersInDb.get(i).getAnswer();
					String types = answersInDb.get(i).getType();
					String images = answersInDb.get(i).getImage();
					String qid = answersInDb.get(i).getQid();
					String otherAnswer = answersInDb.get(i).getOtherAnswer();
					String imgGps = answersInDb.get(i).getImgGps();
					String imgTime = answersInDb.get(i).getImgTime();
					
					if (answers == null) {
						answers = "";
					} 
					if (types == null) {
						types = "";
					}
					if (images == null) {
						images = "";
					}
					if (qid == null ) {
						qid = "";
					}
					if (otherAnswer == null) {
						otherAnswer = "";
					}
					
					if (imgGps == null) {
						imgGps = "";
					}
					
					if (imgTime == null) {
						imgTime = "";
					}
					System.out.println("from db!");
					allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(qid,answers,images,otherAnswer,types,imgGps,imgTime));
				}
			}
	}
	
	//取路径中最后一个“/”之后的文件名
	private String getImgFromPath(String path){
		// "/sdcard/a/b.jpg" gives "b.jpg". With no slash, lastIndexOf is -1 and the whole string
		// is returned.
		int imgPosition = path.lastIndexOf("/");
		return path.substring(imgPosition+1,path.length());
	}
	
	/*
	 * ----拼类题
	 */
	private void removeAnswerGoLeft() {
		// Works on the question after the current one. questionNO + 1 must be a valid index into
		// tasks.
		String myTaskQid = tasks.get(questionNO + 1).getId();
		if (myTaskQid != null && !"".equals(myTaskQid.trim())) {
			List<SaveQuestionAnswer> myImgAnswers = allSaveQuestionAnswer.getAnswers();
			if (myImgAnswers != null && !myImgAnswers.isEmpty()) {
				for (Iterator<SaveQuestionAnswer> iterator = myImgAnswers.iterator(); iterator.hasNext();) {
					SaveQuestionAnswer saveQuestionAnswer = (SaveQuestionAnswer) iterator.next();
					String taskQid = saveQuestionAnswer.getqId();
					// Matching is by substring. Any stored qid containing myTaskQid is removed, so
					// "1" also removes "12".
					if (taskQid.contains(myTaskQid)) {
						iterator.remove();
					}
				}
			}
		}
	}
	
	/**
	 * ------拼类。删除此题所有拼类题的答案
	 */
	private void removeAnswerGoLeftPinlei() {
		//问卷题的qid
		String myTaskQid = tasks.get(questionNO+1).getId();
		// Deletes by pinleiId alone, whatever the idGlo of the rows.
		db.deleteByWhere(Answers_pinlei.class,"pinleiId=" + sqlLiteral(myTaskQid));
	}
	
	/**
	 * ------题目常规重置
	 */
	private void resetTasks(){
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getPath();
				File topicFile = new File(path+SysCons.TOPIC+File.separator+taskId+".txt");
				if(topicFile.exists()){
					try {
						FileInputStream in = new FileInputStream(topicFile);
						int size = in.available();
						byte[] buffer = new byte[size];
						in.read(buffer);
						in.close();
						String aaa = new String(buffer);
						Gson gson = new Gson();
						// The dialog is dismissed only after the file has been read. If storage is
						// unmounted or the file is missing, it stays open.
						dialog.dismiss();
						question_ret_data = new QuestionRetData();
						question_ret_data = gson.fromJson(aaa,QuestionRetData.class);
						if (question_ret_data.getRetStatus().getRetCode().equals("100")) {
							tasks = (ArrayList) question_ret_data.getRetData().getTask().getQuestion();
							
							// A fresh parse yields Question objects without the paging question
							// numbers. They are restored from map_fenye_questionNum, which is
							// keyed by question id.
							for (int i = 0; i < tasks.size(); i++) {
								String myquestion_Num = (String) map_fenye_questionNum.get(tasks.get(i).getId());
								if (!Tools.isEmpty(myquestion_Num)) {
									tasks.get(i).setQuestionNum(myquestion_Num);
								}
							}
							
							issku = question_ret_data.getRetData().getTask().getIssku();
							// With issku "1", the cached temporary answers for this task are
							// deleted.
							if ("1".equals(issku)) {
								deleteQuestionTempDataByTaskId(taskId);
							}
						} else {
							Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	}
	
	
	private String getRealPath(Uri fileUrl) {
		String fileName = null;
		Uri filePathUri = fileUrl;
		if (fileUrl != null) {
			// For content URIs the path comes from the "_data" column. Paths not under /mnt get
			// the prefix, so "/sdcard/x.jpg" becomes "/mnt/sdcard/x.jpg". A null URI, another
			// scheme or an empty cursor returns null.
			if (fileUrl.getScheme().toString().compareTo("content") == 0) {
				Cursor cursor = mContext.getContentResolver().query(fileUrl, null,
						null, null, null);// 根据Uri从数据库中找
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow("_data");
					fileName = cursor.getString(column_index);// 获取绝对路径
					if (!fileName.startsWith("/mnt")) {
						fileName = "/mnt" + fileName;
					}
					cursor.close();
				}
			} else if (fileUrl.getScheme().compareTo("file") == 0) {// 文件
				fileName = filePathUri.toString();
				fileName = filePathUri.toString().replace("file://", "");
			}
		}
		return fileName;
	}
	
	public int getCurrentVersion(Activity activity) {
		// Stays -1 when the package info can't be found.
		int currentVersion = -1;
		PackageInfo info = null;
		try {
			info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			currentVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersion;
	}
	
	
	/**
	 * 删除单个问卷题目缓存
	 */
	private void deleteQuestionTempDataByTaskId(String taskId){
		// Only rows of type 'Question' for this task are removed.
		db.deleteByWhere(QuestionTempSave.class,"taskId="+sqlLiteral(taskId) + " and mytype='Question'");
	}
	
	/**
	 * Quotes a value as an SQL string literal for the FinalDb where clauses. sqlEscapeString wraps
	 * it in single quotes and doubles inner ones, so ab'c becomes 'ab''c'. A null value becomes
	 * the text 'null' through String.valueOf and matches only that text.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

}
