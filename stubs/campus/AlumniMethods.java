// Stands in for the campus server: its methods for the Alumni screens (see CampusServer).
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AlumniMethods {
	static void add(final CampusServer s) {
		s.seed("alumni.json");

		// the donation projects, newest first (the app pages with pageNumber)
		s.mMethods.put("donation/directories", r -> {
			if (r.param("pageNumber") != null)
				r.mParams.put("pageNo", r.param("pageNumber"));
			List<JsonObject> list = new ArrayList<JsonObject>(s.records("donations"));
			list.sort((a, b) -> Long.compare(b.get("donationTime").getAsLong(), a.get("donationTime").getAsLong()));
			return s.page(list, r);
		});
		s.mMethods.put("donation/listGetAlumniDonation", r -> {
			JsonObject donation = s.find("donations", "id", r.need("aluminDonationId", "缺少捐赠项目"));
			if (donation == null)
				throw new CampusServer.Fail(0, "捐赠项目不存在");
			JsonObject answer = CampusServer.ok();
			answer.add("donation", donation.deepCopy());
			return answer;
		});
		// a filled donation form: items is {"items":[{"id","value"}],"id":project id,"donationStatus"}
		s.mMethods.put("donation/listSubmitDonation", r -> {
			JsonObject user = r.user();
			JsonObject form = s.parseObject(r.need("items", "捐赠内容为空"));
			JsonObject donation = s.find("donations", "id", s.text(form, "id"));
			if (donation == null)
				throw new CampusServer.Fail(0, "捐赠项目不存在");
			Map<String, String> values = new HashMap<String, String>();
			if (form.has("items"))
				for (JsonElement element : form.getAsJsonArray("items"))
					values.put(s.text(element.getAsJsonObject(), "id"), s.text(element.getAsJsonObject(), "value").trim());
			double money = 0;
			JsonArray items = new JsonArray();
			for (JsonElement element : donation.getAsJsonArray("items")) {
				JsonObject field = element.getAsJsonObject();
				String value = values.remove(s.id(field));
				if (value == null || value.length() == 0) {
					if (field.get("required").getAsBoolean())
						throw new CampusServer.Fail(0, s.text(field, "name") + "不能为空");
					continue;
				}
				int type = field.get("type").getAsInt();
				if (type == 2 && !value.matches("1\\d{10}"))
					throw new CampusServer.Fail(0, "手机号码不合法");
				if (type == 3 && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
					throw new CampusServer.Fail(0, "邮箱不合法");
				if (type == 4) {
					try {
						money = Double.parseDouble(value);
					} catch (NumberFormatException e) {
						throw new CampusServer.Fail(0, "金额不正确");
					}
					if (money <= 0)
						throw new CampusServer.Fail(0, "金额不正确");
					if (money > donation.get("donationMoney").getAsDouble())
						throw new CampusServer.Fail(0, "金额不可超过" + s.text(donation, "donationMoney"));
				}
				JsonObject item = new JsonObject();
				item.add("id", field.get("id"));
				item.add("name", field.get("name"));
				item.add("type", field.get("type"));
				item.addProperty("result", value);
				items.add(item);
			}
			if (!values.isEmpty())
				throw new CampusServer.Fail(0, "捐赠内容有误");
			JsonObject record = new JsonObject();
			record.addProperty("id", s.nextId());
			record.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
			record.addProperty("userId", s.id(user));
			record.add("type", donation.get("donationType"));
			record.addProperty("donationId", s.id(donation));
			record.add("donationName", donation.get("donationName"));
			record.add("introduce", donation.get("introduce"));
			record.addProperty("money", money);
			// a gift of money waits for its payment (0); a gift of goods needs none (1)
			record.addProperty("payStatus", money > 0 ? 0 : 1);
			record.addProperty("time", System.currentTimeMillis());
			record.add("items", items);
			s.records("donationRecords").add(0, record);
			JsonObject answer = CampusServer.ok();
			answer.addProperty("payStatus", record.get("payStatus").getAsInt());
			answer.addProperty("resourceId", record.get("id").getAsLong());
			return answer;
		});
		// the signed-in user's donations of a type (1 money, 2 goods), newest first
		s.mMethods.put("donation/listRecords", r -> {
			JsonObject user = r.user();
			return s.page(s.filter(s.filter(s.records("donationRecords"), "userId", s.id(user)), "type", r.need("type", "缺少捐赠类型")), r);
		});
		s.mMethods.put("donation/getAlumniDetails", r -> details(s, r, "1", r.need("alumniDonationId", "缺少捐赠记录")));
		s.mMethods.put("donation/getWantDetails", r -> details(s, r, "2", r.need("wantDonationId", "缺少捐赠记录")));
		// an order for a donation's payment (resourceType 101); other orders as before
		final CampusServer.Method newOrders = s.mMethods.get("save/newOrders");
		s.mMethods.put("save/newOrders", r -> {
			if (r.intParam(0, "resourceType") != 101)
				return newOrders.answer(r);
			JsonObject record = record(s, r.user(), "1", r.need("resourceId", "缺少捐赠记录"));
			if (!"0".equals(s.text(record, "payStatus")))
				throw new CampusServer.Fail(0, "该捐赠无需支付");
			JsonObject order = s.order(s.text(record, "userId"), 101, s.id(record), record.get("donationName"));
			order.add("money", record.get("money"));
			JsonObject answer = CampusServer.ok();
			answer.add("item", order.deepCopy());
			answer.addProperty("payTools", "6,7");
			return answer;
		});
		s.mMethods.put("schoolmatecenter/schoolorganization", r -> {
			JsonObject answer = CampusServer.ok();
			answer.add("data", s.toArray(s.records("organizations")));
			return answer;
		});
		// the alumni phone book, for signed-in users only
		s.mMethods.put("schoolmatecenter/phonebook", r -> {
			r.user();
			List<JsonObject> list = new ArrayList<JsonObject>(s.records("phoneBook"));
			list.sort((a, b) -> s.text(a, "department").compareTo(s.text(b, "department")));
			JsonObject answer = CampusServer.ok();
			answer.add("items", s.toArray(list));
			return answer;
		});
		// binds a phone that has just got its code to the signed-in user, whose name and ID card
		// number must match
		s.mMethods.put("user/bangdingPhone", r -> {
			JsonObject user = r.user();
			String phone = r.need("phone", "请输入手机号");
			if (!s.text(user, "sfzh").equalsIgnoreCase(r.need("sfzh", "请输入身份证号")) || !s.text(user, "xm").equals(r.need("Name", "请输入姓名")))
				throw new CampusServer.Fail(0, "姓名或身份证号与账号不符");
			JsonObject other = s.find("users", "phone", phone);
			if (other != null && other != user)
				throw new CampusServer.Fail(0, "该手机号已绑定其他账号");
			s.checkCode(phone, r.need("code", "请输入验证码"));
			s.mCodes.remove(phone);
			s.mCodeTimes.remove(phone);
			user.addProperty("phone", phone);
			JsonObject answer = CampusServer.ok();
			answer.add("item", s.userInfo(user));
			return answer;
		});
	}

	/**
	 * The user's donation record of the type.
	 */
	private static JsonObject record(CampusServer s, JsonObject user, String type, String id) {
		JsonObject record = s.find("donationRecords", "id", id);
		if (record == null || !s.id(user).equals(s.text(record, "userId")) || !type.equals(s.text(record, "type")))
			throw new CampusServer.Fail(0, "捐赠记录不存在");
		return record;
	}

	private static JsonObject details(CampusServer s, CampusServer.Request r, String type, String id) {
		JsonObject record = record(s, r.user(), type, id);
		if (!s.text(record, "uuid").equals(r.param("uuId")))
			throw new CampusServer.Fail(0, "捐赠记录不存在");
		JsonObject answer = CampusServer.ok();
		answer.add("time", record.get("time"));
		JsonObject item = record.deepCopy();
		item.remove("userId");
		answer.add("item", item);
		return answer;
	}
}
