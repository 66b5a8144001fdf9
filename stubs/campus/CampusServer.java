// Stands in for the campus server, which can't be had: answers the app's form posts from records seeded by seed.json and kept in memory.
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CampusServer {
	private static final String[] PREFIXES = {"/api/", "/newapi/", "/mall/", "/dorm/"};
	private static final long CODE_TIME = 10 * 60 * 1000;

	private HttpServer mServer;
	JsonObject mSeed;
	Map<String, List<JsonObject>> mRecords = new HashMap<String, List<JsonObject>>();
	Map<String, String> mTokens = new HashMap<String, String>();
	Map<String, String> mCodes = new HashMap<String, String>();
	Map<String, Long> mCodeTimes = new HashMap<String, Long>();
	Map<String, Long> mVerified = new HashMap<String, Long>();
	Map<String, Method> mMethods = new HashMap<String, Method>();
	Random mRandom = new Random();
	Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	long mNextId = 1000;

	interface Method {
		JsonObject answer(Request request);
	}

	/**
	 * A wrong request: answered with result and msg.
	 */
	static class Fail extends RuntimeException {
		int mResult;

		Fail(int result, String msg) {
			super(msg);
			mResult = result;
		}
	}

	class Request {
		Map<String, String> mParams = new HashMap<String, String>();
		HttpExchange mExchange;
		String mHost;

		String param(String... keys) {
			for (String key : keys) {
				String value = mParams.get(key);
				if (value != null && value.length() > 0 && !"null".equals(value))
					return value;
			}
			return null;
		}

		String need(String key, String msg) {
			String value = param(key);
			if (value == null)
				throw new Fail(0, msg);
			return value;
		}

		int intParam(int def, String... keys) {
			try {
				return Integer.parseInt(param(keys));
			} catch (Exception e) {
				return def;
			}
		}

		/**
		 * The signed-in user that the headers name; 99 (login again) when the token is not the one
		 * handed out last.
		 */
		JsonObject user() {
			String userId = mExchange.getRequestHeaders().getFirst("XPS-UserId");
			String token = mExchange.getRequestHeaders().getFirst("XPS-Token");
			if (userId == null || userId.length() == 0)
				throw new Fail(0, "请先登录");
			if (token == null || !userId.equals(mTokens.get(token)))
				throw new Fail(99, "登录已失效，请重新登录");
			JsonObject user = find("users", "id", userId);
			if (user == null)
				throw new Fail(99, "账号不存在，请重新登录");
			return user;
		}
	}

	public static CampusServer start(int port) {
		try {
			CampusServer server = new CampusServer();
			server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.mServer.createContext("/", server::handle);
			server.mServer.start();
			return server;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		CampusServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
		System.out.println("campus server on http://localhost:" + server.getPort() + "/");
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * The last verification code sent to a phone (or account).
	 */
	public synchronized String lastCode(String phoneOrAccount) {
		return mCodes.get(phoneOrAccount);
	}

	private CampusServer() {
		try (InputStream in = CampusServer.class.getResourceAsStream("seed.json")) {
			mSeed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException("seed.json: " + e.getMessage(), e);
		}
		for (String name : mSeed.getAsJsonObject("records").keySet()) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement element : mSeed.getAsJsonObject("records").getAsJsonArray(name))
				list.add(element.getAsJsonObject());
			mRecords.put(name, list);
		}
		addStartMethods();
		addUserMethods();
		addJobMethods();
		addFriendMethods();
		addPayMethods();
		addMessageMethods();
		addMallMethods();
		OrderMethods.add(this);
		GroupBuyMethods.add(this);
		UniOfficesMethods.add(this);
		DetailMethods.add(this);
		TeachingMethods.add(this);
		LeaveMethods.add(this);
		EnrolMethods.add(this);
		AlumniMethods.add(this);
	}

	/**
	 * Adds the records of a module's seed file (an object whose "records" hold named lists).
	 */
	void seed(String file) {
		try (InputStream in = CampusServer.class.getResourceAsStream(file)) {
			JsonObject records = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("records");
			for (String name : records.keySet())
				for (JsonElement element : records.getAsJsonArray(name))
					records(name).add(element.getAsJsonObject());
		} catch (Exception e) {
			throw new RuntimeException(file + ": " + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ the app's start

	private void addStartMethods() {
		mMethods.put("settings/get", r -> {
			JsonObject answer = expand(mSeed.getAsJsonObject("settings"), r.mHost);
			answer.addProperty("result", 1);
			return answer;
		});
		mMethods.put("setting/getDictionary", r -> {
			JsonObject answer = ok();
			answer.add("items", toArray(filter(records("dictionary"), "type", r.param("type"))));
			answer.addProperty("updateTime", mSeed.get("updateTime").getAsLong());
			return answer;
		});
		mMethods.put("appmenubar/getAppMenuBar", r -> {
			JsonObject answer = ok();
			answer.addProperty("updateTime", mSeed.get("updateTime").getAsString());
			answer.add("items", toArray(records("menubar")));
			return answer;
		});
		// click counts of the tabs: a JSON object {menuCode: count} in "data", or one param each
		mMethods.put("appmenubar/columnOneClick", r -> {
			Map<String, String> counts = new HashMap<String, String>(r.mParams);
			if (r.param("data") != null) {
				counts.clear();
				for (Map.Entry<String, JsonElement> entry : parseObject(r.param("data")).entrySet())
					counts.put(entry.getKey(), entry.getValue().getAsString());
			}
			for (Map.Entry<String, String> entry : counts.entrySet()) {
				JsonObject menu = find("menubar", "menuCode", entry.getKey());
				if (menu == null)
					continue;
				try {
					menu.addProperty("clicks", menu.get("clicks").getAsInt() + Integer.parseInt(entry.getValue()));
				} catch (NumberFormatException e) {
					throw new Fail(0, "点击次数有误");
				}
			}
			return ok();
		});
		mMethods.put("homepage/gethomelist", r -> {
			JsonObject answer = page(feed("home"), r);
			answer.add("banner", toArray(filter(records("banners"), "place", "home")));
			answer.add("campusServer", toArray(filter(records("services"), "home", "true")));
			answer.add("campusMore", mSeed.get("campusMore"));
			return expand(answer, r.mHost);
		});
		mMethods.put("campus/getHomePage", r -> {
			JsonObject answer = ok();
			List<JsonObject> hot = filter(records("services"), "hot", "true");
			answer.add("banner", toArray(filter(records("banners"), "place", "hall")));
			answer.add("hotServerType", toArray(records("hotTypes")));
			answer.add("hotServer", toArray(filter(hot, "hotType", "2")));
			answer.add("hotWork", toArray(filter(hot, "hotType", "3")));
			answer.add("hotVideo", toArray(filter(hot, "hotType", "4")));
			return expand(answer, r.mHost);
		});
		// the service groups, each with its services of the type asked for
		mMethods.put("campus/getListTypes", r -> {
			JsonArray groups = new JsonArray();
			List<JsonObject> services = filter(records("services"), "hotType", r.param("type"));
			for (JsonObject type : records("serverTypes")) {
				JsonObject group = type.deepCopy();
				group.add("campusServer", toArray(filter(services, "typeId", type.get("id").getAsString())));
				groups.add(group);
			}
			JsonObject answer = ok();
			answer.add("items", groups);
			return expand(answer, r.mHost);
		});
		mMethods.put("stumessage/getHomePage", r -> {
			JsonObject answer = page(feed("campus"), r);
			answer.add("banner", toArray(filter(records("banners"), "place", "campus")));
			return answer;
		});
		// the posts, newest first
		mMethods.put("stumessage/getCommunityList", r -> {
			List<JsonObject> posts = new ArrayList<JsonObject>(records("posts"));
			posts.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			return page(posts, r);
		});
		mMethods.put("stumessage/getInformations", r -> page(filter(records("informations"), "typeId", mSeed.get("alumniTypeId").getAsString()), r));
		mMethods.put("information/getInformationList", r -> page(filter(records("informations"), "typeId", r.param("typeId")), r));
		mMethods.put("user/untreated", r -> {
			JsonObject user = r.user();
			JsonObject counts = new JsonObject();
			for (String kind : new String[]{"message", "notice", "comment"})
				counts.addProperty(kind, filter(filter(filter(records("messages"), "userId", id(user)), "kind", kind), "read", "false").size());
			JsonObject answer = ok();
			answer.add("item", counts);
			return answer;
		});
		mMethods.put("user/ordersCount", r -> {
			List<JsonObject> orders = filter(records("orders"), "userId", id(r.user()));
			JsonObject counts = new JsonObject();
			String[] names = {"waitPay", "waitSend", "waitReceive", "waitEvaluate"};
			for (int i = 0; i < names.length; i++)
				counts.addProperty(names[i], filter(orders, "status", String.valueOf(i + 1)).size());
			JsonObject answer = ok();
			answer.add("item", counts);
			return answer;
		});
		mMethods.put("search/search", r -> expand(search(r), r.mHost));
		// the newcomers' notice book of the type asked for
		mMethods.put("get/newcomersInform", r -> {
			List<JsonObject> books = filter(records("informBooks"), "type", r.param("type", "bookType"));
			if (books.isEmpty())
				throw new Fail(0, "暂无报到须知");
			JsonObject answer = ok();
			answer.add("itme", expand(books.get(0), r.mHost));
			return answer;
		});
		mMethods.put("leave/schoolGetLeaveSchoolServiceInfo", r -> {
			JsonObject service = find("leaveServices", "id", r.need("id", "缺少服务编号"));
			if (service == null)
				throw new Fail(0, "未找到该服务");
			JsonObject answer = ok();
			answer.add("items", service.get("info"));
			return answer;
		});
		// an order for a web page's payment (its description and money in data), waiting to be paid
		mMethods.put("save/newOrders", r -> {
			JsonObject user = r.user();
			String data = r.need("data", "订单数据为空");
			JsonObject sent = parseObject(des3(data));
			double money;
			try {
				money = Double.parseDouble(text(sent, "money"));
			} catch (NumberFormatException e) {
				throw new Fail(0, "缴费金额有误");
			}
			if (money <= 0 || text(sent, "description").isEmpty())
				throw new Fail(0, "订单数据有误");
			JsonObject order = new JsonObject();
			order.addProperty("id", nextId());
			order.addProperty("userId", id(user));
			order.addProperty("orderNum", "NO" + System.currentTimeMillis() + mRandom.nextInt(10));
			order.addProperty("resourceType", r.intParam(0, "resourceType"));
			order.addProperty("description", text(sent, "description"));
			order.addProperty("money", money);
			order.addProperty("status", 1);
			order.addProperty("data", data);
			order.addProperty("createDate", System.currentTimeMillis());
			records("orders").add(0, order);
			JsonObject answer = ok();
			answer.add("item", order);
			answer.addProperty("payTools", "6,7,8");
			return answer;
		});
	}

	/**
	 * The order data as the app's Des3Utils sends it: 3DES (CBC, PKCS5) in Base64.
	 */
	static String des3(String data) {
		try {
			Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec("hsxyPayDataDesedeKey2024".getBytes(StandardCharsets.UTF_8))),
					new IvParameterSpec("01234567".getBytes(StandardCharsets.UTF_8)));
			return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Fail(0, "订单数据有误");
		}
	}

	/**
	 * Every kind of record whose name holds the key, grouped by resource type (the first four of
	 * each); with resourceType only that type's group, its records a page at a time.
	 */
	JsonObject search(Request r) {
		String key = r.need("key", "请输入搜索内容");
		JsonObject answer = ok();
		JsonArray groups = new JsonArray();
		for (JsonElement element : mSeed.getAsJsonArray("searchTypes")) {
			JsonObject type = element.getAsJsonObject();
			int resourceType = type.get("resourceType").getAsInt();
			if (r.param("resourceType") != null && r.intParam(0, "resourceType") != resourceType)
				continue;
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject record : records(type.get("records").getAsString())) {
				if (text(record, "name").toLowerCase().contains(key.toLowerCase())) {
					JsonObject item = record.deepCopy();
					JsonArray logos = new JsonArray();
					if (record.has("images"))
						for (JsonElement image : record.getAsJsonArray("images"))
							logos.add(image.getAsJsonObject().get("path"));
					item.add("logos", logos);
					found.add(item);
				}
			}
			if (found.isEmpty())
				continue;
			JsonObject group = new JsonObject();
			group.addProperty("resourceType", resourceType);
			group.addProperty("total", found.size());
			group.add("items", r.param("resourceType") != null ? page(found, r).get("items") : toArray(found.subList(0, Math.min(4, found.size()))));
			groups.add(group);
		}
		answer.add("items", groups);
		return answer;
	}

	// ------------------------------------------------------------------ signing in

	private void addUserMethods() {
		mMethods.put("user/login", r -> {
			String account = r.need("account", "请输入账号");
			String password = r.need("password", "请输入密码");
			String sign = r.need("sign", "请选择登录身份");
			JsonObject user = find("users", "account", account);
			if (user == null)
				user = find("users", "phone", account);
			if (user == null || !text(user, "password").equals(password))
				throw new Fail(0, "账号或密码错误");
			// sign 1 student, 2 staff; 3 signs in whatever the type
			if (!"3".equals(sign) && !sign.equals(text(user, "userType")))
				throw new Fail(0, "登录身份与账号不符");
			return login(r, user);
		});
		mMethods.put("user/logout", r -> {
			String token = r.mExchange.getRequestHeaders().getFirst("XPS-Token");
			if (token != null)
				mTokens.remove(token);
			return ok();
		});
		mMethods.put("user/getUser", r -> {
			JsonObject user = r.user();
			if (r.param("otherUserId") != null) {
				JsonObject other = find("users", "id", r.param("otherUserId"));
				if (other == null)
					throw new Fail(0, "用户不存在");
				JsonObject answer = ok();
				answer.add("item", publicInfo(other));
				return answer;
			}
			JsonObject answer = ok();
			answer.add("item", userInfo(user));
			return answer;
		});
		mMethods.put("user/modifyPwd", r -> {
			JsonObject user = r.user();
			String oldPassword = r.need("oldPassword", "请输入原密码");
			String newPassword = r.need("newPassword", "请输入新密码");
			if (r.param("account") != null && !r.param("account").equals(text(user, "account")))
				throw new Fail(0, "账号与登录用户不符");
			if (!oldPassword.equals(text(user, "password")))
				throw new Fail(0, "原密码错误");
			user.addProperty("password", newPassword);
			return ok();
		});
		mMethods.put("user/getCode", this::code);
		mMethods.put("user/sendPhoneCode", this::code);
		// a lost password: the user of the ID card number whose phone has just passed its code
		mMethods.put("forget/pwd", r -> {
			JsonObject user = find("users", "sfzh", r.need("sfzh", "请输入身份证号"));
			String password = r.need("new_password", "请输入新密码");
			if (user == null)
				throw new Fail(0, "未找到该身份证号的账号");
			String phone = text(user, "phone");
			if (r.param("code") != null)
				checkCode(phone, r.param("code"));
			Long verified = mVerified.get(phone);
			if (verified == null || System.currentTimeMillis() - verified > CODE_TIME)
				throw new Fail(0, "请先验证手机号");
			mVerified.remove(phone);
			user.addProperty("password", password);
			return ok();
		});
		mMethods.put("check/cASUserInfo", r -> {
			JsonObject person = person(r.need("account", "请输入学号/工号"), r.param("userName"), r.param("idCard"));
			if (find("users", "account", text(person, "account")) != null)
				throw new Fail(102, "该账号已激活，请直接登录");
			JsonObject answer = ok();
			answer.addProperty("userType", text(person, "userType"));
			if (person.has("staff"))
				answer.add("staff", person.get("staff"));
			return answer;
		});
		// registering: a person of the school's roster gets an account
		mMethods.put("activation/account", r -> {
			String account = r.need("account", "请输入学号/工号");
			JsonObject person = person(account, r.param("userName"), r.param("idCard"));
			String password = r.need("password", "请输入密码");
			String phone = r.need("mobile", "请输入手机号");
			if (find("users", "account", account) != null)
				throw new Fail(102, "该账号已激活，请直接登录");
			if (r.param("code") != null)
				checkCode(phone, r.param("code"));
			JsonObject user = new JsonObject();
			user.addProperty("id", nextId());
			user.addProperty("account", account);
			user.addProperty("password", password);
			user.addProperty("userType", text(person, "userType"));
			user.addProperty("xm", text(person, "userName"));
			user.addProperty("nickName", text(person, "userName"));
			user.addProperty("xh", account);
			user.addProperty("sfzh", text(person, "idCard"));
			user.addProperty("xb", text(person, "xb"));
			user.addProperty("xxdm", mSeed.get("xxdm").getAsString());
			user.addProperty("phone", phone);
			user.addProperty("headImage", "");
			user.addProperty("headImg", "");
			records("users").add(user);
			JsonObject answer = ok();
			answer.add("item", userInfo(user));
			return answer;
		});
		// the signed-in user takes the type of the roster's record (data: the fields as JSON)
		mMethods.put("user/verifyUserType", r -> {
			JsonObject user = r.user();
			JsonObject data = parseObject(r.need("data", "缺少认证信息"));
			String sfzh = data.has("sfzh") ? text(data, "sfzh") : text(data, "ecardNo");
			JsonObject person = null;
			for (JsonObject one : records("roster"))
				if (text(one, "idCard").equalsIgnoreCase(sfzh) && text(one, "userName").equals(text(data, "name")))
					person = one;
			if (person == null || !text(person, "userType").equals(text(data, "userType")))
				throw new Fail(0, "身份信息不符");
			user.addProperty("userType", text(person, "userType"));
			user.addProperty("xh", text(person, "account"));
			user.addProperty("xm", text(person, "userName"));
			user.addProperty("sfzh", text(person, "idCard"));
			JsonObject answer = ok();
			answer.add("item", userInfo(user));
			return answer;
		});
		mMethods.put("check/thirdId", r -> {
			String key = r.need("type", "缺少第三方类型") + ":" + r.need("openId", "缺少第三方账号");
			for (JsonObject user : records("users"))
				if (user.has("thirdIds") && user.getAsJsonArray("thirdIds").contains(new JsonPrimitive(key)))
					return login(r, user);
			throw new Fail(0, "该第三方账号未绑定");
		});
		mMethods.put("bing/thirdId", r -> {
			String key = r.need("type", "缺少第三方类型") + ":" + r.need("openId", "缺少第三方账号");
			JsonObject user = find("users", "account", r.need("account", "请输入账号"));
			if (user == null || !text(user, "password").equals(r.param("password")))
				throw new Fail(0, "账号或密码错误");
			if (!user.has("thirdIds"))
				user.add("thirdIds", new JsonArray());
			user.getAsJsonArray("thirdIds").add(key);
			return login(r, user);
		});
	}

	/**
	 * A new token for the user; the earlier ones stop working (single sign-on).
	 */
	JsonObject login(Request r, JsonObject user) {
		mTokens.values().removeIf(id(user)::equals);
		String token = UUID.randomUUID().toString().replace("-", "");
		mTokens.put(token, id(user));
		r.mExchange.getResponseHeaders().set("XPS-UserId", id(user));
		r.mExchange.getResponseHeaders().set("XPS-UserToken", token);
		JsonObject answer = ok();
		answer.add("item", userInfo(user));
		return answer;
	}

	/**
	 * With a code: checks it; without: sends a new one to the phone (kept for its account too).
	 */
	JsonObject code(Request r) {
		String phone = r.param("phone", "mobile");
		String account = r.param("account");
		if (phone == null && account != null) {
			JsonObject user = find("users", "account", account);
			if (user == null)
				throw new Fail(0, "账号不存在");
			phone = text(user, "phone");
		}
		if (phone == null)
			throw new Fail(0, "请输入手机号");
		JsonObject answer = ok();
		JsonObject item = new JsonObject();
		item.addProperty("phone", phone);
		String code = r.param("code", "authCode", "verifyCode", "phoneCode");
		if (code != null) {
			checkCode(phone, code);
			mVerified.put(phone, System.currentTimeMillis());
			answer.add("item", item);
			return answer;
		}
		if (r.param("sfzh") != null) {
			JsonObject user = find("users", "sfzh", r.param("sfzh"));
			if (user == null || !phone.equals(text(user, "phone")))
				throw new Fail(0, "手机号与身份证号不符");
		}
		code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(phone, code);
		mCodeTimes.put(phone, System.currentTimeMillis());
		if (account != null)
			mCodes.put(account, code);
		item.addProperty("seconds", 60);
		answer.add("item", item);
		return answer;
	}

	void checkCode(String phone, String code) {
		Long sent = mCodeTimes.get(phone);
		if (sent == null || System.currentTimeMillis() - sent > CODE_TIME)
			throw new Fail(0, "请先获取验证码");
		if (!code.equals(mCodes.get(phone)))
			throw new Fail(0, "验证码错误");
	}

	/**
	 * The roster's record of the account, which the name and the ID card number must match.
	 */
	JsonObject person(String account, String name, String idCard) {
		JsonObject person = find("roster", "account", account);
		if (person == null)
			throw new Fail(0, "学号/工号不存在");
		if (!text(person, "userName").equals(name) || !text(person, "idCard").equalsIgnoreCase(idCard == null ? "" : idCard))
			throw new Fail(0, "姓名或身份证号与学校登记不符");
		return person;
	}

	/**
	 * Another user's page shows what that user lets others see.
	 */
	JsonObject publicInfo(JsonObject user) {
		JsonObject info = userInfo(user);
		info.remove("sfzh");
		info.remove("account");
		if (!"true".equals(text(user, "phoneVisible")))
			info.remove("phone");
		if (!"true".equals(text(user, "classVisible")))
			info.remove("bjmc");
		if (!"true".equals(text(user, "emailVisible")))
			info.remove("email");
		return info;
	}

	JsonObject userInfo(JsonObject user) {
		JsonObject info = user.deepCopy();
		info.remove("password");
		info.remove("thirdIds");
		return info;
	}

	// ------------------------------------------------------------------ other users: friends, follows, albums

	private void addFriendMethods() {
		// another user's page, with how the signed-in user stands to that user
		mMethods.put("user/getPublicInfo", r -> {
			JsonObject user = r.user();
			JsonObject other = find("users", "id", r.need("otherUserId", "缺少用户编号"));
			if (other == null)
				throw new Fail(0, "用户不存在");
			JsonObject answer = ok();
			answer.add("item", publicInfo(other));
			answer.addProperty("isFriend", isFriend(id(user), id(other)));
			// "0" while the signed-in user follows that user
			answer.addProperty("favoriteStatus", follows(id(user), id(other)) ? "0" : "1");
			return answer;
		});
		// the signed-in user's friends, each with what that friend lets others see
		mMethods.put("user/listFriends", r -> {
			JsonObject user = r.user();
			List<JsonObject> friends = new ArrayList<JsonObject>();
			for (JsonObject relation : filter(records("friends"), "userId", id(user))) {
				JsonObject friend = find("users", "id", text(relation, "friendId"));
				if (friend != null)
					friends.add(publicInfo(friend));
			}
			return page(friends, r);
		});
		// status 0 follows, 1 unfollows, 2 applies for friendship (a user who needs approval gets
		// an application to answer), 3 deletes a friend; toUserIds joined by ","
		mMethods.put("user/apply", r -> {
			JsonObject user = r.user();
			String status = r.need("status", "缺少操作类型");
			if (!status.matches("[0-3]"))
				throw new Fail(0, "操作类型有误");
			List<JsonObject> others = new ArrayList<JsonObject>();
			for (String toUserId : r.need("toUserIds", "请选择用户").split(",")) {
				JsonObject other = find("users", "id", toUserId.trim());
				if (other == null)
					throw new Fail(0, "用户不存在");
				if (other == user)
					throw new Fail(0, "不能对自己操作");
				if ("0".equals(status) && !"true".equals(text(other, "attentionable")))
					throw new Fail(0, "对方不允许关注");
				if ("2".equals(status) && isFriend(id(user), id(other)))
					throw new Fail(0, "对方已是你的好友");
				others.add(other);
			}
			for (JsonObject other : others) {
				String userId = id(user);
				String otherId = id(other);
				if ("0".equals(status) && !follows(userId, otherId)) {
					records("follows").add(relation("toUserId", userId, otherId));
				} else if ("1".equals(status)) {
					records("follows").removeIf(f -> userId.equals(text(f, "userId")) && otherId.equals(text(f, "toUserId")));
				} else if ("2".equals(status) && "true".equals(text(other, "needApproval"))) {
					if (filter(filter(records("friendApplies"), "userId", userId), "toUserId", otherId).isEmpty()) {
						JsonObject apply = relation("toUserId", userId, otherId);
						apply.addProperty("id", nextId());
						apply.addProperty("createDate", System.currentTimeMillis());
						records("friendApplies").add(apply);
					}
				} else if ("2".equals(status)) {
					records("friends").add(relation("friendId", userId, otherId));
					records("friends").add(relation("friendId", otherId, userId));
				} else if ("3".equals(status)) {
					records("friends").removeIf(f -> userId.equals(text(f, "userId")) && otherId.equals(text(f, "friendId"))
							|| otherId.equals(text(f, "userId")) && userId.equals(text(f, "friendId")));
				}
			}
			return ok();
		});
		// the album of the user asked for (otherId, who must show it), else the signed-in user's, newest first
		mMethods.put("user/getPhoto", r -> {
			JsonObject owner = r.user();
			if (r.param("otherId") != null && !r.param("otherId").equals(id(owner))) {
				owner = find("users", "id", r.param("otherId"));
				if (owner == null)
					throw new Fail(0, "用户不存在");
				if (!"true".equals(text(owner, "imagesVisible")))
					throw new Fail(0, "对方未公开相册");
			}
			List<JsonObject> photos = new ArrayList<JsonObject>(filter(records("photos"), "userId", id(owner)));
			photos.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			return page(photos, r);
		});
	}

	boolean isFriend(String userId, String otherId) {
		return !filter(filter(records("friends"), "userId", userId), "friendId", otherId).isEmpty();
	}

	boolean follows(String userId, String otherId) {
		return !filter(filter(records("follows"), "userId", userId), "toUserId", otherId).isEmpty();
	}

	JsonObject relation(String field, String userId, String otherId) {
		JsonObject relation = new JsonObject();
		relation.addProperty("userId", userId);
		relation.addProperty(field, otherId);
		return relation;
	}

	// ------------------------------------------------------------------ uploads and messages

	private void addMessageMethods() {
		// a picture as Base64 (imgStr); resourceType 1 goes into the user's album, others (a goods
		// picture, a student card with its schoolName, ...) are kept for the record that names their id
		mMethods.put("user/uploadPhoto", r -> {
			JsonObject user = r.user();
			String resourceType = r.param("resourceType");
			JsonObject photo = new JsonObject();
			photo.addProperty("id", nextId());
			photo.addProperty("userId", id(user));
			photo.addProperty("resourceType", resourceType == null ? "1" : resourceType);
			photo.addProperty("path", saveFile(r, id(photo), r.need("imgStr", "请选择图片")));
			photo.addProperty("createDate", System.currentTimeMillis());
			if (r.param("schoolName") != null)
				photo.addProperty("schoolName", r.param("schoolName"));
			records(resourceType == null || "1".equals(resourceType) ? "photos" : "uploads").add(0, photo);
			JsonObject answer = ok();
			JsonObject item = photo.deepCopy();
			item.remove("userId");
			answer.add("item", item);
			return answer;
		});
		mMethods.put("user/deletePhoto", r -> {
			JsonObject user = r.user();
			JsonObject photo = find("photos", "id", r.need("id", "请选择图片"));
			if (photo == null || !id(user).equals(text(photo, "userId")))
				throw new Fail(0, "图片不存在");
			records("photos").remove(photo);
			mFiles.remove(id(photo));
			return ok();
		});
		// toResource 1: a private message to toId; 14: feedback, 13: an online consult question
		// (consultType) to the school's staff. type 2 is a picture sent as Base64 in content, kept
		// as a file whose address the message holds
		mMethods.put("message/sendMsg", r -> {
			JsonObject user = r.user();
			String toResource = r.need("toResource", "缺少消息类型");
			String type = "2".equals(r.param("type")) ? "2" : "1";
			String content = r.need("content", "请输入内容");
			JsonObject message = new JsonObject();
			message.addProperty("id", nextId());
			if ("1".equals(toResource)) {
				JsonObject other = find("users", "id", r.need("toId", "请选择联系人"));
				if (other == null)
					throw new Fail(0, "用户不存在");
				if (other == user)
					throw new Fail(0, "不能给自己发消息");
				message.addProperty("toId", id(other));
			} else if ("14".equals(toResource) || "13".equals(toResource)) {
				message.addProperty("toId", "");
				if (r.param("consultType") != null)
					message.addProperty("consultType", r.param("consultType"));
			} else {
				throw new Fail(0, "消息类型有误");
			}
			message.addProperty("fromUserId", id(user));
			message.addProperty("toResource", toResource);
			message.addProperty("type", type);
			message.addProperty("content", "2".equals(type) ? saveFile(r, id(message), content) : content);
			message.addProperty("createDate", System.currentTimeMillis());
			records("chats").add(message);
			JsonObject answer = ok();
			answer.add("item", chatItem(message));
			return answer;
		});
		// the private messages between the signed-in user and fromId
		mMethods.put("message/listChat", r -> {
			String userId = id(r.user());
			String otherId = r.need("fromId", "请选择联系人");
			List<JsonObject> chats = new ArrayList<JsonObject>();
			for (JsonObject message : filter(records("chats"), "toResource", "1"))
				if (userId.equals(text(message, "fromUserId")) && otherId.equals(text(message, "toId"))
						|| otherId.equals(text(message, "fromUserId")) && userId.equals(text(message, "toId")))
					chats.add(message);
			return chatPage(chats, r);
		});
		// the signed-in user's feedback (resourceType 14) or online consult questions (13, of one
		// consultType when sent) and the staff's answers to them
		mMethods.put("message/listAdminMsgs", r -> {
			String userId = id(r.user());
			List<JsonObject> chats = new ArrayList<JsonObject>();
			for (JsonObject message : filter(filter(records("chats"), "toResource", r.param("resourceType")), "consultType", r.param("consultType")))
				if (userId.equals(text(message, "fromUserId")) || userId.equals(text(message, "toId")))
					chats.add(message);
			return chatPage(chats, r);
		});
	}

	/**
	 * The Base64 picture kept under the id; its address on this server.
	 */
	String saveFile(Request r, String id, String base64) {
		byte[] file;
		try {
			file = java.util.Base64.getDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			file = new byte[0];
		}
		if (file.length == 0)
			throw new Fail(0, "图片格式有误");
		mFiles.put(id, file);
		return "http://" + r.mHost + "/files/" + id;
	}

	/**
	 * A page of messages counted from the newest, oldest first within the page.
	 */
	JsonObject chatPage(List<JsonObject> chats, Request r) {
		List<JsonObject> newest = new ArrayList<JsonObject>(chats);
		newest.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
		JsonObject answer = page(newest, r);
		JsonArray items = new JsonArray();
		JsonArray sent = answer.getAsJsonArray("items");
		for (int i = sent.size() - 1; i >= 0; i--)
			items.add(chatItem(sent.get(i).getAsJsonObject()));
		answer.add("items", items);
		return answer;
	}

	JsonObject chatItem(JsonObject message) {
		JsonObject item = new JsonObject();
		for (String field : new String[]{"id", "type", "content", "createDate", "toResource", "toId"})
			item.add(field, message.get(field));
		JsonObject from = find("users", "id", text(message, "fromUserId"));
		JsonObject face = new JsonObject();
		face.addProperty("id", text(message, "fromUserId"));
		face.addProperty("nickName", from == null ? "管理员" : text(from, "nickName"));
		face.addProperty("headImage", from == null ? "" : text(from, "headImage"));
		item.add("fromUser", face);
		return item;
	}

	// ------------------------------------------------------------------ online jobs

	private void addJobMethods() {
		// the jobs, newest first, each with the items of its application form
		mMethods.put("intern/publishList", r -> {
			List<JsonObject> jobs = new ArrayList<JsonObject>(records("jobs"));
			jobs.sort((a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
			return page(jobs, r);
		});
		// an application (items: {id, auditStatus, items: [{type, name, id, text}]}) that fills in
		// every item of the job's form, once per user and job
		mMethods.put("submit/internPublish", r -> {
			JsonObject user = r.user();
			JsonObject data = parseObject(r.need("items", "申请内容为空"));
			JsonObject job = find("jobs", "id", text(data, "id"));
			if (job == null)
				throw new Fail(0, "岗位不存在");
			if (!filter(filter(records("jobApplies"), "userId", id(user)), "jobId", id(job)).isEmpty())
				throw new Fail(0, "您已申请过该岗位");
			JsonArray sent = data.has("items") && data.get("items").isJsonArray() ? data.getAsJsonArray("items") : new JsonArray();
			JsonArray items = new JsonArray();
			for (JsonElement element : job.getAsJsonArray("items")) {
				JsonObject item = element.getAsJsonObject().deepCopy();
				String value = "";
				for (JsonElement one : sent)
					if (one.isJsonObject() && id(item).equals(id(one.getAsJsonObject())))
						value = text(one.getAsJsonObject(), "text").trim();
				if (value.length() == 0)
					throw new Fail(0, "请填写" + text(item, "name"));
				if ("2".equals(text(item, "type")) && !value.matches("1[3-9]\\d{9}"))
					throw new Fail(0, "请输入正确的手机号");
				if ("3".equals(text(item, "type")) && !value.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"))
					throw new Fail(0, "请输入正确的邮箱");
				item.addProperty("text", value);
				items.add(item);
			}
			JsonObject apply = new JsonObject();
			apply.addProperty("id", nextId());
			apply.addProperty("userId", id(user));
			apply.addProperty("jobId", id(job));
			// 0 in review while the job takes applications, 1 not passed once it no longer does
			apply.addProperty("auditStatus", "0".equals(text(job, "state")) ? "0" : "1");
			apply.add("items", items);
			apply.addProperty("createDate", System.currentTimeMillis());
			records("jobApplies").add(0, apply);
			JsonObject answer = ok();
			answer.add("item", apply);
			return answer;
		});
		// the user's applications, newest first, each as its job with the audit state
		mMethods.put("intern/applyList", r -> {
			JsonArray items = new JsonArray();
			for (JsonObject apply : filter(records("jobApplies"), "userId", id(r.user()))) {
				JsonObject item = find("jobs", "id", text(apply, "jobId")).deepCopy();
				item.remove("items");
				item.addProperty("id", id(apply));
				item.addProperty("auditStatus", text(apply, "auditStatus"));
				items.add(item);
			}
			JsonObject answer = ok();
			answer.add("items", items);
			return answer;
		});
	}

	// ------------------------------------------------------------------ payments, group buying, online consult

	private void addPayMethods() {
		// a store order (orderNum, or the deal number of a shopping car payment)
		mMethods.put("get/payTypeParams", r -> payParams(r, payable(r.param("orderNum", "dealNumber"), r.user())));
		// an order of any business: a store or web page order, a fee of the pay center, a group buying order
		mMethods.put("get/payDataParams", r -> payParams(r, payable(r.need("orderNum", "缺少订单号"), r.user())));
		// a fee of the pay center, paid in full or in part: 0.01 up to what its details leave due
		mMethods.put("get/waitPayCenterParams", r -> {
			JsonObject user = r.user();
			JsonObject fee = find("fees", "id", r.need("orderNum", "缺少费用编号"));
			if (fee == null || !id(user).equals(text(fee, "userId")))
				throw new Fail(0, "费用项不存在");
			if (r.param("type") != null && !r.param("type").equals(text(fee, "fee_type")))
				throw new Fail(0, "费用类型有误");
			double due = fee.get("amount").getAsDouble();
			if (fee.has("details") && fee.get("details").isJsonArray())
				for (JsonElement paid : fee.getAsJsonArray("details"))
					due -= paid.getAsJsonObject().get("amount").getAsDouble();
			double money;
			try {
				money = Double.parseDouble(r.need("money", "缺少金额"));
			} catch (NumberFormatException e) {
				throw new Fail(0, "金额有误");
			}
			if (money < 0.01 || money > due + 0.001)
				throw new Fail(0, "支付金额超出待缴金额");
			return payParams(r, fee, money);
		});
		mMethods.put("group/buyingOrderIsExist", r -> {
			JsonObject order = groupOrder(r.need("id", "缺少订单编号"), r.user());
			if (!text(order, "orderNum").equals(r.param("orderNum")))
				throw new Fail(0, "订单不存在");
			if (!"1".equals(text(order, "status")))
				throw new Fail(0, "订单已支付或已失效");
			JsonObject answer = ok();
			answer.add("item", order.deepCopy());
			return answer;
		});
		mMethods.put("group/buyingGetPayTypeParams", r -> {
			JsonObject user = r.user();
			JsonObject order = null;
			for (JsonObject one : filter(records("groupOrders"), "orderNum", r.need("orderNum", "缺少订单号")))
				if (id(user).equals(text(one, "userId")))
					order = one;
			if (order == null)
				throw new Fail(0, "订单不存在");
			JsonObject answer = payParams(r, order);
			answer.addProperty("orderId", order.get("id").getAsLong());
			return answer;
		});
		// the app's word that a payment went through: only the gateway's record of the original
		// payment counts, and none is paid until the gateway says so
		mMethods.put("ping/notifyPayResult", r -> {
			JsonObject user = r.user();
			JsonObject payment = r.param("payOrderNo") != null ? find("payments", "payOrderNo", r.param("payOrderNo")) : null;
			if (payment == null) {
				for (JsonObject one : filter(records("payments"), "orderNum", r.need("orderNum", "缺少订单号")))
					payment = one;
			}
			if (payment == null || !id(user).equals(text(payment, "userId")))
				throw new Fail(0, "未找到支付记录");
			if (!"1".equals(text(payment, "status")))
				throw new Fail(0, "未查询到支付结果，订单未支付");
			JsonObject answer = ok();
			answer.add("item", payment.deepCopy());
			return answer;
		});
		// the codes of a paid group buying order (id), each with its order's id
		mMethods.put("group/buyingGetBuyingCode", r -> {
			JsonObject order = groupOrder(r.need("id", "缺少订单编号"), r.user());
			if ("1".equals(text(order, "status")))
				throw new Fail(0, "订单未支付");
			JsonArray items = new JsonArray();
			for (JsonElement element : order.getAsJsonArray("verifyCodes")) {
				JsonObject code = element.getAsJsonObject().deepCopy();
				code.add("orderId", order.get("id"));
				items.add(code);
			}
			JsonObject answer = ok();
			answer.add("items", items);
			answer.add("name", order.get("name"));
			return answer;
		});
		// a group buying order; its codes only once paid
		mMethods.put("group/buyingGetOrderInfo", r -> {
			JsonObject item = groupOrder(r.need("id", "缺少订单编号"), r.user()).deepCopy();
			if ("1".equals(text(item, "status")))
				item.add("verifyCodes", new JsonArray());
			JsonObject answer = ok();
			answer.add("item", item);
			return answer;
		});
		// a fee of the pay center (extend_id) with its detail
		mMethods.put("get/payDetail", r -> {
			JsonObject user = r.user();
			JsonObject fee = null;
			for (JsonObject one : filter(filter(records("fees"), "extend_id", r.need("extend_id", "缺少费用编号")), "fee_type", r.param("fee_type")))
				if (id(user).equals(text(one, "userId")))
					fee = one;
			if (fee == null)
				throw new Fail(0, "费用项不存在");
			JsonObject answer = ok();
			answer.add("item", fee.deepCopy());
			return answer;
		});
		// the common questions of a question type (typeNum) or of a common work (commonWorkId)
		mMethods.put("common/workGetCommonWorkQuestion", r -> {
			if (r.param("typeNum") == null && r.param("commonWorkId") == null)
				throw new Fail(0, "缺少问题类型");
			return page(filter(filter(records("questions"), "typeNum", r.param("typeNum")), "commonWorkId", r.param("commonWorkId")), r);
		});
	}

	/**
	 * The user's unpaid order or fee of that number: a store or web page order (orderNum, status
	 * 1), a pay center fee (id, status 0) or a group buying order (orderNum, status 1).
	 */
	JsonObject payable(String orderNum, JsonObject user) {
		if (orderNum == null)
			throw new Fail(0, "缺少订单号");
		List<JsonObject> found = new ArrayList<JsonObject>(filter(records("orders"), "orderNum", orderNum));
		found.addAll(filter(records("fees"), "id", orderNum));
		found.addAll(filter(records("groupOrders"), "orderNum", orderNum));
		for (JsonObject one : found)
			if (id(user).equals(text(one, "userId")))
				return one;
		throw new Fail(0, "订单不存在");
	}

	/**
	 * The user's unpaid order for the resource (its type and id), made when there is none yet.
	 */
	JsonObject order(String userId, int resourceType, String resourceId, JsonElement description) {
		for (JsonObject one : filter(filter(filter(filter(records("orders"), "userId", userId), "resourceType", String.valueOf(resourceType)), "resourceId", resourceId), "status", "1"))
			return one;
		JsonObject order = new JsonObject();
		order.addProperty("id", nextId());
		order.addProperty("userId", userId);
		order.addProperty("orderNum", "NO" + System.currentTimeMillis() + mRandom.nextInt(10));
		order.addProperty("resourceType", resourceType);
		order.addProperty("resourceId", resourceId);
		order.add("description", description);
		order.addProperty("status", 1);
		order.addProperty("createDate", System.currentTimeMillis());
		records("orders").add(0, order);
		return order;
	}

	JsonObject groupOrder(String id, JsonObject user) {
		JsonObject order = find("groupOrders", "id", id);
		if (order == null || !id(user).equals(text(order, "userId")))
			throw new Fail(0, "订单不存在");
		return order;
	}

	/**
	 * Opens an unpaid payment of the order (of all it costs, or of money) for the pay way (payType 6 Alipay, 7 WeChat, 8
	 * UnionPay, 5 a web page) and answers what the app hands that way: "data" and "payOrderNo".
	 * The payment stays unpaid until the gateway reports it.
	 */
	JsonObject payParams(Request r, JsonObject order) {
		return payParams(r, order, (order.has("amount") ? order.get("amount") : order.get("money")).getAsDouble());
	}

	JsonObject payParams(Request r, JsonObject order, double money) {
		boolean isFee = order.has("amount");
		if (isFee ? !"0".equals(text(order, "status")) : !"1".equals(text(order, "status")))
			throw new Fail(0, "订单已支付或已失效");
		if (isFee && "2".equals(text(order, "support_pay")))
			throw new Fail(0, "该费用项不支持在线支付");
		String payType = r.need("payType", "请选择支付方式");
		String orderNum = isFee ? id(order) : text(order, "orderNum");
		String name = r.param("name") != null ? r.param("name") : text(order, isFee ? "title" : order.has("name") ? "name" : "description");
		JsonObject payment = new JsonObject();
		payment.addProperty("payOrderNo", "PAY" + System.currentTimeMillis() + mRandom.nextInt(1000));
		payment.addProperty("userId", text(order, "userId"));
		payment.addProperty("orderNum", orderNum);
		payment.addProperty("payType", payType);
		payment.addProperty("money", money);
		payment.addProperty("status", "0");
		payment.addProperty("createDate", System.currentTimeMillis());
		records("payments").add(payment);

		JsonObject config = mSeed.getAsJsonObject("payConfig");
		String amount = String.format("%.2f", money);
		JsonObject answer = ok();
		answer.addProperty("payOrderNo", text(payment, "payOrderNo"));
		switch (payType) {
			case "6":
				// Alipay's app payment string carries the order fields inside a biz_content
				// parameter and is signed (sign and sign_type). This stub passes out_trade_no,
				// total_amount and subject as plain parameters and adds no signature.
				answer.addProperty("data", "app_id=" + text(config, "alipayAppId") + "&method=alipay.trade.app.pay&out_trade_no="
						+ text(payment, "payOrderNo") + "&total_amount=" + amount + "&subject=" + name);
				break;
			case "7":
				JsonObject wx = new JsonObject();
				wx.addProperty("appid", text(config, "wxAppId"));
				wx.addProperty("partnerid", text(config, "wxPartnerId"));
				wx.addProperty("prepayid", "wx" + text(payment, "payOrderNo"));
				wx.addProperty("package", "Sign=WXPay");
				wx.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
				wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				// WeChat Pay's app payment call needs a sign computed over these fields with the
				// merchant's key. This stub always sends an empty sign, so a real WeChat client
				// would not accept this payload.
				wx.addProperty("sign", "");
				answer.add("data", wx);
				break;
			case "8":
				JsonObject up = new JsonObject();
				up.addProperty("tn", text(payment, "payOrderNo"));
				answer.add("data", up);
				break;
			case "5":
				answer.addProperty("data", "<html><head><meta charset='utf-8'></head><body><h3>" + name + "</h3><p>订单号：" + orderNum
						+ "</p><p>金额：" + amount + " 元</p><p>支付单号：" + text(payment, "payOrderNo") + "</p></body></html>");
				break;
			default:
				records("payments").remove(payment);
				throw new Fail(0, "不支持的支付方式");
		}
		return answer;
	}

	// ------------------------------------------------------------------ the mall

	private void addMallMethods() {
		mMethods.put("shop/shopData", r -> {
			JsonObject shop = find("shops", "id", r.need("id", "请选择店铺"));
			if (shop == null)
				throw new Fail(0, "店铺不存在");
			JsonObject answer = ok();
			answer.add("item", shop.deepCopy());
			return answer;
		});
		mMethods.put("shop/listShop", r -> page(contains(records("shops"), "name", r.param("name")), r));
		// the sub types of a first-level type
		mMethods.put("goods/typeListGoodsType", r -> {
			JsonObject type = find("goodsTypes", "id", r.need("parentId", "请选择分类"));
			if (type == null)
				throw new Fail(0, "分类不存在");
			JsonArray items = new JsonArray();
			if (type.has("children"))
				for (JsonElement child : type.getAsJsonArray("children")) {
					JsonObject item = child.getAsJsonObject().deepCopy();
					item.add("parentId", type.get("id"));
					items.add(item);
				}
			JsonObject answer = ok();
			answer.add("items", items);
			return answer;
		});
		mMethods.put("goods/listGoods", r -> {
			List<JsonObject> list = contains(records("goods"), "name", r.param("name"));
			list = filter(filter(filter(list, "shopId", r.param("shopId")), "parentType", r.param("parentType")), "subType", r.param("subType"));
			list = new ArrayList<JsonObject>(list);
			String schema = r.param("schema");
			if ("newGoods".equals(schema))
				list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			else if ("sales".equals(schema))
				list.sort((a, b) -> Integer.compare(b.get("sales").getAsInt(), a.get("sales").getAsInt()));
			else if ("priceAsc".equals(schema))
				list.sort((a, b) -> Double.compare(a.get("price").getAsDouble(), b.get("price").getAsDouble()));
			else if ("priceDesc".equals(schema))
				list.sort((a, b) -> Double.compare(b.get("price").getAsDouble(), a.get("price").getAsDouble()));
			return page(list, r);
		});
		mMethods.put("goods/goodsData", r -> {
			JsonObject goods = goods(r.need("id", "请选择商品"));
			JsonObject item = goods.deepCopy();
			item.remove("images");
			JsonObject shop = find("shops", "id", text(goods, "shopId"));
			if (shop != null)
				item.add("shop", shop.deepCopy());
			JsonObject user = signedIn(r);
			// "0" favorited, "1" not
			item.addProperty("favoriteStatus", user != null && favorite(id(user), "15", id(goods)) != null ? "0" : "1");
			List<JsonObject> comments = evaluates(id(goods));
			JsonObject answer = ok();
			answer.add("items", item);
			JsonArray imageList = new JsonArray();
			if (goods.has("images"))
				for (JsonElement path : goods.getAsJsonArray("images")) {
					JsonObject image = new JsonObject();
					image.add("path", path);
					imageList.add(image);
				}
			answer.add("imageList", imageList);
			answer.add("comment", evaluateArray(comments.subList(0, Math.min(3, comments.size()))));
			answer.addProperty("total", comments.size());
			return answer;
		});
		mMethods.put("goods/goodsEvaluate", r -> {
			JsonObject answer = page(evaluates(id(goods(r.need("goodsId", "请选择商品")))), r);
			JsonArray items = new JsonArray();
			for (JsonElement item : answer.getAsJsonArray("items")) {
				JsonObject owner = find("users", "id", text(item.getAsJsonObject(), "userId"));
				if (owner != null)
					item.getAsJsonObject().add("xm", owner.get("xm"));
				items.add(item);
			}
			answer.add("items", items);
			return answer;
		});
		// status "0" favorites, "1" takes the favorite back
		mMethods.put("favorite/mallApply", r -> {
			JsonObject user = r.user();
			String type = r.need("type", "收藏类型有误");
			String resourceId = r.need("resourceId", "请选择收藏内容");
			if ("15".equals(type))
				goods(resourceId);
			JsonObject favorite = favorite(id(user), type, resourceId);
			if ("0".equals(r.param("status"))) {
				if (favorite == null) {
					favorite = new JsonObject();
					favorite.addProperty("id", nextId());
					favorite.addProperty("userId", id(user));
					favorite.addProperty("type", type);
					favorite.addProperty("resourceId", resourceId);
					favorite.addProperty("createDate", System.currentTimeMillis());
					records("mallFavorites").add(0, favorite);
				}
			} else if (favorite != null) {
				records("mallFavorites").remove(favorite);
			}
			return ok();
		});
		mMethods.put("shopping/carSaveShoppingCar", r -> {
			JsonObject user = r.user();
			JsonObject goods = goods(r.need("goodsId", "请选择商品"));
			if ("0".equals(text(goods, "status")))
				throw new Fail(0, "商品已下架");
			JsonObject shop = find("shops", "id", text(goods, "shopId"));
			if (shop != null && "9".equals(text(shop, "isBusiness")))
				throw new Fail(0, "店铺休息中");
			int count = r.intParam(1, "count");
			if (count < 1)
				throw new Fail(0, "数量有误");
			String colour = r.param("colour") == null ? "" : r.param("colour");
			String spec = r.param("spec") == null ? "" : r.param("spec");
			String newClasses = r.param("newClasses") == null ? "" : r.param("newClasses");
			JsonObject car = null;
			for (JsonObject record : filter(filter(records("shoppingCars"), "userId", id(user)), "goodsId", id(goods)))
				if (colour.equals(text(record, "colour")) && spec.equals(text(record, "spec")) && newClasses.equals(text(record, "newClasses")))
					car = record;
			int total = "1".equals(r.param("isUpdate")) || car == null ? count : car.get("count").getAsInt() + count;
			if (total > goods.get("inventory").getAsInt())
				throw new Fail(0, "库存不足");
			if (car == null) {
				car = new JsonObject();
				car.addProperty("id", nextId());
				car.addProperty("userId", id(user));
				car.addProperty("goodsId", id(goods));
				car.addProperty("shopId", text(goods, "shopId"));
				car.addProperty("colour", colour);
				car.addProperty("spec", spec);
				car.addProperty("newClasses", newClasses);
				car.addProperty("createDate", System.currentTimeMillis());
				records("shoppingCars").add(car);
			}
			car.addProperty("count", total);
			JsonObject answer = ok();
			answer.add("item", car.deepCopy());
			return answer;
		});
		// the user's cart, one group per shop
		mMethods.put("shopping/carListShoppingCar", r -> {
			JsonObject user = r.user();
			Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
			for (JsonObject car : filter(records("shoppingCars"), "userId", id(user))) {
				JsonObject goods = find("goods", "id", text(car, "goodsId"));
				if (goods == null)
					continue;
				JsonObject group = groups.get(text(car, "shopId"));
				if (group == null) {
					JsonObject shop = find("shops", "id", text(car, "shopId"));
					group = new JsonObject();
					group.addProperty("shopId", text(car, "shopId"));
					group.addProperty("shopName", shop == null ? "" : text(shop, "name"));
					group.add("goods", new JsonArray());
					groups.put(text(car, "shopId"), group);
				}
				JsonObject item = car.deepCopy();
				item.remove("userId");
				item.add("name", goods.get("name"));
				item.add("image", goods.get("image"));
				item.add("price", goods.get("price"));
				group.getAsJsonArray("goods").add(item);
			}
			JsonArray items = new JsonArray();
			for (JsonObject group : groups.values())
				items.add(group);
			JsonObject answer = ok();
			answer.add("items", items);
			return answer;
		});
		// ids: the cart entries, comma separated
		mMethods.put("shopping/carDelShoppingCar", r -> {
			JsonObject user = r.user();
			List<JsonObject> removed = new ArrayList<JsonObject>();
			for (String id : r.need("ids", "请选择要删除的商品").split(","))
				for (JsonObject car : filter(records("shoppingCars"), "userId", id(user)))
					if (id.trim().equals(id(car)))
						removed.add(car);
			if (removed.isEmpty())
				throw new Fail(0, "购物车中没有该商品");
			records("shoppingCars").removeAll(removed);
			return ok();
		});
	}

	JsonObject goods(String id) {
		JsonObject goods = find("goods", "id", id);
		if (goods == null)
			throw new Fail(0, "商品不存在");
		return goods;
	}

	/**
	 * The evaluations of the goods, newest first.
	 */
	List<JsonObject> evaluates(String goodsId) {
		List<JsonObject> list = new ArrayList<JsonObject>(filter(records("goodsEvaluates"), "goodsId", goodsId));
		list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
		return list;
	}

	JsonArray evaluateArray(List<JsonObject> list) {
		JsonArray array = toArray(list);
		for (JsonElement item : array) {
			JsonObject owner = find("users", "id", text(item.getAsJsonObject(), "userId"));
			if (owner != null)
				item.getAsJsonObject().add("xm", owner.get("xm"));
		}
		return array;
	}

	JsonObject favorite(String userId, String type, String resourceId) {
		for (JsonObject favorite : filter(filter(records("mallFavorites"), "userId", userId), "type", type))
			if (resourceId.equals(text(favorite, "resourceId")))
				return favorite;
		return null;
	}

	/**
	 * The signed-in user when the request names one, else null.
	 */
	JsonObject signedIn(Request r) {
		String userId = r.mExchange.getRequestHeaders().getFirst("XPS-UserId");
		return userId == null || userId.length() == 0 ? null : r.user();
	}

	/**
	 * The records whose field holds the text; all of them for no text.
	 */
	List<JsonObject> contains(List<JsonObject> list, String field, String text) {
		if (text == null)
			return list;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject record : list)
			if (text(record, field).contains(text))
				found.add(record);
		return found;
	}

	// ------------------------------------------------------------------ records

	List<JsonObject> records(String name) {
		List<JsonObject> list = mRecords.get(name);
		if (list == null)
			mRecords.put(name, list = new ArrayList<JsonObject>());
		return list;
	}

	/**
	 * The records of the feed kinds that carry the flag, newest first.
	 */
	List<JsonObject> feed(String flag) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement name : mSeed.getAsJsonArray("feedRecords"))
			list.addAll(filter(records(name.getAsString()), flag, "true"));
		list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
		return list;
	}

	JsonObject find(String name, String field, String value) {
		List<JsonObject> found = filter(records(name), field, value);
		return value == null || found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The records whose field is the value; all of them for no value.
	 */
	List<JsonObject> filter(List<JsonObject> list, String field, String value) {
		if (value == null)
			return list;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject record : list)
			if (value.equals(text(record, field)))
				found.add(record);
		return found;
	}

	/**
	 * One page of the list (pageNo from 1, pageSize 20 unless sent) as "items", with "total".
	 */
	JsonObject page(List<JsonObject> list, Request r) {
		int pageNo = Math.max(1, r.intParam(1, "pageNo", "page", "currentPage"));
		int pageSize = Math.max(1, r.intParam(20, "pageSize", "rows", "limit"));
		int from = Math.min(list.size(), (pageNo - 1) * pageSize);
		JsonObject answer = ok();
		answer.add("items", toArray(list.subList(from, Math.min(list.size(), from + pageSize))));
		answer.addProperty("total", list.size());
		answer.addProperty("pageNo", pageNo);
		return answer;
	}

	JsonArray toArray(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject record : list) {
			JsonObject item = record.deepCopy();
			// records of a user carry the user's public face
			if (item.has("userId") && !item.has("user")) {
				JsonObject owner = find("users", "id", text(item, "userId"));
				if (owner != null) {
					JsonObject face = new JsonObject();
					face.add("id", owner.get("id"));
					face.add("nickName", owner.get("nickName"));
					face.add("headImage", owner.get("headImage"));
					item.add("user", face);
					item.add("nickName", owner.get("nickName"));
					item.add("headImage", owner.get("headImage"));
				}
			}
			array.add(item);
		}
		return array;
	}

	String text(JsonObject record, String field) {
		JsonElement value = record.get(field);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	String id(JsonObject record) {
		return text(record, "id");
	}

	String nextId() {
		return String.valueOf(++mNextId);
	}

	JsonObject parseObject(String json) {
		try {
			return new JsonParser().parse(json).getAsJsonObject();
		} catch (Exception e) {
			throw new Fail(0, "数据格式有误");
		}
	}

	/**
	 * A copy whose "{host}" marks name this server, as the app reached it.
	 */
	JsonObject expand(JsonObject object, String host) {
		return new JsonParser().parse(object.toString().replace("{host}", "http://" + host + "/")).getAsJsonObject();
	}

	static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", 1);
		return answer;
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null)
				host = "localhost:" + getPort();
			if (path.startsWith("/files/")) {
				byte[] file;
				synchronized (this) {
					file = mFiles.get(path.substring(7));
				}
				String type = URLConnection.guessContentTypeFromName(path);
				if (type == null && file != null)
					type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
				exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
				exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
				try (OutputStream out = exchange.getResponseBody()) {
					if (file != null)
						out.write(file);
				}
				return;
			}
			if (path.startsWith("/h5/")) {
				String page;
				synchronized (this) {
					page = mSeed.getAsJsonObject("pages").has(path.substring(4)) ? mSeed.getAsJsonObject("pages").get(path.substring(4)).getAsString() : null;
				}
				send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "<html><body>404</body></html>" : page);
				return;
			}
			String method = null;
			for (String prefix : PREFIXES)
				if (path.startsWith(prefix))
					method = path.substring(prefix.length()).replaceFirst("\\.do$", "");
			JsonObject answer;
			synchronized (this) {
				Method handler = method == null ? null : mMethods.get(method);
				if (handler == null) {
					answer = new JsonObject();
					answer.addProperty("result", 0);
					answer.addProperty("msg", "接口不存在: " + path);
				} else {
					Request request = new Request();
					request.mExchange = exchange;
					request.mHost = host;
					readForm(exchange.getRequestURI().getRawQuery(), request.mParams);
					readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.mParams);
					try {
						answer = handler.answer(request);
					} catch (Fail fail) {
						answer = new JsonObject();
						answer.addProperty("result", fail.mResult);
						answer.addProperty("msg", fail.getMessage());
					}
				}
			}
			send(exchange, 200, "application/json; charset=utf-8", answer.toString());
		} catch (Exception e) {
			JsonObject answer = new JsonObject();
			answer.addProperty("result", 0);
			answer.addProperty("msg", "服务器错误: " + e);
			try {
				send(exchange, 500, "application/json; charset=utf-8", answer.toString());
			} catch (Exception ignored) {
			}
		}
	}

	private static void readForm(String form, Map<String, String> params) throws Exception {
		if (form == null || form.length() == 0)
			return;
		for (String pair : form.split("&")) {
			int split = pair.indexOf('=');
			if (split > 0)
				params.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws Exception {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
