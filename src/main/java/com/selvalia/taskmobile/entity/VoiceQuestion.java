/*
 * Builds the view for this question type: it inflates the voicetask layout, renders the title as
 * HTML, shows the required-answer marker when getMustAnswer is "1" and tags the root view with 17.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class VoiceQuestion implements QuestionInterface
{
    private Question question;

    private Context context;

    public VoiceQuestion(Question question, Context context)
    {
        this.question = question;
        this.context = context;
    }

    public VoiceQuestion()
    {
        super();
    }

    @Override
    public View getView()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.voicetask, null);
        TextView voiceTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
        ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
        voiceTaskTitle.setText(Html.fromHtml("" + question.getTitle()));
        // equals is called on getMustAnswer directly, so it must not be null.
        if(question.getMustAnswer().equals("1"))
        {
            iv_answer.setVisibility(View.VISIBLE);
        }
        // 17 keeps this layout's tag distinct from the 5, 15, 16, 19 and 22 used by the sibling
        // question views.
        view.setTag(Integer.valueOf(17));
        return view;
    }

}
