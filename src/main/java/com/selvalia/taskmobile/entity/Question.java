/*
 * Holds one questionnaire question as 22 strings plus an optional Val reference, and is Parcelable
 * so it survives saved instance state. writeToParcel and CREATOR.createFromParcel must stay in
 * lockstep: the strings go in and come out in the same field order, then val goes through Java
 * serialization. A new field has to be added at the same position in both methods, or every later
 * field restores shifted values. Only questionNum and mustAnswer have setters; everything else
 * comes from the parser or the parcel.
 */
package com.selvalia.taskmobile.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * 问卷中的一道题，由 QuestionRetData 解析而来；随 onSaveInstanceState 打包保存。
 * 所有值都是字符串：type 0填空 1单选 2多选 3拍照 4二维码 5音频 6视频 7文字说明 8品类 9分页 10网页任务。
 */
public class Question implements Parcelable {
	private String id;
	private String taskid;
	private String questionNum;
	private String type;	//题型
	private String title;
	private String titleMedia;
	private String mustAnswer;	//1 必答
	private String optionValue;	//选项，以 ` 分隔
	private String otherText;	//非空时有其它选项
	private String inputNum;	//输入方式：1数字 10/11/12日期 90/91/92数字键盘
	private String multiText;	//1 多行
	private String fillMode;	//1 拖动条
	private String maxValue;
	private String minValue;
	private String random;	//1 选项乱序
	private String explainMedia;
	private String indexOwner;	//照片题的最多张数
	private String standardScore;
	private String status;	//1 题干引用答案 2 选项引用答案
	private String endCondition;
	private String variables;
	private String logic;
	private Val val;	//status 为 1/2 时引用的题
	public String getId() {
		return id;
	}
	public String getTaskid() {
		return taskid;
	}
	public String getQuestionNum() {
		return questionNum;
	}
	/**
	 * The question number can be replaced after parsing, and the new value is what gets parcelled.
	 */
	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}
	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getTitleMedia() {
		return titleMedia;
	}
	public String getMustAnswer() {
		return mustAnswer;
	}
	/**
	 * The required flag can be overridden after parsing; page code compares it with "1".
	 */
	public void setMustAnswer(String mustAnswer) {
		this.mustAnswer = mustAnswer;
	}
	public String getOptionValue() {
		return optionValue;
	}
	public String getOtherText() {
		return otherText;
	}
	public String getInputNum() {
		return inputNum;
	}
	public String getMultiText() {
		return multiText;
	}
	public String getFillMode() {
		return fillMode;
	}
	public String getMaxValue() {
		return maxValue;
	}
	public String getMinValue() {
		return minValue;
	}
	public String getRandom() {
		return random;
	}
	public String getExplainMedia() {
		return explainMedia;
	}
	public String getIndexOwner() {
		return indexOwner;
	}
	public String getStandardScore() {
		return standardScore;
	}
	public String getStatus() {
		return status;
	}
	public String getEndCondition() {
		return endCondition;
	}
	public String getVariables() {
		return variables;
	}
	public String getLogic() {
		return logic;
	}
	public Val getVal() {
		return val;
	}

	/** 引用别的题的答案：q 为被引用题的题号，index 为选项序号，f 为题干中被替换的文字。 */
	public static class Val implements Serializable {
		/**
		 * A fixed serialVersionUID lets readSerializable accept the bytes while the field layout
		 * stays compatible; a mismatch throws at restore time.
		 */
		private static final long serialVersionUID = 1L;
		private String q;
		/**
		 * index is an int array, which Java serialization stores directly, so several option
		 * positions can travel together.
		 */
		private int[] index;
		private String f;
		public String getQ() {
			return q;
		}
		public int[] getIndex() {
			return index;
		}
		public String getF() {
			return f;
		}
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(taskid);
		dest.writeString(questionNum);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(titleMedia);
		dest.writeString(mustAnswer);
		dest.writeString(optionValue);
		dest.writeString(otherText);
		dest.writeString(inputNum);
		dest.writeString(multiText);
		dest.writeString(fillMode);
		dest.writeString(maxValue);
		dest.writeString(minValue);
		dest.writeString(random);
		dest.writeString(explainMedia);
		dest.writeString(indexOwner);
		dest.writeString(standardScore);
		dest.writeString(status);
		dest.writeString(endCondition);
		dest.writeString(variables);
		dest.writeString(logic);
		// val is written last and read last; a null val is written as null and restored as null.
		dest.writeSerializable(val);
	}

	public static final Creator<Question> CREATOR = new Creator<Question>() {
		@Override
		public Question createFromParcel(Parcel in) {
			// The creator is nested in Question, so it can assign the private fields directly
			// through the implicit constructor.
			Question q = new Question();
			q.id = in.readString();
			q.taskid = in.readString();
			q.questionNum = in.readString();
			q.type = in.readString();
			q.title = in.readString();
			q.titleMedia = in.readString();
			q.mustAnswer = in.readString();
			q.optionValue = in.readString();
			q.otherText = in.readString();
			q.inputNum = in.readString();
			q.multiText = in.readString();
			q.fillMode = in.readString();
			q.maxValue = in.readString();
			q.minValue = in.readString();
			q.random = in.readString();
			q.explainMedia = in.readString();
			q.indexOwner = in.readString();
			q.standardScore = in.readString();
			q.status = in.readString();
			q.endCondition = in.readString();
			q.variables = in.readString();
			q.logic = in.readString();
			// The cast throws ClassCastException if a different serializable object sits at this
			// position, which is what happens if the read order drifts from the write order.
			q.val = (Val) in.readSerializable();
			return q;
		}

		@Override
		public Question[] newArray(int size) {
			// Used by the framework when unparcelling arrays; every element starts out null.
			return new Question[size];
		}
	};
}
