package com.selvalia.taskmobile.module.task;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.tandong.sa.activity.SmartActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.tsz.afinal.FinalDb;

/**
 * This activity walks through the questions of a task one page at a time. The answers in
 * allSaveQuestionAnswer are expected to sit at the same index as their question in tasks, one per
 * question. mustAnswer "1" marks a required question.
 */
@SuppressWarnings("unchecked")
public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {

	/** List,用于保存所有题 */
	private List<View> list; // 用于保存所有题
	/** Context,用于保存当前上下文 */
	private Context mContext; // 用于保存当前上下文
	/** FinalDb,数据库 */
	public FinalDb db; // 数据库
	/** ArrayList<Question>,用于保存试题 */
	private ArrayList<Question> tasks; // 用于保存试题
	/** AllSaveQuestionAnswer,用于保存各个答案,成一组 */
	private AllSaveQuestionAnswer allSaveQuestionAnswer; // 用于保存各个答案,成一组
	/** String,用于保存回答时的ID */
	private String responsedId; // 用于保存回答时的ID
	/** MyViewPager,用于滑动页面 */
	private MyViewPager questionViewPager; // 用于滑动页面
	/** String,为"0"时未答完的题不前进题号 */
	private String upStatus;

	/** int,问题号（从0开始） */
	private int questionNO = 0;// 问题号（从0开始）
	/** boolean,必答题未答时为true */
	private boolean endTaskNoAnswer = false; // 必答题未答时为true

	/** Boolean,判断假设必须回答 */
	private Boolean mustAnswer = true; // 判断假设必须回答
	@SuppressWarnings("rawtypes")
	/** Map<String,Object>,分页题的必答题列表,键为"mustAnswerList"+题目ID */
	
	Map<String, Object> map_pagingMustAnswer = new HashMap<String, Object>();// 分页题的必答题列表,键为"mustAnswerList"+题目ID

	@SuppressWarnings("rawtypes")
	/** Map<String,Object>,分页题的答题状态,键为题目ID */
	Map<String, Object> map_fenye_answer = new HashMap<String, Object>();// 分页题的答题状态,键为题目ID

	/** int,用作判断是否答了品类字段:0 未答(不跳页),-1答了(跳页) */
	int myPinleiFlag = -1;// 用作判断是否答了品类字段:0 未答(不跳页),-1答了(跳页)

	@SuppressWarnings("rawtypes")
	/** Set<Integer>,品类题进入下一题时清空 */
	Set<Integer> set3 = new HashSet<Integer>();

	/** 调用 next 时置为true */
	private Boolean isNext = true;

	/** boolean,是否翻过了未答完的分页题 */
	boolean overPaging = false; // 是否翻过了未答完的分页题

	/** boolean,照片上传题未达到最少上传数量时为true */
	private boolean isVerifyHasUploadCount_glo = false;

	/**
	 * 品类题选中项,-1表示未选
	 */
	public static int select_item = -1;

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
				Tools.getToast(mContext, myCause, 0).show();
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
							Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
						Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
						Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
							Tools.getToast(mContext, getString(R.string.activity85) + tasks.get(questionNO).getMaxValue() + getString(R.string.activity86), 0).show();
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
							Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
							Tools.getToast(mContext, getString(R.string.activity85) + tasks.get(questionNO).getMaxValue() + getString(R.string.activity86), 0).show();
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
				Tools.getToast(mContext, getString(R.string.activity163), 0).show();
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
				Tools.getToast(mContext, getString(R.string.activity224), 0).show();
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
							Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
							Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
						Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
							Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
						Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
							Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
						Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
							Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
						Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
				Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
					Tools.getToast(mContext, getString(R.string.activity84), 0).show();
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
					allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId()));
					showNextQuestion();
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
						Tools.getToast(mContext, getString(R.string.activity84), 0).show();
					}
					endTaskNoAnswer = true;
				}
			}
			
			
			break;
		default:
			break;
		}
	}	
}
