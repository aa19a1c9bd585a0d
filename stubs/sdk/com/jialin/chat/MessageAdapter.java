/*
 * Stand-in for the chat UI library's com.jialin.chat.MessageAdapter: lists Messages as bubbles, the
 * user's own on the right, the others on the left, each under its time. The list from getData()
 * updates the screen when a message is added to it (add on the main thread).
 */
package com.jialin.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends BaseAdapter {

	private final Context context;
	private final List<Message> data;

	public MessageAdapter(Context context, List<Message> list) {
		this.context = context;
		data = new ArrayList<Message>(list) {
			@Override
			public boolean add(Message message) {
				super.add(message);
				notifyDataSetChanged();
				return true;
			}
		};
	}

	public List<Message> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = data.get(position);
		int pad = dp(context, 8);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(pad, pad / 2, pad, pad / 2);
		row.setGravity(message.isSend ? Gravity.RIGHT : Gravity.LEFT);
		TextView time = new TextView(context);
		time.setTextSize(11);
		time.setTextColor(Color.GRAY);
		time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(message.time));
		row.addView(time);
		View body = message.type == 0 ? null : drawableView(context, message.content);
		if (body == null) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setText(message.type == 0 ? message.content : "[" + message.content + "]");
			body = text;
		}
		GradientDrawable bubble = new GradientDrawable();
		bubble.setCornerRadius(pad);
		bubble.setColor(message.isSend ? 0xFFB8E986 : 0xFFFFFFFF);
		bubble.setStroke(1, 0xFFCCCCCC);
		body.setBackground(bubble);
		body.setPadding(pad, pad, pad, pad);
		row.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/** An ImageView of the app's drawable called name, or null when the app has none. */
	static ImageView drawableView(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id == 0) {
			return null;
		}
		ImageView image = new ImageView(context);
		image.setImageResource(id);
		return image;
	}
}
