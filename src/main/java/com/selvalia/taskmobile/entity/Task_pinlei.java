/*
 * One category of a category question, with the same question fields as Question. Every value is
 * kept as the string Gson parsed. The class is Serializable so a list of these can go in a Bundle
 * to the category answering screen.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;

/**
 * 品类题中的一类和它的题（字段同 Question），随 Bundle 传给品类答题页。
 */
public class Task_pinlei implements Serializable {
	/**
	 * Pinned so that an instance serialized into a Bundle deserializes against the same class
	 * version.
	 */
	private static final long serialVersionUID = 1L;
	private String name_pinlei;	//品类名称
	private String id;	//题目ID
	private String questionNum;	//题号
	private String type;	//0填空 1单选 2多选 3拍照
	private String title;
	private String titleMedia;	//题干图片
	private String mustAnswer;	//1 必答
	private String optionValue;	//选项，以 ` 分隔；拍照题为 1 时只能拍照
	private String otherText;	//1 有其它选项，2 其它选项互斥
	private String inputNum;	//输入方式
	public String getName_pinlei() {
		return name_pinlei;
	}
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
}
