package com.selvalia.taskmobile.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Tools {

	public static Toast getToast(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	/** null 或 "" 视为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		return a.equals(b);
	}

	/** 外部存储剩余空间（MB） */
	public static long getAvailaleSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
	}

	/** 不可取消的进度框 */
	public static ProgressDialog getProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}

	/** 可取消的进度框 */
	public static ProgressDialog getProgressDialogCancel(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		return dialog;
	}

	/** 当前版本号（versionCode），也用作数据库版本 */
	public static int getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** 路径中最后一个"/"之后的文件名 */
	public static String getImgFromPath(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/** 该子任务在草稿箱（LATER_ANSWERS/子任务号/）中保存的答案个数 */
	public static int fileNO(String subTaskId) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
				+ SysCons.LATER_ANSWERS + File.separator + subTaskId);
		File[] files = dir.listFiles();
		int count = 0;
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					count++;
				}
			}
		}
		return count;
	}

	public static void saveSharedPreferencesGPSAddress(Context context, String address) {
		context.getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE).edit()
				.putString("Address", address).commit();
	}

	public static void delSharedPreferencesGPSAddress(Context context) {
		context.getSharedPreferences("MY_GPS_ADDRESS", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 保存定位坐标（"纬度 经度"） */
	public static void saveSharedPreferencesGPS(Context context, String range) {
		context.getSharedPreferences("MY_RANGE", Context.MODE_PRIVATE).edit()
				.putString("range", range).commit();
	}

	public static void delSharedPreferencesGPS(Context context) {
		context.getSharedPreferences("MY_RANGE", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 保存任务列表当前页 */
	public static void saveSharedPreferencesFenLei(Context context, String item) {
		context.getSharedPreferences("CURRENT_ITEM", Context.MODE_PRIVATE).edit()
				.putString("currentItem", item).commit();
	}

	public static void delSharedPreferencesFenLei(Context context) {
		context.getSharedPreferences("CURRENT_ITEM", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 清除登录信息 */
	public static void delLoginInfoPreferences(Context context) {
		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** 32位不带"-"的UUID */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** EXIF 的度分秒（如 "116/1,23/1,4512/100"）转为小数度 */
	public static double getXiaoShuDianFromDuFenMiao(String dfm) {
		String[] parts = dfm.split(",");
		double result = 0;
		double unit = 1;
		for (String part : parts) {
			String[] fraction = part.trim().split("/");
			double value = Double.parseDouble(fraction[0]);
			if (fraction.length > 1) {
				value = value / Double.parseDouble(fraction[1]);
			}
			result += value / unit;
			unit *= 60;
		}
		return result;
	}

	public static boolean isMobileNO(String mobile) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 整数 */
	public static boolean isInteger(String str) {
		return Pattern.matches("^-?\\d+$", str);
	}

	/** 最多一位小数 */
	public static boolean isOneStay(String str) {
		return Pattern.matches("^-?\\d+(\\.\\d)?$", str);
	}

	/** 最多两位小数 */
	public static boolean isTwoStay(String str) {
		return Pattern.matches("^-?\\d+(\\.\\d{1,2})?$", str);
	}

	/** 是否含有汉字 */
	public static boolean isChineseChar(String str) {
		return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	/** 小数位数，如 "12.50" 为 2，"12" 为 0 */
	public static int getWeiShu(String value) {
		int dot = value.indexOf(".");
		return dot < 0 ? 0 : value.length() - dot - 1;
	}

	/** 手机号中间四位显示为 * */
	public static String getSecretPhone(String phone) {
		if (phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static void copy(String src, String dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}

	/** 读暂存文件的对象流：只还原给定的类，文件里出现别的类时抛出 InvalidClassException */
	public static ObjectInputStream getSavedObjectStream(InputStream in, final Class<?>... saved) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				for (Class<?> c : saved) {
					if (c.getName().equals(desc.getName())) {
						return c;
					}
				}
				throw new InvalidClassException(desc.getName(), "not a saved class");
			}
		};
	}

	/** 关闭流（null 不处理），关闭失败只打印 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 页面已关闭或正在关闭时为 false */
	public static boolean isValidContext(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		return true;
	}

	/**
	 * 新手引导：每个页面第一次打开时在 viewId 所在位置盖一张引导图，点击后消失，
	 * 记在 "guide" 偏好中（键为 prefKey + 页面类名）。
	 */
	public static void setGuidImage(Activity activity, int viewId, int imageId, String prefKey) {
		final SharedPreferences sp = activity.getSharedPreferences("guide", Context.MODE_PRIVATE);
		final String key = prefKey + "_" + activity.getClass().getSimpleName();
		if (sp.getBoolean(key, false)) {
			return;
		}
		View view = activity.findViewById(viewId);
		final ViewGroup parent = (ViewGroup) view.getParent();
		final ImageView guide = new ImageView(activity);
		guide.setImageResource(imageId);
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		guide.setClickable(true);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.removeView(guide);
				sp.edit().putBoolean(key, true).commit();
			}
		});
		parent.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
