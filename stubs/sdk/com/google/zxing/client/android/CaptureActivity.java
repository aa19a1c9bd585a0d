/*
 * Stand-in for the barcode scanner screen com.google.zxing.client.android.CaptureActivity: there is
 * no camera here, so the screen (built in code) has a text field for the code's content and a
 * button that returns it to the caller with RESULT_OK in the extra "content".
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView label = new TextView(this);
		label.setText("扫描二维码：请输入二维码内容");
		final EditText content = new EditText(this);
		content.setSingleLine(true);
		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("content", content.getText().toString()));
				finish();
			}
		});
		layout.addView(label);
		layout.addView(content);
		layout.addView(done);
		setContentView(layout);
	}
}
