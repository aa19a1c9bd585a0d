/*
 * Shows the user's task answers in five tabs chosen by iv_status: drafts (0), edited (1), editing
 * (2), unfinished (3) and videos not yet uploaded (4). Drafts, unfinished answers and pending
 * videos are read by deserializing .dat files under external storage. The edited and editing lists
 * come from one server request whose JSON reaches the handler as message 1. Each local reader
 * appends to its list, marks every row unchecked in the matching position map, and posts a handler
 * message (0, 3 or 4) that rebinds the ListView. The delete, select-all and submit actions read
 * those maps. Video uploads run one at a time: each completed upload deletes its temp file, leaves
 * the queue and sends message 5 to start the next.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.NetUtil;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.upyun.UploadMedia;
import com.selvalia.taskmobile.common.util.upyun.UploadMediaVideo;
import com.selvalia.taskmobile.common.view.MyHorizontalScrollView;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.MyBackupAnswer;
import com.selvalia.taskmobile.entity.MyBackupAnswerRetData;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.MyTaskRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Implements OnItemLongClickListener so draft rows can offer a submit-or-delete dialog; handler
 * message 0 attaches this listener, and messages 3 and 4 clear it, so only the drafts tab reacts
 * to long presses.
 */
public class OtherTasksActivity extends SmartActivity implements AdapterView.OnItemLongClickListener{

	//tab标志：已编辑-0；编辑中-1
	private static final int EDITED = 0;
	/**
	 * EDITED and EDITING are the two values of status: EDITED means the edit bar is hidden and
	 * EDITING means it is shown; edit() and getBackupData() switch between them.
	 */
	private static final int EDITING = 1;
	private LinearLayout ll_other_editBar;
	/**
	 * These image views act as the tab buttons and the edit toggle; the tab handlers swap each tab
	 * image for its pressed drawable to mark the current tab.
	 */
	private ImageView iv_other_edit,iv_unCommit,iv_edited,iv_editing,iv_unComplete,iv_unUpVideo;
	//整个页面
	private MyHorizontalScrollView mhsv;
	//左边编辑优势
	private LinearLayout ll_other_option;
	/**
	 * Holds the list heading; the tab handlers and the message handler rewrite it, including a
	 * fallback text when a tab has no rows.
	 */
	private TextView tv_title;
	/**
	 * The single list shared by all five tabs; each tab change or reload replaces its adapter
	 * instead of updating the existing one.
	 */
	private ListView lv_content; 
	private Context mContext;
	/**
	 * Edit-bar state, EDITED or EDITING; the handler reads it to close an open bar (by clicking
	 * iv_other_edit) before switching tabs.
	 */
	private int status = 0;
	/**
	 * Current tab, 0 to 4; item clicks, selectAll, delete, submit and edit_animation all branch on
	 * it to choose which list and map to use.
	 */
	private int iv_status = 0;
	//编辑区域的宽度
	private int width_left ;
	/**
	 * Opened in onCreate with the package versionCode as its version; this class uses it only to
	 * delete Answers_pinlei rows for deleted drafts.
	 */
	public FinalDb db; 
	/**
	 * Generic progress dialog shown during draft upload and the server task request;
	 * MyUploadMedia.result and handler messages 1 and -100 dismiss it.
	 */
	private ProgressDialog dialog;
	private MyHandler handler;
	/**
	 * width is the screen width given to the list; height first holds an UNSPECIFIED measure spec
	 * and is then overwritten with the edit bar's measured height.
	 */
	private int width,height;
	/**
	 * refresh starts true so the first handled message scrolls the horizontal view back to x = 0
	 * after 50 ms, and is then cleared for good.
	 */
	private Boolean refresh= true;
	/**
	 * Set when a tab's list turns out empty, so that the next non-empty bind also schedules a
	 * scroll back to x = 0 and then clears it.
	 */
	private Boolean refreshNO = false;
	/**
	 * Makes handler message 0 call readSaveAnswers once after a draft load started by onCreate or
	 * onActivityResult; message 0 clears it before that call.
	 */
	private Boolean first = true;
	
	/**
	 * Row position to checked state; the readers put false for keys 0 to size-1. mult_topics is
	 * shared by the drafts, unfinished and server tabs, while mult_topics_unUpVideo serves the
	 * video tab.
	 */
	private HashMap<Integer, Boolean> mult_topics,mult_auditeds,mult_auditings,mult_saves,mult_topics_unUpVideo;
	
	/**
	 * Filled by handler message 1 from the server task list: status "1" tasks go to the edited
	 * list and status "0" tasks to the editing list.
	 */
	private ArrayList<MyTask> mytask_ret_dataEditedListView;
	private ArrayList<MyTask> mytask_ret_dataEditingListView;
	
	private View line;
	/**
	 * btn_submitAll and btn_backup sit in the edit bar; edit_animation shows or hides them per
	 * tab.
	 */
	private Button btn_submitAll,btn_backup;
	/**
	 * Progress dialog for the backup download; getBackupData shows it and both HTTP callbacks
	 * dismiss it.
	 */
	private ProgressDialog dialogforbackup;
	
	/**
	 * Pending video records read from TEMP_VIDEO_SAVE by readUnUploadVideo; row positions here
	 * match keys in mult_topics_unUpVideo.
	 */
	private ArrayList<VideoTempSave> saveListViewData_unUpVideo;
	private ArrayList<Integer> unUploadNums;
	/**
	 * Snapshot of the drafts checked at submit time; MyUploadMedia.result pairs its upload counts
	 * with this list by index, so its order must not change while an upload runs.
	 */
	private ArrayList<AllSaveQuestionAnswer> multUncommitedListViewDatas;
	/**
	 * Unfinished answers read from TEMP_SAVE by readSaveAnswers; rows here also index mult_topics
	 * while tab 3 is shown.
	 */
	private ArrayList<AllSaveQuestionAnswer> saveListViewData;
	private ArrayList<AllSaveQuestionAnswer> uncommitedListViewData;
	private int weiwancheng_press;
	
