/*
 * Stand-in for the app's server: questionnaires (with their category and paging parts), submitted
 * answers, answers kept for later (backups) and the user's submitted tasks.
 */
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.Data.*;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class QuestionApi {

	/** 题目各键的缺省值（题目数据里只写有用的键） */
	private static final String[] QUESTION_KEYS = { "id", "", "questionNum", "", "type", "0", "title", "", "titleMedia", "", "mustAnswer", "0",
			"optionValue", "", "otherText", "", "inputNum", "", "multiText", "", "fillMode", "", "maxValue", "", "minValue", "", "random", "0",
			"explainMedia", "0", "indexOwner", "0", "standardScore", "", "status", "", "endCondition", "", "variables", "", "logic", "" };
	/** 品类、分页小题各键的缺省值 */
	private static final String[] PART_KEYS = { "id", "", "name_pinlei", "", "questionNum", "", "type", "0", "title", "", "titleMedia", "",
			"mustAnswer", "0", "optionValue", "", "otherText", "", "inputNum", "", "endCondition", "", "variables", "" };

	private QuestionApi() {
	}

	private static JsonObject withDefaults(JsonObject d, String[] keys) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keys.length; i += 2) {
			o.addProperty(keys[i], d.has(keys[i]) ? s(d, keys[i]) : keys[i + 1]);
		}
		return o;
	}

	private static JsonArray questionList(String taskId) {
		JsonObject q = root.getAsJsonObject("questionnaires").getAsJsonObject(taskId);
		return q == null ? null : q.getAsJsonArray("questions");
	}

	/** 问卷：uId, range, taskId, subTaskId, updateTime */
	static String questions(Req r) {
		String taskId = r.get("taskId");
		if (questionList(taskId) == null) {
			return Reply.fail("该任务暂无问卷");
		}
		JsonObject q = root.getAsJsonObject("questionnaires").getAsJsonObject(taskId);
		JsonArray list = new JsonArray();
		for (JsonObject d : objects(questionList(taskId))) {
			JsonObject o = withDefaults(d, QUESTION_KEYS);
			o.addProperty("taskid", taskId);
			if ("10".equals(s(d, "type"))) {
				o.addProperty("otherText", r.abs(s(d, "otherText")));
			}
			if (d.has("val")) {
				o.add("val", d.get("val"));
			}
			list.add(o);
		}
		JsonObject task = obj("issku", q.has("issku") ? s(q, "issku") : "0", "webImagePath", r.base() + "storage/title/", "updateTime",
				s(q, "updateTime"), "status", s(q, "status"));
		task.add("question", list);
		JsonObject d = new JsonObject();
		d.add("task", task);
		return Reply.ok(d);
	}

	/** 品类题（part = "pinlei"）或分页题（"paging"）的小题，按大题 id 分组 */
	private static String parts(Req r, String part) {
		JsonArray questions = questionList(r.get("subjectId"));
		JsonArray out = new JsonArray();
		for (JsonObject d : questions == null ? new ArrayList<JsonObject>() : objects(questions)) {
			if (!d.has(part)) {
				continue;
			}
			JsonArray items = new JsonArray();
			for (JsonObject p : objects(d.getAsJsonArray(part))) {
				JsonObject o = withDefaults(p, PART_KEYS);
				if (part.equals("paging")) {
					o.remove("name_pinlei");
				}
				items.add(o);
			}
			JsonObject inner = new JsonObject();
			if (part.equals("pinlei")) {
				inner.add("task_pinleis", items);
			} else {
				JsonObject one = new JsonObject();
				one.add("question_pagings", items);
				JsonArray pagings = new JsonArray();
				pagings.add(one);
				inner.add("task_pagings", pagings);
			}
			JsonObject group = obj("id_" + part + "_title", s(d, "id"));
			group.add("retData_" + part, inner);
			out.add(group);
		}
		if (out.size() == 0) {
			return Reply.fail(part.equals("pinlei") ? "该问卷没有品类题" : "该问卷没有分页题");
		}
		return Reply.okWith("retData_" + part + "List", out);
	}

	/** 品类题：subjectId（任务号） */
	static String pinlei(Req r) {
		return parts(r, "pinlei");
	}

	/** 分页题：subjectId（任务号）, subTaskId */
	static String paging(Req r) {
		return parts(r, "paging");
	}

	/** json 参数（"{retData:...}" 键不带引号，或直接是答卷）宽松读出的答卷；读不出为 null */
	private static JsonObject answers(String json) {
		try {
			JsonObject o = JsonParser.parseString(json).getAsJsonObject();
			return o.has("retData") ? o.getAsJsonObject("retData") : o;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 提交答卷：json = {retData:AllSaveQuestionAnswer}。存为待审核结果，同一答卷的备份随之删去 */
	static String saveAnswers(Req r) {
		JsonObject a = answers(r.get("json"));
		if (a == null) {
			return Reply.fail("答卷格式错误");
		}
		String uid = s(a, "uId"), responseId = s(a, "responseId");
		JsonObject t = task(s(a, "taskId")), sub = subtask(s(a, "subTaskId"));
		if (user(uid) == null || t == null || sub == null || responseId.isEmpty()) {
			return Reply.fail(user(uid) == null ? "用户不存在" : "任务不存在");
		}
		if (first("results", "responseid", responseId) != null) {
			return Reply.fail("该答卷已提交，请勿重复提交");
		}
		if (remaining(uid, sub) <= 0) {
			return Reply.fail("您已完成该任务的全部次数");
		}
		JsonObject res = obj("responseid", responseId, "uid", uid, "taskId", s(t, "taskId"), "subTaskId", s(sub, "subTaskId"), "status", "0",
				"money", s(t, "reward"), "answer_time", now(), "responseposition", s(a, "position"), "launchposition", s(sub, "address"),
				"reallyaddress", s(a, "position"), "addressIDnum", "", "addressstatus", "0", "examinedays", "7", "shenhetime", "",
				"whybuhege", "", "shensucontent", "");
		res.add("answers", a);
		list("results").add(res);
		for (Iterator<JsonElement> it = list("backups").iterator(); it.hasNext();) {
			if (responseId.equals(s(it.next().getAsJsonObject(), "responseid"))) {
				it.remove();
			}
		}
		return Reply.ok(obj("responseId", responseId));
	}

	/** 稍后提交（预约并备份答卷）：uId, subTaskId, bookType, costReword, fromwhere, json, responseId, canbook */
	static String book(Req r) {
		String uid = r.get("uId"), responseId = r.get("responseId");
		JsonObject sub = subtask(r.get("subTaskId"));
		if (user(uid) == null || sub == null) {
			return Reply.flat("101", user(uid) == null ? "用户不存在" : "任务不存在");
		}
		if (answers(r.get("json")) == null) {
			return Reply.flat("101", "答卷格式错误");
		}
		if ("1".equals(r.get("canbook"))) {
			if (!s(sub, "bookuser").isEmpty() && !s(sub, "bookuser").equals(uid)) {
				return Reply.flat("101", "该任务已被他人预约");
			}
			sub.addProperty("bookuser", uid);
		}
		for (Iterator<JsonElement> it = list("backups").iterator(); it.hasNext();) {
			if (responseId.equals(s(it.next().getAsJsonObject(), "responseid"))) {
				it.remove();
			}
		}
		list("backups").add(obj("uid", uid, "responseid", responseId, "subtaskid", s(sub, "subTaskId"), "answers", r.get("json")));
		return Reply.flat("100", "答卷已保存");
	}

	/** 稍后提交的通知：uId */
	static String laterSubmit(Req r) {
		return user(r.get("uId")) == null ? Reply.fail("用户不存在") : Reply.ok(new JsonObject());
	}

	/** 备份的答卷：uid */
	static String backups(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject b : where("backups", "uid", r.get("uid"))) {
			a.add(copy(b, new JsonObject(), "responseid", "subtaskid", "answers"));
		}
		return Reply.ok(a);
	}

	/** 我的任务（审核中 status "0"，已审核 "1"）：uId */
	static String userTasks(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject res : where("results", "uid", r.get("uId"))) {
			JsonObject t = task(s(res, "taskId")), sub = subtask(s(res, "subTaskId"));
			JsonObject o = copy(t, new JsonObject(), "taskId", "taskName", "addressStatus");
			copy(sub, o, "subTaskId", "range", "workRange", "executeNum");
			o.addProperty("reward", s(res, "money"));
			o.addProperty("endTime", s(res, "answer_time"));
			o.addProperty("status", "0".equals(s(res, "status")) ? "0" : "1");
			a.add(o);
		}
		JsonObject d = new JsonObject();
		d.add("task", a);
		return Reply.ok(d);
	}
}
