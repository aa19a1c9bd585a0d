package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * Shows one question per page in a ViewPager, refills saved answers by page index, wires the
 * photo, scan, audio and video inputs, and sends each page change to the WebView's JavaScript
 * logic.
 */
public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {
	private String issku;
	private String upStatus;// 0不能回退，1可以回退
	private MyViewPager questionViewPager;// 任务容器
	private ImageView questionLeft;// 上一个按钮
	private ImageView questionRight;// 下一个按钮

	public static FinalBitmap mFinalBitmap;// 用于图片显示
	private List<View> list;
	private MyViewPagerAdapter myViewPagerAdapter;
	private RelativeLayout endTaskButtonLayout;
	private Context mContext;
	private TextView currentNO;
	
	public static String webUrl = "";// URl
	
	private ArrayList<Question> tasks;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	public FinalDb db;
	
	private WebView wv;

	public static int limit_uploadimage_count = 0;
	private long currentTime;
	private Dialog dialog;
	private int last;
	private File myRecAudioFile;
	boolean ispaging = false;
	private int questionNO = 0;
	private int photo_number = 0;
	private MediaPlayer mp = null;
	private boolean isPlay = false;
	private boolean isfirst = false;
	private boolean isStopRecord = false;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	File out = null;
	private boolean isEndCondition = false;
	private boolean endTaskNoAnswer = false;
	private Boolean isLeft = false;
	Map<String, Object> tasks_pagingQuestion = new HashMap<>();
	int myPinleiFlag = -1;
	List<Integer> myPinleiFlagList = new ArrayList<>();
	List<Integer> arg0List = new ArrayList<>();// 被选中过的页面下标
	private Boolean isNext = true;
	boolean overPaging = false;
	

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
												Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), 0).show();
											}
										}

									}).setNegativeButton(getString(R.string.activity72), new DialogInterface.OnClickListener() {//手机相册
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (Tools.getAvailaleSize() > 50) {
												selectPicture();
											} else {
												Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), 0).show();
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
								Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), 0).show();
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
												Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), 0).show();
											}
										}

									}).setNegativeButton(getString(R.string.activity72), new DialogInterface.OnClickListener() {//手机相册
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (Tools.getAvailaleSize() > 50) {
												selectPicture();
											} else {
												Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), 0).show();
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
											Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), 0).show();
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
											Toast.makeText(QuestionActivity_new.this, getResources().getString(com.selvalia.taskmobile.R.string.memory_msg), 0).show();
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
		// from QuestionActivity.webUrl.
		if (tasks != null && tasks.size() > 0) {
			if (!tasks.get(0).getTitleMedia().equals("")) {
				ImageView taskPhoto = (ImageView) list.get(0).findViewById(R.id.taskPhoto);
				taskPhoto.setVisibility(View.VISIBLE);
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				File file = new File(path + SysCons.TITLE_IMAGE_PATH, tasks.get(0).getTitleMedia());
				if (file.exists()) {
					mFinalBitmap.display(taskPhoto, path + SysCons.TITLE_IMAGE_PATH + tasks.get(0).getTitleMedia());
				} else {
					mFinalBitmap.display(taskPhoto, QuestionActivity.webUrl + tasks.get(0).getTitleMedia());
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
					// A selection lower than the previous one clears isNext; nothing in this class
					// sets it back to true.
					if (arg0List != null && arg0List.size() > 0 && arg0List.get(arg0List.size() - 1) > position && !"0".equals(myPinleiFlag)) {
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
							mFinalBitmap.display(taskPhoto, QuestionActivity.webUrl + tasks.get(questionNO).getTitleMedia());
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
}
