/*
 * Persists app state in Android SharedPreferences through static save/get pairs, mostly one
 * preferences file and one fixed key per pair, with file names taken from the constants below.
 * Every getter reads the same file and key its save method writes, and supplies a default when
 * nothing is stored, so callers must handle those defaults: null, empty string, 0, -1, 1 or false.
 * Most writes use commit(), while the two privacy flags use apply(). removeAllSharedPreference
 * resets the login-related entries together.
 */
package com.elmevia.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.common.util.MD5;
import com.module.user_module.LoginParamsItem;

public class SharedPreferenceHandler {
	/**
	 * Privacy and ReadPrivacy are keys, not file names; both flags live in the file named
	 * Privacy_Info.
	 */
	private static final String Privacy = "Privacy";
	private static final String Privacy_Info = "Privacy_Info";
	private static final String ReadPrivacy = "ReadPrivacy";

	/**
	 * commit() writes synchronously and returns only after the write, so calling this on the main
	 * thread blocks it for disk I/O.
	 */
	public static void saveSetting(Context context, String value) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVESetting, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("setting", value);
		editor.commit();
	}

	public static String getSetting(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVESetting, Activity.MODE_PRIVATE);
		return settings.getString("setting", null);
	}
	/**
	 * One file holds a timestamp for each params value by suffixing the key: params "grade" is
	 * stored under "updateTime_grade", so different params never overwrite each other's times.
	 */
	public static void saveDictionaryParamsTime(Context context, long time, String params) {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEDictionaryParamsTime, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("updateTime_"+params, time);
		editor.commit();
	}

	public static long getDictionaryParamsTime(Context context, String params) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEDictionaryParamsTime, Activity.MODE_PRIVATE);
		// 0 means no time was ever saved for this params value, which compares as older than any
		// positive timestamp.
		return settings.getLong("updateTime_"+params, 0);
	}

	public static void saveDictionary(Context context, String value) {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEDictionary, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("dictionary", value);
		editor.commit();
	}

	public static String getDictionary(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEDictionary, Activity.MODE_PRIVATE);
		return settings.getString("dictionary", null);
	}

	/**
	 * The login result is cleared by removeAllSharedPreference, unlike the session id, which is
	 * kept in a separate file and left alone there.
	 */
	public static void saveLoginResult(Context context, String value) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVELoginResult, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("loginResult", value);
		editor.commit();
	}

	public static String getLoginResult(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVELoginResult, Activity.MODE_PRIVATE);
		return settings.getString("loginResult", null);
	}

	public static void saveUserInfo(Context context, String value) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEUserInfo, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userinfo", value);
		editor.commit();
	}

	public static String getUserInfo(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEUserInfo, Activity.MODE_PRIVATE);
		return settings.getString("userinfo", null);
	}

	public static void saveXPSUserId(Context context, String value) {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEUserId, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userId", value);
		editor.commit();
	}

	/**
	 * Unlike most getters here, the user id and token default to an empty string, so absence shows
	 * up as isEmpty() rather than null.
	 */
	public static String getXPSUserId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEUserId, Activity.MODE_PRIVATE);
		return settings.getString("userId", "");
	}

	public static void saveXPSToken(Context context, String value) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEToken, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("token", value);
		editor.commit();
	}

	public static String getXPSToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEToken, Activity.MODE_PRIVATE);
		return settings.getString("token", "");
	}

	/**
	 * Passing null to putString removes the key. Afterwards getLoginResult and getUserInfo return
	 * null, getXPSUserId and getXPSToken return "", getLoginParamsItem returns null and
	 * getShopcarNum returns 0. Settings, dictionary, session id, push and the other entries are
	 * left as they are.
	 */
	public static void removeAllSharedPreference(Context context) throws Exception {
		saveLoginResult(context, null);
		saveUserInfo(context, null);
		saveXPSUserId(context, null);
		saveXPSToken(context, null);
		saveLoginParams(context, null);
		saveShopcarNum(context, 0);
	}

	public static void saveAdvertisePath(Context context, String value) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEAdvertisePath, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stores the result of MD5.getStringMD5String(value), not the path itself, so
		// getAdvertisePath returns that hashed form and a caller comparing a path must hash it the
		// same way first; null clears the key.
		editor.putString("advertisePath", (value == null) ? null : MD5.getStringMD5String(value));
		editor.commit();
	}

	public static String getAdvertisePath(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEAdvertisePath, Activity.MODE_PRIVATE);
		return settings.getString("advertisePath", null);
	}

	public static void saveSessionId(Context context, String value) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVESessionId, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("sessionId", value);
		editor.commit();
	}

	public static String getSessionId(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVESessionId, Activity.MODE_PRIVATE);
		return settings.getString("sessionId", null);
	}

	public static void saveUmengRegistrar(Context context, String device_token) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEUmengRegistrar, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("device_token", device_token);
		editor.commit();
	}

	public static String getUmengRegistrar(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEUmengRegistrar, Activity.MODE_PRIVATE);
		// A device token that was never saved reads as "" rather than null.
		return settings.getString("device_token", "");
	}

	public static void savePushMsg(Context context, String value) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEUmengPush, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("pushObj", value);
		editor.commit();
	}

	public static String getPushMsg(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEUmengPush, Activity.MODE_PRIVATE);
		return settings.getString("pushObj", null);
	}

	public static void saveMsgNotify(Context context, String value) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEMsgNotify, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("MsgNotify", value);
		editor.commit();
	}

	public static String getMsgNotify(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEMsgNotify, Activity.MODE_PRIVATE);
		return settings.getString("MsgNotify", null);
	}

	public static void saveMallUnread(Context context, String value) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEMallUnreadNotify, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("MallUnreadNotify", value);
		editor.commit();
	}

	public static String getMallUnread(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEMallUnreadNotify, Activity.MODE_PRIVATE);
		return settings.getString("MallUnreadNotify", null);
	}
	
	/**
	 * The account fields are written into the file named by STRING_SAVEMsgNotify, next to the
	 * "MsgNotify" key but under their own keys, and getLoginParamsItem reads that same file. A
	 * null item writes null account and password, which removes them, and type 1.
	 */
	public static void saveLoginParams(Context context, LoginParamsItem item) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEMsgNotify, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String account = null, password = null;
		// 1 is the same default getLoginParamsItem uses when no type is stored.
		int type = 1;
		if (item != null) {
			account = item.userAccount;
			password = item.userPassword;
			type = item.userType;
		}
		editor.putString("account", account);
		editor.putString("password", password);
		editor.putInt("type", type);
		editor.commit();
	}

	public static LoginParamsItem getLoginParamsItem(Context context) throws Exception {
		SharedPreferences settings = context.getSharedPreferences(STRING_SAVEMsgNotify, Activity.MODE_PRIVATE);
		LoginParamsItem item = new LoginParamsItem();
		item.userAccount = settings.getString("account", null);
		item.userPassword = settings.getString("password", null);
		item.userType = settings.getInt("type", 1);
		// Either credential missing yields null rather than a half-filled item, so a caller gets
		// either null or an item with both account and password set; a stored type alone never
		// produces a result.
		if (item.userAccount == null || item.userPassword == null)
			return null;
		return item;
	}

	/**
	 * Each constant here is a preferences file name; the key strings inside each file are the
	 * literals written in the methods.
	 */
	static final String STRING_SAVESetting = "Setting";
	static final String STRING_SAVEDictionaryParamsTime = "DictionaryParamsTime";
	static final String STRING_SAVEDictionary = "Dictionary";
	static final String STRING_SAVELoginParams = "LoginParams";
	static final String STRING_SAVELoginResult = "LoginResult";
	static final String STRING_SAVEUserInfo = "UserInfo";
	static final String STRING_SAVEUserId = "UserId";
	static final String STRING_SAVEToken = "Token";
	static final String STRING_SAVEAdvertisePath = "AdvertisePath";
	static final String STRING_SAVESessionId = "SessionId";
	static final String STRING_SAVEUmengRegistrar = "UmengRegistrar";
	static final String STRING_SAVEUmengPush = "UmengPush";
	static final String STRING_SAVEMsgNotify = "MsgNotify";
	static final String STRING_SAVEMallUnreadNotify = "MallUnreadNotify";

	static final String STRING_PublishProtocol = "PublishProtocol";
	static final String STRING_PublishProtocolPost = "PublishProtocolPost";

	static final String STRING_PublishProtocolOneCard = "PublishProtocolOneCard";
	static final String Save_AppMenuBarMsg = "AppMenuBarMsg";
	static final String Save_Organization = "Organization";
	static final String Save_ShopcarNum = "ShopcarNum";
	static final String Save_AutoCleanCache = "AutoCleanCache";
	static final String ColumnClickRecord = "ColumnClickRecord";
	static final String Demo_Config = "DemoConfig";
	static final String School_info = "SchoolInfo";

	/**
	 * Marks the protocol accepted for one user by setting key "protocol_" + userId to true; userId
	 * "42" gives "protocol_42", and a null userId gives "protocol_null".
	 */
	public static void savePublishProtocol(Context context, String userId) {
		SharedPreferences settings = context.getSharedPreferences(STRING_PublishProtocol, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("protocol_" + userId, true);
		editor.commit();
	}

	public static void savePublishProtocolPost(Context context, String userId) {
		SharedPreferences settings = context.getSharedPreferences(STRING_PublishProtocolPost, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("protocolPost_" + userId, true);
		editor.commit();
	}

	/**
	 * False until savePublishProtocolPost was called with this same userId; the flag is per user,
	 * so any other id reads false.
	 */
	public static boolean getPublishProtocolPost(Context context, String userId) {
		SharedPreferences settings = context.getSharedPreferences(STRING_PublishProtocolPost, Activity.MODE_PRIVATE);
		return settings.getBoolean("protocolPost_" + userId, false);
	}
	
	/**
	 * The caller chooses the key, so one file can hold several menu entries; getAppMenuBarMsg must
	 * be given the same key string.
	 */
	public static void saveAppMenuBarMsg(Context context,String appMenuUpdate,String obj){
		SharedPreferences preferences = context.getSharedPreferences(Save_AppMenuBarMsg, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(appMenuUpdate, obj);
		editor.commit();
	}
	public static String getAppMenuBarMsg(Context context,String appMenuUpdate){
		SharedPreferences preferences = context.getSharedPreferences(Save_AppMenuBarMsg, Activity.MODE_PRIVATE);
		return preferences.getString(appMenuUpdate, null);
	}
 
	
	public static void saveOrganization(Context context,String obj){
		SharedPreferences preferences = context.getSharedPreferences(Save_Organization, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("organization", obj);
		editor.commit();
	}
	public static String getOrganization(Context context){
		SharedPreferences preferences = context.getSharedPreferences(Save_Organization, Activity.MODE_PRIVATE);
		return preferences.getString("organization", null);
	}
	

	/**
	 * removeAllSharedPreference resets this to 0, which is also the default when nothing is
	 * stored.
	 */
	public static void saveShopcarNum(Context context,int shopcarNum){
		SharedPreferences preferences = context.getSharedPreferences(Save_ShopcarNum, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("shopcarNum", shopcarNum);
		editor.commit();
	}
	
	public static int getShopcarNum(Context context){
		SharedPreferences preferences = context.getSharedPreferences(Save_ShopcarNum, Activity.MODE_PRIVATE);
		return preferences.getInt("shopcarNum", 0);
	}
	
	public static void saveAutoCleanCache(Context context,long dataTime){
		SharedPreferences preferences = context.getSharedPreferences(Save_AutoCleanCache, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("time", dataTime);
		editor.commit();
	}
	
	/**
	 * -1 signals that no clean time was saved, keeping it apart from a stored 0.
	 */
	public static long getAutoCleanCache(Context context){
		SharedPreferences preferences = context.getSharedPreferences(Save_AutoCleanCache, Activity.MODE_PRIVATE);
		return preferences.getLong("time", -1);
	}
	/**
	 * All six values are written in one commit, so they are replaced together; each key matches
	 * its parameter name, and getDemoConfig takes that name as obj.
	 */
	public static void saveDemoConfig(Context context,String base_url,String url,String url_mall,String url_dorm,String code,String isNormalUrl){
		SharedPreferences preferences = context.getSharedPreferences(Demo_Config, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("base_url", base_url);
		editor.putString("url", url);
		editor.putString("url_mall", url_mall);
		editor.putString("url_dorm", url_dorm);
		editor.putString("code", code);
		editor.putString("isNormalUrl", isNormalUrl);
		editor.commit();
	}
	
	public static String getDemoConfig(Context context ,String obj){
		SharedPreferences preferences = context.getSharedPreferences(Demo_Config, Activity.MODE_PRIVATE);
		// obj must be one of "base_url", "url", "url_mall", "url_dorm", "code" or "isNormalUrl";
		// any other name, or one never saved, gives null. isNormalUrl is stored as a string, not a
		// boolean.
		return preferences.getString(obj, null);
	}
	/**
	 * 栏目点击记录
	 * @param context
	 * @param obj
	 */
	public static void saveColumnClickObj(Context context,String obj){
		// The whole record is one string under key "json"; each save replaces the previous value
		// rather than merging into it.
		SharedPreferences preferences = context.getSharedPreferences(ColumnClickRecord, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("json", obj);
		editor.commit();
	}
	/**
	 * 栏目点击记录
	 * @param context
	 */
	public static String getColumnClickObj(Context context){
		SharedPreferences preferences = context.getSharedPreferences(ColumnClickRecord, Activity.MODE_PRIVATE);
		return preferences.getString("json", null);
	}
	
	/**
	 * Replaces the whole stored school info string; null removes it, and getChooseSchoolInfo then
	 * returns null.
	 */
	public static void saveChooseSchoolInfo(Context context,String obj){
		SharedPreferences preferences = context.getSharedPreferences(School_info, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("info", obj);
		editor.commit();
	}
	
	public static String getChooseSchoolInfo(Context context){
		SharedPreferences preferences = context.getSharedPreferences(School_info, Activity.MODE_PRIVATE);
		return preferences.getString("info", null);
	}

	/**
	 * apply() updates the in-memory value at once and writes to disk in the background, so
	 * getPrivacy sees the new value immediately, even before the write finishes.
	 */
	public static void savePrivacy(Context context, boolean isReadPrivacy) {
		SharedPreferences preferences = context.getSharedPreferences(Privacy_Info, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Privacy, isReadPrivacy);
		editor.apply();
	}

	public static boolean getPrivacy(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(Privacy_Info, Activity.MODE_PRIVATE);
		// False until savePrivacy(true) has been called.
		return preferences.getBoolean(Privacy, false);
	}

	/**
	 * Shares the Privacy_Info file with savePrivacy but uses the ReadPrivacy key, so the two flags
	 * are set and read independently.
	 */
	public static void saveReadPrivacy(Context context, boolean isReadPrivacy) {
		SharedPreferences preferences = context.getSharedPreferences(Privacy_Info, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(ReadPrivacy, isReadPrivacy);
		editor.apply();
	}

	public static boolean getReadPrivacy(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(Privacy_Info, Activity.MODE_PRIVATE);
		return preferences.getBoolean(ReadPrivacy, false);
	}
}
