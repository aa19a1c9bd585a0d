/*
 * Stand-in for the app's server: finding tasks (the task list, sub-tasks, the map, the distance
 * check, click counts, banners).
 */
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.Data.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class TaskApi {

	/** 列表只给离用户这么近（米）以内有地址的任务 */
	static final double LIST_RADIUS = 50000;
	/** 地图只给这么近（米）以内的子任务 */
	static final double MAP_RADIUS = 20000;

	private TaskApi() {
	}

	private static JsonObject retTask(JsonArray tasks) {
		JsonObject d = new JsonObject();
		d.add("task", tasks);
		return d;
	}

	/** 列表里的一行（SelectTask），含几个有两种写法的键 */
	static JsonObject selectTask(Req r, JsonObject t) {
		JsonObject first = subtasks(t).get(0);
		JsonObject o = copy(t, new JsonObject(), "taskId", "taskName", "reward", "maxreward", "sub_reward", "prewiew", "addressStatus",
				"rangeV2", "owner_id", "isMark", "count", "cycle", "bphone", "bcredit", "DIY", "iconType", "interest", "pcount", "classification");
		o.addProperty("subTaskId", s(first, "subTaskId"));
		o.addProperty("executeNum", s(first, "executeNum"));
		o.addProperty("isPrewiew", s(t, "prewiew"));
		o.addProperty("mark", s(t, "isMark"));
		o.addProperty("isDIY", s(t, "DIY"));
		o.addProperty("imageurl", r.abs(s(t, "imageurl")));
		StringBuilder addresses = new StringBuilder();
		for (JsonObject sub : subtasks(t)) {
			if (!s(sub, "address").isEmpty()) {
				addresses.append(addresses.length() == 0 ? "" : ";").append(s(sub, "address"));
			}
		}
		o.addProperty("addressSetting", addresses.toString());
		// 不需地址的任务做满次数后标为已参加
		o.addProperty("responseflag", "0".equals(s(t, "addressStatus")) && remaining(r.get("uId"), first) <= 0 ? "1" : "0");
		o.add("activity", t.has("activity") ? t.get("activity") : new JsonArray());
		return o;
	}

	/** 最近的子任务有多远；没有地址或读不出位置时为 0 */
	private static double nearest(JsonObject t, String range) {
		double best = -1;
		for (JsonObject sub : subtasks(t)) {
			double d = distance(range, s(sub, "range"));
			if (d >= 0 && (best < 0 || d < best)) {
				best = d;
			}
		}
		return Math.max(best, 0);
	}

	/** 任务列表：uId, province, range（可无）, views（可无）。province 说出了某任务的省份时，省份不符的不给；太远的不给 */
	static String goldSortTask(Req r) {
		String province = r.get("province");
		boolean named = false;
		for (JsonObject t : objects(list("tasks"))) {
			named |= !s(t, "province").isEmpty() && province.contains(s(t, "province"));
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject t : objects(list("tasks"))) {
			if (named && !s(t, "province").isEmpty() && !province.contains(s(t, "province"))) {
				continue;
			}
			if (nearest(t, r.get("range")) > LIST_RADIUS) {
				continue;
			}
			rows.add(selectTask(r, t));
		}
		return Reply.ok(retTask(page(rows, r.get("views"))));
	}

	/** 点击数：taskid, uId */
	static String pcount(Req r) {
		JsonObject t = task(r.get("taskid"));
		if (t == null) {
			return Reply.fail("任务不存在");
		}
		t.addProperty("pcount", "" + ((int) num(s(t, "pcount")) + 1));
		return Reply.ok(new JsonObject());
	}

	/** 不需地址的任务的子任务：uId, taskId, range；executeNum 为该用户还能做的次数 */
	static String subtaskNoDistance(Req r) {
		JsonObject t = task(r.get("taskId"));
		if (t == null) {
			return Reply.fail("任务不存在");
		}
		JsonArray a = new JsonArray();
		for (JsonObject sub : subtasks(t)) {
			a.add(obj("taskId", s(t, "taskId"), "subTaskId", s(sub, "subTaskId"), "executeNum", "" + Math.max(0, remaining(r.get("uId"), sub)),
					"prewiew", s(t, "prewiew"), "isPrewiew", s(t, "prewiew")));
		}
		return Reply.ok(retTask(a));
	}

	/** 地图：uId, flag, range。范围内有地址的子任务（MyTask），按距离排 */
	static String mapInfo(Req r) {
		String range = r.get("range"), uid = r.get("uId");
		if (distance(range, range) < 0) {
			return Reply.fail("未获取到您的位置");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject t : objects(list("tasks"))) {
			for (JsonObject sub : subtasks(t)) {
				double d = distance(range, s(sub, "range"));
				if (d < 0 || d > MAP_RADIUS) {
					continue;
				}
				JsonObject o = copy(t, new JsonObject(), "taskId", "taskName", "reward", "sub_reward", "DIY", "rangeV2", "owner_id", "isMark",
						"count", "cycle", "bphone", "bcredit", "addressStatus");
				copy(sub, o, "subTaskId", "range", "workRange", "bookuser", "hexecute_num");
				int left = remaining(uid, sub);
				o.addProperty("length", "" + Math.round(d));
				o.addProperty("realAddress", s(sub, "address"));
				o.addProperty("executeNum", "" + Math.max(0, left));
				o.addProperty("applyed", left <= 0 ? "1" : "0");
				o.addProperty("isDIY", s(t, "DIY"));
				o.addProperty("mark", s(t, "isMark"));
				String booker = s(sub, "bookuser");
				o.addProperty("canBook", !"1".equals(s(sub, "hexecute_num")) ? "" : !booker.isEmpty() && !booker.equals(uid) ? "2" : "3");
				rows.add(o);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(num(s(a, "length")), num(s(b, "length")));
			}
		});
		return Reply.ok(retTask(page(rows, "")));
	}

	/** 答题前的距离检查：uId, taskId, subTaskId, range。离子任务超过 workRange 米时拒绝 */
	static String gpsCheck(Req r) {
		JsonObject sub = subtask(r.get("subTaskId"));
		if (sub == null) {
			return Reply.flat("101", "任务不存在");
		}
		if (s(sub, "range").isEmpty()) {
			return Reply.flat("100", "");
		}
		double d = distance(r.get("range"), s(sub, "range"));
		if (d < 0) {
			return Reply.flat("101", "未获取到您的位置，请打开定位后重试");
		}
		if (d > num(s(sub, "workRange"))) {
			return Reply.flat("101", "您距任务地点约" + Math.round(d) + "米，需在" + s(sub, "workRange") + "米以内作答");
		}
		return Reply.flat("100", "");
	}

	/** 顶部横幅：gps */
	static String banners(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject b : objects(list("banners"))) {
			a.add(obj("imagepath", r.abs(s(b, "imagepath")), "bannerurl", r.abs(s(b, "bannerurl"))));
		}
		if (a.size() == 0) {
			return Reply.fail("暂无横幅");
		}
		JsonObject d = new JsonObject();
		d.add("mytopbanner", a);
		return Reply.ok(d);
	}
}
