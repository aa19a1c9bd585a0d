/*
 * Stand-in for the app's server: its state. Everything the stand-in knows lives here, in memory,
 * as the Gson tree read from stubs/server/data.json at start, plus the files of the storage.
 */
package com.selvalia.taskmobile.server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Data {

	static JsonObject root;
	/** 存储里的文件，键为去掉开头"/"的路径 */
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private Data() {
	}

	static void load(String path) throws IOException {
		root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
		files.clear();
		for (Entry<String, JsonElement> e : root.getAsJsonObject("files").entrySet()) {
			JsonObject f = e.getValue().getAsJsonObject();
			// Entries marked png become one-colour PNG images drawn here at the given size (64 by
			// 48 when no size is given), not stored pictures; every other entry is kept as its
			// UTF-8 text.
			if (f.has("png")) {
				String[] size = s(f, "size").isEmpty() ? new String[] { "64", "48" } : s(f, "size").split("x");
				files.put(e.getKey(), png(s(f, "png"), Integer.parseInt(size[0]), Integer.parseInt(size[1])));
			} else {
				files.put(e.getKey(), s(f, "text").getBytes(StandardCharsets.UTF_8));
			}
		}
		// 审核时间写成"几天前"的结果，按今天换算成时间，申诉期才会一直有效
		for (JsonObject r : objects(list("results"))) {
			if (r.has("shenheDaysAgo")) {
				r.addProperty("shenhetime", time(new Date(System.currentTimeMillis() - r.get("shenheDaysAgo").getAsLong() * 86400000L)));
				r.remove("shenheDaysAgo");
			}
		}
	}

	/** 纯色 PNG */
	static byte[] png(String color, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- 取值 ----

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double num(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}

	static String time(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	static String now() {
		return time(new Date());
	}

	/** 键值成对给出的字符串对象 */
	static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	/** 把 from 的这些键（没有就是 ""）抄到 to */
	static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
		for (String k : keys) {
			to.addProperty(k, s(from, k));
		}
		return to;
	}

	static JsonArray list(String name) {
		return arr(root, name);
	}

	static JsonArray arr(JsonObject o, String name) {
		if (!o.has(name)) {
			o.add(name, new JsonArray());
		}
		return o.getAsJsonArray(name);
	}

	static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** 列表里 key 等于 value 的条目 */
	static List<JsonObject> where(String name, String key, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : objects(list(name))) {
			if (value.equals(s(o, key))) {
				l.add(o);
			}
		}
		return l;
	}

	static JsonObject first(String name, String key, String value) {
		List<JsonObject> l = where(name, key, value);
		return value.isEmpty() || l.isEmpty() ? null : l.get(0);
	}

	static JsonObject user(String uid) {
		return first("users", "uid", uid);
	}

	static JsonObject userByPhone(String phone) {
		return first("users", "phone", phone);
	}

	static JsonObject task(String taskId) {
		return first("tasks", "taskId", taskId);
	}

	static List<JsonObject> subtasks(JsonObject task) {
		return objects(arr(task, "subtasks"));
	}

	/** 子任务所属的任务 */
	static JsonObject taskOf(String subTaskId) {
		for (JsonObject t : objects(list("tasks"))) {
			for (JsonObject sub : subtasks(t)) {
				if (subTaskId.equals(s(sub, "subTaskId"))) {
					return t;
				}
			}
		}
		return null;
	}

	static JsonObject subtask(String subTaskId) {
		JsonObject t = taskOf(subTaskId);
		if (t != null) {
			for (JsonObject sub : subtasks(t)) {
				if (subTaskId.equals(s(sub, "subTaskId"))) {
					return sub;
				}
			}
		}
		return null;
	}

	/** 用户在这个子任务上还能做几次 */
	static int remaining(String uid, JsonObject sub) {
		int done = 0;
		for (JsonObject r : where("results", "uid", uid)) {
			if (s(sub, "subTaskId").equals(s(r, "subTaskId"))) {
				done++;
			}
		}
		return (int) num(s(sub, "executeNum")) - done;
	}

	/** 两个"纬度 经度"之间的距离（米），有一个读不出时为 -1 */
	static double distance(String a, String b) {
		try {
			String[] p = a.trim().split("\\s+"), q = b.trim().split("\\s+");
			double lat1 = Math.toRadians(Double.parseDouble(p[0])), lat2 = Math.toRadians(Double.parseDouble(q[0]));
			double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(q[1]) - Double.parseDouble(p[1]));
			double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
			return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** views 为页号（每页 10 条）；没有 views 时给全部 */
	static JsonArray page(List<JsonObject> rows, String views) {
		JsonArray a = new JsonArray();
		int from = views.isEmpty() ? 0 : (int) num(views) * 10;
		int to = views.isEmpty() ? rows.size() : Math.min(rows.size(), from + 10);
		for (int i = from; i < to; i++) {
			a.add(rows.get(i));
		}
		return a;
	}
}
