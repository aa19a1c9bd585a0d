/*
 * Shows the passed file names in a gallery and keeps imageList, the adapter's current index and
 * the two counters in step as the user scrolls and deletes. Every exit goes through returnImages,
 * which always reports RESULT_OK. The caller therefore learns of deletions only from the image
 * string it gets back, and qid is passed through unchanged so it can tell which question the
 * result is for.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.GalleryAdapter;
import com.selvalia.taskmobile.common.view.MyGalleryImageShow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 品类/分页题的照片浏览（请求码 26），同 ImagesShow：收到 image（CUT_PICTURES 下的文件名，";"分隔）和 qid_pinlei，
 * 可翻看、删除；返回剩下的 image（全删为 ""）和原样的 qid_pinlei。
 */
public class ImagesShow_pinlei extends Activity {

	private GalleryAdapter galleryAdapter;
	private MyGalleryImageShow galleryView;
	private ArrayList<String> imageList = new ArrayList<String>();
	private TextView imageNow, imageSum;// 当前第几张和图片总数
	private String qid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshow);
		qid = getIntent().getStringExtra("qid_pinlei");
		// Names are split on ";" in the order given, and the counter starts at 1 of that list's
		// size.
		imageList.addAll(Arrays.asList(getIntent().getStringExtra("image").split(";")));
		imageNow = (TextView) findViewById(R.id.imageNow);
		imageNow.setText("1");
		imageSum = (TextView) findViewById(R.id.imageSum);
		imageSum.setText(String.valueOf(imageList.size()));
		final View toolBar = findViewById(R.id.galleryToolBarUp);
		galleryView = (MyGalleryImageShow) findViewById(R.id.galleryExt);
		galleryAdapter = new GalleryAdapter(this, imageList);
		galleryView.setAdapter(galleryAdapter);
		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a picture shows or hides the top toolbar.
				toolBar.setVisibility(toolBar.isShown() ? View.GONE : View.VISIBLE);
			}
		});
		galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				galleryAdapter.setCurrentId(position);
				imageNow.setText(String.valueOf(position + 1));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting the last picture asks for confirmation, then ends the screen with an
				// empty string rather than leaving an empty gallery.
				if (imageList.size() == 1) {
					new AlertDialog.Builder(ImagesShow_pinlei.this).setTitle(getString(R.string.activity12)).setMessage(getString(R.string.activity61))
							.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									returnImages("");
								}
							}).show();
				} else {
					int current = galleryAdapter.getCurrentId();
					imageList.remove(current);
					// Keeps the index in range after removal. With 3 pictures and the last (index
					// 2) deleted, the index becomes min(2, 1) = 1, which is the new last picture.
					current = Math.min(current, imageList.size() - 1);
					galleryAdapter.setCurrentId(current);
					galleryAdapter.notifyDataSetChanged();
					galleryView.setSelection(current);
					imageNow.setText(String.valueOf(current + 1));
					imageSum.setText(String.valueOf(imageList.size()));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back returns the remaining names joined with ";", so deletions count even when the user
		// leaves with back.
		returnImages(TextUtils.join(";", imageList));
	}

	private void returnImages(String image) {
		Intent in = new Intent();
		in.putExtra("image", image);
		in.putExtra("qid_pinlei", qid);
		setResult(RESULT_OK, in);
		finish();
	}
}
