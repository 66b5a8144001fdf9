// Stands in for the campus server: its methods for enrolment, scores, exams, surveys, votes and CET scores (see CampusServer).
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Registers enrolment, score, exam, CET and survey handlers in the server's method map under their
 * request paths, after seeding enrol.json, and each handler reads or changes the server's
 * in-memory record lists. A user's finished steps are kept as enrolDone records of userId and
 * stepId: finish adds one only when done finds none, and saving student info, choosing a dorm or a
 * paid fee order each finish a step. The save/newOrders and ping/notifyPayResult handlers wrap
 * whatever handler the map already holds for that path, so those must be put in before add runs.
 * The score handlers treat a totalScore of 60 or more as a pass, and stats, average and rank work
 * out the class, major and school figures.
 */
final class EnrolMethods {
	/** The resource type of an order for a step's fee: the app pays it as a fee of the pay center. */
	private static final int FEE_ORDER = 1;

	static void add(final CampusServer s) {
		s.seed("enrol.json");

		// the enrolment steps with the user's progress: type 0 the steps before arriving
		CampusServer.Method enrollist = r -> {
			JsonObject user = r.user();
			JsonArray items = new JsonArray();
			JsonObject next = null;
			for (JsonObject step : s.records("enrolSteps")) {
				boolean done = done(s, user, s.id(step));
				if (!done && next == null) {
					next = new JsonObject();
					next.add("name", step.get("name"));
					next.addProperty("finish", false);
					next.addProperty("isOpen", step.get("isReport").getAsInt() == 1);
				}
				if (r.intParam(1, "type") == 0 && step.get("isReport").getAsInt() != 0)
					continue;
				JsonObject item = step.deepCopy();
				item.addProperty("completeStatus", done ? 1 : 0);
				items.add(item);
			}
			if (next == null) {
				next = new JsonObject();
				next.addProperty("finish", true);
				next.addProperty("isOpen", true);
			}
			JsonObject answer = CampusServer.ok();
			answer.add("items", items);
			answer.add("nextTache", next);
			answer.addProperty("info", next.get("finish").getAsBoolean() ? "你已完成全部报到环节" : "请按顺序办理报到环节");
			JsonObject dorm = s.find("enrolSteps", "code", "ZDY_014");
			if (dorm != null) {
				answer.addProperty("ssrzcode", s.text(dorm, "code"));
				answer.addProperty("ssrzcodeId", s.id(dorm));
			}
			return answer;
		};
		s.mMethods.put("newcomers/enrollist", enrollist);
		s.mMethods.put("api/enrollist", enrollist);
		s.mMethods.put("enrol/progress", r -> {
			JsonObject user = r.user();
			JsonArray items = new JsonArray();
			for (JsonObject step : s.records("enrolSteps")) {
				JsonObject item = new JsonObject();
				item.add("name", step.get("name"));
				item.add("intro", step.get("intro"));
				item.addProperty("isComplete", done(s, user, s.id(step)));
				items.add(item);
			}
			JsonObject answer = CampusServer.ok();
			answer.add("items", items);
			return answer;
		});
		// the reservation types, each a goods type with reservable goods
		s.mMethods.put("goods/listTypeGoods", r -> {
			JsonArray goodsTypes = new JsonArray();
			for (JsonObject type : s.records("reservationTypes")) {
				JsonObject goodsType = s.find("goodsTypes", "id", s.id(type));
				if (goodsType != null)
					goodsTypes.add(goodsType.deepCopy());
			}
			JsonObject answer = CampusServer.ok();
			answer.add("items", s.toArray(s.records("reservationTypes")));
			answer.add("goodsType", goodsTypes);
			return answer;
		});
		s.mMethods.put("api/getEnrol", r -> {
			JsonObject user = r.user();
			String arriveDate = r.need("arriveDate", "请填写预计到校时间");
			int companions = r.intParam(-1, "companions");
			if (r.param("companions") != null && (companions < 0 || companions > 5))
				throw new CampusServer.Fail(0, "陪同人数为0到5人");
			JsonObject apply = s.find("enrolApplies", "userId", s.id(user));
			if (apply == null) {
				apply = new JsonObject();
				apply.addProperty("id", s.nextId());
				apply.addProperty("userId", s.id(user));
				s.records("enrolApplies").add(apply);
			}
			apply.addProperty("arriveDate", arriveDate);
			apply.addProperty("companions", Math.max(0, companions));
			apply.addProperty("remark", r.param("remark") == null ? "" : r.param("remark"));
			JsonObject answer = CampusServer.ok();
			answer.add("item", apply.deepCopy());
			return answer;
		});
		s.mMethods.put("api/getStudentInfo", r -> {
			JsonObject user = r.user();
			JsonObject info = s.find("studentInfos", "userId", s.id(user));
			JsonObject answer = CampusServer.ok();
			if (info == null) {
				info = new JsonObject();
				info.add("phone", user.get("phone"));
			}
			answer.add("item", info.deepCopy());
			return answer;
		});
		s.mMethods.put("api/saveStudentInfo", r -> {
			JsonObject user = r.user();
			String phone = r.need("phone", "请填写联系电话");
			if (!phone.matches("1\\d{10}"))
				throw new CampusServer.Fail(0, "联系电话有误");
			JsonObject info = s.find("studentInfos", "userId", s.id(user));
			if (info == null) {
				info = new JsonObject();
				info.addProperty("userId", s.id(user));
				s.records("studentInfos").add(info);
			}
			info.addProperty("phone", phone);
			info.addProperty("address", r.param("address") == null ? "" : r.param("address"));
			info.addProperty("contact", r.param("contact") == null ? "" : r.param("contact"));
			finish(s, user, step(s, r.param("id"), "HS_001"));
			return CampusServer.ok();
		});
		s.mMethods.put("enrol/dormList", r -> {
			JsonObject user = r.user();
			JsonArray items = new JsonArray();
			for (JsonObject room : s.records("dormRooms")) {
				JsonObject item = room.deepCopy();
				item.addProperty("freeBeds", room.get("beds").getAsInt() - room.get("taken").getAsInt());
				items.add(item);
			}
			JsonObject answer = CampusServer.ok();
			answer.add("items", items);
			JsonObject choice = s.find("dormChoices", "userId", s.id(user));
			if (choice != null)
				answer.add("current", s.find("dormRooms", "id", s.text(choice, "roomId")).deepCopy());
			return answer;
		});
		s.mMethods.put("enrol/dormSave", r -> {
			JsonObject user = r.user();
			JsonObject room = s.find("dormRooms", "id", r.need("roomId", "请选择宿舍"));
			if (room == null)
				throw new CampusServer.Fail(0, "宿舍不存在");
			JsonObject step = step(s, r.param("id"), r.param("code") == null ? "ZDY_014" : r.param("code"));
			JsonObject choice = s.find("dormChoices", "userId", s.id(user));
			if (choice != null && s.text(choice, "roomId").equals(s.id(room)))
				return CampusServer.ok();
			if (room.get("taken").getAsInt() >= room.get("beds").getAsInt())
				throw new CampusServer.Fail(0, "该宿舍已住满");
			if (choice == null) {
				choice = new JsonObject();
				choice.addProperty("userId", s.id(user));
				s.records("dormChoices").add(choice);
			} else {
				JsonObject old = s.find("dormRooms", "id", s.text(choice, "roomId"));
				old.addProperty("taken", old.get("taken").getAsInt() - 1);
			}
			choice.addProperty("roomId", s.id(room));
			room.addProperty("taken", room.get("taken").getAsInt() + 1);
			finish(s, user, step);
			return CampusServer.ok();
		});

		// an order for the fee of a step (resourceType 1, resourceId the step's id); other orders as before
		final CampusServer.Method newOrders = s.mMethods.get("save/newOrders");
		s.mMethods.put("save/newOrders", r -> {
			if (r.intParam(0, "resourceType") != FEE_ORDER)
				return newOrders.answer(r);
			JsonObject user = r.user();
			JsonObject step = s.find("enrolSteps", "id", r.need("resourceId", "缺少报到环节"));
			if (step == null || !step.has("amount"))
				throw new CampusServer.Fail(0, "该环节无需缴费");
			if (done(s, user, s.id(step)))
				throw new CampusServer.Fail(0, "该环节已缴费");
			JsonObject order = s.order(s.id(user), FEE_ORDER, s.id(step), step.get("name"));
			order.addProperty("money", step.get("amount").getAsDouble());
			JsonObject answer = CampusServer.ok();
			answer.add("item", order.deepCopy());
			answer.addProperty("payTools", "6,7");
			return answer;
		});
		// a payment of a step's fee that the gateway holds as paid completes the step
		final CampusServer.Method notify = s.mMethods.get("ping/notifyPayResult");
		s.mMethods.put("ping/notifyPayResult", r -> {
			JsonObject answer = notify.answer(r);
			for (JsonObject order : s.filter(s.filter(s.records("orders"), "orderNum", s.text(answer.getAsJsonObject("item"), "orderNum")), "resourceType", String.valueOf(FEE_ORDER))) {
				order.addProperty("status", 2);
				finish(s, r.user(), s.find("enrolSteps", "id", s.text(order, "resourceId")));
			}
			return answer;
		});

		// ------------------------------------------------------------------ scores and exams

		s.mMethods.put("achievement/applyExamList", r -> {
			JsonObject user = r.user();
			Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
			for (JsonObject exam : s.filter(s.records("applyExams"), "userId", s.id(user))) {
				JsonObject group = groups.get(s.text(exam, "group"));
				if (group == null) {
					group = new JsonObject();
					group.add("name", exam.get("group"));
					group.add("applyList", new JsonArray());
					groups.put(s.text(exam, "group"), group);
				}
				JsonObject item = exam.deepCopy();
				item.addProperty("isPass", exam.get("totalScore").getAsInt() >= 60 ? 1 : 0);
				group.getAsJsonArray("applyList").add(item);
			}
			JsonObject answer = CampusServer.ok();
			answer.add("items", s.toArray(new ArrayList<JsonObject>(groups.values())));
			return answer;
		});
		s.mMethods.put("achievement/getFinalYear", r -> {
			JsonObject user = r.user();
			TreeSet<String> years = new TreeSet<String>();
			for (JsonObject exam : s.filter(s.records("finalExams"), "userId", s.id(user)))
				years.add(s.text(exam, "year"));
			JsonArray items = new JsonArray();
			for (String year : years.descendingSet())
				items.add(year);
			JsonObject answer = CampusServer.ok();
			answer.add("items", items);
			return answer;
		});
		s.mMethods.put("achievement/finalExamList", r -> {
			JsonObject user = r.user();
			String year = r.need("year", "请选择学年");
			Map<String, JsonObject> semesters = new LinkedHashMap<String, JsonObject>();
			for (JsonObject exam : s.filter(s.filter(s.records("finalExams"), "userId", s.id(user)), "year", year)) {
				JsonObject semester = semesters.get(s.text(exam, "semester"));
				if (semester == null) {
					semester = new JsonObject();
					semester.add("semester", exam.get("semester"));
					semester.add("list", new JsonArray());
					semesters.put(s.text(exam, "semester"), semester);
				}
				semester.getAsJsonArray("list").add(exam.deepCopy());
			}
			JsonObject answer = CampusServer.ok();
			answer.add("items", s.toArray(new ArrayList<JsonObject>(semesters.values())));
			return answer;
		});
		// one exam with how its class (bj) and major (zy) did in the same course
		s.mMethods.put("achievement/getFinalExam", r -> {
			JsonObject user = r.user();
			JsonObject exam = s.find("finalExams", "id", r.need("finalEId", "请选择课程"));
			if (exam == null || !s.text(exam, "userId").equals(s.id(user)))
				throw new CampusServer.Fail(0, "未找到该课程成绩");
			JsonObject item = exam.deepCopy();
			int score = exam.get("totalScore").getAsInt();
			item.addProperty("isPass", score >= 60 ? 1 : 0);
			List<JsonObject> course = s.filter(s.records("finalExams"), "courseId", s.text(exam, "courseId"));
			stats(item, "bj", s.filter(course, "bj", s.text(exam, "bj")), score);
			stats(item, "zy", s.filter(course, "zy", s.text(exam, "zy")), score);
			JsonObject answer = CampusServer.ok();
			answer.add("items", item);
			return answer;
		});
		s.mMethods.put("examschedule/getExamSchedule", r -> {
			JsonObject user = r.user();
			Map<String, JsonObject> days = new LinkedHashMap<String, JsonObject>();
			List<JsonObject> exams = new ArrayList<JsonObject>(s.filter(s.records("examSchedules"), "userId", s.id(user)));
			exams.sort((a, b) -> (s.text(a, "dateTime") + s.text(a, "examTime")).compareTo(s.text(b, "dateTime") + s.text(b, "examTime")));
			for (JsonObject exam : exams) {
				JsonObject day = days.get(s.text(exam, "dateTime"));
				if (day == null) {
					day = new JsonObject();
					day.add("dateTime", exam.get("dateTime"));
					day.add("items", new JsonArray());
					days.put(s.text(exam, "dateTime"), day);
				}
				day.getAsJsonArray("items").add(exam.deepCopy());
			}
			JsonObject answer = CampusServer.ok();
			answer.add("list", s.toArray(new ArrayList<JsonObject>(days.values())));
			answer.add("note", s.records("examNotes").get(0).get("note"));
			return answer;
		});
		// the CET score with the averages and ranks of the class and the school in the same exam
		s.mMethods.put("get/englishScore", r -> {
			JsonObject user = r.user();
			JsonObject score = s.find("englishScores", "userId", s.id(user));
			if (score == null)
				throw new CampusServer.Fail(0, "暂无你的四六级成绩");
			List<JsonObject> school = s.filter(s.records("englishScores"), "type", s.text(score, "type"));
			List<JsonObject> clazz = s.filter(school, "bj", s.text(score, "bj"));
			int total = score.get("totalScore").getAsInt();
			JsonObject item = score.deepCopy();
			item.addProperty("isPass", total >= score.get("passScore").getAsInt());
			item.addProperty("bjAverage", String.format("%.1f", average(clazz, "totalScore")));
			item.addProperty("bjRanking", String.valueOf(rank(clazz, "totalScore", total)));
			item.addProperty("xxAverage", String.format("%.1f", average(school, "totalScore")));
			item.addProperty("xxRanking", String.valueOf(rank(school, "totalScore", total)));
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			return answer;
		});
		s.mMethods.put("survey/home", r -> {
			List<JsonObject> surveys = new ArrayList<JsonObject>(s.records("surveys"));
			surveys.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			JsonObject answer = s.page(surveys, r);
			answer = s.expand(answer, r.mHost);
			if (answer.get("pageNo").getAsInt() == 1)
				answer.add("banners", s.toArray(s.records("surveyBanners")));
			return answer;
		});
	}

