package com.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.helper.UIHelper;
import com.common.widget.preview.TbsReaderActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.SharedPreferenceHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the server tasks on one OkHttp client, keeps the signed-in user's data at hand and opens
 * the screen that a resource or a service entry stands for.
 */
public class DataLoader {
	private static DataLoader mDataLoader;
	private Context mContext;
	private Activity mActivity;
	private OkHttpClient mClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS).build();
	private HashMap<TaskType, HttpTask> mTasks = new HashMap<TaskType, HttpTask>();

	public static DataLoader getInstance() {
		if (mDataLoader == null) {
			mDataLoader = new DataLoader();
		}
		return mDataLoader;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * The activity that came to the front last.
	 */
	public void pushApplication(Activity activity) {
		mActivity = activity;
	}

	public void startTaskForResult(TaskType type, Map<String, ?> params, TaskListener listener) {
		HashMap<String, Object> hashMap = params == null ? null : new HashMap<String, Object>(params);
		HttpTask task = new HttpTask(mContext, type, listener, hashMap);
		mTasks.put(type, task);
		task.call(mClient);
	}

	public void closeTaskWithType(TaskType type) {
		HttpTask task = mTasks.remove(type);
		if (task != null) {
			task.cancel();
		}
	}

	public boolean isLogin() {
		try {
			return SharedPreferenceHandler.getLoginResult(mContext) != null
					&& getHeaderUsetId().length() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public JSONObject getUserInfoObj() {
		try {
			return new JSONObject(SharedPreferenceHandler.getUserInfo(mContext));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public String getUsetInfoKey(String key) {
		return getUserInfoObj().optString(key);
	}

	public String getHeaderUsetId() {
		String userId = SharedPreferenceHandler.getXPSUserId(mContext);
		return userId == null ? "" : userId;
	}

	private JSONObject getSettingObj() {
		try {
			return new JSONObject(SharedPreferenceHandler.getSetting(mContext));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public String getSettingKey(String key) {
		return getSettingObj().optString(key);
	}

	/**
	 * A value of the settings' "configs" object.
	 */
	public String getSettingConfigKey(String key) {
		JSONObject configs = getSettingObj().optJSONObject("configs");
		return configs == null ? "" : configs.optString(key);
	}

	public HashMap<String, Object> getStumessageParams(int pageNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("pageSize", 20);
		return params;
	}

	public HashMap<String, Object> getSearchAllParams(String key) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		return params;
	}

	public HashMap<String, Object> getInformBook(int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		return params;
	}

	public HashMap<String, Object> getUserSendPhoneCodeParams(String imageCode, String phone, String type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("imageCode", imageCode);
		params.put("phone", phone);
		params.put("type", type);
		return params;
	}

	/**
	 * The pay parameters of an order: businessType tells which business the order belongs to.
	 */
	public HashMap<String, Object> getPayData(String orderNum, int payType, String name, String businessType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNum);
		params.put("payType", payType);
		params.put("name", name);
		if (businessType != null)
			params.put("businessType", businessType);
		return params;
	}

	public HashMap<String, Object> getShopCarPayData(String dealNumber, int payType, String name) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("dealNumber", dealNumber);
		params.put("payType", payType);
		params.put("name", name);
		return params;
	}

	public HashMap<String, Object> getWaitPayCenterData(String orderNum, int payType, double money, String type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNum);
		params.put("payType", payType);
		params.put("money", money);
		params.put("type", type);
		return params;
	}

	/**
	 * Asks the server for the result of the original payment payOrderNo of the order.
	 */
	public HashMap<String, Object> setOriginalPayResult(String orderNum, int payType, String payOrderNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNum);
		params.put("payType", payType);
		if (payOrderNo != null)
			params.put("payOrderNo", payOrderNo);
		return params;
	}

	/**
	 * Opens the screen of a resource: a feed, search or banner item of the given ownerResource.
	 */
	public void openResource(Context context, int ownerResource, JSONObject item) {
		switch (ownerResource) {
			case 5:
				openServer(context, item, false);
				return;
		}
		openUrl(context, item);
	}

	/**
	 * Opens a service entry of the hall or the service lists by its native code.
	 */
	public void openServer(Context context, JSONObject entry, boolean flag) {
		if (entry.optInt("needLogin") == 1 && !isLogin()) {
			UIHelper.presentLoginActivity(context);
			return;
		}
		switch (DefineHandler.getNativeType(entry.optString("code"))) {
			default:
				openUrl(context, entry);
				break;
		}
	}

	private void openUrl(Context context, JSONObject item) {
		if (item.optString("url").length() == 0)
			return;
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", item.optString("name"));
		intent.putExtra("url", item.optString("url"));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens what a scanned or linked accessresource://gotopage?type=..&id=.. names.
	 */
	public void openQrcodeSources(Context context, HashMap<String, String> params, String type, String id, boolean fromScan) {
		try {
			JSONObject item = new JSONObject(params);
			item.put("id", id);
			openResource(context, Integer.parseInt(type), item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void previewFile(Context context, String fileName, String fileSuffix, String filePath) {
		TbsReaderActivity.startActivity(context, fileName + "." + fileSuffix, filePath);
	}

	/**
	 * The items of more after those of array.
	 */
	public JSONArray joinJSONArray(JSONArray array, JSONArray more) {
		JSONArray joined = new JSONArray();
		for (JSONArray part : new JSONArray[]{array, more}) {
			for (int i = 0; part != null && i < part.length(); i++) {
				joined.put(part.opt(i));
			}
		}
		return joined;
	}

	/**
	 * The item first, then those of array.
	 */
	public JSONArray insertStacktop(JSONArray array, JSONObject item) {
		JSONArray joined = new JSONArray();
		joined.put(item);
		return joinJSONArray(joined, array);
	}

	/**
	 * The sub types of a first-level goods type (goodsType/listGoodsType).
	 */
	public HashMap<String, Object> setListGoodTypeParams(String parentId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", parentId);
		return params;
	}

	/**
	 * A page of goods (goods/listGoods): name searched for, shop, type filters and the order
	 * ("all", "newGoods", "sales", "priceAsc", "priceDesc"); empty values filter nothing.
	 */
	public HashMap<String, Object> setGoodsListGoodsTypeParams(String name, String shopId, String parentType, String subType, String schema, int pageNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", name == null ? "" : name);
		params.put("shopId", shopId == null ? "" : shopId);
		params.put("parentType", parentType == null ? "" : parentType);
		params.put("subType", subType == null ? "" : subType);
		params.put("schema", schema);
		params.put("pageNo", pageNo);
		params.put("pageSize", 10);
		return params;
	}

	public HashMap<String, Object> getGoodsDataTypeParams(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		return params;
	}

	public HashMap<String, Object> setGoodsEvaluateTypeParams(String goodsId, int pageNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsId", goodsId);
		params.put("pageNo", pageNo);
		params.put("pageSize", 20);
		return params;
	}

	/**
	 * status "0" favorites the resource, "1" takes the favorite back.
	 */
	public HashMap<String, Object> setFavoriteTypeParams(String type, String resourceId, String status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("resourceId", resourceId);
		params.put("status", status);
		return params;
	}

	/**
	 * Puts goods into the cart: with isUpdate the count replaces the count already there,
	 * otherwise it is added to it. newClasses holds the chosen "key:value" attributes.
	 */
	public HashMap<String, Object> setsaveShoppingCarTypeParams(int count, String colour, String spec, String price, String goodsId, boolean isUpdate, String newClasses) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("count", count);
		params.put("colour", colour);
		params.put("spec", spec);
		params.put("price", price);
		params.put("goodsId", goodsId);
		params.put("isUpdate", isUpdate ? 1 : 0);
		params.put("newClasses", newClasses);
		return params;
	}
}
