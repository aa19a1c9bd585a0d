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
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.selvalia.taskmobile.common.util.VersionTools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.tools.FileUtils;
import com.selvalia.taskmobile.common.util.upyun.UploadMedia;
import com.selvalia.taskmobile.common.util.upyun.UploadMediaTask;
import com.selvalia.taskmobile.entity.Data_waicheng;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.LogicToolForLeft;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionInterface;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.RetData_pagingSmallList;
import com.selvalia.taskmobile.entity.RetData_pinleiSmallList;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.TabActivityGroup;
import com.tandong.sa.system.SystemInfo;
import com.umeng.analytics.MobclickAgent;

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
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Shows a task's questions one per page in a view pager. It either rebuilds its state from a saved
 * bundle or loads questions from a saved draft, a cached topic file, or getData().
 *
 * <p>Part from QuestionActivity_new.2.java:
 * Shows one question per page in a ViewPager, refills saved answers by page index, wires the
 * photo, scan, audio and video inputs, and sends each page change to the WebView's JavaScript
 * logic.
 *
 * <p>Part from QuestionActivity_new.5.java:
 * Question answering screen. It builds one AllSaveQuestionAnswer from intent extras and the
 * "login" preferences, hosts a WebView page and a question pager, and drives loading through
 * handler messages: 0 leaves, 1 steps the picture download chain, 2 reports an error, 4 first
 * loads the paging questions and 5 loads and restores them.
 *
 * <p>Part from QuestionActivity_new.9.java:
 * This activity walks through the questions of a task one page at a time. The answers in
 * allSaveQuestionAnswer are expected to sit at the same index as their question in tasks, one per
 * question. mustAnswer "1" marks a required question.
 *
 * <p>Part from QuestionActivity_new.11.java:
 * Handles every result returned to the questionnaire, including camera, gallery, image viewer, QR
 * scan, audio, video, paging questions and web tasks. It writes each result into the answer at
 * questionNO.
 *
 * <p>Part from QuestionActivity_new.15.java:
 * Builds paged questionnaire views and records each question's input views in map_fenye, keyed by
 * question id.
 *
 * <p>Part from QuestionActivity_new.16.java:
 * Builds paged question views, reads answers back from them, and launches photo capture or gallery
 * selection for those questions.
 */
