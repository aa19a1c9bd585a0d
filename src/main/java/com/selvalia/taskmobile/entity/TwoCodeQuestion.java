/*
 * Builds the view for this question type: it inflates the twocodetask layout, renders the title as
 * HTML, shows the required-answer marker when getMustAnswer is "1" and tags the root view with 16.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TwoCodeQuestion implements QuestionInterface
{
    private Question question;

    private Context context;

    public TwoCodeQuestion(Question question, Context context)
    {
        this.question = question;
        this.context = context;
    }

    public TwoCodeQuestion()
    {
        super();
    }

    @Override
    public View getView()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.twocodetask, null);
        TextView twoCodeTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
        ImageView taskPhoto = (ImageView) view.findViewById(R.id.taskPhoto);
        ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
        // getMustAnswer must be non-null, since equals is called on it directly.
        if(question.getMustAnswer().equals("1"))
        {
            iv_answer.setVisibility(View.VISIBLE);
        }
        // String concatenation turns a null title into the text "null" instead of failing.
        twoCodeTaskTitle.setText(Html.fromHtml("" + question.getTitle()));
        view.setTag(Integer.valueOf(16));
        return view;
    }

}
