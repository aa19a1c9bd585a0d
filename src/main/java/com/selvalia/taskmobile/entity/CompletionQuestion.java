/*
 * Builds the Android view for one fill-in question and wires its input behaviour from the
 * Question's settings. getView picks a multi-line or single-line layout by multiText; on the
 * single-line path inputNum selects a custom number keyboard or a date picker (10, 11, 12), and
 * fillMode "1" adds a slider that writes into the disabled text box. Both paths show a required
 * mark when mustAnswer is "1" and swap its icon as the text turns empty or non-empty. Slider, date
 * and watcher listeners read instance fields that getView overwrites, so a second getView call
 * redirects the first view's listeners to the new views.
 */
package com.selvalia.taskmobile.entity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.KeyboardUtil;

import java.lang.reflect.Method;
import java.util.Calendar;

public class CompletionQuestion implements QuestionInterface{
	private Question question;
	private Context context;
	SeekBar mSeekBarSelf;
	TextView minZhi,maxZhi;
	float minInt=0,maxInt=0;
	EditText secondTaskEdit;
	RelativeLayout seekBarLayout;  //全局
	public CompletionQuestion(){}
	/**
	 * getView uses both fields, and only this constructor sets them.
	 */
	public CompletionQuestion(Question question, Context context) {
		super();
		this.question = question;
		this.context = context;
	}
	@Override
	public View getView() {
		


		View secondView;
		// multiText and mustAnswer must be non-null because equals is called on them directly; "1"
		// builds the thirdtask layout tagged 3, anything else the secondtask layout tagged 2, so
		// callers can tell them apart by tag.
		if (question.getMultiText().equals("1")){

			secondView = LayoutInflater.from(context).inflate(R.layout.thirdtask, null);
			final TextView thirdTaskTitle = (TextView) secondView.findViewById(R.id.taskTitle);
			final EditText thirdTaskContent = (EditText) secondView.findViewById(R.id.thirdTaskContent);
			final ImageView iv_answer=(ImageView)secondView.findViewById(R.id.iv_answer);

			// In this layout input code 1 only switches to the system phone keypad; no custom
			// keyboard is attached.
			if (question.getInputNum()!=null && question.getInputNum().equals("1")){  //数字输入
				thirdTaskContent.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			if (question.getMustAnswer().equals("1")){
				iv_answer.setVisibility(View.VISIBLE);
			}
			//完成填空时的对号的显示和隐藏
			thirdTaskContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
				@Override
				public void afterTextChanged(Editable s) {
					if (thirdTaskContent.getText().toString().equals("")){
						iv_answer.setImageResource(R.drawable.answer);
					}else{
						iv_answer.setImageResource(R.drawable.unanswer);			
					}

				}
			});

			// Appending "" turns a null title into the text "null" instead of passing null to
			// Html.fromHtml.
			thirdTaskTitle.setText(Html.fromHtml(question.getTitle() + ""));
			secondView.setTag(3);
		}else{

			secondView = LayoutInflater.from(context).inflate(R.layout.secondtask, null);
			final TextView secondTaskTitle = (TextView) secondView.findViewById(R.id.taskTitle);


			secondTaskEdit = (EditText) secondView.findViewById(R.id.secondTaskEdit);
			// Date codes skip the initial focus request, so the field starts unfocused and the
			// first tap reaches the focus listener set further down.
			if("10".equals(question.getInputNum())||"11".equals(question.getInputNum())||"12".equals(question.getInputNum())){
			}else{
				secondTaskEdit.requestFocus();
			}

			final ImageView iv_answer=(ImageView)secondView.findViewById(R.id.iv_answer);
			if ("1".equals(question.getFillMode())){    //拖动条

				seekBarLayout = (RelativeLayout) secondView.findViewById(R.id.seekBarLayout);
				seekBarLayout.setVisibility(View.VISIBLE);


				mSeekBarSelf = (SeekBar) secondView.findViewById(R.id.seekbar_self);
				minZhi = (TextView) secondView.findViewById(R.id.minZhi);
				maxZhi = (TextView) secondView.findViewById(R.id.maxZhi);

				// Disabled so the slider is the only way to change the value.
				secondTaskEdit.setEnabled(false);



				// An empty bound shows "0" and leaves the float at its current value, 0 on a fresh
				// instance; a non-numeric bound makes Float.valueOf throw NumberFormatException
				// out of getView.
				if (question!=null&&!"".equals(question.getMaxValue())){
					maxZhi.setText(question.getMaxValue());
					maxInt = Float.valueOf(question.getMaxValue());
				}else{
					maxZhi.setText("0");
				}

				if (question!=null&&!"".equals(question.getMinValue())){
					minZhi.setText(question.getMinValue());
					minInt = Float.valueOf(question.getMinValue());
				}else{
					minZhi.setText("0");
				}

				System.out.println("minInt = "+minInt);
				System.out.println("maxInt = "+maxInt);


				mSeekBarSelf.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {			
						// Spreads the range over 100 progress steps: with minValue 10, maxValue 20
						// and progress 50, 50 × (10 / 100) + 10 = 15, then formatted with the
						// decimal places Tools.getWeiShu returns for maxValue.
						float currentZhi = mSeekBarSelf.getProgress()*((maxInt-minInt)/100)  +  (minInt-0);

						String result = String.format("%." + Tools.getWeiShu(question.getMaxValue()) + "f", currentZhi);
						secondTaskEdit.setText(""+result);
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});	
			}

