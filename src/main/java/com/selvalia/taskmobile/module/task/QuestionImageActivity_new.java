/*
 * Shows an enlarged image from the URL in the "uri" extra in a PhotoView, loaded through a
 * FinalBitmap. That FinalBitmap uses a memory-cache share, a disk cache folder ending in
 * "/Data100/" and a placeholder image. Touch events go to a GestureDetector: a double tap toggles
 * the MyImageViewQuestion between its scale rate and 1.0. On finger-up, an image larger than the
 * screen is shifted vertically so no gap shows above or below it. onCreate also registers the
 * activity with CrashApplication.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.imageview.PhotoView;
import com.selvalia.taskmobile.common.view.MyImageViewQuestion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 题目规则图片放大显示Activity
 */
public class QuestionImageActivity_new extends Activity implements View.OnTouchListener{
	MyImageViewQuestion galleryImage;
	private Context mContext;
	public FinalBitmap mFinalBitmap;
	/**
	 * Set from the display metrics in init; the touch and double-tap code use them as the visible
	 * bounds and zoom centre.
	 */
	public static int screenWidth;// 屏幕宽度
	public static int screenHeight;// 屏幕高度
	private String name;
	private GestureDetector gestureScanner;
	private String uri;
	private MyImageViewQuestion imageView;
	private float baseValue;
	private float originalScale;
	private PhotoView photoView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionimage);		
		init();
		
		CrashApplication.getInstance().addActivity(this);
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		mContext = this;
		// Fed from both onTouchEvent and onTouch, so double taps are detected whichever path
		// delivers the event.
		gestureScanner = new GestureDetector(new MySimpleGesture());
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);    
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;	
		imageView = (MyImageViewQuestion)this.findViewById(R.id.imageView);
		// The starting intent must carry a "uri" extra.
		uri = this.getIntent().getExtras().getString("uri");
		initFinalBitmap();
		photoView = (PhotoView)findViewById(R.id.photoView);
		
		// Must come after initFinalBitmap, because mFinalBitmap is only created there.
		mFinalBitmap.display(photoView, uri);
	}
	private void downLoadImage(final String uri){
	    new Thread(){
	    	public void run() {
	    		HttpClient client = new DefaultHttpClient();
	    		HttpGet get = new HttpGet(uri);
	    		 HttpResponse response;
	    		 try {
					 response = client.execute(get);
					 HttpEntity entity = response.getEntity();
					 InputStream in = entity.getContent();
					 byte[] buffer = new byte[1024*100];
					 while (in.read(buffer)!=-1) {
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		
	    		
	    		super.run();
	    	};
	    	
	    }; 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureScanner.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// On-screen size is scale times intrinsic size, e.g. scale 2 on a 600x400 image gives
			// 1200x800.
			float width = imageView.getScale()*imageView.getImageWidth();
			float height = imageView.getScale()*imageView.getImageHeight();
			// Only an image wider or taller than the screen is adjusted; v[5] is the matrix's
			// vertical translation, i.e. the image's top edge on screen.
			if((int)width>screenWidth||(int)height>screenHeight){
				float[] v = new float[9];
				Matrix m = imageView.getImageMatrix();
				m.getValues(v);
				float top=v[5]; 
				float bottom=v[5]+height; 
				// A positive top means a gap above, so the image moves up by top; e.g. top 50
				// moves it up 50.
				if(top>0){ 
					imageView.postTranslateDur(-top,200f); 
				} 
				// A bottom edge above the screen bottom leaves a gap below; e.g. screenHeight
				// 1280, height 1600 and top -500 give bottom 1100, so the image moves down 180.
				if(bottom<screenHeight){ 
					imageView.postTranslateDur(-(bottom-screenHeight),200f); 
				} 
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		// 双击的时间回调方法
		public boolean onDoubleTap(MotionEvent e) {
			// Zooms around the screen centre: to the scale rate when the current scale exceeds it,
			// otherwise to 1.0.
			if(imageView.getScale()>imageView.getScaleRate()){
				imageView.getScale();
				imageView.getScaleRate();
				imageView.zoomTo(imageView.getScaleRate(), screenWidth/2, screenHeight/2, 200f);
			}else{
				imageView.zoomTo(1.0f, screenWidth/2, screenHeight/2, 200f);
			}
			return true;
		}
	}

	/**
	 * Forwards the event only to the gesture detector and returns whether it used it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureScanner.onTouchEvent(event);
	}
	/**
	 * FinalBitmap的相关设置
	 */

	private void initFinalBitmap() {
		// Picks a cache root: external storage if it is mounted, else the download cache directory
		// if writable, else a path under the data directory; "/Data100/" is then appended and the
		// folder is created if missing.
		String fileName = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (Environment.getExternalStorageDirectory().canWrite())
				fileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else if (Environment.getDownloadCacheDirectory().canWrite()) {
			fileName = Environment.getDownloadCacheDirectory().getAbsolutePath();
		} else {
			fileName = Environment.getDataDirectory().getAbsolutePath() + "/data/com.selvalia.taskmobile";
		}
		fileName = fileName + "/Data100/";
		File file = new File(fileName);
		if (!file.exists())
			file.mkdirs();
		mFinalBitmap = FinalBitmap.create(this);// 初始化
		// FinalBitmap gets 40 percent for its memory cache and decoded bitmaps capped at 800 high
		// and 480 wide; a failed load shows no fallback image.
		mFinalBitmap.configMemoryCachePercent(0.4f);
		mFinalBitmap.configDiskCachePath(fileName);
		mFinalBitmap.configLoadingImage(R.drawable.questionimagebag);
		mFinalBitmap.configLoadfailImage(null);
		mFinalBitmap.configBitmapMaxHeight(800);
        mFinalBitmap.configBitmapMaxWidth(480);
	}

}
