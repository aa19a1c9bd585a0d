package com.selvalia.taskmobile.module.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.upyun.UploadMedia;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UpLoadPictureLog;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class QuestionActivity_new extends SmartActivity implements
		View.OnClickListener {

	private Context mContext;
	/** 保存临时图片的文件夹路径 */
	private String tempImageDir;
	/** 保存图片的文件夹路径 */
	private String dcimDir;
	/** 保存裁剪后图片的文件夹路径 */
	private String cutDir;
	/** 保存图片的文件名 */
	private String tempName;
	public static FinalBitmap mFinalBitmap;
	/*简单答案是否填写*/
	private Boolean mustAnswer = true;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private Boolean submitSuccess = true;
	private MediaPlayer mp = null;
	private boolean frombaidumap = false;
	private Dialog uploadPicDialog;
	boolean hasUpdateTask = false;
	/**
	 * Upload helper for this screen. A full upload hands off to submitNowDiLei(). A failure keeps
	 * the count it reports in unUploadNum, which the next submitUncompletedNow() passes back to
	 * upload().
	 */
	class MyUploadMediaDilei extends UploadMedia{
		public MyUploadMediaDilei(AllSaveQuestionAnswer allSaveQuestionAnswer) {
			super(allSaveQuestionAnswer);
		}

		public MyUploadMediaDilei(AllSaveQuestionAnswer allSaveQuestionAnswer,
				Context mContext, int code) {
			super(allSaveQuestionAnswer, mContext, code);
		}

		@Override
		public void success(String path) {
			submitNowDiLei();
		};
		@Override
		public void failure(int num){
			// The progress dialog is closed here because no server call follows a failed upload.
			uploadPicDialog.dismiss();
			unUploadNum = num;
			submitSuccess = false;
			Toast.makeText(QuestionActivity_new.this.mContext, getString(R.string.activity92),
					Toast.LENGTH_LONG).show();
		};
	}
	/**
	 * 现在提交答案
	 */
	private void submitNow() {
		// The end time is set from the saved start times just before posting, so a resubmitted
		// answer gets a fresh end time.
		allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), 
				allSaveQuestionAnswer.getCurrentStartTime()));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("json",
				convertJSON(allSaveQuestionAnswer));
		client.post(SysCons.SAVE_TASK_ANSWERS, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJSON = new RegisterJSON();
						registerJSON = gson
								.fromJson(arg0,RegisterJSON.class);
						// Only retCode "100" counts as accepted. Any other code closes the dialog,
						// sets submitSuccess to false and shows the server's errMsg, and the saved
						// answers are kept.
						if (registerJSON.getRetStatus().getRetCode()
								.equals("100")) {
							Tools.getToast(mContext, getString(R.string.activity93), 0)
									.show();
							// These deletions run only after the server accepts the answers, so
							// local copies survive a failed submit.
							delCrushAnswer();
							delTempSave();
							deletePinleiAnswers();
							// A false preference for taskId leads to ShareTaskActivity. A true one
							// goes back to the map or the tab group.
							if(!getPreferenceBoolean(taskId)){
								if (allSaveQuestionAnswer.getTaskId().equals(allSaveQuestionAnswer.getSubTaskId())) {
									Intent intent = new Intent(mContext, ShareTaskActivity.class);
									intent.putExtra("myType", "TabActivityGroup");
									intent.putExtra("taskId", allSaveQuestionAnswer.getTaskId());
									intent.putExtra("myTitle", allSaveQuestionAnswer.getTitle());
									intent.putExtra("myReward", allSaveQuestionAnswer.getReward());
									startActivity(intent);
									finish();
								}else{
									if ("0".equals(allSaveQuestionAnswer.getAddressStatus())) {
										// If a required question is still unanswered, the toast is
										// shown and the screen stays open. Nothing is started and
										// finish() is not called.
										if(mustAnswer && endTaskNoAnswer){//前面有必答题没有答
											Tools.getToast(mContext, getString(R.string.activity84), 0).show();
											endTaskNoAnswer = true;
										}else{
											Intent intent = new Intent(mContext, ShareTaskActivity.class);
											intent.putExtra("taskId", allSaveQuestionAnswer.getTaskId());
											intent.putExtra("myType", "TabActivityGroup");
											intent.putExtra("myTitle", allSaveQuestionAnswer.getTitle());
											intent.putExtra("myReward", allSaveQuestionAnswer.getReward());
											startActivity(intent);
											finish();
										}
									} else {
										if(mustAnswer && endTaskNoAnswer){//前面有必答题没有答
											Tools.getToast(mContext, getString(R.string.activity84), 0).show();
											endTaskNoAnswer = true;
										}else{
											Intent intent = new Intent(mContext, ShareTaskActivity.class);
											intent.putExtra("myType", "TaskDescripeActivity");
											intent.putExtra("myTitle", allSaveQuestionAnswer.getTitle_son());
											intent.putExtra("myReward", allSaveQuestionAnswer.getReward());
											// getIntent().getExtras() must not be null in this
											// branch. The extras that opened this screen are
											// passed on unchanged, with addressStatus forced to
											// "1".
											intent.putExtra("owner_id", getIntent().getExtras().getString("owner_id"));
											intent.putExtra("isMark", getIntent().getExtras().getString("isMark"));
											intent.putExtra("count", getIntent().getExtras().getString("count"));
											intent.putExtra("cycle", getIntent().getExtras().getString("cycle"));
											intent.putExtra("bphone", getIntent().getExtras().getString("bphone"));
											intent.putExtra("bcredit", getIntent().getExtras().getString("bcredit"));
											intent.putExtra("rangeV2", getIntent().getExtras().getString("rangeV2"));
											intent.putExtra("taskId", allSaveQuestionAnswer.getTaskId());
											intent.putExtra("addressStatus", "1");
											startActivity(intent);
											finish();
										}
									}
								}
							}else{
								if (allSaveQuestionAnswer.getTaskId().equals(allSaveQuestionAnswer.getSubTaskId())) {
									if (frombaidumap) {
										Intent mIntent = new Intent(mContext,
														BaiduMapActivity.class);
										startActivity(mIntent);
									} else {
										Intent mIntent = new Intent(mContext,
										TabActivityGroup.class);
										// Here the result 1 is handed to the caller instead of
										// starting the tab group. The matching branch below calls
										// startActivity instead.
										setResult(1, mIntent);
									}
									finish();
								}else{
									if ("0".equals(allSaveQuestionAnswer.getAddressStatus())) {
										if(mustAnswer && endTaskNoAnswer){//前面有必答题没有答
											Tools.getToast(mContext, getString(R.string.activity84), 0).show();
											endTaskNoAnswer = true;
										}else{
											if (frombaidumap) {
												Intent mIntent = new Intent(mContext,
																BaiduMapActivity.class);
												startActivity(mIntent);
											} else {
												Intent mIntent = new Intent(mContext,
												TabActivityGroup.class);
												startActivity(mIntent);
											}
											finish();
										}
									} else {
										if(mustAnswer && endTaskNoAnswer){//前面有必答题没有答
											Tools.getToast(mContext, getString(R.string.activity84), 0).show();
											endTaskNoAnswer = true;
										}else{
											Intent intent = new Intent(mContext,TaskDescripeActivity.class);
											intent.putExtra("owner_id", getIntent().getExtras().getString("owner_id"));
											intent.putExtra("isMark", getIntent().getExtras().getString("isMark"));
											intent.putExtra("count", getIntent().getExtras().getString("count"));
											intent.putExtra("cycle", getIntent().getExtras().getString("cycle"));
											intent.putExtra("bphone", getIntent().getExtras().getString("bphone"));
											intent.putExtra("bcredit", getIntent().getExtras().getString("bcredit"));
											intent.putExtra("rangeV2", getIntent().getExtras().getString("rangeV2"));
											intent.putExtra("taskId", allSaveQuestionAnswer.getTaskId());
											intent.putExtra("addressStatus", "1");
											startActivity(intent);
											finish();
										}
									}
								}
							}
						} else {
							uploadPicDialog.dismiss();
							submitSuccess = false;
							Tools.getToast(mContext, registerJSON.getRetStatus().getErrMsg(), 0)
									.show();
						}
						super.onSuccess(arg0);
				}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						uploadPicDialog.dismiss();
						submitSuccess = false;
						Tools.getToast(mContext, getResources().getString(R.string.timeoutnew), 0).show();
						super.onFailure(arg0, arg1);
					}
				});
	}

	/**
	 * 上传图片日志
	 */
	private void sendUploadPicLog(final String result) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();
		params.put("crashInfo", result);
		params.put("filename", "uploadpiclog");

		client.post(SysCons.CRASH_INFO, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						// A logged upload is treated like a finished submit: the dialog closes,
						// the success toast shows, and the screen leaves. A failed log post does
						// nothing, so the dialog stays open.
						uploadPicDialog.dismiss();
						Tools.getToast(mContext, getString(R.string.activity93), 0)
								.show();
						if (frombaidumap) {
							Intent mIntent = new Intent(mContext,
									BaiduMapActivity.class);
							startActivity(mIntent);
						} else {
							Intent mIntent = new Intent(mContext,
									TabActivityGroup.class);
							setResult(1, mIntent);
						}
						finish();
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}
				});
	}

	/**
	 * 现在提交答案
	 */
	private void submitUncompletedNow() {
		allSaveQuestionAnswer.setEndTime(DateTime.getServerEndTime(allSaveQuestionAnswer.getStartTime(), 
				allSaveQuestionAnswer.getCurrentStartTime()));
		// The answers are written locally before the upload starts. submitNow() removes them only
		// after the server accepts.
		savePinleiAnswers();
		// unUploadNum is 0 on the first try. After a failure it holds the count from the last
		// failure() call.
		new MyUploadMediaDilei(allSaveQuestionAnswer,this,getCurrentVersion(this)).upload(unUploadNum);
	}
	/**
	 * 序列化
	 * 
	 */
	private void serialize(String path, String answerName,
			AllSaveQuestionAnswer allSaveQuestionAnswer) {
		try {
			String rootPath = Environment.getExternalStorageDirectory()
					.getPath();
			File file_dir = new File(rootPath + File.separator + path
					+ File.separator + allSaveQuestionAnswer.getSubTaskId());
			if (!file_dir.exists())
				file_dir.mkdirs();
			File file = new File(file_dir.getAbsolutePath() + "/" + answerName);
			FileOutputStream fs;
			fs = new FileOutputStream(file);
			ObjectOutputStream os;
			os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			os.close();
			// 提示保存成功并跳转
			Toast.makeText(mContext, getString(R.string.activity91), Toast.LENGTH_LONG).show();
			// A status of "0" goes back to the map or tab group. Any other status reopens
			// TaskDescripeActivity with the launch extras.
			if ("0".equals(allSaveQuestionAnswer.getAddressStatus())) {
				if (frombaidumap) {
					Intent mIntent = new Intent(mContext,
							BaiduMapActivity.class);
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(mContext,
							TabActivityGroup.class);
					startActivity(mIntent);
				}
				finish();
			} else {
				Intent intent = new Intent(this, TaskDescripeActivity.class);
				intent.putExtra("owner_id", getIntent().getExtras()
						.getString("owner_id"));
				intent.putExtra("isMark", getIntent().getExtras().getString(
						"isMark"));
				intent.putExtra("count", getIntent().getExtras().getString(
						"count"));
				intent.putExtra("cycle", getIntent().getExtras().getString(
						"cycle"));
				intent.putExtra("bphone", getIntent().getExtras().getString(
						"bphone"));
				intent.putExtra("bcredit", getIntent().getExtras().getString(
						"bcredit"));
				intent.putExtra("rangeV2", getIntent().getExtras().getString(
						"rangeV2"));
				intent.putExtra("taskId", allSaveQuestionAnswer.getTaskId());
				intent.putExtra("addressStatus", "1");
				startActivity(intent);
				finish();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.activity142), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.activity142), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 序列化专门用来存储临时答案的对象
	 */
	private void serialize1(String path, String answerName,
			AllSaveQuestionAnswer allSaveQuestionAnswer) {
		try {
			String rootPath = Environment.getExternalStorageDirectory()
					.getPath();
			File file_dir = new File(rootPath + File.separator + path);
			if (!file_dir.exists())
				file_dir.mkdirs();
			File file = new File(file_dir.getAbsolutePath() + "/" + answerName);
			FileOutputStream fs;
			fs = new FileOutputStream(file);
			ObjectOutputStream os;
			os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 序列化专门用来存储临时视频的对象
	 */
	private void serializevideo(String path, String answerName,
			VideoTempSave videoTempSave) {
		try {
			String rootPath = Environment.getExternalStorageDirectory()
					.getPath();
			File file_dir = new File(rootPath + File.separator + path);
			if (!file_dir.exists())
				file_dir.mkdirs();
			File file = new File(file_dir.getAbsolutePath() + "/" + answerName);
			FileOutputStream fs;
			fs = new FileOutputStream(file);
			ObjectOutputStream os;
			os = new ObjectOutputStream(fs);
			os.writeObject(videoTempSave);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 拍照 takePicture
	 */
	private void takePicture(long l) {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tempName = DateTime.getPhotoFileName(l);
			tempImageDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
			File file = new File(tempImageDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// SysCons.SAVE_PICTURES is used as given, not joined to the storage root like the temp
			// and cut folders.
			dcimDir = SysCons.SAVE_PICTURES;
			File imgFile = new File(dcimDir);
			if (!imgFile.exists()) {
				imgFile.mkdirs();
			}
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.CUT_PICTURES;
			File cutImgFile = new File(cutDir);
			if (!cutImgFile.exists()) {
				cutImgFile.mkdirs();
			}
			File f = new File(tempImageDir, tempName);
			Uri u = Uri.fromFile(f);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			// The image is still written to the EXTRA_OUTPUT file given above.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 从相册里抽取 selectPicture
	 */
	private void selectPicture() {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG).show();
		} else {
			cutDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + SysCons.CUT_PICTURES;
			File cutImgFile = new File(cutDir);
			if (!cutImgFile.exists()) {
				cutImgFile.mkdirs();
			}
			// This static list is filled before BucketListActivity starts. Request code 2 marks
			// the album result.
			ImageManager.bucketList = ImageManager.loadAllBucketList(mContext);
			Intent intent = new Intent();
			intent.setClass(mContext, BucketListActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	private String upStatus;
	private String addressStatus;
	private String locations;
	private String title;
	private ArrayList<Question> tasks;
	private UpLoadPictureLog upLoadPictureLog;
	private String taskId;
	private int questionNO = 0;
	private UserInfo userInfo;
	private ArrayList<UpLoadPicture> picList = new ArrayList<UpLoadPicture>();
	/**
	 * 初始化上传图片Log
	 * */
	private void initLogInfo(AllSaveQuestionAnswer allSaveQuestionAnswer,ArrayList<UpLoadPicture> picList){
		upLoadPictureLog = new UpLoadPictureLog();
		upLoadPictureLog.setPhone(allSaveQuestionAnswer.getPhone());
		upLoadPictureLog.setTaskId(allSaveQuestionAnswer.getTaskId());
		upLoadPictureLog.setSubTaskId(allSaveQuestionAnswer.getSubTaskId());
		upLoadPictureLog.setTitle(allSaveQuestionAnswer.getTitle());
		upLoadPictureLog.getUpLoadPictures().addAll(picList);
	}
	private MediaRecorder mr;
	private String radio = "";
	
	/**
	 * 保存当前的对象
	 * */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Once hasUpdateTask is set, nothing is saved, so state lost at that point is not
		// restored.
		if(!hasUpdateTask){
			System.out.println("中端答题后保存答案");
			// The answer object stores the next question number, while the bundle keeps the
			// current one. For example, questionNO 3 saves 4 in the answer and 3 under
			// "questionNO".
			allSaveQuestionAnswer.setQuestionNO(this.questionNO + 1);
			// tempSave() runs before the bundle is filled, so a copy on storage outlives the
			// process even if the bundle is lost.
			tempSave();
			outState.putSerializable("allSaveQuestionAnswer", allSaveQuestionAnswer);
			outState.putString("upStatus", upStatus);
			outState.putString("addressStatus", addressStatus);
			outState.putString("locations", locations);
			outState.putString("title", title);
			outState.putString("webUrl", webUrl);
			outState.putParcelableArrayList("tasks", tasks);
			outState.putInt("questionNO", questionNO);
			outState.putString("radio", radio);
			Log.d("questionNO", questionNO+"");
			outState.putSerializable("userInfo", userInfo);
		}
		super.onSaveInstanceState(outState);
	}
	/**
	 * Static, so the value is shared by every instance of this screen.
	 */
	public static String webUrl = "";
	
	@Override
	public void onResume() {
		super.onResume();
		// mFinalBitmap is static and may be null, so each lifecycle call checks it first.
		if (mFinalBitmap != null) {
			mFinalBitmap.onResume();
		}
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mFinalBitmap != null) {
			mFinalBitmap.onPause();
		}
		MobclickAgent.onPause(mContext);
	}
	//是否作答了
	private boolean endTaskNoAnswer = false;
	private int unUploadNum = 0;
	@Override
	protected void onDestroy() {
		// The player and recorder are stopped and cleared here so they do not keep running after
		// the screen is gone.
		if (mp != null) {
			mp.stop();
			mp = null;
		}
		if (mr != null) {
			mr.stop();
			mr = null;
		}
		if (mFinalBitmap != null) {
			mFinalBitmap.onDestroy();
		}
		super.onDestroy();
	}
}
