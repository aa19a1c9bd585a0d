/*
 * Displays one question image through FinalBitmap. It prefers a copy in the local question-image
 * directory and otherwise loads uri followed by name. A placeholder shows while loading, and the
 * bitmap is limited to 480 wide by 800 high.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

/**
 * 题目图片放大显示：uri 为图片地址的前缀，name 为文件名。已下载到题目图片目录的用本地文件，
 * 否则从 uri + name 加载。
 */
public class QuestionImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionimage);
		String uri = getIntent().getExtras().getString("uri");
		String name = getIntent().getExtras().getString("name");
		String local = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TITLE_IMAGE_PATH + name;
		FinalBitmap finalBitmap = FinalBitmap.create(this);
		finalBitmap.configLoadingImage(R.drawable.questionimagebag);
		finalBitmap.configBitmapMaxHeight(800);
		finalBitmap.configBitmapMaxWidth(480);
		// The local path uses the same name, so a downloaded copy is used whenever that file
		// exists.
		finalBitmap.display(findViewById(R.id.photoView), new File(local).exists() ? local : uri + name);
		CrashApplication.getInstance().addActivity(this);
	}
}
