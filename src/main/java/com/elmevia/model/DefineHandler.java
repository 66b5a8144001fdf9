package com.elmevia.model;

import android.content.Context;
import android.graphics.Color;

import com.common.http.NativeType;
import com.zc.hsxy.R;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Codes of the server's data and what they stand for in the app.
 */
public class DefineHandler {
	// Question types of the online consulting: 统一办事, 离校办理, 缴费中心, 入学办理
	public static final String QAType_TYBS = "TYBS";
	public static final String QAType_LXBL = "LXBL";
	public static final String QAType_JFZX = "JFZX";
	public static final String QAType_RXBL = "RXBL";

	// Steps of the newcomers' check-in, by their code ("ZDY_001" is Type_ZDY_001)
	public enum NewcomersType {
		Type_ZDY_001, Type_ZDY_008, Type_ZDY_012, Type_ZDY_014, Type_ZDY_015, Type_ZDY_023,
		Type_ZDY_025, Type_ZDY_026, Type_HS_001, Type_HS_002, Type_HS_003, Type_GD_002,
		Type_GD_003, Type_GD_004, Type_Unknown
	}

	private static final int[] mSurveyColors = {Color.parseColor("#2abef5"), Color.parseColor("#ff576b"),
			Color.parseColor("#31ab5c"), Color.parseColor("#f5a623"), Color.parseColor("#708ef0")};

	/**
	 * The native type of a service's code ("TYBS" is Type_TYBS); Type_Unknown for any other code.
	 */
	public static NativeType getNativeType(String code) {
		try {
			return NativeType.valueOf("Type_" + code);
		} catch (Exception e) {
			return NativeType.Type_Unknown;
		}
	}

	public static NewcomersType getNewcomersType(String code) {
		try {
			return NewcomersType.valueOf("Type_" + code);
		} catch (Exception e) {
			return NewcomersType.Type_Unknown;
		}
	}

	public static int getEnrolReservationType(String typeCode) {
		if ("1".equals(typeCode))
			return R.drawable.icon_enrol_reservation_car;
		if ("2".equals(typeCode))
			return R.drawable.icon_enrol_reservation_room;
		return R.drawable.icon_enrol_reservation;
	}

	public static int getSurveyColor(int position) {
		return mSurveyColors[position % mSurveyColors.length];
	}

	/**
	 * The sum of the unread counts stored from TaskOrMethod_UserUntreated's "item".
	 */
	public static int getAllUnreadCount(Context context) {
		int count = 0;
		try {
			JSONObject item = new JSONObject(SharedPreferenceHandler.getMsgNotify(context)).optJSONObject("item");
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				count += item.optInt(keys.next());
			}
		} catch (Exception e) {
		}
		return count;
	}
}
