/*
 * Runs one server request for a task type and delivers its outcome to a listener on the main
 * thread. call posts taskStarted, builds the URL from the type, sends any params as a POST form
 * with identity headers, and enqueues the request on the given OkHttp client. On the OkHttp
 * thread, handResult parses the JSON reply and maps its result code to a success object or an
 * error object. On success it also stores session, settings or profile data for certain types.
 * Both the failure path and the response path keep the outcome in taskResult and, when a listener
 * is set, post taskFinished through mainHandler.
 */
package com.common.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.common.util.Utils;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.user_module.LoginParamsItem;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.zc.hsxy.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HttpTask {
	private Context context;
	private HashMap<String, Object> params;
	private TaskType type;
	private TaskListener listener;
	/**
	 * Bound to the context's main looper, so listener callbacks run on the UI thread even though
	 * OkHttp calls back on its own threads.
	 */
	private Handler mainHandler;
	/**
	 * Written on the OkHttp thread and read later in the posted runnable: a JSONObject on success,
	 * otherwise a TaskError, HttpError or Error, or null after code 99.
	 */
	private Object taskResult;
	private String TAG = "httpTask";

	public TaskType getType() {
		return type;
	}

	/**
	 * hashMap may be null or empty; call then sends the request without a body.
	 */
	public HttpTask(Context context, TaskType type, TaskListener listener,
					HashMap<String, Object> hashMap) {
		this.context = context;
		this.type = type;
		this.params = hashMap;
		this.listener = listener;
		mainHandler = new Handler(context.getMainLooper());
	}

	public void cancel() {
	}

	/**
	 * Returns as soon as the call is enqueued; the result arrives only through the listener.
	 */
	public void call(OkHttpClient client) {
		if (listener != null) {
			// Posted rather than called directly, so taskStarted runs on the main thread whichever
			// thread calls this method.
			mainHandler.post(new Runnable() {
				public void run() {
					listener.taskStarted(type);
				}
			});
		}
		String url = getMethodUrl(type);
		Log.d(TAG,"\n");
		Log.d(TAG,"----------Start----------------");
		Log.d(TAG, "| " + url);
		FormBody formBody = null;
		StringBuilder sb = new StringBuilder();
		// A form body is built only when there is at least one param. Otherwise no method is set
		// below, and OkHttp sends a GET.
		if (params != null && params.size() > 0) {
			FormBody.Builder formBuilder = new FormBody.Builder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String k = entry.getKey();
				// Each value is turned into text with + "", so a null value is sent as the text
				// "null" and a number as its decimal digits.
				formBuilder.add(k, entry.getValue() + "");
				// passwords are masked in the log
				sb.append(k + "=" + ("password".equals(k) ? "***" : entry.getValue()) + ",");
			}
			formBody = formBuilder.build();
			// Removes the trailing comma, which always exists here because at least one entry was
			// appended; "a=1,b=2," becomes "a=1,b=2".
			sb.delete(sb.length() - 1, sb.length());
			Log.d(TAG,"| RequestParams:{" + sb.toString()+"}");
		}
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		if (formBody != null) {
			requestBuilder.post(formBody);
		}
		formHeader(requestBuilder);
		// onFailure covers transport errors only. Any HTTP status, including non-2xx, reaches
		// onResponse and is judged by its JSON body.
		client.newCall(requestBuilder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callError(e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handResult(call, response);
			}
		});
	}

	/**
	 * header() replaces an existing value of the same name, so each header carries one value.
	 */
	private void formHeader(Request.Builder builder) {
		builder.header("User-Agent", Utils.getUserAgent(context));
		builder.header("DevicesId", Build.MODEL + "/" + Utils.getIMEI(context));
		builder.header("XPS-ClientCode", Configs.ClientCode);
		// The try stops a failure while reading stored user data from blocking the request, for
		// example calling length() on a null sfzh. Headers set before the failure are kept.
		try {
			String sfzh = DataLoader.getInstance().getUsetInfoKey("sfzh");
			// An empty sfzh adds no XPS-SFZH header.
			if (sfzh.length() > 0) builder.header("XPS-SFZH", sfzh);
			String xpsUserId = SharedPreferenceHandler.getXPSUserId(context);
			String xpsToken = SharedPreferenceHandler.getXPSToken(context);
			String umengID = SharedPreferenceHandler.getUmengRegistrar(context);
			if (!Utils.isTextEmpty(xpsUserId))
				builder.header("XPS-UserId", xpsUserId);
			if (!Utils.isTextEmpty(xpsToken))
				builder.header("XPS-Token", xpsToken);
			if (!Utils.isTextEmpty(umengID)) builder.header("XPS-PUSHID", umengID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// only header names are logged, values may hold tokens
		Log.d(TAG,"| header:{"+ builder.build().headers().names()+"}");
	}

	/**
	 * Wraps the IO message in an Error, so the listener gets the same kind of object as for a
	 * server-side failure.
	 */
	private void callError(IOException e) {
		taskResult = new Error(e.getMessage());
		if (listener != null) {
			mainHandler.post(new Runnable() {
				public void run() {
					listener.taskFinished(type, taskResult, false);
				}
			});
		}
	}

	/**
	 * Example codes: {"result":1} keeps the JSONObject; {"result":3,"msg":"m"} becomes
	 * TaskError(3,"m"); 101 or 102 becomes HttpError; 99 logs out and yields null; any other code
	 * becomes Error(msg).
	 */
	private void handResult(Call call, Response response) {
		try {
			// string() reads the whole body. If the read or the JSON parse throws, taskResult
			// keeps its prior value, null for a new task, and the parse-failure branch below runs.
			String body = response.body().string();
			Log.d(TAG,"| Response:" + body);
			Log.d(TAG,"----------End:----------------");
			taskResult = new JSONObject(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (taskResult != null && taskResult instanceof JSONObject) {
			// optInt returns 0 when "result" is missing or not numeric, so such replies fall to
			// the generic Error branch.
			int result = ((JSONObject) taskResult).optInt("result");
			if (result != 1) {
				if (specialCode(String.valueOf(result))) {
					String msg = ((JSONObject) taskResult).optString("msg");
					taskResult = new TaskError(result, msg);
				} else if (result == 99) {
					try {
						SharedPreferenceHandler.removeAllSharedPreference(context);
						EventManager.getInstance().sendMessage(
								24,
								((JSONObject) taskResult).optString("msg"));
						DataLoader.getInstance().closeTaskWithType(type);
						taskResult = null;
					} catch (Exception e) {

					}
				} else if (result == 102 || result == 101) {
					String msg = ((JSONObject) taskResult).optString("msg");
					taskResult = new HttpError(result, msg);
				}
				else {
					taskResult = new Error(((JSONObject) taskResult).optString("msg"));
				}
			}
			else
			{
				// On success the type decides what is persisted. Any exception thrown here turns
				// the successful reply into an Error.
				try {
					switch (type) {
						// The three login-style types save the privacy flag, the full reply and
						// its "item". They also save the user id and token from the XPS-UserId and
						// XPS-UserToken response headers, and register that user id as the push
						// alias.
						case TaskOrMethod_UserLogin:
						case TaskOrMethod_CheckThirdId:
						case TaskOrMethod_BingThirdId: {
							SharedPreferenceHandler.saveReadPrivacy(context,true);
							SharedPreferenceHandler.saveLoginResult(context, taskResult.toString());
							if (((JSONObject) taskResult).has("item")) {
								SharedPreferenceHandler.saveUserInfo(context, ((JSONObject) taskResult).optJSONObject("item").toString());
							}
							String xpsUserId = response.header("XPS-UserId");
							SharedPreferenceHandler.saveXPSUserId(context, xpsUserId);
							SharedPreferenceHandler.saveXPSToken(context, response.header("XPS-UserToken"));
							PushAgent.getInstance(context).addAlias(xpsUserId, "UMENGAlias", new UTrack.ICallBack() {
								@Override
								public void onMessage(boolean b, String s) {

								}
							});
							LoginParamsItem loginParamsItem = new LoginParamsItem();
							if (type == TaskType.TaskOrMethod_CheckThirdId || type == TaskType.TaskOrMethod_BingThirdId) {
								// Params are cast to String, so a non-String value throws
								// ClassCastException, which the catch below turns into an Error.
								loginParamsItem.unionid = (String) params.get("openId");
								loginParamsItem.thirdType = (String) params.get("type");
							} else {
								loginParamsItem.userAccount = (String) params.get("account");
								loginParamsItem.userPassword = (String) params.get("password");
								// A missing "sign" becomes the text "null", and Integer.valueOf
								// then throws NumberFormatException; the login is still saved
								// above, but the listener receives an Error.
								loginParamsItem.userType = Integer.valueOf(String.valueOf(params.get("sign")));
							}
							SharedPreferenceHandler.saveLoginParams(context, loginParamsItem);
						}
							break;
						case TaskOrMethod_UserGetUser:
							// Only a request for the user's own profile, with no otherUserId,
							// posts EventMessage code 1 and saves the item. Fetching another user
							// stores nothing.
							if (params == null || !params.containsKey("otherUserId")) {
								EventBus.getDefault().post(new EventMessage(null, 1, null));
								SharedPreferenceHandler.saveUserInfo(context, ((JSONObject) taskResult).optJSONObject("item").toString());
							}
							break;
						case TaskOrMethod_SettingsGet:
							SharedPreferenceHandler.saveSetting(context, taskResult.toString());
							break;
						case TaskOrMethod_SettingGetDictionary:
							SharedPreferenceHandler.saveDictionary(context, taskResult.toString());
							break;
						case TaskOrMethod_UserUntreated:
							SharedPreferenceHandler.saveMsgNotify(context, taskResult.toString());
							break;
						case TaskOrMethod_UserOrdersCount:
							SharedPreferenceHandler.saveMallUnread(context, taskResult.toString());
							break;
						// Logout clears all stored preferences and removes the push alias.
						case TaskOrMethod_UserLogout:
							SharedPreferenceHandler.removeAllSharedPreference(context);
							PushAgent.getInstance(context).deleteAlias(null, "UMENGAlias", new UTrack.ICallBack() {
								@Override
								public void onMessage(boolean b, String s) {

								}
							});
							break;
						case TaskOrMethod_AppmenubarGetAppMenuBar:
							SharedPreferenceHandler.saveAppMenuBarMsg(context,
									((JSONObject) taskResult).optString("updateTime"),
									taskResult.toString());
							break;

					}

				} catch (Exception e) {
					String msg = e.getMessage();
					// An exception message that contains Configs.ServerUrl is replaced by the
					// localized connection-failure text; any other message is passed on as is.
					if (msg != null && msg.length() > 0
							&& msg.contains(Configs.ServerUrl)) {
						taskResult = new Error(context.getResources().getString(R.string.connection_fail));
					} else {
						taskResult = new Error(e.getMessage());
					}
				}
			}

		} else {
			// Reached when the body could not be read or parsed as JSON.
			taskResult = new Error(context.getResources().getString(R.string.connection_parse_fail));
		}

		// taskFinished runs first, then the task is closed in the loader. Without a listener,
		// neither happens here.
		if (listener != null) {
			mainHandler.post(new Runnable() {
				public void run() {
					listener.taskFinished(type, taskResult, false);
					DataLoader.getInstance().closeTaskWithType(type);
				}
			});
		}
	}

	/**
	 * The base is chosen by type. The pay-gateway type uses a fixed base. Dorm and enrol types use
	 * Configs.DormUrl, and mall types use Configs.MallUrl. Teaching and exam types use
	 * Configs.NewServerUrl with ".do", and every other type uses Configs.ServerUrl with ".do". For
	 * example, method "x" of a default type gives ServerUrl + "x.do". The outer format("%s", …)
	 * returns its argument unchanged.
	 */
	private static String getMethodUrl(TaskType type) {
		String method = InterfaceNameHandler.getMethodName(type);
		return String.format("%s", type == TaskType.TaskOrMethod_GetWay ? String
				.format("%s%s", "http://pay.example/PayPortal/", method)
				: (type == TaskType.TaskOrMethod_EnrolDormList
						|| type == TaskType.TaskOrMethod_EnrolDormSave
						|| type == TaskType.TaskOrMethod_ApiEnrollist
						|| type == TaskType.TaskOrMethod_ApiGetEnrol
						|| type == TaskType.TaskOrMethod_ApiSaveStudentInfo
						|| type == TaskType.TaskOrMethod_ApiGetStudentInfo
						|| type == TaskType.TaskOrMethod_ApiCheckRealName ? String
						.format("%s%s", Configs.DormUrl, method) : (type == TaskType.TaskOrMethod_MallHomeHome
						|| type == TaskType.TaskOrMethod_GoodsTypeListGoodsType
						|| type == TaskType.TaskOrMethod_Shop_ListShopType
						|| type == TaskType.TaskOrMethod_ShopListShop
						|| type == TaskType.TaskOrMethod_ShopShopData
						|| type == TaskType.TaskOrMethod_GoodsListGoods
						|| type == TaskType.TaskOrMethod_GoodsGoodsData
						|| type == TaskType.TaskOrMethod_Goods_GoodsEvaluate
						|| type == TaskType.TaskOrMethod_ShoppingCarCheckGoods
						|| type == TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar
						|| type == TaskType.TaskOrMethod_ShoppingCarDelShoppingCar
						|| type == TaskType.TaskOrMethod_ShoppingCarListShoppingCar
						|| type == TaskType.TaskOrMethod_OrdersSaveOrders
						|| type == TaskType.TaskOrMethod_OrdersSaveNewOrders
						|| type == TaskType.TaskOrMethod_OrdersListOrders
						|| type == TaskType.TaskOrMethod_OrdersUpdateOrderStatus
						|| type == TaskType.TaskOrMethod_UpdataOrderGoods
						|| type == TaskType.TaskOrMethod_CancelUpdateOrderGoods
						|| type == TaskType.TaskOrMethod_OrdersEvaluateOrders
						|| type == TaskType.TaskOrMethod_GetPayTypeParams
						|| type == TaskType.TaskOrMethod_UserAddressListUserAddress
						|| type == TaskType.TaskOrMethod_UserAddressSaveUserAddress
						|| type == TaskType.TaskOrMethod_UserAddressUpdateUserAddress
						|| type == TaskType.TaskOrMethod_UserAddressDelUserAddress
						|| type == TaskType.TaskOrMethod_HotRecommendlistGoods
						|| type == TaskType.TaskOrMethod_CustomGoodsList
						|| type == TaskType.TaskOrMethod_GroupBuyingGetActivityList
						|| type == TaskType.TaskOrMethod_GroupBuyingGetGoodsInfo
						|| type == TaskType.TaskOrMethod_GroupBuyingSaveNewOrder
						|| type == TaskType.TaskOrMethod_GroupBuyingGetPayTypeParams
						|| type == TaskType.TaskOrMethod_GroupBuyingGetBuyingCode
						|| type == TaskType.TaskOrMethod_GroupBuyingOrderIsExist
						|| type == TaskType.TaskOrMethod_GroupBuyingGetOrderInfo
						|| type == TaskType.TaskOrMethod_GroupBuyingListOrder
						|| type == TaskType.TaskOrMethod_GroupBuyingEvaluateOrders
						|| type == TaskType.TaskOrMethod_GroupBuyingGoodsEvaluate
						|| type == TaskType.TaskOrMethod_GroupBuyingConfirmOrder
						|| type == TaskType.TaskOrMethod_CancelOrders
						|| type == TaskType.TaskOrMethod_DeleteOrders
						|| type == TaskType.TaskOrMethod_ShopAndOrdersRemindOrders
						|| type == TaskType.TaskOrMethod_GetHotShopTypeList
						|| type == TaskType.TaskOrMethod_FavoriteMallApply
						|| type == TaskType.TaskOrMethod_FavoriteMallList
						|| type == TaskType.TaskOrMethod_UserOrdersCount ? String
						.format("%s%s", Configs.MallUrl, method) : (type == TaskType.TaskOrMethod_Teachingcenter_OnlineExamList
						|| type == TaskType.TaskOrMethod_Courseware_List
						|| type == TaskType.TaskOrMethod_Courseware_Detail
						|| type == TaskType.TaskOrMethod_OnlineTechList
						|| type == TaskType.TaskOrMethod_OnlineTechInfo
						  || type == TaskType.TaskOrMethod_OnlineTeach_ChangeLikes
						|| type == TaskType.TaskOrMethod_OnlineExam_OnlineExamInfos
						|| type == TaskType.TaskOrMethod_OnlineExam_OnlineExamSubmit ? String
						.format("%s%s.do", Configs.NewServerUrl, method) : String
						.format("%s%s.do", Configs.ServerUrl, method)))));
	}

	/**
	 * Receives the code as text; only "3", "10" and "11" match, and ignoring case makes no
	 * difference for digits.
	 */
	private Boolean specialCode(String code) {
		if (code.equalsIgnoreCase("3") || code.equalsIgnoreCase("10") || code.equalsIgnoreCase("11"))
			return true;
		return false;
	}
}
