package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selvalia.taskmobile.common.util.SysCons;

import java.util.ArrayList;

/**
 * 全屏看图的适配器：图片是CUT_PICTURES目录下的文件名，按屏幕大小缩小后显示
 */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> fileNames;
	private int currentId;// 当前显示的是第几张

	public GalleryAdapter(Context context, ArrayList<String> fileNames) {
		this.mContext = context;
		this.fileNames = fileNames;
	}

	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	public int getCurrentId() {
		return currentId;
	}

	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fileNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(decode(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ SysCons.CUT_PICTURES + fileNames.get(position)));
		return imageView;
	}

	/** 按屏幕宽高计算采样率再解码，避免大图占满内存 */
	private Bitmap decode(String path) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= dm.widthPixels
				|| options.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
