// Stands in for the campus server: its methods for the UniOffices screens (see CampusServer).
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class UniOfficesMethods {
	static void add(final CampusServer s) {
		s.seed("unioffices.json");

		// a common work (id, or orderNum: the platform_id of its fee) with the signed-in user's
		// application: auditStatus 101 none yet, 0 in hand, 2 waiting for its fee, 3 fee paid
		s.mMethods.put("common/workGetCommonWork", r -> {
			String id = r.param("id", "orderNum");
			JsonObject work = s.find("commonWorks", "id", id);
			if (work == null)
				throw new CampusServer.Fail(0, "事项不存在");
			String userId = r.mExchange.getRequestHeaders().getFirst("XPS-UserId");
			JsonObject user = userId == null || userId.length() == 0 ? null : r.user();
			JsonObject item = work.deepCopy();
			item.remove("handlerId");
			JsonObject apply = user == null ? null : apply(s, s.id(user), s.id(work));
			if (apply == null) {
				item.addProperty("auditStatus", 101);
			} else {
				item.addProperty("auditStatus", Integer.parseInt(status(s, apply)));
				item.add("cost", apply.get("cost"));
				item.add("costItems", apply.get("costItems"));
				item.addProperty("orderNum", s.text(apply, "feeId"));
				for (JsonElement element : item.getAsJsonArray("items")) {
					JsonObject field = element.getAsJsonObject();
					String result = answer(s, apply, s.id(field));
					if (field.has("items")) {
						for (JsonElement option : field.getAsJsonArray("items"))
							option.getAsJsonObject().addProperty("checked", ("," + result + ",").contains("," + s.text(option.getAsJsonObject(), "name") + ","));
					} else {
						field.addProperty("result", result);
					}
				}
			}
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			return answer;
		});
		// applies for a common work: items [{id, result}] answer its form, costItems picks its
		// fees (ids joined by ","); a work that costs gets a fee in the pay center
		s.mMethods.put("common/workSaveCommonWork", r -> {
			JsonObject user = r.user();
			JsonObject work = s.find("commonWorks", "id", r.need("id", "缺少事项编号"));
			if (work == null)
				throw new CampusServer.Fail(0, "事项不存在");
			if (!"2".equals(s.text(work, "commonStatus")))
				throw new CampusServer.Fail(0, "该事项当前不可办理");
			JsonObject old = apply(s, s.id(user), s.id(work));
			if (old != null && ("0".equals(status(s, old)) || "2".equals(status(s, old))))
				throw new CampusServer.Fail(0, "您已提交过该事项的申请");
			JsonArray sent;
			try {
				sent = new JsonParser().parse(r.need("items", "申请内容为空")).getAsJsonArray();
			} catch (CampusServer.Fail e) {
				throw e;
			} catch (Exception e) {
				throw new CampusServer.Fail(0, "数据格式有误");
			}
			JsonArray answers = new JsonArray();
			for (JsonElement element : work.getAsJsonArray("items")) {
				JsonObject field = element.getAsJsonObject();
				String value = "";
				for (JsonElement one : sent)
					if (one.isJsonObject() && s.id(field).equals(s.id(one.getAsJsonObject())))
						value = s.text(one.getAsJsonObject(), "result").trim();
				if (value.length() == 0 && field.has("isRequired") && field.get("isRequired").getAsBoolean())
					throw new CampusServer.Fail(0, "请填写" + s.text(field, "name"));
				if (value.length() > 0 && field.has("items")) {
					for (String part : value.split(",")) {
						if (s.filter(toList(field.getAsJsonArray("items")), "name", part).isEmpty())
							throw new CampusServer.Fail(0, s.text(field, "name") + "的选项有误");
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("id", field.get("id"));
				answer.addProperty("result", value);
				answers.add(answer);
			}
			double cost = work.has("cost") ? work.get("cost").getAsDouble() : 0;
			String costItems = r.param("costItems") == null ? "" : r.param("costItems");
			if (work.has("moreCost")) {
				List<JsonObject> fees = toList(new JsonParser().parse(s.text(work, "moreCost")).getAsJsonArray());
				String[] ids = costItems.length() == 0 ? new String[0] : costItems.split(",");
				if (ids.length == 0 || (ids.length > 1 && !"2".equals(s.text(work, "moreCostType"))))
					throw new CampusServer.Fail(0, "请选择" + s.text(work, "moreCostTitle"));
				for (String feeId : ids) {
					List<JsonObject> fee = s.filter(fees, "id", feeId.trim());
					if (fee.isEmpty())
						throw new CampusServer.Fail(0, "收费项有误");
					cost += fee.get(0).get("value").getAsDouble();
				}
			}
			if (old != null)
				s.records("commonWorkApplies").remove(old);
			JsonObject apply = new JsonObject();
			apply.addProperty("id", s.nextId());
			apply.addProperty("userId", s.id(user));
			apply.addProperty("commonWorkId", s.id(work));
			apply.addProperty("auditStatus", cost > 0 ? "2" : "0");
			apply.add("answers", answers);
			apply.addProperty("costItems", costItems);
			apply.addProperty("cost", Math.round(cost * 100) / 100.0);
			apply.addProperty("createDate", System.currentTimeMillis());
			apply.addProperty("update_Date", System.currentTimeMillis());
			if (cost > 0) {
				JsonObject fee = new JsonObject();
				fee.addProperty("id", s.nextId());
				fee.addProperty("userId", s.id(user));
				fee.addProperty("extend_id", s.nextId());
				fee.addProperty("fee_type", "hsej_06");
				fee.addProperty("platform_id", s.id(work));
				fee.add("title", work.get("name"));
				fee.add("icon", work.get("image"));
				fee.add("amount", apply.get("cost"));
				fee.addProperty("status", 0);
				fee.addProperty("support_pay", "1");
				fee.addProperty("is_platform", 1);
				fee.add("payTools", work.get("payTools"));
				fee.addProperty("createDate", System.currentTimeMillis());
				s.records("fees").add(0, fee);
				apply.add("feeId", fee.get("id"));
			}
			s.records("commonWorkApplies").add(0, apply);
			JsonObject answer = CampusServer.ok();
			answer.add("item", apply.deepCopy());
			return answer;
		});
		// takes back the user's application (id of the work) that is in hand or waiting for its fee,
		// with its unpaid fee
		s.mMethods.put("common/workCancelCommonWork", r -> {
			JsonObject user = r.user();
			JsonObject apply = apply(s, s.id(user), r.need("id", "缺少事项编号"));
			if (apply == null || !("0".equals(status(s, apply)) || "2".equals(status(s, apply))))
				throw new CampusServer.Fail(0, "没有可取消的申请");
			s.records("commonWorkApplies").remove(apply);
			if (apply.has("feeId"))
				s.records("fees").remove(s.find("fees", "id", s.text(apply, "feeId")));
			return CampusServer.ok();
		});
		// type 1 the user's applications, 2 the applications of the works the user handles; newest
		// first, each with its work
		s.mMethods.put("common/workGetApprovalList", r -> {
			JsonObject user = r.user();
			String type = r.need("type", "缺少类型");
			List<JsonObject> applies = new ArrayList<JsonObject>();
			for (JsonObject apply : s.records("commonWorkApplies")) {
				JsonObject work = s.find("commonWorks", "id", s.text(apply, "commonWorkId"));
				if (work == null)
					continue;
				boolean mine;
				if ("1".equals(type))
					mine = s.id(user).equals(s.text(apply, "userId"));
				else if ("2".equals(type))
					mine = s.id(user).equals(s.text(work, "handlerId"));
				else
					throw new CampusServer.Fail(0, "类型有误");
				if (!mine)
					continue;
				JsonObject item = new JsonObject();
				item.add("id", apply.get("id"));
				item.addProperty("auditStatus", status(s, apply));
				item.add("update_Date", apply.get("update_Date"));
				JsonObject entity = new JsonObject();
				entity.add("id", work.get("id"));
				entity.add("name", work.get("name"));
				entity.add("image", work.get("image"));
				item.add("commonWorkEntity", entity);
				applies.add(item);
			}
			applies.sort((a, b) -> Long.compare(b.get("update_Date").getAsLong(), a.get("update_Date").getAsLong()));
			return s.page(applies, r);
		});
		// the user's fees of the pay center, newest first, each with its school year and whether it
		// is due now (overdue "1") or not yet open (startDate still to come, "0")
		s.mMethods.put("get/waitPayList", r -> {
			JsonObject user = r.user();
			List<JsonObject> fees = new ArrayList<JsonObject>();
			for (JsonObject fee : s.filter(s.records("fees"), "userId", s.id(user))) {
				JsonObject item = fee.deepCopy();
				if (!item.has("school_year")) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(fee.get("createDate").getAsLong());
					int year = calendar.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? calendar.get(Calendar.YEAR) : calendar.get(Calendar.YEAR) - 1;
					item.addProperty("school_year", year + "-" + (year + 1));
				}
				boolean open = !fee.has("startDate") || fee.get("startDate").getAsLong() <= System.currentTimeMillis();
				item.addProperty("overdue", open ? "1" : "0");
				fees.add(item);
			}
			fees.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			return s.page(fees, r);
		});
		// the user's refunds, newest first
		s.mMethods.put("get/waitPayRefundList", r -> {
			List<JsonObject> refunds = new ArrayList<JsonObject>(s.filter(s.records("refunds"), "userId", s.id(r.user())));
			refunds.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			return s.page(refunds, r);
		});
	}

	/**
	 * The user's application for the work, or null.
	 */
	private static JsonObject apply(CampusServer s, String userId, String workId) {
		for (JsonObject apply : s.filter(s.records("commonWorkApplies"), "userId", userId))
			if (workId.equals(s.text(apply, "commonWorkId")))
				return apply;
		return null;
	}

	/**
	 * The application's status; one waiting for its fee counts as paid (3) once the fee is.
	 */
	private static String status(CampusServer s, JsonObject apply) {
		if ("2".equals(s.text(apply, "auditStatus")) && apply.has("feeId")) {
			JsonObject fee = s.find("fees", "id", s.text(apply, "feeId"));
			if (fee != null && "1".equals(s.text(fee, "status")))
				return "3";
		}
		return s.text(apply, "auditStatus");
	}

	private static List<JsonObject> toList(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement element : array)
			list.add(element.getAsJsonObject());
		return list;
	}

	private static String answer(CampusServer s, JsonObject apply, String fieldId) {
		for (JsonElement one : apply.getAsJsonArray("answers"))
			if (fieldId.equals(s.id(one.getAsJsonObject())))
				return s.text(one.getAsJsonObject(), "result");
		return "";
	}
}
