/*
 * Stand-in for the app's server: notifications, their read counts, and the leave-message chat with
 * customer service.
 */
package com.selvalia.taskmobile.server;

import static com.selvalia.taskmobile.server.Data.*;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class MessageApi {

	private MessageApi() {
	}

	private static List<JsonObject> sorted(List<JsonObject> l, final String key, final boolean newestFirst) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return newestFirst ? s(b, key).compareTo(s(a, key)) : s(a, key).compareTo(s(b, key));
			}
		});
		return l;
	}

	/** 通知：uId。网页通知的 content 是页面地址 */
	static String notifications(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject n : sorted(where("notifications", "uid", r.get("uId")), "sendTime", true)) {
			JsonObject o = copy(n, new JsonObject(), "id", "mid", "type", "content", "sendTime", "uid");
			if ("web".equals(s(n, "type"))) {
				o.addProperty("content", r.abs(s(n, "content")));
			}
			a.add(o);
		}
		return Reply.ok(a);
	}

	/** 删除通知：uId, id */
	static String deleteNotification(Req r) {
		for (JsonObject n : where("notifications", "id", r.get("id"))) {
			if (r.get("uId").equals(s(n, "uid"))) {
				list("notifications").remove(n);
				return Reply.ok(new JsonObject());
			}
		}
		return Reply.fail("消息不存在");
	}

	/** 推送消息被打开：id, messageId, uid；记一次阅读 */
	static String messageCount(Req r) {
		JsonObject n = first("notifications", "id", r.get("messageId"));
		if (n == null) {
			return Reply.fail("消息不存在");
		}
		n.addProperty("readCount", "" + ((int) num(s(n, "readCount")) + 1));
		return Reply.ok(obj("count", s(n, "readCount")));
	}

	/** 留言记录：uid（type "1" 为客服的回复） */
	static String leaveMessages(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject m : sorted(where("messages", "uid", r.get("uid")), "send_time", false)) {
			a.add(copy(m, new JsonObject(), "content", "type", "send_time"));
		}
		JsonObject d = new JsonObject();
		d.add("mymessage", a);
		return Reply.ok(d);
	}

	/** 给客服留言：Content, uId, mid */
	static String customerMessage(Req r) {
		if (user(r.get("uId")) == null || r.get("Content").trim().isEmpty()) {
			return Reply.fail("留言失败");
		}
		list("messages").add(obj("uid", r.get("uId"), "mid", r.get("mid"), "content", r.get("Content"), "type", "0", "send_time", now()));
		return Reply.ok(new JsonObject());
	}
}
