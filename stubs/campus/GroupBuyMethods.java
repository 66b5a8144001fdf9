// Stands in for the campus server: its methods for group buying, the life page and the second-hand market (see CampusServer).
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers the life page, discounted goods, group buying and second-hand handlers in the server's
 * method map after seeding groupbuy.json, and each works on the server's in-memory record lists. A
 * group buying order is checked against the sale window, the combo, the count limit and a money
 * total rounded to cents, and it is stored first in groupOrders with status 1 and one eight-digit
 * verify code per unit bought. An order can be evaluated only at status 3, and the evaluation sets
 * it to 5 so it cannot be evaluated twice. The helpers supply the lowest combo price, the discount
 * fraction and evaluation lists carrying each writer's nick name and head image.
 */
final class GroupBuyMethods {
	static void add(final CampusServer s) {
		s.seed("groupbuy.json");

		// the life page: banners, modules, goods types, shops, recommended and discounted goods, and
		// the custom goods (the goods on sale of the shop that lifeCustoms names, under its title)
		s.mMethods.put("mall/homeHome", r -> {
			JsonObject answer = CampusServer.ok();
			answer.add("banner", s.toArray(s.records("lifeBanners")));
			answer.add("module", s.toArray(s.records("lifeModules")));
			answer.add("goodsType", s.toArray(s.records("goodsTypes")));
			answer.add("moreType", s.toArray(s.records("goodsTypes")));
			JsonArray shopList = new JsonArray();
			JsonArray hotShop = new JsonArray();
			List<JsonObject> shops = new ArrayList<JsonObject>(s.records("shops"));
			for (JsonObject shop : shops)
				shopList.add(wrap("shop", shop));
			shops.sort((a, b) -> Integer.compare(b.get("sales").getAsInt(), a.get("sales").getAsInt()));
			for (JsonObject shop : shops)
				hotShop.add(wrap("shopId", shop));
			answer.add("shopList", shopList);
			answer.add("hotShop", hotShop);
			List<JsonObject> bySales = new ArrayList<JsonObject>(s.records("goods"));
			bySales.sort((a, b) -> Integer.compare(b.get("sales").getAsInt(), a.get("sales").getAsInt()));
			if (!s.records("goodsTypes").isEmpty()) {
				JsonObject type = s.records("goodsTypes").get(0);
				JsonObject recommendType = new JsonObject();
				recommendType.add("id", type.get("id"));
				recommendType.add("name", type.get("name"));
				recommendType.add("goods", s.toArray(s.filter(bySales, "parentType", s.id(type))));
				answer.add("recommendType", recommendType);
			}
			JsonArray goodsList = new JsonArray();
			for (JsonObject goods : bySales)
				goodsList.add(wrap("goods", goods));
			answer.add("goodsList", goodsList);
			if (!s.records("lifeCustoms").isEmpty()) {
				JsonObject custom = s.records("lifeCustoms").get(0);
				answer.add("customGoods", OrderMethods.customGoods(s, s.text(custom, "shopId")));
				answer.add("customTitle", custom.get("title"));
			}
			return answer;
		});
		// goods cheaper than their original price, the biggest discount first
		s.mMethods.put("hot/recommendlistGoods", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject goods : s.records("goods"))
				if (goods.get("price").getAsDouble() < goods.get("money").getAsDouble() && !"0".equals(s.text(goods, "status")))
					list.add(goods);
			list.sort((a, b) -> Double.compare(discount(b), discount(a)));
			return s.page(list, r);
		});

		// ---------------------------------------------------------------- group buying

		// the group buying goods whose sale has not ended, newest first
		s.mMethods.put("group/buyingGetActivityList", r -> {
			long now = System.currentTimeMillis();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject goods : s.records("groupBuyGoods"))
				if (goods.get("endTime").getAsLong() > now)
					list.add(summary(goods));
			list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			return s.page(list, r);
		});
		s.mMethods.put("group/buyingGetGoodsInfo", r -> {
			JsonObject item = groupGoods(s, r.need("id", "请选择团购商品")).deepCopy();
			List<JsonObject> evaluates = evaluates(s, s.id(item));
			item.addProperty("nowTime", System.currentTimeMillis());
			item.addProperty("minPrice", minPrice(item));
			item.addProperty("detailNumber", item.getAsJsonArray("detailList").size());
			item.addProperty("totalEvaluate", evaluates.size());
			if (!evaluates.isEmpty())
				item.add("evaluateList", evaluateArray(s, evaluates.subList(0, 1)));
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			return answer;
		});
		s.mMethods.put("group/buyingGoodsEvaluate", r -> {
			List<JsonObject> evaluates = evaluates(s, s.id(groupGoods(s, r.need("goodsId", "请选择团购商品"))));
			JsonObject answer = s.page(evaluates, r);
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonElement item : answer.getAsJsonArray("items"))
				items.add(item.getAsJsonObject());
			answer.add("items", evaluateArray(s, items));
			return answer;
		});
		// a new order of a combo while the sale runs: count up to maxBuyNumber, money the combo's
		// price times the count; unpaid (status 1) until the payment gateway reports it paid
		s.mMethods.put("group/buyingSaveNewOrder", r -> {
			JsonObject user = r.user();
			JsonObject goods = groupGoods(s, r.need("goodsId", "请选择团购商品"));
			long now = System.currentTimeMillis();
			if (goods.get("startTime").getAsLong() > now)
				throw new CampusServer.Fail(0, "抢购尚未开始");
			if (goods.get("endTime").getAsLong() <= now)
				throw new CampusServer.Fail(0, "抢购已结束");
			JsonObject detail = null;
			for (JsonElement element : goods.getAsJsonArray("detailList"))
				if (s.id(element.getAsJsonObject()).equals(r.param("detailId")))
					detail = element.getAsJsonObject();
			if (detail == null)
				throw new CampusServer.Fail(0, "请选择套餐");
			int count = r.intParam(0, "count");
			if (count < 1)
				throw new CampusServer.Fail(0, "购买数量有误");
			if (count > goods.get("maxBuyNumber").getAsInt())
				throw new CampusServer.Fail(0, "最多购买" + goods.get("maxBuyNumber").getAsInt() + "份");
			double money = Math.round(detail.get("price").getAsDouble() * count * 100) / 100.0;
			try {
				if (Math.abs(Double.parseDouble(r.need("money", "缺少金额")) - money) > 0.001)
					throw new CampusServer.Fail(0, "订单金额有误");
			} catch (NumberFormatException e) {
				throw new CampusServer.Fail(0, "订单金额有误");
			}
			JsonObject order = new JsonObject();
			order.addProperty("id", s.nextId());
			order.addProperty("userId", s.id(user));
			order.addProperty("goodsId", s.id(goods));
			order.addProperty("detailId", s.id(detail));
			order.addProperty("orderNum", "GB" + System.currentTimeMillis() + s.mRandom.nextInt(10));
			order.addProperty("name", s.text(goods, "name") + "（" + s.text(detail, "name") + "）");
			order.add("image", goods.get("image"));
			order.addProperty("number", count);
			order.addProperty("money", money);
			order.addProperty("status", 1);
			order.addProperty("payTools", "6,7,8");
			order.add("expireTime", goods.get("expireTime"));
			order.addProperty("createDate", now);
			JsonArray codes = new JsonArray();
			for (int i = 0; i < count; i++) {
				JsonObject code = new JsonObject();
				code.addProperty("verifyCode", String.format("%08d", s.mRandom.nextInt(100000000)));
				code.addProperty("status", 1);
				codes.add(code);
			}
			order.add("verifyCodes", codes);
			s.records("groupOrders").add(0, order);
			JsonObject item = new JsonObject();
			item.add("id", order.get("id"));
			item.add("orderNum", order.get("orderNum"));
			item.add("money", order.get("money"));
			// 1: to be paid
			item.addProperty("paymentType", 1);
			JsonObject answer = CampusServer.ok();
			answer.add("item", item);
			answer.add("payTools", order.get("payTools"));
			return answer;
		});
		// the signed-in user's group buying orders, newest first
		s.mMethods.put("group/buyingListOrder", r -> {
			List<JsonObject> orders = new ArrayList<JsonObject>(s.filter(s.records("groupOrders"), "userId", s.id(r.user())));
			orders.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			JsonObject answer = s.page(orders, r);
			answer.addProperty("payTools", "6,7,8");
			return answer;
		});
		// an evaluation (1 to 5 stars and a text) of the user's used order, once
		s.mMethods.put("group/buyingEvaluateOrders", r -> {
			JsonObject user = r.user();
			JsonObject order = s.groupOrder(r.need("orderId", "缺少订单编号"), user);
			if (!"3".equals(s.text(order, "status")))
				throw new CampusServer.Fail(0, "5".equals(s.text(order, "status")) ? "该订单已评价" : "订单使用后才能评价");
			int evaluate = r.intParam(0, "evaluate");
			if (evaluate < 1 || evaluate > 5)
				throw new CampusServer.Fail(0, "请选择评分");
			JsonObject record = new JsonObject();
			record.addProperty("id", s.nextId());
			record.add("goodsId", order.get("goodsId"));
			record.add("orderId", order.get("id"));
			record.addProperty("userId", s.id(user));
			record.addProperty("evaluate", evaluate);
			record.addProperty("content", r.need("content", "请输入评价内容"));
			record.add("images", new JsonArray());
			record.addProperty("createDate", System.currentTimeMillis());
			s.records("groupEvaluates").add(0, record);
			order.addProperty("status", 5);
			return CampusServer.ok();
		});

		// ---------------------------------------------------------------- second-hand and lost-and-found

		// the posts of the types asked for (comma separated; 1 second-hand, 2 looking for, 3 found), newest first
		s.mMethods.put("second/handandLostList", r -> {
			List<String> types = Arrays.asList(r.need("types", "缺少类型").split(","));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject post : s.records("secondHands"))
				if (types.contains(s.text(post, "type")))
					list.add(post);
			list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			return s.page(list, r);
		});
		// one post; each look counts a page view
		s.mMethods.put("second/handandLostDetail", r -> {
			JsonObject post = s.find("secondHands", "id", r.need("id", "缺少编号"));
			if (post == null)
				throw new CampusServer.Fail(0, "信息不存在或已删除");
			post.addProperty("pageView", post.get("pageView").getAsInt() + 1);
			JsonObject answer = CampusServer.ok();
			answer.add("item", s.toArray(Arrays.asList(post)).get(0));
			return answer;
		});
		// a new post, or with id a change of the user's own post; imageIds name the user's
		// uploaded pictures (user/uploadPhoto, resourceType 9) or the post's own
		s.mMethods.put("second/handandLostPublish", r -> {
			JsonObject user = r.user();
			int type = r.intParam(0, "type");
			if (type < 1 || type > 3)
				throw new CampusServer.Fail(0, "发布类型有误");
			JsonObject post = null;
			if (r.param("id") != null) {
				post = s.find("secondHands", "id", r.param("id"));
				if (post == null || !s.id(user).equals(s.text(post, "userId")))
					throw new CampusServer.Fail(0, "信息不存在或已删除");
			}
			String name = r.need("name", "请输入物品名称");
			double price = 0;
			int tradingType = 0;
			if (type == 1) {
				try {
					price = Double.parseDouble(r.need("price", "请输入价格"));
				} catch (NumberFormatException e) {
					throw new CampusServer.Fail(0, "价格有误");
				}
				if (price < 0)
					throw new CampusServer.Fail(0, "价格有误");
				tradingType = r.intParam(0, "tradingType");
				if (tradingType < 1 || tradingType > 3)
					throw new CampusServer.Fail(0, "请选择交易方式");
			}
			String content = r.need("content", "请输入物品描述");
			String linkMan = r.need("linkMan", "请输入联系人");
			String phone = r.need("phone", "请输入联系方式");
			if (!phone.matches("1[3-9]\\d{9}"))
				throw new CampusServer.Fail(0, "请输入正确的手机号码");
			JsonArray images = new JsonArray();
			for (String imageId : r.need("imageIds", "请至少选择一张图片").split(",")) {
				JsonObject image = null;
				for (JsonObject upload : s.filter(s.filter(s.records("uploads"), "id", imageId.trim()), "userId", s.id(user)))
					if ("9".equals(s.text(upload, "resourceType")))
						image = upload;
				if (image == null && post != null)
					for (JsonElement own : post.getAsJsonArray("images"))
						if (imageId.trim().equals(s.id(own.getAsJsonObject())))
							image = own.getAsJsonObject();
				if (image == null)
					throw new CampusServer.Fail(0, "图片不存在，请重新上传");
				JsonObject one = new JsonObject();
				one.addProperty("id", Integer.parseInt(s.id(image)));
				one.add("path", image.get("path"));
				images.add(one);
			}
			if (post == null) {
				post = new JsonObject();
				post.addProperty("id", s.nextId());
				post.addProperty("userId", s.id(user));
				post.addProperty("pageView", 0);
				post.addProperty("createDate", System.currentTimeMillis());
				s.records("secondHands").add(0, post);
			}
			post.addProperty("type", type);
			post.addProperty("name", name);
			post.addProperty("price", price);
			post.addProperty("tradingType", tradingType);
			post.addProperty("content", content);
			post.addProperty("linkMan", linkMan);
			post.addProperty("phone", phone);
			post.add("images", images);
			JsonObject answer = CampusServer.ok();
			answer.add("item", post.deepCopy());
			return answer;
		});
	}

	static JsonObject wrap(String field, JsonObject record) {
		JsonObject wrapper = new JsonObject();
		wrapper.add(field, record.deepCopy());
		return wrapper;
	}

	static double discount(JsonObject goods) {
		return 1 - goods.get("price").getAsDouble() / goods.get("money").getAsDouble();
	}

	static JsonObject groupGoods(CampusServer s, String id) {
		JsonObject goods = s.find("groupBuyGoods", "id", id);
		if (goods == null)
			throw new CampusServer.Fail(0, "团购商品不存在");
		return goods;
	}

	static double minPrice(JsonObject goods) {
		double min = Double.MAX_VALUE;
		for (JsonElement detail : goods.getAsJsonArray("detailList"))
			min = Math.min(min, detail.getAsJsonObject().get("price").getAsDouble());
		return min == Double.MAX_VALUE ? 0 : min;
	}

	/**
	 * What the lists show of a group buying goods.
	 */
	static JsonObject summary(JsonObject goods) {
		JsonObject item = new JsonObject();
		for (String field : new String[]{"id", "name", "digest", "image", "buyingNumber", "startTime", "endTime", "createDate"})
			item.add(field, goods.get(field));
		item.addProperty("minPrice", minPrice(goods));
		return item;
	}

	/**
	 * The evaluations of the group buying goods, newest first.
	 */
	static List<JsonObject> evaluates(CampusServer s, String goodsId) {
		List<JsonObject> list = new ArrayList<JsonObject>(s.filter(s.records("groupEvaluates"), "goodsId", goodsId));
		list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
		return list;
	}

	/**
	 * The evaluations, each with its writer's nick name and head image as "image".
	 */
	static JsonArray evaluateArray(CampusServer s, List<JsonObject> list) {
		JsonArray array = s.toArray(list);
		for (JsonElement element : array) {
			JsonObject item = element.getAsJsonObject();
			JsonObject owner = s.find("users", "id", s.text(item, "userId"));
			item.add("nickName", owner == null ? null : owner.get("nickName"));
			item.add("image", owner == null ? null : owner.get("headImage"));
			item.remove("user");
			item.remove("headImage");
		}
		return array;
	}
}
