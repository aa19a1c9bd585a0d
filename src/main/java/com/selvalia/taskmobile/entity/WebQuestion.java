/*
 * Renders a question of this type as its HTML-formatted title inside the webtask layout and tags
 * the root view with 22.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class WebQuestion implements QuestionInterface
{
    private Question question;

    private Context context;

    public WebQuestion(Question question, Context context)
    {
        this.question = question;
        this.context = context;
    }

    /**
     * Leaves both fields null, so getView needs the two-argument constructor.
     */
    public WebQuestion()
    {
        super();
    }

    @Override
    public View getView()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.webtask, null);
        TextView textDescriptionTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
        // String concatenation turns a null title into the text "null" before it is parsed as
        // HTML.
        textDescriptionTaskTitle.setText(Html.fromHtml("" + question.getTitle()));
        view.setTag(Integer.valueOf(22));
        return view;
    }

}
