/*
 * Stand-in for the app's server: the reply envelopes, written as compact JSON (no spaces: the app
 * searches raw bodies for "type":"8").
 */
package com.selvalia.taskmobile.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Reply {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private Reply() {
	}

	/** {"retStatus":{"retCode":..,"errMsg":..},"retData":..}；retData 为 null 时不写 */
	static String env(String code, String errMsg, JsonElement retData) {
		JsonObject o = new JsonObject();
		o.add("retStatus", Data.obj("retCode", code, "errMsg", errMsg));
		if (retData != null) {
			o.add("retData", retData);
		}
		return GSON.toJson(o);
	}

	static String ok(JsonElement retData) {
		return env("100", "", retData);
	}

	static String fail(String errMsg) {
		return env("101", errMsg, null);
	}

	/** 数据不在 retData 下、而在另一个顶层键下的回复（品类题、分页题） */
	static String okWith(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add("retStatus", Data.obj("retCode", "100", "errMsg", ""));
		o.add(key, value);
		return GSON.toJson(o);
	}

	/** 不带外层的 {"retCode":..,"errMsg":..}（MessageBean） */
	static String flat(String code, String errMsg) {
		return GSON.toJson(Data.obj("retCode", code, "errMsg", errMsg));
	}
}
