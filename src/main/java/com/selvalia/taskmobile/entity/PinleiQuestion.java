/*
 * Builds only the shell of a category question: it inflates the layout, sets the HTML title and
 * tags the view 20. The list and dynamic layout inside it stay empty until the questionnaire page
 * fills them.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 品类题页面：列表 sort_listview 和 dongtailayout 由问卷页（getPinleiData）填充。页面标签 20。
 */
public class PinleiQuestion implements QuestionInterface {
	private Question question;
	private Context context;

	public PinleiQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(context).inflate(R.layout.pinleitask, null);
		TextView pinleiTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		// The empty-string prefix turns a null title into the text "null" before HTML parsing.
		pinleiTaskTitle.setText(Html.fromHtml("" + question.getTitle()));
		// Tag 20 lets the questionnaire page find this view and fill it in later.
		view.setTag(Integer.valueOf(20));
		return view;
	}
}
