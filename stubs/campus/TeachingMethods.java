// Stands in for the campus server: its methods for the Teaching screens (see CampusServer).
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class TeachingMethods {
	static void add(final CampusServer s) {
		s.seed("teaching.json");
		// each teaching video's file, served at /files/<file> for playing and downloading
		for (JsonObject teaching : s.records("teachings")) {
			StringBuilder file = new StringBuilder();
			// Each video file is just 200 numbered lines of its title as UTF-8 text, not video
			// data, so a player gets a file to fetch but nothing it can play.
			for (int i = 0; i < 200; i++)
				file.append(s.text(teaching, "title")).append(" ").append(i).append("\n");
			s.mFiles.put(s.text(teaching, "file"), file.toString().getBytes(StandardCharsets.UTF_8));
		}

		// the teaching center: its banner, its service buttons and a page of the courses
		s.mMethods.put("courseware/list", r -> {
			List<JsonObject> courses = s.filter(s.filter(s.records("services"), "code", "ZXJX"), "hotType", "4");
			JsonObject answer = s.page(courses, r);
			for (JsonElement item : answer.getAsJsonArray("items")) {
				JsonArray logos = new JsonArray();
				for (JsonElement image : item.getAsJsonObject().getAsJsonArray("images"))
					logos.add(image);
				item.getAsJsonObject().add("logos", logos);
			}
			answer.add("banner", s.toArray(s.filter(s.records("banners"), "place", "teaching")));
			answer.add("services", s.toArray(s.filter(s.records("services"), "teaching", "true")));
			return answer;
		});
		// the teaching videos, newest first
		s.mMethods.put("online/techList", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>(s.records("teachings"));
			list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			JsonObject answer = s.page(list, r);
			JsonArray items = new JsonArray();
			for (JsonElement item : answer.getAsJsonArray("items"))
				items.add(teaching(s, item.getAsJsonObject(), r));
			answer.add("items", items);
			return answer;
		});
		s.mMethods.put("online/techInfo", r -> {
			JsonObject teaching = find(s, r.need("id", "缺少视频编号"));
			teaching.addProperty("pageView", teaching.get("pageView").getAsInt() + 1);
			JsonObject item = teaching(s, teaching, r);
			JsonObject user = s.signedIn(r);
			item.addProperty("likesStatus", user != null && like(s, s.id(user), s.id(teaching)) != null ? 1 : 0);
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			return answer;
		});
		// status 1 likes the video, 0 takes the like back; the answer carries the count
		s.mMethods.put("onlineteach/changeLikes", r -> {
			JsonObject user = r.user();
			JsonObject teaching = find(s, r.need("id", "缺少视频编号"));
			String status = r.need("status", "缺少点赞状态");
			JsonObject like = like(s, s.id(user), s.id(teaching));
			if ("1".equals(status)) {
				if (like == null) {
					like = new JsonObject();
					like.addProperty("id", s.nextId());
					like.addProperty("userId", s.id(user));
					like.addProperty("teachingId", s.id(teaching));
					s.records("teachingLikes").add(like);
					teaching.addProperty("likes", teaching.get("likes").getAsInt() + 1);
				}
			} else if ("0".equals(status)) {
				if (like != null) {
					s.records("teachingLikes").remove(like);
					teaching.addProperty("likes", teaching.get("likes").getAsInt() - 1);
				}
			} else {
				throw new CampusServer.Fail(0, "点赞状态有误");
			}
			JsonObject answer = CampusServer.ok();
			answer.addProperty("likesNum", teaching.get("likes").getAsInt());
			return answer;
		});

		// the user's exams of the type: status "0" not handed in yet, "1" handed in (with the score)
		s.mMethods.put("teachingcenter/onlineExamList", r -> {
			JsonObject user = r.user();
			boolean handedIn = "1".equals(r.need("status", "缺少考试状态"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject exam : s.filter(s.records("onlineExams"), "type", r.param("type"))) {
				JsonObject answers = answers(s, s.id(user), s.id(exam));
				boolean submitted = answers != null && answers.get("submitted").getAsBoolean();
				if (submitted != handedIn)
					continue;
				JsonObject item = new JsonObject();
				item.add("id", exam.get("id"));
				item.add("title", exam.get("title"));
				item.add("examDate", exam.get("examDate"));
				if (submitted) {
					item.add("score", answers.get("score"));
					item.add("isPass", answers.get("isPass"));
				}
				found.add(item);
			}
			int pageIndex = Math.max(1, r.intParam(1, "pageIndex"));
			int pageSize = Math.max(1, r.intParam(20, "pageSize"));
			int from = Math.min(found.size(), (pageIndex - 1) * pageSize);
			JsonObject answer = CampusServer.ok();
			answer.add("item", s.toArray(found.subList(from, Math.min(found.size(), from + pageSize))));
			answer.addProperty("total", found.size());
			return answer;
		});
		// the paper with the user's answers; the right answers, score and isPass once handed in
		s.mMethods.put("onlineexam/onlineExamInfos", r -> {
			JsonObject user = r.user();
			JsonObject exam = exam(s, r.need("id", "缺少考试编号"));
			JsonObject answers = answers(s, s.id(user), s.id(exam));
			boolean submitted = answers != null && answers.get("submitted").getAsBoolean();
			Set<String> checked = checked(s, answers);
			JsonObject item = new JsonObject();
			for (String field : new String[]{"id", "title", "year", "semester", "examDate"})
				item.add(field, exam.get(field));
			JsonArray questions = new JsonArray();
			int[] nums = new int[2];
			int[] checkNums = new int[2];
			for (int type = 0; type < 2; type++) {
				for (JsonElement element : exam.getAsJsonArray("questions")) {
					JsonObject question = element.getAsJsonObject();
					if (question.get("type").getAsInt() != type)
						continue;
					JsonObject copy = question.deepCopy();
					boolean answered = false;
					for (JsonElement option : copy.getAsJsonArray("options")) {
						JsonObject o = option.getAsJsonObject();
						o.addProperty("isCheck", checked.contains(s.id(o)) ? 1 : 0);
						answered |= checked.contains(s.id(o));
						if (!submitted)
							o.remove("isTrue");
					}
					nums[type]++;
					if (answered)
						checkNums[type]++;
					questions.add(copy);
				}
			}
			item.addProperty("allNum", nums[0] + nums[1]);
			item.addProperty("singleNum", nums[0]);
			item.addProperty("multipleNum", nums[1]);
			item.addProperty("singleCheckNum", checkNums[0]);
			item.addProperty("multipleCheckNum", checkNums[1]);
			item.add("item", questions);
			if (submitted) {
				item.add("score", answers.get("score"));
				item.add("isPass", answers.get("isPass"));
			}
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			return answer;
		});
		// optionIds: the checked options, comma separated; status 0 keeps them, 1 hands the paper in
		// and scores it (each question counts the same, right when its checked options are exactly
		// the right ones)
		s.mMethods.put("onlineexam/onlineExamSubmit", r -> {
			JsonObject user = r.user();
			JsonObject exam = exam(s, r.need("id", "缺少考试编号"));
			String status = r.need("status", "缺少提交状态");
			if (!"0".equals(status) && !"1".equals(status))
				throw new CampusServer.Fail(0, "提交状态有误");
			JsonObject answers = answers(s, s.id(user), s.id(exam));
			if (answers != null && answers.get("submitted").getAsBoolean())
				throw new CampusServer.Fail(0, "试卷已提交");
			Set<String> checked = new HashSet<String>();
			if (r.param("optionIds") != null)
				checked.addAll(Arrays.asList(r.param("optionIds").split(",")));
			Set<String> known = new HashSet<String>();
			int right = 0;
			int all = 0;
			for (JsonElement element : exam.getAsJsonArray("questions")) {
				JsonObject question = element.getAsJsonObject();
				int count = 0;
				boolean correct = true;
				for (JsonElement option : question.getAsJsonArray("options")) {
					JsonObject o = option.getAsJsonObject();
					known.add(s.id(o));
					boolean isChecked = checked.contains(s.id(o));
					if (isChecked)
						count++;
					if (isChecked != (o.get("isTrue").getAsInt() == 1))
						correct = false;
				}
				if (question.get("type").getAsInt() == 0 && count > 1)
					throw new CampusServer.Fail(0, "单选题只能选一个答案");
				all++;
				if (correct)
					right++;
			}
			if (!known.containsAll(checked))
				throw new CampusServer.Fail(0, "选项不属于该试卷");
			if (answers == null) {
				answers = new JsonObject();
				answers.addProperty("id", s.nextId());
				answers.addProperty("userId", s.id(user));
				answers.addProperty("examId", s.id(exam));
				s.records("examAnswers").add(answers);
			}
			answers.addProperty("optionIds", String.join(",", checked));
			answers.addProperty("submitted", "1".equals(status));
			JsonObject answer = CampusServer.ok();
			if ("1".equals(status)) {
				int score = all == 0 ? 0 : Math.round(100f * right / all);
				answers.addProperty("score", score);
				answers.addProperty("isPass", score >= exam.get("passScore").getAsInt() ? 1 : 0);
				answer.add("score", answers.get("score"));
				answer.add("isPass", answers.get("isPass"));
			}
			return answer;
		});
	}

	static JsonObject find(CampusServer s, String id) {
		JsonObject teaching = s.find("teachings", "id", id);
		if (teaching == null)
			throw new CampusServer.Fail(0, "视频不存在");
		return teaching;
	}

	/**
	 * A copy of the video whose url (and videoUrl) is its file on this server.
	 */
	static JsonObject teaching(CampusServer s, JsonObject teaching, CampusServer.Request r) {
		JsonObject item = teaching.deepCopy();
		String url = "http://" + r.mHost + "/files/" + s.text(teaching, "file");
		item.remove("file");
		item.addProperty("url", url);
		item.addProperty("videoUrl", url);
		return item;
	}

	static JsonObject like(CampusServer s, String userId, String teachingId) {
		List<JsonObject> found = s.filter(s.filter(s.records("teachingLikes"), "userId", userId), "teachingId", teachingId);
		return found.isEmpty() ? null : found.get(0);
	}

	static JsonObject exam(CampusServer s, String id) {
		JsonObject exam = s.find("onlineExams", "id", id);
		if (exam == null)
			throw new CampusServer.Fail(0, "考试不存在");
		return exam;
	}

	static JsonObject answers(CampusServer s, String userId, String examId) {
		List<JsonObject> found = s.filter(s.filter(s.records("examAnswers"), "userId", userId), "examId", examId);
		return found.isEmpty() ? null : found.get(0);
	}

	static Set<String> checked(CampusServer s, JsonObject answers) {
		Set<String> checked = new HashSet<String>();
		if (answers != null && s.text(answers, "optionIds").length() > 0)
			checked.addAll(Arrays.asList(s.text(answers, "optionIds").split(",")));
		return checked;
	}
}
