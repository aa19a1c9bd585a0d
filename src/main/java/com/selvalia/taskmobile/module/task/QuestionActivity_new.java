package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionRetData_Pinlei;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.Question_Pinlei;
import com.selvalia.taskmobile.entity.Task_paging;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.selvalia.taskmobile.entity.UpLoadPictureLog;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Shows a task's questions one per page in a view pager. It either rebuilds its state from a saved
 * bundle or loads questions from a saved draft, a cached topic file, or getData().
 */
public class QuestionActivity_new extends SmartActivity implements
		View.OnClickListener {

	public static final String SER_KEY = "com.selvalia.taskmobile.par";
	// 照片数量
	public static int limit_uploadimage_count = 0;

	/**
	 * Static, so the value is shared by every instance of this screen. It is also written to and
	 * read from the saved bundle.
	 */
	public static String webUrl = "";
	public static int select_item = -1;

	
	//!!!!!!!!!!!!!标记是拍照题目5具体含义=录音
	private static final String FLAG_PICTURE = "3";
	private static final String FLAG_AUDIO = "5";
	private static final String FLAG_VIDEO = "6";

	private static final int LOAD_PAGING_QUESTION = 4;
	private static final int LOAD_PAGING_QUESTION_CRUSH = 5;
	
	private String updateTime_waicheng;//0利用的时间（动态数据）
	private String updateTime_waicheng_last;//O利用的时间（静态数据）
	private String subTaskId;
	private String taskId;
	private String time;
	private String reward;
	public String sub_reward_H;
	public String isMark;
	private String issku;
	private long currentTime;
	
	
	List<Task_paging> myPagingquestions;

	List myPinleiquestions;

	QuestionRetData_Pinlei questionRetData_pinlei;

	QuestionRetData_PinleiList questionRetData_pinleiList;
	
	QuestionRetData_PagingList questionRetData_pagingList;
	
	Question_Pinlei question_pinlei;

	MessageBean messageBean;

	public FinalDb db;
	
	

	// 是否是0地点任务
	private String addressStatus;
	// 0任务
	private String status_waicheng;
	private String title_son;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;//所有题目答案（包含拍照答案（绝对路径））
	private UpLoadPictureLog upLoadPictureLog;//拍照答案保存（以每题为单位）
	private String tempName;
	private String dcimDir;
	private String tempImageDir;
	private int last;
	public String taskid_fenyeHeng;
	private Handler handler;
	private ArrayList<Question> tasks;
	private TextView questionTitle;
	private MyViewPager questionViewPager;
	LinearLayout linearLayout_pinlei;
	private String upStatus;
	private UserInfo userInfo;
	private String locations;
	private String title;
	private Context mContext;
	private String responsedId;
	private File myRecAudioFile;
	private MediaRecorder mr; // 声明刚才的MediaRecorder对象
	private MyViewPagerAdapter myViewPagerAdapter;

	private String[] arr1;

	private QuestionRetData question_ret_data;

	private String videoFile;
	private String audioFile;
	private ArrayList<String> urls;

	private TextView currentNO;
	private TextView sumNO;
	private ImageView questionLeft;
	private ImageView questionRight;
	private List<View> list;
	ArrayList<Integer> selectIndex = new ArrayList<>();
	ArrayList<String> selectAnswer = new ArrayList<>();

	boolean ispaging = false;

	/**
	 * Zero-based index of the current page. The counter shows it plus one.
	 */
	private int questionNO = 0; // 第一个结束标签为+1
	private Button endTaskQuickCommit;
	private Button endTaskLaterCommit;
	private RelativeLayout endTaskButtonLayout;
	private String cutPicturesPath;
	private String takePictureTime;
	private int select_image_count = 0; // 将要上传到服务器的次数
	private int photo_number = 0;
	private List<String> img_path_list = new ArrayList<>(); // 已拍照地址地址(未上传)

	private String modifyPictureName = "";

	private Dialog uploadPicDialog;
	private ArrayList<UpLoadPicture> picList = new ArrayList<>();
	private boolean bool; // false以单拍模式拍照，true则表示多拍模式拍照
	private int flag = 0;
	private MediaPlayer mp = null;
	private boolean isPlay = false; // 是否播放标志
	private String record_path;
	private boolean isfirst = false;
	private boolean isStopRecord = false;
	boolean isonClickVideo = false;

	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private String cutDir;
	File out = null;
	private String outPath = "";
	private String radio = "";// 记录截取的矩形路径
	private int compress = 0;

	private boolean isEndCondition = false;// 是否此次结束条件题没有通过
	private boolean endTaskNoAnswer = false;
	private int unUploadNum = 0;// 未上传数量

	private Boolean record_isChanged = false;
	private Boolean mustAnswer = true;
	private Boolean submitSuccess = true;// 是否提交成功
	private Boolean needRefresh;
	private Boolean isLeft = false;

	List questionTitle_pinlei = new ArrayList<>();
	Map<String, Object> tasks_pagingQuestion = new HashMap<>();
	Map<String, Object> map_pinleiUI = new HashMap<>();// 每次选择后，保证页面在“批量”模式下在点“批量”后不被置false

	Map<String, Object> map_pagingMustAnswer = new HashMap<>();

	Map<String, Object> map = new HashMap<>();

	Map<String, Object> map_fenye = new HashMap<>();
	Map<String, Object> map_fenye_answer = new HashMap<>();
	Map<String, Object> map_fenye_questionNum = new HashMap<>();

	public static FinalBitmap mFinalBitmap;

	private AllSaveQuestionAnswer allSaveQuestionAnswerForPaging;
	private List takePhotoPositions = new ArrayList<>();

	private List positions_pinlei = new ArrayList<>();

	int myPinleiFlag = -1;
	List<Integer> myPinleiFlagList = new ArrayList<>();
	List<Integer> arg0List = new ArrayList<>();

	String pinleiPosition = "";// 用于跳过特定条件而组合成的字符串;
	List<Answers_pinlei> list2 = new ArrayList<>();
	List<Integer> list3 = new ArrayList<>();
	Set<Integer> set3 = new HashSet<>();

	private ProgressDialog dialogGPS;
	private Dialog dialog;
	private Dialog dialog_uploadlater;
	private Boolean isNext = true;
	boolean hasGetData = false;

	boolean hasUpdateTask = false;
	Map<String, Object> question_pagingList_map = new HashMap<>();

	Map<String, Boolean> otherCheck_map = new HashMap<>();
	Map<String, Boolean> otherHasCheck_map = new HashMap<>();
	private WebView wv;
	private String id_GloQuestion = "";
	public Calendar calendar;

	public Boolean imageFlag = true;
	boolean overPaging = false;
	private boolean frombaidumap = false;
	private boolean thisclickcanbook = false;
	private boolean isVerifyHasUploadCount_glo = false;
	    
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		calendar= Calendar.getInstance();
		Tools.setGuidImage(QuestionActivity_new.this, R.id.r3,
				R.drawable.newuser_questionnaire, "FirstLogin");
		System.out.println("this is QuestionActivity");
		
		  db = FinalDb.create(this, "afinal.db", true, getCurrentVersion(this), null);

		// The bundle must contain title and upStatus, because both are dereferenced below without
		// a null check.
		if (savedInstanceState != null) {
			allSaveQuestionAnswer = (AllSaveQuestionAnswer) savedInstanceState.getSerializable("allSaveQuestionAnswer");
			upStatus = savedInstanceState.getString("upStatus");
			userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
			locations= savedInstanceState.getString("locations");
			title = savedInstanceState.getString("title");
			questionNO = savedInstanceState.getInt("questionNO");
			tasks =savedInstanceState.getParcelableArrayList("tasks");
			issku =savedInstanceState.getString("issku");
			webUrl=savedInstanceState.getString("webUrl");
			radio=savedInstanceState.getString("radio");
			mContext = this;
			initFinalBitmap(SysCons.FB_CACHE);
			dialog = Tools.getProgressDialog(
					mContext,
					getResources()
					.getString(R.string.dataloading));
			uploadPicDialog = Tools.getProgressDialog(mContext,
					getResources().getString(R.string.upload));
			dialog_uploadlater = Tools.getProgressDialog(mContext,
					getResources().getString(R.string.uploadlater));
			questionTitle = (TextView) findViewById(R.id.questionTitle);
			questionViewPager = (MyViewPager) findViewById(R.id.questionViewPager);
			list = new ArrayList<>();

			endTaskButtonLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);
			endTaskQuickCommit = (Button) findViewById(R.id.endTaskQuickCommit);
			endTaskLaterCommit = (Button) findViewById(R.id.endTaskLaterCommit);

			questionLeft = (ImageView) findViewById(R.id.questionLeft);
			questionRight = (ImageView) findViewById(R.id.questionRight);
			currentNO = (TextView) findViewById(R.id.currentNO);
			sumNO = (TextView) findViewById(R.id.sumNO);
			endTaskQuickCommit.setOnClickListener(this);
			endTaskLaterCommit.setOnClickListener(this);
			
			// Only the part before the first underscore is shown. For example, "Store_42" displays
			// as "Store".
			if(title.contains("_")){
				questionTitle.setText(title.split("_")[0]);
			}else{
				questionTitle.setText(title);
			}
			
			// This hides the back arrow and matches the rule in left().
			if (upStatus.equals("0")) {
				questionLeft.setVisibility(View.GONE);
			}
			currentNO.setText(String.valueOf(questionNO + 1));
			if(tasks!=null){
				sumNO.setText(String.valueOf(tasks.size()));
				
				// The end buttons show only on the last page. With 5 questions, they appear when
				// questionNO is 4.
				if(tasks.size()==questionNO+1){
					endTaskButtonLayout.setVisibility(View.VISIBLE);
				}
			}
			
			
			restoreData();
		}else{
		init();	
	
		// The draft file is named after subTaskId.
		String fileName = subTaskId + ".dat";
		
		final AllSaveQuestionAnswer aa = unSerialize(SysCons.TEMP_SAVE,fileName);
		
		// If a draft exists, the user must choose, because the alert cannot be cancelled. Confirm
		// resumes from the draft. Cancel drops the pinlei answers and reloads.
		if (aa != null) {
			new AlertDialog.Builder(mContext)
			.setTitle(getResources().getString(R.string.dialogbyme1))
			.setMessage(
					getResources()
							.getString(R.string.activity68))
			.setPositiveButton(
					getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface,
								int i) {
							// This dismisses the progress dialog field, not the alert. The alert
							// closes on its own after a button is pressed.
							dialog.dismiss();
							allSaveQuestionAnswer = aa;
							getDataCrush();
						}
					})
			.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface,
								int i) {
							dialog.dismiss();
							deletePinleiAnswers();
							getData();

						}
					}).setCancelable(false).show();
		} else if (needRefresh) {
			getData();
		}else{
			

			// If external storage is not mounted, this path loads nothing and does not call
			// getData().
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						.getPath();

				// The cached questions live at <external storage>/TOPIC/<taskId>.txt. If the file
				// is absent, the data is fetched instead.
				File topicFile = new File(path + SysCons.TOPIC
						+ File.separator + taskId
						+ ".txt");

				if (topicFile.exists()) {
					try {
						FileInputStream in = new FileInputStream(
								topicFile);
						// The whole file is read into one buffer sized by available() and then
						// parsed as a QuestionRetData JSON string.
						int size = in.available();
						byte[] buffer = new byte[size];
						in.read(buffer);
						in.close();
						String aaa = new String(buffer);
						Gson gson = new Gson();
						dialog.dismiss();
						question_ret_data = new QuestionRetData();
						question_ret_data = gson.fromJson(aaa,
								QuestionRetData.class);

						// Only return code "100" is treated as success. Any other code shows the
						// server's error message and leaves tasks unchanged.
						if (question_ret_data.getRetStatus()
								.getRetCode().equals("100")) {
							tasks = (ArrayList<Question>) question_ret_data
									.getRetData().getTask()
									.getQuestion();
							
							issku = question_ret_data
									.getRetData()
									.getTask()
									.getIssku();
							
							// When issku is "1", the saved temp answers for this task are cleared
							// before the questions are shown.
							if ("1".equals(issku)) {

								deleteQuestionTempDataByTaskId(taskId);
							}
							
							id_GloQuestion = subTaskId;
							System.out.println("id_GloQuestion Line365 = " + id_GloQuestion);

							// webUrl is taken from the same response before settleData() runs.
							if (tasks != null) {
								
								webUrl = question_ret_data.getRetData()
										.getTask().getWebImagePath();
								
								settleData();

								loadPicsPres(true);

							} else {
								// With no question list, message 0 goes to the handler after a 2
								// second wait on a background thread. The handler must already
								// exist by then.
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
							Toast.makeText(mContext,
									question_ret_data.getRetStatus()
											.getErrMsg(),
									Toast.LENGTH_SHORT).show();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					getData();
				}
			}
		
		}
		}
		
		// This is registered on both the restore path and the fresh path.
		CrashApplication.getInstance().addActivity(QuestionActivity_new.this);
	}

	/**
	 * Goes back one page. On the first page (questionNO 0) nothing happens.
	 */
	public void left(View view) {
		// 上传状态为"0"时不允许返回上一题
		if (!upStatus.equals("0") && questionNO != 0) {
			questionViewPager.setCurrentItem(questionNO - 1, true);
		}
	}

	/**
	 * After next(), questionNO is lowered by one in both branches. If endTaskNoAnswer is set, the
	 * pager stays where it is. Otherwise the pager moves to questionNO + 1 after the decrement.
	 * For example, if questionNO is 3 after next(), it becomes 2 and page 3 is shown.
	 */
	public void right(View view) {
		
		next(questionNO +1);

		if(endTaskNoAnswer){
			questionNO-=1;
		}else{
			questionNO-=1;
			questionViewPager.setCurrentItem(questionNO +	 1, true);
		}

	}
}
