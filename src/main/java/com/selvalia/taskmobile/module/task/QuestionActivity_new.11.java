package com.selvalia.taskmobile.module.task;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Video.Media;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.VersionTools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.tools.FileUtils;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.tysci.CaptureActivity2;
import com.tandong.sa.activity.SmartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.tsz.afinal.FinalDb;

/**
 * Handles every result returned to the questionnaire, including camera, gallery, image viewer, QR
 * scan, audio, video, paging questions and web tasks. It writes each result into the answer at
 * questionNO.
 */
public class QuestionActivity_new extends SmartActivity implements View.OnClickListener {
	private ArrayList<Question> tasks;

	/**
	 * This field is static, so the remaining-photo count is shared by every instance. It is reset
	 * from the question's getIndexOwner value when request 10 returns.
	 */
	public static int limit_uploadimage_count = 0;

	private int questionNO = 0;

	private Context mContext;
	public FinalDb db;
	private List<View> list;// 题目布局容器
	private AllSaveQuestionAnswer allSaveQuestionAnswer;// 题目答案容器(本地保存)
	private AllSaveQuestionAnswer allSaveQuestionAnswerForPaging;// 题目所有答案容器 (分页题使用)
	
	private UserInfo userInfo;

	private String tempName;// 照相生成的照片名 照片名生成的规则从1970年的今天到现在秒数
	private String tempImageDir;// 照相生成照片的临时路径
	public String isMark;
	// 相册
	private int select_image_count = 0;
	// 拍照的次数
	private int photo_number = 0;

	// 压缩清晰度
	private String radio = "";

	// 压缩率
	private int compress = 0;

	// 相册
	private List<String> img_path_list = new ArrayList<String>();
	private String modifyPictureName = "";
	private String cutPicturesPath;
	private String cutDir;
	private boolean isPlay = false;
	private boolean isfirst = false;
	boolean isonClickVideo = false;
	File out = null;
	private String outPath = "";
	private String record_path;

	Map<String, Object> map_pinleiUI = new HashMap<String, Object>();// 采集模块的相机UI的Map
	// 分页题(用采集模块的UI)
	Map<String, Object> map_fenye = new HashMap<String, Object>();// 分页题的相机UI的Map
	Map<String, Object> map_fenye_answer = new HashMap<String, Object>();// 判断答案是否有效

	private String takePictureTime;// 拍照时间,用于水印
	private long currentTime;// 拍照时间(秒)
	// 分页题拍照点击的题目Id
	private List takePhotoPositions = new ArrayList<>();

	private String dcimDir;
	private String id_GloQuestion = "";// 调查答案id

	// 去重复数字
	Set<Integer> set3 = new HashSet<Integer>();

	private String taskId;

	public Boolean imageFlag = true;
	LinearLayout linearLayout_pinlei;// 采集模块

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// All three views come from the current question's layout. This index must exist in list
		// for every request code, not just the photo ones.
		TextView upload_photo_descripe = (TextView) list.get(questionNO).findViewById(R.id.textview);// 提示信息
		ImageView upload_photo = (ImageView) list.get(questionNO).findViewById(R.id.upload_photo);// 图片
		ImageView iv_answer = (ImageView) list.get(questionNO).findViewById(R.id.iv_answer);// 选中答案状态

		// An empty or null radio falls back to level 2. A non-numeric radio throws here, before
		// any result is handled.
		if (null == radio || radio.equals("")) {

			compress = 2;
		} else {

			compress = Integer.parseInt(radio);
		}

		int picRatio = 0;
		// The levels map as follows: 0 to maxcompress, 1 to midcompress, 2 to mincompress, and 3
		// to nocompress. Any other level leaves picRatio at 0, the lowest JPEG quality.
		if (compress == 1) {

			picRatio = Constant.midcompress;
		} else if (compress == 2)

		{

			picRatio = Constant.mincompress;

		} else if (compress == 0)

		{

			picRatio = Constant.maxcompress;

		} else if (compress == 3)

		{

			picRatio = Constant.nocompress;

		}

		System.out.println("picRatio = " + picRatio);

		FileOutputStream fos = null;

