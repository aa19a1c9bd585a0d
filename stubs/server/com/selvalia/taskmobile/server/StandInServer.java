/*
 * Stand-in for the app's server: its HTTP API under http://127.0.0.1:8087/task_mobile/ and the cloud
 * storage that media are uploaded to (/task_mobile/storage/<path>). Runs in-process on the JDK's
 * HTTP server; its state is in memory, loaded at start from stubs/server/data.json (or the file
 * named by the system property taskmobile.server.data).
 */
package com.selvalia.taskmobile.server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

	/** 一个接口：由请求和状态算出回复 */
	interface Api {
		String answer(Req r);
	}

	/** 端口取自应用的服务器地址（系统属性 taskmobile.server，与 SysCons.SERVER 相同），默认 8087 */
	public static final int PORT = java.net.URI.create(System.getProperty("taskmobile.server",
			"http://127.0.0.1:8087/task_mobile/")).getPort();
	public static final String DATA_PROPERTY = "taskmobile.server.data";
	private static final String ROOT = "/task_mobile/";
	private static final String STORAGE = "storage/";
	private static final Map<String, Api> APIS = new HashMap<String, Api>();
	private static HttpServer server;

	static {
		// 账户
		APIS.put("login.json", AccountApi::login);
		APIS.put("register.json", AccountApi::register);
		APIS.put("isPhoneUnique.json", AccountApi::isPhoneUnique);
		APIS.put("gotConfirmNo.json", AccountApi::confirmNo);
		APIS.put("bandingAccountNew.json", AccountApi::bind);
		APIS.put("settingPassword.json", AccountApi::settingPassword);
		APIS.put("modifyPsw.json", AccountApi::modifyPassword);
		APIS.put("resetPsw.json", AccountApi::resetPassword);
		APIS.put("updatePhoneNew.json", AccountApi::updatePhone);
		APIS.put("updateZfb.json", AccountApi::updateZfb);
		APIS.put("gotAccountInfo.json", AccountApi::accountInfo);
		APIS.put("gotUpdateInfo.json", AccountApi::updateInfo);
		APIS.put("crashInfo.json", AccountApi::crashInfo);
		// 找任务
		APIS.put("goldSortTask.json", TaskApi::goldSortTask);
		APIS.put("pcount.json", TaskApi::pcount);
		APIS.put("gotSubtaskNodistance.json", TaskApi::subtaskNoDistance);
		APIS.put("gotMapInfo.json", TaskApi::mapInfo);
		APIS.put("questionsGpsTask.json", TaskApi::gpsCheck);
		APIS.put("getTopBannersAction.json", TaskApi::banners);
		// 问卷与答卷
		APIS.put("questionsTask.json", QuestionApi::questions);
		APIS.put("getPinleiquestionnew.json", QuestionApi::pinlei);
		APIS.put("getPagingQuestion.json", QuestionApi::paging);
		APIS.put("saveTaskAnswers.json", QuestionApi::saveAnswers);
		APIS.put("booksubtask.json", QuestionApi::book);
		APIS.put("latersubmit.json", QuestionApi::laterSubmit);
		APIS.put("getBackupData.json", QuestionApi::backups);
		APIS.put("selectUserTase.json", QuestionApi::userTasks);
		// 结果、钱包、推荐、微单
		APIS.put("hgrwNew.json", MoneyApi::resultsByTask);
		APIS.put("developedNew.json", MoneyApi::resultsOfTask);
		APIS.put("appealsubNew.json", MoneyApi::appeal);
		APIS.put("getMyWalletNew.json", MoneyApi::wallet);
		APIS.put("getExchangeStatus.json", MoneyApi::exchange);
		APIS.put("exchangeMoney.json", MoneyApi::exchangeGold);
		APIS.put("getExchangeRecord.json", MoneyApi::exchangeRecords);
		APIS.put("getActiveReward.json", MoneyApi::activeRewards);
		APIS.put("getrecommendresult.json", MoneyApi::referrals);
		APIS.put("getrecommendresultdetail.json", MoneyApi::referralDetail);
		APIS.put("getWdByCityNew.json", MoneyApi::weiDanByCityNew);
		APIS.put("getWdByCityInfo.json", MoneyApi::weiDanByCityInfo);
		APIS.put("getWdByCity.json", MoneyApi::weiDanByCity);
		// 消息
		APIS.put("gotNotification.json", MessageApi::notifications);
		APIS.put("deleteContent.json", MessageApi::deleteNotification);
		APIS.put("messageCount.json", MessageApi::messageCount);
		APIS.put("findmyleavemessage.json", MessageApi::leaveMessages);
		APIS.put("customerMsg.json", MessageApi::customerMessage);
	}

	private StandInServer() {
	}

	/** 启动（每个 JVM 一次；已在运行时什么也不做） */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			Data.load(System.getProperty(DATA_PROPERTY, "stubs/server/data.json"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext(ROOT, StandInServer::handle);
			server.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	// 请求由服务器的一个线程依次处理，状态无需加锁
	private static void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getRawPath().substring(ROOT.length());
			byte[] body = ex.getRequestBody().readAllBytes();
			if (name.startsWith(STORAGE)) {
				storage(ex, URLDecoder.decode(name.substring(STORAGE.length()), StandardCharsets.UTF_8), body);
				return;
			}
			Api api = APIS.get(name);
			if (api == null) {
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json;charset=UTF-8", api.answer(new Req(ex, body)).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** 存储：PUT（或 POST）原始字节存入，GET 取回；路径带不带开头的"/"都一样 */
	private static void storage(HttpExchange ex, String remotePath, byte[] body) throws IOException {
		String key = remotePath.replaceFirst("^/+", "");
		if ("GET".equals(ex.getRequestMethod())) {
			byte[] file = Data.files.get(key);
			if (file == null) {
				send(ex, 404, "application/json;charset=UTF-8", Reply.GSON.toJson(Data.obj("code", "404", "path", "/" + key)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, type(key), file);
			}
			return;
		}
		Data.files.put(key, body);
		send(ex, 200, "application/json;charset=UTF-8", Reply.GSON.toJson(Data.obj("code", "200", "path", "/" + key)).getBytes(StandardCharsets.UTF_8));
	}

	private static String type(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		return ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : ext.equals("html") ? "text/html;charset=UTF-8"
				: ext.equals("apk") ? "application/vnd.android.package-archive" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// 不留长连接：替身重启（测试间）后，客户端池里的旧连接会让下一个 PUT 上传失败
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
