/*
 * Runs a two-level picker on one screen: a ListView of albums and a GridView of the opened album's
 * images, switched by visibility. Tapping an album points shownImages at that album's list and
 * swaps the views. Tapping an image toggles its path in selected, which holds full paths and so
 * survives moving between albums. Subclasses change the limit through maxCount() and the extra
 * result data through putResult(). ImageManager.bucketList must be filled before this screen
 * opens, because both adapters read it directly.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图（请求码 2）：先列出 ImageManager.bucketList 中的相册，点开相册后点图片勾选/取消，
 * 可跨相册选，最多 maxCount() 张（QuestionActivity_new.limit_uploadimage_count）。
 * 点"完成"返回 img_path_list（所选图片的完整路径，按选择顺序）和 image_count；
 * 返回键在图片页回到相册列表，在相册列表则不带数据返回。
 */
public class BucketListActivity extends Activity {

	private ListView bucketList;
	private GridView imageGrid;
	private TextView title;
	private Button doneButton;
	private List<String> shownImages = new ArrayList<String>();// 当前打开的相册中的图片
	private ArrayList<String> selected = new ArrayList<String>();// 已选图片
	private ImageAdapter imageAdapter = new ImageAdapter();
	/**
	 * An LruCache without sizeOf counts entries, so at most 60 thumbnails stay in memory, shared
	 * by both adapters.
	 */
	private LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(60);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bucketlist);
		title = (TextView) findViewById(R.id.bucket_title);
		doneButton = (Button) findViewById(R.id.bucket_done);
		bucketList = (ListView) findViewById(R.id.bucket_list);
		imageGrid = (GridView) findViewById(R.id.bucket_grid);
		bucketList.setAdapter(new BucketAdapter());
		bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageManager.Bucket bucket = ImageManager.bucketList.get(position);
				// The album's own list is used rather than a copy; the grid adapter reads it again
				// after notifyDataSetChanged.
				shownImages = bucket.imagePaths;
				title.setText(bucket.name);
				imageAdapter.notifyDataSetChanged();
				bucketList.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);
			}
		});
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = shownImages.get(position);
				// Re-tapping a selected image removes it, so the result keeps the order in which
				// the remaining images were picked. At the limit a new pick is refused with a
				// toast and the list is unchanged.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxCount()) {
					Toast.makeText(BucketListActivity.this, getString(R.string.pick_max_images, maxCount()), Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				// The button text is refreshed on every tap, refused ones included, and the grid
				// redraws so the check boxes match selected.
				doneButton.setText(getString(R.string.pick_done_count, selected.size()));
				imageAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 最多可选的张数 */
	protected int maxCount() {
		return QuestionActivity_new.limit_uploadimage_count;
	}

	/** 返回数据中除 img_path_list 以外的内容 */
	protected void putResult(Intent data) {
		// The base result adds only the count; with 3 images picked, image_count is 3.
		data.putExtra("image_count", selected.size());
	}

	public void done(View v) {
		Intent data = new Intent();
		// selected is handed over as is, so finishing with nothing picked returns an empty list
		// with RESULT_OK.
		data.putStringArrayListExtra("img_path_list", selected);
		putResult(data);
		setResult(RESULT_OK, data);
		finish();
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the image grid. Only from the album list does it close the screen, and
		// the result there stays at the default RESULT_CANCELED with no data.
		if (imageGrid.getVisibility() == View.VISIBLE) {
			imageGrid.setVisibility(View.GONE);
			bucketList.setVisibility(View.VISIBLE);
			title.setText(getString(R.string.pick_albums));
		} else {
			super.onBackPressed();
		}
	}

	private Bitmap thumbnail(String path) {
		Bitmap bitmap = thumbnails.get(path);
		// A failed decode returns null and is not cached, so the next draw of that cell tries
		// again.
		if (bitmap == null) {
			bitmap = ImageUtil.getImageThumbnail(path, Constant.thubWidth, Constant.thubHeight);
			if (bitmap != null) {
				thumbnails.put(path, bitmap);
			}
		}
		return bitmap;
	}

	private class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ImageManager.bucketList.size();
		}

		@Override
		public Object getItem(int position) {
			return ImageManager.bucketList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are safe because every field is rewritten below.
				convertView = LayoutInflater.from(BucketListActivity.this).inflate(R.layout.item_bucket, parent, false);
			}
			ImageManager.Bucket bucket = ImageManager.bucketList.get(position);
			((ImageView) convertView.findViewById(R.id.bucket_thumb)).setImageBitmap(thumbnail(bucket.thumbnailPath));
			((TextView) convertView.findViewById(R.id.bucket_name)).setText(bucket.name);
			((TextView) convertView.findViewById(R.id.bucket_count)).setText(String.valueOf(bucket.imagePaths.size()));
			return convertView;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shownImages.size();
		}

		@Override
		public Object getItem(int position) {
			return shownImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BucketListActivity.this).inflate(R.layout.item_bucket_image, parent, false);
			}
			String path = shownImages.get(position);
			((ImageView) convertView.findViewById(R.id.bucket_image)).setImageBitmap(thumbnail(path));
			((CheckBox) convertView.findViewById(R.id.bucket_check)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
