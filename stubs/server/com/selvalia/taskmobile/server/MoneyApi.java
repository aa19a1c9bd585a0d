/*
 * Stand-in for the app's server: results and appeals, the wallet and exchanges, campaign rewards,
 * referrals and WeiDan orders.
 */
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.Data.*;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class MoneyApi {

	private MoneyApi() {
	}

	/** 按 key 倒序（时间新的在前） */
	private static List<JsonObject> newestFirst(List<JsonObject> l, final String key) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return s(b, key).compareTo(s(a, key));
			}
		});
		return l;
	}

	/** 用户某个审核状态（0 待审核，1 合格，2 不合格）的结果 */
	private static List<JsonObject> results(String uid, String status) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject res : where("results", "uid", uid)) {
			if (status.equals(s(res, "status"))) {
				l.add(res);
			}
		}
		return newestFirst(l, "answer_time");
	}

	/** 结果列表的一行（CompleteTask） */
	private static JsonObject row(JsonObject res, int count, double money) {
		JsonObject o = copy(res, new JsonObject(), "answer_time", "responseposition", "launchposition", "reallyaddress", "addressIDnum",
				"addressstatus", "examinedays", "responseid", "shenhetime", "shensucontent", "whybuhege");
		o.addProperty("taskname", s(task(s(res, "taskId")), "taskName"));
		o.addProperty("taskcount", "" + count);
		o.addProperty("taskmoney", money(money));
		o.addProperty("taskid_owner", s(res, "taskId"));
		return o;
	}

	private static String rows(List<JsonObject> rows, String views) {
		JsonObject d = new JsonObject();
		d.add("completeTaskArrayList", page(rows, views));
		return Reply.ok(d);
	}

	/** 结果按任务归并：uId, status, views。同一任务多条时给条数和金额合计 */
	static String resultsByTask(Req r) {
		Map<String, List<JsonObject>> byTask = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject res : results(r.get("uId"), r.get("status"))) {
			if (!byTask.containsKey(s(res, "taskId"))) {
				byTask.put(s(res, "taskId"), new ArrayList<JsonObject>());
			}
			byTask.get(s(res, "taskId")).add(res);
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (List<JsonObject> group : byTask.values()) {
			double sum = 0;
			for (JsonObject res : group) {
				sum += num(s(res, "money"));
			}
			out.add(row(group.get(0), group.size(), sum));
		}
		return rows(out, r.get("views"));
	}

	/** 某任务的各条结果：uId, status, taskid, views */
	static String resultsOfTask(Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject res : results(r.get("uId"), r.get("status"))) {
			if (r.get("taskid").equals(s(res, "taskId"))) {
				out.add(row(res, 1, num(s(res, "money"))));
			}
		}
		return rows(out, r.get("views"));
	}

	/** 申诉：content（URL 编码）, uid, images（";" 分隔）, responseid。只在审核后 examinedays 天内、且只能一次 */
	static String appeal(Req r) {
		JsonObject res = first("results", "responseid", r.get("responseid"));
		if (res == null || !r.get("uid").equals(s(res, "uid")) || !"2".equals(s(res, "status"))) {
			return Reply.fail("没有可申诉的结果");
		}
		if (!s(res, "shensucontent").isEmpty()) {
			return Reply.fail("该结果已申诉");
		}
		try {
			long days = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(res, "shenhetime")).getTime()) / 86400000L;
			if (days > num(s(res, "examinedays"))) {
				return Reply.fail("申诉已过期");
			}
		} catch (ParseException e) {
			return Reply.fail("该结果尚未审核");
		}
		String content = URLDecoder.decode(r.get("content"), StandardCharsets.UTF_8);
		if (content.trim().isEmpty()) {
			return Reply.fail("请填写申诉理由");
		}
		res.addProperty("shensucontent", content);
		res.addProperty("shensuimages", r.get("images"));
		return Reply.ok(new JsonObject());
	}

	private static double sum(List<JsonObject> l, String key) {
		double sum = 0;
		for (JsonObject o : l) {
			sum += num(s(o, key));
		}
		return sum;
	}

	/** 钱包（不带外层）：uId。待审核、已兑换、支付中、活动、推荐金额都由记录算出；dabai = 合格金额低于本人的用户占比 */
	static String wallet(Req r) {
		JsonObject u = user(r.get("uId"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		String uid = s(u, "uid");
		double yi = 0, zhong = 0;
		for (JsonObject e : where("exchanges", "uid", uid)) {
			yi += "1".equals(s(e, "audit_status")) ? num(s(e, "exchange_num")) : 0;
			zhong += "0".equals(s(e, "audit_status")) ? num(s(e, "exchange_num")) : 0;
		}
		double mine = sum(results(uid, "1"), "money");
		int lower = 0;
		for (JsonObject other : objects(list("users"))) {
			lower += sum(results(s(other, "uid"), "1"), "money") < mine ? 1 : 0;
		}
		JsonObject w = obj("daishenhe", money(sum(results(uid, "0"), "money")), "yiduihuan", money(yi), "keduihuan", s(u, "keduihuan"),
				"zhifuzhong", money(zhong), "zfbcounter", s(u, "zFBName"), "zfbname", s(u, "realName"), "recommendfreezemoney",
				money(num(s(u, "recommendfreezemoney"))), "recommendstatus", s(u, "recommendstatus"), "huodongjine",
				money(sum(where("activeRewards", "uid", uid), "reward")), "tuijianjine", money(sum(where("referralRewards", "referrer", uid), "integral_num")),
				"dabai", "" + Math.round(100.0 * lower / list("users").size()));
		return Reply.GSON.toJson(w);
	}

	/** 兑换到支付宝：uId, exchangeNum。不能超过可兑换金额；转入兑换记录（审核中） */
	static String exchange(Req r) {
		JsonObject u = user(r.get("uId"));
		double n = num(r.get("exchangeNum"));
		if (u == null || n <= 0) {
			return Reply.fail(u == null ? "用户不存在" : "兑换金额有误");
		}
		if (s(u, "zFBName").isEmpty()) {
			return Reply.fail("请先设置支付宝账号");
		}
		if (n > num(s(u, "keduihuan"))) {
			return Reply.fail("兑换金额超出可兑换金额" + s(u, "keduihuan") + "元");
		}
		u.addProperty("keduihuan", money(num(s(u, "keduihuan")) - n));
		String time = now();
		list("exchanges").add(obj("uid", s(u, "uid"), "exchange_time", time, "exchange_num", money(n), "audit_status", "0", "reason", ""));
		return Reply.ok(obj("exchangeTime", time));
	}

	/** 金币兑换（旧）：uId, exchangeNum。金币转为冻结金币，记入兑换记录 */
	static String exchangeGold(Req r) {
		JsonObject u = user(r.get("uId"));
		double n = num(r.get("exchangeNum"));
		if (u == null || n <= 0 || n > num(s(u, "myTotleGold"))) {
			return Reply.fail(u == null ? "用户不存在" : "兑换数量有误或超出可兑换金币");
		}
		BigDecimal e = new BigDecimal(r.get("exchangeNum").trim());
		u.addProperty("myTotleGold", new BigDecimal(s(u, "myTotleGold")).subtract(e).stripTrailingZeros().toPlainString());
		u.addProperty("myFreezeGold", new BigDecimal(s(u, "myFreezeGold")).add(e).stripTrailingZeros().toPlainString());
		list("exchanges").add(obj("uid", s(u, "uid"), "exchange_time", now(), "exchange_num", money(n), "audit_status", "0", "reason", ""));
		return Reply.ok(new JsonObject());
	}

	/** 兑换记录：uid */
	static String exchangeRecords(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject e : newestFirst(where("exchanges", "uid", r.get("uid")), "exchange_time")) {
			a.add(copy(e, new JsonObject(), "exchange_time", "exchange_num", "audit_status", "reason"));
		}
		JsonObject d = new JsonObject();
		d.add("myExchangeRecord", a);
		return Reply.ok(d);
	}

	/** 活动奖励：uId, status, taskid（可无）, views */
	static String activeRewards(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : newestFirst(where("activeRewards", "uid", r.get("uId")), "answertime")) {
			if (r.get("taskid").isEmpty() || r.get("taskid").equals(s(a, "taskid"))) {
				l.add(copy(a, new JsonObject(), "taskname", "reward", "activename", "answertime"));
			}
		}
		return Reply.ok(page(l, r.get("views")));
	}

	/** 我推荐的人：uId。被推荐人是填了我推荐码的用户；推荐关系一年有效；errMsg 为佣金合计 */
	static String referrals(Req r) {
		JsonObject u = user(r.get("uId"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		JsonArray a = new JsonArray();
		double total = 0;
		String yearAgo = time(new Date(System.currentTimeMillis() - 365L * 86400000L));
		for (JsonObject f : where("users", "recommendedCode", s(u, "recommendCode"))) {
			double reward = 0;
			for (JsonObject d : where("referralRewards", "referee", s(f, "uid"))) {
				reward += s(u, "uid").equals(s(d, "referrer")) ? num(s(d, "integral_num")) : 0;
			}
			total += reward;
			a.add(obj("uid", s(f, "uid"), "phone", s(f, "phone"), "recommendreward", reward == 0 ? "0" : money(reward), "createtime",
					s(f, "createtime"), "address", s(f, "address"), "outoffdate", "" + (s(f, "createtime").compareTo(yearAgo) < 0)));
		}
		JsonObject d = new JsonObject();
		d.add("myrecommendresult", a);
		return Reply.env("100", money(total), d);
	}

	/** 某被推荐人带来的佣金明细：myuid, uId（被推荐人） */
	static String referralDetail(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject d : newestFirst(where("referralRewards", "referee", r.get("uId")), "answer_time")) {
			if (r.get("myuid").equals(s(d, "referrer"))) {
				a.add(copy(d, new JsonObject(), "integral_num", "taskname", "answer_time"));
			}
		}
		JsonObject d = new JsonObject();
		d.add("myrecommendresultdetail", a);
		return Reply.ok(d);
	}

	/** 微单按城市归并；withDetails 时带明细，city 不空时只给该城市 */
	private static String weiDan(String city, boolean withDetails) {
		Map<String, JsonArray> byCity = new LinkedHashMap<String, JsonArray>();
		for (JsonObject w : objects(list("weidan"))) {
			if (city.isEmpty() || city.equals(s(w, "city"))) {
				if (!byCity.containsKey(s(w, "city"))) {
					byCity.put(s(w, "city"), new JsonArray());
				}
				byCity.get(s(w, "city")).add(copy(w, new JsonObject(), "taskTitle", "subTaskTitle", "addressDetail", "rferralFee"));
			}
		}
		if (byCity.isEmpty()) {
			return Reply.fail("暂无微单");
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byCity.entrySet()) {
			JsonObject o = obj("area", e.getKey(), "areaCount", "" + e.getValue().size());
			if (withDetails) {
				o.add("weiDanDetails", e.getValue());
			}
			a.add(o);
		}
		return Reply.ok(a);
	}

	/** 各城市微单数（无参数） */
	static String weiDanByCityNew(Req r) {
		return weiDan("", false);
	}

	/** 一个城市的微单：city */
	static String weiDanByCityInfo(Req r) {
		return weiDan(r.get("city"), true);
	}

	/** 各城市的微单及明细（无参数） */
	static String weiDanByCity(Req r) {
		return weiDan("", true);
	}
}
