package com.selvalia.taskmobile.common.util;

import android.os.Environment;

/**
 * 系统常量：服务器地址、各接口地址、本地目录
 *
 * 接口路径（服务器 = SERVER，每个地址常量对应一个处理器）：
 *   LOGIN                    login.json
 *   REGISTER                 register.json
 *   IS_PHONE_UNIQUE          isPhoneUnique.json
 *   GOT_CONFIRM_NO           gotConfirmNo.json
 *   BANDING_ACCOUNT_NEW      bandingAccountNew.json
 *   SETTING_PASSWORD         settingPassword.json
 *   RESET_PSW                resetPsw.json
 *   MODIFY_PSW               modifyPsw.json
 *   UPDATE_PHONE_NEW         updatePhoneNew.json
 *   UPDATE_ZFB               updateZfb.json
 *   GOT_ACCOUNT_INFO         gotAccountInfo.json
 *   GOT_UPDATE_INFO          gotUpdateInfo.json
 *   GOLD_SORT_TASK           goldSortTask.json
 *   getTopBannersAction      getTopBannersAction.json
 *   PCOUNT                   pcount.json
 *   GOT_SUBTASK_NODISTANCE   gotSubtaskNodistance.json
 *   GOT_MAP_INFO             gotMapInfo.json
 *   QUESTIONS_GPS_TASK       questionsGpsTask.json
 *   QUESTIONS_TASK           questionsTask.json
 *   GET_PINLEIQUESTIONNEW    getPinleiquestionnew.json
 *   GET_PAGING_QUESTION      getPagingQuestion.json
 *   SAVE_TASK_ANSWERS        saveTaskAnswers.json
 *   BOOKSUBTASK              booksubtask.json
 *   latersubmit              latersubmit.json
 *   getBackupData            getBackupData.json
 *   SELECT_USER_TASE         selectUserTase.json
 *   CRASH_INFO               crashInfo.json
 *   hgrwNew                  hgrwNew.json
 *   developedNew             developedNew.json
 *   appealsubNew             appealsubNew.json
 *   getMyWalletNew           getMyWalletNew.json
 *   getExchangeStatus        getExchangeStatus.json
 *   getExchangeRecord        getExchangeRecord.json
 *   getActiveReward          getActiveReward.json
 *   EXCHANGE_MONEY           exchangeMoney.json
 *   GETRECOMMENDRESULT       getrecommendresult.json
 *   GETRECOMMENDRESULTDETAIL getrecommendresultdetail.json
 *   getWdByCityNew           getWdByCityNew.json
 *   getWdByCityInfo          getWdByCityInfo.json
 *   getWdByCity              getWdByCity.json
 *   GOT_NOTIFICATION         gotNotification.json
 *   DELETE_CONTENT           deleteContent.json
 *   FINDMYLEAVEMESSAGE       findmyleavemessage.json
 *   CUSTOMER_MSG             customerMsg.json
 *   MESSAGE_COUNT            messageCount.json
 * 文件存储：STORAGE = SERVER + "storage"，PUT/GET STORAGE + 远程路径（以"/"开头），见 upyun.UploadMedia。
 */
public class SysCons {

	/** 服务器地址，可用系统属性 taskmobile.server 指定 */
	public static final String SERVER = System.getProperty("taskmobile.server",
			"http://127.0.0.1:8087/task_mobile/");

	/** 网络超时（毫秒） */
	public static final int TIME_OUT = 20 * 1000;

	// 账号
	public static final String LOGIN = SERVER + "login.json";
	public static final String REGISTER = SERVER + "register.json";
	public static final String IS_PHONE_UNIQUE = SERVER + "isPhoneUnique.json";
	public static final String GOT_CONFIRM_NO = SERVER + "gotConfirmNo.json";
	public static final String BANDING_ACCOUNT_NEW = SERVER + "bandingAccountNew.json";
	public static final String SETTING_PASSWORD = SERVER + "settingPassword.json";
	public static final String RESET_PSW = SERVER + "resetPsw.json";
	public static final String MODIFY_PSW = SERVER + "modifyPsw.json";
	public static final String UPDATE_PHONE_NEW = SERVER + "updatePhoneNew.json";
	public static final String UPDATE_ZFB = SERVER + "updateZfb.json";
	public static final String GOT_ACCOUNT_INFO = SERVER + "gotAccountInfo.json";
	public static final String GOT_UPDATE_INFO = SERVER + "gotUpdateInfo.json";