	static boolean done(CampusServer s, JsonObject user, String stepId) {
		return !s.filter(s.filter(s.records("enrolDone"), "userId", s.id(user)), "stepId", stepId).isEmpty();
	}

	/**
	 * The step the id names, else the step of the code.
	 */
	static JsonObject step(CampusServer s, String id, String code) {
		JsonObject step = s.find("enrolSteps", "id", id);
		if (step == null)
			step = s.find("enrolSteps", "code", code);
		if (step == null)
			throw new CampusServer.Fail(0, "报到环节不存在");
		return step;
	}

	static void finish(CampusServer s, JsonObject user, JsonObject step) {
		if (done(s, user, s.id(step)))
			return;
		JsonObject record = new JsonObject();
		record.addProperty("userId", s.id(user));
		record.addProperty("stepId", s.id(step));
		s.records("enrolDone").add(record);
	}

	/**
	 * Number, fail rate (%), highest, lowest, average and the score's rank, as prefix + field.
	 */
	static void stats(JsonObject item, String prefix, List<JsonObject> list, int score) {
		int highest = Integer.MIN_VALUE, lowest = Integer.MAX_VALUE, failed = 0;
		for (JsonObject one : list) {
			int value = one.get("totalScore").getAsInt();
			highest = Math.max(highest, value);
			lowest = Math.min(lowest, value);
			if (value < 60)
				failed++;
		}
		item.addProperty(prefix + "PeopleNumber", list.size());
		item.addProperty(prefix + "FailRate", list.isEmpty() ? 0 : failed * 100.0 / list.size());
		item.addProperty(prefix + "HighestScore", list.isEmpty() ? 0 : highest);
		item.addProperty(prefix + "MinimumScore", list.isEmpty() ? 0 : lowest);
		item.addProperty(prefix + "Average", average(list, "totalScore"));
		item.addProperty(prefix + "Ranking", rank(list, "totalScore", score));
	}

	static double average(List<JsonObject> list, String field) {
		double sum = 0;
		for (JsonObject one : list)
			sum += one.get(field).getAsDouble();
		return list.isEmpty() ? 0 : sum / list.size();
	}

	/**
	 * 1 + the number of scores above this one.
	 */
	static int rank(List<JsonObject> list, String field, double score) {
		int rank = 1;
		for (JsonObject one : list)
			if (one.get(field).getAsDouble() > score)
				rank++;
		return rank;
	}
}
