/*
 * One process-wide object, reached through getInstance, that screens use to run server tasks, read
 * the signed-in user and settings from stored preferences, build task parameter maps, and open the
 * screen a resource or service entry stands for. setContext must come first, since tasks and
 * preference reads use mContext. Tasks share one OkHttp client and are kept by TaskType for
 * cancelling. openResource and openServer choose an Intent, and startScreen starts it or falls
 * back to the item's url in a web view.
 */
package com.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.helper.UIHelper;
import com.common.widget.preview.TbsReaderActivity;
import com.elmevia.ImageTextActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.alumni_module.DonationRecordsListActivity;
import com.module.alumni_module.view.AlumnusContributeListActivity;
import com.module.alumni_module.view.DonationListActivity;
import com.module.alumni_module.view.PhoneBookActivity;
import com.module.alumni_module.view.SchoolListActivity;
import com.module.campus_module.ActivityDetailsActivity;
import com.module.campus_module.HobbyGroupListActivity;
import com.module.campus_module.PostDetailsActivity;
import com.module.gate_module.GateInfoActivity;
import com.module.gate_module.GateQRActivity;
import com.module.leave_module.LeaveSchoolHomeActivity;
import com.module.onlineJob_module.JobListActivity;
import com.module.enter_module.EnrolActivity;
import com.module.enter_module.EnterSchoolActivity;
import com.module.finalScore_module.ExamScheduleActivity;
import com.module.finalScore_module.FinalScoreQueryActivity;
import com.module.finalScore_module.ScoreQueryActivity;
import com.module.service_module.cet.EnglishScoreQueryResultActivity;
import com.module.service_module.survey.SurveyHomeActivity;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.store_module.group.GroupBuyDetailActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.module.pay_module.WaitPayCenterList;
import com.module.qualitycredit_module.QualityCreditAllActivityAndInformationActivity;
import com.module.qualitycredit_module.QualityCreditApplyActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.module.tacherCenter_module.OnlineExamListActivity;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.tacherCenter_module.TeachingHomeActivity;
import com.module.service_module.InformationDetailsActivity;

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
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DataLoader mDataLoader;
	/**
	 * Holds the application context, so keeping it here does not hold on to an activity.
	 */
	private Context mContext;
	private Activity mActivity;
	/**
	 * Shared by every task: a connection attempt gives up after 15 seconds and reading a response
	 * after 30 seconds.
	 */
	private OkHttpClient mClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS).build();
	/**
	 * One entry per TaskType, so starting the same type again replaces the entry, and
	 * closeTaskWithType then reaches only the latest task of that type.
	 */
	private HashMap<TaskType, HttpTask> mTasks = new HashMap<TaskType, HttpTask>();

	public static DataLoader getInstance() {
		if (mDataLoader == null) {
			mDataLoader = new DataLoader();
		}
		return mDataLoader;
	}

	public void setContext(Context context) {
		// Stores the application context of whatever is passed, so passing an activity is fine.
		mContext = context.getApplicationContext();
	}

	/**
	 * The activity that came to the front last.
	 */
	public void pushApplication(Activity activity) {
		mActivity = activity;
	}

	public void startTaskForResult(TaskType type, Map<String, ?> params, TaskListener listener) {
		// The caller's map is copied into a new HashMap, so the caller may reuse or change it
		// after this call. A null map stays null.
		HashMap<String, Object> hashMap = params == null ? null : new HashMap<String, Object>(params);
		HttpTask task = new HttpTask(mContext, type, listener, hashMap);
		// The task is stored before it runs, so closeTaskWithType can cancel it while the request
		// is still under way.
		mTasks.put(type, task);
		task.call(mClient);
	}

	public void closeTaskWithType(TaskType type) {
		// remove also drops a task that has already finished. An unknown type finds nothing and
		// does nothing.
		HttpTask task = mTasks.remove(type);
		if (task != null) {
			task.cancel();
		}
	}

	public boolean isLogin() {
		try {
			// Signed in needs both a stored login result and a non-empty user id. Any exception
			// while reading them counts as signed out, so this never throws.
			return SharedPreferenceHandler.getLoginResult(mContext) != null
					&& getHeaderUsetId().length() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public JSONObject getUserInfoObj() {
		try {
			// The stored text is parsed anew on each call. Missing or malformed text gives an
			// empty object, so callers get values or empty strings rather than exceptions.
			return new JSONObject(SharedPreferenceHandler.getUserInfo(mContext));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public String getUsetInfoKey(String key) {
		// optString returns an empty string for an absent key, so callers never get null from
		// here.
		return getUserInfoObj().optString(key);
	}

	public String getHeaderUsetId() {
		String userId = SharedPreferenceHandler.getXPSUserId(mContext);
		// A stored null becomes an empty string, so isLogin can test the length without its own
		// null check.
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
		// A missing or non-object configs value gives an empty string, the same result as a key
		// missing inside configs.
		JSONObject configs = getSettingObj().optJSONObject("configs");
		return configs == null ? "" : configs.optString(key);
	}

	public HashMap<String, Object> getStumessageParams(int pageNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		// Pages hold 20 items, and pageNo is passed through unchanged.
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
		// businessType is added only when given, so the key is left out of the map rather than
		// sent as null.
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
		// payOrderNo is added only when given, so without one the request carries just the order
		// number and pay type.
		if (payOrderNo != null)
			params.put("payOrderNo", payOrderNo);
		return params;
	}

	/**
	 * Opens the screen of a resource: a feed, search or banner item of the given ownerResource.
	 */
	public void openResource(Context context, int ownerResource, JSONObject item) {
		// intent stays null for a kind not listed below, and startScreen then opens the item's
		// url, or nothing if it has none.
		Intent intent = null;
		switch (ownerResource) {
			case 5:
				// Kind 5 is a service entry, so it goes through openServer, with that method's
				// login check, and returns here instead of reaching startScreen.
				openServer(context, item, false);
				return;
			case 2:
				intent = new Intent(context, HobbyGroupListActivity.class);
				try {
					// The item is copied so that setting id does not change the caller's object.
					// If copying or putting fails, the original item is sent unchanged.
					JSONObject data = new JSONObject(item.toString());
					data.put("id", getResourceId(item));
					intent.putExtra("data", data.toString());
				} catch (Exception e) {
					intent.putExtra("data", item.toString());
				}
				break;
			case 3:
				intent = new Intent(context, ActivityDetailsActivity.class);
				intent.putExtra("id", getResourceId(item));
				break;
			case 4:
				// 品牌大图的资讯以图集打开
				if (DefineHandler.getNativeType(item.optString("nativeCode")) == NativeType.Type_XYZX)
					intent = new Intent(context, ImageTextActivity.class);
				else
					intent = new Intent(context, InformationDetailsActivity.class);
				// Both detail screens get the same id and kind 4. The extra key is spelled
				// resouceType, and receiving screens read that exact spelling.
				intent.putExtra("id", getResourceId(item));
				intent.putExtra("resouceType", 4);
				break;
			case 9:
				intent = new Intent(context, PostDetailsActivity.class);
				intent.putExtra("id", getResourceId(item));
				intent.putExtra("resouceType", 9);
				break;
			case 28:
				intent = new Intent(context, GroupBuyDetailActivity.class);
				// Group buying reads the item's own id as a long, not ownerId. optLong gives 0
				// when the key is absent.
				intent.putExtra("id", item.optLong("id"));
				break;
			case 50:
				intent = new Intent(context, QualityCreditApplyActivity.class);
				// Kinds 50, 51 and 19 also read the item's own id, sent under the extra names
				// code, userId and id.
				intent.putExtra("code", item.optString("id"));
				break;
			case 51:
				intent = new Intent(context, GateInfoActivity.class);
				intent.putExtra("userId", item.optString("id"));
				break;
			case 19:
				intent = new Intent(context, UniOfficesActivity.class);
				intent.putExtra("id", item.optString("id"));
				break;
		}
		startScreen(context, intent, item);
	}

	/**
	 * The id of the resource an item stands for: a banner names it in "ownerId".
	 */
	private String getResourceId(JSONObject item) {
		// Example: a banner {ownerId:"7", id:"3"} gives "7". An item without ownerId gives its id,
		// or an empty string when that is missing too.
		return item.has("ownerId") ? item.optString("ownerId") : item.optString("id");
	}

	/**
	 * Opens a service entry of the hall or the service lists by its native code.
	 */
	public void openServer(Context context, JSONObject entry, boolean flag) {
		// An entry marked needLogin opens the login screen instead when nobody is signed in.
		// optBoolean is false for an absent key, so unmarked entries open directly. The flag
		// argument is not read.
		if (entry.optBoolean("needLogin") && !isLogin()) {
			UIHelper.presentLoginActivity(context);
			return;
		}
		Intent intent = null;
		// The entry's code chooses the screen. Any type not listed leaves intent null, so
		// startScreen falls back to the entry's url.
		switch (DefineHandler.getNativeType(entry.optString("code"))) {
			case Type_ZPFW:
				intent = new Intent(context, JobListActivity.class);
				break;
			case Type_ESSC:
				intent = new Intent(context, SecondHandandLostActivity.class);
				// One screen serves both second-hand and lost-and-found, told apart by type 1 or
				// 3.
				intent.putExtra("type", 1);
				break;
			case Type_SWZL:
				intent = new Intent(context, SecondHandandLostActivity.class);
				intent.putExtra("type", 3);
				break;
			case Type_tg:
				intent = new Intent(context, GroupBuyListActivity.class);
				break;
			case Type_XYZX_TXL:
				intent = new Intent(context, PhoneBookActivity.class);
				break;
			case Type_XYZX_XYZZ:
				intent = new Intent(context, SchoolListActivity.class);
				// Screens that take a title get the entry's name, so the page heading matches the
				// tapped entry.
				intent.putExtra("title", entry.optString("name"));
				break;
			case Type_XYZX_XYJZ:
				intent = new Intent(context, AlumnusContributeListActivity.class);
				break;
			case Type_XYZX_JZML:
				intent = new Intent(context, DonationListActivity.class);
				break;
			case Type_XYZX_WYJZ:
				intent = new Intent(context, DonationRecordsListActivity.class);
				break;
			case Type_LXBL:
				intent = new Intent(context, LeaveSchoolHomeActivity.class);
				break;
			case Type_SZXF:
				intent = new Intent(context, QualityCreditAllActivityAndInformationActivity.class);
				intent.putExtra("type", 2);
				break;
			case Type_MJ:
				intent = new Intent(context, GateQRActivity.class);
				intent.putExtra("title", entry.optString("name"));
				break;
			case Type_TYBS:
				intent = new Intent(context, UniOfficesActivity.class);
				// The same screen as resource kind 19, reached here with the entry's own id.
				intent.putExtra("id", entry.optString("id"));
				break;
			case Type_SLJ:
				intent = new Intent(context, WaitPayCenterList.class);
				break;
			case Type_JXZX:
				intent = new Intent(context, TeachingHomeActivity.class);
				intent.putExtra("title", entry.optString("name"));
				break;
			case Type_ZXJX:
				intent = new Intent(context, OnlineTeachingListActivity.class);
				intent.putExtra("title", entry.optString("name"));
				// OnlineTeachingListActivity serves two entries, told apart by type 1 or 2.
				intent.putExtra("type", 1);
				break;
			case Type_KJXZ:
				intent = new Intent(context, OnlineTeachingListActivity.class);
				intent.putExtra("title", entry.optString("name"));
				intent.putExtra("type", 2);
				break;
			// Both exam codes open the same exam list.
			case Type_ZXKS:
			case Type_TYZXKS:
				intent = new Intent(context, OnlineExamListActivity.class);
				intent.putExtra("title", entry.optString("name"));
				break;
			case Type_Service_Enterschool:
				intent = new Intent(context, EnrolActivity.class);
				break;
			case Type_RXJD:
				intent = new Intent(context, EnterSchoolActivity.class);
				break;
			case Type_CJCX:
				intent = new Intent(context, FinalScoreQueryActivity.class);
				break;
			case Type_DJKS:
				intent = new Intent(context, ScoreQueryActivity.class);
				break;
			case Type_KSAP:
				intent = new Intent(context, ExamScheduleActivity.class);
				break;
			case Type_CET:
				intent = new Intent(context, EnglishScoreQueryResultActivity.class);
				break;
			case Type_DCWJ:
				intent = new Intent(context, SurveyHomeActivity.class);
				break;
		}
		startScreen(context, intent, entry);
	}

	/**
	 * Starts the screen, or for none the item's url in a web view (nothing without a url).
	 */
	private void startScreen(Context context, Intent intent, JSONObject item) {
		if (intent == null) {
			// With no screen and no url the call returns, so tapping such an item has no effect.
			if (item.optString("url").length() == 0)
				return;
			intent = new Intent(context, WebViewActivity.class);
			// The web view shows the item's name as its title and loads its url.
			intent.putExtra("title", item.optString("name"));
			intent.putExtra("url", item.optString("url"));
		}
		// A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
		// to start a screen.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens what a scanned or linked accessresource://gotopage?type=..&id=.. names.
	 */
	public void openQrcodeSources(Context context, HashMap<String, String> params, String type, String id, boolean fromScan) {
		try {
			// The link's parameters become the item, and the separate id replaces any id among
			// them. type is the ownerResource number, so type=3 opens ActivityDetailsActivity. A
			// type that is not a number, or a JSON error, is printed and nothing opens. fromScan
			// is not read.
			JSONObject item = new JSONObject(params);
			item.put("id", id);
			openResource(context, Integer.parseInt(type), item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void previewFile(Context context, String fileName, String fileSuffix, String filePath) {
		// The reader gets the name joined to its suffix with a dot; for example, "plan" and "pdf"
		// give "plan.pdf".
		TbsReaderActivity.startActivity(context, fileName + "." + fileSuffix, filePath);
	}

	/**
	 * The items of more after those of array.
	 */
	public JSONArray joinJSONArray(JSONArray array, JSONArray more) {
		// A new array is returned and neither input is changed. A null input counts as empty. For
		// example, [a,b] and [c] give [a,b,c], and a null array with [c] gives [c].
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
		// The item is placed in a fresh array first, so the result is the item followed by every
		// entry of array, and array itself is left unchanged.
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
		// Null filters become empty strings, so each key is always sent and filters nothing.
		// schema is passed as given, null included.
		params.put("name", name == null ? "" : name);
		params.put("shopId", shopId == null ? "" : shopId);
		params.put("parentType", parentType == null ? "" : parentType);
		params.put("subType", subType == null ? "" : subType);
		params.put("schema", schema);
		params.put("pageNo", pageNo);
		// Goods pages hold 10 items, unlike the 20 of the stumessage and evaluation pages.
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
		// Evaluations come 20 to a page for the given goods.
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
		// isUpdate is sent as 1 or 0, not as a boolean.
		params.put("isUpdate", isUpdate ? 1 : 0);
		params.put("newClasses", newClasses);
		return params;
	}

	/**
	 * Saves the checked-out cart as an order (orders/saveNewOrders): data is the order JSON.
	 */
	public HashMap<String, Object> setsaveOrders(String data) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("data", data);
		return params;
	}

	public HashMap<String, Object> shopAndOrdersCancelOrders(String orderId, String reason) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The order id is sent under the key id, together with the reason for cancelling.
		params.put("id", orderId);
		params.put("reason", reason);
		return params;
	}

	/**
	 * A new delivery address; mark "1" makes it the default one.
	 */
	public HashMap<String, Object> setSaveUserAddressTypeParams(String name, String phone, String address, String mark, String building) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("phone", phone);
		params.put("address", address);
		// mark is sent as a string, as are the other four values, each passed as given.
		params.put("mark", mark);
		params.put("building", building);
		return params;
	}

	public HashMap<String, Object> getCustomGoodsListParams(long shopId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The shop id is sent as a number, whereas the goods list sends shopId as a string.
		params.put("shopId", shopId);
		return params;
	}

	/**
	 * A quality credit activity by its code (quality/getActivity).
	 */
	public HashMap<String, Object> getActivithdid(String hdid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("hdid", hdid);
		return params;
	}

	/**
	 * Signs up for the activity hdid with the activity's check code (quality/checkActivity).
	 */
	public HashMap<String, Object> getActivitCode(String hdid, String code) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("hdid", hdid);
		params.put("code", code);
		return params;
	}

	/**
	 * A teaching video by its id (online/techInfo).
	 */
	public HashMap<String, Object> getOnlineTechInfoParams(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		return params;
	}

	/**
	 * Likes (status 1) or unlikes (status 0) the teaching video id (onlineteach/changeLikes).
	 */
	public HashMap<String, Object> teachingOnlinePraise(String id, int status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("status", status);
		return params;
	}

	/**
	 * An online exam paper by its id (onlineexam/onlineExamInfos).
	 */
	public HashMap<String, Object> getOnlineExamInfosParams(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		return params;
	}

	/**
	 * The checked options (ids, comma separated) of the exam id: status 0 keeps them, 1 hands the
	 * paper in (onlineexam/onlineExamSubmit).
	 */
	public HashMap<String, Object> onlineExamSubmit(String id, String optionIds, int status) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("optionIds", optionIds);
		params.put("status", status);
		return params;
	}

	/**
	 * A group buying goods with its combos, labels and first evaluation (group/buyingGetGoodsInfo).
	 */
	public HashMap<String, Object> getGroupBuyingGoodsInfo(long id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		return params;
	}

	/**
	 * A page of the group buying goods on sale (group/buyingGetActivityList).
	 */
	public HashMap<String, Object> getGroupBuyingActivityList(int pageNo, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		// Unlike the stumessage pages, here the caller chooses the page size.
		params.put("pageSize", pageSize);
		return params;
	}

	/**
	 * A page of second-hand (type 1) or lost-and-found (2, 3) posts; types comma separated
	 * (second/handandLostList).
	 */
	public HashMap<String, Object> getSecondHandandLostList(String types, int pageNo, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("types", types);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		return params;
	}

	/**
	 * The enrolment steps (newcomers/enrollist, api/enrollist): type 0 the steps before arriving,
	 * 1 all steps, 2 the enrolment page's summary.
	 */
	public HashMap<String, Object> getNewcomersEnrollist(int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		return params;
	}

	/**
	 * The enrolment application (api/getEnrol).
	 */
	public HashMap<String, Object> getEnrolGetEnrolParams(String arriveDate, String companions, String remark) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("arriveDate", arriveDate);
		params.put("companions", companions);
		params.put("remark", remark);
		return params;
	}

	/**
	 * The rooms of a dormitory step (enrol/dormList), or the room chosen (enrol/dormSave).
	 */
	public HashMap<String, Object> getEnrolDormParams(String code, String id, String roomId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("id", id);
		// roomId is added only when given, which is what separates the room-list request from the
		// save request built by the same method.
		if (roomId != null)
			params.put("roomId", roomId);
		return params;
	}

	/**
	 * Sends the student's id, phone, address and contact as given; HashMap accepts null values, so
	 * a missing one is sent as null.
	 */
	public HashMap<String, Object> getSaveStudentInfoParams(String id, String phone, String address, String contact) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("phone", phone);
		params.put("address", address);
		params.put("contact", contact);
		return params;
	}
}
