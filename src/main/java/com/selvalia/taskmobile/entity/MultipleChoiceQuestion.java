/*
 * Builds the multiple-choice page. It inflates the layout, shows the title as HTML, adds one check
 * box per option plus an optional other row, and returns the view tagged 7. One shared listener on
 * every box, including the other box, switches the answered icon. That listener relies on
 * hasChecked scanning the same container the boxes were added to. Each getView call builds a fresh
 * view; the class keeps no state beyond the question and context.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

/**
 * 多选题页面：每个以 ` 分隔的选项一个 CheckBox（id 为选项序号），有其它选项时最后加一行
 * checkboxplus（CheckBox checkBoxPlus + EditText editTextPlus）。页面标签 7。
 */
public class MultipleChoiceQuestion implements QuestionInterface {
	private Question question;
	private Context context;

	public MultipleChoiceQuestion(Question question, Context context) {
		this.question = question;
		this.context = context;
	}

	@Override
	public View getView() {
		// The view is inflated with no parent, so the caller must attach the returned view;
		// children are looked up from this root.
		View view = LayoutInflater.from(context).inflate(R.layout.seventask, null);
		TextView sevenTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
		final ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
		final LinearLayout sevenTaskContent = (LinearLayout) view.findViewById(R.id.sevenTaskContent);
		// Only the exact string "1" shows the required-answer icon; any other value leaves the
		// icon's visibility as inflated.
		if (question.getMustAnswer().equals("1")) {
			iv_answer.setVisibility(View.VISIBLE);
		}
		// Prefixing an empty string turns a null title into the text "null" rather than passing
		// null to Html.fromHtml.
		sevenTaskTitle.setText(Html.fromHtml("" + question.getTitle()));
		// 勾选任一项为已答，全部取消为未答
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A box that has just been checked is enough on its own. When a box is unchecked
				// it already reports false, so hasChecked decides. Example: A and B are checked
				// and B is unchecked; hasChecked finds A, so the icon stays answered.
				if (isChecked || hasChecked(sevenTaskContent)) {
					iv_answer.setImageResource(R.drawable.answer);
				} else {
					iv_answer.setImageResource(R.drawable.unanswer);
				}
			}
		};
		// Splitting on the backtick turns "Red`Green`Blue" into three boxes with ids 0, 1 and 2.
		// An empty optionValue still yields one box with empty text.
		String[] str = question.getOptionValue().split("`");
		for (int i = 0; i < str.length; i++) {
			CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.checkbox, null);
			checkBox.setText(str[i]);
			// id 为选项序号，乱序后仍能对应回选项
			checkBox.setId(i);
			checkBox.setOnCheckedChangeListener(listener);
			// When random is "1", option i is inserted at a random index from 0 to i among the
			// boxes already added, which shuffles the order. For example, the third option (i = 2)
			// lands at position 0, 1 or 2.
			if (question.getRandom() != null && question.getRandom().equals("1")) {
				sevenTaskContent.addView(checkBox, (int) (Math.random() * (i + 1)));
			} else {
				sevenTaskContent.addView(checkBox, i);
			}
		}
		if (question.getOtherText() != null && !question.getOtherText().equals("")) {
			// 其它选项一行，总在最后；调用处按 R.id.checkBoxPlus 查找，所以不改它的 id
			View viewPlus = LayoutInflater.from(context).inflate(R.layout.checkboxplus, null);
			((CheckBox) viewPlus.findViewById(R.id.checkBoxPlus)).setOnCheckedChangeListener(listener);
			// Only inputNum "1" restricts the other text field to digits; every other code keeps
			// the layout's input type.
			if (question.getInputNum() != null && question.getInputNum().equals("1")) {
				((EditText) viewPlus.findViewById(R.id.editTextPlus)).setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			sevenTaskContent.addView(viewPlus);
		}
		// The Integer tag tells whoever reads this view back that it is a multiple-choice page.
		view.setTag(Integer.valueOf(7));
		return view;
	}

	/**
	 * Returns true at the first checked box and false for an empty container. Each child is either
	 * an option CheckBox or the other row, whose box is found by R.id.checkBoxPlus.
	 */
	private boolean hasChecked(LinearLayout sevenTaskContent) {
		for (int i = 0; i < sevenTaskContent.getChildCount(); i++) {
			View v = sevenTaskContent.getChildAt(i);
			CheckBox cb = v instanceof CheckBox ? (CheckBox) v : (CheckBox) v.findViewById(R.id.checkBoxPlus);
			if (cb.isChecked()) {
				return true;
			}
		}
		return false;
	}
}
