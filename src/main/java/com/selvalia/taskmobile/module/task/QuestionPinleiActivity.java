/*
 * Builds the answer widgets for one question at runtime and writes the answer back as one
 * Answers_pinlei row. onCreate reads the extras, loads the last saved row when asked to, and calls
 * one of four builders chosen by type. Each builder stores its widgets in fields, and save() reads
 * whichever of editText, radioGroup or checkBoxes is set, so only one question type is live per
 * screen. Photos live in three parallel lists that onActivityResult grows or shrinks together and
 * save() joins with ";". Both exits, done and back, run save() before returning.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.tools.FileUtils;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Task_pinlei;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 品类题中一个品类的答题页（请求码 23）。
 * 收到：SER_KEY 下的 Task_pinlei（该品类和它的题：type 0 填空、1 单选、2 多选、3 拍照）、id_GloQuestion、
 * myPosition（水印地址）、pinleiPositionId（品类大题的 id）、position（品类在列表中的位置）、arr1（品类列表文字）；
 * 问卷页另给 isTouched（回填已存的答案）、takePictureTime（答题时间，秒）、title（问卷名）。
 * 答案按 qid + idGlo 替换存入 FinalDb 的 Answers_pinlei，返回 pinleiPositionId 和 myArr1。
 * 问卷预览（QuestionPreviewActivity，不给 isTouched）只能试答，不存答案：预览与正式答题的 idGlo 同为子任务号，存了会混进正式答卷。
 * 照片：22 拍照，21 相册（BucketListActivity_pinlei），26 看大图、删除（ImagesShow_pinlei）；照片存在 CUT_PICTURES 下。
 */
public class QuestionPinleiActivity extends Activity {

	/**
	 * Extra key under which the caller puts the serialized Task_pinlei.
	 */
	private static final String SER_KEY = "com.selvalia.taskmobile.par";

