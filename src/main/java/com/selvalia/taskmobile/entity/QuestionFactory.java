/*
 * Maps a question's type string to the page class that renders it, and returns a new instance on
 * each call with the same question and context. Types "1" to "10" each get their own class; every
 * other value gets the completion page.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;

/**
 * 按题型生成题目页面。页面标签：2/3 填空，5 单选，7 多选，15 拍照，16 二维码，17 录音，
 * 18 视频，19 文字说明，20 品类，21 分页，22 网页任务。
 */
public class QuestionFactory {
	public static QuestionInterface getQuestionInstance(Question question, Context context) {
		String type = question.getType();
		// Putting the literal first means a null type never throws; it fails every test and falls
		// through to CompletionQuestion, as does an unknown value such as "11".
		if ("1".equals(type)) {
			return new SingleChoiceQuestion(question, context);	//单选
		} else if ("2".equals(type)) {
			return new MultipleChoiceQuestion(question, context);	//多选
		} else if ("3".equals(type)) {
			return new UploadImageQuestion(question, context);	//拍照
		} else if ("4".equals(type)) {
			return new TwoCodeQuestion(question, context);	//二维码
		} else if ("5".equals(type)) {
			return new VoiceQuestion(question, context);	//录音
		} else if ("6".equals(type)) {
			return new MediaQuestion(question, context);	//视频
		} else if ("7".equals(type)) {
			return new TextDescriptionQuestion(question, context);	//文字说明
		} else if ("8".equals(type)) {
			return new PinleiQuestion(question, context);	//品类
		} else if ("9".equals(type)) {
			return new PagingQuestion(question, context);	//分页
		} else if ("10".equals(type)) {
			return new WebQuestion(question, context);	//网页任务
		}
		// "0" 及其它：填空
		return new CompletionQuestion(question, context);
	}
}
