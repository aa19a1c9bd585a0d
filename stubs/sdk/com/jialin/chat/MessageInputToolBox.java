/*
 * Stand-in for the chat UI library's com.jialin.chat.MessageInputToolBox: the input bar under the
 * conversation (built in code): a face button, the text field, a "+" button and a send button. The
 * face button opens a panel of the faces given by setFaceData (one tab per category icon), "+" opens
 * the options given by setFunctionData; picks and sends go to the OnOperationListener.
 */
package com.jialin.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the bar and two 200dp panels in code, both starting hidden; show() reads the tapped
 * panel's visibility, then hide() closes both panels and the keyboard before it reopens that
 * panel, so a second tap closes it. fill() starts a new row of weight sum 5 at every fifth cell,
 * so 7 faces give rows of 5 and 2 cells. Face tabs follow the map's iteration order, and the first
 * category is shown at once. Send ignores empty text and clears the field before calling the
 * listener, which is called without a null check, so setOnOperationListener must come before any
 * tap.
 */
public class MessageInputToolBox extends LinearLayout {

	private static final int COLUMNS = 5;

	private final EditText input;
	private final LinearLayout facePanel;
	private final LinearLayout faceTabs;
	private final LinearLayout faceGrid;
	private final ScrollView functionPanel;
	private final LinearLayout functionGrid;
	private OnOperationListener listener;

	public MessageInputToolBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF0F0F0);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button face = button(context, "表情");
		input = new EditText(context);
		Button more = button(context, "+");
		Button send = button(context, "发送");
		bar.addView(face);
		bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(more);
		bar.addView(send);
		addView(bar);

		int height = MessageAdapter.dp(context, 200);
		facePanel = new LinearLayout(context);
		facePanel.setOrientation(VERTICAL);
		faceTabs = new LinearLayout(context);
		faceGrid = new LinearLayout(context);
		faceGrid.setOrientation(VERTICAL);
		ScrollView faceScroll = new ScrollView(context);
		faceScroll.addView(faceGrid);
		facePanel.addView(faceTabs);
		facePanel.addView(faceScroll, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		facePanel.setVisibility(GONE);
		addView(facePanel);
		functionGrid = new LinearLayout(context);
		functionGrid.setOrientation(VERTICAL);
		functionPanel = new ScrollView(context);
		functionPanel.addView(functionGrid);
		functionPanel.setVisibility(GONE);
		addView(functionPanel, new LayoutParams(LayoutParams.MATCH_PARENT, height));

		face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show(facePanel);
			}
		});
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show(functionPanel);
			}
		});
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (text.length() > 0) {
					input.setText("");
					listener.send(text);
				}
			}
		});
	}

	private static Button button(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		return button;
	}

	/** Opens panel (closing the other one), or closes it when it is open. */
	private void show(View panel) {
		boolean open = panel.getVisibility() != VISIBLE;
		hide();
		panel.setVisibility(open ? VISIBLE : GONE);
	}

	public void setOnOperationListener(OnOperationListener listener) {
		this.listener = listener;
	}

	/** faceData: category icon (drawable id) -> the drawable names of its faces. */
	public void setFaceData(final Map<Integer, ArrayList<String>> faceData) {
		faceTabs.removeAllViews();
		for (final Map.Entry<Integer, ArrayList<String>> category : faceData.entrySet()) {
			ImageView tab = new ImageView(getContext());
			tab.setImageResource(category.getKey());
			int pad = MessageAdapter.dp(getContext(), 6);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showFaces(category.getValue());
				}
			});
			faceTabs.addView(tab);
		}
		if (!faceData.isEmpty()) {
			showFaces(faceData.values().iterator().next());
		}
	}

	private void showFaces(List<String> names) {
		List<View> cells = new ArrayList<View>();
		for (final String name : names) {
			View cell = MessageAdapter.drawableView(getContext(), name);
			if (cell == null) {
				cell = label(name);
			}
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.selectedFace(name);
				}
			});
			cells.add(cell);
		}
		fill(faceGrid, cells);
	}

	public void setFunctionData(List<Option> functionData) {
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < functionData.size(); i++) {
			final int index = i;
			LinearLayout cell = new LinearLayout(getContext());
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(functionData.get(i).iconRes);
			cell.addView(icon);
			cell.addView(label(functionData.get(i).name));
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.selectedFuncation(index);
				}
			});
			cells.add(cell);
		}
		fill(functionGrid, cells);
	}

	private TextView label(String text) {
		TextView label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.DKGRAY);
		label.setText(text);
		return label;
	}

	/** Lays cells out in rows of COLUMNS. */
	private void fill(LinearLayout grid, List<View> cells) {
		grid.removeAllViews();
		LinearLayout row = null;
		int pad = MessageAdapter.dp(getContext(), 6);
		for (int i = 0; i < cells.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setWeightSum(COLUMNS);
				grid.addView(row);
			}
			cells.get(i).setPadding(pad, pad, pad, pad);
			row.addView(cells.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** Closes the panels and the soft keyboard. */
	public void hide() {
		facePanel.setVisibility(GONE);
		functionPanel.setVisibility(GONE);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}
}
