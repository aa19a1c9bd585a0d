/*
 * Renders a read-only question as its HTML-formatted title inside the textdescriptiontask layout
 * and tags the root view with 19.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class TextDescriptionQuestion implements QuestionInterface
{
    private Question question;

    private Context context;

    public TextDescriptionQuestion(Question question, Context context)
    {
        this.question = question;
        this.context = context;
    }

    /**
     * Leaves both fields null, so getView needs the two-argument constructor.
     */
    public TextDescriptionQuestion()
    {
        super();
    }

    @Override
    public View getView()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.textdescriptiontask, null);
        TextView textDescriptionTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
        // The title goes to Html.fromHtml directly, without the "" + prefix the sibling classes
        // use.
        textDescriptionTaskTitle.setText(Html.fromHtml(question.getTitle()));
        view.setTag(Integer.valueOf(19));
        return view;
    }
}
