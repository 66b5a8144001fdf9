// Stands in for the campus server: its methods for the Order screens (see CampusServer).
package campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderMethods {
	/** The pay tools a store order offers, the first one preselected. */
	private static final String PAY_TOOLS = "6,7,8";

	static void add(final CampusServer s) {
		s.seed("order.json");

		// ---------------------------------------------------------------- delivery addresses

		s.mMethods.put("user/addressListUserAddress", r -> s.page(s.filter(s.records("userAddresses"), "userId", s.id(r.user())), r));
		s.mMethods.put("user/addressGetBuildingList", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject building : s.records("buildings"))
				list.add(building.get("name"));
			JsonObject answer = CampusServer.ok();
			answer.add("list", list);
			return answer;
		});
		// mark "1" makes the new address the user's default one
		s.mMethods.put("user/addressSaveUserAddress", r -> {
			JsonObject user = r.user();
			String name = r.need("name", "请输入收货人姓名");
			String phone = r.need("phone", "请输入联系电话");
			if (!phone.matches("1\\d{10}"))
				throw new CampusServer.Fail(0, "手机号码格式有误");
			String building = r.need("building", "请选择楼栋");
			if (s.find("buildings", "name", building) == null)
				throw new CampusServer.Fail(0, "楼栋不存在");
			boolean mark = "1".equals(r.param("mark"));
			if (mark)
				for (JsonObject other : s.filter(s.records("userAddresses"), "userId", s.id(user)))
					other.addProperty("mark", 0);
			JsonObject address = new JsonObject();
			address.addProperty("id", s.nextId());
			address.addProperty("userId", s.id(user));
			address.addProperty("name", name);
			address.addProperty("phone", phone);
			address.addProperty("address", r.param("address") == null ? "" : r.param("address"));
			address.addProperty("building", building);
			address.addProperty("mark", mark ? 1 : 0);
			s.records("userAddresses").add(address);
			JsonObject answer = CampusServer.ok();
			answer.add("item", address.deepCopy());
			return answer;
		});
		s.mMethods.put("user/addressDelUserAddress", r -> {
			JsonObject user = r.user();
			JsonObject address = s.find("userAddresses", "id", r.need("id", "请选择地址"));
			if (address == null || !s.id(user).equals(s.text(address, "userId")))
				throw new CampusServer.Fail(0, "地址不存在");
			s.records("userAddresses").remove(address);
			return CampusServer.ok();
		});

		// ---------------------------------------------------------------- checking out

		// ids: the cart entries to check out, comma separated; answers one entry per shop with
		// its terms, goods and money (goods plus the delivery fee)
		s.mMethods.put("shopping/carCheckGoods", r -> {
			JsonObject user = r.user();
			Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
			for (String id : r.need("ids", "请选择要结算的商品").split(",")) {
				JsonObject car = s.find("shoppingCars", "id", id.trim());
				if (car == null || !s.id(user).equals(s.text(car, "userId")))
					throw new CampusServer.Fail(0, "购物车中没有该商品");
				JsonObject goods = onSale(s, s.text(car, "goodsId"), car.get("count").getAsInt());
				JsonObject shop = shops.get(s.text(goods, "shopId"));
				if (shop == null) {
					shop = terms(s, user, s.text(goods, "shopId"));
					shop.addProperty("totality", 0);
					shop.addProperty("money", shop.get("deliverFee").getAsDouble());
					shop.add("goods", new JsonArray());
					shops.put(s.text(goods, "shopId"), shop);
				}
				JsonObject item = new JsonObject();
				item.addProperty("shoppingCarId", s.id(car));
				item.addProperty("goodsId", s.id(goods));
				item.add("goodsName", goods.get("name"));
				item.add("image", goods.get("image"));
				item.add("price", goods.get("price"));
				item.add("number", car.get("count"));
				item.add("colour", car.get("colour"));
				item.add("spec", car.get("spec"));
				item.add("newClasses", car.get("newClasses"));
				shop.getAsJsonArray("goods").add(item);
				shop.addProperty("totality", shop.get("totality").getAsInt() + car.get("count").getAsInt());
				shop.addProperty("money", round(shop.get("money").getAsDouble() + goods.get("price").getAsDouble() * car.get("count").getAsInt()));
			}
			JsonArray items = new JsonArray();
			for (JsonObject shop : shops.values())
				items.add(shop);
			JsonObject answer = CampusServer.ok();
			answer.add("items", items);
			return answer;
		});
		// data: the order as the checkout builds it, one entry per shop; each shop's money is
		// priced again here and must match. Unpaid (1) until paid; cash on delivery (payType 2)
		// waits for sending (2).
		s.mMethods.put("orders/saveNewOrders", r -> {
			JsonObject user = r.user();
			JsonObject data = s.parseObject(r.need("data", "订单数据为空"));
			String payType = data.has("payType") && !data.get("payType").isJsonNull() ? data.get("payType").getAsString() : "";
			if (!"1".equals(payType) && !"2".equals(payType))
				throw new CampusServer.Fail(0, "请选择支付方式");
			JsonArray shops = data.has("data") ? data.getAsJsonArray("data") : new JsonArray();
			if (shops.size() == 0)
				throw new CampusServer.Fail(0, "订单中没有商品");
			double total = 0;
			List<JsonObject> cars = new ArrayList<JsonObject>();
			JsonArray saved = new JsonArray();
			String description = null;
			int count = 0;
			for (JsonElement element : shops) {
				JsonObject shop = element.getAsJsonObject();
				JsonObject terms = terms(s, user, s.text(shop, "shopId"));
				if (!s.text(terms, "payType").contains(payType))
					throw new CampusServer.Fail(0, s.text(terms, "shopName") + "不支持该支付方式");
				int means = shop.get("means").getAsInt();
				if (means == 0 && !s.text(terms, "deliver").contains("0"))
					throw new CampusServer.Fail(0, s.text(terms, "shopName") + "不提供送货上楼");
				JsonObject deliver = shop.getAsJsonObject("deliver");
				if (means == 0 && (s.text(deliver, "name").isEmpty() || s.text(deliver, "phone").isEmpty() || s.text(deliver, "address").isEmpty()))
					throw new CampusServer.Fail(0, "请选择收货地址");
				double subtotal = 0;
				JsonArray goodsList = new JsonArray();
				for (JsonElement one : shop.getAsJsonArray("goods")) {
					JsonObject item = one.getAsJsonObject();
					int number = item.get("number").getAsInt();
					JsonObject goods = onSale(s, s.text(item, "goodsId"), number);
					if (!s.text(goods, "shopId").equals(s.text(shop, "shopId")))
						throw new CampusServer.Fail(0, "商品不属于该店铺");
					JsonObject car = s.find("shoppingCars", "id", s.text(item, "shoppingCarId"));
					if (car != null && s.id(user).equals(s.text(car, "userId")))
						cars.add(car);
					JsonObject line = item.deepCopy();
					line.add("price", goods.get("price"));
					line.add("goodsName", goods.get("name"));
					goodsList.add(line);
					subtotal += goods.get("price").getAsDouble() * number;
					count++;
					if (description == null)
						description = s.text(goods, "name");
				}
				double money = round(subtotal - discount(s, shop, terms, subtotal));
				double fee = terms.get("deliverFee").getAsDouble();
				double free = terms.get("fullReduction").getAsDouble();
				if (means == 0 && !(free > 0 && subtotal >= free))
					money = round(money + fee);
				else
					fee = 0;
				if (Math.abs(money - shop.get("money").getAsDouble()) > 0.005)
					throw new CampusServer.Fail(0, s.text(terms, "shopName") + "订单金额有误，请重新结算");
				JsonObject entry = shop.deepCopy();
				entry.addProperty("shopName", s.text(terms, "shopName"));
				entry.addProperty("deliverFee", fee);
				entry.addProperty("money", money);
				entry.add("goods", goodsList);
				saved.add(entry);
				total += money;
			}
			for (JsonElement element : saved)
				for (JsonElement one : element.getAsJsonObject().getAsJsonArray("goods")) {
					JsonObject goods = s.find("goods", "id", s.text(one.getAsJsonObject(), "goodsId"));
					goods.addProperty("inventory", goods.get("inventory").getAsInt() - one.getAsJsonObject().get("number").getAsInt());
				}
			s.records("shoppingCars").removeAll(cars);
			JsonObject order = new JsonObject();
			order.addProperty("id", s.nextId());
			order.addProperty("userId", s.id(user));
			order.addProperty("orderNum", "NO" + System.currentTimeMillis() + s.mRandom.nextInt(10));
			order.addProperty("description", count > 1 ? description + "等" : description);
			order.addProperty("money", round(total));
			order.addProperty("status", "2".equals(payType) ? 2 : 1);
			order.addProperty("payType", payType);
			order.addProperty("payTools", PAY_TOOLS);
			order.add("shops", saved);
			order.addProperty("createDate", System.currentTimeMillis());
			s.records("orders").add(0, order);
			JsonObject answer = CampusServer.ok();
			answer.addProperty("dealNumber", s.text(order, "orderNum"));
			answer.addProperty("payTools", PAY_TOOLS);
			answer.add("item", order.deepCopy());
			return answer;
		});

		// ---------------------------------------------------------------- orders

		// the user's orders, newest first; status filters
		s.mMethods.put("orders/listOrders", r -> {
			List<JsonObject> list = new ArrayList<JsonObject>(s.filter(s.filter(s.records("orders"), "userId", s.id(r.user())), "status", r.param("status")));
			list.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
			return s.page(list, r);
		});
		// only an unpaid order can be cancelled (5); its goods go back into stock
		s.mMethods.put("cancel/orders", r -> {
			JsonObject user = r.user();
			JsonObject order = s.find("orders", "id", r.need("id", "缺少订单编号"));
			if (order == null || !s.id(user).equals(s.text(order, "userId")))
				throw new CampusServer.Fail(0, "订单不存在");
			if (!"1".equals(s.text(order, "status")))
				throw new CampusServer.Fail(0, "订单已支付或已取消，不能取消");
			order.addProperty("status", 5);
			order.addProperty("cancelReason", r.param("reason") == null ? "" : r.param("reason"));
			if (order.has("shops"))
				for (JsonElement shop : order.getAsJsonArray("shops"))
					for (JsonElement one : shop.getAsJsonObject().getAsJsonArray("goods")) {
						JsonObject goods = s.find("goods", "id", s.text(one.getAsJsonObject(), "goodsId"));
						if (goods != null)
							goods.addProperty("inventory", goods.get("inventory").getAsInt() + one.getAsJsonObject().get("number").getAsInt());
					}
			return CampusServer.ok();
		});

		// ---------------------------------------------------------------- shops and goods

		// the goods on sale of a shop
		s.mMethods.put("custom/goodsList", r -> {
			String shopId = r.need("shopId", "请选择店铺");
			if (s.find("shops", "id", shopId) == null)
				throw new CampusServer.Fail(0, "店铺不存在");
			JsonObject answer = CampusServer.ok();
			answer.add("item", customGoods(s, shopId));
			return answer;
		});
		// the hot shop types, each with its shops
		s.mMethods.put("get/hotShopTypeList", r -> {
			JsonArray items = new JsonArray();
			for (JsonObject type : s.records("hotShopTypes")) {
				JsonArray shops = new JsonArray();
				for (JsonElement id : type.getAsJsonArray("shopIds")) {
					JsonObject shop = s.find("shops", "id", id.getAsString());
					if (shop != null)
						shops.add(shop.deepCopy());
				}
				JsonObject item = new JsonObject();
				item.add("id", type.get("id"));
				item.add("name", type.get("name"));
				item.add("shop", shops);
				items.add(item);
			}
			JsonObject answer = CampusServer.ok();
			answer.add("items", items);
			return answer;
		});
	}

	/**
	 * The goods on sale of the shop, as the custom goods lists read them.
	 */
	static JsonArray customGoods(CampusServer s, String shopId) {
		JsonArray item = new JsonArray();
		for (JsonObject goods : s.filter(s.filter(s.records("goods"), "shopId", shopId), "status", "1")) {
			JsonObject one = new JsonObject();
			one.add("goodId", goods.get("id"));
			one.add("name", goods.get("name"));
			one.add("goodName", goods.get("name"));
			one.add("image", goods.get("image"));
			one.add("price", goods.get("price"));
			one.add("sales", goods.get("sales"));
			one.add("shopId", goods.get("shopId"));
			item.add(one);
		}
		return item;
	}

	/**
	 * The goods, on sale in an open shop with number in stock.
	 */
	static JsonObject onSale(CampusServer s, String goodsId, int number) {
		JsonObject goods = s.goods(goodsId);
		if (!"1".equals(s.text(goods, "status")))
			throw new CampusServer.Fail(0, s.text(goods, "name") + "已下架");
		JsonObject shop = s.find("shops", "id", s.text(goods, "shopId"));
		if (shop == null || "9".equals(s.text(shop, "isBusiness")))
			throw new CampusServer.Fail(0, "店铺休息中");
		if (number < 1)
			throw new CampusServer.Fail(0, "数量有误");
		if (number > goods.get("inventory").getAsInt())
			throw new CampusServer.Fail(0, s.text(goods, "name") + "库存不足");
		return goods;
	}

	/**
	 * A shop's checkout terms as the checkout reads them. The shop's deliver "1" (it delivers)
	 * offers both delivery and pickup ("0,1"); "0" offers pickup only ("1"). isFirst "1" while
	 * the user has no order at the shop that is not cancelled.
	 */
	static JsonObject terms(CampusServer s, JsonObject user, String shopId) {
		JsonObject shop = s.find("shops", "id", shopId);
		JsonObject terms = s.find("shopTerms", "shopId", shopId);
		if (shop == null || terms == null)
			throw new CampusServer.Fail(0, "店铺不存在");
		JsonObject answer = terms.deepCopy();
		answer.add("shopName", shop.get("name"));
		answer.addProperty("deliver", "1".equals(s.text(shop, "deliver")) ? "0,1" : "1");
		boolean first = true;
		for (JsonObject order : s.filter(s.records("orders"), "userId", s.id(user)))
			if (!"5".equals(s.text(order, "status")) && order.has("shops"))
				for (JsonElement one : order.getAsJsonArray("shops"))
					if (shopId.equals(s.text(one.getAsJsonObject(), "shopId")))
						first = false;
		answer.addProperty("isFirst", first ? "1" : "0");
		return answer;
	}

	/**
	 * The one discount the shop entry claims, checked against the shop's terms: the best tier
	 * reached, the rate (in tenths) off the goods, or the new customer's amount.
	 */
	static double discount(CampusServer s, JsonObject shop, JsonObject terms, double subtotal) {
		double full = number(s, shop, "fullDiscountMoney");
		double rate = number(s, shop, "discountMoney");
		double first = number(s, shop, "firstDiscountMoney");
		if (full > 0) {
			double best = 0;
			for (JsonElement tier : terms.getAsJsonArray("fullDiscount"))
				if (subtotal >= tier.getAsJsonObject().get("amount").getAsDouble())
					best = Math.max(best, tier.getAsJsonObject().get("discountAamount").getAsDouble());
			if (Math.abs(best - full) > 0.005)
				throw new CampusServer.Fail(0, "满减优惠有误");
			return full;
		}
		if (rate > 0) {
			double discount = terms.get("discount").getAsDouble();
			if (!(discount > 0 && discount < 10) || Math.abs(round(subtotal - round(discount * subtotal * 0.1)) - rate) > 0.005)
				throw new CampusServer.Fail(0, "折扣优惠有误");
			return rate;
		}
		if (first > 0) {
			if (!"1".equals(s.text(terms, "isFirst")) || subtotal < terms.get("newCustomerLimit").getAsDouble()
					|| Math.abs(terms.get("newCustomerDiscount").getAsDouble() - first) > 0.005)
				throw new CampusServer.Fail(0, "新客户优惠有误");
			return first;
		}
		return 0;
	}

	static double number(CampusServer s, JsonObject object, String field) {
		try {
			return Double.parseDouble(s.text(object, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
