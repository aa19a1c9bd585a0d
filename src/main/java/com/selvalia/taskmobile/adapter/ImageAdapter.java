package com.selvalia.taskmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * 轮播图适配器：页数不限，第position页显示第position%图片数张，点击打开它的链接
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private Object[] imageUrls;// 图片地址
	private Object[] clickUrls;// 点击打开的地址
	private FinalBitmap mFinalBitmap;

	public ImageAdapter(Context context, Object[] imageUrls, Object[] clickUrls) {
		this.mContext = context;
		this.imageUrls = imageUrls;
		this.clickUrls = clickUrls;
		mFinalBitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position % imageUrls.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mFinalBitmap.display(imageView, String.valueOf(getItem(position)));
		final Object url = clickUrls[position % clickUrls.length];
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (url != null && !"".equals(url)) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
				}
			}
		});
		return imageView;
	}
}
