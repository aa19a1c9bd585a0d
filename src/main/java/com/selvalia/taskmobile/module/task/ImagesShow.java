/*
 * Shows the images named in the semicolon-separated "image" extra in a gallery, with counters for
 * the current image and the total. Tapping an image toggles the top toolbar. Delete removes the
 * current image. Leaving through the back button or the system back key rejoins the remaining
 * paths with ";" and returns them as RESULT_OK, along with the unchanged "pinleiPosition" extra.
 * Deleting the only remaining image asks for confirmation and returns an empty "image" string.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.GalleryAdapter;
import com.selvalia.taskmobile.common.view.MyGalleryImageShow;

import java.util.ArrayList;

/**
 * 图片显示activity
 */
public class ImagesShow extends Activity {

	/**
	 * Static, so the values written in init are shared by every instance and the last screen
	 * opened sets them.
	 */
	public static int screenWidth;// 屏幕宽度
	public static int screenHeight;// 屏幕高度
	private GalleryAdapter galleryAdapter;
	private MyGalleryImageShow galleryView;
	private ArrayList<String> imageList;
	private Context mContext;
	private Button back, delete;
	private String image, pinleiPosition="";
	private TextView imageNow, imageSum;// 当前第几张和图片总数
	private RelativeLayout galleryToolBarUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshow);

		init();
	}

	/**
	 * 用途 初始化
	 */

	private void init() {

		mContext = this;
		// The starting intent must carry extras with an "image" string; both extras are only
		// echoed back in the result.
		image = this.getIntent().getExtras().getString("image");
		System.out.println("ImagesShow.image="+image);
		pinleiPosition = this.getIntent().getExtras().getString("pinleiPosition");
		galleryView = (MyGalleryImageShow) findViewById(R.id.galleryExt);
		imageList = new ArrayList<String>();
		// split drops trailing empty entries, so "a.jpg;b.jpg;" gives two images, but "a;;b" keeps
		// an empty middle entry; the array allocated here is replaced on the next line.
		String[] images = new String[image.split(";").length];
		images = image.split(";");
		for (String image : images) {
			imageList.add(image);
		}
		imageNow = (TextView) findViewById(R.id.imageNow);
		// Counter is 1-based, so the gallery's first item shows as "1".
		imageNow.setText("1");
		imageSum = (TextView) findViewById(R.id.imageSum);
		imageSum.setText(String.valueOf(imageList.size()));

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		galleryToolBarUp = (RelativeLayout) findViewById(R.id.galleryToolBarUp);

		galleryAdapter = new GalleryAdapter(mContext, imageList);
		galleryView.setAdapter(galleryAdapter);

		galleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (galleryToolBarUp.isShown()) {
					galleryToolBarUp.setVisibility(View.GONE);
					
				} else {
					galleryToolBarUp.setVisibility(View.VISIBLE);
				} 
			}
		});
		galleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter keeps the selected index; delete removes the image at that index.
				galleryAdapter.setCurrentId(position);
				imageNow.setText(String.valueOf(galleryAdapter.getCurrentId() + 1));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the list back without a trailing separator, e.g. [a, b, c] becomes
				// "a;b;c".
				StringBuffer sb = new StringBuffer();
						for(int i=0;i<imageList.size();i++){
                                if(i == imageList.size()-1)
                                	sb.append(imageList.get(i));
                                else
                                	sb.append(imageList.get(i)+";");
						}
                        Intent in = new Intent();
                        in.putExtra("image",sb.toString());
                        in.putExtra("pinleiPosition",pinleiPosition);
                        setResult(Activity.RESULT_OK,in);
                        finish();
			}
		});

		delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With one image left it is not removed from the list; after the user confirms, an
				// empty "image" string is returned and the screen closes.
				if(imageList.size()==1){
					new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity12)).setMessage(getString(R.string.activity61))
					.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent in = new Intent();
							in.putExtra("image", "");
							in.putExtra("pinleiPosition",pinleiPosition);
							setResult(Activity.RESULT_OK, in);
							finish();
						}
					}).show();
				}else {
			// After removal the position counter is read from the gallery's current selection, and
			// the total from the shortened list.
			imageList.remove(galleryAdapter.getCurrentId());
			galleryAdapter.notifyDataSetChanged();
			imageNow.setText(String.valueOf(galleryView.getSelectedItemPosition() + 1));
			imageSum.setText(String.valueOf(imageList.size()));
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Same result as the back button, so the system back key also returns the edited list;
		// finish closes the screen.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<imageList.size();i++){
                if(i == imageList.size()-1)
                	sb.append(imageList.get(i));
                else
                	sb.append(imageList.get(i)+";");
		}
        Intent in = new Intent();
        in.putExtra("image",sb.toString());
        in.putExtra("pinleiPosition",pinleiPosition);
        setResult(Activity.RESULT_OK,in);
        finish();
	}
}