	// 任务
	public static final String GOLD_SORT_TASK = SERVER + "goldSortTask.json";
	public static final String getTopBannersAction = SERVER + "getTopBannersAction.json";
	public static final String PCOUNT = SERVER + "pcount.json";
	public static final String GOT_SUBTASK_NODISTANCE = SERVER + "gotSubtaskNodistance.json";
	public static final String GOT_MAP_INFO = SERVER + "gotMapInfo.json";
	public static final String QUESTIONS_GPS_TASK = SERVER + "questionsGpsTask.json";
	public static final String QUESTIONS_TASK = SERVER + "questionsTask.json";
	public static final String GET_PINLEIQUESTIONNEW = SERVER + "getPinleiquestionnew.json";
	public static final String GET_PAGING_QUESTION = SERVER + "getPagingQuestion.json";
	public static final String SAVE_TASK_ANSWERS = SERVER + "saveTaskAnswers.json";
	public static final String BOOKSUBTASK = SERVER + "booksubtask.json";
	public static final String latersubmit = SERVER + "latersubmit.json";
	public static final String getBackupData = SERVER + "getBackupData.json";
	public static final String SELECT_USER_TASE = SERVER + "selectUserTase.json";
	public static final String CRASH_INFO = SERVER + "crashInfo.json";

	// 审核结果、钱包、推荐、微单
	public static final String hgrwNew = SERVER + "hgrwNew.json";
	public static final String developedNew = SERVER + "developedNew.json";
	public static final String appealsubNew = SERVER + "appealsubNew.json";
	public static final String getMyWalletNew = SERVER + "getMyWalletNew.json";
	public static final String getExchangeStatus = SERVER + "getExchangeStatus.json";
	public static final String getExchangeRecord = SERVER + "getExchangeRecord.json";
	public static final String getActiveReward = SERVER + "getActiveReward.json";
	public static final String EXCHANGE_MONEY = SERVER + "exchangeMoney.json";
	public static final String GETRECOMMENDRESULT = SERVER + "getrecommendresult.json";
	public static final String GETRECOMMENDRESULTDETAIL = SERVER + "getrecommendresultdetail.json";
	public static final String getWdByCityNew = SERVER + "getWdByCityNew.json";
	public static final String getWdByCityInfo = SERVER + "getWdByCityInfo.json";
	public static final String getWdByCity = SERVER + "getWdByCity.json";

	// 消息、客服
	public static final String GOT_NOTIFICATION = SERVER + "gotNotification.json";
	public static final String DELETE_CONTENT = SERVER + "deleteContent.json";
	public static final String FINDMYLEAVEMESSAGE = SERVER + "findmyleavemessage.json";
	public static final String CUSTOMER_MSG = SERVER + "customerMsg.json";
	public static final String MESSAGE_COUNT = SERVER + "messageCount.json";

	/** 文件存储地址（媒体上传、下载） */
	public static final String STORAGE = SERVER + "storage";
	/** 申诉图片在存储中的目录 */
	public static final String GLOBAL_IMGPATH = "/appeal";

	// 本地目录：以下拼在外部存储根目录之后
	public static final String APK_PATH = "/taskmobile/apk";
	public static final String APK_NAME = "taskmobile.apk";
	/** 上次提示更新的时间（8字节） */
	public static final String TIME_NAME = "updateTime.dat";
	public static final String TITLE_IMAGE_PATH = "/taskmobile/titleImage/";
	public static final String CUT_PICTURES = "/taskmobile/cutPictures/";
	public static final String TEMP_SAVE_PATH = "/taskmobile/tempImage";
	public static final String TOPIC = "/taskmobile/topic";
	/** 中途保存的答案 */
	public static final String TEMP_SAVE = "/taskmobile/tempSave";
	/** 等待上传的视频 */
	public static final String TEMP_VIDEO_SAVE = "/taskmobile/tempVideoSave";
	/** 稍后提交的答案（草稿箱） */
	public static final String LATER_ANSWERS = "/taskmobile/laterAnswers";
	public static final String SAVE_ANSWERS_FOR_CRUSH = "/taskmobile/crashAnswers";
	public static final String FB_CACHE = "/taskmobile/imageCache";

	// 绝对路径
	/** 拍照保存目录 */
	public static final String SAVE_PICTURES = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/DCIM/taskmobile/";
	/** 录音保存目录 */
	public static final String ARECORD_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/taskmobile/record";
}
