/*
 * Stand-in for the app's server: one request. GET query parameters and POST form parameters
 * (application/x-www-form-urlencoded, UTF-8) are read alike.
 */
package com.selvalia.taskmobile.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class Req {

	private final Map<String, String> params = new HashMap<String, String>();
	private final String host;

	Req(HttpExchange ex, byte[] body) {
		host = ex.getRequestHeaders().getFirst("Host");
		parse(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parse(String query) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** 参数值，没有时为 "" */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** 本服务的地址，按请求里的 Host 算 */
	String base() {
		return "http://" + host + "/task_mobile/";
	}

	/** 数据里的相对地址（如 storage/banner/b1.png）补成完整地址 */
	String abs(String url) {
		return url.isEmpty() || url.startsWith("http") ? url : base() + url;
	}
}