		switch (requestCode) {

		// 一般拍照
		case 1:

			// The temp file is looked up by a name derived from currentTime. It is recomputed only
			// when currentTime is zero, so it must still hold the value used for this capture.
			if (currentTime == 0)

			{

				Date date = new Date();
				// This value is in seconds since the epoch. The photo name and watermark time are
				// both derived from it.
				currentTime = date.getTime() / 1000;

			}
			// 临时的名字
			tempName = DateTime.getPhotoFileName(currentTime);

			// 临时的路径
			tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
			dcimDir = SysCons.SAVE_PICTURES;
			iv_answer.setImageResource(R.drawable.unanswer);

			File tempFile = new File(tempImageDir, tempName);
			String takePhotoPath = new File(dcimDir, tempName).getAbsolutePath();

			System.out.println("takePhotoPath=" + takePhotoPath);

			// If no temp file exists under that name, nothing is saved and the counters stay
			// unchanged. Only the temp delete below runs.
			if (tempFile.exists()) {

				Bitmap bitmap = null;
				try {
					takePictureTime = DateTime.getPicDate(currentTime);

					bitmap = ImageUtil.decodeFile(tempFile.getAbsolutePath());

					int degree = ImageUtil.readPictureDegree(tempFile.getAbsolutePath());

					if (degree != 0) {
						// 旋转图片
						bitmap = ImageUtil.rotaingImageView(degree, bitmap);
					}

					// The stream is opened before the watermark step. The finally block closes it
					// even when a later step throws.
					fos = new FileOutputStream(takePhotoPath);
					// 水印

					isMark = getIntent().getExtras().getString("isMark");

					// A watermark is drawn unless isMark is exactly "0". A missing isMark still
					// gets a watermark.
					if (!"0".equals(isMark)) {
						// The location text from userInfo is preferred. Otherwise the stored
						// address is used, which is "" if none was saved.
						if (userInfo != null && !"".equals(userInfo.getMyLocationDesc()) && userInfo.getMyLocationDesc() != null) {
							bitmap = ImageUtil.createWaterBitmap(bitmap, userInfo.getMyLocationDesc(), takePictureTime);
						} else {
							SharedPreferences sharedPreferences = getSharedPreferences("MY_GPS_ADDRESS", Activity.MODE_PRIVATE);
							String myRealAddress = sharedPreferences.getString("Address", "");
							bitmap = ImageUtil.createWaterBitmap(bitmap, myRealAddress, takePictureTime);
						}
					}

					bitmap.compress(Bitmap.CompressFormat.JPEG, picRatio, fos);// 压缩率

					// 每次保存一张图保存一次Media
					ImageUtil.galleryAddPic(this, takePhotoPath);

					// The copy in CUT_PICTURES keeps the DCIM file name. The thumbnail below is
					// decoded from this copy, so the copy has to be made first.
					cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
							+ takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);

					// 保存到FinalDB
					MediaTempSave mediaTempSave = new MediaTempSave();
					mediaTempSave.setTaskId(taskId);
					mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
					mediaTempSave.setFilePath(takePhotoPath);
					String myFileName = takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
					mediaTempSave.setFileName(myFileName);
					// The media row records the full DCIM path, while the answer stores only the
					// file name.
					db.save(mediaTempSave);
					// 复制拍照的照片到裁剪图片文件夹
					Tools.copy(takePhotoPath, cutPicturesPath);
					// 释放资源
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}

				}

				catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 关闭流
					if (null != fos) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// The counters change even when the save above threw, because the catch only logs.
				photo_number++;

