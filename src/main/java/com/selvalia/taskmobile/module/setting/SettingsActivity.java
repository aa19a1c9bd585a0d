/*
 * Drives the settings screen: it opens other screens from its rows, stores the "showSearch"
 * switch, confirms logout and exit, and talks to the server about updates and notifications.
 * Update checks post the platform to a URL, parse the reply into updateInfo and compare its
 * version with the installed version code. The silent check in onCreate only posts message 0 to
 * the handler to show a badge. The version row's check shows a progress dialog and then a download
 * dialog. Each onResume fetches notifications, merges them into the list loaded from the local
 * database in onCreate, and posts message 1 or 2 to show or hide the unread badge.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.SwitchButton;
import com.selvalia.taskmobile.entity.NotificationData;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.util.DownloadDialogNEW;
import com.selvalia.taskmobile.util.DownloadDialog_new;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 类描述：设置界面
 *
 */
public class SettingsActivity extends SmartActivity {

    private LinearLayout notificaton_linearlayout; // 消息中心
    private LinearLayout customer_msg_linearlayout;// 客服中心
    private LinearLayout version_info_linearlayout;// 版本信息
    private LinearLayout help_linearlayout; // 帮助
    private LinearLayout about_linearlayout; // 关于
    /**
     * Made visible only by handler message 0, when the server reports a version higher than the
     * installed one.
     */
    private ImageView hasNew; // 是否有新版本
    /**
     * Unread-notification badge: message 1 shows it and message 2 hides it.
     */
    ImageView hasnewnotify;
    private Button logout; // 退出
    private ProgressDialog mProgressDialog;
    /**
     * Holds the last parsed update reply; each of the three update methods overwrites it, and
     * updateByNet reads its download URL.
     */
    private RegisterJSON updateInfo;
    private Context mContext;
    private Handler handler;
    private LinearLayout i_publish;
    SwitchButton sb_SwitchButton;
    FinalDb db;
    UserInfo userInfo; // 登录的用户信息的单例
    NotificationData notificationData;
    /**
     * Filled from the local database in onCreate, then extended in place by every successful
     * notification fetch.
     */
    List<NotificationInfo> notificationInfoListDB;
    /**
     * Holds only the most recent server batch, so the next fetch can remove exactly those entries
     * before adding the new ones.
     */
    List<NotificationInfo> notificationInfoListWEB;
    /**
     * Used both in the database where-clause and as the uId request parameter.
     */
    String myUid = "";

