package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.LogicToolForLeft;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.QuestionInterface;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class QuestionActivity_new extends SmartActivity implements
		View.OnClickListener {
	/**
	 * This value is sent to the image viewer when a title photo is tapped.
	 */
	public static String webUrl = "";
	private AllSaveQuestionAnswer allSaveQuestionAnswer; 
	private ArrayList<Question> tasks;		/*问题集合*/
	private List<View> list;

	private RelativeLayout endTaskButtonLayout;
	private ImageView questionLeft, questionRight;
	private Context mContext;
	private UserInfo userInfo;
	private MyViewPager questionViewPager;
	private MyViewPagerAdapter myViewPagerAdapter; 
	private String taskId, upStatus, responsedId;
	private long currentTime;
	private int questionNO = 0; /*任务当前进行到了哪个页面*/
	/**
	 * This is the number of photos still allowed on the current page. It is recalculated on each
	 * page change.
	 */
	public static int limit_uploadimage_count = 0;
	private int photo_number = 0;
	public FinalDb db;
	private Dialog dialog;
	private WebView wv;
	boolean ispaging = false;
	private boolean isEndCondition = false;
	private boolean endTaskNoAnswer = false;
	int myPinleiFlag = -1;
	private Boolean isNext = true;
	boolean overPaging = false;
	private boolean isVerifyHasUploadCount_glo = false;

	// 音频
	private MediaPlayer mp = null;
	private boolean isPlay = false;
	private boolean isfirst = false;
	private boolean isStopRecord = false;
	private File myRecAudioFile;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private TextView currentNO;
	private int last;
	Map<String, Object> tasks_pagingQuestion = new HashMap<String, Object>();
	File out = null;
	private String outPath = "";
	private String issku;
	private Boolean isLeft = false;
	List<Integer> myPinleiFlagList = new ArrayList<Integer>();
	List<Integer> arg0List = new ArrayList<Integer>();
	public static FinalBitmap mFinalBitmap;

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
							// This overwrites the current page's answer only when a slot exists,
							// that is when answers.size() > questionNO. With 3 answers and
							// questionNO 2, slot 2 is replaced. With 2 answers, the file is
							// recorded in MediaTempSave and a new type "5" answer is appended
							// instead.
							if (allSaveQuestionAnswer.getAnswers().size() >= questionNO
									&& allSaveQuestionAnswer.getAnswers()
											.size() != questionNO) {
								allSaveQuestionAnswer.getAnswers()
										.get(questionNO)
										.setAnswer(myFlieName);
							} else {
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
			// file exists. Otherwise it is loaded from QuestionActivity.webUrl, which is a
			// different field from this class's webUrl.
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
						(QuestionActivity.webUrl + tasks.get(0).getTitleMedia()));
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
					// Once a selection lands on a lower index than the one before it, isNext
					// becomes false. Nothing here sets it back to true, so from then on category
					// pages take the ordinary path below.
					if (arg0List != null && arg0List.size() > 0 && arg0List.get(arg0List.size()-1) > arg0 && !"0".equals(myPinleiFlag)) {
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
											QuestionActivity.webUrl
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


}
