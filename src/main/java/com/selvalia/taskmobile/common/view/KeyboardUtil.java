package com.selvalia.taskmobile.common.view;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvalia.taskmobile.R;

/**
 * 自定义数字键盘：键盘在页面底部（页面布局里没有id为keyboard_view的KeyboardView时自动加上），
 * 按键输入到给定的输入框，“完成”收起键盘
 */
public class KeyboardUtil {

	private KeyboardView keyboardView;
	private EditText ed;

	public KeyboardUtil(Activity act, Context ctx, EditText edit) {
		this.ed = edit;
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		if (keyboardView == null) {
			ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
			keyboardView = (KeyboardView) LayoutInflater.from(ctx).inflate(R.layout.view_keyboard, content, false);
			content.addView(keyboardView);
		}
		keyboardView.setKeyboard(new Keyboard(ctx, R.xml.keyboard_number));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			if (start < 0) {
				start = editable.length();
			}
			if (primaryCode == Keyboard.KEYCODE_DONE) {
				keyboardView.setVisibility(View.GONE);
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (start > 0) {
					editable.delete(start - 1, start);
				}
			} else {
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}