    /**
     * waitTime is the window in milliseconds for a second back press; touchTime is when the first
     * press was seen.
     */
    long waitTime = 2000;
    long touchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.dialog);
        setContentView(R.layout.setting);
        mContext = this;


        // The database handle is used here only once, to load the stored notifications further
        // down.
        db = FinalDb.create(this, "afinal.db", true,
                Tools.getCurrentVersion(this), null);
        hasnewnotify = (ImageView) findViewById(R.id.hasnewnotify);
        mProgressDialog = Tools.getProgressDialog(mContext, getString(R.string.activity44));
        notificaton_linearlayout = (LinearLayout) findViewById(R.id.notification);
        customer_msg_linearlayout = (LinearLayout) findViewById(R.id.customer_msg);
        version_info_linearlayout = (LinearLayout) findViewById(R.id.version);
        sb_SwitchButton = (SwitchButton) findViewById(R.id.sb_SwitchButton);

        // The switch is set before its listener is attached, so restoring the saved state does not
        // write the preference back.
        if (getPreferenceBoolean("showSearch")) {

            sb_SwitchButton.setChecked(true);

        } else {

            sb_SwitchButton.setChecked(false);
        }

        sb_SwitchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Reads the switch itself rather than isChecked; both hold the same value
                        // inside this callback.
                        if (sb_SwitchButton.isChecked()) {
                            savePreferenceBoolean("showSearch", true);

                        } else {
                            savePreferenceBoolean("showSearch", false);

                        }
                    }
                });

        i_publish = (LinearLayout) findViewById(R.id.i_publish);
        i_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this,
                        PubishTaskActivity.class));
            }
        });
        help_linearlayout = (LinearLayout) findViewById(R.id.help);
        about_linearlayout = (LinearLayout) findViewById(R.id.about);
        hasNew = (ImageView) findViewById(R.id.hasnew);
        // The handler is created on the main thread, so the HTTP callbacks can change badge
        // visibility through it. It must exist before autoGetUpdate below posts to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        System.out.println("检测到新版本了");
                        hasNew.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        System.out.println("检测到未读了");
                        hasnewnotify.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        System.out.println("检测到没有未读了");
                        hasnewnotify.setVisibility(View.GONE);
                        break;

                }
                super.handleMessage(msg);
            }
        };
        // Background check with no dialog; a success with a newer version only shows the hasNew
        // badge.
        autoGetUpdate(SysCons.GOT_UPDATE_INFO);
        logout = (Button) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On confirm, the application-wide exit runs first and then this activity
                // finishes; cancel just closes the dialog.
                new AlertDialog.Builder(mContext)
                        .setTitle(getString(R.string.activity45))
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        CrashApplication.getInstance().exit();
                                        SettingsActivity.this.finish();
                                    }

                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }

                                }).show();

            }
        });
        notificaton_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingsActivity.this,
                        NotificationActivity.class);
                startActivity(intent);
            }
        });

        customer_msg_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingsActivity.this,
                        LeaveMessageActivity.class);
                startActivity(intent);
            }
        });
        version_info_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Manual check: unlike the silent one, it shows progress and can open the download
                // dialog.
                getUpdateDataNEW(SysCons.GOT_UPDATE_INFO);
            }
        });
        help_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingsActivity.this,
                        HelpActivity.class);
                startActivity(intent);
            }
        });
        about_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.small_2_big,
                        R.anim.fade_out);
            }
        });


        userInfo = UserInfo.getUniqueInstance(); // 获得登录用户的信息
        // Falls back to the uid stored in the "login" preferences when the singleton is missing or
        // has an empty uid. If neither source has one, the literal string "null" is used.
        if (userInfo == null || "".equals(userInfo.getuId())) {
            myUid = mContext.getSharedPreferences("login", MODE_PRIVATE).getString("uid", "null");
        } else {
            myUid = userInfo.getuId();
        }
        // The where-clause is built by concatenating myUid; the newest sendTime comes first.
        notificationInfoListDB = db.findAllByWhere(NotificationInfo.class,
                "uid='" + myUid + "'", "sendTime desc");

        // Starts empty, so the first removeAll in getData removes nothing from the database list.
        notificationInfoListWEB = new ArrayList<NotificationInfo>();
        CrashApplication.getInstance().addActivity(this);
    }


    /**
     * Posts the platform and the installed version code. Each branch of the reply dismisses the
     * progress dialog; a network failure dismisses it without a toast.
     */
    private void getUpdateDataNEW(String url) {
        mProgressDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("platForm", "android");
        params.put("currentAppcode", getCurrentVersion(SettingsActivity.this) + "");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                updateInfo = new RegisterJSON();
                Gson gson = new Gson();
                updateInfo = gson.fromJson(response, RegisterJSON.class);

                String message;

                // A trailing ';' is dropped and the rest become line breaks: "a;b;" becomes
                // "a\nb", and "a;b" gives the same.
                if (updateInfo.getRetData().getMessage().endsWith(";")) {
                    String msg = updateInfo.getRetData().getMessage();
                    message = msg.substring(0,
                            msg.lastIndexOf(";")).replace(";",
                            "\n");
                } else {
                    message = updateInfo.getRetData().getMessage().replace(";", "\n");
                }
                if (updateInfo.getRetStatus().getRetCode().equals("100")) {
                    mProgressDialog.dismiss();

                    // The null and empty checks come first so that Integer.parseInt is never
                    // reached with a missing version. Example: a server version of "12" with
                    // installed code 12 counts as not newer and shows the up-to-date toast.
                    if (updateInfo.getRetData().getDownloadURL() == null
                            || updateInfo.getRetData().getDownloadURL()
                            .equals("")
                            || updateInfo.getRetData().getVersion() == null
                            || updateInfo.getRetData().getVersion().equals("")
                            || Integer.parseInt(updateInfo.getRetData()
                            .getVersion()) <= getCurrentVersion(SettingsActivity.this)) {

                        Tools.getToast(mContext, getString(R.string.activity48), Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        // 前往升级
                        if (updateInfo.getRetData().getUpgradeStatus() != null
                                && updateInfo.getRetData().getUpgradeStatus()
                                .equals("1")) {
                            // Removes any earlier file at APK_PATH/TIME_NAME under external
                            // storage before the download dialog opens. The last argument passes
                            // upgrade status "1" as "1"; every other status, null included, passes
                            // "0".
                            delFile(SysCons.APK_PATH + File.separator
                                    + SysCons.TIME_NAME);
                            DownloadDialogNEW dow = new DownloadDialogNEW();
                            dow.showDialog(mContext, updateInfo.getRetData().getDownloadURL(), message, "1");
                        } else {
                            new Date().getTime();
                            delFile(SysCons.APK_PATH + File.separator
                                    + SysCons.TIME_NAME);
                            DownloadDialogNEW dow = new DownloadDialogNEW();
                            dow.showDialog(mContext, updateInfo.getRetData().getDownloadURL(), message, "0");
                        }

                    }
                } else {
                    mProgressDialog.dismiss();
                    Tools.getToast(mContext, getString(R.string.activity49), Toast.LENGTH_SHORT)
                            .show();
                }

                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                mProgressDialog.dismiss();
                super.onFailure(arg0, arg1);
            }
        });

    }

    /**
     * Same parse and compare flow as getUpdateDataNEW, but it sends only the platform, uses
     * DownloadDialog_new, and shows a timeout toast on failure.
     */
    private void getUpdateData(String url) {
        mProgressDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams("platForm", "android");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                updateInfo = new RegisterJSON();
                Gson gson = new Gson();
                updateInfo = gson.fromJson(response, RegisterJSON.class);

                String message;

                if (updateInfo.getRetData().getMessage().endsWith(";")) {
                    String msg = updateInfo.getRetData().getMessage();
                    message = msg.substring(0,
                            msg.lastIndexOf(";")).replace(";",
                            "\n");
                } else {
                    message = updateInfo.getRetData().getMessage().replace(";", "\n");
                }
                Log.i("提交成功--等响应", "进来了");
                if (updateInfo.getRetStatus().getRetCode().equals("100")) {
                    mProgressDialog.dismiss();

                    if (updateInfo.getRetData().getDownloadURL() == null
                            || updateInfo.getRetData().getDownloadURL()
                            .equals("")
                            || updateInfo.getRetData().getVersion() == null
                            || updateInfo.getRetData().getVersion().equals("")
                            || Integer.parseInt(updateInfo.getRetData()
                            .getVersion()) <= getCurrentVersion(SettingsActivity.this)) {

                        Tools.getToast(mContext, getString(R.string.activity48), Toast.LENGTH_SHORT)
                                .show();
                    } else {

                        // 前往升级
                        if (updateInfo.getRetData().getUpgradeStatus() != null
                                && updateInfo.getRetData().getUpgradeStatus()
                                .equals("1")) {
                            Log.i("响应成功--强制更新了", "进来了");

                            delFile(SysCons.APK_PATH + File.separator
                                    + SysCons.TIME_NAME);
                            // Upgrade status "1" uses the four-argument constructor with "1"; the
                            // other branch uses the constructor without that flag.
                            DownloadDialog_new dialog = new DownloadDialog_new(SettingsActivity.this, updateInfo.getRetData().getDownloadURL(), message, "1");
                            System.out.println("updateInfo.getRetData().getDownloadURL() = " + updateInfo.getRetData().getDownloadURL());
                            dialog.show();
                        } else {
                            Log.i("响应成功--非强制更新", "进来了");

                            new Date().getTime();
                            delFile(SysCons.APK_PATH + File.separator
                                    + SysCons.TIME_NAME);
                            DownloadDialog_new dialog = new DownloadDialog_new(SettingsActivity.this, updateInfo.getRetData().getDownloadURL(), message);
                            System.out.println("updateInfo.getRetData().getDownloadURL() = " + updateInfo.getRetData().getDownloadURL());
                            dialog.show();
                        }

                    }
                } else {
                    mProgressDialog.dismiss();
                    Tools.getToast(mContext, getString(R.string.activity49), Toast.LENGTH_SHORT)
                            .show();
                }

                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                mProgressDialog.dismiss();
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(arg0, arg1);
            }
        });

    }


    /**
     * The name is appended directly to the external storage root, so it must begin with a
     * separator. The time is written as 8 big-endian bytes, and any exception is only printed.
     */
    private void writeTimeToFile(long time, String file) {
        try {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File targetFile = new File(path + file);

            FileOutputStream fout = new FileOutputStream(targetFile);

            byte[] bytes = LongToBytes(time);

            // 写入数据
            fout.write(bytes);
            // 关闭数据流
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the file cannot be opened or read. A file shorter than 8 bytes leaves the
     * missing low-order bytes as zero.
     */
    public long readTimeFromFile(String file) {
        long ress = 0;
        try {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File targetFile = new File(path + file);

            FileInputStream fin = new FileInputStream(targetFile);
            byte[] buffer = new byte[8];
            // 读取数据
            fin.read(buffer);
            ress = BytesToLong(buffer, 0);
            // 关闭数据流
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ress;
    }

    /**
     * Big-endian encoding: the pass with i = 8 writes bits 56 to 63 into pData[0]. For example,
     * 258 gives six zero bytes followed by 0x01 and 0x02.
     */
    public byte[] LongToBytes(long value) {
        byte[] pData = new byte[8];
        for (int i = 8; i > 0; i--) {
            pData[8 - i] = (byte) ((value >> (i - 1) * 8) & 0xFF);
        }
        return pData;
    }

    public long BytesToLong(byte[] pData, int nBegin)
            throws NullPointerException {
        // Gives 0 when fewer than 8 bytes follow nBegin. Each byte is masked with 0xFF so that a
        // negative byte such as -1 counts as 255 and not as a sign-extended long. The shifted
        // parts never overlap, so adding them acts like a bitwise OR.
        return (nBegin + 8) <= pData.length ? ((((long) (pData[nBegin + 0]) & 0XFF) << 56) + (((long) (pData[nBegin + 1]) & 0XFF) << 48)
                + (((long) (pData[nBegin + 2]) & 0XFF) << 40)
                + (((long) (pData[nBegin + 3]) & 0XFF) << 32)
                + (((long) (pData[nBegin + 4]) & 0XFF) << 24)
                + (((long) (pData[nBegin + 5]) & 0XFF) << 16)
                + (((long) (pData[nBegin + 6]) & 0XFF) << 8) + ((long) (pData[nBegin + 7]) & 0XFF))
                : 0;
    }

    /**
     * Returns -1 if the package lookup fails, so then any positive server version counts as newer.
     */
    public int getCurrentVersion(Activity activity) {
        int versionCode = -1;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Uses the download URL from updateInfo, not the url argument, so a successful update reply
     * must have set updateInfo first.
     */
    private void updateByNet(String url) {
        Uri uri = Uri.parse(updateInfo.getRetData()
                .getDownloadURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * The path is built by simple concatenation like the read and write helpers; the result of
     * delete is not checked.
     */
    public void delFile(String file) {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File myFile = new File(path + file);
        if (myFile.exists()) {
            myFile.delete();
        }

    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * On confirm only the application-wide exit is called; this activity is not finished here,
     * unlike the logout button.
     */
    private void exit() {
        new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.activity45))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CrashApplication.getInstance().exit();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume lets the unread badge change after the user returns from the
        // notification screen.
        getData(SysCons.GOT_NOTIFICATION, myUid, mContext);
        MobclickAgent.onResume(this);

    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. listFiles can return null on an I/O error, and that case is treated like an empty
     * directory.
     */
    public void DeleteFile(File dir) {

        if (dir.exists()) // 判断文件是否存在
        {
            if (dir.isFile()) // 判断是否是文件
            {
                dir.delete(); // 删除文件
            } else if (dir.isDirectory()) // 否则如果它是一个目录
            {
                File[] files = dir.listFiles(); // 声明目录下所有的文件 files[];
                if (files == null || files.length == 0) {
                    dir.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) // 遍历目录下所有的文件
                {
                    DeleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
                dir.delete(); // 删除文件夹
            }
        }
    }

    /**
     * Unlike the manual check, it never downloads; a newer version only sends message 0. A failure
     * dismisses the progress dialog, which this path never shows, and toasts a timeout.
     */
    public  void autoGetUpdate(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams("platForm", "android");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                updateInfo = new RegisterJSON();
                Gson gson = new Gson();
                updateInfo = gson.fromJson(response, RegisterJSON.class);
                if (updateInfo.getRetStatus().getRetCode()
                        .equals("100")) {
                    if (updateInfo.getRetData().getVersion() == null
                            || updateInfo.getRetData().getVersion()
                            .equals("")
                            || Integer
                            .parseInt(updateInfo.getRetData()
                                    .getVersion()) <= getCurrentVersion(SettingsActivity.this)) {

                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }

                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                mProgressDialog.dismiss();
                Tools.getToast(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(arg0, arg1);
            }
        });
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double press to quit. For example, a first press at 10000 ms with touchTime 0 gives a
		// gap of at least 2000, so it toasts and records 10000. A second press at 11500 gives a
		// gap of 1500, so preferences are cleared and the app exits. Back is always consumed by
		// returning true.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {

				Tools.getToast(mContext, getString(R.string.activity149),
						Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				Tools.delSharedPreferencesFenLei(this);
				CrashApplication.getInstance().exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A GET with the user id; no failure callback is overridden, so errors leave the badge as it
	 * is.
	 */
	private void getData(String url, String uId, final Context context) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(SysCons.TIME_OUT);
		RequestParams params = new RequestParams("uId", uId);
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Gson gson = new Gson();
				notificationData = new NotificationData();
				notificationData = gson.fromJson(response, NotificationData.class);
				if (notificationData.getRetStatus().getRetCode().equals("100")) {
					if (notificationData.getRetData() != null) {
						// removeAll matches by equals, so the previous server batch is taken out
						// before the fresh one is added. Database entries that appear in both
						// batches can therefore be removed too.
						notificationInfoListDB.removeAll(notificationInfoListWEB); // 上次取到的不再算
						notificationInfoListWEB = notificationData.getRetData();
						notificationInfoListDB.addAll(notificationInfoListWEB);
						// Each entry's id is a preference key whose stored true marks it read. The
						// first entry that is false sends message 1 and stops the loop. If the
						// loop reaches the last entry with every entry true, it sends message 2.
						// An empty list sends neither message, so the badge keeps its state.
						for (int i = 0; i < notificationInfoListDB.size(); i++) {
							if (getPreferenceBoolean(notificationInfoListDB
									.get(i).getId()) == false) {
								handler.sendEmptyMessage(1);
								break;
							} else {
								if (i == notificationInfoListDB.size() - 1) {
									if (getPreferenceBoolean(notificationInfoListDB
											.get(i).getId()) == true) {
										handler.sendEmptyMessage(2);
									}

								}
							}
						}
					}

				}

				super.onSuccess(response);
			}

		});
	}
}
