package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionActivity_new extends SmartActivity implements View.OnClickListener{
	private MyViewPager questionViewPager;
	private ImageView questionRight,questionLeft;

	private List<View> list;
	private Context mContext;

	private Handler handler;

	private ArrayList<Question> tasks;

	private ArrayList<String> urls;

	private boolean bool;

	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	ArrayList<Integer> selectIndex=new ArrayList<>();
	ArrayList<String> selectAnswer=new ArrayList<>();
	private int questionNO=0;
	private int hour=0;
	private int minute=0;
	private int second=0;

	private MediaRecorder mr;
	private File myRecAudioFile;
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
				ObjectInputStream in = new ObjectInputStream(fs);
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
}