@SuppressWarnings("unchecked")
public class QuestionActivity_new extends SmartActivity implements
		View.OnClickListener {

	public static final String SER_KEY = "com.selvalia.taskmobile.par";
	/**
	 * This is the number of photos still allowed on the current page. It is recalculated on each
	 * page change.
	 */
	/**
	 * Static, so the limit is shared by every instance of this activity and survives between them.
	 */
	/**
	 * This field is static, so the remaining-photo count is shared by every instance. It is reset
	 * from the question's getIndexOwner value when request 10 returns.
	 */
	// 照片数量
	public static int limit_uploadimage_count = 0;

	// URl
	/**
	 * Static, so it holds the image path of the most recently loaded task across all instances.
	 */
	/**
	 * This value is sent to the image viewer when a title photo is tapped.
	 */
	/**
	 * Static, so the value is shared by every instance of this screen.
	 */
	/**
	 * Static, so the value is shared by every instance of this screen. It is also written to and
	 * read from the saved bundle.
	 */
	public static String webUrl = "";
	/**
	 * 品类题选中项,-1表示未选
	 */
	/**
	 * -1 means no item is selected; previous restores this value when leaving a type 20 page.
	 */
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
	// 拍照时间(秒)
	private long currentTime;
	
	List<Task_paging> myPagingquestions;

	List myPinleiquestions;

	QuestionRetData_Pinlei questionRetData_pinlei;

	//拼类
	QuestionRetData_PinleiList questionRetData_pinleiList;
	
	//分页
	QuestionRetData_PagingList questionRetData_pagingList;
	
	Question_Pinlei question_pinlei;

	MessageBean messageBean;

	// 保存的所有题
	/** FinalDb,数据库 */
	// 数据库
	public FinalDb db;
	
	// 是否是0地点任务
	private String addressStatus;
	// 0任务
	private String status_waicheng;
	private String title_son;
	/** AllSaveQuestionAnswer,用于保存各个答案,成一组 */
	// 用于保存各个答案,成一组
	// 题目答案容器(本地保存)
	private AllSaveQuestionAnswer allSaveQuestionAnswer;//所有题目答案（包含拍照答案（绝对路径））
	private UpLoadPictureLog upLoadPictureLog;//拍照答案保存（以每题为单位）
	// 照相生成的照片名 照片名生成的规则从1970年的今天到现在秒数
	/** 保存图片的文件名 */
	//拍照回调
	private String tempName;
	/** 保存图片的文件夹路径 */
	private String dcimDir;
	// 照相生成照片的临时路径
	/** 保存临时图片的文件夹路径 */
	private String tempImageDir;
	private int last;
	public String taskid_fenyeHeng;
	private Handler handler;
	/*问题集合*/
	/** ArrayList<Question>,用于保存试题 */
	// 用于保存试题
	private ArrayList<Question> tasks;
	private TextView questionTitle;
	// 任务容器
	/** MyViewPager,用于滑动页面 */
	// 用于滑动页面
	private MyViewPager questionViewPager;
	// 采集模块
	//重置的时候有用
	LinearLayout linearLayout_pinlei;
	// 0不能回退，1可以回退
	/** String,为"0"时未答完的题不前进题号 */
	private String upStatus;
	private UserInfo userInfo;
	private String locations;
	private String title;
	/** Context,用于保存当前上下文 */
	// 用于保存当前上下文
	private Context mContext;
	/** String,用于保存回答时的ID */
	// 用于保存回答时的ID
	private String responsedId;
	private File myRecAudioFile;
	private MediaRecorder mr; // 声明刚才的MediaRecorder对象
	private MyViewPagerAdapter myViewPagerAdapter;

	//带圆点的拼类选项
	private String[] arr1;

	private QuestionRetData question_ret_data;

	private String videoFile;
	private String audioFile;
	private ArrayList<String> urls;

	private TextView currentNO;
	private TextView sumNO;
	// 上一个按钮
	private ImageView questionLeft;
	// 下一个按钮
	private ImageView questionRight;
	/** List,用于保存所有题 */
	// 用于保存所有题
	// 页面视图数据
	// 题目布局容器
	private List<View> list;
	ArrayList<Integer> selectIndex = new ArrayList<>();
	ArrayList<String> selectAnswer = new ArrayList<>();

	// 是否是分页
	boolean ispaging = false;

	/*任务当前进行到了哪个页面*/
	/** int,问题号（从0开始） */
	// 问题号（从0开始）
	// 当前问题编号
	/**
	 * Zero-based index of the current page. The counter shows it plus one.
	 */
	private int questionNO = 0; // 第一个结束标签为+1
	private Button endTaskQuickCommit;
	private Button endTaskLaterCommit;
	private RelativeLayout endTaskButtonLayout;
	private String cutPicturesPath;
	// 拍照时间,用于水印
	private String takePictureTime;
	// 相册
	private int select_image_count = 0; // 将要上传到服务器的次数
	// 拍照的次数
	private int photo_number = 0;
	// 相册
	private List<String> img_path_list = new ArrayList<>(); // 已拍照地址地址(未上传)

	private String modifyPictureName = "";

	//执行上传图片的dialog
	private Dialog uploadPicDialog;
	private ArrayList<UpLoadPicture> picList = new ArrayList<>();
	private boolean bool; // false以单拍模式拍照，true则表示多拍模式拍照
	private int flag = 0;
	// 音频
	private MediaPlayer mp = null;
	private boolean isPlay = false; // 是否播放标志
	private String record_path;
	private boolean isfirst = false;
	private boolean isStopRecord = false;
	boolean isonClickVideo = false;

	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	/** 保存裁剪后图片的文件夹路径 */
	// 剪切
	private String cutDir;
	File out = null;
	private String outPath = "";
	// 所选择的题目类型
	// 压缩清晰度
	private String radio = "";// 记录截取的矩形路径
	// 压缩率
	private int compress = 0;

	/**
	 * Read and then reset by runJavaScript, so each trigger is handled at most once.
	 */
	//触发点击任务可用易完的条件
	private boolean isEndCondition = false;// 是否此次结束条件题没有通过
	/** boolean,必答题未答时为true */
	// 必答题未答时为true
	//是否作答了
	private boolean endTaskNoAnswer = false;
	/**
	 * Upload start index, passed to upload() and set by the failure callbacks to where the last
	 * attempt stopped.
	 */
	private int unUploadNum = 0;// 未上传数量

	private Boolean record_isChanged = false;
	/** Boolean,判断假设必须回答 */
	// 判断假设必须回答
	/*简单答案是否填写*/
	private Boolean mustAnswer = true;
	private Boolean submitSuccess = true;// 是否提交成功
	private Boolean needRefresh;
	private Boolean isLeft = false;

	List questionTitle_pinlei = new ArrayList<>();
	Map<String, Object> tasks_pagingQuestion = new HashMap<>();
	// 采集模块的相机UI的Map
	Map<String, Object> map_pinleiUI = new HashMap<>();// 每次选择后，保证页面在“批量”模式下在点“批量”后不被置false

	/** Map<String,Object>,分页题的必答题列表,键为"mustAnswerList"+题目ID */
	// 分页题的必答题列表,键为"mustAnswerList"+题目ID
	Map<String, Object> map_pagingMustAnswer = new HashMap<>();

	Map<String, Object> map = new HashMap<>();

	// 分页题(用采集模块的UI)
	// 分页题的相机UI的Map
	/**
	 * View lookup for paged questions, keyed by type prefix plus question id.
	 */
	Map<String, Object> map_fenye = new HashMap<>();
	/** Map<String,Object>,分页题的答题状态,键为题目ID */
	// 分页题的答题状态,键为题目ID
	// 判断答案是否有效
	Map<String, Object> map_fenye_answer = new HashMap<>();
	Map<String, Object> map_fenye_questionNum = new HashMap<>();

	// 用于图片显示
	/**
	 * Static and replaced on every init, so it always holds the instance from the latest screen
	 * created.
	 */
	public static FinalBitmap mFinalBitmap;

	// 题目所有答案容器 (分页题使用)
	private AllSaveQuestionAnswer allSaveQuestionAnswerForPaging;
	// 分页题拍照点击的题目Id
	//拍照的拼类题位置
	/**
	 * Question ids in the order photos were requested.
	 */
	//记录分页问题中拍照的题目id
	private List takePhotoPositions = new ArrayList<>();

	//拼类所拼的类
	private List positions_pinlei = new ArrayList<>();

	/** int,用作判断是否答了品类字段:0 未答(不跳页),-1答了(跳页) */
	// 用作判断是否答了品类字段:0 未答(不跳页),-1答了(跳页)
	int myPinleiFlag = -1;
	List<Integer> myPinleiFlagList = new ArrayList<>();
	// 被选中过的页面下标
	List<Integer> arg0List = new ArrayList<>();

	String pinleiPosition = "";// 用于跳过特定条件而组合成的字符串;
	List<Answers_pinlei> list2 = new ArrayList<>();
	List<Integer> list3 = new ArrayList<>();
	/** Set<Integer>,品类题进入下一题时清空 */
	// 去重复数字
	/**
	 * Positions that SortAdapter draws in gray.
	 */
	// 数字序号
	Set<Integer> set3 = new HashSet<>();

	private ProgressDialog dialogGPS;
	private Dialog dialog;
	private Dialog dialog_uploadlater;
	/** 调用 next 时置为true */
	private Boolean isNext = true;
	boolean hasGetData = false;

	boolean hasUpdateTask = false;
	//方法   1.把问题的返回值存起来，便于取用
	//       2.动态创建控件，提交答案的时候去找到
	Map<String, Object> question_pagingList_map = new HashMap<>();

	//一个题需要多个选项时  填充答案，不用map的原因是为了记录是否点选产生状态。
	// 多选题"其它"选项与普通选项互斥时使用的选中状态
	Map<String, Boolean> otherCheck_map = new HashMap<>();
	Map<String, Boolean> otherHasCheck_map = new HashMap<>();
	private WebView wv;
	// 调查答案id
	//问卷id
	/**
	 * This id is matched together with qid when saved answers are looked up, so it must be set
	 * before pages are built with isTouched true.
	 */
	private String id_GloQuestion = "";
	public Calendar calendar;

	public Boolean imageFlag = true;
	/** boolean,是否翻过了未答完的分页题 */
	// 是否翻过了未答完的分页题
	boolean overPaging = false;
	//多带一个从哪里来的提示
	private boolean frombaidumap = false;
	private boolean thisclickcanbook = false;
	/** boolean,照片上传题未达到最少上传数量时为true */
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
			init();
			allSaveQuestionAnswer = (AllSaveQuestionAnswer) savedInstanceState.getSerializable("allSaveQuestionAnswer");
			responsedId = allSaveQuestionAnswer.getResponseId();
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
	 * After next(), questionNO is put back to its value before the call in both branches. If
	 * endTaskNoAnswer is set, the pager stays where it is. Otherwise the pager moves to
	 * questionNO + 1. For example, if questionNO is 2 before next(), it is 2 again and page 3 is
	 * shown.
	 */
	public void right(View view) {
		
		int before = questionNO;
		next(questionNO +1);

		if(endTaskNoAnswer){
			questionNO = before;
		}else{
			questionNO = before;
			questionViewPager.setCurrentItem(questionNO +	 1, true);
		}

	}


	/**
	 * Builds one view per task into list, restores answers whose index is below the saved answer
	 * count, then sets the adapter. tasks must hold at least one entry, because the current
	 * question's indexOwner is read after the loop.
	 */
	private void restoreData() {
		// The stored question number is 1-based and 0 means nothing was saved; a stored 3 gives
		// questionNO 2, and the label shows "3".
		if (allSaveQuestionAnswer.getQuestionNO() != 0) {// 恢复到上次答题的题目
			questionNO = allSaveQuestionAnswer.getQuestionNO() - 1;
			currentNO.setText(String.valueOf(questionNO + 1));
			if (tasks != null) {
				// The end-task button shows only when the restored question is the last one, or
				// when there is only one question.
				if (tasks.size() == 1) {
					endTaskButtonLayout.setVisibility(View.VISIBLE);
				} else if (questionNO == tasks.size() - 1) {
					endTaskButtonLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		int size = 0;
		if (tasks != null) {
			size = tasks.size();
		}
		for (int i = 0; i < size; i++) {
			// A final copy of the index, so each click listener keeps its own page's task.
			final int j = i;
			QuestionInterface questionInterface = QuestionFactory.getQuestionInstance(tasks.get(i), mContext);
			View view = questionInterface.getView();
			list.add(view);
			ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
			// The view tag is the question type; the category (20) and paging (21) pages get no
			// title-photo click handler.
			if ((Integer) view.getTag() != 20 && (Integer) view.getTag() != 21) {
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
			if ((Integer) view.getTag() == 20) {//品类
			
				getPinleiData(tasks.get(i).getId(), view, true);
			}
			if ((Integer) view.getTag() == 21) {//分页
				getPagingData(tasks.get(i).getId(), view, true, i);
			}
			// Any page that has a saved answer gets this marker icon.
			if (allSaveQuestionAnswer.getAnswers().size() > j) {
				if ((Integer) view.getTag() != 20 && (Integer) view.getTag() != 21) {
					ImageView answerImage = (ImageView) view.findViewById(R.id.iv_answer);
					answerImage.setImageResource(R.drawable.unanswer);
				}
			}
			if ((Integer) view.getTag() == 2 && allSaveQuestionAnswer.getAnswers().size() > j) {
				EditText secondTaskEdit = (EditText) view.findViewById(R.id.secondTaskEdit);
				secondTaskEdit.setText(allSaveQuestionAnswer.getAnswers().get(j).getAnswer());
			}
			if ((Integer) view.getTag() == 3 && allSaveQuestionAnswer.getAnswers().size() > j) {
				EditText thirdTaskContent = (EditText) view.findViewById(R.id.thirdTaskContent);
				thirdTaskContent.setText(allSaveQuestionAnswer.getAnswers().get(j).getAnswer());
			}
			if ((Integer) view.getTag() == 5 && allSaveQuestionAnswer.getAnswers().size() > j) {
				RadioGroup fiveTaskRadioGroup = (RadioGroup) view.findViewById(R.id.fiveTaskRadioGroup);
				EditText otherAnswer = (EditText) view.findViewById(R.id.otherAnswer);
				// answer正常答案/otherAnswer其他待输入内容  如果不为空，则有输入选项。这里是回填
				if (!allSaveQuestionAnswer.getAnswers().get(j).getOtherAnswer().equals("")) {
					RadioButton radioButton = (RadioButton) fiveTaskRadioGroup.getChildAt(fiveTaskRadioGroup.getChildCount() - 1);
					radioButton.setChecked(true);
					otherAnswer.setText(allSaveQuestionAnswer.getAnswers().get(j).getOtherAnswer());
				} else if (!allSaveQuestionAnswer.getAnswers().get(j).getAnswer().equals("")) {// 回填选中的选项
					for (int k = 0; k < fiveTaskRadioGroup.getChildCount(); k++) {
						RadioButton radioButton = (RadioButton) fiveTaskRadioGroup.getChildAt(k);
						// For type 5, answer holds the checked RadioButton's view id as decimal
						// text; text that is not a number makes parseInt throw.
						if (radioButton.getId() == Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(j).getAnswer())) {
							radioButton.setChecked(true);
							break;
						}
					}
				}
			}
			if ((Integer) view.getTag() == 7 && allSaveQuestionAnswer.getAnswers().size() > j) {
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.sevenTaskContent);
				// answer正常答案/otherAnswer其他待输入内容 
				if (!allSaveQuestionAnswer.getAnswers().get(j).getOtherAnswer().equals("")) {
					View child = layout.getChildAt(layout.getChildCount() - 1);
					EditText editTextPlus = (EditText) child.findViewById(R.id.editTextPlus);
					((CheckBox) child.findViewById(R.id.checkBoxPlus)).setChecked(true);
					editTextPlus.setText(allSaveQuestionAnswer.getAnswers().get(j).getOtherAnswer());
				}
				if (!allSaveQuestionAnswer.getAnswers().get(j).getAnswer().equals("")) {// 回填选中的选项
					// For type 7, answer is a comma-separated list of CheckBox view ids; "101,103"
					// ticks those two. Only direct CheckBox children of the layout are matched.
					String[] checked = allSaveQuestionAnswer.getAnswers().get(j).getAnswer().split(",");
					for (int k = 0; k < layout.getChildCount(); k++) {
						View inner = layout.getChildAt(k);
						if (inner instanceof CheckBox) {
							for (int l = 0; l < checked.length; l++) {
								if (inner.getId() == Integer.parseInt(checked[l])) {
									((CheckBox) inner).setChecked(true);
								}
							}
						}
					}
				}
			}
			if ((Integer) view.getTag() == 15) {
				Button takephoto_btn = (Button) view.findViewById(R.id.endTaskTakePhoto);
				ImageView upload_photo = (ImageView) view.findViewById(R.id.upload_photo);
				// For photo questions, indexOwner is the number of photos allowed. It must be
				// numeric text, or parseInt throws.
				int imagecount = Integer.parseInt(tasks.get(i).getIndexOwner());
				TextView upload_photo_descripe = (TextView) view.findViewById(R.id.textview);
				upload_photo_descripe.setText(getString(R.string.activity69) + imagecount + getString(R.string.activity58));//请点击上传照片;张
				upload_photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(QuestionActivity_new.this, ImagesShow.class);
						// Reads the answer at questionNO when clicked, not at j, so it relies on
						// the clicked page being the current one and on an answer entry existing
						// there.
						in.putExtra("image", allSaveQuestionAnswer.getAnswers().get(questionNO).getImage());
						startActivityForResult(in, 10);
					}
				});
				String optionvalue = tasks.get(i).getOptionValue();// 照片任务显示的内容

				// Both "0" and any value other than "1" offer camera or gallery, and "1" offers
				// the camera only. Only the "0" camera path also requires getAvailMemory() > 10.
				if (optionvalue.equals("0")) {//0显示现场拍照和手机相册
					takephoto_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(QuestionActivity_new.this)
									.setMessage(getString(R.string.activity70))//选择上传照片的方式    
									.setPositiveButton(getString(R.string.activity71), new DialogInterface.OnClickListener() {//现场拍照
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (Tools.getAvailaleSize() > 50 && getAvailMemory() > 10)
												{
												// The photo time comes from the saved start times,
												// not from the device clock alone.
												currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime());
												takePicture(currentTime);
											} else {
												Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
											}
										}

									}).setNegativeButton(getString(R.string.activity72), new DialogInterface.OnClickListener() {//手机相册
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (Tools.getAvailaleSize() > 50) {
												selectPicture();
											} else {
												Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
											}
										}

									}).show();
						}
					});
				} else if (optionvalue.equals("1")) {//1显示现场拍照按钮
					takephoto_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (Tools.getAvailaleSize() > 50) {
								currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime());
								takePicture(currentTime);
							} else {
								Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
							}
						}

					});
				} else {//其他显示现场拍照和手机相册
					takephoto_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(QuestionActivity_new.this)
									.setMessage(getString(R.string.activity70))//选择上传照片的方式
									.setPositiveButton(getString(R.string.activity71), new DialogInterface.OnClickListener() {//现场拍照
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (Tools.getAvailaleSize() > 50) {
												currentTime = DateTime.getServerCurrentTime(allSaveQuestionAnswer.getStartTime(), allSaveQuestionAnswer.getCurrentStartTime());
												takePicture(currentTime);
											} else {
												Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
											}
										}

									}).setNegativeButton(getString(R.string.activity72), new DialogInterface.OnClickListener() {//手机相册
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (Tools.getAvailaleSize() > 50) {
												selectPicture();
											} else {
												Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
											}
										}

									}).show();

						}
					});

				}
			}
			if ((Integer) view.getTag() == 15 && allSaveQuestionAnswer.getAnswers().size() > j) {
				if (!allSaveQuestionAnswer.getAnswers().get(j).getAnswer().equals("")) {// 回填内容
					EditText endTaskContent = (EditText) view.findViewById(R.id.endTaskContent);
					endTaskContent.setText(allSaveQuestionAnswer.getAnswers().get(j).getAnswer());
				}
				if (!allSaveQuestionAnswer.getAnswers().get(j).getImage().equals("")) {
					ImageView upload_photo = (ImageView) view.findViewById(R.id.upload_photo);
					upload_photo.setVisibility(View.VISIBLE);
					// image holds ';'-separated file names under SysCons.SAVE_PICTURES, and the
					// thumbnail shows the last one.
					String[] images = allSaveQuestionAnswer.getAnswers().get(j).getImage().split(";");
					String save_pictures_dir = SysCons.SAVE_PICTURES;
					Bitmap localBitmap = ImageUtil.getImageThumbnail(save_pictures_dir + images[images.length - 1], Constant.thubWidth, Constant.thubHeight);
					upload_photo.setImageBitmap(localBitmap);
					TextView textview = (TextView) view.findViewById(R.id.textview);
					// Remaining = indexOwner - saved count; with indexOwner 5 and "a.jpg;b.jpg",
					// it shows 2 uploaded and 3 more allowed.
					if (Integer.parseInt(tasks.get(j).getIndexOwner()) - images.length > 0) {
						textview.setText(getString(R.string.activity55) + images.length + getString(R.string.activity58) + getString(R.string.activity226) + (Integer.parseInt(tasks.get(j).getIndexOwner()) - images.length) + getString(R.string.activity227));//已上传;张;还可;张照片
					} else {
						textview.setText(getString(R.string.activity55) + images.length + getString(R.string.activity227));//已上传;张照片
					}

				}
			}
			if ((Integer) view.getTag() == 16 && allSaveQuestionAnswer.getAnswers().size() > j) {
				if (!allSaveQuestionAnswer.getAnswers().get(j).getAnswer().equals("")) {
					TextView twoCodeInfo = (TextView) view.findViewById(R.id.twoCodeInfo);
					twoCodeInfo.setText(allSaveQuestionAnswer.getAnswers().get(j).getAnswer());
				}
			}
			if ((Integer) view.getTag() == 16) {
				ImageView twoCode = (ImageView) view.findViewById(R.id.twoCode);
				twoCode.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The scanner activity depends on the API level; both return with request
						// code 16.
						if (android.os.Build.VERSION.SDK_INT >= 14) {// 14是4.0的版本号
							Intent in = new Intent(mContext, CaptureActivity.class);
							startActivityForResult(in, 16);
						} else {
							Intent in = new Intent(mContext, CaptureActivity2.class);
							startActivityForResult(in, 16);
						}
					}
				});
			}
			if ((Integer) view.getTag() == 17 && allSaveQuestionAnswer.getAnswers().size() > j) {
				if (!allSaveQuestionAnswer.getAnswers().get(j).getAnswer().equals("")) {
					ImageView audioPlay = (ImageView) view.findViewById(R.id.audioPlay);
					audioPlay.setVisibility(View.VISIBLE);
					// Single quotes are doubled so the file name stays inside the SQL string
					// literal. If several rows match, the last one's path is used.
					List<MediaTempSave> mediaTempSaveList = db.findAllByWhere(MediaTempSave.class, "fileName ='" + allSaveQuestionAnswer.getAnswers().get(j).getAnswer().replace("'", "''") + "'");
					String filePath = "";
					if (mediaTempSaveList != null && mediaTempSaveList.size() > 0) {
						filePath = mediaTempSaveList.get(mediaTempSaveList.size() - 1).getFilePath();
					}
					myRecAudioFile = new File(filePath);
				}
			}
			if ((Integer) view.getTag() == 17) {
				final ImageView recordaudioTask = (ImageView) view.findViewById(R.id.recordAudio);
				final TextView audiotime = (TextView) view.findViewById(R.id.audiotime);
				final ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);

				final ImageView audioplay = (ImageView) view.findViewById(R.id.audioPlay);
				// mp is a field, so the listeners on every audio page use whichever player was
				// created last.
				if (mp != null) {
					mp.release();
				}
				mp = new MediaPlayer();
				recordaudioTask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// isStopRecord toggles between starting and stopping a recording. While
						// recording, swiping and both arrows are disabled, so questionNO cannot
						// change before the stop branch writes the answer at questionNO.
						if (!isStopRecord) {// 开始录音
							new AlertDialog.Builder(QuestionActivity_new.this).setMessage(getString(R.string.activity74))//选择录音方式
									.setPositiveButton(getString(R.string.activity75), new DialogInterface.OnClickListener() {//手机录音
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
											audioplay.setVisibility(View.GONE);
											audioplay.setImageResource(R.drawable.play);
											mp.pause();
											isPlay = false;
											audiotime.setText(format(hour) + ":" + format(minute) + ":" + format(second));
											audiotime.setVisibility(View.VISIBLE);
											questionViewPager.setFlipper(false);// 设置滑动无效
											questionLeft.setEnabled(false);
											questionRight.setEnabled(false);
											recordaudioTask.setImageResource(R.drawable.voice_focusedx);
											recordAudio(audiotime);
											isStopRecord = true;
										}

									}).setNegativeButton(getString(R.string.activity76), new DialogInterface.OnClickListener() {//外部录音
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent();
											intent.setType("audio/*");
											intent.setAction(Intent.ACTION_GET_CONTENT);
											startActivityForResult(intent, 17);
										}
									}).show();
						} else if (isStopRecord) {// 结束录音
							recordaudioTask.setImageResource(R.drawable.voicex);
							stopAudio(audiotime);
							audioplay.setVisibility(View.VISIBLE);
							if (iv_answer.isShown()) {
								iv_answer.setImageResource(R.drawable.unanswer);
							}

							// Clearing isfirst makes the next play press reload the new file.
							isfirst = false;
							isStopRecord = false;

							// The condition equals size > questionNO: update the existing entry,
							// or else append. Appending puts the entry at questionNO only when
							// size == questionNO.
							if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {// 不是新建，在后面修改
								allSaveQuestionAnswer.getAnswers().get(questionNO).setAnswer(myRecAudioFile.getAbsolutePath().toString().substring(myRecAudioFile.getAbsoluteFile().toString().lastIndexOf("/") + 1));
							} else {
								allSaveQuestionAnswer.getAnswers().add(
										saveAnswer(tasks.get(questionNO).getId(), myRecAudioFile.getAbsolutePath().toString().substring(myRecAudioFile.getAbsoluteFile().toString().lastIndexOf("/") + 1), "", "", "5"));
							}
						}
					}
				});
				audioplay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						audiotime.setVisibility(View.GONE);
						if (mp != null && !isPlay) {// 开始播放
							audioplay.setImageResource(R.drawable.stop);
							// isfirst marks the player as already prepared for the current file,
							// so pause and resume keep their position. A failed prepare is only
							// printed, and start is still called.
							if (!isfirst) {
								mp.reset();
								try {
									mp.setDataSource(myRecAudioFile.getAbsolutePath());
									mp.prepare();
								} catch (Exception e) {
									e.printStackTrace();
								}
								isfirst = true;
							}
							mp.start();
							isPlay = true;

						} else if (isPlay) {
							audioplay.setImageResource(R.drawable.play);
							mp.pause();
							isPlay = false;
						}
						// Completion resets the icon and isPlay, so the next press starts playback
						// again.
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								audioplay.setImageResource(R.drawable.play);
								isPlay = false;
							}
						});
					}
				});
			}
			if ((Integer) view.getTag() == 18 && allSaveQuestionAnswer.getAnswers().size() > j) {
				if (!allSaveQuestionAnswer.getAnswers().get(j).getAnswer().equals("")) {
					ImageView videoPlay = (ImageView) view.findViewById(R.id.mediaPlay);
					videoPlay.setVisibility(View.VISIBLE);
					List<MediaTempSave> mediaTempSaveList = db.findAllByWhere(MediaTempSave.class, "fileName ='" + allSaveQuestionAnswer.getAnswers().get(j).getAnswer().replace("'", "''") + "'");
					String filePath = "";
					if (mediaTempSaveList != null && mediaTempSaveList.size() > 0) {
						filePath = mediaTempSaveList.get(mediaTempSaveList.size() - 1).getFilePath();
					}
					out = new File(filePath);
				}
			}
			if ((Integer) view.getTag() == 18) {
				ImageView videoTask = (ImageView) view.findViewById(R.id.recordVideo);
				final ImageView videoPlay = (ImageView) view.findViewById(R.id.mediaPlay);
				videoTask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(mContext).setMessage(getString(R.string.activity77))//选择录制视频的方式
								.setPositiveButton(getString(R.string.activity78), new DialogInterface.OnClickListener() {//视频上传
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (Tools.getAvailaleSize() > 50) {
											Intent intent = new Intent();
											intent.setType("video/*");
											intent.setAction(Intent.ACTION_GET_CONTENT);
											startActivityForResult(intent, 18);
										} else {
											Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
										}
									}

								}).setNegativeButton(getString(R.string.activity79), new DialogInterface.OnClickListener() {//视频录制
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (Tools.getAvailaleSize() > 50) {
											// Above API 14 the in-app recorder is used. Otherwise
											// the system recorder runs with quality 1 and a
											// 368000-byte size limit, and returns with request
											// code 19.
											if (android.os.Build.VERSION.SDK_INT > 14) {// 14是4.0的版本号
												try {
													doTakeVideo();
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												/** 使用系统录制视频 */
												Intent mIntent = new Intent("android.media.action.VIDEO_CAPTURE");
												mIntent.putExtra("android.intent.extra.videoQuality", 1);
												mIntent.putExtra("android.intent.extra.sizeLimit", 368000);
												startActivityForResult(mIntent, 19);
											}
										} else {
											Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), Toast.LENGTH_SHORT).show();
										}
									}

								}).show();

					}
				});

				videoPlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						videoShow(out);
					}
				});
			}
			// Quote handling is restored only for pages that have a saved answer.
			if (allSaveQuestionAnswer.getAnswers().size() > j) {
				settleQuoteRestore(i);
			}
		}
		// Only the first page's title image loads here; other pages load on selection and are
		// released when left. A local copy under external storage is preferred over the URL built
		// from webUrl.
		if (tasks != null && tasks.size() > 0) {
			if (!tasks.get(0).getTitleMedia().equals("")) {
				ImageView taskPhoto = (ImageView) list.get(0).findViewById(R.id.taskPhoto);
				taskPhoto.setVisibility(View.VISIBLE);
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				File file = new File(path + SysCons.TITLE_IMAGE_PATH, tasks.get(0).getTitleMedia());
				if (file.exists()) {
					mFinalBitmap.display(taskPhoto, path + SysCons.TITLE_IMAGE_PATH + tasks.get(0).getTitleMedia());
				} else {
					mFinalBitmap.display(taskPhoto, webUrl + tasks.get(0).getTitleMedia());
				}
			}
		}
		questionViewPager.setFlipper(true);// 设置滑动有效
		myViewPagerAdapter = new MyViewPagerAdapter(list);
		questionViewPager.setAdapter(myViewPagerAdapter);
		// This jump happens before the page listener is attached, so restoring does not run next()
		// or the logic checks.
		questionViewPager.setCurrentItem(questionNO);// 当前指向数据库中上一次答题的题目
		photo_number = 0;
		limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getIndexOwner());
		questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 当前页面被滑动到时的状态。参数是新页面的位置。
				if ("0".equals(upStatus)) {//如果不能回退
					if (position >= questionNO && position != questionNO) {
						System.out.println("不可回退往右");
						next(position);
						photo_number = 0;

						// Read after next(position) has moved questionNO, so the new page's limit
						// is used.
						limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getIndexOwner());
					} else {
						System.out.println("不可回退往左");
						questionViewPager.setCurrentItem(questionNO);
					}
					if (!endTaskNoAnswer) {
						// last is the page just left, clamped to 0, and its title image is
						// released below.
						last = questionNO - 1;
						if (last < 0) {
							last = 0;
						}
					}
				} else {
					// A selection lower than the previous one clears isNext while myPinleiFlag is
					// not 0; nothing in this class sets it back to true.
					if (arg0List != null && arg0List.size() > 0 && arg0List.get(arg0List.size() - 1) > position && myPinleiFlag != 0) {
						isNext = false;
					}
					// While isNext holds, category pages (indices in myPinleiFlagList) follow the
					// same forward-only rule as upStatus "0".
					if ((myPinleiFlagList != null&& myPinleiFlagList.size() > 0)&& myPinleiFlagList.contains(position)&&isNext) {//品类题
						if (position >= questionNO && position != questionNO) {
							System.out.println("品类题往右");
							next(position);
							photo_number = 0;
							
							limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getIndexOwner());
						} else {
							System.out.println("品类题往左");
							questionViewPager.setCurrentItem(questionNO);
						}
						if (!endTaskNoAnswer) {
							last = questionNO - 1;
							if (last < 0) {
								last = 0;
							}
						}
					} else {//非品类题
						if (position >= questionNO && position != questionNO) {//往右
							System.out.println("非品类题往右");
							isLeft = false;
							// Fewer than questionNO + 2 answers means the next question has none
							// saved, so the full indexOwner applies. Otherwise the saved photo
							// count is subtracted, so 5 allowed with "a;b" leaves 3. This is
							// computed before next(position) changes questionNO.
							if(allSaveQuestionAnswer.getAnswers().size() < questionNO + 1 + 1) {
								photo_number = 0;
								limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO + 1).getIndexOwner());
							} else {
								
								if (allSaveQuestionAnswer.getAnswers().get(questionNO + 1).getImage().equals("")) {
									photo_number = 0;
								} else {
									photo_number = allSaveQuestionAnswer.getAnswers().get(questionNO + 1).getImage().split(";").length;
								}
								limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO + 1).getIndexOwner()) - photo_number;
							}
							next(position);
							
							if (!endTaskNoAnswer) {
								last = questionNO - 1;
								if (last < 0) {
									last = 0;
								}
							}
							System.out.println("非品类题往右questionNO = " + questionNO);
						} else {//往左
							System.out.println("非品类题往左");
							System.out.println("overPaging1 = " + overPaging);
							// overPaging is consumed once: it clears itself and sets
							// endTaskNoAnswer, so this move is not handled as a left jump.
							if(overPaging) {
								isLeft = false;
								overPaging = false;
								endTaskNoAnswer = true;
								System.out.println("overPaging2 = " + overPaging);
							} else {
								isLeft = true;
							}
							
							// questionNO never goes below 0.
							if (questionNO>=1) {
								questionNO--;
							}
							currentNO.setText(String.valueOf(questionNO + 1));
							if (questionNO != tasks.size() - 1) {
								endTaskButtonLayout.setVisibility(View.GONE);
							}
							if (allSaveQuestionAnswer.getAnswers().size() > questionNO) {
								if (allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")) {
									photo_number = 0;
								} else {
									photo_number = allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().split(";").length;
								}
								
							}
							limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getIndexOwner()) - photo_number;
							// On a left move, the page just left is the one after the new
							// questionNO.
							last = questionNO + 1;
							resetTasks();
						}
					}
				}
				System.out.println("1endTaskNoAnswer=" + endTaskNoAnswer+"----isLeft="+isLeft);
				
				// Title images and the logic scripts run only outside endTaskNoAnswer, or on a
				// left move.
				if (!endTaskNoAnswer || isLeft) {
					System.out.println("2endTaskNoAnswer=" + endTaskNoAnswer+"----isLeft="+isLeft);
					if (!tasks.get(questionNO).getTitleMedia().equals("")) {
						ImageView taskPhoto = (ImageView) list.get(questionNO).findViewById(R.id.taskPhoto);
						taskPhoto.setVisibility(View.VISIBLE);

						String path = Environment.getExternalStorageDirectory().getAbsolutePath();
						File file = new File(path + SysCons.TITLE_IMAGE_PATH, tasks.get(questionNO).getTitleMedia());
						if (file.exists()) {
							mFinalBitmap.display(taskPhoto, path + SysCons.TITLE_IMAGE_PATH + tasks.get(questionNO).getTitleMedia());
						} else {
							mFinalBitmap.display(taskPhoto, webUrl + tasks.get(questionNO).getTitleMedia());
						}
					}
					if (last <= tasks.size()) {
						if (!tasks.get(last).getTitleMedia().equals("")) {// 释放上一页的图片

							ImageView taskPhoto = (ImageView) list.get(last).findViewById(R.id.taskPhoto);
							Drawable drawable = taskPhoto.getDrawable();
							// Clearing the bitmap and the drawable callback frees the left page's
							// image while keeping its view in the pager.
							taskPhoto.setImageBitmap(null);
							if(drawable != null){
								drawable.setCallback(null);
							}
						}

					}
					settleQuote();
					// An end condition on the previous question (not null, "" or "0", and with
					// variables) is checked first. Otherwise the current question's logic is used.
					if (questionNO - 1 >= 0) {
						if ((tasks.get(questionNO - 1).getEndCondition() != null) && (!tasks.get(questionNO - 1).getEndCondition().equals("")) && (!tasks.get(questionNO - 1).getEndCondition().equals("0"))
								&& tasks.get(questionNO - 1).getVariables() != null && !tasks.get(questionNO - 1).getVariables().equals("")) {
							// A non-empty result is passed to get4Android; an empty one sends
							// sendLeftAndroid on a left move, or else get4Android(false).
							String a = LogicTool.getStringFormat(tasks.get(questionNO - 1).getVariables(), tasks, allSaveQuestionAnswer, tasks.get(questionNO - 1).getEndCondition());
							System.out.println("questionActivity LogicTool.getStringFormat Line2489----a=" + a);
							isEndCondition = true;
							if (!a.equals("")) {
								Log.e("get4Android","Line1969");
								wv.loadUrl("javascript:get4Android(" + a + ")");
							} else {
								if (isLeft) {
									Log.e("sendLeftAndroid","Line1982左跳");
									wv.loadUrl("javascript:sendLeftAndroid('left')");
								} else {
									Log.e("get4Android","Line1985");
									wv.loadUrl("javascript:get4Android(false)");
								}

							}
						} else if (tasks.get(questionNO).getVariables() != null && !tasks.get(questionNO).getVariables().equals("") && tasks.get(questionNO).getLogic() != null && !tasks.get(questionNO).getLogic().equals("")) {
							String a = "";
							// issku "1" evaluates against the database. Paging mode uses the
							// paging variant and falls back to the plain format on any exception.
							if ("1".equals(issku)) {
								a = LogicTool.getStringFormatDB(tasks.get(questionNO).getVariables(), tasks, allSaveQuestionAnswer, tasks.get(questionNO).getLogic(), db);
							} else {
								if(ispaging) {
									try {
										a = LogicTool.getStringFormatDBPaging(tasks.get(questionNO).getVariables(), tasks, allSaveQuestionAnswer, tasks.get(questionNO).getLogic(), db, tasks_pagingQuestion);
									
									} catch (Exception e) {
										a = LogicTool.getStringFormat(tasks.get(questionNO).getVariables(), tasks, allSaveQuestionAnswer, tasks.get(questionNO).getLogic());
									}
								} else {
									a = LogicTool.getStringFormat(tasks.get(questionNO).getVariables(), tasks, allSaveQuestionAnswer, tasks.get(questionNO).getLogic());
								}
								
							}

							if (!a.equals("")) {
								Log.e("get4Android","Line1991");
								// On a left move with a non-empty result, LogicToolForLeft decides
								// whether the left jump is still sent instead of get4Android.
								if (isLeft && !LogicToolForLeft.getStringFormat(allSaveQuestionAnswer, questionNO)) {
									System.out.println("Line1989左跳");
									wv.loadUrl("javascript:sendLeftAndroid('left')");
								} else {
									System.out.println("Line1992右跳");
									wv.loadUrl("javascript:get4Android(" + a + ")");
								}

							} else {
								if (isLeft) {
									System.out.println("Line2003左跳");
									wv.loadUrl("javascript:sendLeftAndroid('left')");
								} else {
									System.out.println("Line2006右跳");
									wv.loadUrl("javascript:get4Android(false)");
								}
							}
						}
					}
				}
				arg0List.add(position);// 被选中的页面的下标
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// 当前页面被滑动时调用。第一个参数是页面的位置，
				// 其后的参数则是滑动的偏移量，范围是[0,1)，像素是基于当前屏幕分辨率的绝对值。
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 当前页面的滑动状态。其值是 0,1,2 中的某一个。
			}
		});
	}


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
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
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
								Tools.getToast(mContext, getResources().getString(R.string.timeout_pinlei), Toast.LENGTH_SHORT).show();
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
												Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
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
						Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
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



    private void init() {
        this.mContext = this;

        // A new response id is made each time the screen is set up, so every opening produces a
        // separate response.
        this.responsedId = Tools.getUUID();

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 0 shows a toast, then returns to the map screen or the tab group
                    // depending on the caller, and closes this screen.
                    case 0:
                        Tools.getToast(mContext, getString(R.string.activity80), Toast.LENGTH_SHORT).show();
                        if (frombaidumap) {// 如果是来自百度地图页面
                            Intent intent = new Intent(mContext, BaiduMapActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, TabActivityGroup.class);
                            startActivity(intent);
                        }
                        finish();
                        break;
                    case 1:
                        // Message 1 drives a chain that downloads one picture at a time. Index 0
                        // is always the file just handled, whether it was downloaded, failed,
                        // skipped or already present. Dropping it here, before reading the new
                        // head, keeps the chain from stalling or repeating a file.
                        urls.remove(0);
                        if (urls.size() > 0) {
                            String name = urls.get(0);
                            String path = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath();
                            File file = new File(path
                                    + SysCons.TITLE_IMAGE_PATH);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File doc = new File(file.getAbsoluteFile(), name);

                            // A file already on disk is not fetched again; posting message 1 at
                            // once moves straight on to the next name.
                            if (!doc.exists()) {
                                loadPic(question_ret_data.getRetData().getTask().getWebImagePath(),
                                        name);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            dialog.dismiss();
                            addQuestion(false);// 是否是页面回填
                        }
                        break;
                    // Message 2 only closes the loading dialog and shows an error toast; the
                    // screen stays open.
                    case 2:
                        dialog.dismiss();
                        Toast.makeText(mContext, getString(R.string.activity43), Toast.LENGTH_SHORT).show();
                        break;
                    case 4: {
                        // Cases 4 and 5 start from a fresh answer holder that holds only the
                        // paging answers saved earlier. With no saved paging answers, it starts
                        // empty.
                        ispaging = true;
                        allSaveQuestionAnswerForPaging = new AllSaveQuestionAnswer();

                        if (allSaveQuestionAnswer != null && allSaveQuestionAnswer.getAnswers_paging() != null
                                && allSaveQuestionAnswer.getAnswers_paging().size() > 0) {
                            List<SaveQuestionAnswer> saveQuestionAnswerList = allSaveQuestionAnswer.getAnswers_paging();
                            for (int i = 0; i < saveQuestionAnswerList.size(); i++) {
                                SaveQuestionAnswer saveQuestionAnswer = saveQuestionAnswerList.get(i);
                                allSaveQuestionAnswerForPaging.getAnswers().add(saveQuestionAnswer);
                            }
                        }

                        System.out.println("allSaveQuestionAnswerForPaging 1= "
                                + allSaveQuestionAnswerForPaging.getAnswers().size());
                        // quotes in the id are doubled so it cannot break out of the SQL literal
                        db.findAllByWhere(QuestionsPagingToDB.class,
                                "subjectId ='" + (taskId == null ? null : taskId.replace("'", "''")) + "'");

                        AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                        asyncHttpClient1.setTimeout(SysCons.TIME_OUT);

                        RequestParams requestParams = new RequestParams();
                        requestParams.put("subjectId", taskId);
                        requestParams.put("subTaskId", subTaskId);

                        // Copied into a final local because the anonymous callback may only
                        // capture final locals. The saved row also keeps the subject id from when
                        // the request was sent.
                        final String mySubjectId = taskId;
                        System.out.println("请求分页题的链接" + SysCons.GET_PAGING_QUESTION + "?subjectId=" + taskId + "&subTaskId="
                                + subTaskId);
                        asyncHttpClient1.get(SysCons.GET_PAGING_QUESTION, requestParams,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        super.onSuccess(content);
                                        Gson gson1 = new Gson();
                                        questionRetData_pagingList = gson1.fromJson(content,
                                                QuestionRetData_PagingList.class);

                                        // Only code "100" saves and parses the data. Any other
                                        // code leaves the screen unchanged and shows no message.
                                        if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
                                            QuestionsPagingToDB questionsPagingToDB = new QuestionsPagingToDB();
                                            questionsPagingToDB.setSubjectId(mySubjectId);
                                            // The raw JSON reply is stored under the subject id,
                                            // so the paging questions are kept in the local
                                            // database as received.
                                            questionsPagingToDB.setQuestionData(content);
                                            db.save(questionsPagingToDB);

                                            // 解析析分页的题数据
                                            settleData();
                                            // Case 4 is the first fill: the pictures are
                                            // downloaded, then the pages are built with back-fill
                                            // set to false.
                                            loadPicsPres(false);// 是否是页面回填
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        super.onFailure(error, content);

                                        Tools.getToast(mContext, getResources().getString(R.string.timeout_paging),
                                                Toast.LENGTH_SHORT).show();
                                        System.out.println("show tomeout Line2477");
                                        if (frombaidumap) {// 如果是来自百度地图页面
                                            Intent intent = new Intent(mContext, BaiduMapActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(mContext, TabActivityGroup.class);
                                            startActivity(intent);
                                        }
                                        finish();
                                    }
                                });
                    }
                    break;

                    case 5: {
                        ispaging = true;
                        allSaveQuestionAnswerForPaging = new AllSaveQuestionAnswer();

                        if (allSaveQuestionAnswer != null && allSaveQuestionAnswer.getAnswers_paging() != null
                                && allSaveQuestionAnswer.getAnswers_paging().size() > 0) {
                            List<SaveQuestionAnswer> saveQuestionAnswerList = allSaveQuestionAnswer.getAnswers_paging();
                            for (int i = 0; i < saveQuestionAnswerList.size(); i++) {
                                SaveQuestionAnswer saveQuestionAnswer = saveQuestionAnswerList.get(i);
                                allSaveQuestionAnswerForPaging.getAnswers().add(saveQuestionAnswer);
                            }
                        }

                        System.out.println("allSaveQuestionAnswerForPaging 2= "
                                + allSaveQuestionAnswerForPaging.getAnswers().size());
                        // quotes in the id are doubled so it cannot break out of the SQL literal
                        db.findAllByWhere(QuestionsPagingToDB.class,
                                "subjectId ='" + (taskId == null ? null : taskId.replace("'", "''")) + "'");

                        AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                        asyncHttpClient1.setTimeout(SysCons.TIME_OUT);

                        RequestParams requestParams = new RequestParams();
                        requestParams.put("subjectId", taskId);
                        requestParams.put("subTaskId", subTaskId);

                        final String mySubjectId = taskId;
                        System.out.println("请求分页题的链接" + SysCons.GET_PAGING_QUESTION + "?subjectId=" + taskId + "&subTaskId="
                                + subTaskId);
                        asyncHttpClient1.get(SysCons.GET_PAGING_QUESTION, requestParams,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        super.onSuccess(content);
                                        Gson gson1 = new Gson();
                                        questionRetData_pagingList = gson1.fromJson(content,
                                                QuestionRetData_PagingList.class);

                                        if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
                                            QuestionsPagingToDB questionsPagingToDB = new QuestionsPagingToDB();
                                            questionsPagingToDB.setSubjectId(mySubjectId);
                                            questionsPagingToDB.setQuestionData(content);
                                            db.save(questionsPagingToDB);

                                            // 解析析分页的题数据
                                            settleData();

                                            // Case 5 is the back-fill path: it sets the static
                                            // image base URL and restores saved answers instead of
                                            // running the picture download chain.
                                            webUrl = question_ret_data.getRetData().getTask().getWebImagePath();

                                            // 解析析分页的题数据
                                            settleData();
                                            restoreData();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        super.onFailure(error, content);

                                        Tools.getToast(mContext, getResources().getString(R.string.timeout_paging),
                                                Toast.LENGTH_SHORT).show();
                                        System.out.println("show tomeout Line2477");
                                        if (frombaidumap) {// 如果是来自百度地图页面
                                            Intent intent = new Intent(mContext, BaiduMapActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(mContext, TabActivityGroup.class);
                                            startActivity(intent);
                                        }
                                        finish();
                                    }
                                });
                    }
                    break;
                }

                super.handleMessage(msg);
            }
        };
        initFinalBitmap(SysCons.FB_CACHE);

        this.dialog = Tools
                .getProgressDialog(this.mContext, getResources().getString(R.string.dataloading));

        this.uploadPicDialog = Tools.getProgressDialog(this.mContext,
                getResources().getString(R.string.upload));
        // 传图片的过程中显示
        this.dialog_uploadlater = Tools
                .getProgressDialog(this.mContext, getResources().getString(R.string.uploadlater));

        this.userInfo = UserInfo.getUniqueInstance();

        this.allSaveQuestionAnswer = new AllSaveQuestionAnswer();

        SharedPreferences share = getSharedPreferences("login", Context.MODE_PRIVATE);

        wv = (WebView) findViewById(R.id.wv);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置是否保存表单数据
        webSettings.setSaveFormData(false);
        //设置是否保存密码
        webSettings.setSavePassword(false);
        //设置是否支持页面缩放
        webSettings.setSupportZoom(false);

        // Page scripts can call methods of runJavaScript through the name "myjs".
        wv.addJavascriptInterface(new runJavaScript(), "myjs");

        String url = "file:///android_asset/android.html";
        wv.loadUrl(url);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Tells the page script that loading failed by calling get4Android(false).
                Log.e("get4Android", "Line1258");
                wv.loadUrl("javascript:get4Android(false)");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // getExtras() must not be null here, or set-up stops with a NullPointerException.
        this.upStatus = this.getIntent().getExtras().getString("upStatus");// 题目上传状态
        this.addressStatus = this.getIntent().getExtras().getString("addressStatus");// 位置信息上传状态

        this.taskId = this.getIntent().getExtras().getString("taskId");
        this.subTaskId = this.getIntent().getExtras().getString("subTaskId");
        System.out.println("when init subTaskId = " + subTaskId);
        this.reward = this.getIntent().getExtras().getString("reward");

        this.title = this.getIntent().getExtras().getString("title");
        this.time = this.getIntent().getExtras().getString("time");
        this.needRefresh = this.getIntent().getExtras().getBoolean("needRefresh");

        this.radio = this.getIntent().getExtras().getString("radio");// 题目类型

        this.title_son = this.getIntent().getExtras().getString("title_son");

        this.frombaidumap = this.getIntent().getExtras().getBoolean("frombaidumap");

        this.thisclickcanbook = this.getIntent().getExtras().getBoolean("thisclickcanbook");// 得到这道题能否预约的标识

        // Only the part after the first "_" is kept; "A_B" stores "B". A value with no "_" stores
        // nothing.
        if (title_son != null && !"".equals(title_son)) {
            if (title_son.split("_").length > 1) {
                allSaveQuestionAnswer.setTitle_son(title_son.split("_")[1]);
            }
        }

        allSaveQuestionAnswer.setResponseId(responsedId);
        allSaveQuestionAnswer.setTitle(title);
        allSaveQuestionAnswer.setTime(time);
        // Falls back to the stored "uid", or "0" when that is absent, if there is no user or its
        // id is the empty string.
        if (userInfo != null && !"".equals(userInfo.getuId())) {
            allSaveQuestionAnswer.setuId(userInfo.getuId());
        } else {
            allSaveQuestionAnswer.setuId(share.getString("uid", "0"));
        }

        allSaveQuestionAnswer.setAddressStatus(addressStatus);
        allSaveQuestionAnswer.setRange(this.getIntent().getExtras().getString("range"));

        allSaveQuestionAnswer.setWorkRange(this.getIntent().getExtras().getString("workRange"));
        allSaveQuestionAnswer.setExecuteNum(this.getIntent().getExtras().getString("executeNum"));

        allSaveQuestionAnswer.setUpStatus(upStatus);
        allSaveQuestionAnswer.setGPS(share.getString("GPS", ""));
        allSaveQuestionAnswer.setTaskId(taskId);

        allSaveQuestionAnswer.setSubTaskId(subTaskId);
        allSaveQuestionAnswer.setReward(reward);
        System.out.println("reward = " + reward);

        allSaveQuestionAnswer.setPosition(share.getString("myLocationDesc", ""));
        allSaveQuestionAnswer.setPhone(share.getString("phone", "0"));

        String myStartTime = this.getIntent().getStringExtra("startTime");
        // A missing or empty start time, or the literal text "null", is replaced by now. The
        // current start time is always now.
        if (myStartTime == null || "".equals(myStartTime) || "null".equals(myStartTime)) {
            myStartTime = DateTime.getDate();
        }

        allSaveQuestionAnswer.setStartTime(myStartTime);
        allSaveQuestionAnswer.setCurrentStartTime(DateTime.getDate());

        allSaveQuestionAnswer.setOwner_id(this.getIntent().getExtras().getString("owner_id"));

        allSaveQuestionAnswer.setMark(this.getIntent().getExtras().getString("isMark"));

        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission.
        allSaveQuestionAnswer.setPhoneIMEI(TelephonyMgr.getDeviceId());
        allSaveQuestionAnswer.setPhoneModel(android.os.Build.MODEL);

        this.sub_reward_H = this.getIntent().getExtras().getString("sub_reward_H");

        if (userInfo.getMyLocationDesc() != null && !userInfo.getMyLocationDesc().equals("")) {
            locations = userInfo.getMyLocationDesc();
        }

        this.questionTitle = (TextView) findViewById(R.id.questionTitle);
        this.questionViewPager = (MyViewPager) findViewById(R.id.questionViewPager);
        this.list = new ArrayList<View>();

        this.endTaskButtonLayout = (RelativeLayout) findViewById(R.id.endTaskButtonLayout);
        this.endTaskQuickCommit = (Button) findViewById(R.id.endTaskQuickCommit);
        this.endTaskLaterCommit = (Button) findViewById(R.id.endTaskLaterCommit);

        this.questionLeft = (ImageView) findViewById(R.id.questionLeft);
        this.questionRight = (ImageView) findViewById(R.id.questionRight);

        this.currentNO = (TextView) findViewById(R.id.currentNO);
        this.sumNO = (TextView) findViewById(R.id.sumNO);

        // "A_B" shows only "A". The title extra must be present, or this line throws.
        if (title.contains("_")) {
            questionTitle.setText(title.split("_")[0]);
        } else {
            questionTitle.setText(title);
        }
        // With upload status "0", the left arrow is hidden.
        if ("0".equals(upStatus)) {
            questionLeft.setVisibility(View.GONE);
        }

        this.endTaskQuickCommit.setOnClickListener(this);
        this.endTaskLaterCommit.setOnClickListener(this);
    }

    // 初始化FinalBitmap模块
    private void initFinalBitmap(String fbcache) {
        // 设置图片缓存文件地址
        String rootPath = "";
        // If external storage is not mounted, rootPath stays empty and the cache path is just
        // fbcache, a path relative to the process.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath(); // 可以在android.os.Environment获取TF卡路径
        }
        rootPath = rootPath + fbcache;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        mFinalBitmap = FinalBitmap.create(this);// 初始化
        mFinalBitmap.configDiskCachePath(rootPath);// 设置缓存路径
        // A quarter of the available memory cache is used, and decoded bitmaps are capped at 320
        // wide by 800 high.
        mFinalBitmap.configMemoryCachePercent(0.25f); // 设置缓存的百分比
        mFinalBitmap.configBitmapLoadThreadSize(5); // 设置线程数量
        mFinalBitmap.configLoadingImage(R.drawable.questionimagebag); // 默认背景图片 ,loading的时候显示
        mFinalBitmap.configLoadfailImage(R.drawable.questionimagebag);// 加载错误的时候显示
        mFinalBitmap.configBitmapMaxHeight(800);
        mFinalBitmap.configBitmapMaxWidth(320);
    }

    /**
     * 下载图片
     */
    private void loadPic(String url, String name) {
        FinalHttp http = new FinalHttp();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(path + SysCons.TITLE_IMAGE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name comes from the server's question data. A name whose canonical path leaves the
        // title image folder is not downloaded, but message 1 is still posted so the download
        // chain moves on to the next file.
        if (!isInsideFolder(file, new File(path + SysCons.TITLE_IMAGE_PATH + name))) {
            handler.sendEmptyMessage(1);
            return;
        }

        // The download address is the web image base path followed by the file name. The file is
        // saved under the same name in the title image folder.
        http.download(url + name,
                path + SysCons.TITLE_IMAGE_PATH + name, false, new AjaxCallBack<File>() {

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
                        // Success and failure both post message 1, so a single failed picture
                        // never stops the chain; the question pages are built either way.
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
     * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
     * comparing. The separator is appended so a sibling folder sharing the prefix (for example
     * "/img2/a" against "/img") does not match, and the folder itself is not counted as inside it.
     * Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private long getAvailMemory() {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // availMem is in bytes, and integer division truncates to whole MB; for example,
        // 1,572,864,000 bytes gives 1500.
        return mi.availMem / 1024 / 1024;//---> Mb

    }

    /**
     * @param isBackFill 是否是页面回填
     */
    private void loadPicsPres(boolean isBackFill) {
        // The dialog stays up across the whole chain and is dismissed only once the list is empty,
        // either here or in handler case 1. The first name must stay at index 0 until message 1
        // removes it.
        dialog.show();
        urls = getLoadPic(tasks);

        if (urls.size() > 0) {
            String name = urls.get(0);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.d("path", "path" + path);
            File file = new File(path + SysCons.TITLE_IMAGE_PATH);
            if (!file.exists()) {
                Log.d("!file.exists()", "界面不存在");
                file.mkdirs();
            }

            File doc = new File(file.getAbsoluteFile(), name);

            if (!doc.exists()) {
                // Download base from the task's web image path. The chain continues in handler
                // case 1.
                loadPic(question_ret_data.getRetData().getTask().getWebImagePath(), name);
            } else {
                handler.sendEmptyMessage(1);
            }

        } else {
            // With no pictures to fetch, the pages are built at once, keeping the caller's
            // back-fill flag.
            dialog.dismiss();
            addQuestion(isBackFill);
        }

    }



	/**
	 * 添加问题
	 */
	private void addQuestion(boolean isBackFill) {
		// Builds one page per question in tasks, which must be non-null, and wires each page's
		// controls according to its view tag. It then installs the adapter and the page listener.
		// Request codes used: 10 images, 16 scan, 17 audio pick, 18 video pick, 19 video capture,
		// 27 web task.
		int size = tasks.size();
		if(tasks != null && tasks.size()>0){
			// The index owner must parse as an int, otherwise parseInt throws. It seeds the upload
			// limit for the first page.
			limit_uploadimage_count =Integer.parseInt(tasks.get(0).getIndexOwner());
		}
		for (int i = 0; i < size; i++) {
			//找到品类题目的下标
			if("8".equals(tasks.get(i).getType())){
				// These are the indices of type "8" (category) questions, which are paged through
				// next() even when going back is allowed.
				myPinleiFlagList.add(i);
			}
			// 获取父容器
			final int questionIndex = i;
			final QuestionInterface questionInterface = QuestionFactory
					.getQuestionInstance(tasks.get(i),mContext);
			final View view = questionInterface.getView();
			// The view is added even when null so that list and tasks stay index-aligned. Later
			// code relies on list.get(questionNO) belonging to tasks.get(questionNO).
			list.add(view);
			
			if(view!=null){
				final ImageView taskPhoto = (ImageView) view
						.findViewById(R.id.taskPhoto);
				
				// Every question view is expected to carry an Integer tag naming its kind. Tags
				// 20, 21 and 22 get no title-photo click handler.
				if(((Integer) view.getTag()==20)
						||((Integer) view.getTag()==21)
						||((Integer) view.getTag()==22)){
					
				}else{
					if(taskPhoto!=null){
						taskPhoto.setOnClickListener(
								new OnClickListener() {					
									@Override
									public void onClick(View v) {
										Intent in = new Intent(mContext, QuestionImageActivity.class);
										in.putExtra("uri", webUrl);
										in.putExtra("name", tasks.get(questionIndex).getTitleMedia());
										startActivity(in);
									}
										});
					}
				}}
			
			// For tag 22, optionValue and standardScore are backtick-separated lists paired by
			// position. Score 0 names the task id parameter, 1 the user id and 2 the response id.
			// For example, "t`u`r" with "0`1`2" maps t, u and r in that order. A repeated score
			// keeps its last option, and nothing is mapped unless both lists have the same length.
			if((Integer) view.getTag()==22){
				Button bt_gotowebtask=(Button) view.findViewById(R.id.bt_gotowebtask);
				String optionvalue =tasks.get(i).getOptionValue();
				String standard_score=tasks.get(i).getStandardScore();
				String[] optionvalues=optionvalue.split("`");
				String[] standard_scores=standard_score.split("`");
				
				Bundle webTasks=new Bundle();
				final Intent intentWebTask=new Intent();
				intentWebTask.setClass(mContext, WebTaskActivity.class);
				if(optionvalues!=null&&standard_scores!=null&&optionvalues.length==standard_scores.length){
					Map ovss=new HashMap<String, Object>();
					for(int k=0;k<standard_scores.length;k++){
						if(standard_scores[k]!=null&&"0".equals(standard_scores[k].toString())){
							ovss.put("taskIdName", optionvalues[k]);
						}
						if(standard_scores[k]!=null&&"1".equals(standard_scores[k].toString())){
							ovss.put("uIdName", optionvalues[k]);
						}
						if(standard_scores[k]!=null&&"2".equals(standard_scores[k].toString())){
							ovss.put("responseIdName", optionvalues[k]);
						}
					}
					String uid;
					// When there is no logged-in user id, it falls back to the "uid" stored in the
					// "login" preferences, with a default of "0".
					if(userInfo!=null&&!"".equals(userInfo.getuId()))
						uid=userInfo.getuId();
					else{
						SharedPreferences share=getSharedPreferences("login", 0);
						uid=share.getString("uid", "0");
					}
					if(ovss.get("taskIdName")!=null&&!"".equals(ovss.get("taskIdName").toString())){
						intentWebTask.putExtra("taskIdName", ovss.get("taskIdName").toString());
						intentWebTask.putExtra("taskId", tasks.get(i).getTaskid());
					}
					if(ovss.get("uIdName")!=null&&!"".equals(ovss.get("uIdName").toString())){
						intentWebTask.putExtra("uIdName", ovss.get("uIdName").toString());
						intentWebTask.putExtra("uId", uid);
					}
					if(ovss.get("responseIdName")!=null&&!"".equals(ovss.get("responseIdName").toString())){
						intentWebTask.putExtra("responseIdName", ovss.get("responseIdName").toString());
						intentWebTask.putExtra("responseId", responsedId);
					}
				}
				// The url and question id are always sent, even when no parameter names were
				// mapped above.
				intentWebTask.putExtra("url", tasks.get(i).getOtherText());
				intentWebTask.putExtra("qid", tasks.get(i).getId());
				bt_gotowebtask.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityForResult(intentWebTask,27);	
					}
				});
				
			}
			
			if ((Integer) view.getTag() == 20) {
				getPinleiData(tasks.get(i).getId(), view, false);
			}

			if ((Integer) view.getTag() == 21) {
				getPagingData(tasks.get(i).getId(), view, isBackFill, i);
			}

			if ((Integer) view.getTag() == 15) {

				Button takephoto_btn = (Button) view
						.findViewById(R.id.endTaskTakePhoto);
				String optionvalue = tasks.get(i).getOptionValue();
				// An option value of "0" offers camera or gallery, and the camera also needs more
				// than 10 of free memory. A value of "1" opens the camera directly. Any other
				// value offers both choices with only the storage check.
				if (optionvalue.equals("0")) {
					takephoto_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(QuestionActivity_new.this)
									.setMessage(
											getString(R.string.activity70))
									.setPositiveButton(
											getString(R.string.activity71),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (Tools.getAvailaleSize() > 50
															&& getAvailMemory() > 10) {//加入系统运行时最低内存限制
														// The capture time is derived from the saved task
														// start times rather than the device clock.
														currentTime = DateTime
																.getServerCurrentTime(
																		allSaveQuestionAnswer
																				.getStartTime(),
																		allSaveQuestionAnswer
																				.getCurrentStartTime());
														takePicture(currentTime);
													} else {
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											})
									.setNegativeButton(
											getString(R.string.activity72),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (Tools.getAvailaleSize() > 50) {
														selectPicture();
													} else {
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																Toast.LENGTH_SHORT)
																.show();
													}

												}
											}).show();
						}
					});
				} else if (optionvalue.equals("1")) {
					takephoto_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (Tools.getAvailaleSize() > 50) {
								currentTime = DateTime
										.getServerCurrentTime(
												allSaveQuestionAnswer
														.getStartTime(),
												allSaveQuestionAnswer
														.getCurrentStartTime());
								takePicture(currentTime);
							} else {
								Toast.makeText(QuestionActivity_new.this,
										getResources().getString(
												R.string.memory_msg),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					takephoto_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(QuestionActivity_new.this)
									.setMessage(
											getString(R.string.activity70))
									.setPositiveButton(
											getString(R.string.activity71),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (Tools.getAvailaleSize() > 50) {
														currentTime = DateTime
																.getServerCurrentTime(
																		allSaveQuestionAnswer
																				.getStartTime(),
																		allSaveQuestionAnswer
																				.getCurrentStartTime());
														takePicture(currentTime);
													} else {
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											})
									.setNegativeButton(
											getString(R.string.activity72),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (Tools.getAvailaleSize() > 50) {
														selectPicture();
													} else {
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}).show();
						}
					});
				}
				ImageView upload_photo = (ImageView) view
						.findViewById(R.id.upload_photo);

				int imagecount = Integer.parseInt(tasks.get(i).getIndexOwner());
				TextView upload_photo_descripe = (TextView) view
						.findViewById(R.id.textview);// 拍照item中文字

				upload_photo_descripe.setText(getString(R.string.activity225)
						+ imagecount + getString(R.string.activity227));

				upload_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(QuestionActivity_new.this,
								ImagesShow.class);
						// This passes the saved image string of the current page's answer. When
						// there are no answers at all, an empty string is passed. When answers
						// exist but none for this page, no extra is set.
						if (allSaveQuestionAnswer != null
								&& allSaveQuestionAnswer.getAnswers() != null
								&& allSaveQuestionAnswer.getAnswers().size() > 0) {
							if (allSaveQuestionAnswer.getAnswers() != null
									&& allSaveQuestionAnswer.getAnswers()
											.size() > questionNO) {
								in.putExtra("image", allSaveQuestionAnswer
										.getAnswers().get(questionNO)
										.getImage());
							}
						} else {
							in.putExtra("image", "");
						}

						startActivityForResult(in, 10);
					}
				});
			}

			if ((Integer) view.getTag() == 16) { // 二维码扫描
				ImageView twoCode = (ImageView) view.findViewById(R.id.twoCode);
				twoCode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// API 14 and above use the zxing scanner, older devices the alternative
						// one. Both return under request code 16.
						if (Build.VERSION.SDK_INT >= 14) {
							Intent in = new Intent(mContext,
									com.google.zxing.client.android.CaptureActivity.class);
							startActivityForResult(in, 16);
						} else {
							Intent in = new Intent(mContext,
									com.google.zxing.tysci.CaptureActivity2.class);
							startActivityForResult(in, 16);
						}
					}
				});
			}

			if ((Integer) view.getTag() == 17) {

				// 音频录制
				ImageView recordaudioTask = (ImageView) view
						.findViewById(R.id.recordAudio);
				final TextView audiotime = (TextView) view
						.findViewById(R.id.audiotime);
				final ImageView audioplay = (ImageView) view
						.findViewById(R.id.audioPlay);
				ImageView iv_answer = (ImageView) view
						.findViewById(R.id.iv_answer);
				final String optionvalue_audio = tasks.get(i).getOptionValue();
				// mp is one shared field. Each audio question replaces it, so every audio page's
				// handlers use the player created for the last audio question built.
				if (mp != null) {
					mp.release();
				}
				mp = new MediaPlayer();
				final String finalOptionvalue_audio = optionvalue_audio;

				recordaudioTask.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first tap starts recording and the second stops it. While recording,
						// swiping and both arrows are disabled so the page cannot change
						// mid-recording.
						if (!isStopRecord) {
							if ("1".equals(finalOptionvalue_audio)) {
								dialog.cancel();
								audioplay.setVisibility(View.GONE);
								audioplay.setImageResource(R.drawable.play);
								mp.pause();
								isPlay = false;
								audiotime.setText(format(hour) + ":"
										+ format(minute) + ":"
										+ format(second));
								audiotime.setVisibility(View.VISIBLE);
								questionViewPager.setFlipper(false);
								questionLeft.setEnabled(false);
								questionRight.setEnabled(false);
								recordaudioTask
										.setImageResource(R.drawable.voice_focusedx);
								recordAudio(audiotime);
								isStopRecord = true;
							} else {
								new AlertDialog.Builder(QuestionActivity_new.this)
										.setMessage(getString(R.string.activity74))
										.setPositiveButton(
												getString(R.string.activity75),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
														audioplay
																.setVisibility(View.GONE);
														audioplay
																.setImageResource(R.drawable.play);
														mp.pause();
														isPlay = false;
														audiotime.setText(format(hour)
																+ ":"
																+ format(minute)
																+ ":"
																+ format(second));
														audiotime
																.setVisibility(View.VISIBLE);
														questionViewPager
																.setFlipper(false);
														questionLeft
																.setEnabled(false);
														questionRight
																.setEnabled(false);
														recordaudioTask
																.setImageResource(R.drawable.voice_focusedx);
														recordAudio(audiotime);
														isStopRecord = true;
													}
												})
										.setNegativeButton(
												getString(R.string.activity76),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent intent = new Intent();
														intent.setType("audio/*");
														intent.setAction(Intent.ACTION_GET_CONTENT);
														startActivityForResult(
																intent, 17);
													}
												}).show();
							}
						} else if (isStopRecord) {
							recordaudioTask.setImageResource(R.drawable.voicex);
							stopAudio(audiotime);
							audioplay.setVisibility(View.VISIBLE);
							if (iv_answer.isShown()) {
								iv_answer.setImageResource(R.drawable.unanswer);
							}
							isfirst = false;
							isStopRecord = false;
							String myFlieName = myRecAudioFile.getAbsolutePath()
									.substring(
											myRecAudioFile.getAbsolutePath()
													.lastIndexOf("/") + 1);
							// 缓存到数据库
							MediaTempSave mediaTempSave = new MediaTempSave();
							mediaTempSave.setTaskId(taskId);
							mediaTempSave
									.setQuestionId(tasks.get(questionNO)
											.getId());
							mediaTempSave.setFilePath(myRecAudioFile
									.getAbsolutePath());
							mediaTempSave.setFileName(myFlieName);
							db.save(mediaTempSave);
							// This overwrites the current page's answer only when a slot exists,
							// that is when answers.size() > questionNO. With 3 answers and
							// questionNO 2, slot 2 is replaced. With 2 answers, a new type "5"
							// answer is appended instead.
							if (allSaveQuestionAnswer.getAnswers().size() >= questionNO
									&& allSaveQuestionAnswer.getAnswers()
											.size() != questionNO) {
								allSaveQuestionAnswer.getAnswers()
										.get(questionNO)
										.setAnswer(myFlieName);
							} else {
								allSaveQuestionAnswer.getAnswers().add(
										saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "", "5"));
							}
						}
					}
				});

				// 音频播放
				audioplay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						audiotime.setVisibility(View.GONE);
						if (mp != null && !isPlay) {
							audioplay.setImageResource(R.drawable.stop);
							// The data source is loaded only on the first play after a recording.
							// isfirst is cleared when recording stops, so the next play reloads
							// the new file.
							if (!isfirst) {
								mp.reset();
								try {
									mp.setDataSource(myRecAudioFile
											.getAbsolutePath());
									mp.prepare();
								} catch (Exception e) {
									e.printStackTrace();
								}
								isfirst = true;
							}
							mp.start();

							isPlay = true;
						} else if (isPlay) {
							audioplay.setImageResource(R.drawable.play);
							mp.pause();
							isPlay = false;
						}
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								audioplay.setImageResource(R.drawable.play);
								isPlay = false;
							}
						});
					}
				});
			}
			
			if ((Integer) view.getTag() == 18) {
				// 视频录制
				final ImageView videoTask = (ImageView) view
						.findViewById(R.id.recordVideo);
				ImageView videoplay = (ImageView) view
						.findViewById(R.id.mediaPlay);
				final String optionvalue_video = tasks.get(i).getOptionValue();

				if ("1".equals(optionvalue_video)) {
					videoTask.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							if (Tools.getAvailaleSize() > 50) {

								// Here the threshold is strictly above 14, unlike the scanner's 14
								// and above. Older devices use the system capture intent with
								// quality 1 and a size limit of 368000.
								if (Build.VERSION.SDK_INT > 14) {
									try {
										doTakeVideo();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									Intent mIntent = new Intent(
											MediaStore.ACTION_VIDEO_CAPTURE);
									mIntent.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									mIntent.putExtra(
											MediaStore.EXTRA_SIZE_LIMIT, 368000);
									startActivityForResult(mIntent, 19);
								}

							} else {
								Toast.makeText(
										QuestionActivity_new.this,
										getResources().getString(
												R.string.memory_msg),
										Toast.LENGTH_SHORT).show();
							}

						}
					});
				} else {
					videoTask.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(mContext)
									.setMessage(getString(R.string.activity77))
									.setPositiveButton(
											getString(R.string.activity78),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (Tools.getAvailaleSize() > 50) {
														Intent intent = new Intent();
														intent.setType("video/*");
														intent.setAction(Intent.ACTION_GET_CONTENT);
														startActivityForResult(
																intent, 18);
													} else {
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											})
									.setNegativeButton(
											getString(R.string.activity79),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													if (Tools.getAvailaleSize() > 50) {
														if (Build.VERSION.SDK_INT > 14) {
															try {
																doTakeVideo();
															} catch (Exception e) {
																e.printStackTrace();
															}
														} else {
															Intent mIntent = new Intent(
																	MediaStore.ACTION_VIDEO_CAPTURE);
															mIntent.putExtra(
																	MediaStore.EXTRA_VIDEO_QUALITY,
																	1);
															mIntent.putExtra(
																	MediaStore.EXTRA_SIZE_LIMIT,
																	368000);
															startActivityForResult(
																	mIntent, 19);
														}

													} else {
														Toast.makeText(
																QuestionActivity_new.this,
																getResources()
																		.getString(
																				R.string.memory_msg),
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}).show();
						}
					});
				}

				videoplay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						videoShowPath(outPath);
					}
				});
			}
		}

		// 加载封面
		if (tasks != null && tasks.size() > 0 && !tasks.get(0).getTitleMedia().equals("")) {
			// The first page's cover image is taken from the local title image folder when the
			// file exists. Otherwise it is loaded from this class's webUrl (the task's
			// webImagePath).
			ImageView taskPhoto = (ImageView) list.get(0).findViewById(
					R.id.taskPhoto);

			taskPhoto.setVisibility(View.VISIBLE);
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File file = new File(path + SysCons.TITLE_IMAGE_PATH,
					tasks.get(0).getTitleMedia());
			if (file.exists()) {
				mFinalBitmap.display(taskPhoto,
						(path + SysCons.TITLE_IMAGE_PATH + tasks.get(0)
								.getTitleMedia()));
			} else {
				mFinalBitmap.display(taskPhoto,
						(webUrl + tasks.get(0).getTitleMedia()));
			}
		}
		// The adapter is created only after every page has been added. setCurrentItem restores the
		// saved position.
		myViewPagerAdapter = new MyViewPagerAdapter(list);
		questionViewPager.setFlipper(true);
		questionViewPager.setAdapter(myViewPagerAdapter);
		questionViewPager.setCurrentItem(questionNO);
		
		questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				System.out.println("upStatus = " + upStatus);
				if ("0".equals(upStatus)) {
					// When upStatus is "0" there is no going back. Only a move past questionNO
					// advances, and any other selection snaps back to questionNO.
					if (arg0 >= questionNO && arg0 != questionNO) {
						
						System.out.println("不可回退往右");
						next(arg0);
						photo_number = 0;
						limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO).getIndexOwner());
					} else {
						System.out.println("不可回退往左");
						questionViewPager.setCurrentItem(questionNO);
					}

					if (!endTaskNoAnswer) {
						// last is the page just left, clamped at 0. Its title image is released
						// further down.
						last = questionNO - 1;
						if (last < 0)
							last = 0;
					}
				} else {// 可回退
					// Once a selection lands on a lower index than the one before it while
					// myPinleiFlag is not 0, isNext becomes false. Nothing here sets it back to
					// true, so from then on category pages take the ordinary path below.
					if (arg0List != null && arg0List.size() > 0 && arg0List.get(arg0List.size()-1) > arg0 && myPinleiFlag != 0) {
						isNext = false;
					}
					
					if (myPinleiFlagList != null && myPinleiFlagList.size() > 0 && myPinleiFlagList.contains(arg0) && isNext) {
						if (arg0 >= questionNO && arg0 != questionNO) {
							System.out.println("品类题往右");
							
							next(arg0);
							photo_number = 0;
							limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO).getIndexOwner());
						} else {
							System.out.println("品类题往左");
							questionViewPager.setCurrentItem(questionNO);
						}

						if (!endTaskNoAnswer) {
							last = questionNO - 1;
							if (last < 0)
								last = 0;
						}
					} else {
						if (arg0 >= questionNO && arg0 != questionNO) {//非品类题目
							
							System.out.println("非品类题往右");
							isLeft = false;
							// No saved answer exists yet for the next page when the list holds
							// fewer than questionNO + 2 entries, so its full upload limit applies.
							// Otherwise the images already saved are subtracted: an index owner of
							// 5 with an image string of "a.jpg;b.jpg" gives photo_number 2 and a
							// limit of 3. The empty-string check is needed because "".split(";")
							// has length 1, not 0.
							if (allSaveQuestionAnswer.getAnswers().size() < questionNO + 1 + 1) {
								
								photo_number = 0;
								limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO + 1).getIndexOwner());
							} else {
								if (allSaveQuestionAnswer.getAnswers().get(questionNO + 1).getImage()
										.equals("")) {
									photo_number = 0;
								} else {
									photo_number = allSaveQuestionAnswer
											.getAnswers()
											.get(questionNO + 1).getImage()
											.split(";").length;
								}
								limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO + 1).getIndexOwner())-photo_number;
							}
							next(arg0);
							if (!endTaskNoAnswer) {
								last = questionNO - 1;
								if (last < 0)
									last = 0;
							}
							System.out.println("非品类题往右questionNO = " + questionNO);
						} else {
							System.out.println("非品类题往左 addquestion");

							// The first left swipe after overPaging is treated as a forward state:
							// it clears the flag and sets endTaskNoAnswer.
							if (overPaging) {
								isLeft = false;
								
								overPaging = false;
								endTaskNoAnswer = true;
								System.out.println("overPaging2 = " + overPaging);
							} else {
								isLeft = true;
							}

							// questionNO never drops below 0.
							if (questionNO >= 1) {
								questionNO--;
							}
							currentNO.setText(String.valueOf(questionNO + 1));
							if (questionNO != tasks.size() - 1) {
								endTaskButtonLayout.setVisibility(View.GONE);
							}
							if (allSaveQuestionAnswer.getAnswers().size() > questionNO) {
								if (allSaveQuestionAnswer.getAnswers().get(questionNO).getImage()
										.equals("")) {
									photo_number = 0;
								} else {
									photo_number = allSaveQuestionAnswer
											.getAnswers().get(questionNO)
											.getImage().split(";").length;
								}
							}
							limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO).getIndexOwner())-photo_number;
							// On a left move, the page just left is the one to the right.
							last = questionNO + 1;
							resetTasks();
						}
					}
				}

				System.out.println("1endTaskNoAnswer=" + endTaskNoAnswer
						+ "----isLeft=" + String.valueOf(isLeft));

				// Title images are refreshed and the jump logic is run, except when
				// endTaskNoAnswer is set on a non-left move, or when isVerifyHasUploadCount_glo is
				// set on a left move.
				if ((!endTaskNoAnswer || isLeft)
						&& (!isVerifyHasUploadCount_glo || !isLeft)) {
					System.out.println("2endTaskNoAnswer=" + endTaskNoAnswer
							+ "----isLeft=" + String.valueOf(isLeft));

					if (!tasks.get(questionNO).getTitleMedia().equals("")) {
						ImageView taskPhoto = (ImageView) list
								.get(questionNO).findViewById(
										R.id.taskPhoto);

						taskPhoto.setVisibility(View.VISIBLE);
						String path = Environment.getExternalStorageDirectory()
								.getAbsolutePath();
						File file = new File(path + SysCons.TITLE_IMAGE_PATH,
								tasks.get(questionNO).getTitleMedia());
						if (file.exists()) {
							mFinalBitmap
									.display(taskPhoto,
											path
													+ SysCons.TITLE_IMAGE_PATH
													+ tasks.get(questionNO)
															.getTitleMedia());
						} else {
							mFinalBitmap
									.display(taskPhoto,
											webUrl
													+ tasks.get(questionNO)
															.getTitleMedia());
						}
					}
					// This releases the previous page's title image by clearing the bitmap and
					// detaching the drawable callback, so that only the current page holds one.
					if ((last < tasks.size())
							&& (!tasks.get(last).getTitleMedia().equals(""))) {
						ImageView taskPhoto = (ImageView) list.get(last)
								.findViewById(R.id.taskPhoto);
						Drawable drawable = taskPhoto.getDrawable();
						taskPhoto.setImageBitmap(null);
						if (drawable != null) {
							drawable.setCallback(null);
						}
					}
					settleQuote();
					
					// The previous question's end condition takes precedence over the current
					// question's jump logic. The end condition counts only when it is non-empty,
					// not "0", and has variables. The formatted result is pasted into the
					// JavaScript call as is, so it must already be a valid JavaScript argument.
					if ((questionNO - 1 >= 0)) {
						if (tasks.get(questionNO - 1).getEndCondition() != null
								&& !tasks.get(questionNO - 1)
										.getEndCondition().equals("") 
										&& !tasks.get(questionNO - 1).getEndCondition().equals("0")&& tasks
								.get(questionNO - 1).getVariables() != null
								&& !tasks.get(questionNO - 1).getVariables()
										.equals("")) {// 完成条件
							String a = LogicTool.getStringFormat(tasks
									.get(questionNO - 1).getVariables(), tasks,
									allSaveQuestionAnswer,
									tasks.get(questionNO - 1)
											.getEndCondition());
							System.out
									.println("questionActivity LogicTool.getStringFormat Line2489----a="
											+ a);

							isEndCondition = true;

							if (!a.equals("")) {
								Log.e("get4Android", "Line1969");
								wv.loadUrl("javascript:get4Android(" + a + ")");
							} else {
								if (isLeft) {
									Log.e("sendLeftAndroid", "Line1982左跳");
									wv.loadUrl("javascript:sendLeftAndroid('left')");
								} else {
									Log.e("get4Android", "Line1985");
									wv.loadUrl("javascript:get4Android(false" + ")");
								}
							}
						} else {// 逻辑跳转
							System.out.println("Line3221 logic="
									+ tasks.get(questionNO).getLogic());
							if (tasks.get(questionNO).getVariables() != null
									&& !tasks.get(questionNO).getVariables()
											.equals("")
									&& tasks.get(questionNO).getLogic() != null
									&& !tasks.get(questionNO).getLogic()
											.equals("")) {
								String a = "";
								// When issku is "1" the database-backed formatter is used. On
								// paging pages the paging formatter is used, falling back to the
								// plain formatter on any exception.
								if ("1".equals(issku)) {
									a = LogicTool.getStringFormatDB(tasks
											.get(questionNO).getVariables(),
											tasks, allSaveQuestionAnswer, tasks
													.get(questionNO)
													.getLogic(),db);
								} else {
									if (ispaging) {// 分页参数
										try {
											a = LogicTool.getStringFormatDBPaging(tasks
																							.get(questionNO).getVariables(),
																					tasks,
																					allSaveQuestionAnswer,
																					tasks.get(questionNO)
																							.getLogic(),
																					db, tasks_pagingQuestion);
										} catch (Exception e) {
											a = LogicTool.getStringFormat(tasks
													.get(questionNO).getVariables(),
													tasks,
													allSaveQuestionAnswer,
													tasks.get(questionNO)
															.getLogic());
										}
										
									} else {
										a = LogicTool.getStringFormat(tasks
												.get(questionNO).getVariables(),
												tasks, allSaveQuestionAnswer,
												tasks.get(questionNO)
														.getLogic());
									}
								}
								System.out.println("Line3248 a = " + a);
								if (!a.equals("")) {
									// On a left move, when LogicToolForLeft returns false, the
									// page is sent left rather than given the jump result.
									if (isLeft
											&& !LogicToolForLeft
													.getStringFormat(
															allSaveQuestionAnswer,
															questionNO)) {
										System.out.println("Line1989左跳");
										wv.loadUrl("javascript:sendLeftAndroid('left')");
									} else {
										System.out.println("Line1992右跳");
										wv.loadUrl("javascript:get4Android(" + a
												+ ")");
									}
								} else {
									if (isLeft) {
										System.out.println("Line2003左跳");
										wv.loadUrl("javascript:sendLeftAndroid('left')");
									} else {
										System.out.println("Line2006右跳");
										wv.loadUrl("javascript:get4Android(false"
												+ ")");
									}
								}
							}
						}
					}
				}
				// Every selected index is recorded here; the check above compares against the last
				// one.
				arg0List.add(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}



	private Boolean isEqual(String st) {
		Boolean boolean1 = false;
		if (st.contains("true") || st.contains("0==0&&0==0") || st.contains("1==1&&1==1")||st.contains("0==0&&(0==0||0==1)")||st.contains("1==1&&(0==0||0==1)")||st.contains("1==1&&(0==0||0==1)")||st.contains("1!=0")||st.contains("1 == 1")||st.contains("0 == 0")){
			boolean1 = true;
		} else if (st.contains("==")) {
			String[] str = st.split("==");
			boolean1 = str[0].equals(str[1])? true: false;
		}
		return boolean1;
	}

	private Boolean isChecked(LinearLayout sevenTaskContent){
		for(int i=0;i<sevenTaskContent.getChildCount();i++){
			View v=sevenTaskContent.getChildAt(i);
			if(v instanceof CheckBox){
				if(((CheckBox) v).isChecked()){
					return false;
				}
			}else{
				CheckBox cb=(CheckBox) v.findViewById(R.id.checkBoxPlus);
				if(cb.isChecked()){
					return false;
				}
			}
		}
		return true;
	}

	private void settleQuote() {
		final RadioGroup fiveTaskRadioGroup;
		String status = tasks.get(questionNO).getStatus();
		if (!status.equals("")) {
			if (status.equals("1")) {
				String answer = getAswerForTitle(tasks.get(questionNO).getVal().getQ(), tasks.get(questionNO).getVal().getIndex());
				TextView taskTitle = (TextView) list.get(questionNO).findViewById(R.id.taskTitle);
				taskTitle.setText(tasks.get(questionNO).getTitle().replace(tasks.get(questionNO).getVal().getF(), answer));
			} else if (status.equals("2")) {
				getSelectInfo(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());
				if (tasks.get(questionNO).getType().equals("1")) {
					fiveTaskRadioGroup = (RadioGroup) list.get(questionNO).findViewById(R.id.fiveTaskRadioGroup);
					fiveTaskRadioGroup.removeAllViews();
					((EditText)list.get(questionNO).findViewById(R.id.otherAnswer)).setVisibility(View.GONE);
					for (int i=0;i<selectIndex.size();i++) {// 遍历 动态生成radio并添加到RadioGroup****
						RadioButton radiobutton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radiobutton, null);
						radiobutton.setText(selectAnswer.get(i));
						radiobutton.setId(selectIndex.get(i));
						if (tasks.get(questionNO).getRandom()!=null&&tasks.get(questionNO).getRandom().equals("1")) {
							int randomIndex=(int) (Math.random()*i);
							fiveTaskRadioGroup.addView(radiobutton,randomIndex);
						} else {
							fiveTaskRadioGroup.addView(radiobutton,i);
						}
					}
				} else if (tasks.get(questionNO).getType().equals("2")) {
					final LinearLayout sevenTaskContent = (LinearLayout) list.get(questionNO).findViewById(R.id.sevenTaskContent);
					final ImageView iv_answer=(ImageView) list.get(questionNO).findViewById(R.id.iv_answer);

					sevenTaskContent.removeAllViews();
					for (int i=0;i<selectAnswer.size();i++) {
						CheckBox checkBox = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.checkbox, null);
						checkBox.setText(selectAnswer.get(i));
						checkBox.setId(selectIndex.get(i));

						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean checked) {
								if(checked){
									iv_answer.setImageResource(R.drawable.unanswer);
								}else{
									if(isChecked(sevenTaskContent)){
										iv_answer.setImageResource(R.drawable.answer);
									}else{
										iv_answer.setImageResource(R.drawable.unanswer);
									}
								}
							}
						});
						if (tasks.get(questionNO).getRandom()!=null&&tasks.get(questionNO).getRandom().equals("1")) {
							int randomIndex=(int) (Math.random()*i);
							sevenTaskContent.addView(checkBox,randomIndex);
						} else {
							sevenTaskContent.addView(checkBox,i);
						}

						if (allSaveQuestionAnswer.getAnswers().size() > questionNO) {// 如果答案有判断是否勾选
							if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().contains(selectIndex.get(i).toString()))
								checkBox.setChecked(true);
						}
					}
				}
				selectAnswer.clear();
				selectIndex.clear();
			}
		}
	}

	private void settleQuoteRestore(int questionNO) {
		final RadioGroup fiveTaskRadioGroup;
		String status = tasks.get(questionNO).getStatus();
		if (!status.equals("")) {
			if (status.equals("1")) {
				String answer = getAswerForTitle(tasks.get(questionNO).getVal().getQ(), tasks.get(questionNO).getVal().getIndex());
				TextView taskTitle = (TextView) list.get(questionNO).findViewById(R.id.taskTitle);
				taskTitle.setText(tasks.get(questionNO).getTitle().replace(tasks.get(questionNO).getVal().getF(), answer));
			} else if (status.equals("2")) {// 从其它答案获得引用的问题
				getSelectInfo(tasks.get(questionNO).getVal().getQ(),tasks.get(questionNO).getVal().getIndex());
				if (tasks.get(questionNO).getType().equals("1")) {
					fiveTaskRadioGroup = (RadioGroup) list.get(questionNO).findViewById(R.id.fiveTaskRadioGroup);
					fiveTaskRadioGroup.removeAllViews();
					((EditText)list.get(questionNO).findViewById(R.id.otherAnswer)).setVisibility(View.GONE);
					for (int i=0;i<selectIndex.size();i++) {// 遍历 动态生成radio并添加到RadioGroup****
						RadioButton radiobutton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radiobutton, null);
						radiobutton.setText(selectAnswer.get(i));
						radiobutton.setId(selectIndex.get(i));
						if (tasks.get(questionNO).getRandom()!=null&&tasks.get(questionNO).getRandom().equals("1")) {
							int randomIndex=(int) (Math.random()*i);
							fiveTaskRadioGroup.addView(radiobutton,randomIndex);
						}else{
							fiveTaskRadioGroup.addView(radiobutton,i);
						}
						if (allSaveQuestionAnswer.getAnswers().size() > questionNO) {// 如果答案有判断是否勾选
							if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().contains(selectIndex.get(i).toString())) {
								radiobutton.setChecked(true);
							}
						}
					}
				} else if (tasks.get(questionNO).getType().equals("2")) {//多选
					final LinearLayout sevenTaskContent = (LinearLayout) list.get(questionNO).findViewById(R.id.sevenTaskContent);
					final ImageView iv_answer=(ImageView) list.get(questionNO).findViewById(R.id.iv_answer);
					sevenTaskContent.removeAllViews();
					for (int i = 0; i < selectAnswer.size(); i++) {
						CheckBox checkBox = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.checkbox, null);
						checkBox.setText(selectAnswer.get(i));
						checkBox.setId(selectIndex.get(i));
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean checked) {
								if (checked) {
									iv_answer.setImageResource(R.drawable.unanswer);
								} else {
									if (isChecked(sevenTaskContent)) {
										iv_answer.setImageResource(R.drawable.answer);
									} else {
										iv_answer.setImageResource(R.drawable.unanswer);
									}
								}
							}
						});
						if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().contains(selectIndex.get(i).toString())) {
							checkBox.setChecked(true);
						}
						if (tasks.get(questionNO).getRandom()!=null&&tasks.get(questionNO).getRandom().equals("1")) {
							int randomIndex = (int) (Math.random() * i);
							sevenTaskContent.addView(checkBox, randomIndex);
						} else {
							sevenTaskContent.addView(checkBox, i);
						}
					}
				}
				selectAnswer.clear();
				selectIndex.clear();
			}
		}
	}

	private int getTaskByTag(String tag) {
		int index = -1;
		int size = tasks.size();
		for (int i = 0; i < size; i++) {
			if (tasks.get(i).getQuestionNum().equals(tag)) {
				index = i;
				break;
			}
		}
		return index;
	}

	private String getAswerForTitle(String tag, int[] index) {
		int num = getTaskByTag(tag);
		SaveQuestionAnswer saveQuestionAnswer = (SaveQuestionAnswer) allSaveQuestionAnswer
				.getAnswers().get(num);
		Question question = tasks.get(num);

		ArrayList<Integer> ind = new ArrayList<Integer>();
		String[] in = saveQuestionAnswer.getAnswer().split(",");
		for (int i = 0; i < in.length; i++) {
			for (int j = 0; j < index.length; j++) {
				if (!in[i].equals("")) {
					if (Integer.parseInt(in[i]) == index[j]) {
						ind.add(Integer.parseInt(in[i]));
					}
				}
			}
		}
		String answer;
		if (question.getStatus().equals("2")) {
			int numAgain = getTaskByTag(question.getVal().getQ());
			Question questionAgain = tasks.get(numAgain);
			SaveQuestionAnswer saveQuestionAnswerAgain = (SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(numAgain);
			answer = getA(ind, questionAgain.getOptionValue(),saveQuestionAnswerAgain);
		} else {
			answer = getA(ind, question.getOptionValue(),saveQuestionAnswer);
		}
		return answer;
	}

	private String getA(ArrayList<Integer> index, String answer,SaveQuestionAnswer saveQuestionAnswer) {
		StringBuffer sb = new StringBuffer();
		String[] an = answer.split("`");
		for (int i = 0; i < index.size(); i++) {
			if (i != index.size() - 1) {
				if(index.get(i)==an.length){
					sb.append(saveQuestionAnswer.getOtherAnswer()+",");
				}else{
					sb.append(an[index.get(i)] + ",");
				}
			} else {
				if(index.get(i)==an.length){
					sb.append(saveQuestionAnswer.getOtherAnswer());
				}else{
					sb.append(an[index.get(i)]);
				}
			}
		}
		return sb.toString();
	}

	private void getSelectInfo(String tag, int[] index) {
		System.out.println("获取选项引用题的索引================================");
		int num = getTaskByTag(tag);
		SaveQuestionAnswer saveQuestionAnswer = (SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(num);
		Question question = tasks.get(num);
		String[] in = saveQuestionAnswer.getAnswer().split(",");
		for (int i = 0; i < in.length; i++) {
			for (int j = 0; j < index.length; j++) {
				if (!in[i].equals("")) {
					if (Integer.parseInt(in[i]) == index[j]) {
						selectIndex.add(Integer.parseInt(in[i]));
					}
				}
			}
		}
		for(int j = 0; j < index.length; j++){
			if (!saveQuestionAnswer.getOtherAnswer().equals("")&&question.getOptionValue().split("`").length==index[j]) {
				selectIndex.add(question.getOptionValue().split("`").length);
			}
		}
		if (question.getStatus().equals("2")) {
			int numAgain = getTaskByTag(question.getVal().getQ());
			Question questionAgain = tasks.get(numAgain);
			SaveQuestionAnswer saveQuestionAnswerAgain = (SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(numAgain);
			for (int i=0;i<selectIndex.size();i++) {
				if(selectIndex.get(i)==questionAgain.getOptionValue().split("`").length){
					selectAnswer.add(saveQuestionAnswerAgain.getOtherAnswer());
				}else{
					selectAnswer.add(questionAgain.getOptionValue().split("`")[selectIndex.get(i)]);
				}
			}
		} else {
			for (int i=0;i<selectIndex.size();i++) {
				if(selectIndex.get(i)==question.getOptionValue().split("`").length){
					selectAnswer.add(saveQuestionAnswer.getOtherAnswer());
				}else{
					selectAnswer.add(question.getOptionValue().split("`")[selectIndex.get(i)]);
				}
			}
		}
	}

	private void recordAudio(final TextView timer) {
		try {
			//初始化数据

			second=0;
			minute=0;
			hour=0;

			bool=true;
			if (mr == null) {
				mr = new MediaRecorder();
			}
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			String file_name = "recording_" + get_timestamp() + ".amr";
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
				File dir_a = new File(SysCons.ARECORD_DIR);
				myRecAudioFile = new File(SysCons.ARECORD_DIR, file_name);
				if (!dir_a.exists()) {
					dir_a.mkdirs();
				}
				if (!myRecAudioFile.exists()) {
					myRecAudioFile.createNewFile();// 创建
				}
				mr.setOutputFile(myRecAudioFile.getAbsolutePath());	//设置输出文件为myRecAudioFile 如果开启录音之后，再设置这个文件，就无法录音
				mr.prepare();
				Handler audioHandler=new Handler();
				// updates the elapsed-time display once per second while recording
				audioHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!bool) {
							return;
						}else {
							QuestionActivity_new.this.handler.postDelayed(this, 1000);
							second++;
							if (second>=60) {
								minute++;
								second=second%60;
							}
							if (minute>=60) {
								hour++;
								minute=minute%60;
							}
							timer.setText(format(hour)+":"+format(minute)+":"+format(second));
						}
					}
				}, 1000);
				mr.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//停止录音
	private void stopAudio(TextView timer) {
		bool=false;
		if (mr != null) {
			// 停止刻录,并释放资源
			mr.stop();
			timer.setText(format(hour)+":"+format(minute)+":"+format(second));
			mr.release();
			mr = null;
			questionViewPager.setFlipper(true);
			questionLeft.setEnabled(true);
			questionRight.setEnabled(true);
		}
	}

	/** 摄像头拍摄视频 */
	public void doTakeVideo() {
		try {
			if (!android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(
						MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);
				startActivityForResult(intent, 20);
			} else {
				Intent intent = new Intent(
						MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);
				startActivityForResult(intent, 20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 录音文件的命名，日期＋时间
	private String get_timestamp() {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		String str = dateformat.format(new Date());
		return str;
	}

	/**
	 * 整数为一位时传入的数值不够两位，加0补位
	 */
	public String format(int num) {
		String step = "" + num;
		if (step.length() == 1) {
			step = "0" + step;
		}
		return step;
	}

	public void back(View view) {
		exit();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	private AllSaveQuestionAnswer unSerialize(String path,String fileName) {
		AllSaveQuestionAnswer asq = null;
		String filePath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filePath + path + "/" + fileName);
		if (file.exists()) {
			FileInputStream fs;
			try {
				fs = new FileInputStream(file);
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
			}
		}
		return asq;
	}

	/**
	 * 获取所有加载的图片的url
	 */
	private ArrayList<String> getLoadPic(ArrayList<Question> tasks) {
		ArrayList<String> urls=new ArrayList<String>();
		for(Question task:tasks){
			if(task.getTitleMedia()!=null&&!task.getTitleMedia().equals("")){
				urls.add(task.getTitleMedia());
			}
		}
		return urls;
	}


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



	/**
	 * This validates and saves the answer of the page being left, then either moves on through
	 * showNextQuestion or keeps the user on that page. The view tag gives the question type, and
	 * questionNO selects the entry in tasks and in the answers list. Blocking a required question
	 * sets endTaskNoAnswer to true, and it goes back to false once a required answer is accepted.
	 */
	public void next(int num) {
		
		// This marks that the current navigation came from next.
		isNext = true;

		System.out.println("next num = " + num);
		System.out.println("next questionNO = " + questionNO);
		// This line runs before the guard on the next line, so num must be at least 1. num is the
		// 1-based page number, and the view at num - 1 is the page being left.
		View view2 = list.get(num - 1);
		int number = 0;
		// The page's tag must be an Integer question-type code. Types not listed in the switch do
		// nothing.
		number = num > 0 ? (Integer) list.get(num - 1).getTag() : 0;

		switch (number) {
		case 2:
			// 填空题
			
			EditText textEdit = (EditText) view2.findViewById(R.id.secondTaskEdit);
            // isVerify starts true, so an inputNum other than 2, 3, 90, 91 or 92 gets no format
            // check.
            boolean isVerify = true;
            boolean isDATA = false;
            String myCause = "";
            if("2".equals(tasks.get(questionNO).getInputNum())) {//手机号校验
            	if (Tools.isMobileNO(textEdit.getText().toString().trim())) {
                    isVerify = true;
                } else {
                    isVerify = false;
                    myCause = getString(R.string.activity155);
                }
            } else if ("3".equals(tasks.get(questionNO).getInputNum())) {
            	if (Tools.isEmail(textEdit.getText().toString().trim())) {//邮箱校验
                    isVerify = true;
                } else {
                    isVerify = false;
                    myCause = getString(R.string.activity156);
                }
            } else if ("90".equals(tasks.get(questionNO).getInputNum())) {//整数校验
                if (Tools.isInteger(textEdit.getText().toString().trim())) {
                    isVerify = true;
                    isDATA = true;
                } else {
                    isVerify = false;
                    myCause = getString(R.string.activity157);
                }
            } else if ("91".equals(tasks.get(questionNO).getInputNum()) && !"1".equals(tasks.get(questionNO).getFillMode())) {
				if (Tools.isOneStay(textEdit.getText().toString().trim())) {
					isVerify = true;
					isDATA = true;
				} else {
					isVerify = false;
					myCause = getString(R.string.activity158);
				}
			} else if ("92".equals(tasks.get(questionNO).getInputNum()) && !"1".equals(tasks.get(questionNO).getFillMode())) {
				if (Tools.isTwoStay(textEdit.getText().toString().trim())) {
					isVerify = true;
					isDATA = true;
				} else {
					isVerify = false;
					myCause = getString(R.string.activity159);
				}
			}
            // The max and min checks run only for the numeric input types (isDATA) and only when
            // FillMode is empty. Parsing happens only after the format check on the same text has
            // passed.
            boolean isCauseByMax = false;
			if (isDATA && tasks.get(questionNO).getMaxValue() != null && !"".equals(tasks.get(questionNO).getMaxValue()) && Tools.isEmpty(tasks.get(questionNO).getFillMode())) {
				System.out.println("getMaxValue() = " + tasks.get(questionNO).getMaxValue());
				isVerify = false;
				float myTempData = Float.parseFloat(textEdit.getText().toString().trim());
				float myMaxData = Float.parseFloat(tasks.get(questionNO).getMaxValue());
				if (myTempData <= myMaxData) {
					isVerify = true;
					System.out.println("myTempDataMAX = " + myTempData);
				} else {
					isCauseByMax = true;
					myCause = myCause + " " + getString(R.string.activity160) + myMaxData;
				}
			}

			// When the max check has already failed, isCauseByMax forces this check to fail too,
			// so both limits are appended. For example, max "100", min "10" and input 150 give the
			// cause "<max text>100.0 <min text>10.0".
			if (isDATA && tasks.get(questionNO).getMinValue() != null && !"".equals(tasks.get(questionNO).getMinValue()) && Tools.isEmpty(tasks.get(questionNO).getFillMode())) {
				System.out.println("getMinValue() = " + tasks.get(questionNO).getMinValue());
				isVerify = false;
				float myTempData = Float.parseFloat(textEdit.getText().toString().trim());
				float myMinData = Float.parseFloat(tasks.get(questionNO).getMinValue());
				if (!isCauseByMax && myTempData >= myMinData) {
					isVerify = true;
					System.out.println("myTempDataMIN = " + myTempData);
				} else {
					myCause = myCause + " " + getString(R.string.activity161) + myMinData;
				}
			}

			// "0".endsWith(x) is true for "0" and also for "", so an empty mustAnswer counts as
			// optional here. A failed format or range check only blocks the question when
			// mustAnswer is something else, and a null mustAnswer throws. An optional question
			// with an invalid value falls to the else branch and its text is stored as typed.
			if (!isVerify && !"0".endsWith(tasks.get(questionNO).getMustAnswer())) {
				Tools.getToast(mContext, myCause, Toast.LENGTH_SHORT).show();
				// "size < questionNO || size == questionNO" means no slot exists yet. An empty
				// placeholder is appended only then, so a rejected entry never overwrites an
				// answer saved earlier.
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
				}
				// The increment and the decrement that follows give a net effect: questionNO moves
				// past the unanswered question unless upStatus is "0". In that case it stays where
				// it was.
				questionNO++;
				if (upStatus.equals("0")) {
					questionNO--;
				}
				// The pager is sent back to the page of the question just checked, so the user
				// stays on it.
				questionViewPager.setCurrentItem(num - 1, true);
			} else {
				if (tasks.get(questionNO).getMustAnswer().equals("1")) {
					if (!textEdit.getText().toString().trim().equals("")) {
						// "size >= questionNO && size != questionNO" means size > questionNO, so a
						// slot for this question already exists and is overwritten. Otherwise a
						// new answer is appended, and it lands at index questionNO only when size
						// equals questionNO.
						if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(textEdit.getText().toString().trim());
							showWuChaQuestion(num);
							showNextQuestion();
						} else {
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), textEdit.getText().toString().trim()));
							showWuChaQuestion(num);
							showNextQuestion();
						}

						endTaskNoAnswer = false;
					} else {
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
						}
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(num - 1, true);

						if (mustAnswer) {
							Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
					}

				} else {
					if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(textEdit.getText().toString().trim());
						showWuChaQuestion(num);
						showNextQuestion();
					} else {
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), textEdit.getText().toString().trim()));
						showWuChaQuestion(num);
						showNextQuestion();
					}

				}
			}
			break;
		case 3:
			// 文本输入题
			EditText textEdit2 = (EditText) view2.findViewById(R.id.thirdTaskContent);
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {
				if (!textEdit2.getText().toString().trim().equals("")) {
					if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(textEdit2.getText().toString().trim());
						showNextQuestion();
					} else {
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), textEdit2.getText().toString().trim()));
						showNextQuestion();
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(num - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交","Line2694");
					}
					endTaskNoAnswer = true;
				}
			} else {
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(textEdit2.getText().toString().trim());
					showNextQuestion();
				} else {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), textEdit2.getText().toString().trim()));
					showNextQuestion();
				}

			}
			break;
		case 5:
			// 单选题
			RadioGroup fiveTaskRadioGroup = (RadioGroup) view2.findViewById(R.id.fiveTaskRadioGroup);
			EditText eText = (EditText) view2.findViewById(R.id.otherAnswer);
			// The option list is split on "`". Its length is the id of the "other" button.
			String[] str = tasks.get(questionNO).getOptionValue().split("`");

			// This returns -1 when no button is checked.
			int checkedRadioButtonId = fiveTaskRadioGroup.getCheckedRadioButtonId();
			String aString = null;
			String bString = null;
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {
				if (checkedRadioButtonId != -1) {
					// Button ids are used as option indices, and the id equal to the option count
					// is the "other" button. When status is "2", that choice is stored as its
					// index and not as the typed text.
					if (checkedRadioButtonId == str.length) {
						if (tasks.get(questionNO).getStatus().equals("2")) {
							aString = String.valueOf(checkedRadioButtonId);
							if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(aString);
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setOtherAnswer("");
								showNextQuestion();
							} else {
								allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), aString));
								showNextQuestion();
							}
						} else {
							bString = eText.getText().toString();
							if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer("");
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setOtherAnswer(bString);
								showNextQuestion();
							} else {
								allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), "", "", bString));
								showNextQuestion();
							}
						}
					} else {
						aString = String.valueOf(checkedRadioButtonId);
						if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(aString);
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setOtherAnswer("");
							showNextQuestion();
						} else {
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), aString));
							showNextQuestion();
						}
					}

					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					// This form of the check does not throw when upStatus is null. The
					// upStatus.equals("0") form used in the other branches does.
					if ("0".equals(upStatus)) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(num - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
					}
					endTaskNoAnswer = true;
				}
			} else {
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
					if (checkedRadioButtonId == -1) {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer("");
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setOtherAnswer("");
					} else if (checkedRadioButtonId == str.length) {
						bString = eText.getText().toString();
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer("");
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setOtherAnswer(bString);
					} else {
						aString = String.valueOf(checkedRadioButtonId);
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(aString);
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setOtherAnswer("");
					}
					showNextQuestion();
				} else {
					if (checkedRadioButtonId != -1) {
						if (checkedRadioButtonId == str.length) {
							bString = eText.getText().toString();
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), "", "", bString));
						} else {
							aString = String.valueOf(checkedRadioButtonId);
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), aString));
						}
					} else {
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
					}
					showNextQuestion();
				}
			}
			break;
		case 7:
			// 多选题
			boolean isCheckOther =false;
			LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.sevenTaskContent);
			String[] tags = tasks.get(questionNO).getOptionValue().split("`");
			List<String> checkedStringValues = new ArrayList<String>();
			List<Integer> checkedStringIds = new ArrayList<Integer>();
			List<String> checkedStringOtherValues = new ArrayList<String>();
			int childCount1 = linearLayout.getChildCount();
			for (int i = 0; i < childCount1; i++) {
				View view = linearLayout.getChildAt(i);
				if (view instanceof CheckBox) {
					if (((CheckBox) view).isChecked()) {
						if (tags != null && tags.length > 1) {
							// The option text is picked by child position i, so the CheckBox
							// children must be in the same order as the "`"-separated options.
							// Texts are collected only when there are at least two options.
							checkedStringValues.add(tags[i]);
						}
						checkedStringIds.add(view.getId());
					}
				} else {
					// A child that is not a CheckBox is taken to be the "other" row, holding
					// checkBoxPlus and editTextPlus. Its typed text counts toward the selected
					// total and is also kept as the other-answer.
					EditText editText = (EditText) view.findViewById(R.id.editTextPlus);
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxPlus);
					if (checkBox.isChecked()) {
						isCheckOther = true;
						
						checkedStringValues.add(editText.getText().toString().trim());

						checkedStringOtherValues.add(editText.getText().toString().trim());
					}
				}
			}
			
			// The answer is rejected only when all of these hold: the question is not optional
			// ("0"), OtherText is "2", the "other" box is ticked and more than one value is
			// checked. Under that setting "other" has to be the only choice on a required
			// question.
			if ("0".equals(tasks.get(questionNO).getMustAnswer()) || !"2".equals(tasks.get(questionNO).getOtherText()) || !isCheckOther||checkedStringValues.isEmpty()==true|| checkedStringValues.size() <= 1) {
				if (tasks.get(questionNO).getMustAnswer().equals("1")) {
					if (!checkedStringValues.isEmpty()) {
						int maxQuestionNumber = 0;
						// A maxValue of 0 means no limit, so it becomes 10000. A null, empty or
						// non-numeric maxValue makes parseInt throw.
						if (Integer.parseInt(tasks.get(questionNO).getMaxValue()) == 0) {
							maxQuestionNumber = 10000;
						} else {
							maxQuestionNumber = Integer.parseInt(tasks.get(questionNO).getMaxValue());
						}

						// The typed "other" text is counted as a selection. Over the limit,
						// nothing is stored, the page stays and endTaskNoAnswer is left as it was.
						if (checkedStringValues.size() > maxQuestionNumber) {
							Tools.getToast(mContext, getString(R.string.activity85) + tasks.get(questionNO).getMaxValue() + getString(R.string.activity86), Toast.LENGTH_SHORT).show();
							questionViewPager.setCurrentItem(num - 1, true);
						} else {
							StringBuffer s = new StringBuffer();
							for (int i = 0; i < checkedStringValues.size(); i++) {
								if (i == checkedStringValues.size() - 1) {
									s.append(checkedStringValues.get(i));
								} else {
									s.append(checkedStringValues.get(i) + ",");
								}
							}

							// Ids are joined with commas and no trailing comma. For example,
							// checked ids 3 and 5 give "3,5", and a single id gives just that id.
							StringBuffer s1answer = new StringBuffer();
							for (int i = 0; i < checkedStringIds.size(); i++) {
								if (i == checkedStringIds.size() - 1) {
									s1answer.append(checkedStringIds.get(i));
								} else {
									s1answer.append(checkedStringIds.get(i) + ",");
								}
							}

							StringBuffer s1otherAnswer = new StringBuffer();
							for (int i = 0; i < checkedStringOtherValues.size(); i++) {
								if (i == checkedStringOtherValues.size() - 1) {
									s1otherAnswer.append(checkedStringOtherValues.get(i));
								} else {
									s1otherAnswer.append(checkedStringOtherValues.get(i) + ",");
								}
							}

							if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(s1answer.toString());
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setOtherAnswer(s1otherAnswer.toString());
								showNextQuestion();
							} else {
								allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), s1answer.toString(), "", s1otherAnswer.toString()));
								showNextQuestion();
							}
						}
						endTaskNoAnswer = false;
					} else {
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
						}
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(num - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
					}
				} else {
					if (!checkedStringValues.isEmpty()) {
						int maxQuestionNumber = 0;
						if (Integer.parseInt(tasks.get(questionNO).getMaxValue()) == 0) {
							maxQuestionNumber = 10000;
						} else {
							maxQuestionNumber = Integer.parseInt(tasks.get(questionNO).getMaxValue());
						}

						if (checkedStringValues.size() > maxQuestionNumber) {
							Tools.getToast(mContext, getString(R.string.activity85) + tasks.get(questionNO).getMaxValue() + getString(R.string.activity86), Toast.LENGTH_SHORT).show();
							questionViewPager.setCurrentItem(num - 1, true);
						} else {
							StringBuffer s = new StringBuffer();
							for (int i = 0; i < checkedStringValues.size(); i++) {
								if (i == checkedStringValues.size() - 1) {
									s.append(checkedStringValues.get(i));
								} else {
									s.append(checkedStringValues.get(i) + ",");
								}
							}

							StringBuffer s1answer = new StringBuffer();
							for (int i = 0; i < checkedStringIds.size(); i++) {
								if (i == checkedStringIds.size() - 1) {
									s1answer.append(checkedStringIds.get(i));
								} else {
									s1answer.append(checkedStringIds.get(i) + ",");
								}
							}

							StringBuffer s1otherAnswer = new StringBuffer();
							for (int i = 0; i < checkedStringOtherValues.size(); i++) {
								if (i == checkedStringOtherValues.size() - 1) {
									s1otherAnswer.append(checkedStringOtherValues.get(i));
								} else {
									s1otherAnswer.append(checkedStringOtherValues.get(i) + ",");
								}
							}

							if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(s1answer.toString());
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setOtherAnswer(s1otherAnswer.toString());
								showNextQuestion();
							} else {
								allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), s1answer.toString(), "", s1otherAnswer.toString()));
								showNextQuestion();
							}
						}
					} else {
						if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer("");
							((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setOtherAnswer("");
							showNextQuestion();
						} else {
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), "", "", ""));
							showNextQuestion();
						}
					}
				}
			} else {
				Tools.getToast(mContext, getString(R.string.activity163), Toast.LENGTH_SHORT).show();
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
				}
				questionNO++;
				if (upStatus.equals("0")) {
					questionNO--;
				}
				questionViewPager.setCurrentItem(num - 1, true);
			}
			break;
		case 15:
			// 照片上传题
			
			EditText upload_photo_explain = (EditText) list.get(questionNO).findViewById(R.id.endTaskContent);
			
			//校验已上传的照片数量是否达到最少上传数量
			boolean isVerifyHasUploadCount = true;
			int minupload = 0;
			int hasUploadCount = 0;
			// Any exception, such as a non-numeric IndexOwner or a missing slot or image, turns
			// off the minimum-count check. The question then goes on to the checks below.
			try {
				minupload = Integer.parseInt(tasks.get(questionNO).getIndexOwner());
				hasUploadCount = searchString(";", ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage());
			} catch (Exception e) {
				isVerifyHasUploadCount = false;
			}
			// A required photo question with fewer uploads than IndexOwner is blocked. The flag is
			// kept in isVerifyHasUploadCount_glo so other code can see it.
			if ("1".equals(tasks.get(questionNO).getMustAnswer()) && isVerifyHasUploadCount && hasUploadCount < minupload) {
				isVerifyHasUploadCount_glo = true;
				System.out.println("hasUploadCount = " + hasUploadCount);
				System.out.println("minupload = " + minupload);
				Tools.getToast(mContext, getString(R.string.activity224), Toast.LENGTH_SHORT).show();
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
				}
				questionNO++;
				if (upStatus.equals("0")) {
					questionNO--;
				}
				questionViewPager.setCurrentItem(num - 1, true);

				endTaskNoAnswer = true;
				break;
			}
			isVerifyHasUploadCount_glo = false;
			
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {
				if (tasks.get(questionNO).getExplainMedia().equals("1")) {
					// This reads the slot at questionNO directly, so that slot must already exist.
					// When ExplainMedia is "1", both an image and non-empty explanation text are
					// required.
					if (isBuilt() && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage().equals("") && !upload_photo_explain.getText().toString().equals("")) {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(upload_photo_explain.getText().toString());
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							// The fifth argument "3" is the type value passed with photo
							// placeholders. Audio uses "5" and video uses "6".
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(),"", "", "", "3"));
						}
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(num - 1, true);
						if (mustAnswer) {
							System.out.println("toast mustanswer Line4159");
							Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
					}
				} else {
					if (isBuilt() && !((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
							allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(),"", "", "", "3"));
						}
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(num - 1, true);
						if (mustAnswer) {
							System.out.println("toast mustanswer Line4183");
							Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
					}
				}

			} else {
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(upload_photo_explain.getText().toString());
					showNextQuestion();
				} else {
					allSaveQuestionAnswer.getAnswers().add(saveImageAnswer(tasks.get(questionNO).getId(), upload_photo_explain.getText().toString(), "", "3"));
					showNextQuestion();
				}
			}
			break;
		case 16:
			// 二维码题
			TextView twoCodeInfo = (TextView) view2.findViewById(R.id.twoCodeInfo);
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {
				if (!twoCodeInfo.getText().toString().trim().equals("")) {
					if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(twoCodeInfo.getText().toString().trim());
						showNextQuestion();
					} else {
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), twoCodeInfo.getText().toString().trim()));
						showNextQuestion();
					}
					endTaskNoAnswer = false;
				} else {
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(num - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交","Line3065");
					}
					endTaskNoAnswer = true;
				}
			} else {
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(twoCodeInfo.getText().toString().trim());
					showNextQuestion();
				} else {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), twoCodeInfo.getText().toString().trim()));
					showNextQuestion();
				}
			}
			break;
		case 17:
			// 上传音频
			System.out.println("next的case 17上传音频进来了");
			System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {//题目必须回答				
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
					// The audio answer is filled in outside this method, and here only its
					// non-empty state is checked. When no slot exists, a placeholder with type "5"
					// is appended and the question is blocked.
					if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(num - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交","Line3117");
						}
						endTaskNoAnswer = true;
					}
				} else {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(),"", "", "", "5"));
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(num - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						System.out.println("最后必答题提交 Line3101");
					}
					endTaskNoAnswer = true;
				}
			} else {//题目非必须回答
				// An optional question gets a placeholder only when it has no slot, so an answer
				// that was already recorded is kept.
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(),"", "", "", "5"));
				}
				showNextQuestion();
			}
			break;
		case 18:
			// 上传视频
			System.out.println("next的case 18上传视频进来了");
			System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
					if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(num - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
					}
				} else {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(),"", "", "", "6"));
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(num - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
					}
					endTaskNoAnswer = true;
				}
			} else {
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(),"", "", "", "6"));
				}
				showNextQuestion();
			}
			break;
		case 19:
			// 文字说明题
			System.out.println("next的case 19文字说明题进来了");
			System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
			if (tasks.get(questionNO).getMustAnswer().equals("1")) {//题目必须回答
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
					if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer().equals("")) {
						showNextQuestion();
						endTaskNoAnswer = false;
					} else {
						questionNO++;
						if (upStatus.equals("0")) {
							questionNO--;
						}
						questionViewPager.setCurrentItem(num - 1, true);
						if (mustAnswer) {
							Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交","Line3203");
						}
						endTaskNoAnswer = true;
					}
				} else {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(num - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
						Log.e("最后必答题提交","Line3187");
					}
					endTaskNoAnswer = true;
				}

			} else {
				if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
				}
				showNextQuestion();
			}
			break;
		case 20:
			// 品类题
			System.out.println("next的case 20 品类题进来了");
			System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
			// The category selection and set3 are reset every time this question is left, before
			// the stored answers are read.
			select_item = -1;
			set3.clear();
			for (int i = 0; i < tasks.size(); i++) {
				System.out.println("任务必答情况:" + tasks.get(i).getMustAnswer());
			}
			// Single quotes in the id are doubled so it stays inside the quoted SQL literal.
			List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, "pinleiId ='" + String.valueOf(tasks.get(questionNO).getId()).replace("'", "''") + "'");
			// If the question is required and has no saved category rows, the page stays and
			// myPinleiFlag becomes 0. Otherwise myPinleiFlag becomes -1.
			if ("1".equals(tasks.get(questionNO).getMustAnswer()) && (answers_pinleiList == null || answers_pinleiList.size() <= 0)) {//必填品类题且没有填的时候
				Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
				questionViewPager.setCurrentItem(num - 1, true);
				myPinleiFlag = 0;
			} else {
				System.out.println("品类 answers_pinleiList size:" + answers_pinleiList.size() + "mustanswer" + tasks.get(questionNO).getMustAnswer() + "pinleiId =" + tasks.get(questionNO).getId());
                // This branch always appends a new slot and never overwrites one.
                allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
                showNextQuestion();
                myPinleiFlag = -1;
            }
			break;
		case 21:
			// 分页题
			System.out.println("1tasks.get(questionNO).getId() = " + tasks.get(questionNO).getId());
			// The page's answered state is set to false and the page answers are written to the
			// database before the query below, so the query sees them.
			map_fenye_answer.put(tasks.get(questionNO).getId(), false);
			savePagingAnswersToDB(tasks.get(questionNO).getId());
			List<Answers_pinlei> answers_fenyeList = db.findAllByWhere(Answers_pinlei.class, "pinleiId ='" + String.valueOf(tasks.get(questionNO).getId()).replace("'", "''") + "'");

			List<String> answers_BigList = new ArrayList<String>();
			if (answers_fenyeList != null && answers_fenyeList.size() > 0) {
				for (int i = 0; i < answers_fenyeList.size(); i++) {
					answers_BigList.add(answers_fenyeList.get(i).getQid());
				}
			}

			List<String> answers_SmallList = (List<String>) map_pagingMustAnswer.get("mustAnswerList" + tasks.get(questionNO).getId());
			// An optional paging question always passes. A required one passes only when the saved
			// question ids satisfy the required list kept under "mustAnswerList" plus the question
			// id.
			if ("0".equals(tasks.get(questionNO).getMustAnswer()) || (answers_fenyeList != null && isMathchedPaging(answers_SmallList, answers_BigList))) {
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setqId(tasks.get(questionNO).getId());
					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(getResources().getString(R.string.activity214));
				} else {
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), getResources().getString(R.string.activity214)));
				}
				showNextQuestion();
				endTaskNoAnswer = false;
			} else {
				questionNO++;
				if (upStatus.equals("0")) {
					questionNO--;
				}
				// This records that the user moved past an unfinished paging question.
				overPaging = true;
				System.out.println("翻过分页题questionNO = " + questionNO);
				System.out.println("翻过分页题num = " + num);
				questionViewPager.setCurrentItem(num - 1, true);
				if (mustAnswer) {
					Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
				}
				endTaskNoAnswer = true;
			}
			break;
		case 22:
			// 网页任务题
			System.out.println("webtask number" + questionNO);
			// An optional web question always appends a new slot and moves on.
			if("0".equals(tasks.get(questionNO).getMustAnswer())) {
				allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
				showNextQuestion();
			} else {
				System.out.println("QuestionActivity responsedId = " + responsedId);
				System.out.println("QuestionActivity qid = " + tasks.get(questionNO).getId());
				// The preference key is the question id followed directly by responsedId. For
				// example, id "12" and responsedId "34" give the key "1234".
				if (getPreferenceBoolean(tasks.get(questionNO).getId() + responsedId)) {
					System.out.println("case 22 = 1");
					if (!isBuilt()) {
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
					}
					showNextQuestion();
					endTaskNoAnswer = false;
				} else {
					System.out.println("case 22 = 2");
					if (allSaveQuestionAnswer.getAnswers().size() < questionNO || allSaveQuestionAnswer.getAnswers().size() == questionNO) {
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
					}
					questionNO++;
					if (upStatus.equals("0")) {
						questionNO--;
					}
					questionViewPager.setCurrentItem(num - 1, true);
					if (mustAnswer) {
						Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
					}
					endTaskNoAnswer = true;
				}
			}
			
			break;
		default:
			break;
		}
	}	


    // Clears the answer widgets of the page that is left when going back one question
    public void previous(int num) {
        // Marks the current navigation as going backward.
        isNext = false;
        View viewNew = list.get(num + 1);
        // Each page view's tag must be an Integer question type, because a null tag throws on
        // unboxing. A type not listed here leaves both the page and the saved answers untouched.
        // num + 1 must be a valid index into list.
        switch ((Integer) list.get(num + 1).getTag()) {
            case 2:
                System.out.println("previous的case 2单行输入进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                EditText secondTaskEdit = (EditText) viewNew.findViewById(R.id.secondTaskEdit);
                secondTaskEdit.setText("");
                removeAnswerGoLeft();
                break;
            case 3:
                System.out.println("previous的 case 3多行输入进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                EditText thirdTaskContent = (EditText) viewNew.findViewById(R.id.thirdTaskContent);
                thirdTaskContent.setText("");
                removeAnswerGoLeft();
                break;
            case 5:
                System.out.println("previous的case 5单选进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                RadioGroup fiveTaskRadioGroup = (RadioGroup) viewNew.findViewById(R.id.fiveTaskRadioGroup);
                EditText other_EditText = (EditText) viewNew.findViewById(R.id.otherAnswer);
                fiveTaskRadioGroup.clearCheck();
                other_EditText.setText("");
                removeAnswerGoLeft();
                break;
            case 7:
                System.out.println("previous的case 7多选进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                LinearLayout sevenTaskContent = (LinearLayout) viewNew.findViewById(R.id.sevenTaskContent);
                // Options are separated by backticks, and each child's position in the layout is
                // used as its index into nameArray.
                String[] nameArray = tasks.get(questionNO).getOptionValue().split("`");
                List<String> checkbox_ids7 = new ArrayList<>();
                List<Integer> checkbox_ids7_no = new ArrayList<>();
                List<String> other_editext7 = new ArrayList<>();
                int sevenTaskContentSum = sevenTaskContent.getChildCount();
                for (int childSum = 0; childSum < sevenTaskContentSum; childSum++) {
                    View view1 = sevenTaskContent.getChildAt(childSum);
                    if (view1 instanceof CheckBox) {
                        ((CheckBox) view1).setChecked(false);
                        if (((CheckBox) view1).isChecked()) {
                            checkbox_ids7.add(nameArray[childSum]);
                            checkbox_ids7_no.add(view1.getId());
                        }
                    } else {
                        EditText editextLinearLayout = (EditText) view1.findViewById(R.id.editTextPlus);
                        CheckBox other_checkbox_double = (CheckBox) view1.findViewById(R.id.checkBoxPlus);
                        other_checkbox_double.setChecked(false);
                        if (other_checkbox_double.isChecked()) {
                            checkbox_ids7.add(editextLinearLayout.getText().toString().trim());
                            other_editext7.add(editextLinearLayout.getText().toString().trim());
                        }
                    }
                }
                removeAnswerGoLeft();
                break;
            case 15:
                System.out.println("previous的case 15图片进来了");
                System.out.println("此时的questionNO为:----------------------------" + String.valueOf(questionNO));
                EditText upload_photo_explain = (EditText) list.get(questionNO).findViewById(R.id.endTaskContent);
                if (upload_photo_explain != null) {
                    upload_photo_explain.setText("");
                }
                TextView upload_photo_descripe = (TextView) list.get(questionNO + 1).findViewById(R.id.textview);
                ImageView upload_photo = (ImageView) list.get(questionNO + 1).findViewById(R.id.upload_photo);
                // getIndexOwner must hold a decimal integer, or parseInt throws before the preview
                // is reset. The parsed value becomes the shared upload limit shown in the
                // description text below.
                limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO + 1).getIndexOwner());

                if (upload_photo != null) {//清空预览区域图片
                    upload_photo.setVisibility(View.GONE);
                    // The photo count is reset only when the page actually contains a preview
                    // view.
                    photo_number = 0;
                }
                if (upload_photo_descripe != null)
                    upload_photo_descripe.setText(getString(R.string.activity69) + limit_uploadimage_count + getString(R.string.activity58));//重置上传图片的数量
                removeAnswerGoLeft();
                break;
            case 16:
                TextView twoCodeInfo = (TextView) list.get(questionNO + 1).findViewById(R.id.twoCodeInfo);
                if (twoCodeInfo != null) {
                    twoCodeInfo.setText("");
                }
                removeAnswerGoLeft();
                break;
            case 17:
                ImageView audioplay = (ImageView) list.get(questionNO + 1).findViewById(R.id.audioPlay);
                if (audioplay != null) {
                    audioplay.setVisibility(View.GONE);
                }
                removeAnswerGoLeft();
                break;
            case 18:
                ImageView videoplay = (ImageView) list.get(questionNO + 1).findViewById(R.id.mediaPlay);
                if (videoplay != null) {
                    videoplay.setVisibility(View.GONE);
                }
                removeAnswerGoLeft();
                break;
            case 19:
                removeAnswerGoLeft();
                break;
            case 20:
                // Type 20 pages also drop the selected index and set3, and clear their second
                // answer store as well as the first.
                select_item = -1;
                set3.clear();
                removeAnswerGoLeft();
                removeAnswerGoLeftPinlei();
                break;
            case 21:
                removeAnswerGoLeft();
                break;
            case 22:
                removeAnswerGoLeft();
                break;
        }
    }
    private boolean isBuilt(){
        // Equivalent to size > questionNO. With 3 saved answers and questionNO 2 this returns
        // true; with 2 saved answers it returns false.
        if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
            return true;
        } else {
            return false;
        }
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// All three views come from the current question's layout. This index must exist in list
		// for every request code, not just the photo ones.
		TextView upload_photo_descripe = (TextView) list.get(questionNO).findViewById(R.id.textview);// 提示信息
		ImageView upload_photo = (ImageView) list.get(questionNO).findViewById(R.id.upload_photo);// 图片
		ImageView iv_answer = (ImageView) list.get(questionNO).findViewById(R.id.iv_answer);// 选中答案状态

		// An empty or null radio falls back to level 2. A non-numeric radio throws here, before
		// any result is handled.
		if (null == radio || radio.equals("")) {

			compress = 2;
		} else {

			compress = Integer.parseInt(radio);
		}

		int picRatio = 0;
		// The levels map as follows: 0 to maxcompress, 1 to midcompress, 2 to mincompress, and 3
		// to nocompress. Any other level leaves picRatio at 0, the lowest JPEG quality.
		if (compress == 1) {

			picRatio = Constant.midcompress;
		} else if (compress == 2)

		{

			picRatio = Constant.mincompress;

		} else if (compress == 0)

		{

			picRatio = Constant.maxcompress;

		} else if (compress == 3)

		{

			picRatio = Constant.nocompress;

		}

		System.out.println("picRatio = " + picRatio);

		FileOutputStream fos = null;

		switch (requestCode) {

		// 一般拍照
		case 1:

			// The temp file is looked up by a name derived from currentTime. It is recomputed only
			// when currentTime is zero, so it must still hold the value used for this capture.
			if (currentTime == 0)

			{

				Date date = new Date();
				// This value is in seconds since the epoch. The photo name and watermark time are
				// both derived from it.
				currentTime = date.getTime() / 1000;

			}
			// 临时的名字
			tempName = DateTime.getPhotoFileName(currentTime);

			// 临时的路径
			tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
			dcimDir = SysCons.SAVE_PICTURES;
			iv_answer.setImageResource(R.drawable.unanswer);

			File tempFile = new File(tempImageDir, tempName);
			String takePhotoPath = new File(dcimDir, tempName).getAbsolutePath();

			System.out.println("takePhotoPath=" + takePhotoPath);

			// If no temp file exists under that name, nothing is saved and the counters stay
			// unchanged. Only the temp delete below runs.
			if (tempFile.exists()) {

				Bitmap bitmap = null;
				try {
					takePictureTime = DateTime.getPicDate(currentTime);

					bitmap = ImageUtil.decodeFile(tempFile.getAbsolutePath());

					int degree = ImageUtil.readPictureDegree(tempFile.getAbsolutePath());

					if (degree != 0) {
						// 旋转图片
						bitmap = ImageUtil.rotaingImageView(degree, bitmap);
					}

					// The stream is opened before the watermark step. The finally block closes it
					// even when a later step throws.
					fos = new FileOutputStream(takePhotoPath);
					// 水印

					isMark = getIntent().getExtras().getString("isMark");

					// A watermark is drawn unless isMark is exactly "0". A missing isMark still
					// gets a watermark.
					if (!"0".equals(isMark)) {
						// The location text from userInfo is preferred. Otherwise the stored
						// address is used, which is "" if none was saved.
						if (userInfo != null && !"".equals(userInfo.getMyLocationDesc()) && userInfo.getMyLocationDesc() != null) {
							bitmap = ImageUtil.createWaterBitmap(bitmap, userInfo.getMyLocationDesc(), takePictureTime);
						} else {
							SharedPreferences sharedPreferences = getSharedPreferences("MY_GPS_ADDRESS", Activity.MODE_PRIVATE);
							String myRealAddress = sharedPreferences.getString("Address", "");
							bitmap = ImageUtil.createWaterBitmap(bitmap, myRealAddress, takePictureTime);
						}
					}

					bitmap.compress(Bitmap.CompressFormat.JPEG, picRatio, fos);// 压缩率

					// 每次保存一张图保存一次Media
					ImageUtil.galleryAddPic(this, takePhotoPath);

					// The copy in CUT_PICTURES keeps the DCIM file name. The thumbnail below is
					// decoded from this copy, so the copy has to be made first.
					cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
							+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);

					// 保存到FinalDB
					MediaTempSave mediaTempSave = new MediaTempSave();
					mediaTempSave.setTaskId(taskId);
					mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
					mediaTempSave.setFilePath(takePhotoPath);
					String myFileName = takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
					mediaTempSave.setFileName(myFileName);
					// The media row records the full DCIM path, while the answer stores only the
					// file name.
					db.save(mediaTempSave);
					// 复制拍照的照片到裁剪图片文件夹
					Tools.copy(takePhotoPath, cutPicturesPath);
					// 释放资源
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}

				}

				catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 关闭流
					if (null != fos) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// The counters change even when the save above threw, because the catch only logs.
				photo_number++;

				limit_uploadimage_count--;
				if (limit_uploadimage_count > 0) {

					// 提示已经个拍了几张照片,距离设置的最大还能拍多少张照片

					upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity58) + getString(R.string.activity226) + limit_uploadimage_count + getString(R.string.activity227));
				} else {

					// 提示已经个拍了几张照片
					upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity227));
				}

				upload_photo.setVisibility(View.VISIBLE);

				// This test is the same as size > questionNO, meaning an answer entry already
				// exists at this index. Otherwise a new entry is appended. Every lookup by
				// questionNO assumes the list position matches the question position.
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {

					// The image, GPS and time fields are parallel ";"-joined lists with one slot
					// per picture, so all three are extended together. For example, image "a.jpg"
					// becomes "a.jpg;b.jpg" and GPS "PPZ" becomes "PPZ;PPZ".
					if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage().equals("")) {

						String str = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage();

						String strGPS = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImgGps();

						String strTime = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImgTime();

						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(str + ";" + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));

						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgGps(strGPS + ";" + "PPZ");

						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgTime(strTime + ";" + "PPZ");
						System.out.println("进来了Line3938");
					} else {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgGps("PPZ");
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgTime("PPZ");
						System.out.println("进来了Line3944");

					}

				} else {

					allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(tasks.get(questionNO).getId(), "", takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
					System.out.println("进来了Line3929");

				}

				try {

					// 生成缩放图
					Bitmap cameraBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturesPath), Constant.thubWidth, Constant.thubHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					upload_photo.setImageBitmap(cameraBitmap);

				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			// 删除临时照片
			FileUtils.deleteTempFile(tempFile.getAbsolutePath());

			break;

		// 回传来的照片列表
		case 2:
			iv_answer.setImageResource(R.drawable.unanswer);

			if (data != null) {

				img_path_list = data.getStringArrayListExtra("img_path_list");
				select_image_count = data.getIntExtra("image_count", 0);// 上次从相册选中图片张数
				System.out.println("img_path_list = " + img_path_list);
				System.out.println("select_image_count = " + select_image_count);
				// The gallery count is added to the photos already taken, and the same amount is
				// taken off the remaining limit.
				photo_number += select_image_count;// 拍照和相册总数
				// 最大值-(拍照+从相册选择)-即为,还可以拍照的数量
				limit_uploadimage_count = limit_uploadimage_count - select_image_count;

				// 裁剪后的图片的目录-//规定存放裁剪后的图片的文件路径
				cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;

				if (select_image_count == 0) {

					if (null != upload_photo_descripe) {
						// 提示不可以选相册
						upload_photo_descripe.setText(getString(R.string.activity225) + limit_uploadimage_count + getString(R.string.activity58));

					}
				} else {
					if (upload_photo_descripe != null) {

						if (limit_uploadimage_count > 0) {

							upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity58) + getString(R.string.activity226) + limit_uploadimage_count + getString(R.string.activity227));

						} else {

							// 提示已经个拍了几张照片
							upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity227));

						}

					}

				}

				// 多张
				if (img_path_list.size() > 0) {

					for (int i = 0; i < img_path_list.size(); i++) {

						String iPath = img_path_list.get(i);// 取得原始选中路径

						StringBuffer myGPSBuf = new StringBuffer();
						StringBuffer myTimeBuf = new StringBuffer();

						// 系统时间生成不重复的文件名
						// 匹配相册的格式yyyyMMdd_HHmmss
						modifyPictureName = DateTime.getGalleryPictureDate();

						// 裁剪后的图片的目录
						File cutfile = new File(cutDir + modifyPictureName);// 从相册选择的图片路径

						// 原图转为Bitamp
						Bitmap btmp = ImageUtil.decodeFile(iPath);

						String picturename = "";

						String sFileName = "" + img_path_list.get(i);
						// 显示经纬度信息
						String lon = "";
						String lat = "";
						String lonLat = "";
						String myTime = "";
						try {
							// The EXIF longitude and latitude are converted by Tools to decimal
							// form and joined with a space. Any failure marks both GPS and time as
							// PPZ.
							ExifInterface exif = new ExifInterface(sFileName);
							lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

						    lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
						    myTime=exif.getAttribute(ExifInterface.TAG_DATETIME);
						    
						    lon = ""+Tools.getXiaoShuDianFromDuFenMiao(lon);
							lat = ""+Tools.getXiaoShuDianFromDuFenMiao(lat);		    
						    lonLat=lon+" "+lat;
						    System.out.println("lonLat = "+lonLat); 
						    System.out.println("myTime = "+myTime);
						    
						} catch (Exception e) {
							lonLat="PPZ";
							myTime="PPZ";
							
						}

						try

						{
							// 外部Image选图
							// 无论是拍照还是相册生成图名字都是指定的
							if (!iPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES)) {

								FileOutputStream outputstream = new FileOutputStream(cutfile.getAbsoluteFile());// 指定文件路径用于输出图片

								// 使用BitmapCompressFormat.JPEG格式压缩图片
								btmp.compress(Bitmap.CompressFormat.JPEG, picRatio, outputstream);// 压缩率

								picturename = cutfile.getAbsoluteFile().toString().substring(cutfile.getAbsoluteFile().toString().lastIndexOf("/") + 1);

								// 回收bitmap
								if (!btmp.isRecycled()) {
									btmp.recycle();
								}
								outputstream.flush();
								outputstream.close();

							} else {
								picturename = iPath.substring(iPath.lastIndexOf("/") + 1);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// 保存到FinalDB
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						// The media row keeps the original gallery path, whereas the answer stores
						// picturename, the name inside the crop folder.
						mediaTempSave.setFilePath(iPath);
						String myFileName = iPath.substring(iPath.lastIndexOf("/") + 1);
						mediaTempSave.setFileName(myFileName);
						db.save(mediaTempSave);

						myGPSBuf.append(lonLat);
						myTimeBuf.append(myTime);

						String myTimeInf = myTimeBuf.toString();
						String myGPSInf = myGPSBuf.toString();

						// A missing EXIF date is stored as PPZ so the time list keeps one slot per
						// picture.
						if (myTimeInf == null || "".equals(myTimeInf)) {
							myTimeInf = "PPZ";
						}

						if (" ".equals(myGPSInf) || "".equals(myGPSInf) || myGPSInf == null) {
							myGPSInf = "PPZ";
						}
						
						System.out.println("myGPSInf = "+myGPSInf); 
					    System.out.println("myTimeInf = "+myTimeInf);

						// 判断是否有图
						if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {

							if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage().equals("")) {

								String str = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage();
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(str + ";" + picturename);

								String strGPS = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImgGps();
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgGps(strGPS + ";" + myGPSInf);

								String strTime = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImgTime();
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgTime(strTime + ";" + myTimeInf);
								System.out.println("走到了 = Line4054");

							} else {
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(picturename);
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgGps(myGPSInf);
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgTime(myTimeInf);
								System.out.println("走到了 = Line4059");

							}
						} else {
							allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(tasks.get(questionNO).getId(), "", picturename, "", "3", myGPSInf, myTimeInf));
							System.out.println("走到了 = Line4044");

						}
					
					} // 多张一起遍历

					if (upload_photo != null) {
						upload_photo.setVisibility(View.VISIBLE);

						// The thumbnail always shows the last picture in the selection.
						Bitmap cacheImage = ImageUtil.getImageThumbnail(img_path_list.get(img_path_list.size() - 1), Constant.thubWidth, Constant.thubHeight);

						upload_photo.setImageBitmap(cacheImage);
					}
				}

			}
			break;
    	// 对勾回来判断照相
		case 10:
			// The viewer returns the remaining image list as a ";"-joined string. An empty string
			// means every picture was removed.
			if (data != null && data.getExtras().getString("image") != null) {

				if (data.getExtras().getString("image").equals("")) {

					if (allSaveQuestionAnswer != null && allSaveQuestionAnswer.getAnswers() != null && allSaveQuestionAnswer.getAnswers().size() > questionNO) {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(data.getExtras().getString("image"));
					}

					if (upload_photo != null) {
						upload_photo.setVisibility(View.GONE);
					}

					iv_answer.setImageResource(R.drawable.answer);
					photo_number = 0;

					// 最大值-拍照+从相册选择的总数量
					limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getIndexOwner());

					upload_photo_descripe.setText(getString(R.string.activity225) + limit_uploadimage_count + getString(R.string.activity227));

				} else {

					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(data.getExtras().getString("image"));

					String images[] = data.getExtras().getString("image").split(";");

					if (upload_photo != null) {
						upload_photo.setVisibility(View.VISIBLE);
					}

					try {

						Bitmap thumbnail = ImageUtil.getImageThumbnail(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + images[images.length - 1], Constant.thubWidth, Constant.thubHeight); // 获得图片的缩略图

						upload_photo.setImageBitmap(thumbnail);

						// The remaining count is the allowance minus the pictures kept. For
						// example, an allowance of 5 and "a;b" gives photo_number 2 and 3 left.
						photo_number = images.length;
						limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getIndexOwner()) - photo_number;
						// 判断剩余可拍照张数
						if (limit_uploadimage_count > 0)

						{
							upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity58) + getString(R.string.activity226) + limit_uploadimage_count + getString(R.string.activity227));

						} else {

							// 提示已经个拍了几张照片
							upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity227));

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
			break;
		// 二维码回来
		case 16:
			if (data != null) {

				Bundle b = data.getExtras();
				String content = b.getString("content");

				TextView twoCodeInfo = (TextView) list.get(questionNO).findViewById(R.id.twoCodeInfo);
				twoCodeInfo.setText(content);

				// A blank optionValue accepts any scanned content. Otherwise a mismatch offers a
				// rescan with the same request code 16.
				if (tasks.get(questionNO).getOptionValue() != null && !tasks.get(questionNO).getOptionValue().equals("")) {

					if (!isContent(content, tasks.get(questionNO).getOptionValue())) {

						new AlertDialog.Builder(this).setTitle(getString(R.string.activity87)).setMessage(getString(R.string.activity88)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// CaptureActivity is used from API 14 upward and CaptureActivity2
								// below that.
								if (Build.VERSION.SDK_INT >= 14) {
									Intent in = new Intent(mContext, CaptureActivity.class);
							        startActivityForResult(in, 16);

								} else {
									Intent in = new Intent(mContext, CaptureActivity2.class);
							        startActivityForResult(in, 16);
								}
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								twoCodeInfo.setText("");

							}
						}).show();

					} else {
						// 二维码题内容检测通过显示选项答题已完成
						iv_answer.setImageResource(R.drawable.unanswer);

					}

				} else {
					iv_answer.setImageResource(R.drawable.unanswer);

				}

			}

			break;

		// 回传回来的音频
		case 17:
			if (data != null) {
				ImageView audioplay = (ImageView) list.get(questionNO).findViewById(R.id.audioPlay);
				Log.e("选好后音频题此时questionNO是", questionNO + "");
				Uri uri = data.getData();
				closeQuietly(getContentResolver().query(uri, null, null, null, null));

				record_path = VersionTools.getPath(this, uri);
				audioplay.setVisibility(View.VISIBLE);
				iv_answer.setImageResource(R.drawable.unanswer);

				isPlay = false;
				isfirst = false;

				try {

					// URLDecoder turns percent escapes back into characters and also turns "+"
					// into a space.
					record_path = java.net.URLDecoder.decode(record_path, "UTF-8");

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

				myRecAudioFile = new File(record_path);// 选来的音频，播放按钮用
				System.out.println("音频回传的音频路径---" + record_path);

				try {

					// An audio answer holds one file name, so a new recording overwrites the
					// previous answer instead of appending to it.
					if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {

						String myFlieName = record_path.substring(record_path.lastIndexOf("/") + 1);

						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(record_path);
						mediaTempSave.setFileName(myFlieName);
						db.save(mediaTempSave);
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(myFlieName);

					} else {
						String myFlieName = record_path.substring(record_path.lastIndexOf("/") + 1);

						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(record_path);
						mediaTempSave.setFileName(myFlieName);
						db.save(mediaTempSave);
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "", "5"));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		// 回传回来的视频
		case 18:

			if (data != null) {

				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				Log.e("选好后视频题此时questionNO是", questionNO + "");
				videoplay.setVisibility(View.VISIBLE);

				Uri uri = data.getData();
				closeQuietly(getContentResolver().query(uri, null, null, null, null));

				String video_path = VersionTools.getPath(this, uri);
				
				if(iv_answer.isShown())
					iv_answer.setImageResource(R.drawable.unanswer);

				Log.e("视频题的video_path=", video_path + "");

				try {

					video_path = java.net.URLDecoder.decode(video_path, "UTF-8");

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

				outPath = video_path;// 录像路径
				
				try {

					// 保存到FinalDB
					String myFlieName = video_path.substring(video_path.lastIndexOf("/") + 1);
					Log.e("走到复制视频了,文件名是", myFlieName + "");

					// A video answer likewise holds a single file name, and a later pick replaces
					// it.
					if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {

						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(video_path);
						mediaTempSave.setFileName(myFlieName);
						db.save(mediaTempSave);
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(myFlieName);

					} else {
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(video_path);
						mediaTempSave.setFileName(myFlieName);
						db.save(mediaTempSave);
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "", "6"));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;

		// 4.0-以下
		case 19:
			// Cancelled recordings are ignored. Only RESULT_OK is handled.
			if (resultCode == Activity.RESULT_OK) {
				Log.e("4.0以下拍视频回传", "---------------");

				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				videoplay.setVisibility(View.VISIBLE);

				if(iv_answer.isShown())
					iv_answer.setImageResource(R.drawable.unanswer);

				isonClickVideo = true;

				try

				{
					if (data != null) {

						Uri uri = data.getData();
						if (uri != null) {

							// The file path is read from the MediaStore DATA column of the
							// returned URI. An empty cursor shows a toast instead of saving.
							Cursor c = getContentResolver().query(uri, new String[] { Media.DATA }, null, null, null);
							if (c != null && c.moveToFirst()) {

								// This branch URL-decodes the path. The API 14 and above branch
								// uses the column value as it is.
								String filPath = c.getString(0);

								try {

									filPath = java.net.URLDecoder.decode(filPath, "UTF-8");

								} catch (UnsupportedEncodingException e) {

									e.printStackTrace();
								}

								String fileName = filPath.substring(filPath.lastIndexOf("/") + 1);

								Log.e("filPath-----------", filPath + "");
								// 保存到FinalDB
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
								mediaTempSave.setFilePath(filPath);
								mediaTempSave.setFileName(fileName);
								db.save(mediaTempSave);

								if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
									((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(fileName);

								} else {
									allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), fileName, "", "", "6"));
								}

							} else {

								Tools.getToast(mContext, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
							}
							closeQuietly(c);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		// 4.0+以上拍视频
		case 20:
			if (resultCode == Activity.RESULT_OK) {

				Log.e("4.0以上拍视频回传", "---------------");
				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				if(iv_answer.isShown())
					iv_answer.setImageResource(R.drawable.unanswer);
				videoplay.setVisibility(View.VISIBLE);
				isonClickVideo = true;

				try

				{
				
					if (data != null) {

						Uri uri = data.getData();
						if (uri != null) {

							Cursor c = getContentResolver().query(uri, new String[] { Media.DATA }, null, null, null);
							if (c != null && c.moveToFirst()) {

								String filPath = c.getString(0);
								outPath = filPath;// 录像路径，播放按钮用
								String fileName = filPath.substring(filPath.lastIndexOf("/") + 1);

								// 保存到FinalDB
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
								mediaTempSave.setFilePath(filPath);
								mediaTempSave.setFileName(fileName);
								db.save(mediaTempSave);

								if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
									((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(fileName);

								} else {

									allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), fileName, "", "", "6"));
								}

							} else {

								Tools.getToast(mContext, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
							}
							closeQuietly(c);

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		// 分页题拍照回来-复制图片
		case 24:

			if (takePhotoPositions != null && takePhotoPositions.size() > 0) {

				// The most recently tapped paging question is the one that receives the photo.
				String myClickPosition = (String) takePhotoPositions.get(takePhotoPositions.size() - 1);

				System.out.println("分页题拍照回传的照片" + myClickPosition);

				if (null == radio || radio.equals("")) {
					compress = 3;
				} else {

					if (radio.equals("0")) {
						compress = 3;
					} else {

						compress = Integer.parseInt(radio);
					}
				}

				if (compress == 1) {

					int maxcompress = Constant.maxcompress;
				} else if (compress == 2)

				{

					int midcompress = Constant.midcompress;

				} else if (compress == 3)

				{

					int mincompress = Constant.mincompress;

				}

				FileOutputStream fileOutputStream = null;

				// tempImageDir, dcimDir and tempName are not recomputed here. The lookup only
				// finds this capture if those fields still name its file.
				File file = new File(tempImageDir, tempName);
				String takePhotoPath_pinlei = new File(dcimDir, tempName).getAbsolutePath();

				System.out.println("takePhotoPath_pinlei = " + takePhotoPath_pinlei);

				if (file.exists()) {

					Bitmap bitmap = null;
					try {
						takePictureTime = DateTime.getDate();

						bitmap = ImageUtil.decodeFile(file.getAbsolutePath());

						int degree = ImageUtil.readPictureDegree(file.getAbsolutePath());

						if (degree != 0) {
							// 旋转图片
							bitmap = ImageUtil.rotaingImageView(degree, bitmap);
						}

						fileOutputStream = new FileOutputStream(takePhotoPath_pinlei);

						// 水印
						isMark = getIntent().getExtras().getString("isMark");

						if (!"0".equals(isMark)) {

							if (userInfo != null && !"".equals(userInfo.getMyLocationDesc()) && userInfo.getMyLocationDesc() != null) {

								bitmap = ImageUtil.createWaterBitmap(bitmap, userInfo.getMyLocationDesc(), takePictureTime);

							} else {

								SharedPreferences sharedPreferences = getSharedPreferences("MY_GPS_ADDRESS", Activity.MODE_PRIVATE);

								String myRealAddress = sharedPreferences.getString("Address", "");

								bitmap = ImageUtil.createWaterBitmap(bitmap, myRealAddress, takePictureTime);

							}
						}

						// 每次保存一张图保存一次
						// 保存到FinalDB
						MediaTempSave mediaTempSave = new MediaTempSave();
						// Paging media rows are keyed by id_GloQuestion and the tapped question
						// id, not by taskId and the outer question.
						mediaTempSave.setTaskId(id_GloQuestion);
						mediaTempSave.setQuestionId(myClickPosition);
						mediaTempSave.setFilePath(takePhotoPath_pinlei);
						String myFileName = takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/") + 1);
						mediaTempSave.setFileName(myFileName);
						db.save(mediaTempSave);

						bitmap.compress(Bitmap.CompressFormat.JPEG, picRatio, fileOutputStream);// 压缩率

						// 每次保存一张图保存一次Media
						ImageUtil.galleryAddPic(this, takePhotoPath_pinlei);

						cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/") + 1);

						// 复制拍照的照片到裁剪图片文件夹
						Tools.copy(takePhotoPath_pinlei, cutPicturesPath);

						// 释放资源
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// 关闭流
						if (null != fileOutputStream) {
							try {
								fileOutputStream.flush();
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// 删除临时照片
					FileUtils.deleteTempFile(file.getAbsolutePath());

					ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myClickPosition);// 照相的imageView

					ImageView imageViewIvAnswerTakePhoto = (ImageView) map_fenye.get("imageViewIvAnswer" + myClickPosition);// 点击拍照图片的视图对应的答案图片
					// The paging thumbnail is requested at four times the normal thumbnail size.
					Bitmap bitmapTakePhoto = ImageUtil.getImageThumbnail(takePhotoPath_pinlei, Constant.thubWidth * 4, Constant.thubHeight * 4); // 获得图片的缩略图
					iconImageViewTakePhoto.setImageBitmap(bitmapTakePhoto);

					// Reads the stored row for this qid and idGlo before deleteLastData runs, so
					// the earlier image, GPS and time lists can be carried into the single new row
					// saved below.
					List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, "qid =" + sqlLiteral(myClickPosition) + " and idGlo=" + sqlLiteral(id_GloQuestion));
					StringBuffer stringBuffer = new StringBuffer();
					StringBuffer stringBufferGPS = new StringBuffer();
					StringBuffer stringBufferTime = new StringBuffer();

					if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {

						stringBuffer.append(answers_pinleis_db.get(0).getImage());
						stringBuffer.append(";");
						stringBuffer.append(getImgFromPath(takePhotoPath_pinlei));
						
						// Each new camera shot adds a PPZ slot to both GPS and time, keeping them
						// aligned with the image list.
						stringBufferGPS.append(answers_pinleis_db.get(0).getImgGps());
						stringBufferGPS.append(";");
						stringBufferGPS.append("PPZ");
						
						stringBufferTime.append(answers_pinleis_db.get(0).getImgTime());
						stringBufferTime.append(";");
						stringBufferTime.append("PPZ");
						
						deleteLastData(myClickPosition);
					} else {

						stringBuffer.append(getImgFromPath(takePhotoPath_pinlei));
						
						stringBufferTime.append("PPZ");
						stringBufferGPS.append("PPZ");
						
					}
					System.out.println("分页拍的照片:" + stringBuffer.toString());

					if (imageViewIvAnswerTakePhoto != null) {
						// 清空pinlei的答案
						imageViewIvAnswerTakePhoto.setImageResource(R.drawable.unanswer);
					}

					Answers_pinlei answers_pinlei = new Answers_pinlei();
					answers_pinlei.setType("3");
					answers_pinlei.setQid(myClickPosition);
					answers_pinlei.setImage(stringBuffer.toString());
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer("1");
					answers_pinlei.setImgGps(stringBufferGPS.toString());
					answers_pinlei.setImgTime(stringBufferTime.toString());
					db.save(answers_pinlei);
					// Marks the outer paging question as having a valid answer.
					map_fenye_answer.put(tasks.get(questionNO).getId(), true);

					// getPagingImgPosition gives the index of an existing paging answer as text,
					// or an empty value. The existing entry is updated in place; otherwise a new
					// one is appended.
					if (!Tools.isEmpty(getPagingImgPosition(allSaveQuestionAnswerForPaging, myClickPosition))) {
						int myposition = Integer.valueOf(getPagingImgPosition(allSaveQuestionAnswerForPaging, myClickPosition));
						((SaveQuestionAnswer) allSaveQuestionAnswerForPaging.getAnswers().get(myposition)).setImage(stringBuffer.toString());

					} else {

						allSaveQuestionAnswerForPaging.getAnswers().add(saveAnswer(myClickPosition, "", stringBuffer.toString(), "", "3"));
					}

					// These values are captured for the click handler, which is replaced on every
					// result so the viewer always opens the latest list and reports back through
					// request 26.
					String myImgPathPaiZ = stringBuffer.toString();
					String myQid = myClickPosition;
					// 浮层查看大图
					iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(QuestionActivity_new.this, ImagesShow_pinlei.class);
							in.putExtra("image", myImgPathPaiZ);
							in.putExtra("qid_pinlei", myQid);
							startActivityForResult(in, 26);
						}
					});

				}

			} else {

				showToast(getResources().getString(R.string.activity218));

			}

			break;
		// 相册
		case 25:
			if (data != null) {

				List<String> img_path_list = data.getStringArrayListExtra("img_path_list");
				String id_QuesPinLei = data.getStringExtra("id_QuesPinLei");

				ImageView iconImageViewXiangCe = (ImageView) map_fenye.get("imageView" + id_QuesPinLei);

				ImageView imageViewIvAnswerXiangCe = (ImageView) map_fenye.get("imageViewIvAnswer" + id_QuesPinLei);// 点击拍照图片的视图对应的答案图片

				if (img_path_list != null && !img_path_list.isEmpty()) {

					Bitmap bitmapXiangCe = ImageUtil.getImageThumbnail(img_path_list.get(img_path_list.size() - 1), Constant.thubWidth, Constant.thubHeight); // 获得图片的缩略图
					iconImageViewXiangCe.setImageBitmap(bitmapXiangCe);

					StringBuffer myImgPath = new StringBuffer();
					StringBuffer myGPSBuf = new StringBuffer();
					StringBuffer myTimeBuf = new StringBuffer();

					// 拼接相册选中图片
					// 数据采集模块-分页题的拼接的逻辑

					// 显示经纬度信息
					String lon = "";
					String lat = "";
					String lonLat = "";
					String myTime = "";

					for (int i = 0; i < img_path_list.size(); i++) {

						// 无论是拍照还是相册生成图名字都是指定的
						String myPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
								+ img_path_list.get(i).substring(img_path_list.get(i).lastIndexOf("/") + 1);

						System.out.println("img_path_list.get(i) = " + img_path_list.get(i));
						String sFileName = "" + img_path_list.get(i);
						
						//记录遍历照片的GPS和时间
						
						try {
							ExifInterface exif = new ExifInterface(sFileName);
							lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

						    lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

						    myTime=exif.getAttribute(ExifInterface.TAG_DATETIME);
						    
						    lon = ""+Tools.getXiaoShuDianFromDuFenMiao(lon);
							lat = ""+Tools.getXiaoShuDianFromDuFenMiao(lat);	
						    
						    lonLat=lon+" "+lat;
						    System.out.println("lonLat = "+lonLat); 
						    System.out.println("myTime = "+myTime);
							
						} catch (Exception e) {
							lonLat="PPZ";
							myTime="PPZ";
							
						}

						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(id_GloQuestion);
						mediaTempSave.setQuestionId(id_QuesPinLei);
						mediaTempSave.setFilePath(sFileName);
						String myFileName = sFileName.substring(sFileName.lastIndexOf("/") + 1);
						mediaTempSave.setFileName(myFileName);
						db.save(mediaTempSave);

						try {
							Tools.copy(img_path_list.get(i), myPath);
						} catch (IOException e) {
							e.printStackTrace();
						}

						// If either coordinate is empty, the whole pair is stored as PPZ.
						if (" ".equals(lonLat) || "".equals(lon) || "".equals(lat)) {
							lonLat = "PPZ";
						}
						if ("".equals(myTime) || myTime == null) {
							myTime = "PPZ";
						}

						// Joins with ";" and leaves no trailing separator. For three pictures this
						// gives "a;b;c" and, in parallel, "x y;PPZ;x y".
						if (i == img_path_list.size() - 1) {

							myImgPath.append(getImgFromPath(img_path_list.get(i)));
							myGPSBuf.append(lonLat);
							myTimeBuf.append(myTime);
							
						} else {
							myImgPath.append(getImgFromPath(img_path_list.get(i)) + ";");
							myGPSBuf.append(lonLat + ";");
							myTimeBuf.append(myTime + ";");
						}

					}

					StringBuffer stringBuffer = new StringBuffer();

					// This lookup runs before deleteLastData for the same qid, so the earlier
					// images are still found and kept in front of the new ones.
					List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, "qid =" + sqlLiteral(id_QuesPinLei) + " and idGlo=" + sqlLiteral(id_GloQuestion));
					// The earlier stored rows for this qid are removed before the new combined row
					// is saved.
					deleteLastData(id_QuesPinLei);
					if (answers_pinleiList != null && answers_pinleiList.size() > 0) {

						String myLastImg = answers_pinleiList.get(answers_pinleiList.size() - 1).getImage();
						stringBuffer.append(myLastImg);
						stringBuffer.append(";");

					}

					if (imageViewIvAnswerXiangCe != null) {
						// 清空pinlei的答案
						imageViewIvAnswerXiangCe.setImageResource(R.drawable.unanswer);
					}

					stringBuffer.append(myImgPath.toString());

					Answers_pinlei answers_pinlei = new Answers_pinlei();
					answers_pinlei.setQid(id_QuesPinLei);
					answers_pinlei.setImage(stringBuffer.toString());

					System.out.println("分页选的照片:" + stringBuffer.toString());

					answers_pinlei.setType("3");
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer("1");
					
					String myTimeInf = myTimeBuf.toString();
					String myGPSInf = myGPSBuf.toString();
					
					if (myTimeInf == null || "".equals(myTimeInf)) {
						myTimeInf = "PPZ";
					}

					if (" ".equals(myGPSInf) || "".equals(myGPSInf)||myGPSInf==null) {
						myGPSInf = "PPZ";
					}
					
					answers_pinlei.setImgGps(myGPSInf);
					answers_pinlei.setImgTime(myTimeInf);
					
					System.out.println("myGPSBuf = "+myGPSInf); 
					System.out.println("myTimeBuf = "+myTimeInf);
					
					db.save(answers_pinlei);
					map_fenye_answer.put(tasks.get(questionNO).getId(), true);

					if (!Tools.isEmpty(getPagingImgPosition(allSaveQuestionAnswerForPaging, id_QuesPinLei))) {
						int myposition = Integer.valueOf(getPagingImgPosition(allSaveQuestionAnswerForPaging, id_QuesPinLei));
						((SaveQuestionAnswer) allSaveQuestionAnswerForPaging.getAnswers().get(myposition)).setImage(stringBuffer.toString());

					} else {

						allSaveQuestionAnswerForPaging.getAnswers().add(saveAnswer(id_QuesPinLei, "", stringBuffer.toString(), "", "3"));
					}

					// 浮层查看大图
					String myImgPaths = stringBuffer.toString();
					iconImageViewXiangCe.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(QuestionActivity_new.this, ImagesShow_pinlei.class);
							in.putExtra("image", myImgPaths);
							in.putExtra("qid_pinlei", id_QuesPinLei);
							startActivityForResult(in, 26);
						}
					});

				}
			}

			break;
		// 大图回来
		case 26:
			if (data != null) {

				String myImages = data.getExtras().getString("image");
				String myQidPinleis = data.getExtras().getString("qid_pinlei");

				// The returned list becomes the single stored row for this qid, replacing earlier
				// rows, and the thumbnail shows its last picture.
				if (!"".equals(myImages)) {
					deleteLastData(myQidPinleis);

					String[] myImage = myImages.split(";");

					System.out.println("分页悬浮回的照片:" + myImages);

					Answers_pinlei answers_pinlei = new Answers_pinlei();
					answers_pinlei.setType("3");
					answers_pinlei.setQid(myQidPinleis);
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setImage(myImages);
					answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer("1");
					db.save(answers_pinlei);
					map_fenye_answer.put(tasks.get(questionNO).getId(), true);

					if (!Tools.isEmpty(getPagingImgPosition(allSaveQuestionAnswerForPaging, myQidPinleis))) {
						int myposition = Integer.valueOf(getPagingImgPosition(allSaveQuestionAnswerForPaging, myQidPinleis));
						((SaveQuestionAnswer) allSaveQuestionAnswerForPaging.getAnswers().get(myposition)).setImage(myImages);

					} else {

						allSaveQuestionAnswerForPaging.getAnswers().add(saveAnswer(myQidPinleis, "", myImages, "", "3"));
					}

					ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myQidPinleis);
					// 浮层清楚选项
					ImageView ImageViewXuanFu = (ImageView) map_fenye.get("imageViewIvAnswer" + myQidPinleis);
					if (ImageViewXuanFu != null) {
						ImageViewXuanFu.setImageResource(R.drawable.unanswer);
					}

					Bitmap bitmap = ImageUtil.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + myImage[myImage.length - 1], Constant.thubWidth, Constant.thubHeight);

					iconImageViewTakePhoto.setImageBitmap(bitmap);
					// 浮层查看大图
					final String finalMyAnswers = myImages;
					final String myQid = myQidPinleis;
					// Once imageFlag is false, later results here stop re-binding the viewer click
					// handler.
					if (imageFlag == true) {
						iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent in = new Intent(QuestionActivity_new.this, ImagesShow_pinlei.class);
								in.putExtra("image", finalMyAnswers);
								in.putExtra("qid_pinlei", myQid);
								startActivityForResult(in, 26);
							}
						});
					}
				} else {

					ImageView ImageViewXuanFu = (ImageView) map_fenye.get("imageViewIvAnswer" + myQidPinleis);
					// 浮层清楚选项
					if (ImageViewXuanFu != null) {
						ImageViewXuanFu.setImageResource(R.drawable.answer);
					}
					deleteLastData(myQidPinleis);
					ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myQidPinleis);
					iconImageViewTakePhoto.setImageBitmap(null);
					// Only this path sets imageFlag to false in this method.
					imageFlag = false;

				}

			}
			break;

		case 23:

			// 跳转回来

			if (data != null && map_pinleiUI != null) {
				// 点击按钮传值(问卷的Id)
				String pinleiPositionId_waiceng = data.getStringExtra("pinleiPositionId");
				String[] myArr1 = data.getStringArrayExtra("myArr1");// 被选中的按钮

				List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, "pinleiId =" + sqlLiteral(pinleiPositionId_waiceng));

				if (answers_pinleiList != null && answers_pinleiList.size() > 0) {

					for (int i = 0; i < answers_pinleiList.size(); i++) {
						String myAnswer = answers_pinleiList.get(i).getAnswer();
						String myImage = answers_pinleiList.get(i).getImage();
						// A position counts when it has either a real answer (not empty and not
						// "-1") or an image. set3 removes duplicate positions across returns.
						if (!("".equals(myAnswer) || myAnswer == null || "-1".equals(myAnswer)) || !("".equals(myImage) || myImage == null)) {

							set3.add(answers_pinleiList.get(i).getPosition());
						}
					}

				}

				ListView listView_huichuan = (ListView) map_pinleiUI.get("listView" + pinleiPositionId_waiceng);
				SortAdapter sortAdapter_huichuan = (SortAdapter) map_pinleiUI.get("mAdapter" + pinleiPositionId_waiceng);
				if (myArr1 != null && listView_huichuan != null && sortAdapter_huichuan != null && linearLayout_pinlei != null) {

					// 重新绑定适配器并刷新
					listView_huichuan.setAdapter(sortAdapter_huichuan);
					sortAdapter_huichuan.notifyDataSetChanged();

				}

			}

			break;

		// 二级脚本题目的网页参与
		case 27:
			// 获取返回当前答案的问卷Id
			if (null != data) {
				String responseId_webtask = data.getStringExtra("responseId_webtask");
				String taskId_webtask = data.getStringExtra("taskId_webtask");

				String status_webtask = data.getStringExtra("status_webtask");
				System.out.println("result_webtask 27 = " + data.getStringExtra("status_webtask"));

				// The web task identifiers and status are kept on the shared answer container, not
				// on the per-question entry.
				allSaveQuestionAnswer.setResponseId_webtask(responseId_webtask);
				allSaveQuestionAnswer.setTaskId_webtask(taskId_webtask);
				allSaveQuestionAnswer.setStatus_webtask(status_webtask);
				if(iv_answer.isShown())
					iv_answer.setImageResource(R.drawable.unanswer);
				Button bt_gotowebtask = (Button) list.get(questionNO).findViewById(R.id.bt_gotowebtask);

				if (bt_gotowebtask != null) {
					// The button is disabled so the web task cannot be started again from this
					// question.
					bt_gotowebtask.setClickable(false);

					bt_gotowebtask.setText("进入网页答题(已参与)");
				}

			}
		// Case 27 has no break and falls into default, which only breaks.
		default:
			break;

		}

	}

	/**
	 * Quotes a value as an SQL string literal for the FinalDb where clauses. sqlEscapeString wraps
	 * it in single quotes and doubles inner ones, so ab'c becomes 'ab''c'. A null value becomes
	 * the text 'null' through String.valueOf and matches only that text.
	 */
	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so a'b becomes 'a''b'. A
	 * null argument becomes the quoted text 'null' through String.valueOf rather than SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private static void closeQuietly(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}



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

                                            savePinleiAnswers();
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
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(arg0, arg1);
            }

        });

    }



	// Same flow as MyUploadMedia, but it submits through submitNowDiLei.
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
											Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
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
											Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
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
											Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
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
											Tools.getToast(mContext, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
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
						Tools.getToast(mContext, getResources().getString(R.string.timeoutnew), Toast.LENGTH_SHORT).show();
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
	@Override
	protected void onDestroy() {
		// The player and recorder are stopped and cleared here so they do not keep running after
		// the screen is gone.
		if (mp != null) {
			mp.stop();
			mp.release();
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
			Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG).show();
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
			Toast.makeText(this, getString(R.string.activity94), Toast.LENGTH_LONG).show();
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
     * 生成分页题目
     *
     * @param question_pinlei 题目类
     */
    @SuppressWarnings("deprecation")
    public void addQuestion_paging(final Question_Paging question_pinlei, Boolean isTouched, final LinearLayout linearLayout_fenye, Integer index) {
        System.out.println("生成分页题目");
        String questionType_pinlei = question_pinlei.getType();

        // 自由录入
        if ("0".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);

            // 是否有答案标记
            final ImageView imageView = new ImageView(mContext);
            // 题目
            TextView textView = new TextView(mContext);
            textView.setTextColor(getResources().getColor(R.color.question_title_color));
            textView.setText(Html.fromHtml(index + "." +question_pinlei.getTitle()));
            textView.setTextSize(15);
            // 隐藏的题号
            final EditText textView0_questionNum_tiankong = new EditText(mContext);
            // The question number is kept in a hidden EditText so it is stored in map_fenye
            // alongside the answer views.
            textView0_questionNum_tiankong.setText(question_pinlei.getQuestionNum());
            textView0_questionNum_tiankong.setVisibility(View.GONE);

            System.out.println("tian kong ti jin lai le" + question_pinlei.getTitle());
            // 输入框
            final EditText editText = new EditText(mContext);
            p.setMargins(10, 0, 15, 0);
            // setBackground exists only from API 16 (JELLY_BEAN). Older versions need the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                editText.setBackground(getResources().getDrawable(R.drawable.edittext_loginx));
            } else {
                editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_loginx));
            }
            // 电话
            if ("1".equals(question_pinlei.getInputNum())) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // 日期: 10 年月日, 11 年月, 12 月日
            if ("10".equals(question_pinlei.getInputNum()) || "11".equals(question_pinlei.getInputNum()) ||
                    "12".equals(question_pinlei.getInputNum())) {
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The picker opens when the field gains focus, not on every tap. Tapping a
                        // field that already has focus does not reopen it.
                        if (hasFocus) {
                            DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // The shared calendar keeps the last picked date, so the next
                                    // picker on any date field opens at that date. calendar must
                                    // be set before a date field gets focus.
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, monthOfYear);
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    String str = "";
                                    // 年月日
                                    if ("10".equals(question_pinlei.getInputNum())) {
                                        // monthOfYear is zero-based, so 1 is added for display,
                                        // e.g. month 0 is shown as 1.
                                        str = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                                    } else if ("11".equals(question_pinlei.getInputNum())) {
                                        // 年月
                                        str = year + "/" + (monthOfYear + 1);
                                    } else if ("12".equals(question_pinlei.getInputNum())) {
                                        // 月日
                                        str = (monthOfYear + 1) + "/" + dayOfMonth;
                                    } else {
                                        str = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                                    }
                                    System.out.println("set is " + str);

                                    // 仅在输入框仍有焦点时写入日期
                                    if (editText != null && editText.isFocused()) {
                                        editText.setText(str);
                                    }

                                }
                            };
                            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                                    DateSet, calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            datePickerDialog.show();
                        }
                    }
                });
            } else {
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Validation runs only when the field loses focus. Invalid text is cleared
                        // and a toast names the expected format.
                        if (!hasFocus) {
                            String userStr = editText.getText().toString().trim();
                            // 手机号
                            if ("2".equals(question_pinlei.getInputNum())) {
                                if (!Tools.isMobileNO(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity155), Toast.LENGTH_SHORT).show();
                                    editText.setText("");
                                }
                            } else if ("3".equals(question_pinlei.getInputNum())) {
                                if (!Tools.isEmail(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity156), Toast.LENGTH_SHORT).show();
                                    editText.setText("");
                                }
                            } else if ("90".equals(question_pinlei.getInputNum())) {
                                if (!Tools.isInteger(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity157), Toast.LENGTH_SHORT).show();
                                    editText.setText("");
                                }
                            } else if ("91".equals(question_pinlei.getInputNum())) {
                                // Codes 91 and 92 are checked with Tools.isOneStay and
                                // Tools.isTwoStay.
                                if (!Tools.isOneStay(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity158), Toast.LENGTH_SHORT).show();
                                    editText.setText("");
                                }
                            } else if ("92".equals(question_pinlei.getInputNum())) {
                                if (!Tools.isTwoStay(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity159), Toast.LENGTH_SHORT).show();
                                    editText.setText("");
                                }
                            }
                            System.out.println("shu ru wan le");
                        }
                    }
                });
            }

            // 必答题: 输入框为空时显示 answer 标记, 否则显示 unanswer 标记
            if ("1".equals(question_pinlei.getMustAnswer())) {
                imageView.setImageResource(R.drawable.answer);
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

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

            if (isTouched) {
                // The where clause is built by concatenation. Single quotes in both values are
                // doubled so each value stays inside its SQL string literal. Only the first
                // matching row is used.
                List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "' and idGlo='" + String.valueOf(id_GloQuestion).replace("'", "''") + "'");
                if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                    String myAnswers = answers_pinleis_db.get(0).getAnswer();
                    editText.setText(myAnswers);
                    imageView.setImageResource(R.drawable.unanswer);
                }
            }
            linearLayoutIvAnswer.addView(textView);
            linearLayoutIvAnswer.addView(imageView);
            linearLayoutIvAnswer.addView(textView0_questionNum_tiankong);
            linearLayout_fenye.addView(linearLayoutIvAnswer, p);

            // add title image
            addTitleImage(question_pinlei, linearLayout_fenye);

            //	line
            addTiGanLine(linearLayout_fenye);
            linearLayout_fenye.addView(editText, p);

            // map_fenye indexes this page's views by a prefix plus the question id. Each prefix
            // and id pair must be unique, or a later question overwrites the earlier entry.
            map_fenye.put("editText0" + question_pinlei.getId(), editText);
            map_fenye.put("textView0_questionNum_tiankong" + question_pinlei.getId(), textView0_questionNum_tiankong);
            // 单选
        } else if ("1".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 0, 15, 0);

            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);

            // 是否有答案标记
            final ImageView imageView = new ImageView(mContext);

            TextView textView1 = new TextView(mContext);
            textView1.setTextColor(getResources().getColor(R.color.question_title_color));
            textView1.setText(Html.fromHtml(index + "." + question_pinlei.getTitle()));
            // 隐藏的题号
            final EditText textView2_questionNum = new EditText(mContext);
            textView2_questionNum.setText(question_pinlei.getQuestionNum());
            textView2_questionNum.setVisibility(View.GONE);

            // In single choice, the title image and the line are added before the title row, so
            // they appear above the numbered title.
            addTitleImage(question_pinlei, linearLayout_fenye);
            //	line
            addTiGanLine(linearLayout_fenye);

            RadioGroup radioGroup = new RadioGroup(mContext);
            // Options are separated by backticks. Each option's position becomes its RadioButton
            // id, so checkedId equals the option index, e.g. "A`B`C" gives ids 0, 1 and 2.
            final String[] str = question_pinlei.getOptionValue().split("`");
            String myAnswers = "";
            Boolean flag = false;
            if (isTouched) {
                List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class,
                        "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "' and idGlo='" + String.valueOf(id_GloQuestion).replace("'", "''") + "'");
                if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                    myAnswers = answers_pinleis_db.get(0).getAnswer();
                    flag = true;
                }
            }

            List diLeiList = new ArrayList<>();
            // 底类选项
            if (question_pinlei.getEndCondition() != null && question_pinlei.getEndCondition().length() > 0 &&
                    !question_pinlei.getEndCondition().contains("==")) {
                // An end condition without "==" is read as semicolon-separated option indices,
                // e.g. "2;4" means picking the third or fifth option ends the survey. Entries are
                // compared as strings against String.valueOf(index).
                diLeiList = Arrays.asList(question_pinlei.getEndCondition().split(";"));
            }
            final List finaldiLeiList = diLeiList;

            for (int i = 0; i < str.length; i++) {
                final RadioButton radio = new RadioButton(mContext);
                radio.setTextSize(15);
                radio.setButtonDrawable(R.drawable.select_subject);
                radio.setTextColor(getResources().getColor(R.color.register_text_color));
                radio.setText(str[i]);
                radio.setId(i);
                final int tempI = i;
                radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 final boolean isChecked) {
                        if (radio.isChecked()) {
                            radio.setButtonDrawable(R.drawable.selected_subject);
                                // The end dialog can't be cancelled and has only a confirm button,
                                // so once it appears the unfinished survey is submitted and the
                                // activity closes.
                                if (finaldiLeiList != null && finaldiLeiList.size() > 0 && finaldiLeiList.contains(String.valueOf(tempI))) {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle(getString(R.string.alertTitle))
                                            .setMessage(getString(R.string.activity95))
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitUncompletedNow();
                                                    finish();
                                                }
                                            }
                                            )
                                            .setCancelable(false)
                                            .show();
                                }
                                // Moving focus onto the option takes focus away from any text
                                // field on the page. That runs the field's focus-loss validation
                                // before the user continues.
                                radio.setFocusable(true);
                                radio.setFocusableInTouchMode(true);
                                radio.requestFocus();
                                radio.requestFocusFromTouch();

                            } else {
                                radio.setButtonDrawable(R.drawable.select_subject);
                            }
                    }
                });
                // The stored single-choice answer is the option index as a decimal string. It is
                // parsed only when a saved row exists. Because the listener is already attached,
                // restoring a checked option runs it too, including the end-condition dialog.
                if (flag && (Integer.valueOf(myAnswers) == i)) {
                    radio.setChecked(true);
                    radio.setButtonDrawable(R.drawable.selected_subject);
                    imageView.setImageResource(R.drawable.unanswer);
                }
                radioGroup.addView(radio);
            }

            // 必答且未作答时显示 answer 标记, 选中后显示 unanswer 标记
            if (!flag && "1".equals(question_pinlei.getMustAnswer())) {
                imageView.setImageResource(R.drawable.answer);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        imageView.setImageResource(R.drawable.unanswer);
                    }
                });

            }
            linearLayoutIvAnswer.addView(textView1);
            linearLayoutIvAnswer.addView(textView2_questionNum);

            linearLayoutIvAnswer.addView(imageView);

            if ("1".equals(question_pinlei.getOtherText()) || "2".equals(question_pinlei.getOtherText())) {
                RadioButton radiobutton = (RadioButton) LayoutInflater
                        .from(mContext).inflate(R.layout.radiobutton, null);
                radiobutton.setText("其它选项");
                // The "other" option takes id str.length, one past the last regular option, e.g. 3
                // for three options.
                radiobutton.setId(str.length);
                radioGroup.addView(radiobutton);

                // The title row is added only after the title image and line, and before the
                // options.
                linearLayout_fenye.addView(linearLayoutIvAnswer, p);

                linearLayout_fenye.addView(radioGroup);
                final EditText otherAnswer = new EditText(mContext);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    otherAnswer.setBackground(getResources().getDrawable(R.drawable.edittext_background));
                } else {
                    otherAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_background));
                }
                // The "other" answer field has a fixed width of 300 pixels.
                LinearLayout.LayoutParams po = new LinearLayout.LayoutParams(
                        300, LinearLayout.LayoutParams.WRAP_CONTENT);
                po.setMargins(10, 0, 25, 0);
                linearLayout_fenye.addView(otherAnswer, po);
                // The "other" text field is stored under its own key so it can be read next to the
                // group's checked id.
                map_fenye.put("radioGroupOtherAnswer" + question_pinlei.getId(), otherAnswer);

            } else {
                linearLayout_fenye.addView(linearLayoutIvAnswer, p);
                linearLayout_fenye.addView(radioGroup);
            }

            // The group is stored by question id. Its checked id is the option index, or
            // str.length for "other".
            map_fenye.put("radioGroup" + question_pinlei.getId(), radioGroup);
            map_fenye.put("textView2_questionNum" + question_pinlei.getId(), textView2_questionNum);

            // 多选
        } else if ("2".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 0, 15, 0);
            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView imageView = new ImageView(mContext);
            final EditText textView2_questionNum = new EditText(mContext);
            textView2_questionNum.setText(question_pinlei.getQuestionNum());
            textView2_questionNum.setVisibility(View.GONE);
            final LinearLayout layoutMultiChoice = new LinearLayout(mContext);
            layoutMultiChoice.setOrientation(LinearLayout.VERTICAL);

            TextView textView2 = new TextView(mContext);
            textView2.setTextColor(getResources().getColor(R.color.question_title_color));
            textView2.setText(Html.fromHtml(index + "." + question_pinlei.getTitle()));

            addTitleImage(question_pinlei, linearLayout_fenye);

            //	line
            addTiGanLine(linearLayout_fenye);

            String[] str = question_pinlei.getOptionValue().split("`");
            final String[] option = str;
            String myAnswers = "";
            String[] myAnswer = {};
            Boolean flag = false;
            if (isTouched) {
                List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class,
                        "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "' and idGlo='" + String.valueOf(id_GloQuestion).replace("'", "''") + "'");
                if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                    myAnswers = answers_pinleis_db.get(0).getAnswer();
                    flag = true;
                }
                // A saved row with an empty answer still sets flag, so the mandatory mark is not
                // set to answer even though no box is checked.
                if (myAnswers != null && !"".equals(myAnswers)) {
                    myAnswer = myAnswers.split(",");
                }
            }

            List diLeiList = new ArrayList<>();
            if (question_pinlei.getVariables() != null && question_pinlei.getVariables().length() > 0 &&
                    !question_pinlei.getVariables().contains("values") && question_pinlei.getEndCondition() != null) {
                diLeiList = Arrays.asList(question_pinlei.getEndCondition().split(";"));
            }
            final List finaldiLeiList = diLeiList;

            for (int i = 0; i < str.length; i++) {
                final CheckBox checkBox = new CheckBox(mContext);
                checkBox.setTextSize(15);
                checkBox.setTextColor(getResources().getColor(R.color.register_text_color));
                checkBox.setText(str[i]);
                checkBox.setButtonDrawable(R.drawable.select_subject);
                checkBox.setId(i);
                final int tempI = i;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (checkBox.isChecked()) {
                            // With otherText "2", the "other" box and the regular options exclude
                            // each other. A regular option can't be checked while otherCheck_map
                            // and otherHasCheck_map are both true for this question. Both maps
                            // must already hold an entry for this question id, because the stored
                            // Boolean is unboxed.
                            if ("2".equals(question_pinlei.getOtherText())) {
                                boolean OtherCheckMap = otherCheck_map.get(question_pinlei.getId()).booleanValue();
                                boolean OtherHasCheckMap = otherHasCheck_map.get(question_pinlei.getId()).booleanValue();
                                if (OtherCheckMap && OtherHasCheckMap) {
                                    Tools.getToast(mContext, getString(R.string.activity163), Toast.LENGTH_SHORT).show();
                                    checkBox.setChecked(false);
                                    return;
                                } else {
                                    otherCheck_map.put(question_pinlei.getId(), true);
                                }
                            }

                            checkBox.setButtonDrawable(R.drawable.selected_subject);
                            if ("1".equals(question_pinlei.getMustAnswer())) {
                                imageView.setImageResource(R.drawable.unanswer);
                                // Unlike single choice, the end dialog here appears only for
                                // mandatory questions, and confirming does not call finish().
                                if (finaldiLeiList != null && finaldiLeiList.size() > 0 && finaldiLeiList.contains(String.valueOf(tempI))) {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle(getString(R.string.alertTitle))
                                            .setMessage(getString(R.string.activity95))
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitUncompletedNow();
                                                }
                                            }).setCancelable(false)
                                            .show();

                                }
                            }
                            // Focus moves here so a text field that was being edited loses focus
                            // and runs its validation.
                            checkBox.setFocusable(true);
                            checkBox.setFocusableInTouchMode(true);
                            checkBox.requestFocus();
                            checkBox.requestFocusFromTouch();

                        } else {
                            if ("2".equals(question_pinlei.getOtherText())) {
                                otherCheck_map.put(question_pinlei.getId(), false);
                            }
                            checkBox.setButtonDrawable(R.drawable.select_subject);
                            if ("1".equals(question_pinlei.getMustAnswer())) {
                                if (isCheckedPaging(layoutMultiChoice)) {
                                    imageView.setImageResource(R.drawable.answer);
                                } else {
                                    imageView.setImageResource(R.drawable.unanswer);
                                }
                            }
                        }

                    }
                });
                // Multiple-choice answers are stored as comma-separated option indices, e.g. "0,2"
                // checks the first and third boxes. setChecked fires the listener attached above,
                // so a restored box runs the same code as a tap: it updates otherCheck_map,
                // requests focus and can show the end dialog.
                if (flag && (myAnswer.length > 0) && (Arrays.asList(myAnswer).contains(String.valueOf(i)))) {
                    checkBox.setChecked(true);
                    imageView.setImageResource(R.drawable.unanswer);
                }
                layoutMultiChoice.addView(checkBox);
            }
            if ("1".equals(question_pinlei.getOtherText()) || "2".equals(question_pinlei.getOtherText())) {
                View viewPlus = LayoutInflater.from(mContext)
                        .inflate(R.layout.checkboxplus, null);
                final CheckBox checkBoxPlus = (CheckBox) viewPlus.findViewById(R.id.checkBoxPlus);
                checkBoxPlus.setText(getResources().getString(R.string.activity162));
                // The "other" box takes id option.length, one past the last regular option.
                checkBoxPlus.setId(option.length);
                checkBoxPlus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            if ("2".equals(question_pinlei.getOtherText())) {
                                // With otherText "2", "other" is refused while otherCheck_map is
                                // true for this question. When accepted, both maps are set so the
                                // regular options are blocked.
                                if (otherCheck_map.get(question_pinlei.getId()).booleanValue()) {
                                    Tools.getToast(mContext, getString(R.string.activity163), Toast.LENGTH_SHORT).show();
                                    checkBoxPlus.setChecked(false);
                                    return;
                                } else {
                                    otherCheck_map.put(question_pinlei.getId(), true);
                                    otherHasCheck_map.put(question_pinlei.getId(), true);
                                }
                            }

                            if ("1".equals(question_pinlei.getMustAnswer())) {
                                imageView.setImageResource(R.drawable.unanswer);
                            }
                        } else {
                            otherCheck_map.put(question_pinlei.getId(), false);
                            otherHasCheck_map.put(question_pinlei.getId(), false);
                        }
                    }
                });
                EditText editTextCheckBoxPlus = (EditText) viewPlus.findViewById(R.id.editTextPlus);
                // Codes 90, 91 and 92 give the "other" text field the phone keypad. Its content is
                // not validated here.
                if (question_pinlei.getInputNum() != null && ("90".equals(question_pinlei.getInputNum()) ||
                        "91".equals(question_pinlei.getInputNum()) || "92".equals(question_pinlei.getInputNum()))) {
                    editTextCheckBoxPlus.setInputType(InputType.TYPE_CLASS_PHONE);
                }

                map_fenye.put("checkBoxPlus" + question_pinlei.getId(), checkBoxPlus);
                map_fenye.put("editTextCheckBoxPlus" + question_pinlei.getId(), editTextCheckBoxPlus);
                layoutMultiChoice.addView(viewPlus);
            }

            // 必答且未作答时显示 answer 标记
            if (!flag && "1".equals(question_pinlei.getMustAnswer())) {
                imageView.setImageResource(R.drawable.answer);
            }

            linearLayoutIvAnswer.addView(textView2);
            linearLayoutIvAnswer.addView(imageView);
            linearLayout_fenye.addView(linearLayoutIvAnswer, p);
            linearLayout_fenye.addView(layoutMultiChoice);
            // The checkboxes are found through this layout, with ids equal to their option
            // indices.
            map_fenye.put("layoutMultiChoice" + question_pinlei.getId(), layoutMultiChoice);
            map_fenye.put("textView2_questionNum" + question_pinlei.getId(), textView2_questionNum);

            // 拍照
        } else if ("3".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p1.setMargins(10, 0, 15, 0);
            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView imageViewIvAnswer = new ImageView(mContext);
            TextView textView3 = new TextView(mContext);
            textView3.setTextColor(getResources().getColor(R.color.question_title_color));
            textView3.setText(Html.fromHtml(index + "." + question_pinlei.getTitle()));

            final LinearLayout linearLayoutAll = new LinearLayout(mContext);
            linearLayoutAll.setOrientation(LinearLayout.HORIZONTAL);
            final LinearLayout linearLayoutTakePhoto = new LinearLayout(mContext);
            linearLayoutTakePhoto.setBackgroundResource(R.drawable.photo_count);
            final Button button = new Button(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
            button.setLayoutParams(params);
            button.setBackgroundResource(R.drawable.take_photo);
            // optionValue "1" allows the camera only. Any other value asks whether to take a new
            // photo or pick one from the gallery.
            if ("1".equals(question_pinlei.getOptionValue())) {
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        button.setFocusable(true);
                        button.setFocusableInTouchMode(true);
                        button.requestFocus();
                        button.requestFocusFromTouch();
                        // A capture starts only when Tools.getAvailaleSize() is above 50.
                        // Otherwise a toast reports low memory.
                        if (Tools.getAvailaleSize() > 50) {
                            Date dt = new Date();
                            // Milliseconds are divided by 1000 to get whole seconds, e.g.
                            // 1500000000123 becomes 1500000000.
                            long myTime = dt.getTime() / 1000;
                            takePicturePaging(myTime, question_pinlei.getId());
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {

                button.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View view) {
                        button.setFocusable(true);
                        button.setFocusableInTouchMode(true);
                        new AlertDialog.Builder(mContext)
                                .setMessage(getString(R.string.activity70))
                                .setPositiveButton(getString(R.string.activity71), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (Tools.getAvailaleSize() > 50) {
                                            Date dt = new Date();
                                            long myTime = dt.getTime() / 1000;
                                            takePicturePaging(myTime, question_pinlei.getId());
                                        } else {
                                            Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton(getString(R.string.activity72), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The gallery path also requires the same free-space check.
                                if (Tools.getAvailaleSize() > 50) {
                                    selectPicturePaging(question_pinlei.getId());
                                } else {
                                    Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                    }
                });
            }

            final ImageView imageView = new ImageView(mContext);
            // The thumbnail slot is fixed at 50 by 110 pixels.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(50,
                    110));
            Boolean flag = false;
            if (isTouched) {
                List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "' and idGlo='" + String.valueOf(id_GloQuestion).replace("'", "''") + "'");
                if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                    // For photos the last matching row is used, not the first. Its image field may
                    // list several file names separated by ";", and only the last one is shown as
                    // the thumbnail.
                    String myAnswers = answers_pinleis_db.get(answers_pinleis_db.size() - 1).getImage();
                    if (myAnswers.contains(";")) {
                        String[] bitmaps = myAnswers.split(";");
                        // The thumbnail path is the external storage root, then
                        // SysCons.CUT_PICTURES, then the stored file name. It is decoded at
                        // Constant.thubWidth by Constant.thubHeight.
                        Bitmap bitmap = ImageUtil.decodeFile(Environment
                                .getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
                                + bitmaps[bitmaps.length - 1], Constant.thubWidth, Constant.thubHeight);
                        imageView.setImageBitmap(bitmap);

                    } else {
                        Bitmap bitmap = ImageUtil.decodeFile(Environment
                                .getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
                                + myAnswers, Constant.thubWidth, Constant.thubHeight);
                        imageView.setImageBitmap(bitmap);
                    }
                    flag = true;
                }
            }

            // This invisible text only takes up space, leaving a gap between the camera button and
            // the thumbnail.
            TextView jiange = new TextView(mContext);
            jiange.setText("jig");
            jiange.setVisibility(View.INVISIBLE);
            linearLayoutTakePhoto.addView(imageView);
            linearLayoutAll.addView(button);
            linearLayoutAll.addView(jiange);
            linearLayoutAll.addView(linearLayoutTakePhoto);

            // 必答且没有照片时显示 answer 标记
            if (!flag && "1".equals(question_pinlei.getMustAnswer())) {
                imageViewIvAnswer.setImageResource(R.drawable.answer);
            }
            linearLayoutIvAnswer.addView(textView3);
            linearLayoutIvAnswer.addView(imageViewIvAnswer);

            // In the photo type, the title row comes first, then the title image, then the camera
            // button and thumbnail.
            linearLayout_fenye.addView(linearLayoutIvAnswer, p1);
            // add title image
            addTitleImage(question_pinlei, linearLayout_fenye);
            linearLayout_fenye.addView(linearLayoutAll);
            map_fenye.put("imageViewIvAnswer" + question_pinlei.getId(), imageViewIvAnswer);
            map_fenye.put("imageView" + question_pinlei.getId(), imageView);

            // 文字说明
        } else if ("7".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 0, 15, 0);
            TextView textView7 = new TextView(mContext);
            textView7.setTextColor(getResources().getColor(R.color.question_title_color));
            textView7.setText(Html.fromHtml(index + "." + question_pinlei.getTitle()));

            addTitleImage(question_pinlei, linearLayout_fenye);
            addTiGanLine(linearLayout_fenye);
            linearLayout_fenye.addView(textView7, p);
        }
    }



	/**
	 * Divider between page questions: 30 px spacer, 2 px dotted line, 30 px spacer.
	 */
	public void addFenGeLine_pinlei(LinearLayout linearLayout_fenye) {
		// 添加一根线
		ImageView imageView1 = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 30);
		imageView1.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView1, imageViewP1);

		new ImageView(mContext);
		TextView textView = new TextView(mContext);
		LinearLayout.LayoutParams imageViewP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_line));
		linearLayout_fenye.addView(textView, imageViewP);

		ImageView imageView2 = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 30);
		imageView2.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView2, imageViewP2);
	}

	public void addEndLine(LinearLayout linearLayout_fenye) {
		ImageView imageView3 = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50);
		imageView3.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView3, imageViewP3);
	}

	public void addTiGanLine(LinearLayout linearLayout_fenye) {
		ImageView imageView4 = new ImageView(mContext);
		LinearLayout.LayoutParams imageViewP4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 10);
		imageView4.setBackgroundResource(R.drawable.main_bg);
		linearLayout_fenye.addView(imageView4, imageViewP4);
	}

	/**
	 * 添加显示图片
	 * @param question_pinlei
	 * @param linearLayout_fenye
	 */
	
	public void addTitleImage(final Question_Paging question_pinlei,LinearLayout linearLayout_fenye) {
		if(!"".equals(question_pinlei)){
			//添加图片
			ImageView imageView=new ImageView(mContext);
			// Sizes here and in the divider methods are raw pixels.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(200, 300));
			FinalBitmap finalBitmap=FinalBitmap.create(mContext);
			final String myURI = webUrl;
			finalBitmap.display(imageView, myURI+question_pinlei.getTitleMedia());
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The base URL and file name are passed separately.
					Intent in=new Intent(mContext,QuestionImageActivity.class);
					in.putExtra("uri", myURI);
					in.putExtra("name", question_pinlei.getTitleMedia());
					startActivity(in);
					
				}
			});
			// With no title media the view is hidden but still added, so the layout child order
			// stays the same.
			if("".equals(question_pinlei.getTitleMedia())||question_pinlei.getTitleMedia()==null){
				//如果没图片则隐藏
				imageView.setVisibility(View.GONE);
			}
			linearLayout_fenye.addView(imageView);
		}
	}
	
	// 保存填空
	public void savePagingAnswersToDB(String taskId_paging) {

		// Page questions are looked up under "question_pagingList" plus the page id. Views are
		// looked up in map_fenye under a type prefix plus the question id, so those keys must
		// match the ones used when the page is built.
		List<Question_Paging> question_pagingListTEMP = (List<Question_Paging>) question_pagingList_map.get("question_pagingList" + taskId_paging);

		if (question_pagingListTEMP != null && question_pagingListTEMP.size() > 0) {
			
			for (int i = 0; i < question_pagingListTEMP.size(); i++) {

				Question_Paging question_pinlei1 = question_pagingListTEMP.get(i);
				
				//类型不为3时先删除上次保存的数据
				if(!"3".equals(question_pinlei1.getType())){
					deleteLastData(question_pinlei1.getId());
				}

				if ("0".equals(question_pinlei1.getType())) {// 填空

					EditText editText = (EditText) map_fenye.get("editText0" + question_pinlei1.getId());
					EditText textView0_questionNum_tiankong = (EditText) map_fenye.get("textView0_questionNum_tiankong" + question_pinlei1.getId());
					String userStr = editText.getText().toString().trim();
					// inputNum selects the format check: "2" mobile number, "3" email, "90"
					// integer, "91" and "92" the Tools checks of those names.
					if ("2".equals(question_pinlei1.getInputNum())) {
						if(!Tools.isMobileNO(userStr)){
							Tools.getToast(mContext, getString(R.string.activity155), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					}
					else if ("3".equals(question_pinlei1.getInputNum())) {
						if(!Tools.isEmail(userStr)){
							Tools.getToast(mContext, getString(R.string.activity156), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					}else if ("90".equals(question_pinlei1.getInputNum())) {
						if(!Tools.isInteger(userStr)){
							Tools.getToast(mContext, getString(R.string.activity157), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
						
					}else if ("91".equals(question_pinlei1.getInputNum())) {
						if(!Tools.isOneStay(userStr)){
							Tools.getToast(mContext, getString(R.string.activity158), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					}else if ("92".equals(question_pinlei1.getInputNum())) {
						if(!Tools.isTwoStay(userStr)){
							Tools.getToast(mContext, getString(R.string.activity159), Toast.LENGTH_SHORT).show();
							editText.setText("");
						}
					}

					// A value that failed its format check was cleared above, so it is not saved.
					// Its previous row was already deleted, so that question ends up with no
					// stored answer.
					if (editText != null && !"".equals(editText.getText().toString())) {
						
						Answers_pinlei answers_pinlei = new Answers_pinlei();
						answers_pinlei.setQid(question_pinlei1.getId());
						answers_pinlei.setAnswer(editText.getText().toString().trim());
						answers_pinlei.setType("0");
						answers_pinlei.setIdGlo(id_GloQuestion);
						answers_pinlei.setPinleiId(taskId_paging);
						answers_pinlei.setPosition(0);
						answers_pinlei.setPinleixiangId("");
						answers_pinlei.setMustAnswer(question_pinlei1.getMustAnswer());//是否必答
						answers_pinlei.setQuestionNum(textView0_questionNum_tiankong.getText().toString());
						db.save(answers_pinlei);

						// Marks this page as having at least one saved answer.
						map_fenye_answer.put(taskId_paging, true);
						// Each answer is written both to the database and to the in-memory list
						// used for submission.
						allSaveQuestionAnswerForPaging.getAnswers().add(
								saveAnswer(question_pinlei1.getId(), editText.getText().toString().trim(), "", "", "0"));

					}

				} else if ("1".equals(question_pinlei1.getType())) {// 单选

					RadioGroup radioGroup = (RadioGroup) map_fenye.get("radioGroup" + question_pinlei1.getId());
					EditText textView2_questionNum = (EditText) map_fenye.get("textView2_questionNum" + question_pinlei1.getId());
					EditText editTextOtherAnswer = (EditText) map_fenye.get("radioGroupOtherAnswer" + question_pinlei1.getId());
					if (radioGroup != null && radioGroup.getCheckedRadioButtonId() != -1 ) {// 保存当前选中的button的ID
						
						Answers_pinlei answers_pinlei = new Answers_pinlei();
						if(editTextOtherAnswer!=null && editTextOtherAnswer.getText().toString().trim()!= null
								&&!"".equals(editTextOtherAnswer.getText().toString().trim())){
							answers_pinlei.setOtherAnswer(editTextOtherAnswer.getText().toString().trim());
						}
						answers_pinlei.setQid(question_pinlei1.getId());
						// The stored answer is the view id of the checked RadioButton; -1 means
						// nothing is checked.
						answers_pinlei.setAnswer(String.valueOf(radioGroup.getCheckedRadioButtonId()));
						answers_pinlei.setType("1");
						answers_pinlei.setIdGlo(id_GloQuestion);
						answers_pinlei.setPinleiId(taskId_paging);
						answers_pinlei.setPosition(0);
						answers_pinlei.setPinleixiangId("");
						answers_pinlei.setMustAnswer(question_pinlei1.getMustAnswer());//是否必答
						answers_pinlei.setQuestionNum(textView2_questionNum.getText().toString());
						
						db.save(answers_pinlei);

						map_fenye_answer.put(taskId_paging, true);
						allSaveQuestionAnswerForPaging.getAnswers().add(
								saveAnswer(question_pinlei1.getId(), String.valueOf(radioGroup.getCheckedRadioButtonId()), "", "", "1"));
					}
				} else if ("2".equals(question_pinlei1.getType())) {//多选

					// 首先获取到动态生成的多选题对应的布局LinearLayout面板
					LinearLayout layoutMultiChoice = (LinearLayout) map_fenye.get("layoutMultiChoice" + question_pinlei1.getId());
					EditText editTextOtherAnswerCheckBox = (EditText) map_fenye.get("editTextCheckBoxPlus"+ question_pinlei1.getId());
					EditText textView2_questionNum = (EditText) map_fenye.get("textView2_questionNum"+ question_pinlei1.getId());
					CheckBox checkBoxPlus = (CheckBox) map_fenye.get("checkBoxPlus" + question_pinlei1.getId());
					List<Integer> checkedValuesNO = new ArrayList<Integer>();

					if (layoutMultiChoice != null) {

						int childSum1 = layoutMultiChoice.getChildCount();// 获取到当前添加动态多选题的个数
						for (int j = 0; j < childSum1; j++) {
							View child = layoutMultiChoice.getChildAt(j);
							if (child instanceof CheckBox) {
								if (((CheckBox) child).isChecked()) {
									checkedValuesNO.add(child.getId());
								}
							}
						}

						// Checked option view ids are joined with commas in layout order. The
						// "other" checkbox id is appended last. Example: options 3 and 5 plus
						// other 9 give "3,5,9"; other alone gives "9".
						StringBuffer sb1answer = new StringBuffer();
						for (int k = 0; k < checkedValuesNO.size(); k++) {
							if (k == checkedValuesNO.size() - 1) {
								sb1answer.append(checkedValuesNO.get(k));
							} else {
								sb1answer.append(checkedValuesNO.get(k) + ",");
							}
						}
						if (checkBoxPlus != null && checkBoxPlus.isChecked()) {
							if (sb1answer != null && sb1answer.toString().trim().length() > 0) {
								sb1answer.append(("," + checkBoxPlus.getId()));
							} else {
								sb1answer.append(checkBoxPlus.getId());
							}
						}
						// 开始保存多选题
						if (sb1answer != null && !sb1answer.toString().equals("")) {

							Answers_pinlei answers_pinlei = new Answers_pinlei();
							if(editTextOtherAnswerCheckBox!=null && editTextOtherAnswerCheckBox.getText().toString().trim()!= null
									&&!"".equals(editTextOtherAnswerCheckBox.getText().toString().trim())){
								answers_pinlei.setOtherAnswer(editTextOtherAnswerCheckBox.getText().toString().trim());
								allSaveQuestionAnswerForPaging.getAnswers().add(
										saveAnswer(question_pinlei1.getId(), sb1answer.toString(), "", editTextOtherAnswerCheckBox.getText().toString().trim(), "2"));
							}else{
								allSaveQuestionAnswerForPaging.getAnswers().add(
										saveAnswer(question_pinlei1.getId(), sb1answer.toString(), "", "", "2"));
							}

							answers_pinlei.setAnswer(sb1answer.toString());
							answers_pinlei.setQid(question_pinlei1.getId());
							answers_pinlei.setType("2");
							answers_pinlei.setIdGlo(id_GloQuestion);
							answers_pinlei.setPinleiId(taskId_paging);
							answers_pinlei.setPosition(0);
							answers_pinlei.setPinleixiangId("");
							answers_pinlei.setMustAnswer(question_pinlei1.getMustAnswer());//是否必答
							answers_pinlei.setQuestionNum(textView2_questionNum.getText().toString());
							System.out.println("textView2_questionNum.getText().toString()= " + textView2_questionNum.getText().toString());
							db.save(answers_pinlei);

							map_fenye_answer.put(taskId_paging, true);
						}

					}
					// 如果没有布局管理器，只有其他选项
					else {
						if (checkBoxPlus != null && checkBoxPlus.isChecked()) {

							Answers_pinlei answers_pinlei = new Answers_pinlei();
							if(editTextOtherAnswerCheckBox!=null && editTextOtherAnswerCheckBox.getText().toString().trim()!= null
									&&!"".equals(editTextOtherAnswerCheckBox.getText().toString().trim())){
								answers_pinlei.setOtherAnswer(editTextOtherAnswerCheckBox.getText().toString().trim());
								allSaveQuestionAnswerForPaging.getAnswers().add(
										saveAnswer(question_pinlei1.getId(), checkBoxPlus.getId()+ "", "", editTextOtherAnswerCheckBox.getText().toString().trim(), "2"));
							}else{
								allSaveQuestionAnswerForPaging.getAnswers().add(
										saveAnswer(question_pinlei1.getId(), checkBoxPlus.getId()+ "", "", "", "2"));
							}
							
							answers_pinlei.setAnswer(checkBoxPlus.getId()+ "");
							answers_pinlei.setQid(question_pinlei1.getId());
							answers_pinlei.setType("2");
							answers_pinlei.setIdGlo(id_GloQuestion);
							answers_pinlei.setPinleiId(taskId_paging);
							answers_pinlei.setPosition(0);
							answers_pinlei.setPinleixiangId("");
							answers_pinlei.setMustAnswer(question_pinlei1.getMustAnswer());//是否必答
							answers_pinlei.setQuestionNum(textView2_questionNum.getText().toString());
							
							System.out.println("textView2_questionNum.getText().toString()其他选项 = " + textView2_questionNum.getText().toString());
							
							db.save(answers_pinlei);
							map_fenye_answer.put(taskId_paging, true);
						}
					}

				}
			}

		}
	}

	// 删除该题上次保存的答案，单引号转义后再拼入条件
	public void deleteLastData(final String qid) {
		try {
			// Single quotes are doubled so a quote inside an id cannot end the SQL literal. For
			// example, a'b becomes a''b. A null id becomes the text "null".
			String safeQid = String.valueOf(qid).replace("'", "''");
			String safeIdGlo = String.valueOf(id_GloQuestion).replace("'", "''");
			db.deleteByWhere(Answers_pinlei.class, "qid ='" + safeQid+"' and idGlo='"+safeIdGlo+"' and idGlo='"+safeIdGlo+"'");
		} catch (Exception e) {
		}
	}

	public void takePicturePaging(long myCurrentTime, String questionFenyeId) {

		// 启动系统摄像头
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		System.out.println("分页拍照tempName = "+myCurrentTime);
		// tempName and tempImageDir are fields because the result handler reads them later. Each
		// new capture overwrites them.
		tempName = DateTime.getGalleryPictureDate();
		
		tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH;

		File dir = new File(tempImageDir);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 照片保存地址
		dcimDir = SysCons.SAVE_PICTURES;
		File dicmDirFile = new File(dcimDir);

		if (!dicmDirFile.exists()) {
			dicmDirFile.mkdirs();
		}
		// 剪切地址
		cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;
		File cutdir = new File(cutDir);

		if (!cutdir.exists()) {
			cutdir.mkdirs();
		}
		File file = new File(tempImageDir, tempName);

		System.out.println("分页拍照tempName = "+tempName);
		System.out.println("分页拍照tempImageDir = "+tempImageDir);
		
		Uri u = Uri.fromFile(file);

		intent.putExtra("orientation", 0);
		// The camera writes the full image to tempImageDir/tempName.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		intent.putExtra("return-data", true);
		// 把这个题目的id记录下来，返回数据时，知道是那个提议问题
		takePhotoPositions.add(questionFenyeId);
		startActivityForResult(intent, 24);
	}
	
	public void selectPicturePaging(String position) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, getString(R.string.activity94), Toast.LENGTH_LONG)
					.show();
			return;
		}

		cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ SysCons.CUT_PICTURES;
		File cutdir = new File(cutDir);

		if (!cutdir.exists()) {
			cutdir.mkdirs();
		}

		// The bucket list is reloaded before the picker opens, so it reflects the current gallery.
		ImageManager.bucketList = ImageManager.loadAllBucketList(mContext);

		Intent intent = new Intent();
		intent.setClass(mContext, BucketListActivity_pinlei.class);
		intent.putExtra("id_QuesPinLei", position);
		// Request code 25 identifies a gallery pick. The question id travels in the extra
		// "id_QuesPinLei".
		startActivityForResult(intent, 25);
	}

	// 判断布局中的选项是否都没有被选中，选项是动态生成的，需要从布局管理器中遍历
	private Boolean isCheckedPaging(LinearLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if (view instanceof CheckBox) {
				if (((CheckBox) view).isChecked()) {
					System.out.println("isCheckedPaging Line7479"); 
					return false;
				}
				else System.out.println("isCheckedPaging Line7500"); 
			}
			System.out.println("isCheckedPaging Line7502"); 
		}
		System.out.println("isCheckedPaging Line7504"); 
		return true;
	}

	// 判断两个集合中少的集合里面的元素，是否全被存在大的集合中
	private Boolean isMathchedPaging(List smallList, List bigList) {
		Boolean isMatched = true;

		if ((smallList == null || smallList.size() == 0)) {

			return true;
		}
		if (bigList == null || bigList.size() == 0) {
			return false;
		}
		for (Object obj : smallList) {

			if (bigList.contains(obj) == false) {
				isMatched = false;
				break;
			}

		}
		return isMatched;
	}

	/**
	 * 根据当前填空题的答案与最小值、最大值，自动选中误差单选题的选项
	 * 
	 * @param num
	 */
	private void showWuChaQuestion(int num) {
		// Runs only when issku is "1" and num is a valid page index. The radio group on that page
		// needs at least two RadioButton children.
		if("1".equals(issku)){
			if(num<list.size()){
				RadioGroup fiveTaskRadioGroup = (RadioGroup) list.get(num).findViewById(R.id.fiveTaskRadioGroup);
				// The previous question and its saved answer are both read at index questionNO, so
				// the saved answers list must stay index-aligned with tasks.
				Question questionPrevious = tasks.get(questionNO);
				if("0".equals(questionPrevious.getType())&&"1".equals(questionPrevious.getInputNum())
						&&Float.parseFloat(questionPrevious.getMaxValue())>0
						&&Float.parseFloat(questionPrevious.getMinValue())>0
						){
					String answerLast = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getAnswer();
					String minZhi = questionPrevious.getMinValue();
					String maxZhi = questionPrevious.getMaxValue();
					if(Tools.isEmpty(answerLast)||Tools.isEmpty(minZhi) ||Tools.isEmpty(maxZhi) ){
					}else{
						System.out.println("answerLast = "+answerLast);
						System.out.println("maxZhi = "+maxZhi);
						System.out.println("minZhi = "+minZhi);
						//答案与最小值之差不超过最大值时，选中第一个选项
						try {
							// Maximum value acts as an allowed deviation from the minimum value,
							// not as an upper bound. Example: min 10, max 2, answer 11.5 gives 1.5
							// <= 2, so the first option is checked; answer 13 gives 3 > 2, so the
							// second is checked.
							if(Math.abs(Float.parseFloat(answerLast)-Float.parseFloat(minZhi))<=Float.parseFloat(maxZhi)){
								RadioButton radioButton_dacibaifen = (RadioButton) fiveTaskRadioGroup.getChildAt(0);
								radioButton_dacibaifen.setChecked(true);
							}
							//否则选中第二个选项
							else{
								RadioButton radioButton_chengzhiwumachuliuyi = (RadioButton) fiveTaskRadioGroup.getChildAt(1);
								radioButton_chengzhiwumachuliuyi.setChecked(true);
							}
						} catch (Exception e) {
							RadioButton radioButton_wuchano = (RadioButton) fiveTaskRadioGroup.getChildAt(1);
							radioButton_wuchano.setChecked(true);
						}
					}
				}
			}
		}
	}

	/**
	 * 判断是否包括语音和视频
	 * 
	 * @param allSaveQuestionAnswer
	 * @return
	 */

	private ArrayList<UpLoadPicture> isVideo(AllSaveQuestionAnswer allSaveQuestionAnswer) {
		ArrayList<UpLoadPicture> upLoadPictures = new ArrayList<UpLoadPicture>();

		for (int i = 0; i < allSaveQuestionAnswer.getAnswers().size(); i++) {
			String answerquestion_id = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(i)).getqId();
			if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(i)).getType().equals("6")) {
				// Empty answers add nothing.
				if (((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(i)).getAnswer().equals("")) {

				} else {
					// Type "6" answers hold several file names separated by ";", and each becomes
					// one upload entry. Example: "a.mp4;b.mp4" gives two entries. String.split
					// drops trailing empty parts, so "a.mp4;" gives one.
					for (int j = 0; j < ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(i)).getAnswer().split(";").length; j++) {
						String video_name = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(i)).getAnswer().split(";")[j];
						upLoadPictures.add(new UpLoadPicture(video_name, answerquestion_id, "6"));
					}
				}

			}
		}
		return upLoadPictures;
	}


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