	private FinalDb db;
	private Task_pinlei pinlei;
	/**
	 * tempPath holds the camera's output file from takePicture until its result is handled, and is
	 * null otherwise. cutDir is the folder kept photos are written into, and file names are
	 * appended to it directly.
	 */
	private String idGlo, myPosition, pinleiPositionId, cutDir, tempPath;
	private int position;
	private String[] arr1;
	/**
	 * takePictureTime is the answering time in seconds given by the caller, and openTime is when
	 * this screen opened. Together they set the time stamped on new photos.
	 */
	private long takePictureTime, openTime;
	private boolean preview;// 从问卷预览打开
	private EditText editText, otherEdit;
	private RadioGroup radioGroup;
	private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	private CheckBox checkBoxOther;
	private ImageView photoView;
	private TextView photoCount;
	// 照片文件名及其 GPS、时间，三者一一对应
	private List<String> images = new ArrayList<String>(), imgGps = new ArrayList<String>(), imgTime = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionpinlei);
		Bundle extras = getIntent().getExtras();
		pinlei = (Task_pinlei) extras.getSerializable(SER_KEY);
		idGlo = extras.getString("id_GloQuestion");
		myPosition = extras.getString("myPosition");
		pinleiPositionId = extras.getString("pinleiPositionId");
		position = extras.getInt("position");
		arr1 = extras.getStringArray("arr1");
		takePictureTime = extras.getLong("takePictureTime");
		// The key's presence decides this, not its value. A false isTouched still means a real
		// session that saves, just without reloading old answers.
		preview = !extras.containsKey("isTouched");
		openTime = System.currentTimeMillis();
		cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;
		// Makes sure the folder exists before any photo is written or copied there.
		new File(cutDir).mkdirs();
		db = FinalDb.create(this, "afinal.db", true, Tools.getCurrentVersion(this), null);

		String title = extras.getString("title");
		((TextView) findViewById(R.id.pinlei_title)).setText(title != null ? title : pinlei.getName_pinlei());
		((TextView) findViewById(R.id.pinlei_name)).setText(arr1[position]);
		String must = "1".equals(pinlei.getMustAnswer()) ? getString(R.string.pick_must_answer) : "";
		((TextView) findViewById(R.id.pinlei_question)).setText(Html.fromHtml(pinlei.getTitle() + must));
		if (!Tools.isEmpty(pinlei.getTitleMedia())) {
			ImageView titleImage = (ImageView) findViewById(R.id.pinlei_title_image);
			titleImage.setVisibility(View.VISIBLE);
			FinalBitmap.create(this).display(titleImage, QuestionActivity_new.webUrl + pinlei.getTitleMedia());
		}

		Answers_pinlei saved = null;
		// When several rows match, the last one returned is used to refill the widgets.
		if (extras.getBoolean("isTouched")) {
			List<Answers_pinlei> rows = db.findAllByWhere(Answers_pinlei.class, where());
			if (rows != null && rows.size() > 0) {
				saved = rows.get(rows.size() - 1);
			}
		}
		LinearLayout answerLayout = (LinearLayout) findViewById(R.id.pinlei_answer);
		String type = pinlei.getType();
		// Any other type builds no widget. save() then has an empty answer and no photos, so it
		// only deletes old rows.
		if ("0".equals(type)) {
			addFillIn(answerLayout, saved);
		} else if ("1".equals(type)) {
			addSingleChoice(answerLayout, saved);
		} else if ("2".equals(type)) {
			addMultiChoice(answerLayout, saved);
		} else if ("3".equals(type)) {
			addPhoto(answerLayout, saved);
		}
	}

	/** 本题已存答案的条件 */
	private String where() {
		// sqlEscapeString wraps each value in quotes and doubles any inner quotes, so both ids are
		// compared as text.
		return "qid=" + DatabaseUtils.sqlEscapeString(String.valueOf(pinlei.getId())) + " and idGlo="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(idGlo));
	}

	private boolean hasOther() {
		// otherText 1 adds a free "other" option; 2 adds it and, for multiple choice, makes it
		// exclusive.
		return "1".equals(pinlei.getOtherText()) || "2".equals(pinlei.getOtherText());
	}

	private EditText newOtherEdit(LinearLayout layout, Answers_pinlei saved) {
		EditText edit = new EditText(this);
		edit.setHint(getString(R.string.pick_other_hint));
		if (saved != null && saved.getOtherAnswer() != null) {
			edit.setText(saved.getOtherAnswer());
		}
		layout.addView(edit);
		return edit;
	}

	// 填空：inputNum 1 电话键盘；10 年月日、11 年月、12 月日 用日期选择；其余格式在保存时检查
	private void addFillIn(LinearLayout layout, Answers_pinlei saved) {
		editText = new EditText(this);
		final String inputNum = pinlei.getInputNum();
		if ("1".equals(inputNum)) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		if ("10".equals(inputNum) || "11".equals(inputNum) || "12".equals(inputNum)) {
			// The field is not focusable, so a tap reaches the click listener and opens the date
			// picker instead of the keyboard.
			editText.setFocusable(false);
			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar c = Calendar.getInstance();
					new DatePickerDialog(QuestionPinleiActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							if ("11".equals(inputNum)) {
								// DatePicker months start at 0, hence month + 1. Code 11 gives
								// year/month, 12 gives month/day, and 10 gives year/month/day.
								editText.setText(year + "/" + (month + 1));
							} else if ("12".equals(inputNum)) {
								editText.setText((month + 1) + "/" + day);
							} else {
								editText.setText(year + "/" + (month + 1) + "/" + day);
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
		}
		if (saved != null) {
			editText.setText(saved.getAnswer());
		}
		layout.addView(editText);
	}

	// 单选：选项以"`"分隔，按钮 id 即选项序号；"其它"的 id 为选项个数
	private void addSingleChoice(LinearLayout layout, Answers_pinlei saved) {
		radioGroup = new RadioGroup(this);
		String[] options = pinlei.getOptionValue().split("`");
		// Runs one step past the options to add the "other" button when hasOther() is true. With
		// options A`B`C and other enabled, ids run 0 to 3 and 3 is other.
		for (int i = 0; i <= options.length; i++) {
			if (i == options.length && !hasOther()) {
				break;
			}
			RadioButton radio = new RadioButton(this);
			radio.setText(i < options.length ? options[i] : getString(R.string.activity162));
			radio.setTextColor(0xFF333333);
			radio.setId(i);
			radioGroup.addView(radio);
		}
		if (saved != null && !Tools.isEmpty(saved.getAnswer())) {
			// The saved answer is the checked button's id, so it is parsed back as an int.
			radioGroup.check(Integer.parseInt(saved.getAnswer()));
		}
		layout.addView(radioGroup);
		if (hasOther()) {
			otherEdit = newOtherEdit(layout, saved);
		}
	}

	// 多选：答案为勾选的 id，","分隔；otherText 为 2 时"其它"与其他选项互斥
	private void addMultiChoice(LinearLayout layout, Answers_pinlei saved) {
		String[] options = pinlei.getOptionValue().split("`");
		List<String> checked = saved == null || Tools.isEmpty(saved.getAnswer()) ? new ArrayList<String>()
				: Arrays.asList(saved.getAnswer().split(","));
		CompoundButton.OnCheckedChangeListener exclusive = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton box, boolean isChecked) {
				// Acts only when otherText is 2 and a box has just been checked.
				if (!isChecked || !"2".equals(pinlei.getOtherText())) {
					return;
				}
				// For a normal box, a clash means "other" is already checked; for the other box,
				// it means any normal box is checked. On a clash the box just checked is unchecked
				// again, so the earlier choice stays.
				boolean clash = checkBoxOther.isChecked();
				if (box == checkBoxOther) {
					clash = false;
					for (CheckBox checkBox : checkBoxes) {
						clash |= checkBox.isChecked();
					}
				}
				if (clash) {
					Tools.getToast(QuestionPinleiActivity.this, getString(R.string.activity163), Toast.LENGTH_SHORT).show();
					box.setChecked(false);
				}
			}
		};
		for (int i = 0; i <= options.length; i++) {
			if (i == options.length && !hasOther()) {
				break;
			}
			CheckBox checkBox = new CheckBox(this);
			checkBox.setText(i < options.length ? options[i] : getString(R.string.activity162));
			checkBox.setTextColor(0xFF333333);
			checkBox.setId(i);
			checkBox.setChecked(checked.contains(String.valueOf(i)));
			// The listener is attached after setChecked, so restoring saved choices does not run
			// the exclusivity check.
			checkBox.setOnCheckedChangeListener(exclusive);
			layout.addView(checkBox);
			// checkBoxes holds only the normal options. The other box is kept apart so save() can
			// append its id last.
			if (i < options.length) {
				checkBoxes.add(checkBox);
			} else {
				checkBoxOther = checkBox;
				otherEdit = newOtherEdit(layout, saved);
			}
		}
	}

	// 拍照：optionValue 为 1 时只能现场拍照，否则可选拍照或相册
	private void addPhoto(LinearLayout layout, Answers_pinlei saved) {
		Button add = new Button(this);
		add.setText(getString(R.string.pick_add_photo));
		add.setTextColor(0xFFFFFFFF);
		add.setBackgroundResource(R.drawable.take_photo);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding is refused while Tools.getAvailaleSize() reports 50 or less.
				if (Tools.getAvailaleSize() <= 50) {
					Toast.makeText(QuestionPinleiActivity.this, getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
				} else if ("1".equals(pinlei.getOptionValue())) {
					takePicture();
				} else {
					new AlertDialog.Builder(QuestionPinleiActivity.this).setMessage(getString(R.string.activity70))
							.setPositiveButton(getString(R.string.activity71), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									takePicture();
								}
							}).setNegativeButton(getString(R.string.activity72), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									selectPicture();
								}
							}).show();
				}
			}
		});
		layout.addView(add);
		photoView = new ImageView(this);
		photoView.setLayoutParams(new LinearLayout.LayoutParams(Constant.thubWidth, Constant.thubHeight));
		photoView.setBackgroundColor(0xFFDDDDDD);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer opens only when there is at least one photo, and its result comes
				// back under request 26.
				if (!images.isEmpty()) {
					Intent in = new Intent(QuestionPinleiActivity.this, ImagesShow_pinlei.class);
					in.putExtra("image", TextUtils.join(";", images));
					in.putExtra("qid_pinlei", pinlei.getId());
					startActivityForResult(in, 26);
				}
			}
		});
		layout.addView(photoView);
		photoCount = new TextView(this);
		photoCount.setTextColor(0xFF757575);
		layout.addView(photoCount);
		if (saved != null && !Tools.isEmpty(saved.getImage())) {
			images.addAll(Arrays.asList(saved.getImage().split(";")));
			// part() fills gps and time for each photo, so the three lists stay the same length
			// even if the saved strings hold fewer entries.
			for (int i = 0; i < images.size(); i++) {
				imgGps.add(part(saved.getImgGps(), i));
				imgTime.add(part(saved.getImgTime(), i));
			}
		}
		showPhotos();
	}

	/** ";"分隔的第 i 项，没有时为 PPZ */
	private static String part(String joined, int i) {
		// Example: joined "a;b" gives "b" for i 1 and PPZ for i 2; null gives PPZ for every i.
		String[] parts = joined == null ? new String[0] : joined.split(";");
		return i < parts.length ? parts[i] : "PPZ";
	}

	private void showPhotos() {
		// Only the most recently added photo is shown as the thumbnail; with no photos the view is
		// cleared.
		photoView.setImageBitmap(images.isEmpty() ? null
				: ImageUtil.getImageThumbnail(cutDir + images.get(images.size() - 1), Constant.thubWidth, Constant.thubHeight));
		photoCount.setText(getString(R.string.pick_photo_count, images.size()));
	}

	private boolean storageReady() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, getString(R.string.activity94), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void takePicture() {
		if (storageReady()) {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH);
			dir.mkdirs();
			// The temp file is named by DateTime.getGalleryPictureDate(), and that name is reused
			// for the kept copy.
			tempPath = new File(dir, DateTime.getGalleryPictureDate()).getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
			startActivityForResult(intent, 22);
		}
	}

	private void selectPicture() {
		if (storageReady()) {
			ImageManager.bucketList = ImageManager.loadAllBucketList(this);
			Intent intent = new Intent(this, BucketListActivity_pinlei.class);
			intent.putExtra("quesPinleiId", pinlei.getId());
			startActivityForResult(intent, 21);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not consulted; whether the temp file exists decides if a picture was
		// taken.
		if (requestCode == 22 && tempPath != null && new File(tempPath).exists()) {
			// 拍照：转正、加地址和答题时间水印后存入 CUT_PICTURES
			String name = tempPath.substring(tempPath.lastIndexOf("/") + 1);
			try {
				Bitmap bitmap = ImageUtil.decodeFile(tempPath);
				int degree = ImageUtil.readPictureDegree(tempPath);
				if (degree != 0) {
					bitmap = ImageUtil.rotaingImageView(degree, bitmap);
				}
				// If the caller gave takePictureTime, the time moves on from it by the seconds
				// spent here: 1000 plus 90,000 ms elapsed gives 1090. Without it, the current
				// epoch seconds are used.
				long seconds = takePictureTime > 0 ? takePictureTime + (System.currentTimeMillis() - openTime) / 1000
						: System.currentTimeMillis() / 1000;
				bitmap = ImageUtil.createWaterBitmap(bitmap, myPosition == null ? "" : myPosition, DateTime.getPicDate(seconds));
				FileOutputStream out = new FileOutputStream(cutDir + name);
				bitmap.compress(Bitmap.CompressFormat.JPEG, Constant.mincompress, out);
				out.close();
				bitmap.recycle();
				ImageUtil.galleryAddPic(this, cutDir + name);
				images.add(name);
				imgGps.add("PPZ");
				imgTime.add("PPZ");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.activity218), Toast.LENGTH_SHORT).show();
			}
			// The temp file is removed and tempPath cleared whether or not saving worked.
			FileUtils.deleteTempFile(tempPath);
			tempPath = null;
			showPhotos();
		} else if (requestCode == 21 && data != null) {
			// 相册：复制到 CUT_PICTURES，记下照片 EXIF 中的经纬度和时间
			for (String path : data.getStringArrayListExtra("img_path_list")) {
				// Each picked file keeps its name, and a file already inside cutDir is not copied
				// onto itself.
				String name = path.substring(path.lastIndexOf("/") + 1);
				String gps = "PPZ", time = "PPZ";
				boolean copied = false;
				try {
					if (!path.equals(cutDir + name)) {
						Tools.copy(path, cutDir + name);
					}
					// copied is set only after the copy. An EXIF failure keeps the photo with PPZ
					// values, while a copy failure skips it with a toast.
					copied = true;
					ExifInterface exif = new ExifInterface(path);
					String lon = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
					String lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
					if (!Tools.isEmpty(lon) && !Tools.isEmpty(lat)) {
						// GPS is stored as "longitude latitude", each converted by Tools to
						// decimal form; EXIF is read from the original path.
						gps = Tools.getXiaoShuDianFromDuFenMiao(lon) + " " + Tools.getXiaoShuDianFromDuFenMiao(lat);
					}
					if (!Tools.isEmpty(exif.getAttribute(ExifInterface.TAG_DATETIME))) {
						time = exif.getAttribute(ExifInterface.TAG_DATETIME);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!copied) {
					Toast.makeText(this, getString(R.string.activity218), Toast.LENGTH_SHORT).show();
					continue;
				}
				images.add(name);
				imgGps.add(gps);
				imgTime.add(time);
			}
			showPhotos();
		} else if (requestCode == 26 && data != null) {
			// 看大图回来：只留下没删的照片
			List<String> left = Arrays.asList(data.getStringExtra("image").split(";"));
			// Walks backwards so removals do not shift indexes still to be visited, and removes
			// the same index from all three lists to keep them aligned. An empty returned string
			// splits to one empty name, so every photo is dropped.
			for (int i = images.size() - 1; i >= 0; i--) {
				if (!left.contains(images.get(i))) {
					images.remove(i);
					imgGps.remove(i);
					imgTime.remove(i);
				}
			}
			showPhotos();
		}
	}

	/** 填空格式不对时的提示，格式对为 0 */
	private int formatError(String text) {
		String inputNum = pinlei.getInputNum();
		// Empty text always passes. Codes 2, 3, 90, 91 and 92 each select one Tools check and
		// return that check's message id.
		if (text.length() == 0) {
			return 0;
		} else if ("2".equals(inputNum) && !Tools.isMobileNO(text)) {
			return R.string.activity155;
		} else if ("3".equals(inputNum) && !Tools.isEmail(text)) {
			return R.string.activity156;
		} else if ("90".equals(inputNum) && !Tools.isInteger(text)) {
			return R.string.activity157;
		} else if ("91".equals(inputNum) && !Tools.isOneStay(text)) {
			return R.string.activity158;
		} else if ("92".equals(inputNum) && !Tools.isTwoStay(text)) {
			return R.string.activity159;
		}
		return 0;
	}

	/**
	 * 存本题答案（先删本题旧答案，有答案才存）。check 为 true 时格式不对或必答未答则提示并返回 false，不存。
	 */
	private boolean save(boolean check) {
		String answer = "", otherAnswer = "";
		boolean otherChosen = false;
		if (editText != null) {
			answer = editText.getText().toString().trim();
			// A bad format clears the field and shows a toast in both modes. done stops here,
			// while back goes on and saves the answer as empty.
			int error = formatError(answer);
			if (error != 0) {
				Tools.getToast(this, getString(error), Toast.LENGTH_SHORT).show();
				editText.setText("");
				answer = "";
				if (check) {
					return false;
				}
			}
		} else if (radioGroup != null) {
			int id = radioGroup.getCheckedRadioButtonId();
			answer = id == -1 ? "" : String.valueOf(id);
			// The "other" button is the last child, so its id equals the child count minus one.
			otherChosen = hasOther() && id == radioGroup.getChildCount() - 1;
		} else if (!checkBoxes.isEmpty()) {
			List<String> ids = new ArrayList<String>();
			for (CheckBox checkBox : checkBoxes) {
				if (checkBox.isChecked()) {
					ids.add(String.valueOf(checkBox.getId()));
				}
			}
			// The other box's id, equal to the option count, is appended after the normal ids,
			// e.g. "0,2,3" with three options.
			otherChosen = checkBoxOther != null && checkBoxOther.isChecked();
			if (otherChosen) {
				ids.add(String.valueOf(checkBoxOther.getId()));
			}
			answer = TextUtils.join(",", ids);
		}
		// The other text is kept only when other is chosen; otherwise it is stored as empty.
		if (otherChosen) {
			otherAnswer = otherEdit.getText().toString().trim();
		}
		// Photos alone make an answer non-empty, so a photo question with pictures passes the
		// must-answer check.
		boolean empty = answer.length() == 0 && images.isEmpty();
		if (check && empty && "1".equals(pinlei.getMustAnswer())) {
			Tools.getToast(this, getString(R.string.activity84), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Preview still runs the checks but returns before touching the database.
		if (preview) {
			return true;
		}
		// Old rows are always deleted first. An answer the user cleared therefore removes the
		// stored one, and nothing new is written.
		db.deleteByWhere(Answers_pinlei.class, where());
		if (!empty) {
			Answers_pinlei row = new Answers_pinlei();
			// qid and pinleixiangId both get the question id, and subtaskid repeats idGlo; where()
			// matches on qid and idGlo.
			row.setQid(pinlei.getId());
			row.setIdGlo(idGlo);
			row.setPinleiId(pinleiPositionId);
			row.setPosition(position);
			row.setAnswer(answer);
			row.setImage(TextUtils.join(";", images));
			row.setImgGps(TextUtils.join(";", imgGps));
			row.setImgTime(TextUtils.join(";", imgTime));
			row.setType(pinlei.getType());
			row.setMustAnswer(pinlei.getMustAnswer());
			row.setPinleixiangId(pinlei.getId());
			row.setOtherAnswer(otherAnswer);
			row.setQuestionNum(pinlei.getQuestionNum());
			row.setSubtaskid(idGlo);
			db.save(row);
		}
		return true;
	}

	private void finishWithResult(boolean check) {
		// A failed check keeps the screen open with no result set.
		if (save(check)) {
			Intent in = new Intent();
			in.putExtra("pinleiPositionId", pinleiPositionId);
			in.putExtra("myArr1", arr1);
			setResult(RESULT_OK, in);
			finish();
		}
	}

	/** 完成：检查后保存返回 */
	public void done(View v) {
		finishWithResult(true);
	}

	public void back(View v) {
		onBackPressed();
	}

	/** 返回：不检查，保存已答的内容后返回 */
	@Override
	public void onBackPressed() {
		// Back never stops on required answers, so a partial answer is saved and returned as
		// RESULT_OK.
		finishWithResult(false);
	}
}
