/*
 * Builds only the shell of a paging question: it inflates the layout, sets the HTML title and tags
 * the view 21. The sub-questions are added into this view afterwards by the questionnaire page.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 分页题页面：小题由问卷页（getPagingData）加入 fenyeLayoutPinlei。页面标签 21。
 */
public class PagingQuestion implements QuestionInterface {
	private Question question;
	private Context context;

	public PagingQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.fenyetask, null);
		TextView fenyeTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		// The empty-string prefix turns a null title into the text "null" before HTML parsing.
		fenyeTaskTitle.setText(Html.fromHtml("" + question.getTitle()));
		// Tag 21 lets the questionnaire page find this view and fill it in later.
		view.setTag(Integer.valueOf(21));
		return view;
	}
}
