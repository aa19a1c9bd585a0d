/*
 * Builds the view for this question type from the endtask layout: the HTML title, a content field
 * that is numeric-only and shown only when flagged, and the required-answer marker. Each flag is a
 * string compared with "1", and the root view is tagged with 15.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class UploadImageQuestion implements QuestionInterface
{
    private Question question;

    private Context context;

    public UploadImageQuestion(Question question, Context context)
    {
        this.question = question;
        this.context = context;
    }

    public UploadImageQuestion()
    {
        super();
    }

    @Override
    public View getView()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.endtask, null);
        TextView endTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
        ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
        endTaskTitle.setText(Html.fromHtml("" + question.getTitle()));
        EditText endTaskContent = (EditText) view.findViewById(R.id.endTaskContent);
        // Only the exact string "1" switches the content field to a numeric keyboard; null or any
        // other value keeps the layout's input type.
        if (question.getInputNum() != null && question.getInputNum().equals("1"))
        {
            endTaskContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // An explain-media flag of "1" reveals the content field; otherwise it keeps the
        // visibility set in the layout.
        if (question.getExplainMedia() != null && question.getExplainMedia().equals("1"))
        {
            endTaskContent.setVisibility(View.VISIBLE);
        }
        ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
        // Unlike the two flags above, getMustAnswer is not null-checked, so it must return a
        // value.
        if (question.getMustAnswer().equals("1"))
        {
            iv_answer.setVisibility(View.VISIBLE);
        }
        view.setTag(Integer.valueOf(15));
        return view;
    }

}
