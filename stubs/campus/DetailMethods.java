// Stands in for the campus server: its methods for the Detail screens (see CampusServer).
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Registers in-memory handlers on a CampusServer for the detail screens of information items,
 * activities and hobby-group posts, and for comments, favorites, activity applications, reports
 * and per-group post lists. Each handler reads and changes the server's shared record lists
 * through its find, filter and records helpers. Resource types 3, 4 and 9 map to the activities,
 * informations and posts records; resource() rejects any other type. Each detail fetch raises the
 * item's pageView, and adding or deleting a comment moves its owner's discussionNum, which never
 * drops below zero. The community-list handler wraps whatever method is already registered under
 * that name and falls back to it when no hobbyGroupId is given. So that method should be
 * registered before add runs.
 */
final class DetailMethods {
	static void add(final CampusServer s) {
		s.seed("detail.json");
		s.mFiles.put("graduation.pdf", "毕业典礼安排".getBytes(StandardCharsets.UTF_8));
		// the photo set's first picture: one pixel
		s.mFiles.put("spring.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));

		s.mMethods.put("information/getInformation", r -> {
			JsonObject information = resource(s, "4", r.need("informationId", "缺少资讯编号"));
			information.addProperty("pageView", information.get("pageView").getAsInt() + 1);
			JsonObject item = s.expand(detail(s, r, information, "4"), r.mHost);
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			return answer;
		});
		// the activity with its times, its state (startStatus 0 not started, 1 going, 2 finished)
		// and the signed-in user's application (applyStatus 2 applying, 4 passed, 5 refused, 6 ended)
		s.mMethods.put("activity/getActivity", r -> {
			JsonObject activity = resource(s, "3", r.need("activityId", "缺少活动编号"));
			activity.addProperty("pageView", activity.get("pageView").getAsInt() + 1);
			JsonObject item = detail(s, r, activity, "3");
			item.add("startTime", activity.get("startDate"));
			item.add("endTime", activity.get("endDate"));
			item.add("startStatus", activity.get("activityStatus"));
			item.addProperty("introduction", activity.has("content") ? s.text(activity, "content") : s.text(activity, "intro"));
			JsonObject user = s.signedIn(r);
			JsonObject apply = user == null ? null : apply(s, s.id(user), s.id(activity));
			if (apply != null)
				item.addProperty("applyStatus", s.text(apply, "status"));
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			return answer;
		});
		s.mMethods.put("hobbygroup/getPost", r -> {
			JsonObject post = resource(s, "9", r.need("postId", "缺少帖子编号"));
			post.addProperty("pageView", post.get("pageView").getAsInt() + 1);
			JsonObject item = detail(s, r, post, "9");
			if (!item.has("type"))
				item.addProperty("type", 2);
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			return answer;
		});

		// the comments of a resource, newest first; replies are listed with the resource they
		// belong to
		s.mMethods.put("discuss/listDiscussions", r -> {
			String resourceType = r.need("resourceType", "缺少资源类型");
			String resourceId = r.need("resourceId", "缺少资源编号");
			List<JsonObject> list = new ArrayList<JsonObject>(s.filter(s.filter(s.records("discussions"), "resourceType", resourceType), "resourceId", resourceId));
			list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			JsonObject answer = s.page(list, r);
			JsonArray items = new JsonArray();
			for (JsonElement item : answer.getAsJsonArray("items"))
				items.add(discussion(s, item.getAsJsonObject()));
			answer.add("items", items);
			return answer;
		});
		// resourceType 6 replies to the comment resourceId (to toUserId, else its writer)
		s.mMethods.put("discuss/sendDiscussion", r -> {
			JsonObject user = r.user();
			String resourceType = r.need("resourceType", "缺少资源类型");
			String resourceId = r.need("resourceId", "缺少资源编号");
			String content = r.param("content");
			if (content == null || content.trim().length() == 0)
				throw new CampusServer.Fail(0, "请输入评论内容");
			if (content.length() > 300)
				throw new CampusServer.Fail(0, "评论内容不能超过300字");
			String toUserId = null;
			if ("6".equals(resourceType)) {
				JsonObject parent = s.find("discussions", "id", resourceId);
				if (parent == null)
					throw new CampusServer.Fail(0, "该评论已删除");
				resourceType = s.text(parent, "resourceType");
				resourceId = s.text(parent, "resourceId");
				toUserId = r.param("toUserId") != null ? r.param("toUserId") : s.text(parent, "fromUserId");
				if (s.find("users", "id", toUserId) == null)
					throw new CampusServer.Fail(0, "回复的用户不存在");
			}
			JsonObject owner = owner(s, resourceType, resourceId);
			if (owner != null && owner.has("allowComment") && !owner.get("allowComment").getAsBoolean())
				throw new CampusServer.Fail(0, "该内容不允许评论");
			JsonObject discussion = new JsonObject();
			discussion.addProperty("id", s.nextId());
			discussion.addProperty("resourceType", resourceType);
			discussion.addProperty("resourceId", resourceId);
			discussion.addProperty("fromUserId", s.id(user));
			if (toUserId != null && !toUserId.equals(s.id(user)))
				discussion.addProperty("toUserId", toUserId);
			discussion.addProperty("content", content);
			discussion.addProperty("createDate", System.currentTimeMillis());
			s.records("discussions").add(discussion);
			count(s, owner, 1);
			JsonObject answer = CampusServer.ok();
			answer.add("item", discussion(s, discussion));
			return answer;
		});
		s.mMethods.put("discuss/deleteDiscussion", r -> {
			JsonObject user = r.user();
			JsonObject discussion = s.find("discussions", "id", r.need("discussionId", "缺少评论编号"));
			if (discussion == null)
				throw new CampusServer.Fail(0, "该评论已删除");
			if (!s.id(user).equals(s.text(discussion, "fromUserId")))
				throw new CampusServer.Fail(0, "只能删除自己的评论");
			s.records("discussions").remove(discussion);
			count(s, owner(s, s.text(discussion, "resourceType"), s.text(discussion, "resourceId")), -1);
			return CampusServer.ok();
		});

		// statuses: 0 favorites, 1 takes the favorite back, 2 applies for an activity, 3 cancels
		// the application, 8 reports (content the reason); resourceIds joined by ","
		s.mMethods.put("favorite/apply", r -> {
			JsonObject user = r.user();
			String resourceType = r.need("resourceType", "缺少资源类型");
			String status = r.need("statuses", "缺少操作类型");
			if (!status.matches("[01238]"))
				throw new CampusServer.Fail(0, "操作类型有误");
			List<JsonObject> resources = new ArrayList<JsonObject>();
			for (String id : r.need("resourceIds", "请选择内容").split(","))
				resources.add(resource(s, resourceType, id.trim()));
			String userId = s.id(user);
			for (JsonObject resource : resources) {
				String id = s.id(resource);
				if ("0".equals(status) && favorite(s, userId, resourceType, id) == null) {
					JsonObject favorite = new JsonObject();
					favorite.addProperty("id", s.nextId());
					favorite.addProperty("userId", userId);
					favorite.addProperty("resourceType", resourceType);
					favorite.addProperty("resourceId", id);
					favorite.addProperty("createDate", System.currentTimeMillis());
					s.records("favorites").add(0, favorite);
				} else if ("1".equals(status)) {
					s.records("favorites").remove(favorite(s, userId, resourceType, id));
				} else if ("2".equals(status) || "3".equals(status)) {
					if (!"3".equals(resourceType))
						throw new CampusServer.Fail(0, "只能报名活动");
					join(s, r, resource, userId, status);
				} else if ("8".equals(status)) {
					JsonObject report = new JsonObject();
					report.addProperty("id", s.nextId());
					report.addProperty("userId", userId);
					report.addProperty("resourceType", resourceType);
					report.addProperty("resourceId", id);
					report.addProperty("content", r.need("content", "请选择举报理由"));
					report.addProperty("createDate", System.currentTimeMillis());
					s.records("reports").add(report);
				}
			}
			return CampusServer.ok();
		});

		// the posts of a hobby group by tab (type 0 newest, 1 most discussed, 2 with pictures,
		// 3 the signed-in user's); without hobbyGroupId the community list as before
		final CampusServer.Method community = s.mMethods.get("stumessage/getCommunityList");
		s.mMethods.put("stumessage/getCommunityList", r -> {
			if (r.param("hobbyGroupId") == null)
				return community.answer(r);
			if (s.find("hobbyGroups", "id", r.param("hobbyGroupId")) == null)
				throw new CampusServer.Fail(0, "小组不存在");
			List<JsonObject> posts = new ArrayList<JsonObject>(s.filter(s.records("posts"), "groupId", r.param("hobbyGroupId")));
			int type = r.intParam(0, "type");
			if (type == 2)
				posts.removeIf(p -> !p.has("images") || p.getAsJsonArray("images").size() == 0);
			else if (type == 3)
				posts = new ArrayList<JsonObject>(s.filter(posts, "userId", s.id(r.user())));
			if (type == 1)
				posts.sort((a, b) -> Integer.compare(b.get("discussionNum").getAsInt(), a.get("discussionNum").getAsInt()));
			else
				posts.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			return s.page(posts, r);
		});
	}

	/**
	 * The records of the resource types that comments, favorites and applications name.
	 */
	static String records(String resourceType) {
		switch (resourceType) {
			case "3":
				return "activities";
			case "4":
				return "informations";
			case "9":
				return "posts";
			default:
				return null;
		}
	}

	static JsonObject resource(CampusServer s, String resourceType, String id) {
		String name = records(resourceType);
		if (name == null)
			throw new CampusServer.Fail(0, "资源类型有误");
		JsonObject resource = s.find(name, "id", id);
		if (resource == null)
			throw new CampusServer.Fail(0, "内容不存在或已删除");
		return resource;
	}

	/**
	 * The resource a comment belongs to; null for a type without records here.
	 */
	static JsonObject owner(CampusServer s, String resourceType, String id) {
		return records(resourceType) == null ? null : resource(s, resourceType, id);
	}

	static void count(CampusServer s, JsonObject owner, int change) {
		if (owner != null)
			owner.addProperty("discussionNum", Math.max(0, owner.get("discussionNum").getAsInt() + change));
	}

	/**
	 * A copy for the detail screens: comments allowed unless switched off, and favoriteStatus
	 * "0" when the signed-in user has favorited it, else "1".
	 */
	static JsonObject detail(CampusServer s, CampusServer.Request r, JsonObject resource, String resourceType) {
		List<JsonObject> one = new ArrayList<JsonObject>();
		one.add(resource);
		JsonObject item = s.toArray(one).get(0).getAsJsonObject();
		if (!item.has("allowComment"))
			item.addProperty("allowComment", true);
		JsonObject user = s.signedIn(r);
		item.addProperty("favoriteStatus", user != null && favorite(s, s.id(user), resourceType, s.id(resource)) != null ? "0" : "1");
		return item;
	}

	static JsonObject favorite(CampusServer s, String userId, String resourceType, String resourceId) {
		for (JsonObject favorite : s.filter(s.filter(s.records("favorites"), "userId", userId), "resourceType", resourceType))
			if (resourceId.equals(s.text(favorite, "resourceId")))
				return favorite;
		return null;
	}

	static JsonObject apply(CampusServer s, String userId, String activityId) {
		for (JsonObject apply : s.filter(s.records("activityApplies"), "userId", userId))
			if (activityId.equals(s.text(apply, "activityId")))
				return apply;
		return null;
	}

	/**
	 * status 2 applies (while the activity has not started and has room), 3 cancels a pending
	 * application; the activity's applicants follow.
	 */
	static void join(CampusServer s, CampusServer.Request r, JsonObject activity, String userId, String status) {
		JsonObject apply = apply(s, userId, s.id(activity));
		int applicants = activity.get("applicants").getAsInt();
		if ("2".equals(status)) {
			if (activity.get("activityStatus").getAsInt() != 0)
				throw new CampusServer.Fail(0, "活动已开始或已结束，不能报名");
			if (apply != null)
				throw new CampusServer.Fail(0, "你已报名该活动");
			if (activity.has("maxNumber") && applicants >= activity.get("maxNumber").getAsInt())
				throw new CampusServer.Fail(0, "报名人数已满");
			apply = new JsonObject();
			apply.addProperty("id", s.nextId());
			apply.addProperty("userId", userId);
			apply.addProperty("activityId", s.id(activity));
			apply.addProperty("status", "2");
			apply.addProperty("isInform", "true".equals(r.param("isInform")));
			apply.addProperty("createDate", System.currentTimeMillis());
			s.records("activityApplies").add(apply);
			activity.addProperty("applicants", String.valueOf(applicants + 1));
		} else {
			if (apply == null || !"2".equals(s.text(apply, "status")))
				throw new CampusServer.Fail(0, "没有可取消的报名");
			s.records("activityApplies").remove(apply);
			activity.addProperty("applicants", String.valueOf(Math.max(0, applicants - 1)));
		}
	}

	/**
	 * A comment as the app reads it: its writer as fromUser and the user replied to as toUser.
	 */
	static JsonObject discussion(CampusServer s, JsonObject discussion) {
		JsonObject item = new JsonObject();
		item.add("id", discussion.get("id"));
		item.add("content", discussion.get("content"));
		item.add("createDate", discussion.get("createDate"));
		item.add("fromUser", face(s, s.text(discussion, "fromUserId")));
		if (discussion.has("toUserId"))
			item.add("toUser", face(s, s.text(discussion, "toUserId")));
		return item;
	}

	static JsonObject face(CampusServer s, String userId) {
		JsonObject face = new JsonObject();
		JsonObject user = s.find("users", "id", userId);
		face.addProperty("id", userId);
		face.addProperty("nickName", user == null ? "" : s.text(user, "nickName"));
		face.addProperty("headImage", user == null ? "" : s.text(user, "headImage"));
		return face;
	}
}
