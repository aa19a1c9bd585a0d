/*
 * Builds the form view for a single-choice question from a Question record: the options come from
 * a backtick-separated string, one radio button each, in order or shuffled, plus an optional extra
 * button with a free-text field. Each button's id is the option's index in that string, so the
 * checked id maps back to its option whatever its screen position. A text watcher can rebuild the
 * group from a filter string, and any selection change swaps the marker image. The group built by
 * the latest getView call is kept in a field that the watcher reads.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class SingleChoiceQuestion implements QuestionInterface
{
    private Question question;

    private Context context;

    /**
     * Set on every getView call, so it refers to the group of the most recently built view; the
     * text watcher rebuilds whichever group this holds when it fires.
     */
    private RadioGroup fiveTaskRadioGroup;

    /**
     * onShowCustomView has an empty body, so a request to show a custom view does nothing.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient()
    {

        @Override
        public void onShowCustomView(View view,
                CustomViewCallback callback)
        {

        }
    };

    public SingleChoiceQuestion(Question question, Context context)
    {
        this.question = question;
        this.context = context;
    }

    /**
     * Leaves question and context null, so getView needs an instance made with the two-argument
     * constructor.
     */
    public SingleChoiceQuestion()
    {
        super();
    }

    @Override
    public View getView()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.fivetask, null);
        TextView fiveTaskTitle = (TextView) view.findViewById(R.id.taskTitle);
        final EditText search_text = (EditText) view.findViewById(R.id.search_text);
        final EditText otherAnswer = (EditText) view.findViewById(R.id.otherAnswer);
        final ImageView iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        fiveTaskRadioGroup = (RadioGroup) view.findViewById(R.id.fiveTaskRadioGroup);
        // getMustAnswer must not return null here, unlike getRandom and getOtherText, which are
        // null-checked.
        if (question.getMustAnswer().equals("1"))
        {
            iv_answer.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the gap is 10 px on each side whatever the screen density.
        lp.setMargins(10, 10, 10, 10);
        linearLayout.setLayoutParams(lp);
        search_text.setVisibility(View.GONE);
        fiveTaskTitle.setText(Html.fromHtml("" + question.getTitle()));
        int a;
        // String.split drops trailing empty pieces, so "A`B``" gives two options, while an empty
        // option string still yields one button with empty text.
        String[] str = question.getOptionValue().split("`");
        for (int i = 0; i < str.length; i++)
        {
            RadioButton radiobutton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radiobutton, null);
            radiobutton.setText(str[i]);
            radiobutton.setId(i);
            if (question.getRandom() != null &&question.getRandom().equals("1"))
            {
                // insert at a random position among the buttons added so far
               a =(int)( Math.random() * (i + 1));
                // a ranges over 0..i; for the third option (i = 2) it is 0, 1 or 2.
                fiveTaskRadioGroup.addView(radiobutton, a);
            }
            else
            {
                // Without shuffling, option i goes to position i, so the screen order follows the
                // string order.
                fiveTaskRadioGroup.addView(radiobutton, i);
            }
        }
        // rebuild the option list with only the options containing the search text
        search_text.addTextChangedListener(new TextWatcher()
        {
            int k;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Re-splits the option string instead of reusing the outer array, so each pass
                // starts from the full list.
                String[] str = question.getOptionValue().split("`");
                fiveTaskRadioGroup.removeAllViews();
                // k counts the buttons added in this pass, so both the shuffled slot (0..k) and
                // the in-order slot k stay inside the rebuilt group.
                k=0;
                for (int i = 0; i < str.length; i++)
                {

                    // An empty filter matches every option, since every string contains the empty
                    // sequence.
                    if (str[i].contains(editable))
                    {
                        RadioButton radiobutton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radiobutton, null);
                        radiobutton.setText(str[i]);
                        // Keeps the original index as the id even when earlier options were
                        // filtered out; with "A`B`C" and filter "C", the only button still has id
                        // 2.
                        radiobutton.setId(i);
                        if (question.getRandom() != null &&question.getRandom().equals("1"))
                        {
                            int a =(int)( Math.random() * (k + 1));
                            fiveTaskRadioGroup.addView(radiobutton, a);
                        }
                        else
                        {
                            fiveTaskRadioGroup.addView(radiobutton, k);
                        }
                        k++;
                    }
                }
            }
        });

        // Only a non-null, non-empty getOtherText adds the extra button and shows the free-text
        // field.
        if (question.getOtherText() != null && !question.getOtherText().equals(""))
        {
            RadioButton radiobutton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radiobutton, null);
            radiobutton.setText("其它选项");
            // One past the last option index, 3 for "A`B`C", so it cannot collide with an option
            // id.
            radiobutton.setId(str.length);
            otherAnswer.setVisibility(View.VISIBLE);
            if (question.getInputNum() != null && question.getInputNum().equals("1"))
            {
                // An input-number flag of "1" limits the free-text field to a numeric keyboard.
                otherAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Appended without an index, so it always follows the options and is never shuffled.
            fiveTaskRadioGroup.addView(radiobutton);
        }
        fiveTaskRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Fires on every checked-id change, so choosing any button replaces the marker
                // image with the unanswer drawable.
                iv_answer.setImageResource(R.drawable.unanswer);
            }
        });
        // The Integer tag 5 sets this layout apart from the sibling question views, which tag
        // theirs 19, 16, 15, 17 and 22.
        view.setTag(Integer.valueOf(5));
        return view;
    }

}
