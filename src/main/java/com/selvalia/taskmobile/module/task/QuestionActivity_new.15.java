package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.tsz.afinal.FinalDb;

/**
 * Builds paged questionnaire views and records each question's input views in map_fenye, keyed by
 * question id.
 */
public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {

    private Context mContext;
    @SuppressWarnings("unused")
    private int flag = 0;


    File out = null;

    private String radio = "";


    Map<String, Object> map_fenye = new HashMap<String, Object>();


    /**
     * This id is matched together with qid when saved answers are looked up, so it must be set
     * before pages are built with isTouched true.
     */
    private String id_GloQuestion = "";
    public Calendar calendar;
    public FinalDb db;
    // 多选题"其它"选项与普通选项互斥时使用的选中状态
    Map<String, Boolean> otherCheck_map = new HashMap<String, Boolean>();
    Map<String, Boolean> otherHasCheck_map = new HashMap<String, Boolean>();

    /**
     * 生成分页题目
     *
     * @param question_pinlei 题目类
     */
    @SuppressWarnings("deprecation")
    public void addQuestion_paging(final Question_Paging question_pinlei, Boolean isTouched, final LinearLayout linearLayout_fenye, Integer index) {
        System.out.println("生成分页题目");
        String questionType_pinlei = question_pinlei.getType();

        // 自由录入
        if ("0".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);

            // 是否有答案标记
            final ImageView imageView = new ImageView(mContext);
            // 题目
            TextView textView = new TextView(mContext);
            textView.setTextColor(R.color.question_title_color);
            textView.setText(Html.fromHtml(index + "." +question_pinlei.getTitle()));
            textView.setTextSize(15);
            // 隐藏的题号
            final EditText textView0_questionNum_tiankong = new EditText(mContext);
            // The question number is kept in a hidden EditText so it is stored in map_fenye
            // alongside the answer views.
            textView0_questionNum_tiankong.setText(question_pinlei.getQuestionNum());
            textView0_questionNum_tiankong.setVisibility(View.GONE);


            System.out.println("tian kong ti jin lai le" + question_pinlei.getTitle());
            // 输入框
            final EditText editText = new EditText(mContext);
            p.setMargins(10, 0, 15, 0);
            // setBackground exists only from API 16 (JELLY_BEAN). Older versions need the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                editText.setBackground(getResources().getDrawable(R.drawable.edittext_loginx));
            } else {
                editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_loginx));
            }
            // 电话
            if ("1".equals(question_pinlei.getInputNum())) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // 日期: 10 年月日, 11 年月, 12 月日
            if ("10".equals(question_pinlei.getInputNum()) || "11".equals(question_pinlei.getInputNum()) ||
                    "12".equals(question_pinlei.getInputNum())) {
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The picker opens when the field gains focus, not on every tap. Tapping a
                        // field that already has focus does not reopen it.
                        if (hasFocus) {
                            DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // The shared calendar keeps the last picked date, so the next
                                    // picker on any date field opens at that date. calendar must
                                    // be set before a date field gets focus.
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, monthOfYear);
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    String str = "";
                                    // 年月日
                                    if ("10".equals(question_pinlei.getInputNum())) {
                                        // monthOfYear is zero-based, so 1 is added for display,
                                        // e.g. month 0 is shown as 1.
                                        str = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                                    } else if ("11".equals(question_pinlei.getInputNum())) {
                                        // 年月
                                        str = year + "/" + (monthOfYear + 1);
                                    } else if ("12".equals(question_pinlei.getInputNum())) {
                                        // 月日
                                        str = (monthOfYear + 1) + "/" + dayOfMonth;
                                    } else {
                                        str = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                                    }
                                    System.out.println("set is " + str);

                                    // 仅在输入框仍有焦点时写入日期
                                    if (editText != null && editText.isFocused()) {
                                        editText.setText(str);
                                    }

                                }
                            };
                            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                                    DateSet, calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            datePickerDialog.show();
                        }
                    }
                });
            } else {
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Validation runs only when the field loses focus. Invalid text is cleared
                        // and a toast names the expected format.
                        if (!hasFocus) {
                            String userStr = editText.getText().toString().trim();
                            // 手机号
                            if ("2".equals(question_pinlei.getInputNum())) {
                                if (!Tools.isMobileNO(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity155), 0).show();
                                    editText.setText("");
                                }
                            } else if ("3".equals(question_pinlei.getInputNum())) {
                                if (!Tools.isEmail(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity156), 0).show();
                                    editText.setText("");
                                }
                            } else if ("90".equals(question_pinlei.getInputNum())) {
                                if (!Tools.isInteger(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity157), 0).show();
                                    editText.setText("");
                                }
                            } else if ("91".equals(question_pinlei.getInputNum())) {
                                // Codes 91 and 92 are checked with Tools.isOneStay and
                                // Tools.isTwoStay.
                                if (!Tools.isOneStay(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity158), 0).show();
                                    editText.setText("");
                                }
                            } else if ("92".equals(question_pinlei.getInputNum())) {
                                if (!Tools.isTwoStay(userStr)) {
                                    Tools.getToast(mContext, getString(R.string.activity159), 0).show();
                                    editText.setText("");
                                }
                            }
                            System.out.println("shu ru wan le");
                        }
                    }
                });
            }

            // 必答题: 输入框为空时显示 answer 标记, 否则显示 unanswer 标记
            if ("1".equals(question_pinlei.getMustAnswer())) {
                imageView.setImageResource(R.drawable.answer);
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (editText.getText().toString().equals("")) {
                            imageView.setImageResource(R.drawable.answer);
                        } else {
                            imageView.setImageResource(R.drawable.unanswer);
                        }
                    }
                });
            }

            if (isTouched) {
                // The where clause is built by concatenation. Single quotes in both values are
                // doubled so each value stays inside its SQL string literal. Only the first
                // matching row is used.
                List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "' and idGlo='" + String.valueOf(id_GloQuestion).replace("'", "''") + "'");
                if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                    String myAnswers = answers_pinleis_db.get(0).getAnswer();
                    editText.setText(myAnswers);
                    imageView.setImageResource(R.drawable.unanswer);
                }
            }
            linearLayoutIvAnswer.addView(textView);
            linearLayoutIvAnswer.addView(imageView);
            linearLayoutIvAnswer.addView(textView0_questionNum_tiankong);
            linearLayout_fenye.addView(linearLayoutIvAnswer, p);

            // add title image
            addTitleImage(question_pinlei, linearLayout_fenye);

            //	line
            addTiGanLine(linearLayout_fenye);
            linearLayout_fenye.addView(editText, p);

            // map_fenye indexes this page's views by a prefix plus the question id. Each prefix
            // and id pair must be unique, or a later question overwrites the earlier entry.
            map_fenye.put("editText0" + question_pinlei.getId(), editText);
            map_fenye.put("textView0_questionNum_tiankong" + question_pinlei.getId(), textView0_questionNum_tiankong);
            // 单选
        } else if ("1".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 0, 15, 0);

            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);

            // 是否有答案标记
            final ImageView imageView = new ImageView(mContext);

            TextView textView1 = new TextView(mContext);
            textView1.setTextColor(R.color.question_title_color);
            textView1.setText(Html.fromHtml(index + "." + question_pinlei.getTitle()));
            // 隐藏的题号
            final EditText textView2_questionNum = new EditText(mContext);
            textView2_questionNum.setText(question_pinlei.getQuestionNum());
            textView2_questionNum.setVisibility(View.GONE);

            // In single choice, the title image and the line are added before the title row, so
            // they appear above the numbered title.
            addTitleImage(question_pinlei, linearLayout_fenye);
            //	line
            addTiGanLine(linearLayout_fenye);

            RadioGroup radioGroup = new RadioGroup(mContext);
            // Options are separated by backticks. Each option's position becomes its RadioButton
            // id, so checkedId equals the option index, e.g. "A`B`C" gives ids 0, 1 and 2.
            final String[] str = question_pinlei.getOptionValue().split("`");
            String myAnswers = "";
            Boolean flag = false;
            if (isTouched) {
                List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class,
                        "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "' and idGlo='" + String.valueOf(id_GloQuestion).replace("'", "''") + "'");
                if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                    myAnswers = answers_pinleis_db.get(0).getAnswer();
                    flag = true;
                }
            }

            List diLeiList = new ArrayList<>();
            // 底类选项
            if (question_pinlei.getEndCondition() != null && question_pinlei.getEndCondition().length() > 0 &&
                    !question_pinlei.getEndCondition().contains("==")) {
                // An end condition without "==" is read as semicolon-separated option indices,
                // e.g. "2;4" means picking the third or fifth option ends the survey. Entries are
                // compared as strings against String.valueOf(index).
                diLeiList = Arrays.asList(question_pinlei.getEndCondition().split(";"));
            }
            final List finaldiLeiList = diLeiList;

            for (int i = 0; i < str.length; i++) {
                final RadioButton radio = new RadioButton(mContext);
                radio.setTextSize(15);
                radio.setButtonDrawable(R.drawable.select_subject);
                radio.setTextColor(R.color.register_text_color);
                radio.setText(str[i]);
                radio.setId(i);
                final int tempI = i;
                radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 final boolean isChecked) {
                        if (radio.isChecked()) {
                            radio.setButtonDrawable(R.drawable.selected_subject);
                                // The end dialog can't be cancelled and has only a confirm button,
                                // so once it appears the unfinished survey is submitted and the
                                // activity closes.
                                if (finaldiLeiList != null && finaldiLeiList.size() > 0 && finaldiLeiList.contains(String.valueOf(tempI))) {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle(getString(R.string.alertTitle))
                                            .setMessage(getString(R.string.activity95))
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitUncompletedNow();
                                                    finish();
                                                }
                                            }
                                            )
                                            .setCancelable(false)
                                            .show();
                                }
                                // Moving focus onto the option takes focus away from any text
                                // field on the page. That runs the field's focus-loss validation
                                // before the user continues.
                                radio.setFocusable(true);
                                radio.setFocusableInTouchMode(true);
                                radio.requestFocus();
                                radio.requestFocusFromTouch();

                            } else {
                                radio.setButtonDrawable(R.drawable.select_subject);
                            }
                    }
                });
                // The stored single-choice answer is the option index as a decimal string. It is
                // parsed only when a saved row exists. Because the listener is already attached,
                // restoring a checked option runs it too, including the end-condition dialog.
                if (flag && (Integer.valueOf(myAnswers) == i)) {
                    radio.setChecked(true);
                    radio.setButtonDrawable(R.drawable.selected_subject);
                    imageView.setImageResource(R.drawable.unanswer);
                }
                radioGroup.addView(radio);
            }

            // 必答且未作答时显示 answer 标记, 选中后显示 unanswer 标记
            if (!flag && "1".equals(question_pinlei.getMustAnswer())) {
                imageView.setImageResource(R.drawable.answer);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        imageView.setImageResource(R.drawable.unanswer);
                    }
                });

            }
            linearLayoutIvAnswer.addView(textView1);
            linearLayoutIvAnswer.addView(textView2_questionNum);

            linearLayoutIvAnswer.addView(imageView);

            if ("1".equals(question_pinlei.getOtherText()) || "2".equals(question_pinlei.getOtherText())) {
                RadioButton radiobutton = (RadioButton) LayoutInflater
                        .from(mContext).inflate(R.layout.radiobutton, null);
                radiobutton.setText("其它选项");
                // The "other" option takes id str.length, one past the last regular option, e.g. 3
                // for three options.
                radiobutton.setId(str.length);
                radioGroup.addView(radiobutton);

                // The title row is added only after the title image and line, and before the
                // options.
                linearLayout_fenye.addView(linearLayoutIvAnswer, p);

                linearLayout_fenye.addView(radioGroup);
                final EditText otherAnswer = new EditText(mContext);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    otherAnswer.setBackground(getResources().getDrawable(R.drawable.edittext_background));
                } else {
                    otherAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_background));
                }
                // The "other" answer field has a fixed width of 300 pixels.
                LinearLayout.LayoutParams po = new LinearLayout.LayoutParams(
                        300, LinearLayout.LayoutParams.WRAP_CONTENT);
                po.setMargins(10, 0, 25, 0);
                linearLayout_fenye.addView(otherAnswer, po);
                // The "other" text field is stored under its own key so it can be read next to the
                // group's checked id.
                map_fenye.put("radioGroupOtherAnswer" + question_pinlei.getId(), otherAnswer);

            } else {
                linearLayout_fenye.addView(linearLayoutIvAnswer, p);
                linearLayout_fenye.addView(radioGroup);
            }

            // The group is stored by question id. Its checked id is the option index, or
            // str.length for "other".
            map_fenye.put("radioGroup" + question_pinlei.getId(), radioGroup);
            map_fenye.put("textView2_questionNum" + question_pinlei.getId(), textView2_questionNum);

            // 多选
        } else if ("2".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 0, 15, 0);
            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView imageView = new ImageView(mContext);
            final EditText textView2_questionNum = new EditText(mContext);
            textView2_questionNum.setText(question_pinlei.getQuestionNum());
            textView2_questionNum.setVisibility(View.GONE);
            final LinearLayout layoutMultiChoice = new LinearLayout(mContext);
            layoutMultiChoice.setOrientation(LinearLayout.VERTICAL);

            TextView textView2 = new TextView(mContext);
            textView2.setTextColor(R.color.question_title_color);
            textView2.setText(Html.fromHtml(index + "." + question_pinlei.getTitle()));


            addTitleImage(question_pinlei, linearLayout_fenye);

            //	line
            addTiGanLine(linearLayout_fenye);


            String[] str = question_pinlei.getOptionValue().split("`");
            final String[] option = str;
            String myAnswers = "";
            String[] myAnswer = {};
            Boolean flag = false;
            if (isTouched) {
                List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class,
                        "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "' and idGlo='" + String.valueOf(id_GloQuestion).replace("'", "''") + "'");
                if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                    myAnswers = answers_pinleis_db.get(0).getAnswer();
                    flag = true;
                }
                // A saved row with an empty answer still sets flag, so the mandatory mark is not
                // set to answer even though no box is checked.
                if (myAnswers != null && !"".equals(myAnswers)) {
                    myAnswer = myAnswers.split(",");
                }
            }

            List diLeiList = new ArrayList<>();
            if (question_pinlei.getVariables() != null && question_pinlei.getVariables().length() > 0 &&
                    !question_pinlei.getVariables().contains("values")) {
                diLeiList = Arrays.asList(question_pinlei.getEndCondition().split(";"));
            }
            final List finaldiLeiList = diLeiList;

            for (int i = 0; i < str.length; i++) {
                final CheckBox checkBox = new CheckBox(mContext);
                checkBox.setTextSize(15);
                checkBox.setTextColor(R.color.register_text_color);
                checkBox.setText(str[i]);
                checkBox.setButtonDrawable(R.drawable.select_subject);
                checkBox.setId(i);
                final int tempI = i;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (checkBox.isChecked()) {
                            // With otherText "2", the "other" box and the regular options exclude
                            // each other. A regular option can't be checked while otherCheck_map
                            // and otherHasCheck_map are both true for this question. Both maps
                            // must already hold an entry for this question id, because the stored
                            // Boolean is unboxed.
                            if ("2".equals(question_pinlei.getOtherText())) {
                                boolean OtherCheckMap = otherCheck_map.get(question_pinlei.getId()).booleanValue();
                                boolean OtherHasCheckMap = otherHasCheck_map.get(question_pinlei.getId()).booleanValue();
                                if (OtherCheckMap && OtherHasCheckMap) {
                                    Tools.getToast(mContext, getString(R.string.activity163), 0).show();
                                    checkBox.setChecked(false);
                                    return;
                                } else {
                                    otherCheck_map.put(question_pinlei.getId(), true);
                                }
                            }


                            checkBox.setButtonDrawable(R.drawable.selected_subject);
                            if ("1".equals(question_pinlei.getMustAnswer())) {
                                imageView.setImageResource(R.drawable.unanswer);
                                // Unlike single choice, the end dialog here appears only for
                                // mandatory questions, and confirming does not call finish().
                                if (finaldiLeiList != null && finaldiLeiList.size() > 0 && finaldiLeiList.contains(String.valueOf(tempI))) {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle(getString(R.string.alertTitle))
                                            .setMessage(getString(R.string.activity95))
                                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitUncompletedNow();
                                                }
                                            }).setCancelable(false)
                                            .show();

                                }
                            }
                            // Focus moves here so a text field that was being edited loses focus
                            // and runs its validation.
                            checkBox.setFocusable(true);
                            checkBox.setFocusableInTouchMode(true);
                            checkBox.requestFocus();
                            checkBox.requestFocusFromTouch();

                        } else {
                            if ("2".equals(question_pinlei.getOtherText())) {
                                otherCheck_map.put(question_pinlei.getId(), false);
                            }
                            checkBox.setButtonDrawable(R.drawable.select_subject);
                            if ("1".equals(question_pinlei.getMustAnswer())) {
                                if (isCheckedPaging(layoutMultiChoice)) {
                                    imageView.setImageResource(R.drawable.answer);
                                } else {
                                    imageView.setImageResource(R.drawable.unanswer);
                                }
                            }
                        }

                    }
                });
                // Multiple-choice answers are stored as comma-separated option indices, e.g. "0,2"
                // checks the first and third boxes. setChecked fires the listener attached above,
                // so a restored box runs the same code as a tap: it updates otherCheck_map,
                // requests focus and can show the end dialog.
                if (flag && (myAnswer.length > 0) && (Arrays.asList(myAnswer).contains(String.valueOf(i)))) {
                    checkBox.setChecked(true);
                    imageView.setImageResource(R.drawable.unanswer);
                }
                layoutMultiChoice.addView(checkBox);
            }
            if ("1".equals(question_pinlei.getOtherText()) || "2".equals(question_pinlei.getOtherText())) {
                View viewPlus = LayoutInflater.from(mContext)
                        .inflate(R.layout.checkboxplus, null);
                final CheckBox checkBoxPlus = (CheckBox) viewPlus.findViewById(R.id.checkBoxPlus);
                checkBoxPlus.setText(getResources().getString(R.string.activity162));
                // The "other" box takes id option.length, one past the last regular option.
                checkBoxPlus.setId(option.length);
                checkBoxPlus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            if ("2".equals(question_pinlei.getOtherText())) {
                                // With otherText "2", "other" is refused while otherCheck_map is
                                // true for this question. When accepted, both maps are set so the
                                // regular options are blocked.
                                if (otherCheck_map.get(question_pinlei.getId()).booleanValue()) {
                                    Tools.getToast(mContext, getString(R.string.activity163), 0).show();
                                    checkBoxPlus.setChecked(false);
                                    return;
                                } else {
                                    otherCheck_map.put(question_pinlei.getId(), true);
                                    otherHasCheck_map.put(question_pinlei.getId(), true);
                                }
                            }

                            if ("1".equals(question_pinlei.getMustAnswer())) {
                                imageView.setImageResource(R.drawable.unanswer);
                            }
                        } else {
                            otherCheck_map.put(question_pinlei.getId(), false);
                            otherHasCheck_map.put(question_pinlei.getId(), false);
                        }
                    }
                });
                EditText editTextCheckBoxPlus = (EditText) viewPlus.findViewById(R.id.editTextPlus);
                // Codes 90, 91 and 92 give the "other" text field the phone keypad. Its content is
                // not validated here.
                if (question_pinlei.getInputNum() != null && ("90".equals(question_pinlei.getInputNum()) ||
                        "91".equals(question_pinlei.getInputNum()) || "92".equals(question_pinlei.getInputNum()))) {
                    editTextCheckBoxPlus.setInputType(InputType.TYPE_CLASS_PHONE);
                }

                map_fenye.put("checkBoxPlus" + question_pinlei.getId(), checkBoxPlus);
                map_fenye.put("editTextCheckBoxPlus" + question_pinlei.getId(), editTextCheckBoxPlus);
                layoutMultiChoice.addView(viewPlus);
            }

            // 必答且未作答时显示 answer 标记
            if (!flag && "1".equals(question_pinlei.getMustAnswer())) {
                imageView.setImageResource(R.drawable.answer);
            }

            linearLayoutIvAnswer.addView(textView2);
            linearLayoutIvAnswer.addView(imageView);
            linearLayout_fenye.addView(linearLayoutIvAnswer, p);
            linearLayout_fenye.addView(layoutMultiChoice);
            // The checkboxes are found through this layout, with ids equal to their option
            // indices.
            map_fenye.put("layoutMultiChoice" + question_pinlei.getId(), layoutMultiChoice);
            map_fenye.put("textView2_questionNum" + question_pinlei.getId(), textView2_questionNum);

            // 拍照
        } else if ("3".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p1.setMargins(10, 0, 15, 0);
            LinearLayout linearLayoutIvAnswer = new LinearLayout(mContext);
            linearLayoutIvAnswer.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView imageViewIvAnswer = new ImageView(mContext);
            TextView textView3 = new TextView(mContext);
            textView3.setTextColor(R.color.question_title_color);
            textView3.setText(Html.fromHtml(index + "." + question_pinlei.getTitle()));

            final LinearLayout linearLayoutAll = new LinearLayout(mContext);
            linearLayoutAll.setOrientation(LinearLayout.HORIZONTAL);
            final LinearLayout linearLayoutTakePhoto = new LinearLayout(mContext);
            linearLayoutTakePhoto.setBackgroundResource(R.drawable.photo_count);
            final Button button = new Button(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
            button.setLayoutParams(params);
            button.setBackgroundResource(R.drawable.take_photo);
            // optionValue "1" allows the camera only. Any other value asks whether to take a new
            // photo or pick one from the gallery.
            if ("1".equals(question_pinlei.getOptionValue())) {
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        button.setFocusable(true);
                        button.setFocusableInTouchMode(true);
                        button.requestFocus();
                        button.requestFocusFromTouch();
                        // A capture starts only when Tools.getAvailaleSize() is above 50.
                        // Otherwise a toast reports low memory.
                        if (Tools.getAvailaleSize() > 50) {
                            Date dt = new Date();
                            // Milliseconds are divided by 1000 to get whole seconds, e.g.
                            // 1500000000123 becomes 1500000000.
                            long myTime = dt.getTime() / 1000;
                            takePicturePaging(myTime, question_pinlei.getId());
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {

                button.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View view) {
                        button.setFocusable(true);
                        button.setFocusableInTouchMode(true);
                        new AlertDialog.Builder(mContext)
                                .setMessage(getString(R.string.activity70))
                                .setPositiveButton(getString(R.string.activity71), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (Tools.getAvailaleSize() > 50) {
                                            Date dt = new Date();
                                            long myTime = dt.getTime() / 1000;
                                            takePicturePaging(myTime, question_pinlei.getId());
                                        } else {
                                            Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton(getString(R.string.activity72), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The gallery path also requires the same free-space check.
                                if (Tools.getAvailaleSize() > 50) {
                                    selectPicturePaging(question_pinlei.getId());
                                } else {
                                    Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                    }
                });
            }

            final ImageView imageView = new ImageView(mContext);
            // The thumbnail slot is fixed at 50 by 110 pixels.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(50,
                    110));
            Boolean flag = false;
            if (isTouched) {
                List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, "qid ='" + String.valueOf(question_pinlei.getId()).replace("'", "''") + "' and idGlo='" + String.valueOf(id_GloQuestion).replace("'", "''") + "'");
                if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                    // For photos the last matching row is used, not the first. Its image field may
                    // list several file names separated by ";", and only the last one is shown as
                    // the thumbnail.
                    String myAnswers = answers_pinleis_db.get(answers_pinleis_db.size() - 1).getImage();
                    if (myAnswers.contains(";")) {
                        String[] bitmaps = myAnswers.split(";");
                        // The thumbnail path is the external storage root, then
                        // SysCons.CUT_PICTURES, then the stored file name. It is decoded at
                        // Constant.thubWidth by Constant.thubHeight.
                        Bitmap bitmap = ImageUtil.decodeFile(Environment
                                .getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
                                + bitmaps[bitmaps.length - 1], Constant.thubWidth, Constant.thubHeight);
                        imageView.setImageBitmap(bitmap);

                    } else {
                        Bitmap bitmap = ImageUtil.decodeFile(Environment
                                .getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
                                + myAnswers, Constant.thubWidth, Constant.thubHeight);
                        imageView.setImageBitmap(bitmap);
                    }
                    flag = true;
                }
            }

            // This invisible text only takes up space, leaving a gap between the camera button and
            // the thumbnail.
            TextView jiange = new TextView(mContext);
            jiange.setText("jig");
            jiange.setVisibility(View.INVISIBLE);
            linearLayoutTakePhoto.addView(imageView);
            linearLayoutAll.addView(button);
            linearLayoutAll.addView(jiange);
            linearLayoutAll.addView(linearLayoutTakePhoto);

            // 必答且没有照片时显示 answer 标记
            if (!flag && "1".equals(question_pinlei.getMustAnswer())) {
                imageViewIvAnswer.setImageResource(R.drawable.answer);
            }
            linearLayoutIvAnswer.addView(textView3);
            linearLayoutIvAnswer.addView(imageViewIvAnswer);


            // In the photo type, the title row comes first, then the title image, then the camera
            // button and thumbnail.
            linearLayout_fenye.addView(linearLayoutIvAnswer, p1);
            // add title image
            addTitleImage(question_pinlei, linearLayout_fenye);
            linearLayout_fenye.addView(linearLayoutAll);
            map_fenye.put("imageViewIvAnswer" + question_pinlei.getId(), imageViewIvAnswer);
            map_fenye.put("imageView" + question_pinlei.getId(), imageView);

            // 文字说明
        } else if ("7".equals(questionType_pinlei)) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 0, 15, 0);
            TextView textView7 = new TextView(mContext);
            textView7.setTextColor(R.color.question_title_color);
            textView7.setText(Html.fromHtml(index + "." + question_pinlei.getTitle()));

            addTitleImage(question_pinlei, linearLayout_fenye);
            addTiGanLine(linearLayout_fenye);
            linearLayout_fenye.addView(textView7, p);
        }
    }

}
