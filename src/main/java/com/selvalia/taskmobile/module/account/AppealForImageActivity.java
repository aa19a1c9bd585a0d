/*
 * Lets the user write an appeal text and attach images from the gallery or the camera, with
 * `maximage` counting the free slots out of five, then posts the appeal to the server. Each picked
 * image is shown as a thumbnail, saved as a scaled JPEG in the cut-pictures directory and uploaded
 * in the background by `MyUploadMedia` to a remote path built from `uid` and the file name. The
 * semicolon-joined name list `myimagepathsname` is shared by the picker results, the `ImagesShow`
 * preview, the upload-failure callback and `getData`, which sends it as the `images` field. A
 * failed upload takes its name out of that list and gives the slot back, and the preview can
 * replace the list and reset the count.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.upyun.UploadMediaPicture;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.task.Constant;
import com.selvalia.taskmobile.module.task.ImageUtil;
import com.selvalia.taskmobile.module.task.ImagesShow;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.tandong.sa.bitmap.BitmapInfo;
import com.tandong.sa.tools.AssistTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppealForImageActivity extends SmartActivity {

	EditText et_shenshu;
	Button endTaskTakePhoto, bt_tijiaoshenshu;
	TextView tv_maximage;
	ImageView iv_uploadphoto;
	Context context;
	/**
	 * Directory and file name handed to the camera. They are set just before the camera starts,
	 * and `tempName` is read back in the `TAKE_IMAGE` result to find the photo.
	 */
	String tempImageDir;
	String tempName;
	
	/**
	 * Created once in `onCreate` and reused for every upload. It is shown when an upload starts
	 * and dismissed in `completeListener`.
	 */
	ProgressDialog progressDialog;

	
	/**
	 * Local and remote paths of the most recently started upload. `MyUploadMedia` overwrites them
	 * and they are only printed.
	 */
	String IMAPATH = "";
	String SAVEPATH = "";
		
	
	/**
	 * Free image slots, starting at 5. Each pick takes one, an unresolved path or a failed upload
	 * gives one back, and the `SELECTED_IMAGE` result sets it again from the returned list.
	 */
	int maximage = 5;
	/**
	 * Both are set only by `takePicture`.
	 */
	private String cutDir;
	private String dcimDir;

	private BitmapInfo bitmapInfo;
	
	/**
	 * 照片 存储格式
	 */
	String myimagepaths = "";
	/**
	 * File names only, in pick order, joined by ";" with no leading or trailing separator. This is
	 * what `ImagesShow` receives and what is posted as `images`.
	 */
	String myimagepathsname = "";

	/**
	 * Result code given to the caller after the server accepts the appeal, just before `finish()`.
	 */
	private static final int ACTIVITY_RESULT_SUCCESS = 12;
	public static final int CHOOSE_IMAGE = 0;// 相册选取图片
	public static final int TAKE_IMAGE = 1;// 相机获取
	public static final int SELECTED_IMAGE = 2;// 已选图片预览返回
	UserInfo userInfo;
	/**
	 * Intent extra sent back unchanged with the appeal.
	 */
	String responseid;
	
	
	
	/**
	 * Taken from the `UserInfo` singleton, or from the "login" preferences with a default of "0"
	 * when the singleton or its id is null. It is used both in the remote upload path and in the
	 * posted form.
	 */
	String uid;

	AssistTool assistTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appealforimage);
		context = this;
		bitmapInfo = new BitmapInfo(this);
		
		progressDialog = Tools.getProgressDialogCancel(context, getResources().getString(R.string.activity210));
		
		userInfo = UserInfo.getUniqueInstance();

		if (userInfo == null || userInfo.getuId() == null) {
			SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
			uid = sp.getString("uid", "0");
		} else {
			uid = userInfo.getuId();
		}
		
		responseid = getIntent().getStringExtra("responseid");
		// 缩略图目录：相册和相机的图片都在这里存一份，看图（ImagesShow）从这里读
		new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES).mkdirs();

		et_shenshu = (EditText) findViewById(R.id.et_shenshu);
		endTaskTakePhoto = (Button) findViewById(R.id.endTaskTakePhoto);
		bt_tijiaoshenshu = (Button) findViewById(R.id.bt_tijiaoshenshu);
		tv_maximage = (TextView) findViewById(R.id.tv_maximage);
		iv_uploadphoto = (ImageView) findViewById(R.id.iv_uploadphoto);

		endTaskTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zero means all five slots are used, so the chooser is not opened.
				if (maximage == 0) {
					showToast(getResources().getString(R.string.activity208));

				} else {
					change_avatar();

				}
			}
		});

		bt_tijiaoshenshu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the trimmed text is tested for emptiness; `getData` re-reads the field and
				// posts the untrimmed text.
				String content = et_shenshu.getText().toString().trim();
				if ("".equals(content)) {
					showToast(getResources().getString(R.string.activity213));
					return;
				}
				// The exception only arises if URL encoding with "utf-8" is unsupported, and it is
				// just printed.
				try {
					getData();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or camera returns another result code and changes nothing, so
		// `maximage` stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_IMAGE:

				if (null != data) {
					// The slot is taken before the path is resolved and returned at once if
					// resolution fails.
					maximage -= 1;
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData();
					String realpath = getRealFilePath(context, originalUri);
					if (realpath == null) {
						maximage += 1;
						showToast(getResources().getString(R.string.activity209));
						break;
					}

					System.out.println("originalUri = " + originalUri.toString());
					System.out.println("realpath CHOOSE_IMAGE=" + realpath);

					String cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
							+ Tools.getImgFromPath(realpath);
					// The separator goes only between entries. For example, picking "a.jpg" and
					// then "b.jpg" gives "a.jpg;b.jpg".
					if ((myimagepaths.length()) > 0) {
						myimagepaths += ";" + realpath;
						myimagepathsname+=";"+Tools.getImgFromPath(realpath);
					} else {
						myimagepaths += realpath;
						myimagepathsname+=Tools.getImgFromPath(realpath);						
					}

					iv_uploadphoto.setVisibility(View.VISIBLE);
					// The scaled thumbnail is written as quality-90 JPEG under the same file name
					// in the cut-pictures directory. The `SELECTED_IMAGE` branch reloads images
					// from there by name. A write error is printed and the pick goes on.
					Bitmap cacheImage = ImageUtil.getImageThumbnail(realpath, Constant.thubWidth, Constant.thubHeight);
					iv_uploadphoto.setImageBitmap(cacheImage);
					try {
						FileOutputStream outStream = new FileOutputStream(cutPicturesPath);
						cacheImage.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
						outStream.close();
						System.out.println("file " + cutPicturesPath + "output done.");
					} catch (IOException e) {
						e.printStackTrace();
					}

					tv_maximage.setText("还可上传" + maximage + "张图片");
					// The listener is set again on every pick so that it reads the current name
					// list. It opens the preview for a result, or hides the view when the list is
					// empty.
					iv_uploadphoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!"".equals(myimagepathsname)) {
								Intent in = new Intent(AppealForImageActivity.this, ImagesShow.class);
								in.putExtra("image", myimagepathsname);
								startActivityForResult(in, SELECTED_IMAGE);
							} else {
								iv_uploadphoto.setVisibility(View.GONE);
							}
						}
					});

					System.out.println("realpath = " + realpath);
					System.out.println("SysCons.GLOBAL_IMGPATH+File.separator+uid+File.separator+Tools.getImgFromPath(realpath) = "
							+ SysCons.GLOBAL_IMGPATH + File.separator + uid + File.separator + Tools.getImgFromPath(realpath));
					// The dialog is shown before the upload starts. The remote path is
					// `GLOBAL_IMGPATH` + separator + `uid` + separator + file name.
					progressDialog.show();
					new MyUploadMedia(context, realpath, SysCons.GLOBAL_IMGPATH + File.separator + uid + File.separator
							+ Tools.getImgFromPath(realpath)).execute();
				} else {
					showToast(getResources().getString(R.string.activity209));
				}

				break;

			// The camera writes to the `EXTRA_OUTPUT` file, so `data` is not read. The photo path
			// is rebuilt from `DCIM/Camera` and `tempName`, which `imageChooseItem` set to that
			// directory.
			case TAKE_IMAGE:
				maximage -= 1;
				File file = new File(tempImageDir, tempName);
				File filevar = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/", tempName);

				String takePhotoPath = filevar.getAbsolutePath();// 拿到图片路径

				System.out.println("takePhotoPath = " + takePhotoPath);

				String cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + Tools.getImgFromPath(takePhotoPath);

				if ((myimagepaths.length()) > 0) {
					myimagepaths += ";" + takePhotoPath;
					myimagepathsname+=";"+Tools.getImgFromPath(takePhotoPath);
				} else {
					myimagepaths += takePhotoPath;
					myimagepathsname+=Tools.getImgFromPath(takePhotoPath);			
				}

				iv_uploadphoto.setVisibility(View.VISIBLE);
				Bitmap bitmap = ImageUtil.getImageThumbnail(takePhotoPath, Constant.thubWidth, Constant.thubHeight);
				iv_uploadphoto.setImageBitmap(bitmap);// 把得到的图片绑定在控件上显示
				try {
					FileOutputStream outStream = new FileOutputStream(cutPicturesPath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
					outStream.close();
					System.out.println("file " + cutPicturesPath + "output done.");
				} catch (IOException e) {
					e.printStackTrace();
				}

				tv_maximage.setText("还可上传" + maximage + "张图片");
				iv_uploadphoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!"".equals(myimagepathsname)) {
							Intent in = new Intent(AppealForImageActivity.this, ImagesShow.class);
							in.putExtra("image", myimagepathsname);
							startActivityForResult(in, SELECTED_IMAGE);
						} else {
							iv_uploadphoto.setVisibility(View.GONE);
						}
					}
				});

				new MyUploadMedia(context, takePhotoPath, SysCons.GLOBAL_IMGPATH + File.separator + uid + File.separator
						+ Tools.getImgFromPath(takePhotoPath)).execute();
				progressDialog.show();

				break;
			// `ImagesShow` returns the edited name list under "image", and both lists are replaced
			// by it.
			case SELECTED_IMAGE:
				if (null != data) {
					myimagepaths = data.getExtras().getString("image");
					System.out.println("myimagepaths = " + myimagepaths);
					myimagepathsname = myimagepaths;
					// An empty or blank list means every image was removed, so all five slots come
					// back and the thumbnail is hidden.
					if ("".equals(myimagepathsname.trim())) {
						maximage = 5;
						iv_uploadphoto.setVisibility(View.GONE);
					}
					if (myimagepaths.length() > 0) {
						// With several names the free count is 5 minus the number of entries. For
						// example, "a.jpg;b.jpg;c.jpg" gives 2, and the last entry's thumbnail is
						// shown.
						if (myimagepaths.indexOf(";") > -1) {
							String[] images = myimagepaths.split(";");
							int upimagecount = 5 - images.length;
							maximage = upimagecount;
							tv_maximage.setText("还可上传" + upimagecount + "张图片");

							Bitmap cacheImage = ImageUtil.getImageThumbnail(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
									+ images[images.length - 1], Constant.thubWidth, Constant.thubHeight);
							iv_uploadphoto.setImageBitmap(cacheImage);

						} else {
							// A single name without ";" leaves four slots.
							Bitmap cacheImage = ImageUtil.getImageThumbnail(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
									+ myimagepaths, Constant.thubWidth, Constant.thubHeight);
							iv_uploadphoto.setImageBitmap(cacheImage);
							maximage = 4;
							tv_maximage.setText("还可上传" + (4) + "张图片");
						}
					} else {
						iv_uploadphoto.setImageBitmap(null);
						tv_maximage.setText("还可上传" + (5) + "张图片");
						myimagepathsname = "";
					}
				} else {
					showToast(getResources().getString(R.string.activity209));
				}
				break;
			default:
				break;
			}
		}
	}

	public void change_avatar() {

		// Index 0 (gallery) and index 1 (camera) are the values that `imageChooseItem` checks.
		CharSequence[] items = { "相册选择", "相机拍摄" };
		imageChooseItem(items);
	}

	public void imageChooseItem(CharSequence[] items) {
		AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("申诉图片").setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// 这里item是根据选择的方式,在items数组里面定义了两种方式，拍照的下标为1所以就调用拍照
						if (item == 0) {
							// Asks for any openable image through a chooser. The result comes back
							// under `CHOOSE_IMAGE`.
							Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
							intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
							intentFromGallery.setType("image/*"); // 设置文件类型
							startActivityForResult(Intent.createChooser(intentFromGallery, "选择照片"), CHOOSE_IMAGE);
						} else if (item == 1) {

							// The camera path needs mounted external storage, because the photo is
							// written there.
							if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
								Toast.makeText(context, "sd卡不可用", Toast.LENGTH_LONG).show();
							} else {
								// 指定拍照存储位置的方式调用相机
								tempName = System.currentTimeMillis() + ".jpg";// 时间戳作为 照片名称
								tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
								File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TestUpYun/");
								if (!dir.exists()) {
									dir.mkdirs();
								}

								File dicmDirFile = new File(SysCons.SAVE_PICTURES); // 将要保存图片的路径

								if (!dicmDirFile.exists()) {
									dicmDirFile.mkdirs();
								}

								// `Uri.fromFile` gives a file-scheme `Uri` that tells the camera
								// where to write the full-size photo.
								File file = new File(tempImageDir, tempName);
								Uri u = Uri.fromFile(file);

								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								intent.putExtra("return-data", true);

								startActivityForResult(intent, TAKE_IMAGE);
							}
						}
					}
				}).create();
		imageDialog.show();
	}

	/**
	 * Returns the path part when the `Uri` has no scheme or a file scheme. For a content `Uri` it
	 * queries the `DATA` column and takes the first row. It returns null for a null `Uri`, any
	 * other scheme, a null or empty cursor, or a missing column. The cursor is closed once it is
	 * not null.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	// 拍照存
	private void takePicture(long currentTime) {
		// Another way to start the camera. It names the photo with `DateTime.getPhotoFileName`,
		// puts it under `TEMP_SAVE_PATH`, creates the save and cut directories if they are
		// missing, and uses the same `TAKE_IMAGE` request code.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(R.string.activity94), Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			tempName = DateTime.getPhotoFileName(currentTime);// 时间戳作为 照片名称
			tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH; // 将要保存图片的路径
			File dir = new File(tempImageDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			dcimDir = SysCons.SAVE_PICTURES; // 将要保存图片的路径
			File dicmDirFile = new File(dcimDir);
			if (!dicmDirFile.exists()) {
				dicmDirFile.mkdirs();
			}

			cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES; // 将要保存图片的路径
			File cutdir = new File(cutDir);
			if (!cutdir.exists()) {
				cutdir.mkdirs();
			}

			File file = new File(tempImageDir, tempName);
			Uri u = Uri.fromFile(file);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			intent.putExtra("return-data", true);

			startActivityForResult(intent, TAKE_IMAGE);
		}
	}

	/**
	 * 提交申述
	 */
	public void getData() throws UnsupportedEncodingException {
		// Posts the form to `SysCons.appealsubNew` with the URL-encoded text, `uid`, the name list
		// (possibly empty) and `responseid`.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams();// 参数
		params.put("content", URLEncoder.encode(et_shenshu.getText().toString(),"utf-8"));
		params.put("uid", uid);
		System.out.println("myimagepathsname = " + myimagepathsname);

		params.put("images", myimagepathsname);
		params.put("responseid", responseid);

		asyncHttpClient.post(SysCons.appealsubNew, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Gson gson = new Gson();
				RegisterJSON mRegisterJSON = new RegisterJSON();
				// The reply is parsed as `RegisterJSON`. A return code of "100" counts as success:
				// a toast, the result code, then `finish()`. Any other code shows the failure
				// toast and keeps the screen open.
				mRegisterJSON = gson.fromJson(arg0, RegisterJSON.class);
				if (mRegisterJSON.getRetStatus().getRetCode().equals("100")) {
					Toast.makeText(context, getString(R.string.activity211), Toast.LENGTH_LONG).show();
					setResult(ACTIVITY_RESULT_SUCCESS);
					finish();

				} else {
					Toast.makeText(context, getString(R.string.activity212), Toast.LENGTH_LONG).show();
				}

			}

		});

	}
	
	/**
	 * Drops empty segments and only the first entry equal to `name`, then rejoins the rest with
	 * ";". For example, "a.jpg;;b.jpg;a.jpg" with "a.jpg" gives "b.jpg;a.jpg", and an empty list
	 * stays "".
	 */
	private static String removeName(String list, String name) {
		StringBuilder sb = new StringBuilder();
		boolean removed = false;
		for (String s : list.split(";")) {
			if (s.length() == 0 || (!removed && s.equals(name))) {
				// Only a skipped segment that matches sets `removed`. Empty segments leave it
				// false, so a later match can still be dropped.
				removed = removed || s.equals(name);
				continue;
			}
			if (sb.length() > 0) {
				sb.append(";");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Carries the local and remote paths of one picked image to `UploadMediaPicture` and reacts to
	 * its completion and progress callbacks on behalf of the activity.
	 */
	class MyUploadMedia extends UploadMediaPicture {

		private final String ownSavePath;

		public MyUploadMedia(Context context, String imapath, String savepath) {
			super(context, imapath, savepath);
			// IMAPATH and SAVEPATH belong to the outer activity, so each new upload overwrites
			// them. The save path of this upload is kept in ownSavePath for completeListener.
			IMAPATH = imapath;
			SAVEPATH = savepath;
			ownSavePath = savepath;
		}

		@Override
		public void completeListener(boolean isComplete, String result, String error) {
			super.completeListener(isComplete, result, error);
			// On success the name stays in the list and counts as attached.
			if (isComplete) {
				progressDialog.dismiss();
				showToast("上传成功");
			} else {
				progressDialog.dismiss();				
				try {
					String a1 = ownSavePath;
					String b = myimagepathsname;
					// The file name is the part after the last "/" of the remote path. For
					// example, ".../123/a.jpg" gives "a.jpg". The first entry equal to that name
					// is dropped from the name list with its separator, and the freed slot is
					// given back to maximage.
					String word1 = a1.substring(a1.lastIndexOf("/") + 1, a1.length());// 保存上来的名字
					b = removeName(b, word1);
					myimagepathsname = b;
					// The slot is given back even when no entry matched the name and the list was
					// left unchanged.
					maximage++;
					tv_maximage.setText("还可上传" + maximage + "张图片");
				} catch (Exception e) {
				}
				
				
				showToast("图片上传失败，请重试");
			}

			// These are the outer fields, so they show whichever upload started last, not
			// necessarily this one.
			System.out.println("IMAPATH = " + IMAPATH);
			System.out.println("SAVEPATH = " + SAVEPATH);

		}

		@Override
		public void progressListener(long transferedBytes, long totalBytes) {
			// Progress is only printed; the dialog does not show a percentage.
			super.progressListener(transferedBytes, totalBytes);
			System.out.println("transferedBytes = " + transferedBytes + ":" + "totalBytes=" + totalBytes);
		}

	}


}