	/**
	 * Queue of videos chosen for upload; only the head is uploaded, and removeUploadFiles drops it
	 * once its upload completes.
	 */
	ArrayList<VideoTempSave> uploadFiles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othertasks);
		mContext = this;
		// The database version passed here is getCurrentVersion's versionCode, or -1 if the
		// package lookup fails.
		db = FinalDb.create(OtherTasksActivity.this, "afinal.db", true,  
				getCurrentVersion(OtherTasksActivity.this), null);
		// This dialog is shown by MyUploadMediaVideo.progressListener and dismissed by its
		// completeListener.
		mProgressDialog = new ProgressDialog(mContext);
		userInfo = UserInfo.getUniqueInstance();
		// The loading text is taken from resources once here and reused for every backup download.
		dialogforbackup = Tools.getProgressDialog(mContext,
				getResources().getText(R.string.dataloadingforbackup)
				.toString());
		tv_title = (TextView) findViewById(R.id.tv_title);;
		ll_other_editBar = (LinearLayout) findViewById(R.id.ll_other_editBar);
		iv_other_edit = (ImageView) findViewById(R.id.iv_other_edit);
		ll_other_option = (LinearLayout) findViewById(R.id.ll_other_option);
		mhsv = (MyHorizontalScrollView) findViewById(R.id.mhsv);
		iv_unCommit = (ImageView) findViewById(R.id.iv_unCommit);
		iv_edited = (ImageView) findViewById(R.id.iv_edited);
		iv_editing = (ImageView) findViewById(R.id.iv_editing);
		iv_unComplete = (ImageView) findViewById(R.id.iv_unComplete);
		iv_unUpVideo = (ImageView) findViewById(R.id.iv_unUpVideo);
		btn_submitAll =  (Button) findViewById(R.id.btn_submitAll);
		btn_backup =  (Button) findViewById(R.id.btn_backup);
		line =  findViewById(R.id.line);
		// Screen width in pixels, later used as the list width so the list fills one screen inside
		// the horizontal scroll view.
		width = getWindowManager().getDefaultDisplay().getWidth();
		// A spec of size 0 with UNSPECIFIED mode lets the bar report its natural size instead of a
		// size imposed by a parent.
		height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		//通知layout的父类，告诉父类应该多大？
		ll_other_editBar.measure(width, height);
		height = ll_other_editBar.getMeasuredHeight();
		
		//measure获取宽度和高度
		width_left = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		//通知layout的父类，告诉父类应该多大？
		ll_other_option.measure(width_left, h);
		width_left = ll_other_option.getMeasuredWidth();
		//设置内容区域大小
		lv_content = (ListView) findViewById(R.id.lv_content);
		// Fixing the list to the screen width keeps its size independent of the option panel
		// beside it in the horizontal scroll view.
		lv_content.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT));
		dialog = Tools.getProgressDialog(mContext, getResources().getText(R.string.uploaddataloading).toString());
		
		//草稿箱数据
		uncommitedListViewData = new ArrayList<AllSaveQuestionAnswer>();
		mult_topics = new HashMap<Integer, Boolean>();
		//已编辑数据
		mytask_ret_dataEditedListView = new ArrayList<MyTask>();
		mult_auditeds = new HashMap<Integer, Boolean>();
		//编辑中数据
		mytask_ret_dataEditingListView = new ArrayList<MyTask>();
		mult_auditings = new HashMap<Integer, Boolean>();
		//未完成数据
		saveListViewData = new ArrayList<AllSaveQuestionAnswer>();
		mult_saves = new HashMap<Integer, Boolean>();
		//未上传视频数据
		saveListViewData_unUpVideo = new ArrayList<VideoTempSave>();
		mult_topics_unUpVideo = new HashMap<Integer, Boolean>();
		uploadFiles = new ArrayList<VideoTempSave>();
		
		// Clicks only open a screen on tabs 1, 2 and 3; on tabs 0 and 4 they do nothing. The
		// position indexes the list belonging to the current tab.
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (iv_status == 1) {
					// Edited and editing tasks open the task description screen with the fields of
					// the clicked MyTask as extras.
					Intent intent = new Intent(OtherTasksActivity.this, TaskDescripeActivity.class);
					intent.putExtra("taskId", mytask_ret_dataEditedListView
							.get(position).getTaskId());
					intent.putExtra("subtaskId", mytask_ret_dataEditedListView
							.get(position).getSubTaskId());
					intent.putExtra("range", mytask_ret_dataEditedListView
							.get(position).getRange());
					intent.putExtra("addressStatus",
							mytask_ret_dataEditedListView.get(position)
									.getAddressStatus());
					intent.putExtra("taskName", mytask_ret_dataEditedListView
							.get(position).getTaskName());
					intent.putExtra("reward", mytask_ret_dataEditedListView
							.get(position).getReward());
					intent.putExtra("address", mytask_ret_dataEditedListView
							.get(position).getTaskName());
					intent.putExtra("executeNum", mytask_ret_dataEditedListView
							.get(position).getExecuteNum());
					intent.putExtra("workRange", mytask_ret_dataEditedListView
							.get(position).getWorkRange());
					startActivity(intent);
				} else if (iv_status == 2) {
					Intent intent = new Intent(OtherTasksActivity.this, TaskDescripeActivity.class);
					intent.putExtra("taskId", mytask_ret_dataEditingListView
							.get(position).getTaskId());
					intent.putExtra("subtaskId", mytask_ret_dataEditingListView
							.get(position).getSubTaskId());
					intent.putExtra("range", mytask_ret_dataEditingListView
							.get(position).getRange());
					intent.putExtra("addressStatus",
							mytask_ret_dataEditingListView.get(position)
									.getAddressStatus());
					intent.putExtra("taskName", mytask_ret_dataEditingListView
							.get(position).getTaskName());
					intent.putExtra("reward", mytask_ret_dataEditingListView
							.get(position).getReward());
					intent.putExtra("address", mytask_ret_dataEditingListView
							.get(position).getTaskName());
					intent.putExtra("executeNum",
							mytask_ret_dataEditingListView.get(position)
									.getExecuteNum());
					intent.putExtra("workRange", mytask_ret_dataEditingListView
							.get(position).getWorkRange());
					startActivity(intent);
				} else if (iv_status == 3) {
					// Unfinished answers reopen the question screen with startActivityForResult
					// (request code 2), so onActivityResult reloads the lists when it returns.
					Intent intent = new Intent(OtherTasksActivity.this, QuestionActivity_new.class);
					intent.putExtra("title", saveListViewData.get(position).getTitle());
					intent.putExtra("taskId", saveListViewData.get(position).getTaskId());
					intent.putExtra("subTaskId", saveListViewData.get(position).getSubTaskId());
					intent.putExtra("needRefresh", false);
					intent.putExtra("reward", saveListViewData.get(position).getReward());
					intent.putExtra("addressStatus", saveListViewData.get(position).getAddressStatus());
					intent.putExtra("upStatus", saveListViewData.get(position).getUpStatus());
					intent.putExtra("startTime", saveListViewData.get(position).getStartTime());
					startActivityForResult(intent, 2);
				}
			}
		});
		
		// All list refreshes go through this handler: -100 is a network timeout, 0 follows a draft
		// load, 1 carries the server task JSON, 3 follows an unfinished load, 4 follows a video
		// load and 5 continues the video upload queue.
		handler = new MyHandler() {
			
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case -100:
					dialog.dismiss();
					Toast.makeText(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					break;
					
				// Both branches bind the drafts adapter and the long-click listener; only a
				// non-empty list changes the title, and an empty one sets refreshNO so a later
				// non-empty bind scrolls back.
				case 0:
					if (uncommitedListViewData.size() == 0) {
						lv_content.setAdapter(new MyTaskAdapter(mContext, uncommitedListViewData));
						System.out.println("Line211");
						lv_content.setOnItemLongClickListener(OtherTasksActivity.this);
						refreshNO = true;
					} else {
						tv_title.setText(getString(R.string.othertask_uncommited));
						lv_content.setAdapter(new MyTaskAdapter(mContext, uncommitedListViewData));
						System.out.println("Line217");
						lv_content.setOnItemLongClickListener(OtherTasksActivity.this);
						if (refreshNO) {
							handler.postDelayed(new Runnable() {
								public void run() {
									mhsv.scrollTo(0, 0);
									refreshNO = false;
								}
							}, 50);
						}
					}
					// Loading unfinished answers here, after drafts are bound, lets message 3
					// decide whether to leave the drafts tab when it is empty.
					if (first) {
							first = false;
							readSaveAnswers();
					}
					break;
				// Only return code "100" updates the lists; any other code leaves the previous
				// edited and editing lists in place.
				case 1:
					dialog.dismiss();
					Gson gson = new Gson();
					MyTaskRetData mytask_ret_data = new MyTaskRetData();
					mytask_ret_data = gson.fromJson(String.valueOf(msg.obj), MyTaskRetData.class);
					if (mytask_ret_data.getRetStatus().getRetCode().equals("100")) {
						mytask_ret_dataEditingListView.clear();
						mytask_ret_dataEditedListView.clear();
						// Splits tasks by status: for statuses "0", "1", "2" the editing list gets
						// one task, the edited list gets one, and the "2" task is dropped.
						for (int i = 0; i < mytask_ret_data.getRetData()
								.getTask().size(); i++) {
							if (mytask_ret_data.getRetData().getTask().get(i)
									.getStatus().equals("0")) {
								mytask_ret_dataEditingListView
										.add(mytask_ret_data.getRetData()
												.getTask().get(i));
							} else if (mytask_ret_data.getRetData().getTask()
									.get(i).getStatus().equals("1")) {
								mytask_ret_dataEditedListView
										.add(mytask_ret_data.getRetData()
												.getTask().get(i));
							}
						}
						// A tab icon is shown only while its list has entries, so an empty server
						// tab becomes unreachable.
						if (mytask_ret_dataEditedListView.size() > 0) {
							iv_edited.setVisibility(View.VISIBLE);	
						}else{
							iv_edited.setVisibility(View.GONE);
						}
						if (mytask_ret_dataEditingListView.size() > 0) {
							iv_editing.setVisibility(View.VISIBLE);
						}else{
							iv_editing.setVisibility(View.GONE);	
						}
						// Both tabs use the same request, so the result is bound only if the user
						// is still on tab 1 or 2.
						if (iv_status == 1) {
							lv_content.setAdapter(new MyTaskAdapter1(mContext,
									mytask_ret_dataEditedListView));
						} else if (iv_status == 2) {
							lv_content.setAdapter(new MyTaskAdapter1(mContext,
									mytask_ret_dataEditingListView));
						}
					}
					break;
				// Hides the unfinished tab icon whenever its list is empty, regardless of which
				// tab is current.
				case 3:
					if(saveListViewData.size()==0){
						iv_unComplete.setVisibility(View.GONE);
					}
					if (iv_status == 3) {
						// On an empty unfinished tab, closes an open edit bar and moves to the
						// drafts tab if its icon is visible.
						if (saveListViewData.size() == 0) {
							lv_content.setAdapter(new MyTaskAdapter(mContext, saveListViewData));
							System.out.println("Line276");
							iv_unComplete.setVisibility(View.GONE);
							if (status == 1) {
								iv_other_edit.performClick();
							}
							if(iv_unCommit.isShown()){
								iv_unCommit.performClick();
							}
							refreshNO = true;
						} else {
							lv_content.setAdapter(new MyTaskAdapter(mContext, saveListViewData));
							System.out.println("Line290");
							lv_content.setOnItemLongClickListener(null);
							if (refreshNO) {
								handler.postDelayed(new Runnable() {
									public void run() {
										mhsv.scrollTo(0, 0);
										refreshNO = false;
									}
								}, 50);
							}
						}
					}
					// On the drafts tab with its icon hidden, switches to the unfinished tab,
					// closing the edit bar first if it is open.
					if (iv_status == 0 && iv_unCommit.isShown() != true ) {
						if (status == 1) {
							iv_other_edit.performClick();
						}
						iv_unComplete.performClick();
					}
					// Sets the fallback title only when both the drafts and the unfinished lists
					// are empty.
					if (uncommitedListViewData.size() == 0 && saveListViewData.size() == 0) {
						tv_title.setText(getString(R.string.activity62));
					}
					break;
				// Mirrors message 3 for the video tab: hides the icon when there are no pending
				// videos and rebinds only when tab 4 is current.
				case 4:
				    if(saveListViewData_unUpVideo.size()==0){
						iv_unUpVideo.setVisibility(View.GONE);
					}
					if (iv_status == 4) {
						
						// An empty video tab closes the edit bar and tries the drafts tab; the
						// video tab's click runs only if its icon is still shown.
						if (saveListViewData_unUpVideo.size() == 0) {
							lv_content.setAdapter(new MyTaskAdapter2(mContext, saveListViewData_unUpVideo));
							iv_unUpVideo.setVisibility(View.GONE);
							if (status == 1) {
								iv_other_edit.performClick();
							}
							if(iv_unCommit.isShown()){
								iv_unCommit.performClick();
							}
							if(iv_unUpVideo.isShown()){
								iv_unUpVideo.performClick();
							}
							refreshNO = true;
						} else {
							lv_content.setAdapter(new MyTaskAdapter2(mContext, saveListViewData_unUpVideo));
							lv_content.setOnItemLongClickListener(null);
							if (refreshNO) {
								handler.postDelayed(new Runnable() {
									public void run() {
										mhsv.scrollTo(0, 0);
										refreshNO = false;
									}
								}, 50);
							}
						}
					}
					if (iv_status == 0 && iv_unCommit.isShown() != true ) {
						if (status == 1) {
							iv_other_edit.performClick();
						}
						iv_unComplete.performClick();
					}
					// On tab 4 with no pending videos the title changes to its empty-state text.
					if (saveListViewData_unUpVideo.size() == 0 && saveListViewData_unUpVideo.size() == 0 && iv_status ==4 ) {
						tv_title.setText(getString(R.string.activity195));
					}
					break;
				// uploadFiles is non-empty here while selected videos remain, so the head is
				// uploaded; its temp file name is qid + videoName + ".dat", the same form delete
				// and removeUploadFiles build.
				case 5:
					
					if(uploadFiles != null && uploadFiles.size() >0 ) {
						
						VideoTempSave videoTempSave = (VideoTempSave)uploadFiles.get(0);
						
						MyUploadMediaVideo uploadVideo = new MyUploadMediaVideo(mContext,videoTempSave.getFilePath()
								, videoTempSave.getSavePath(),videoTempSave.getQid()+videoTempSave.getVideoName()+".dat");
						uploadVideo.execute();
					}else{
						// With the queue empty, the user is told the uploads finished, and the
						// video list is cleared, its map replaced and the files read again.
						Toast.makeText(mContext, getResources().getString(R.string.activity198), Toast.LENGTH_SHORT).show();
						saveListViewData_unUpVideo.clear();
						mult_topics_unUpVideo = new HashMap<Integer, Boolean>();
						readUnUploadVideo();
					}
					break;
					
				default:
					break;
				}
				// Runs after every message until the first scroll has been posted; the 50 ms delay
				// lets the new adapter lay out before scrolling.
				if (refresh) {
					handler.postDelayed(new Runnable() {
						public void run() {
							mhsv.scrollTo(0, 0);
							refresh = false;
						}
					}, 50);
				}
			}
		};
      //草稿箱调用函数
		readAnswers();
		// readAnswers has already queued message 0, so message 4 is queued after it, and handling
		// message 0 then queues message 3 for unfinished answers.
		readUnUploadVideo();
		// Registers this activity with the application object, which holds the list of open
		// activities.
		CrashApplication.getInstance().addActivity(this);
	}
	
	//草稿箱
	public void unCommit(View v) {
		// Each tab handler sets iv_status first, because the reader it calls ends in a handler
		// message that branches on it.
		iv_status = 0;
		tv_title.setText(getString(R.string.othertask_uncommited));
		iv_unCommit.setImageResource(R.drawable.weitijiao_press);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);
		iv_unUpVideo.setImageResource(R.drawable.weishangchuan);
		// The list and map are reset before reading because readAnswers appends to the list and
		// only sets keys 0 to size-1.
		uncommitedListViewData.clear();
		mult_topics = new HashMap<Integer, Boolean>();
		readAnswers();
	}
	//已编辑	
	public void edited(View v) {
		// Edited and editing send the same request with message code 1; the handler splits the
		// response and shows the part for the current tab.
		iv_status = 1;
		tv_title.setText(getString(R.string.othertask_audited));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe_press);
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);
		// Dismissed when message 1 or the timeout message -100 arrives.
		dialog.show();
		NetUtil.getData(SysCons.SELECT_USER_TASE, 1, new RequestParams("uId", UserInfo.getUniqueInstance().getuId()), handler);
	}
	
	//编辑中
	public void editing(View v){
		iv_status = 2;
		tv_title.setText(getString(R.string.othertask_auditing));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe_press);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);
		dialog.show();
		RequestParams params = new RequestParams("uId",
				UserInfo.getUniqueInstance().getuId());
		NetUtil.getData(SysCons.SELECT_USER_TASE, 1, params, handler);
	}
	
	//未完成
	public void unComplete(View v) {
		// The unfinished tab reuses mult_topics, so selections made on the drafts tab are dropped
		// here.
		iv_status = 3;
		tv_title.setText(getString(R.string.activity63));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng_press);	
		iv_unUpVideo.setImageResource(R.drawable.weishangchuan);
		saveListViewData.clear();
		mult_topics = new HashMap<Integer, Boolean>();
		readSaveAnswers();
	}
	
	//未上传视频
	public void unUpVideo(View v) {
		// Switching to the video tab resets only the video list and its own map; mult_topics keeps
		// its state.
		iv_status = 4;
		tv_title.setText(getString(R.string.activity194));
		iv_unCommit.setImageResource(R.drawable.weitijiao);
		iv_edited.setImageResource(R.drawable.yishenhe);
		iv_editing.setImageResource(R.drawable.weishenhe);
		iv_unComplete.setImageResource(R.drawable.weiwancheng);	
		iv_unUpVideo.setImageResource(R.drawable.weishangchuan_press);
	
		saveListViewData_unUpVideo.clear();
		mult_topics_unUpVideo = new HashMap<Integer, Boolean>();
		readUnUploadVideo();
		
	}
	
	/**
	 * 将所有多选框选中后，更改相应的map，将checkbox的值置为true
	 * 
	 * @param view
	 */
	public void selectAll(View view){
		// Sets only keys 0 to size-1 of the current tab's map, which equal the list positions
		// after a read; rows added later stay unselected.
		if (iv_status == 4){
			for(int i = 0; i<mult_topics_unUpVideo.size(); i++){
				mult_topics_unUpVideo.put(i, true);
			}
		}else{
			for(int i = 0; i<mult_topics.size(); i++){
				mult_topics.put(i, true);
			}
		}
		// A new adapter is bound so every visible checkbox is redrawn from the updated map.
		switch (iv_status) {
		case 0:
			lv_content.setAdapter(new MyTaskAdapter(mContext,
					uncommitedListViewData));// 更新listview
			System.out.println("Line412");
			break;
		case 1:
			lv_content.setAdapter(new MyTaskAdapter1(mContext,
					mytask_ret_dataEditedListView));// 更新listview
			break;
		case 2:
			lv_content.setAdapter(new MyTaskAdapter1(mContext,
					mytask_ret_dataEditingListView));// 更新listview
			break;
		case 3:
			lv_content.setAdapter(new MyTaskAdapter(mContext,
					saveListViewData));// 更新listview
			break;
		case 4:
			lv_content.setAdapter(new MyTaskAdapter2(mContext,
					saveListViewData_unUpVideo));// 更新listview
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 判断是否有选中的选项，若有，删除答案文档
	 * 
	 * @param view
	 */
	public void delete(View view) {
		// Draft deletions are collected as relative file paths plus subtask ids for the database
		// cleanup; for subTaskId "12" and responseId "r7" the path is "12/r7.dat" under
		// LATER_ANSWERS.
		ArrayList<String> delFiles = new ArrayList<String>();
		ArrayList<String> delDbFiles = new ArrayList<String>();
		switch (iv_status) {
		case 0:
			for (int i = 0; i < mult_topics.size(); i++) {
				if (mult_topics.get(i)) {
					// Skips map keys beyond the list, since mult_topics may hold entries left from
					// another tab.
					if (i < uncommitedListViewData.size()) {
						delFiles.add(uncommitedListViewData.get(i).getSubTaskId() + "/"
								+ uncommitedListViewData.get(i).getResponseId() + ".dat");
						delDbFiles.add(uncommitedListViewData.get(i).getSubTaskId());
					}
				}
			}

			// Nothing is removed until the user confirms; with no selection a toast is shown
			// instead.
			if (delFiles.size() > 0) {
				new AlertDialog.Builder(mContext)
						.setTitle(getResources().getString(R.string.alertTitle))
						.setMessage(getResources().getString(R.string.msg_delanswerinfo))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Files are removed first, then the Answers_pinlei rows of
										// each deleted draft's subtask, and finally the list is
										// reloaded from disk.
										for (int i = 0; i < delFiles.size(); i++) {
											delAnswer(
													SysCons.LATER_ANSWERS,
													delFiles.get(i));
										}
										if (delDbFiles.size() > 0) {
											for (int j = 0; j < delDbFiles
													.size(); j++) {

												deletePagingAnswers(delDbFiles
														.get(j));
											}
										}
										// Cleared before reloading because readAnswers appends
										// rather than replaces.
										uncommitedListViewData.clear();
						                mult_topics = new HashMap<Integer, Boolean>();
						                readAnswers();
									}
									
									
								}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
						.show();
			} else {
				Toast.makeText(mContext, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
			}
			break;

		// Unfinished answers are single files named subTaskId + ".dat" directly under TEMP_SAVE,
		// so only that name is needed.
		case 3:
			ArrayList<String> delFiles1 = new ArrayList<String>();
			for (int i = 0; i < mult_topics.size(); i++) {

				if ((mult_topics.get(i)) && saveListViewData!=null &&saveListViewData.get(i)!=null) {
						delFiles1.add(saveListViewData.get(i).getSubTaskId() + ".dat");	
				}
			}
			if (delFiles1.size() > 0) {
				new AlertDialog.Builder(mContext)
						.setTitle(getResources().getString(R.string.alertTitle))
						.setMessage(getResources().getString(R.string.msg_delanswerinfo))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										for (int i = 0; i < delFiles1.size(); i++) {
											delAnswer(SysCons.TEMP_SAVE, delFiles1.get(i));
										}
										saveListViewData.clear();
										mult_topics = new HashMap<Integer, Boolean>();
										readSaveAnswers();
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								})
						.show();
			} else {
				Toast.makeText(mContext, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
			}
			break;
			
		// Pending video files are named qid + videoName + ".dat"; for qid "5" and videoName "clip"
		// that is "5clip.dat" under TEMP_VIDEO_SAVE.
		case 4:
			ArrayList<String> delFiles4 = new ArrayList<String>();
			for (int i = 0; i < mult_topics_unUpVideo.size(); i++) {

				if (mult_topics_unUpVideo.get(i)) {
						delFiles4.add(saveListViewData_unUpVideo.get(i).getQid()+saveListViewData_unUpVideo.get(i).getVideoName() + ".dat");	
				}
			}
			if (delFiles4.size() > 0) {
				new AlertDialog.Builder(mContext)
						.setTitle(getResources().getString(R.string.alertTitle))
						.setMessage(getResources().getString(R.string.activity196))
						.setPositiveButton(getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										for (int i = 0; i < delFiles4.size(); i++) {
											delVideoAnswer(SysCons.TEMP_VIDEO_SAVE, delFiles4.get(i));
										}
										saveListViewData_unUpVideo.clear();
										mult_topics_unUpVideo = new HashMap<Integer, Boolean>();
										readUnUploadVideo();
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								})
						.show();
			} else {
				Toast.makeText(mContext, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 判断是否有选中的选项， 有，跳出提示框，点击确定，提交答案
	 * 
	 * @param view
	 */
	public void submit(View view) {
		// The video queue is emptied on every submit, so each submit starts from the rows checked
		// now.
		uploadFiles.clear();
		switch (iv_status) {
		// On the drafts tab the checked rows are gathered only after the user confirms, in list
		// order, forming the snapshot that result() pairs by index.
		case 0:
			new AlertDialog.Builder(mContext)
			.setTitle(getResources().getString(R.string.alertTitle))
			.setMessage(
					getResources().getString(
							R.string.msg_submitanswerinfo))
					.setPositiveButton(getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dia,
										int which) {
									multUncommitedListViewDatas = new ArrayList<AllSaveQuestionAnswer>();
									for (int i = 0; i < uncommitedListViewData.size(); i++) {
										if (mult_topics.get(i)) {
											multUncommitedListViewDatas
													.add(uncommitedListViewData
															.get(i));
										}
									}
									if (multUncommitedListViewDatas.size() > 0) {
										// The dialog stays up until MyUploadMedia.result dismisses
										// it.
										dialog.show();
										new MyUploadMedia(
												multUncommitedListViewDatas,
												OtherTasksActivity.this,
												getCurrentVersion(OtherTasksActivity.this)).upload();
									} else {
										Tools.getToast(
												mContext,
												getString(R.string.activity65),
												Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							})
					.show();
			break;
			
		// Checked videos are queued in list order before the dialog is shown; confirming uploads
		// the first, and message 5 moves through the rest.
		case 4:
			
			for (int i = 0; i < mult_topics_unUpVideo.size(); i++) {
				if (mult_topics_unUpVideo.get(i)) {
					uploadFiles.add(saveListViewData_unUpVideo.get(i));
				}
			}
			
			new AlertDialog.Builder(mContext)
			.setTitle(getResources().getString(R.string.alertTitle))
			.setMessage(
					getResources().getString(
							R.string.activity197))
					.setPositiveButton(getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dia,
										int which) {
									multUncommitedListViewDatas = new ArrayList<AllSaveQuestionAnswer>();
									
									if(uploadFiles != null && uploadFiles.size() >0 ) {
										
										VideoTempSave videoTempSave = (VideoTempSave)uploadFiles.get(0);
										
										MyUploadMediaVideo uploadVideo = new MyUploadMediaVideo(mContext,videoTempSave.getFilePath()
												, videoTempSave.getSavePath(),videoTempSave.getQid()+videoTempSave.getVideoName()+".dat");
										uploadVideo.execute();
										
									}else{
										Tools.getToast(
												mContext,
												getString(R.string.activity65),
												Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							})
					.show();
			
			break;
			
		default:
			break;
			}

	}
	
	//标题栏的编辑图标
	public void edit(View v) {
		//点击编辑,出现编辑框
		if (status == EDITED) {
			// Toggles the edit bar: from EDITED it is shown and the icon becomes a cancel mark,
			// from EDITING it is hidden and the list is enabled again.
			edit_animation();
			status = EDITING;
			iv_other_edit.setImageResource(R.drawable.taskcancelx);
		} else if (status == EDITING) {
			editing_animation();
			status = EDITED;
			lv_content.setEnabled(true);
			iv_other_edit.setImageResource(R.drawable.editx);
		}
	}
	
	/**
	 * Returns to the tab host and finishes this activity with a fade-in and a bottom-out
	 * animation, the same path onBackPressed takes.
	 */
	public void back1(View v){
		Intent intent = new Intent(mContext , TabActivityGroup.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.activity_bottom_out);
	}
	
	@Override
	public void onBackPressed() {
		// The back key does not simply pop this activity: it starts the tab host and finishes this
		// one.
		Intent intent = new Intent(mContext , TabActivityGroup.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.activity_bottom_out);
		
	}

	/**
	 * Shared row holder for all three adapters; they fill only the name, subtitle, time and
	 * checkbox fields.
	 */
	class ViewHolder {
		CheckBox cb_uncommit;
		TextView survery_name;
		TextView sub_survery_name;
		TextView task_money;
		TextView distance;
		TextView task_time;
		LinearLayout address_linearLayout;
		Button submitnow;
	}
	
	//未上传视频适配器
	class MyTaskAdapter2 extends BaseAdapter{
		Context myContext;
		ArrayList<VideoTempSave> mytask_ret_data1;

		MyTaskAdapter2(Context c, ArrayList<VideoTempSave> my_ret_data) {
			myContext = c;
			mytask_ret_data1 = my_ret_data;
		}

		public int getCount() {
			return mytask_ret_data1.size();
		}

		/**
		 * Returns null; row data is read by position from the activity's lists instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse a recycled view when given one and look up its holder from the tag.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(
						R.layout.item_unuploadvideo, null);
				viewHolder.survery_name = (TextView) convertView
						.findViewById(R.id.survery_name);
				viewHolder.sub_survery_name = (TextView) convertView
						.findViewById(R.id.sub_survery_name);
				viewHolder.task_time = (TextView) convertView
						.findViewById(R.id.task_time);
				viewHolder.cb_uncommit = (CheckBox) convertView
						.findViewById(R.id.cb_uncommit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (mytask_ret_data1 != null && !Tools.isEmpty(mytask_ret_data1.get(position).getVideoName())) 
			{
				viewHolder.survery_name.setText(mytask_ret_data1.get(position).getVideoName());
			}
			
			if (mytask_ret_data1 != null && !Tools.isEmpty(mytask_ret_data1.get(position).getTitle_son()))
			{
				viewHolder.sub_survery_name
					.setText(mytask_ret_data1.get(position).getTitle_son());
			}
			
			// When there is no sub-title, the title is shown in the sub-title field.
			if (mytask_ret_data1 != null&& Tools.isEmpty(mytask_ret_data1.get(position).getTitle_son())
					&& !Tools.isEmpty(mytask_ret_data1.get(position).getTitle())) 
			{
				viewHolder.sub_survery_name
						.setText(mytask_ret_data1.get(position).getTitle());
			}
			
			if (mytask_ret_data1 != null&& !Tools.isEmpty(mytask_ret_data1.get(position).getSaveTime())) 
			{
				viewHolder.task_time
						.setText(mytask_ret_data1.get(position).getSaveTime());
			}
			
			//listview多选框
			if(mult_topics_unUpVideo.get(position)){
				viewHolder.cb_uncommit.setChecked(true);
				}else{
					viewHolder.cb_uncommit.setChecked(false);
				}
			// The listener is replaced on every bind so the toggle writes to this row's position,
			// which delete and submit read.
			viewHolder.cb_uncommit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mult_topics_unUpVideo.put(position, isChecked);
				}
			});
			
			
			return convertView;

		}
	}
	
	//已审核、审核中任务适配器
	class MyTaskAdapter1 extends BaseAdapter{
		Context myContext;
		ArrayList<MyTask> mytask_ret_data1;

		MyTaskAdapter1(Context c, ArrayList<MyTask> my_ret_data) {
			myContext = c;
			mytask_ret_data1 = my_ret_data;
		}

		public int getCount() {
			return mytask_ret_data1.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(myContext).inflate(
						R.layout.item_task_uncommit, null);
				viewHolder.survery_name = (TextView) convertView
						.findViewById(R.id.survery_name);
				viewHolder.sub_survery_name = (TextView) convertView
						.findViewById(R.id.sub_survery_name);
				viewHolder.task_time = (TextView) convertView
						.findViewById(R.id.task_time);
				viewHolder.cb_uncommit = (CheckBox) convertView
						.findViewById(R.id.cb_uncommit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A task name with "_" is split: "Store_Visit" shows "Store" as the name and "Visit"
			// as the sub-title; "A_B_C" shows "A" and "B".
			if (mytask_ret_data1.get(position).getTaskName()!= null) 
			{
				if (mytask_ret_data1.get(position).getTaskName().contains("_")) {
					viewHolder.survery_name.setText(mytask_ret_data1.get(
							position).getTaskName().split("_")[0]);
					viewHolder.sub_survery_name.setText(mytask_ret_data1
							.get(position).getTaskName().split("_")[1]);
				} else {
					viewHolder.survery_name.setText(mytask_ret_data1.get(
							position).getTaskName());
					viewHolder.sub_survery_name.setText("");
				}	
			}
			viewHolder.task_time
					.setText(mytask_ret_data1.get(position).getEndTime());
			
			//listview多选框
			if(Boolean.TRUE.equals(mult_topics.get(position))){
				viewHolder.cb_uncommit.setChecked(true);
				}else{
					viewHolder.cb_uncommit.setChecked(false);
				}
				viewHolder.cb_uncommit
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mult_topics.put(position, true);
						} else {
							mult_topics.put(position, false);
						}
					}
				});
			
			
			return convertView;

		}
	}
	//草稿箱适配器
	class MyTaskAdapter extends BaseAdapter {
			Context myContext;
			ArrayList<AllSaveQuestionAnswer> uncommitedListViewData;
	
			MyTaskAdapter(Context c, ArrayList<AllSaveQuestionAnswer> my_ret_data) {
				myContext = c;
				uncommitedListViewData = my_ret_data;
			}
	
			public int getCount() {
				return uncommitedListViewData.size();
			}
	
			public Object getItem(int position) {
				return null;
			}
	
			public long getItemId(int position) {
				return position;
			}
	
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(myContext).inflate(
							R.layout.item_task_uncommit, null);
					viewHolder.survery_name = (TextView) convertView
							.findViewById(R.id.survery_name);
					viewHolder.sub_survery_name = (TextView) convertView
							.findViewById(R.id.sub_survery_name);
					viewHolder.task_time = (TextView) convertView
							.findViewById(R.id.task_time);
					viewHolder.cb_uncommit = (CheckBox) convertView
							.findViewById(R.id.cb_uncommit);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				if (uncommitedListViewData != null&& uncommitedListViewData.get(position) != null
						&&uncommitedListViewData.get(position).getTitle() != null) 
				{
					// A title containing "_" shows only the part before the first "_"; the
					// sub-title comes from title_son in both cases.
					if (uncommitedListViewData.get(position).getTitle().contains("_")) {
						viewHolder.survery_name.setText(uncommitedListViewData.get(
								position).getTitle().split("_")[0]);
						if(uncommitedListViewData.get(
								position).getTitle_son()!=null){
						viewHolder.sub_survery_name.setText(uncommitedListViewData
								.get(position).getTitle_son());
						}
					} else {
						viewHolder.survery_name.setText(uncommitedListViewData.get(
								position).getTitle());
						if(uncommitedListViewData.get(
								position).getTitle_son()!=null){
							viewHolder.sub_survery_name.setText(uncommitedListViewData.get(
									position).getTitle_son());
							}
					}	
				}
				//listview多选框
				if(mult_topics.get(position)){
				viewHolder.cb_uncommit.setChecked(true);
				}else{
					viewHolder.cb_uncommit.setChecked(false);
				}
				// The save time is shown whenever the row exists, even if it has no title.
				if(uncommitedListViewData != null&& uncommitedListViewData.get(position) != null){
					viewHolder.task_time.setText(uncommitedListViewData.get(
							position).getTime());
				}
				viewHolder.cb_uncommit
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mult_topics.put(position, isChecked);
					}
				});
				
				
				return convertView;
	
			}
		}

	
	//标题栏编辑操作条，加载带动画
	private void edit_animation() {
		
		// Each tab shows a different set of edit-bar buttons: drafts get submit and backup,
		// unfinished gets neither, videos get submit only. Tab 2 has no branch, so the bar does
		// not open there.
		if (iv_status == 0) {
			btn_submitAll.setVisibility(View.VISIBLE);
			btn_backup.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);
		} else if (iv_status == 1) {
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);
			btn_submitAll.setVisibility(View.GONE);
			btn_backup.setVisibility(View.GONE);
		} else if (iv_status == 3) {
			//未完成无上传选项
			btn_submitAll.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);
			btn_backup.setVisibility(View.GONE);
		} else if (iv_status == 4) {
			//未上传无备份选项
			btn_submitAll.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			mhsv.smoothScrollTo(width_left, 0);
			ll_other_editBar.setVisibility(View.VISIBLE);
			btn_backup.setVisibility(View.GONE);
		}

	}
	//标题栏编辑操作条，收起
	private void editing_animation() {
		// Scrolling back to x = 0 hides the option panel again.
		mhsv.smoothScrollTo(0, 0);
		ll_other_editBar.setVisibility(View.GONE);
	}
	/**
	 * 草稿箱答案列表
	 */
	private void readAnswers() {
		// Walks LATER_ANSWERS one level down: each subdirectory holds the .dat files of one
		// subtask and top-level files are skipped, matching the layout serializeBackup writes.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			File answerFile = new File(path + "/" + SysCons.LATER_ANSWERS);
			if (answerFile.exists()) {
				File[] files = answerFile.listFiles();
				for (File file : files) {
					if (!file.isFile()) {
						String[] answerFileName = file.list();// 该任务下所有的答案文件名
						for (String name : answerFileName) {
							AllSaveQuestionAnswer asq = unSerialize(
									SysCons.LATER_ANSWERS +File.separator + file.getName(),
									name);
							// Files that fail to deserialize come back null and are left out;
							// loaded drafts start with a pending media count of 0.
							if (asq != null) {
								asq.setUnUploadMediaNum(0);
								uncommitedListViewData.add(asq);
							}
						}
					}
				}
			}
		}
		// Every draft row starts unchecked; this overwrites mult_topics keys 0 to size-1.
		for (int i = 0; i < uncommitedListViewData.size(); i++) {
			mult_topics.put(i, false);
		}
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 未完成答案列表
	 */
	private void readSaveAnswers() {
		// Reads every file directly under TEMP_SAVE, adding one entry per file.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			File answerFile = new File(path + File.separator + SysCons.TEMP_SAVE);
			if (answerFile.exists()) {
				File[] files = answerFile.listFiles();
				for (File file : files) {
					saveListViewData.add(unSerialize(SysCons.TEMP_SAVE, file.getName()));
				}
			}
		}
		for (int i = 0; i < saveListViewData.size(); i++) {
			mult_topics.put(i, false);
		}
		// Message 3 rebinds the unfinished tab and may switch tabs when lists are empty.
		handler.sendEmptyMessage(3);
	}
	
	/**
	 * 未上传视频列表
	 */
	private void readUnUploadVideo() {
		// Reads each file directly under TEMP_VIDEO_SAVE; entries that fail to deserialize are
		// skipped.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			File answerFile = new File(path + File.separator + SysCons.TEMP_VIDEO_SAVE);
			if (answerFile.exists()) {
				File[] files = answerFile.listFiles();
				for (File file : files) {
					VideoTempSave vts = unSerializeUnUpVideo(SysCons.TEMP_VIDEO_SAVE, file.getName());
					if (vts != null) {
						saveListViewData_unUpVideo.add(vts);
					}
				}
			}

		}
		System.out.println("saveListViewData_unUpVideo = " + saveListViewData_unUpVideo.size());
		for (int i = 0; i < saveListViewData_unUpVideo.size(); i++) {
			mult_topics_unUpVideo.put(i, false);
		}
		// Message 4 rebinds the video tab or moves away from it when nothing is pending.
		handler.sendEmptyMessage(4);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			final int position, long id) {
		// Marks the pressed row checked, then runs submit or delete, which act on every checked
		// row of the current tab, not just this one.
		new AlertDialog.Builder(mContext).setTitle("请选择您要的操作")
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mult_topics.put(position, true);
						submit(view);
					}
				}).setNegativeButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mult_topics.put(position, true);
						delete(view);
					}
				}).show();
		// Returns false, so the long press is not reported as consumed.
		return false;
	}
	
	/**
	 * 根据路径将存的内容空文档删除
	 * 
	 * @param subPath
	 * @param fileName
	 * @return 返回所读路径/文件的删除状态
	 */
	private boolean delAnswer(String subPath, String fileName) {
		// Returns false when external storage is not mounted or the file does not exist; otherwise
		// returns File.delete's result.
		boolean deleted = false;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			File answerFile = new File(path + File.separator + subPath
					+ File.separator + fileName);
			if (answerFile.exists()) {
				deleted = answerFile.delete();
			}
		}
		return deleted;
	}
	
	/**
	 * 删除未上传视频
	 * 
	 * @param subPath
	 * @param fileName
	 * @return 删除状态
	 */
	private boolean delVideoAnswer(String subPath, String fileName) {
		// The directory is always TEMP_VIDEO_SAVE; subPath is only printed.
		boolean deleted = false;
		System.out.println("subPath = " + subPath);
		System.out.println("fileName = " + fileName);
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			File answerFile = new File(path + File.separator + SysCons.TEMP_VIDEO_SAVE,fileName);
			if (answerFile.exists()) {
				deleted = answerFile.delete();
			}
		}
		return deleted;
	}

	/**
	 * 带图片代码块
	 */
	class MyUploadMedia extends UploadMedia {


		public MyUploadMedia(
				ArrayList<AllSaveQuestionAnswer> allSaveQuestionAnswers) {
			super(allSaveQuestionAnswers);
		}

		public MyUploadMedia(
				ArrayList<AllSaveQuestionAnswer> allSaveQuestionAnswers,
				Context context, int currentVersion) {
			super(allSaveQuestionAnswers, context, currentVersion);
		}
		
		/**
		 * unUploadNums lines up with multUncommitedListViewDatas by index: 0 means the draft fully
		 * uploaded, any other value counts its pending media; [0, 2] gives one success and one
		 * failure with 2 pending.
		 */
		@Override
		public void result(ArrayList<Integer> unUploadNums, ArrayList<String> ourServerMessage) {
			dialog.dismiss();
			System.out.println("result到了");
			ArrayList<AllSaveQuestionAnswer> asqListFail = new ArrayList<AllSaveQuestionAnswer>();
			ArrayList<AllSaveQuestionAnswer> asqListSuccess = new ArrayList<AllSaveQuestionAnswer>();
			for(int i = 0; i< unUploadNums.size(); i++){
				if(unUploadNums.get(i) == 0){
					asqListSuccess.add(multUncommitedListViewDatas.get(i));
				}else{
					multUncommitedListViewDatas.get(i).setUnUploadMediaNum(unUploadNums.get(i));
					asqListFail.add(multUncommitedListViewDatas.get(i));
				}
			}
			// When any draft failed, the server messages are joined with ";" for a toast ("a", "b"
			// becomes "a;b"); with no messages a generic error is shown instead.
			if (asqListFail.size() > 0) {
					if (ourServerMessage != null && ourServerMessage.size() != 0 ) {
						StringBuffer myMessage = new StringBuffer();
						System.out.println("OtherTasksActivity的ourServerMessage.size() = " + ourServerMessage.size());
						for(int k = 0; k<ourServerMessage.size(); k++){
							if(k == ourServerMessage.size()-1){
								myMessage.append(ourServerMessage.get(k));
							}else{
								myMessage.append(ourServerMessage.get(k)+";");
							}
						}
						Tools.getToast(mContext, myMessage.toString(), Toast.LENGTH_SHORT).show();
					} else {
						// 服务器没有任何应答,解析失败或错误
						Tools.getToast(mContext, getString(R.string.activity66),Toast.LENGTH_LONG).show();
					}

				} else {
					Tools.getToast(mContext, getString(R.string.activity67),
							Toast.LENGTH_SHORT).show();
				}
			
			// Successful drafts are matched to the shown list by responseId; each match has its
			// file deleted and is collected for removal.
			ArrayList<AllSaveQuestionAnswer> innerSuccess = new ArrayList<AllSaveQuestionAnswer>();
			for(int i = 0; i<asqListSuccess.size(); i++){
				String responseId = asqListSuccess.get(i).getResponseId();
				for(int j =0; j<uncommitedListViewData.size();j++){
					if(uncommitedListViewData.get(j).getResponseId().equals(responseId)){
						delAnswer(SysCons.LATER_ANSWERS, 
								uncommitedListViewData.get(j).getSubTaskId()+ File.separator
								+uncommitedListViewData.get(j).getResponseId()+".dat");
						innerSuccess.add(uncommitedListViewData.get(j));
						break;
					}
				}
			}
			uncommitedListViewData.removeAll(innerSuccess);
			// The map is rebuilt for the shrunken list; failed drafts stay checked and keep their
			// pending media count, so another submit retries them.
			mult_topics = new HashMap<Integer, Boolean>();
			for (int i = 0; i < uncommitedListViewData.size(); i++) {
				mult_topics.put(i, false);
				String responseId = uncommitedListViewData.get(i).getResponseId();
				for(int j =0;j<asqListFail.size();j++){
					if(asqListFail.get(j).getResponseId().equals(responseId)){
						uncommitedListViewData.get(i).setUnUploadMediaNum(asqListFail.get(j).getUnUploadMediaNum());
						mult_topics.put(i, true);
						break;
					}
				}
			}
			// Rebinds from the in-memory list without rereading the disk.
			handler.sendEmptyMessage(0);
		}
	}


	/**
	 * Removes the Answers_pinlei rows whose idGlo equals the subtask id; an id of a'b becomes the
	 * condition idGlo='a''b'.
	 */
	private void deletePagingAnswers(String subtaskId) {
		// 转义单引号，避免拼接条件被篡改
		db.deleteByWhere(Answers_pinlei.class, "idGlo='" + String.valueOf(subtaskId).replace("'", "''") + "'");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// first is reset so message 0 reads unfinished answers again; both lists are cleared
		// because the readers append.
		first = true;
		uncommitedListViewData.clear();
		saveListViewData.clear();
		readAnswers();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Returns null when the file is missing or any read error occurs; errors are only printed. The
	 * file path is built by joining the storage root and path with no separator between them.
	 */
	private AllSaveQuestionAnswer unSerialize(String path, String fileName) {
		AllSaveQuestionAnswer asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + path + "/" + fileName);
		if (file.exists()) {
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(file);
				// The input stream comes from Tools.getSavedObjectStream, given
				// AllSaveQuestionAnswer.SAVED_CLASSES, rather than from a plain ObjectInputStream.
				ObjectInputStream in = Tools.getSavedObjectStream(fs, AllSaveQuestionAnswer.SAVED_CLASSES);
				asq = (AllSaveQuestionAnswer) in.readObject();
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
				Tools.closeQuietly(fs);
			}

		}
		return asq;
	}

	/**
	 * Same as unSerialize but for VideoTempSave records, with VideoTempSave.class passed to
	 * Tools.getSavedObjectStream.
	 */
	private VideoTempSave unSerializeUnUpVideo(String path, String fileName) {
		VideoTempSave asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + path + "/" + fileName);
		if (file.exists()) {
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(file);
				ObjectInputStream in = Tools.getSavedObjectStream(fs, VideoTempSave.class);
				asq = (VideoTempSave) in.readObject();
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
				Tools.closeQuietly(fs);
			}

		}
		return asq;
	}

	
	/** 获取当前版本号 */
	public int getCurrentVersion(Activity activity) {
		// Returns the installed versionCode, or -1 if the package lookup throws
		// NameNotFoundException.
		int versionCode = -1;
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}
	
	/** 视频上传完成后从待上传列表中清除该数据 */
	private void removeUploadFiles(String tempfilename){
		// Removes every queued video whose derived name equals tempfilename, using the iterator so
		// removal during the loop is allowed.
		if (uploadFiles == null || uploadFiles.isEmpty()){
	        return;
	    }
        Iterator<VideoTempSave> iterator = uploadFiles.iterator();
        while(iterator.hasNext()){
        	VideoTempSave videoTempSave = iterator.next();
        	String mytempfilename = videoTempSave.getQid()+videoTempSave.getVideoName()+".dat";
            if (mytempfilename.equals(tempfilename)){
                iterator.remove();
            }
        }
    }
	/**
	 * Uploads one pending video and drives the queue: success advances it through message 5,
	 * failure stops it.
	 */
	class MyUploadMediaVideo extends UploadMediaVideo {
		String IMAPATH;
		String SAVEPATH;
		/**
		 *  上传视频
		 * @param context - 必传
		 * @param imapath - 必传 路径
		 * @param savepath - 必传 保存路径
		 * @param tempfilename - 必传 文件名
		 */
		public MyUploadMediaVideo(Context context, String imapath,String savepath,String tempfilename) {
			super(context,imapath, savepath, tempfilename);
			IMAPATH = imapath;
			SAVEPATH = savepath;
		}
		
		
		/**
		 * On success the temp file is deleted and dequeued before message 5, so the handler
		 * uploads the next head; on failure only the error is shown and the rest of the queue
		 * stays.
		 */
		@Override
		public void completeListener(boolean isComplete, String result,
				String error, String tempfilename) {
			super.completeListener(isComplete, result, error, tempfilename);
			if(isComplete){
				mProgressDialog.dismiss();
				delVideoAnswer(SysCons.TEMP_VIDEO_SAVE,tempfilename);
				removeUploadFiles(tempfilename);
				handler.sendEmptyMessage(5);
			}else{
				mProgressDialog.dismiss();
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
			}
			System.out.println("IMAPATH = " + IMAPATH);
			System.out.println("SAVEPATH = " + SAVEPATH);
		}
		
		/**
		 * Each progress callback reconfigures and shows the horizontal dialog; the percent is 100
		 * * transferred / total, so 250 of 1000 bytes gives 25.
		 */
		@Override
		public void progressListener(long transferedBytes, long totalBytes) {
			super.progressListener(transferedBytes, totalBytes);
			System.out.println("transferedBytes = " + transferedBytes +":"+"totalBytes="+totalBytes);
			mProgressDialog.setTitle("上传中,请稍等...");// 设置标题
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMax(100);
			int res = (int) ((100 * transferedBytes) / totalBytes);
			mProgressDialog.setProgress(res);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}
		
	/**
	 * 进度条
	 * */
	ProgressDialog mProgressDialog;
	
	/** 获取备份任务
	 * 建立本地文件，填写新草稿任务
	 * 调用readAnswers显示草稿箱内容 */
	public void getBackupData(){
		// The user id comes from the UserInfo singleton, or from the "login" preferences key "uid"
		// (default "null") when that is missing or empty.
		dialogforbackup.show();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams requestParams = new RequestParams();
		if (userInfo == null || "".equals(userInfo.getuId())) {
			SharedPreferences preference = getSharedPreferences("login",
					OtherTasksActivity.MODE_PRIVATE);
			uId = preference.getString("uid", "null");
		} else {
			uId = userInfo.getuId();
		}
		
		requestParams.put("uid", uId);
		asyncHttpClient.get(SysCons.getBackupData, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						dialogforbackup.dismiss();
						if (Tools.isEmpty(content)) {

						} else {
							Gson gson = new Gson();
							MyBackupAnswerRetData myBackupAnswerRetData = new MyBackupAnswerRetData();
							System.out.println("getBackupData content = " + content);
							myBackupAnswerRetData = gson.fromJson(content,
									MyBackupAnswerRetData.class);
							
							List<MyBackupAnswer> myBackupAnswerList = myBackupAnswerRetData.getRetData();
							
							if(myBackupAnswerList != null && myBackupAnswerList.size() > 0) {
								for(int i = 0;i < myBackupAnswerList.size();i++) {
									MyBackupAnswer myBackupAnswer = myBackupAnswerList.get(i);
									String fileName = myBackupAnswer.getResponseid() + ".dat";
									AllSaveQuestionAnswer allSaveQuestionAnswerBackup = 
											gson.fromJson(myBackupAnswer.getAnswers(), AllSaveQuestionAnswer.class);
									serializeBackup(SysCons.LATER_ANSWERS,fileName,allSaveQuestionAnswerBackup,myBackupAnswer.getSubtaskid());
								}
								// The drafts list is reloaded from disk so restored backups appear
								// beside existing drafts.
								uncommitedListViewData.clear();
								mult_topics.clear();
								readAnswers();
								// Toggles the edit bar the same way edit() does.
								if (status == EDITED) {
									edit_animation();
									status = EDITING;
									iv_other_edit.setImageResource(R.drawable.taskcancelx);
								} else if (status == EDITING) {
									editing_animation();
									status = EDITED;
									lv_content.setEnabled(true);
									iv_other_edit.setImageResource(R.drawable.editx);
								}
								showToast(getString(R.string.activity234));
							}else {
								showToast(getString(R.string.activity235)); 
							}
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogforbackup.dismiss();
						Tools.getToast(mContext, "连接超时", Toast.LENGTH_SHORT)
								.show();
						super.onFailure(error, content);
					}
				});
	}
	
	/**
	 * Writes one backup answer under path/subtaskid/fileName; the canonical path checks make sure
	 * the subtask directory lies inside the base directory and the file inside the subtask
	 * directory, otherwise nothing is written.
	 */
	private void serializeBackup(String path,String fileName,AllSaveQuestionAnswer allSaveQuestionAnswer,String subtaskid) {
		FileOutputStream fs = null;
		try {
			String filePath = Environment.getExternalStorageDirectory().getPath();
			File baseDir = new File(filePath + File.separator + path);
			File subtaskDir = new File(filePath + File.separator + path + File.separator + subtaskid);
			File file = new File(subtaskDir.getAbsolutePath() + "/" + fileName);
			String subtaskPath = subtaskDir.getCanonicalPath();
			if (!subtaskPath.startsWith(baseDir.getCanonicalPath() + File.separator)
					|| !file.getCanonicalPath().startsWith(subtaskPath + File.separator)) {
				return;
			}
			// The subtask directory is created on demand; the object is then written with a
			// standard ObjectOutputStream.
			if(!subtaskDir.exists()) {
				subtaskDir.mkdirs();
			}
			fs = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(allSaveQuestionAnswer);
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Tools.closeQuietly(fs);
		}

	}
	
	/**
	 * Set in onCreate from the UserInfo singleton; getBackupData falls back to stored preferences
	 * when its id is empty.
	 */
	private UserInfo userInfo;
	private String uId;
	
	/** 从后台获取备份答案 */
	public void backupanswer(View v) {
		// Shows a dialog built from the dialog_backup layout with a single positive button, which
		// starts getBackupData.
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(R.layout.dialog_backup, null);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
		builder.setTitle(getString(R.string.activity12));
		builder.setView(textEntryView);
		builder.setPositiveButton(getString(R.string.activity236), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				//开始获取备份数据
				getBackupData();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
		
	}
}
