package com.selvalia.taskmobile.module.task;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Builds paged question views, reads answers back from them, and launches photo capture or gallery
 * selection for those questions.
 */
public class QuestionActivity_new extends SmartActivity implements View.OnClickListener{


	private ArrayList<Question> tasks;
	private Context mContext;
	public static String webUrl = "";
	public FinalDb db;
	private String issku;
	private int questionNO = 0;
	/**
	 * View lookup for paged questions, keyed by type prefix plus question id.
	 */
	Map<String, Object> map_fenye = new HashMap<String, Object>();
	Map<String, Object> map_fenye_answer = new HashMap<String, Object>();
	/**
	 * Question ids in the order photos were requested.
	 */
	private List takePhotoPositions = new ArrayList();//记录分页问题中拍照的题目id
	private String tempName;
	private String tempImageDir;
	private String dcimDir;
	private String cutDir;// 剪切
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	private String id_GloQuestion = "";
	private AllSaveQuestionAnswer allSaveQuestionAnswerForPaging;
	private List<View> list;
	Map<String, Object> question_pagingList_map = new HashMap<String, Object>();
	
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
}
