/*
 * Stand-in for the app's server: accounts (login, registration, third-party binding, passwords,
 * phone, Alipay account, account counts), the update offer and crash reports.
 */
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.Data.*;

import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AccountApi {

	private AccountApi() {
	}

	/** 用户资料，键名同 UserInfo（uid/uId 两种写法都给） */
	static JsonObject profile(JsonObject u) {
		JsonObject o = copy(u, new JsonObject(), "uid", "phone", "nickName", "realName", "zFBName", "photo", "recommendCode",
				"recommendedCode", "myTotleGold", "myFreezeGold", "myCredit");
		o.addProperty("uId", s(u, "uid"));
		o.addProperty("zFBname", s(u, "zFBName"));
		o.addProperty("myMoney", s(u, "keduihuan"));
		return o;
	}

	/** 登录：phone, passWord */
	static String login(Req r) {
		JsonObject u = userByPhone(r.get("phone"));
		if (u == null) {
			return Reply.fail("该手机号尚未注册");
		}
		if (!r.get("passWord").equals(s(u, "passWord")) || s(u, "passWord").isEmpty()) {
			return Reply.fail("密码错误，请重新输入");
		}
		return Reply.ok(profile(u));
	}

	/** 新用户；推荐码错误时为 null */
	private static JsonObject newUser(Req r, String phone, String passWord) {
		String code = r.get("recommendedcode");
		if (!code.isEmpty() && first("users", "recommendCode", code) == null) {
			return null;
		}
		int n = list("users").size() + 1001;
		while (user("u" + n) != null) {
			n++;
		}
		JsonObject u = obj("uid", "u" + n, "phone", phone, "passWord", passWord, "nickName", r.get("nickName"), "photo", r.get("photo"),
				"recommendCode", "R" + n, "recommendedCode", code, "province", r.get("province"), "city", r.get("city"),
				"address", r.get("address"), "createtime", now(), "keduihuan", "0.00", "myTotleGold", "0", "myFreezeGold", "0", "myCredit", "60");
		u.add("bindings", new JsonArray());
		list("users").add(u);
		return u;
	}

	/** 注册：phone, passWord, nickName, recommendedcode, province, city, address … */
	static String register(Req r) {
		if (r.get("phone").isEmpty() || r.get("passWord").isEmpty()) {
			return Reply.fail("手机号和密码不能为空");
		}
		if (userByPhone(r.get("phone")) != null) {
			return Reply.fail("该手机号已注册");
		}
		JsonObject u = newUser(r, r.get("phone"), r.get("passWord"));
		if (u == null) {
			return Reply.fail("推荐码不存在");
		}
		return Reply.ok(obj("uId", s(u, "uid"), "uid", s(u, "uid"), "recommendCode", s(u, "recommendCode")));
	}

	/** 手机号是否可用：phone */
	static String isPhoneUnique(Req r) {
		return userByPhone(r.get("phone")) == null ? Reply.ok(new JsonObject()) : Reply.fail("该手机号已注册");
	}

	/** 短信验证码：phone。生成 6 位验证码记在该号码下 */
	static String confirmNo(Req r) {
		if (!r.get("phone").matches("1\\d{10}")) {
			return Reply.fail("请输入正确的手机号");
		}
		String code = String.format("%06d", new Random().nextInt(1000000));
		// No text message is sent, unlike the SMS step of the real server: the six-digit code is
		// only added to the codes list with the phone and time, and the reply does not carry it.
		list("codes").add(obj("phone", r.get("phone"), "code", code, "time", now()));
		return Reply.ok(new JsonObject());
	}

	/**
	 * 第三方账号绑定手机：name（平台）, value（平台用户号）, phone, nickName, photo, recommendedcode。
	 * 已绑定或手机号已有用户时用那个用户，否则新建；有密码回 100，没有密码回 102（去设置密码）。
	 */
	static String bind(Req r) {
		String name = r.get("name"), value = r.get("value");
		JsonObject u = null;
		for (JsonObject one : objects(list("users"))) {
			for (JsonObject b : objects(arr(one, "bindings"))) {
				if (name.equals(s(b, "name")) && value.equals(s(b, "value"))) {
					u = one;
				}
			}
		}
		if (u == null) {
			if (r.get("phone").isEmpty() || value.isEmpty()) {
				return Reply.fail("请输入手机号");
			}
			u = userByPhone(r.get("phone"));
			if (u != null) {
				for (JsonObject b : objects(arr(u, "bindings"))) {
					if (name.equals(s(b, "name"))) {
						return Reply.fail("该手机号已绑定其他" + name + "账号");
					}
				}
			} else if ((u = newUser(r, r.get("phone"), "")) == null) {
				return Reply.fail("推荐码不存在");
			}
			arr(u, "bindings").add(obj("name", name, "value", value));
		}
		JsonObject d = obj("uId", s(u, "uid"), "uid", s(u, "uid"), "recommendCode", s(u, "recommendCode"));
		return s(u, "passWord").isEmpty() ? Reply.env("102", "请设置登录密码", d) : Reply.ok(d);
	}

	/** 绑定后设置密码：uId, passWord */
	static String settingPassword(Req r) {
		JsonObject u = user(r.get("uId"));
		if (u == null || r.get("passWord").isEmpty()) {
			return Reply.fail(u == null ? "用户不存在" : "密码不能为空");
		}
		u.addProperty("passWord", r.get("passWord"));
		return Reply.ok(obj("uid", s(u, "uid"), "uId", s(u, "uid")));
	}

	/** 修改密码：uId, passWord（原密码）, newPassWord */
	static String modifyPassword(Req r) {
		JsonObject u = user(r.get("uId"));
		if (u == null || !r.get("passWord").equals(s(u, "passWord"))) {
			return Reply.fail(u == null ? "用户不存在" : "原密码错误");
		}
		u.addProperty("passWord", r.get("newPassWord"));
		return Reply.ok(obj("uid", s(u, "uid")));
	}

	/** 忘记密码：phone；密码重置为 000000 */
	static String resetPassword(Req r) {
		JsonObject u = userByPhone(r.get("phone"));
		if (u == null) {
			return Reply.fail("该手机号尚未注册");
		}
		u.addProperty("passWord", "000000");
		return Reply.env("100", "密码已重置为000000", obj("uid", s(u, "uid")));
	}

	/** 换手机号：newPhone, uId */
	static String updatePhone(Req r) {
		JsonObject u = user(r.get("uId"));
		JsonObject other = userByPhone(r.get("newPhone"));
		if (u == null || r.get("newPhone").isEmpty() || (other != null && other != u)) {
			return Reply.fail(u == null ? "用户不存在" : "该手机号已被使用");
		}
		u.addProperty("phone", r.get("newPhone"));
		return Reply.ok(obj("uid", s(u, "uid")));
	}

	/** 支付宝账号、真实姓名、昵称：uId, zFBName, realName, nickName（没给的不改） */
	static String updateZfb(Req r) {
		JsonObject u = user(r.get("uId"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		for (String k : new String[] { "zFBName", "realName", "nickName" }) {
			if (!r.get(k).isEmpty()) {
				u.addProperty(k, r.get(k));
			}
		}
		return Reply.ok(obj("message", "修改成功"));
	}

	/** 账户数据：uId；待审核/合格/不合格数由结果算出，和上次不同时 updateStatus 为 "1" */
	static String accountInfo(Req r) {
		JsonObject u = user(r.get("uId"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		int[] n = new int[3];
		for (JsonObject res : where("results", "uid", s(u, "uid"))) {
			n[(int) num(s(res, "status"))]++;
		}
		String counts = n[0] + ";" + n[1] + ";" + n[2];
		JsonObject d = profile(u);
		d.addProperty("myPending", "" + n[0]);
		d.addProperty("myQualified", "" + n[1]);
		d.addProperty("myFailure", "" + n[2]);
		d.addProperty("updateStatus", counts.equals(s(u, "lastCounts")) ? "0" : "1");
		u.addProperty("lastCounts", counts);
		return Reply.ok(d);
	}

	/** 版本更新：platForm, currentAppcode；有比 currentAppcode 新的版本就给最新的 */
	static String updateInfo(Req r) {
		JsonObject latest = null;
		for (JsonObject v : objects(list("versions"))) {
			if (latest == null || num(s(v, "version")) > num(s(latest, "version"))) {
				latest = v;
			}
		}
		if (latest == null || !"android".equals(r.get("platForm"))) {
			return Reply.env("101", "暂无版本信息", obj("message", ""));
		}
		if (!r.get("currentAppcode").isEmpty() && num(s(latest, "version")) <= num(r.get("currentAppcode"))) {
			return Reply.ok(obj("version", r.get("currentAppcode"), "downloadURL", "", "message", "已是最新版本", "upgradeStatus", "0"));
		}
		JsonObject d = copy(latest, new JsonObject(), "version", "message", "upgradeStatus");
		d.addProperty("downloadURL", r.abs(s(latest, "downloadURL")));
		return Reply.ok(d);
	}

	/** 崩溃日志：crashInfo, filename */
	static String crashInfo(Req r) {
		list("crashes").add(obj("filename", r.get("filename"), "crashInfo", r.get("crashInfo"), "time", now()));
		return Reply.ok(new JsonObject());
	}
}
