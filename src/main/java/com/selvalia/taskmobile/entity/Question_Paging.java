/*
 * Holds one sub-question of a paging question as strings, with getters only. It has fewer fields
 * than Question and is not Parcelable, so it cannot be put into a bundle as it stands. Its
 * otherText uses codes 1 and 2 rather than the Question rule, where any non-empty value means
 * there is an other option.
 */
package com.selvalia.taskmobile.entity;

/**
 * 分页题（type 9）中的一道小题，字段同 Question。
 */
public class Question_Paging {
	private String id;
	private String questionNum;
	private String type;	//0填空 1单选 2多选 3拍照 7文字说明
	private String title;
	private String titleMedia;
	private String mustAnswer;
	private String optionValue;
	private String otherText;	//1有其它选项，2其它选项互斥
	private String inputNum;
	/**
	 * The semicolon-separated list must be split before it is compared with chosen options.
	 */
	private String endCondition;	//地雷选项，分号分隔
	private String variables;
	public String getId() {
		return id;
	}
	public String getQuestionNum() {
		return questionNum;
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
	public String getOptionValue() {
		return optionValue;
	}
	public String getOtherText() {
		return otherText;
	}
	public String getInputNum() {
		return inputNum;
	}
	public String getEndCondition() {
		return endCondition;
	}
	public String getVariables() {
		return variables;
	}
}
