/*
 * Stand-in for the SMS verification SDK's cn.smssdk.SMSSDK. No SMS or call goes out: "sending" a
 * code makes a random 4-digit code, logs it and keeps it as the last code of that phone number;
 * getSentCode(phone) is this stand-in's SMS inbox (what the phone would have received).
 * submitVerificationCode checks the code typed against it. Each request answers every registered
 * EventHandler at once, on the calling thread: afterEvent(event, RESULT_COMPLETE, null), or
 * afterEvent(event, RESULT_ERROR, Throwable) when the code is wrong.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

	private static final String TAG = "SMSSDK";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final List<EventHandler> HANDLERS = new ArrayList<EventHandler>();
	/** phone number -> the last code sent to it. */
	private static final Map<String, String> SENT = new HashMap<String, String>();

	/** The key and secret are not checked here. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		HANDLERS.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		HANDLERS.clear();
	}

	/** Sends a code by SMS to phone. */
	public static void getVerificationCode(String country, String phone) {
		send(phone, "短信");
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	/** Sends a code by voice call to phone (note the order of the arguments). */
	public static void getVoiceVerifyCode(String phone, String country) {
		send(phone, "语音");
		answer(EVENT_GET_VOICE_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	private static synchronized void send(String phone, String channel) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		SENT.put(phone, code);
		Log.i(TAG, channel + "验证码 " + code + " 已发送至 " + phone);
	}

	/** The SMS inbox: the last code sent to phone, or null when none was. */
	public static synchronized String getSentCode(String phone) {
		return SENT.get(phone);
	}

	/** Checks code against the last code sent to phone. */
	public static void submitVerificationCode(String country, String phone, String code) {
		if (code.equals(getSentCode(phone))) {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	private static void answer(int event, int result, Object data) {
		List<EventHandler> handlers;
		synchronized (SMSSDK.class) {
			handlers = new ArrayList<EventHandler>(HANDLERS);
		}
		for (EventHandler h : handlers) {
			h.afterEvent(event, result, data);
		}
	}
}