				limit_uploadimage_count--;
				if (limit_uploadimage_count > 0) {

					// 提示已经个拍了几张照片,距离设置的最大还能拍多少张照片

					upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity58) + getString(R.string.activity226) + limit_uploadimage_count + getString(R.string.activity227));
				} else {

					// 提示已经个拍了几张照片
					upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity227));
				}

				upload_photo.setVisibility(View.VISIBLE);

				// This test is the same as size > questionNO, meaning an answer entry already
				// exists at this index. Otherwise a new entry is appended. Every lookup by
				// questionNO assumes the list position matches the question position.
				if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {

					// The image, GPS and time fields are parallel ";"-joined lists with one slot
					// per picture, so all three are extended together. For example, image "a.jpg"
					// becomes "a.jpg;b.jpg" and GPS "PPZ" becomes "PPZ;PPZ".
					if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage().equals("")) {

						String str = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage();

						String strGPS = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImgGps();

						String strTime = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImgTime();

						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(str + ";" + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));

						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgGps(strGPS + ";" + "PPZ");

						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgTime(strTime + ";" + "PPZ");
						System.out.println("进来了Line3938");
					} else {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgGps("PPZ");
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgTime("PPZ");
						System.out.println("进来了Line3944");

					}

				} else {

					allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(tasks.get(questionNO).getId(), "", takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ"));
					System.out.println("进来了Line3929");

				}

				try {

					// 生成缩放图
					Bitmap cameraBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturesPath), Constant.thubWidth, Constant.thubHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					upload_photo.setImageBitmap(cameraBitmap);

				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			// 删除临时照片
			FileUtils.deleteTempFile(tempFile.getAbsolutePath());

			break;

		// 回传来的照片列表
		case 2:
			iv_answer.setImageResource(R.drawable.unanswer);

			if (data != null) {

				img_path_list = data.getStringArrayListExtra("img_path_list");
				select_image_count = data.getIntExtra("image_count", 0);// 上次从相册选中图片张数
				System.out.println("img_path_list = " + img_path_list);
				System.out.println("select_image_count = " + select_image_count);
				// The gallery count is added to the photos already taken, and the same amount is
				// taken off the remaining limit.
				photo_number += select_image_count;// 拍照和相册总数
				// 最大值-(拍照+从相册选择)-即为,还可以拍照的数量
				limit_uploadimage_count = limit_uploadimage_count - select_image_count;

				// 裁剪后的图片的目录-//规定存放裁剪后的图片的文件路径
				cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;

				if (select_image_count == 0) {

					if (null != upload_photo_descripe) {
						// 提示不可以选相册
						upload_photo_descripe.setText(getString(R.string.activity225) + limit_uploadimage_count + getString(R.string.activity58));

					}
				} else {
					if (upload_photo_descripe != null) {

						if (limit_uploadimage_count > 0) {

							upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity58) + getString(R.string.activity226) + limit_uploadimage_count + getString(R.string.activity227));

						} else {

							// 提示已经个拍了几张照片
							upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity227));

						}

					}

				}

				// 多张
				if (img_path_list.size() > 0) {

					for (int i = 0; i < img_path_list.size(); i++) {

						String iPath = img_path_list.get(i);// 取得原始选中路径

						StringBuffer myGPSBuf = new StringBuffer();
						StringBuffer myTimeBuf = new StringBuffer();

						// 系统时间生成不重复的文件名
						// 匹配相册的格式yyyyMMdd_HHmmss
						modifyPictureName = DateTime.getGalleryPictureDate();

						// 裁剪后的图片的目录
						File cutfile = new File(cutDir + modifyPictureName);// 从相册选择的图片路径

						// 原图转为Bitamp
						Bitmap btmp = ImageUtil.decodeFile(iPath);

						String picturename = "";

						String sFileName = "" + img_path_list.get(i);
						// 显示经纬度信息
						String lon = "";
						String lat = "";
						String lonLat = "";
						String myTime = "";
						try {
							// The EXIF longitude and latitude are converted by Tools to decimal
							// form and joined with a space. Any failure marks both GPS and time as
							// PPZ.
							ExifInterface exif = new ExifInterface(sFileName);
							lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

						    lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
						    myTime=exif.getAttribute(ExifInterface.TAG_DATETIME);
						    
						    lon = ""+Tools.getXiaoShuDianFromDuFenMiao(lon);
							lat = ""+Tools.getXiaoShuDianFromDuFenMiao(lat);		    
						    lonLat=lon+" "+lat;
						    System.out.println("lonLat = "+lonLat); 
						    System.out.println("myTime = "+myTime);
						    
							
						} catch (Exception e) {
							lonLat="PPZ";
							myTime="PPZ";
							
						}

						try

						{
							// 外部Image选图
							// 无论是拍照还是相册生成图名字都是指定的
							if (!iPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES)) {

								FileOutputStream outputstream = new FileOutputStream(cutfile.getAbsoluteFile());// 指定文件路径用于输出图片

								// 使用BitmapCompressFormat.JPEG格式压缩图片
								btmp.compress(Bitmap.CompressFormat.JPEG, picRatio, outputstream);// 压缩率

								picturename = cutfile.getAbsoluteFile().toString().substring(cutfile.getAbsoluteFile().toString().lastIndexOf("/") + 1);

								// 回收bitmap
								if (!btmp.isRecycled()) {
									btmp.recycle();
								}
								outputstream.flush();
								outputstream.close();

							} else {
								picturename = iPath.substring(iPath.lastIndexOf("/") + 1);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// 保存到FinalDB
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						// The media row keeps the original gallery path, whereas the answer stores
						// picturename, the name inside the crop folder.
						mediaTempSave.setFilePath(iPath);
						String myFileName = iPath.substring(iPath.lastIndexOf("/") + 1);
						mediaTempSave.setFileName(myFileName);
						db.save(mediaTempSave);

						
						myGPSBuf.append(lonLat);
						myTimeBuf.append(myTime);

						String myTimeInf = myTimeBuf.toString();
						String myGPSInf = myGPSBuf.toString();

						// A missing EXIF date is stored as PPZ so the time list keeps one slot per
						// picture.
						if (myTimeInf == null || "".equals(myTimeInf)) {
							myTimeInf = "PPZ";
						}

						if (" ".equals(myGPSInf) || "".equals(myGPSInf) || myGPSInf == null) {
							myGPSInf = "PPZ";
						}
						
						System.out.println("myGPSInf = "+myGPSInf); 
					    System.out.println("myTimeInf = "+myTimeInf);

						// 判断是否有图
						if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {

							if (!((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage().equals("")) {

								String str = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImage();
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(str + ";" + picturename);

								String strGPS = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImgGps();
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgGps(strGPS + ";" + myGPSInf);

								String strTime = ((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).getImgTime();
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgTime(strTime + ";" + myTimeInf);
								System.out.println("走到了 = Line4054");

							} else {
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(picturename);
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgGps(myGPSInf);
								((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImgTime(myTimeInf);
								System.out.println("走到了 = Line4059");

							}
						} else {
							allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(tasks.get(questionNO).getId(), "", picturename, "", "3", myGPSInf, myTimeInf));
							System.out.println("走到了 = Line4044");

						}
					

					} // 多张一起遍历

					if (upload_photo != null) {
						upload_photo.setVisibility(View.VISIBLE);

						// The thumbnail always shows the last picture in the selection.
						Bitmap cacheImage = ImageUtil.getImageThumbnail(img_path_list.get(img_path_list.size() - 1), Constant.thubWidth, Constant.thubHeight);

						upload_photo.setImageBitmap(cacheImage);
					}
				}

			}
			break;
    	// 对勾回来判断照相
		case 10:
			// The viewer returns the remaining image list as a ";"-joined string. An empty string
			// means every picture was removed.
			if (data != null && data.getExtras().getString("image") != null) {

				if (data.getExtras().getString("image").equals("")) {

					if (allSaveQuestionAnswer != null && allSaveQuestionAnswer.getAnswers() != null && allSaveQuestionAnswer.getAnswers().size() > questionNO) {
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(data.getExtras().getString("image"));
					}

					if (upload_photo != null) {
						upload_photo.setVisibility(View.GONE);
					}

					iv_answer.setImageResource(R.drawable.answer);
					photo_number = 0;

					// 最大值-拍照+从相册选择的总数量
					limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getIndexOwner());

					upload_photo_descripe.setText(getString(R.string.activity225) + limit_uploadimage_count + getString(R.string.activity227));

				} else {

					((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setImage(data.getExtras().getString("image"));

					String images[] = data.getExtras().getString("image").split(";");

					if (upload_photo != null) {
						upload_photo.setVisibility(View.VISIBLE);
					}

					try {

						Bitmap thumbnail = ImageUtil.getImageThumbnail(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + images[images.length - 1], Constant.thubWidth, Constant.thubHeight); // 获得图片的缩略图

						upload_photo.setImageBitmap(thumbnail);

						// The remaining count is the allowance minus the pictures kept. For
						// example, an allowance of 5 and "a;b" gives photo_number 2 and 3 left.
						photo_number = images.length;
						limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO).getIndexOwner()) - photo_number;
						// 判断剩余可拍照张数
						if (limit_uploadimage_count > 0)

						{
							upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity58) + getString(R.string.activity226) + limit_uploadimage_count + getString(R.string.activity227));

						} else {

							// 提示已经个拍了几张照片
							upload_photo_descripe.setText(getString(R.string.activity55) + photo_number + getString(R.string.activity227));

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
			break;
		// 二维码回来
		case 16:
			if (data != null) {

				Bundle b = data.getExtras();
				String content = b.getString("content");

				TextView twoCodeInfo = (TextView) list.get(questionNO).findViewById(R.id.twoCodeInfo);
				twoCodeInfo.setText(content);

				// A blank optionValue accepts any scanned content. Otherwise a mismatch offers a
				// rescan with the same request code 16.
				if (tasks.get(questionNO).getOptionValue() != null && !tasks.get(questionNO).getOptionValue().equals("")) {

					if (!isContent(content, tasks.get(questionNO).getOptionValue())) {

						new AlertDialog.Builder(this).setTitle(getString(R.string.activity87)).setMessage(getString(R.string.activity88)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// CaptureActivity is used from API 14 upward and CaptureActivity2
								// below that.
								if (Build.VERSION.SDK_INT >= 14) {
									Intent in = new Intent(mContext, CaptureActivity.class);
							        startActivityForResult(in, 16);

								} else {
									Intent in = new Intent(mContext, CaptureActivity2.class);
							        startActivityForResult(in, 16);
								}
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								twoCodeInfo.setText("");

							}
						}).show();

					} else {
						// 二维码题内容检测通过显示选项答题已完成
						iv_answer.setImageResource(R.drawable.unanswer);

					}

				} else {
					iv_answer.setImageResource(R.drawable.unanswer);

				}

			}

			break;

		// 回传回来的音频
		case 17:
			if (data != null) {
				ImageView audioplay = (ImageView) list.get(questionNO).findViewById(R.id.audioPlay);
				Log.e("选好后音频题此时questionNO是", questionNO + "");
				Uri uri = data.getData();
				getContentResolver().query(uri, null, null, null, null);

				record_path = VersionTools.getPath(this, uri);
				audioplay.setVisibility(View.VISIBLE);
				iv_answer.setImageResource(R.drawable.unanswer);

				isPlay = false;
				isfirst = false;

				try {

					// URLDecoder turns percent escapes back into characters and also turns "+"
					// into a space.
					record_path = java.net.URLDecoder.decode(record_path, "UTF-8");

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

				System.out.println("音频回传的音频路径---" + record_path);

				try {

					// An audio answer holds one file name, so a new recording overwrites the
					// previous answer instead of appending to it.
					if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {

						String myFlieName = record_path.substring(record_path.lastIndexOf("/") + 1);

						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(record_path);
						mediaTempSave.setFileName(myFlieName);
						db.save(mediaTempSave);
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(myFlieName);

					} else {
						String myFlieName = record_path.substring(record_path.lastIndexOf("/") + 1);

						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(record_path);
						mediaTempSave.setFileName(myFlieName);
						db.save(mediaTempSave);
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "", "5"));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		// 回传回来的视频
		case 18:

			if (data != null) {

				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				Log.e("选好后视频题此时questionNO是", questionNO + "");
				videoplay.setVisibility(View.VISIBLE);

				Uri uri = data.getData();
				getContentResolver().query(uri, null, null, null, null);

				String video_path = VersionTools.getPath(this, uri);
				
				if(iv_answer.isShown())
					iv_answer.setImageResource(R.drawable.unanswer);

				Log.e("视频题的video_path=", video_path + "");

				try {

					video_path = java.net.URLDecoder.decode(video_path, "UTF-8");

				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

				outPath = video_path;// 录像路径
				
				try {

					// 保存到FinalDB
					String myFlieName = video_path.substring(video_path.lastIndexOf("/") + 1);
					Log.e("走到复制视频了,文件名是", myFlieName + "");

					// A video answer likewise holds a single file name, and a later pick replaces
					// it.
					if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {

						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(video_path);
						mediaTempSave.setFileName(myFlieName);
						db.save(mediaTempSave);
						((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(myFlieName);

					} else {
						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(taskId);
						mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
						mediaTempSave.setFilePath(video_path);
						mediaTempSave.setFileName(myFlieName);
						db.save(mediaTempSave);
						allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), myFlieName, "", "", "6"));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;

		// 4.0-以下
		case 19:
			// Cancelled recordings are ignored. Only RESULT_OK is handled.
			if (resultCode == Activity.RESULT_OK) {
				Log.e("4.0以下拍视频回传", "---------------");

				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				videoplay.setVisibility(View.VISIBLE);

				if(iv_answer.isShown())
					iv_answer.setImageResource(R.drawable.unanswer);

				isonClickVideo = true;

				try

				{
					if (data != null) {

						Uri uri = data.getData();
						if (uri != null) {

							// The file path is read from the MediaStore DATA column of the
							// returned URI. An empty cursor shows a toast instead of saving.
							Cursor c = getContentResolver().query(uri, new String[] { Media.DATA }, null, null, null);
							if (c != null && c.moveToFirst()) {

								// This branch URL-decodes the path. The API 14 and above branch
								// uses the column value as it is.
								String filPath = c.getString(0);

								try {

									filPath = java.net.URLDecoder.decode(filPath, "UTF-8");

								} catch (UnsupportedEncodingException e) {

									e.printStackTrace();
								}

								String fileName = filPath.substring(filPath.lastIndexOf("/") + 1);

								Log.e("filPath-----------", filPath + "");
								// 保存到FinalDB
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
								mediaTempSave.setFilePath(filPath);
								mediaTempSave.setFileName(fileName);
								db.save(mediaTempSave);

								if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
									((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(fileName);

								} else {
									allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), fileName, "", "", "6"));
								}

							} else {

								Tools.getToast(mContext, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		// 4.0+以上拍视频
		case 20:
			if (resultCode == Activity.RESULT_OK) {

				Log.e("4.0以上拍视频回传", "---------------");
				ImageView videoplay = (ImageView) list.get(questionNO).findViewById(R.id.mediaPlay);
				if(iv_answer.isShown())
					iv_answer.setImageResource(R.drawable.unanswer);
				videoplay.setVisibility(View.VISIBLE);
				isonClickVideo = true;

				try

				{
				
					if (data != null) {

						Uri uri = data.getData();
						if (uri != null) {

							Cursor c = getContentResolver().query(uri, new String[] { Media.DATA }, null, null, null);
							if (c != null && c.moveToFirst()) {

								String filPath = c.getString(0);
								String fileName = filPath.substring(filPath.lastIndexOf("/") + 1);

								// 保存到FinalDB
								MediaTempSave mediaTempSave = new MediaTempSave();
								mediaTempSave.setTaskId(taskId);
								mediaTempSave.setQuestionId(tasks.get(questionNO).getId());
								mediaTempSave.setFilePath(filPath);
								mediaTempSave.setFileName(fileName);
								db.save(mediaTempSave);

								if (allSaveQuestionAnswer.getAnswers().size() >= questionNO && allSaveQuestionAnswer.getAnswers().size() != questionNO) {
									((SaveQuestionAnswer) allSaveQuestionAnswer.getAnswers().get(questionNO)).setAnswer(fileName);

								} else {

									allSaveQuestionAnswer.getAnswers().add(saveAnswer(tasks.get(questionNO).getId(), fileName, "", "", "6"));
								}

							} else {

								Tools.getToast(mContext, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		// 分页题拍照回来-复制图片
		case 24:

			if (takePhotoPositions != null && takePhotoPositions.size() > 0) {

				// The most recently tapped paging question is the one that receives the photo.
				String myClickPosition = (String) takePhotoPositions.get(takePhotoPositions.size() - 1);

				System.out.println("分页题拍照回传的照片" + myClickPosition);

				if (null == radio || radio.equals("")) {
					compress = 3;
				} else {

					if (radio.equals("0")) {
						compress = 3;
					} else {

						compress = Integer.parseInt(radio);
					}
				}

				if (compress == 1) {

					int maxcompress = Constant.maxcompress;
				} else if (compress == 2)

				{

					int midcompress = Constant.midcompress;

				} else if (compress == 3)

				{

					int mincompress = Constant.mincompress;

				}

				FileOutputStream fileOutputStream = null;

				// tempImageDir, dcimDir and tempName are not recomputed here. The lookup only
				// finds this capture if those fields still name its file.
				File file = new File(tempImageDir, tempName);
				String takePhotoPath_pinlei = new File(dcimDir, tempName).getAbsolutePath();

				System.out.println("takePhotoPath_pinlei = " + takePhotoPath_pinlei);

				if (file.exists()) {

					Bitmap bitmap = null;
					try {
						takePictureTime = DateTime.getDate();

						bitmap = ImageUtil.decodeFile(file.getAbsolutePath());

						int degree = ImageUtil.readPictureDegree(file.getAbsolutePath());

						if (degree != 0) {
							// 旋转图片
							bitmap = ImageUtil.rotaingImageView(degree, bitmap);
						}

						fileOutputStream = new FileOutputStream(takePhotoPath_pinlei);

						// 水印
						isMark = getIntent().getExtras().getString("isMark");

						if (!"0".equals(isMark)) {

							if (userInfo != null && !"".equals(userInfo.getMyLocationDesc()) && userInfo.getMyLocationDesc() != null) {

								bitmap = ImageUtil.createWaterBitmap(bitmap, userInfo.getMyLocationDesc(), takePictureTime);

							} else {

								SharedPreferences sharedPreferences = getSharedPreferences("MY_GPS_ADDRESS", Activity.MODE_PRIVATE);

								String myRealAddress = sharedPreferences.getString("Address", "");

								bitmap = ImageUtil.createWaterBitmap(bitmap, myRealAddress, takePictureTime);

							}
						}

						// 每次保存一张图保存一次
						// 保存到FinalDB
						MediaTempSave mediaTempSave = new MediaTempSave();
						// Paging media rows are keyed by id_GloQuestion and the tapped question
						// id, not by taskId and the outer question.
						mediaTempSave.setTaskId(id_GloQuestion);
						mediaTempSave.setQuestionId(myClickPosition);
						mediaTempSave.setFilePath(takePhotoPath_pinlei);
						String myFileName = takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/") + 1);
						mediaTempSave.setFileName(myFileName);
						db.save(mediaTempSave);

						bitmap.compress(Bitmap.CompressFormat.JPEG, picRatio, fileOutputStream);// 压缩率

						// 每次保存一张图保存一次Media
						ImageUtil.galleryAddPic(this, takePhotoPath_pinlei);

						cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + takePhotoPath_pinlei.substring(takePhotoPath_pinlei.lastIndexOf("/") + 1);

						// 复制拍照的照片到裁剪图片文件夹
						Tools.copy(takePhotoPath_pinlei, cutPicturesPath);

						// 释放资源
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// 关闭流
						if (null != fileOutputStream) {
							try {
								fileOutputStream.flush();
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// 删除临时照片
					FileUtils.deleteTempFile(file.getAbsolutePath());

					ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myClickPosition);// 照相的imageView

					ImageView imageViewIvAnswerTakePhoto = (ImageView) map_fenye.get("imageViewIvAnswer" + myClickPosition);// 点击拍照图片的视图对应的答案图片
					// The paging thumbnail is requested at four times the normal thumbnail size.
					Bitmap bitmapTakePhoto = ImageUtil.getImageThumbnail(takePhotoPath_pinlei, Constant.thubWidth * 4, Constant.thubHeight * 4); // 获得图片的缩略图
					iconImageViewTakePhoto.setImageBitmap(bitmapTakePhoto);

					// Reads the stored row for this qid and idGlo before deleteLastData runs, so
					// the earlier image, GPS and time lists can be carried into the single new row
					// saved below.
					List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, "qid =" + sqlLiteral(myClickPosition) + " and idGlo=" + sqlLiteral(id_GloQuestion));
					StringBuffer stringBuffer = new StringBuffer();
					StringBuffer stringBufferGPS = new StringBuffer();
					StringBuffer stringBufferTime = new StringBuffer();

					if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {

						stringBuffer.append(answers_pinleis_db.get(0).getImage());
						stringBuffer.append(";");
						stringBuffer.append(getImgFromPath(takePhotoPath_pinlei));
						
						// Each new camera shot adds a PPZ slot to both GPS and time, keeping them
						// aligned with the image list.
						stringBufferGPS.append(answers_pinleis_db.get(0).getImgGps());
						stringBufferGPS.append(";");
						stringBufferGPS.append("PPZ");
						
						stringBufferTime.append(answers_pinleis_db.get(0).getImgTime());
						stringBufferTime.append(";");
						stringBufferTime.append("PPZ");
						
						deleteLastData(myClickPosition);
					} else {

						stringBuffer.append(getImgFromPath(takePhotoPath_pinlei));
						
						stringBufferTime.append("PPZ");
						stringBufferGPS.append("PPZ");
						
					}
					System.out.println("分页拍的照片:" + stringBuffer.toString());

					if (imageViewIvAnswerTakePhoto != null) {
						// 清空pinlei的答案
						imageViewIvAnswerTakePhoto.setImageResource(R.drawable.unanswer);
					}

					Answers_pinlei answers_pinlei = new Answers_pinlei();
					answers_pinlei.setType("3");
					answers_pinlei.setQid(myClickPosition);
					answers_pinlei.setImage(stringBuffer.toString());
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer("1");
					answers_pinlei.setImgGps(stringBufferGPS.toString());
					answers_pinlei.setImgTime(stringBufferTime.toString());
					db.save(answers_pinlei);
					// Marks the outer paging question as having a valid answer.
					map_fenye_answer.put(tasks.get(questionNO).getId(), true);

					// getPagingImgPosition gives the index of an existing paging answer as text,
					// or an empty value. The existing entry is updated in place; otherwise a new
					// one is appended.
					if (!Tools.isEmpty(getPagingImgPosition(allSaveQuestionAnswerForPaging, myClickPosition))) {
						int myposition = Integer.valueOf(getPagingImgPosition(allSaveQuestionAnswerForPaging, myClickPosition));
						((SaveQuestionAnswer) allSaveQuestionAnswerForPaging.getAnswers().get(myposition)).setImage(stringBuffer.toString());

					} else {

						allSaveQuestionAnswerForPaging.getAnswers().add(saveAnswer(myClickPosition, "", stringBuffer.toString(), "", "3"));
					}

					// These values are captured for the click handler, which is replaced on every
					// result so the viewer always opens the latest list and reports back through
					// request 26.
					String myImgPathPaiZ = stringBuffer.toString();
					String myQid = myClickPosition;
					// 浮层查看大图
					iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(QuestionActivity_new.this, ImagesShow_pinlei.class);
							in.putExtra("image", myImgPathPaiZ);
							in.putExtra("qid_pinlei", myQid);
							startActivityForResult(in, 26);
						}
					});

				}

			} else {

				showToast(getResources().getString(R.string.activity218));

			}

			break;
		// 相册
		case 25:
			if (data != null) {

				List<String> img_path_list = data.getStringArrayListExtra("img_path_list");
				String id_QuesPinLei = data.getStringExtra("id_QuesPinLei");

				ImageView iconImageViewXiangCe = (ImageView) map_fenye.get("imageView" + id_QuesPinLei);

				ImageView imageViewIvAnswerXiangCe = (ImageView) map_fenye.get("imageViewIvAnswer" + id_QuesPinLei);// 点击拍照图片的视图对应的答案图片

				if (img_path_list != null && !img_path_list.isEmpty()) {
					// The earlier stored rows for this qid are removed before the new combined row
					// is saved.
					deleteLastData(id_QuesPinLei);

					Bitmap bitmapXiangCe = ImageUtil.getImageThumbnail(img_path_list.get(img_path_list.size() - 1), Constant.thubWidth, Constant.thubHeight); // 获得图片的缩略图
					iconImageViewXiangCe.setImageBitmap(bitmapXiangCe);

					StringBuffer myImgPath = new StringBuffer();
					StringBuffer myGPSBuf = new StringBuffer();
					StringBuffer myTimeBuf = new StringBuffer();

					// 拼接相册选中图片
					// 数据采集模块-分页题的拼接的逻辑

					// 显示经纬度信息
					String lon = "";
					String lat = "";
					String lonLat = "";
					String myTime = "";

					for (int i = 0; i < img_path_list.size(); i++) {

						// 无论是拍照还是相册生成图名字都是指定的
						String myPath = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES
								+ img_path_list.get(i).substring(img_path_list.get(i).lastIndexOf("/") + 1);

						System.out.println("img_path_list.get(i) = " + img_path_list.get(i));
						String sFileName = "" + img_path_list.get(i);
						
						//记录遍历照片的GPS和时间
						
						try {
							ExifInterface exif = new ExifInterface(sFileName);
							lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

						    lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

						    myTime=exif.getAttribute(ExifInterface.TAG_DATETIME);
						    
						    lon = ""+Tools.getXiaoShuDianFromDuFenMiao(lon);
							lat = ""+Tools.getXiaoShuDianFromDuFenMiao(lat);	
						    
						    lonLat=lon+" "+lat;
						    System.out.println("lonLat = "+lonLat); 
						    System.out.println("myTime = "+myTime);
							
						} catch (Exception e) {
							lonLat="PPZ";
							myTime="PPZ";
							
						}

						MediaTempSave mediaTempSave = new MediaTempSave();
						mediaTempSave.setTaskId(id_GloQuestion);
						mediaTempSave.setQuestionId(id_QuesPinLei);
						mediaTempSave.setFilePath(sFileName);
						String myFileName = sFileName.substring(sFileName.lastIndexOf("/") + 1);
						mediaTempSave.setFileName(myFileName);
						db.save(mediaTempSave);

						try {
							Tools.copy(img_path_list.get(i), myPath);
						} catch (IOException e) {
							e.printStackTrace();
						}

						// If either coordinate is empty, the whole pair is stored as PPZ.
						if (" ".equals(lonLat) || "".equals(lon) || "".equals(lat)) {
							lonLat = "PPZ";
						}
						if ("".equals(myTime) || myTime == null) {
							myTime = "PPZ";
						}

						// Joins with ";" and leaves no trailing separator. For three pictures this
						// gives "a;b;c" and, in parallel, "x y;PPZ;x y".
						if (i == img_path_list.size() - 1) {

							myImgPath.append(getImgFromPath(img_path_list.get(i)));
							myGPSBuf.append(lonLat);
							myTimeBuf.append(myTime);
							
						} else {
							myImgPath.append(getImgFromPath(img_path_list.get(i)) + ";");
							myGPSBuf.append(lonLat + ";");
							myTimeBuf.append(myTime + ";");
						}

					}

					StringBuffer stringBuffer = new StringBuffer();

					// This lookup runs after deleteLastData for the same qid, so it only sees rows
					// that call left in place.
					List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, "qid =" + sqlLiteral(id_QuesPinLei) + " and idGlo=" + sqlLiteral(id_GloQuestion));
					if (answers_pinleiList != null && answers_pinleiList.size() > 0) {

						String myLastImg = answers_pinleiList.get(answers_pinleiList.size() - 1).getImage();
						stringBuffer.append(myLastImg);
						stringBuffer.append(";");

					}

					if (imageViewIvAnswerXiangCe != null) {
						// 清空pinlei的答案
						imageViewIvAnswerXiangCe.setImageResource(R.drawable.unanswer);
					}

					stringBuffer.append(myImgPath.toString());

					Answers_pinlei answers_pinlei = new Answers_pinlei();
					answers_pinlei.setQid(id_QuesPinLei);
					answers_pinlei.setImage(stringBuffer.toString());

					System.out.println("分页选的照片:" + stringBuffer.toString());

					answers_pinlei.setType("3");
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer("1");
					
					String myTimeInf = myTimeBuf.toString();
					String myGPSInf = myGPSBuf.toString();
					
					if (myTimeInf == null || "".equals(myTimeInf)) {
						myTimeInf = "PPZ";
					}

					if (" ".equals(myGPSInf) || "".equals(myGPSInf)||myGPSInf==null) {
						myGPSInf = "PPZ";
					}
					
					answers_pinlei.setImgGps(myGPSInf);
					answers_pinlei.setImgTime(myTimeInf);
					
					System.out.println("myGPSBuf = "+myGPSInf); 
					System.out.println("myTimeBuf = "+myTimeInf);
					
					db.save(answers_pinlei);
					map_fenye_answer.put(tasks.get(questionNO).getId(), true);

					if (!Tools.isEmpty(getPagingImgPosition(allSaveQuestionAnswerForPaging, id_QuesPinLei))) {
						int myposition = Integer.valueOf(getPagingImgPosition(allSaveQuestionAnswerForPaging, id_QuesPinLei));
						((SaveQuestionAnswer) allSaveQuestionAnswerForPaging.getAnswers().get(myposition)).setImage(stringBuffer.toString());

					} else {

						allSaveQuestionAnswerForPaging.getAnswers().add(saveAnswer(id_QuesPinLei, "", stringBuffer.toString(), "", "3"));
					}

					// 浮层查看大图
					String myImgPaths = stringBuffer.toString();
					iconImageViewXiangCe.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(QuestionActivity_new.this, ImagesShow_pinlei.class);
							in.putExtra("image", myImgPaths);
							in.putExtra("qid_pinlei", id_QuesPinLei);
							startActivityForResult(in, 26);
						}
					});

				}
			}

			break;
		// 大图回来
		case 26:
			if (data != null) {

				String myImages = data.getExtras().getString("image");
				String myQidPinleis = data.getExtras().getString("qid_pinlei");

				// The returned list becomes the single stored row for this qid, replacing earlier
				// rows, and the thumbnail shows its last picture.
				if (!"".equals(myImages)) {
					deleteLastData(myQidPinleis);

					String[] myImage = myImages.split(";");

					System.out.println("分页悬浮回的照片:" + myImages);

					Answers_pinlei answers_pinlei = new Answers_pinlei();
					answers_pinlei.setType("3");
					answers_pinlei.setQid(myQidPinleis);
					answers_pinlei.setIdGlo(id_GloQuestion);
					answers_pinlei.setImage(myImages);
					answers_pinlei.setPinleiId(tasks.get(questionNO).getId());
					answers_pinlei.setPosition(0);
					answers_pinlei.setPinleixiangId("");
					answers_pinlei.setMustAnswer("1");
					db.save(answers_pinlei);
					map_fenye_answer.put(tasks.get(questionNO).getId(), true);

					if (!Tools.isEmpty(getPagingImgPosition(allSaveQuestionAnswerForPaging, myQidPinleis))) {
						int myposition = Integer.valueOf(getPagingImgPosition(allSaveQuestionAnswerForPaging, myQidPinleis));
						((SaveQuestionAnswer) allSaveQuestionAnswerForPaging.getAnswers().get(myposition)).setImage(myImages);

					} else {

						allSaveQuestionAnswerForPaging.getAnswers().add(saveAnswer(myQidPinleis, "", myImages, "", "3"));
					}

					ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myQidPinleis);
					// 浮层清楚选项
					ImageView ImageViewXuanFu = (ImageView) map_fenye.get("imageViewIvAnswer" + myQidPinleis);
					if (ImageViewXuanFu != null) {
						ImageViewXuanFu.setImageResource(R.drawable.unanswer);
					}

					Bitmap bitmap = ImageUtil.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES + myImage[myImage.length - 1], Constant.thubWidth, Constant.thubHeight);

					iconImageViewTakePhoto.setImageBitmap(bitmap);
					// 浮层查看大图
					final String finalMyAnswers = myImages;
					final String myQid = myQidPinleis;
					// Once imageFlag is false, later results here stop re-binding the viewer click
					// handler.
					if (imageFlag == true) {
						iconImageViewTakePhoto.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent in = new Intent(QuestionActivity_new.this, ImagesShow_pinlei.class);
								in.putExtra("image", finalMyAnswers);
								in.putExtra("qid_pinlei", myQid);
								startActivityForResult(in, 26);
							}
						});
					}
				} else {

					ImageView ImageViewXuanFu = (ImageView) map_fenye.get("imageViewIvAnswer" + myQidPinleis);
					// 浮层清楚选项
					if (ImageViewXuanFu != null) {
						ImageViewXuanFu.setImageResource(R.drawable.answer);
					}
					deleteLastData(myQidPinleis);
					ImageView iconImageViewTakePhoto = (ImageView) map_fenye.get("imageView" + myQidPinleis);
					iconImageViewTakePhoto.setImageBitmap(null);
					// Only this path sets imageFlag to false in this method.
					imageFlag = false;

				}

			}
			break;

		case 23:

			// 跳转回来

			if (data != null && map_pinleiUI != null) {
				// 点击按钮传值(问卷的Id)
				String pinleiPositionId_waiceng = data.getStringExtra("pinleiPositionId");
				String[] myArr1 = data.getStringArrayExtra("myArr1");// 被选中的按钮

				List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, "pinleiId =" + sqlLiteral(pinleiPositionId_waiceng));

				if (answers_pinleiList != null && answers_pinleiList.size() > 0) {

					for (int i = 0; i < answers_pinleiList.size(); i++) {
						String myAnswer = answers_pinleiList.get(i).getAnswer();
						String myImage = answers_pinleiList.get(i).getImage();
						// A position counts when it has either a real answer (not empty and not
						// "-1") or an image. set3 removes duplicate positions across returns.
						if (!("".equals(myAnswer) || myAnswer == null || "-1".equals(myAnswer)) || !("".equals(myImage) || myImage == null)) {

							set3.add(answers_pinleiList.get(i).getPosition());
						}
					}

				}

				ListView listView_huichuan = (ListView) map_pinleiUI.get("listView" + pinleiPositionId_waiceng);
				SortAdapter sortAdapter_huichuan = (SortAdapter) map_pinleiUI.get("mAdapter" + pinleiPositionId_waiceng);
				if (myArr1 != null && listView_huichuan != null && sortAdapter_huichuan != null && linearLayout_pinlei != null) {

					// 重新绑定适配器并刷新
					listView_huichuan.setAdapter(sortAdapter_huichuan);
					sortAdapter_huichuan.notifyDataSetChanged();

				}

			}

			break;

		// 二级脚本题目的网页参与
		case 27:
			// 获取返回当前答案的问卷Id
			if (null != data) {
				String responseId_webtask = data.getStringExtra("responseId_webtask");
				String taskId_webtask = data.getStringExtra("taskId_webtask");

				String status_webtask = data.getStringExtra("status_webtask");
				System.out.println("result_webtask 27 = " + data.getStringExtra("status_webtask"));

				// The web task identifiers and status are kept on the shared answer container, not
				// on the per-question entry.
				allSaveQuestionAnswer.setResponseId_webtask(responseId_webtask);
				allSaveQuestionAnswer.setTaskId_webtask(taskId_webtask);
				allSaveQuestionAnswer.setStatus_webtask(status_webtask);
				if(iv_answer.isShown())
					iv_answer.setImageResource(R.drawable.unanswer);
				Button bt_gotowebtask = (Button) list.get(questionNO).findViewById(R.id.bt_gotowebtask);

				if (bt_gotowebtask != null) {
					// The button is disabled so the web task cannot be started again from this
					// question.
					bt_gotowebtask.setClickable(false);

					bt_gotowebtask.setText("进入网页答题(已参与)");
				}

			}
		// Case 27 has no break and falls into default, which only breaks.
		default:
			break;

		}

	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so a'b becomes 'a''b'. A
	 * null argument becomes the quoted text 'null' through String.valueOf rather than SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

}
