/*
 * Builds the Android view for a media question from the `mediatask` layout, showing its
 * HTML-rendered title and a marker when the question is required.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class MediaQuestion implements QuestionInterface{
	private Question question;
	private Context context;
	@Override
	public View getView() {
		// Inflated with no parent, so the caller attaches the returned view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.mediatask,null);
		TextView mediaTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		// 完成提示标志
		ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		// The marker stays in its layout-defined visibility unless `getMustAnswer` is exactly `1`.
		if (question.getMustAnswer().equals("1")) {
			iv_answer.setVisibility(View.VISIBLE);
		}
		// Prefixing with an empty string renders a null title as the text `null` instead of
		// passing null to `Html.fromHtml`.
		mediaTaskTitle.setText(Html.fromHtml(""+question.getTitle()));
		view.setTag(Integer.valueOf(18));
		return view;
	}
	public MediaQuestion() {
		super();
	}
	
	public MediaQuestion(Question question,Context context) {
		super();
		this.question = question;
		this.context = context;
	}
	

}