			// Codes 1, 90, 91 and 92 replace the system keyboard: it is hidden,
			// setShowSoftInputOnFocus(false) is called through reflection so focus no longer
			// raises it, and touches open a KeyboardUtil keyboard instead.
			if ((question.getInputNum()!=null) && ("1".equals(question.getInputNum())||"90".equals(question.getInputNum())||"91".equals(question.getInputNum())||"92".equals(question.getInputNum()))){  //数字输入
				try{
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(secondTaskEdit.getWindowToken(), 0);

					Class<? extends EditText> cls = secondTaskEdit.getClass();   
					Method setShowSoftInputOnFocus;  
					setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);  
					setShowSoftInputOnFocus.setAccessible(true);  
					setShowSoftInputOnFocus.invoke(secondTaskEdit, false);  


					// Attached only when the reflective call succeeded; it builds a new
					// KeyboardUtil on every touch and returns false so the EditText still handles
					// the touch, and context must be an Activity because of the cast.
					secondTaskEdit.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							new KeyboardUtil((Activity)context, context, secondTaskEdit).showKeyboard(); 
							return false;
						}
					});

				} catch (SecurityException e) {  
					// Every failure of the reflective setup falls back to the system phone keypad,
					// with no custom keyboard listener attached.
					e.printStackTrace();  
					secondTaskEdit.setInputType(InputType.TYPE_CLASS_PHONE);
				} catch (NoSuchMethodException e) {  
					e.printStackTrace();  
					secondTaskEdit.setInputType(InputType.TYPE_CLASS_PHONE);
				}catch (Exception e) {  
					e.printStackTrace();  
					secondTaskEdit.setInputType(InputType.TYPE_CLASS_PHONE);

				} 
			}

			if (question.getMustAnswer().equals("1")){
				iv_answer.setVisibility(View.VISIBLE);
			}


			// One Calendar per getView call, shared with DateSet: each picker opens on its date
			// and each chosen date is stored back, so the next picker opens where the last one
			// ended.
			calendar = Calendar.getInstance();
			if("10".equals(question.getInputNum())||"11".equals(question.getInputNum())||"12".equals(question.getInputNum())){
				// Both listeners open the picker because a tap on an unfocused EditText normally
				// only gives it focus, which the focus listener catches, while later taps on the
				// focused field arrive as clicks.
				secondTaskEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							DatePickerDialog datePickerDialog = new DatePickerDialog(context,DateSet, calendar.get(Calendar.YEAR),  
									calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));  
							datePickerDialog.show();  
						}

					}
				});
				secondTaskEdit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DatePickerDialog datePickerDialog = new DatePickerDialog(context,DateSet, calendar.get(Calendar.YEAR),  
								calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));  
						datePickerDialog.show();  
					}
				});
			}

			//完成填空时的对号的显示和隐藏
			secondTaskEdit.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					if (secondTaskEdit.getText().toString().equals("")){
						iv_answer.setImageResource(R.drawable.answer);
					}else{
						iv_answer.setImageResource(R.drawable.unanswer);			
					}

				}
			});
			secondTaskTitle.setText(Html.fromHtml(question.getTitle() + ""));
			secondView.setTag(2);
		}

		return secondView;
	}

	Calendar calendar;

	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {  

		@Override  
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String set = "";
			// DatePicker months are 0-based, hence the +1; with year Y, monthOfYear 2 and day 5,
			// code 10 gives "Y/3/5", 11 gives "Y/3", 12 gives "3/5", other codes the full form,
			// with no zero padding.
			if("10".equals(question.getInputNum())){
				set = year + "/"+  (monthOfYear + 1) + "/" +(dayOfMonth);
			}else if("11".equals(question.getInputNum())){
				set = year + "/"+  (monthOfYear + 1);
			}else if("12".equals(question.getInputNum())){
				set = (monthOfYear + 1) + "/" +(dayOfMonth);
			}else{
				set = year + "/"+  (monthOfYear + 1) + "/" +(dayOfMonth);
			}
			System.out.println("set is "+set);
			// The date is written only while this field still has focus, so a pick made after
			// focus moved to another field is dropped.
			if(secondTaskEdit!=null && secondTaskEdit.isFocused()){
				secondTaskEdit.setText(set); 
			}
		}  
	};  
}
