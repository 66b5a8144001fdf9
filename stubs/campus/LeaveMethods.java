// Stands in for the campus server: its methods for the Leave screens (see CampusServer).
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class LeaveMethods {
	/** The resource type of an order for a leave-school procedure's unpaid costs. */
	private static final int LEAVE_ORDER = 886;
	/** The link a gate pass QR code holds: type 51 opens the holder's gate info. */
	private static final String GATE_LINK = "accessresource://gotopage?type=51&id=";

	static void add(final CampusServer s) {
		s.seed("leave.json");

		// ---------------------------------------------------------------- leaving school

		// the home: the next procedure to handle (empty when all are done), the tip and the modules
		s.mMethods.put("leave/schoolHomeActivity", r -> {
			JsonObject student = student(s, r.user());
			String next = "";
			for (JsonObject procedure : procedures(s, s.text(student, "userId"))) {
				if (!finished(s, procedure)) {
					next = s.text(procedure, "proceduresName");
					break;
				}
			}
			JsonObject home = new JsonObject();
			home.addProperty("next", next);
			home.add("tip", student.get("tip"));
			home.add("needKnow", s.toArray(s.filter(s.records("leaveModules"), "group", "needKnow")));
			home.add("selfService", s.toArray(s.filter(s.records("leaveModules"), "group", "selfService")));
			JsonObject answer = CampusServer.ok();
			answer.add("items", home);
			return answer;
		});
		// the signed-in student's procedures in order, each with its status (all children done)
		s.mMethods.put("leave/schoolActivity", r -> {
			JsonObject student = student(s, r.user());
			JsonArray items = new JsonArray();
			for (JsonObject procedure : procedures(s, s.text(student, "userId"))) {
				JsonObject item = procedure.deepCopy();
				item.remove("userId");
				item.addProperty("status", finished(s, procedure));
				items.add(item);
			}
			JsonObject answer = CampusServer.ok();
			answer.add("leaveSchoolDate", student.get("leaveSchoolDate"));
			answer.add("items", items);
			return answer;
		});
		// an order for a procedure's unpaid costs (resourceType 886); other orders as before
		final CampusServer.Method newOrders = s.mMethods.get("save/newOrders");
		s.mMethods.put("save/newOrders", r -> {
			if (r.intParam(0, "resourceType") != LEAVE_ORDER)
				return newOrders.answer(r);
			JsonObject user = r.user();
			JsonObject procedure = s.find("leaveProcedures", "proceduresId", r.need("resourceId", "缺少离校手续"));
			if (procedure == null || !s.id(user).equals(s.text(procedure, "userId")))
				throw new CampusServer.Fail(0, "离校手续不存在");
			if (!"1".equals(s.text(procedure, "charge")))
				throw new CampusServer.Fail(0, "该手续无需缴费");
			double owed = owed(s, procedure);
			if (owed <= 0)
				throw new CampusServer.Fail(0, "该手续没有欠费");
			try {
				if (Math.abs(Double.parseDouble(r.need("ecardMoney", "缺少缴费金额")) - owed) > 0.001)
					throw new CampusServer.Fail(0, "缴费金额与欠费不符");
			} catch (NumberFormatException e) {
				throw new CampusServer.Fail(0, "缴费金额有误");
			}
			JsonObject order = s.order(s.id(user), LEAVE_ORDER, s.text(procedure, "proceduresId"), new JsonPrimitive(s.text(procedure, "proceduresName") + "欠费"));
			order.addProperty("money", owed);
			JsonObject answer = CampusServer.ok();
			answer.add("item", order.deepCopy());
			answer.addProperty("payTools", "6,7");
			return answer;
		});

		// ---------------------------------------------------------------- the gate pass

		// a new pass code for the signed-in user (the earlier one stops working) as a QR picture
		s.mMethods.put("gate/getQRCode", r -> {
			JsonObject user = r.user();
			s.records("gateCodes").removeIf(one -> s.id(user).equals(s.text(one, "userId")));
			String code = UUID.randomUUID().toString().replace("-", "");
			JsonObject pass = new JsonObject();
			pass.addProperty("code", code);
			pass.addProperty("userId", s.id(user));
			pass.addProperty("createDate", System.currentTimeMillis());
			s.records("gateCodes").add(pass);
			s.mFiles.put("gate_" + code, qrPicture(GATE_LINK + code));
			JsonObject answer = CampusServer.ok();
			answer.addProperty("data", "http://" + r.mHost + "/files/gate_" + code);
			return answer;
		});
		s.mMethods.put("gate/info", r -> {
			JsonObject answer = CampusServer.ok();
			answer.add("data", gateInfo(s, r.user()));
			return answer;
		});
		// a guard checks a pass code (userId): its holder passes the gate, which is recorded;
		// 10 for a code that is not valid, 11 for a user who may not check passes
		s.mMethods.put("gate/scanQrCode", r -> {
			JsonObject guard = r.user();
			if (!"2".equals(s.text(guard, "userType")))
				throw new CampusServer.Fail(11, "您没有核验通行码的权限");
			JsonObject pass = s.find("gateCodes", "code", r.need("userId", "缺少通行码"));
			JsonObject holder = pass == null ? null : s.find("users", "id", s.text(pass, "userId"));
			if (holder == null)
				throw new CampusServer.Fail(10, "通行码无效或已过期");
			Date now = new Date();
			JsonObject record = new JsonObject();
			record.addProperty("id", s.nextId());
			record.addProperty("userId", s.id(holder));
			record.addProperty("guardId", s.id(guard));
			record.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
			record.addProperty("time", new SimpleDateFormat("HH:mm:ss").format(now));
			record.addProperty("createDate", now.getTime());
			s.records("gateRecords").add(0, record);
			JsonObject answer = CampusServer.ok();
			answer.add("data", gateInfo(s, holder));
			return answer;
		});
		// the signed-in user's passes, newest first, a page (pageNumber, pageSize) at a time
		s.mMethods.put("gate/records", r -> {
			List<JsonObject> records = s.filter(s.records("gateRecords"), "userId", s.id(r.user()));
			int pageNumber = Math.max(1, r.intParam(1, "pageNumber"));
			int pageSize = Math.max(1, r.intParam(20, "pageSize"));
			int from = Math.min(records.size(), (pageNumber - 1) * pageSize);
			JsonArray data = new JsonArray();
			for (JsonObject record : records.subList(from, Math.min(records.size(), from + pageSize))) {
				JsonObject item = new JsonObject();
				item.add("date", record.get("date"));
				item.add("time", record.get("time"));
				data.add(item);
			}
			JsonObject answer = CampusServer.ok();
			answer.add("data", data);
			answer.addProperty("total", records.size());
			return answer;
		});

		// ---------------------------------------------------------------- quality credits

		// every activity, grouped by its type
		s.mMethods.put("quality/activityList", r -> groups(s, s.records("qualityActivities")));
		// the activities the signed-in user signed up for, grouped by type: the credits earned
		s.mMethods.put("quality/detailedCredits", r -> {
			JsonObject user = r.user();
			List<JsonObject> joined = new ArrayList<JsonObject>();
			for (JsonObject apply : s.filter(s.records("qualityApplies"), "userId", s.id(user))) {
				JsonObject activity = s.find("qualityActivities", "hdid", s.text(apply, "hdid"));
				if (activity != null)
					joined.add(activity);
			}
			return groups(s, joined);
		});
		// an activity by its code with its state for the signed-in user; an empty item for no such
		// activity. activityStatus 1 not started, 2 going on, 3 over; checkStatus 1 not started,
		// 2 open, 3 over, 4 signed up
		s.mMethods.put("quality/getActivity", r -> {
			JsonObject user = r.user();
			JsonObject activity = s.find("qualityActivities", "hdid", r.need("hdid", "请输入活动编码"));
			JsonObject item = new JsonObject();
			if (activity != null) {
				item = open(activity);
				int status = status(activity);
				item.addProperty("activityStatus", status);
				item.addProperty("cyrs", s.filter(s.records("qualityApplies"), "hdid", s.text(activity, "hdid")).size());
				item.addProperty("checkStatus", applied(s, s.id(user), activity) ? 4 : status == 2 ? 2 : status);
			}
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			return answer;
		});
		// signs the user up for an activity going on, with the activity's check code
		s.mMethods.put("quality/checkActivity", r -> {
			JsonObject user = r.user();
			JsonObject activity = s.find("qualityActivities", "hdid", r.need("hdid", "请输入活动编码"));
			String code = r.need("code", "请输入验证码");
			if (activity == null)
				throw new CampusServer.Fail(0, "活动编码有误");
			int status = status(activity);
			if (status != 2)
				throw new CampusServer.Fail(0, status == 1 ? "活动未开始" : "活动已结束");
			if (!code.equals(s.text(activity, "checkCode")))
				throw new CampusServer.Fail(0, "验证码错误");
			if (applied(s, s.id(user), activity))
				throw new CampusServer.Fail(0, "您已报名该活动");
			JsonObject apply = new JsonObject();
			apply.addProperty("hdid", s.text(activity, "hdid"));
			apply.addProperty("userId", s.id(user));
			apply.addProperty("createDate", System.currentTimeMillis());
			s.records("qualityApplies").add(apply);
			return CampusServer.ok();
		});
	}

	private static JsonObject student(CampusServer s, JsonObject user) {
		JsonObject student = s.find("leaveStudents", "userId", s.id(user));
		if (student == null)
			throw new CampusServer.Fail(0, "您不在本次离校名单中");
		return student;
	}

	private static List<JsonObject> procedures(CampusServer s, String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>(s.filter(s.records("leaveProcedures"), "userId", userId));
		list.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
		return list;
	}

	private static boolean finished(CampusServer s, JsonObject procedure) {
		for (JsonElement child : procedure.getAsJsonArray("childNode"))
			if (!"1".equals(s.text(child.getAsJsonObject(), "childStatus")))
				return false;
		return true;
	}

	/**
	 * The costs of the children not yet done.
	 */
	private static double owed(CampusServer s, JsonObject procedure) {
		double owed = 0;
		for (JsonElement element : procedure.getAsJsonArray("childNode")) {
			JsonObject child = element.getAsJsonObject();
			if (!"1".equals(s.text(child, "childStatus")) && child.has("cost") && child.get("cost").getAsDouble() > 0)
				owed += child.get("cost").getAsDouble();
		}
		return owed;
	}

	private static JsonObject gateInfo(CampusServer s, JsonObject user) {
		JsonObject info = new JsonObject();
		info.add("name", user.get("xm"));
		info.add("xh", user.get("xh"));
		info.addProperty("userType", Integer.parseInt(s.text(user, "userType")));
		info.addProperty("dept", s.text(user, "dept"));
		info.addProperty("office", s.text(user, "office"));
		return info;
	}

	private static byte[] qrPicture(String text) {
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, hints);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < matrix.getWidth(); x++)
				for (int y = 0; y < matrix.getHeight(); y++)
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (WriterException | IOException e) {
			throw new CampusServer.Fail(0, "通行码生成失败");
		}
	}

	/**
	 * The activities as groups of one type each: [{title, items}].
	 */
	private static JsonObject groups(CampusServer s, List<JsonObject> activities) {
		Map<String, JsonArray> types = new LinkedHashMap<String, JsonArray>();
		for (JsonObject activity : activities) {
			String type = s.text(activity, "activityType");
			if (!types.containsKey(type))
				types.put(type, new JsonArray());
			types.get(type).add(open(activity));
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<String, JsonArray> type : types.entrySet()) {
			JsonObject group = new JsonObject();
			group.addProperty("title", type.getKey());
			group.add("items", type.getValue());
			items.add(group);
		}
		JsonObject answer = CampusServer.ok();
		answer.add("items", items);
		return answer;
	}

	/**
	 * What anyone may see of an activity: all but its check code.
	 */
	private static JsonObject open(JsonObject activity) {
		JsonObject item = activity.deepCopy();
		item.remove("checkCode");
		return item;
	}

	private static int status(JsonObject activity) {
		long now = System.currentTimeMillis();
		if (now < activity.get("startTime").getAsLong())
			return 1;
		return now > activity.get("endTime").getAsLong() ? 3 : 2;
	}

	private static boolean applied(CampusServer s, String userId, JsonObject activity) {
		for (JsonObject apply : s.filter(s.records("qualityApplies"), "hdid", s.text(activity, "hdid")))
			if (userId.equals(s.text(apply, "userId")))
				return true;
		return false;
	}
}
