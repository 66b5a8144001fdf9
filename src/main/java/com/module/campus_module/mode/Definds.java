/*
 * Turns string codes from data into enum constants, and numeric resource-type codes into icons,
 * badge labels, badge colours and type names. Each string lookup uses a fixed static map and
 * returns an UnKnown constant instead of null when the code is null, empty or not listed. The
 * numeric helpers switch on the type code, and for type 5 they refine the result by the native
 * type that DefineHandler derives from a second code. Two view helpers set visibility on a group
 * and style the head of a notice string.
 */
package com.module.campus_module.mode;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.ViewGroup;

import com.common.util.Utils;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import java.util.HashMap;

// ---------------------------------- 栏目类型 -----------------------------------

public class Definds {

	/**
	 * Keys must match exactly, including case, so "Channel_1" or "channel_1 " resolve to
	 * ChannelType_UnKnown.
	 */
	static final HashMap<String, ChannelEnum> mChannelTypeMap = new HashMap<String, ChannelEnum>() {
		private static final long serialVersionUID = 1L;
		{
			put("channel_1", ChannelEnum.ChannelType_1);
			put("channel_2", ChannelEnum.ChannelType_2);
			put("channel_3", ChannelEnum.ChannelType_3);
			put("channel_4", ChannelEnum.ChannelType_4);
			put("channel_5", ChannelEnum.ChannelType_5);
		}
	};

	// 字符串转 枚举类型
	public static ChannelEnum getChannelEnumType(String typeStr) {
		// Null and empty input are handled before the map lookup, and unlisted codes fall to the
		// same UnKnown constant, so callers never get null; for example "channel_3" gives
		// ChannelType_3 while "channel_6" gives ChannelType_UnKnown.
		if (typeStr != null && typeStr.length() != 0) {
			if (mChannelTypeMap.containsKey(typeStr)) {
				return mChannelTypeMap.get(typeStr);
			}
			else {
				return ChannelEnum.ChannelType_UnKnown;
			}
		}
		else {
			return ChannelEnum.ChannelType_UnKnown;
		}
	}

	/**
	 * Some keys map to constants prefixed ColumnCode_ and others to ColumnType_; lookups go by the
	 * key string only, so both kinds resolve the same way.
	 */
	static final HashMap<String, ColumnEnum> mColumnTypeMap = new HashMap<String, ColumnEnum>() {
		private static final long serialVersionUID = 1L;
		{
			// ---------- 一级栏目 ----------
			put("ColumnCode_headline", ColumnEnum.ColumnType_Headline);
			put("ColumnCode_news", ColumnEnum.ColumnType_News);
			put("ColumnCode_notice", ColumnEnum.ColumnType_Notice);
			// ---------- 二级栏目 ----------
			put("ColumnCode_original", ColumnEnum.ColumnType_Original);
			put("ColumnCode_vote", ColumnEnum.ColumnType_Vote);
			put("ColumnCode_survey", ColumnEnum.ColumnType_Survey);
			put("ColumnCode_huashang", ColumnEnum.ColumnType_Huashang);
			put("ColumnCode_xiaoyou", ColumnEnum.ColumnType_Xiaoyou);
			put("ColumnCode_hall", ColumnEnum.ColumnCode_hall);
			put("ColumnCode_serve", ColumnEnum.ColumnCode_serve);
			// ---------- 三级栏目 ----------
			put("ColumnCode_work", ColumnEnum.ColumnCode_work);
			put("ColumnCode_enrol", ColumnEnum.ColumnCode_enrol);
			put("ColumnCode_video", ColumnEnum.ColumnCode_video);
			put("ColumnCode_graduate", ColumnEnum.ColumnCode_graduate);
			put("ColumnCode_jiuye", ColumnEnum.ColumnCode_jiuye);
			put("ColumnCode_chuangye", ColumnEnum.ColumnCode_chuangye);
			put("ColumnCode_huashangjie", ColumnEnum.ColumnCode_huashangjie);
			put("ColumnCode_store", ColumnEnum.ColumnCode_store);
			put("ColumnCode_groupbuy", ColumnEnum.ColumnCode_groupbuy);
			put("ColumnCode_casual", ColumnEnum.ColumnCode_casual);
			put("ColumnCode_activity", ColumnEnum.ColumnCode_activity);
			put("ColumnCode_community", ColumnEnum.ColumnCode_community);
			put("ColumnCode_plate", ColumnEnum.ColumnCode_plate);
			put("ColumnCode_trip", ColumnEnum.ColumnCode_trip);
		}
	};

	// 拿到栏目类型
	public static ColumnEnum getColumnEnumType(String typeStr) {
		// Any code missing from mColumnTypeMap, including null or "", returns ColumnType_UnKnown,
		// so a new column code needs an entry here before it is recognised.
		if (typeStr != null && typeStr.length() != 0) {
			if (mColumnTypeMap.containsKey(typeStr)) {
				return mColumnTypeMap.get(typeStr);
			}
			else {
				return ColumnEnum.ColumnType_UnKnown;
			}
		}
		else {
			return ColumnEnum.ColumnType_UnKnown;
		}
	}

	// -------------------------------- 首页模板类型 -----------------------------------

	static final HashMap<String, MenuCodeEnum> mMenuCodeTypeMap = new HashMap<String, MenuCodeEnum>() {
		private static final long serialVersionUID = 1L;
		{
			// Each key needs its exact "MenuCode_" prefix; a bare "campus" is not found and
			// resolves to MenuCodeEnum_UnKnown.
			put("MenuCode_campus", MenuCodeEnum.MenuCodeType_Campus);
			put("MenuCode_profession", MenuCodeEnum.MenuCodeType_Profession);
			put("MenuCode_traffic", MenuCodeEnum.MenuCodeType_Traffic);
			put("MenuCode_figure", MenuCodeEnum.MenuCodeType_Figure);
			put("MenuCode_activity", MenuCodeEnum.MenuCodeType_Activity);
			put("MenuCode_donate", MenuCodeEnum.MenuCodeType_Donate);
			put("MenuCode_trace", MenuCodeEnum.MenuCodeType_Trace);
		}
	};

	/**
	 * Follows the same null, empty and unknown fallback as the other lookups, returning
	 * MenuCodeEnum_UnKnown.
	 */
	public static MenuCodeEnum getMenuCodeType(String typeStr) {
		if (typeStr != null && typeStr.length() != 0) {
			if (mMenuCodeTypeMap.containsKey(typeStr))
				return mMenuCodeTypeMap.get(typeStr);
			else
				return MenuCodeEnum.MenuCodeEnum_UnKnown;
		}
		else
			return MenuCodeEnum.MenuCodeEnum_UnKnown;
	}

	// ------------------------------------ 样式类型 ------------------------------------

	static final HashMap<String, StyleCodeEnum> mStyleCodeTypeMap = new HashMap<String, StyleCodeEnum>() {
		private static final long serialVersionUID = 1L;
		{
			// Style keys are numeric strings matched as text, so "5", "01" or " 1" are not found
			// and give StyleCodeType_UnKnown.
			put("1", StyleCodeEnum.StyleCodeType_1);
			put("2", StyleCodeEnum.StyleCodeType_2);
			put("3", StyleCodeEnum.StyleCodeType_3);
			put("4", StyleCodeEnum.StyleCodeType_4);
			put("9", StyleCodeEnum.StyleCodeType_9);
			put("17", StyleCodeEnum.StyleCodeType_17);
			put("20", StyleCodeEnum.StyleCodeType_20);
		}
	};

	/**
	 * Only the seven listed numbers resolve; everything else, null included, yields
	 * StyleCodeType_UnKnown.
	 */
	public static StyleCodeEnum getStyleCodeType(String typeStr) {
		if (typeStr != null && typeStr.length() != 0) {
			if (mStyleCodeTypeMap.containsKey(typeStr))
				return mStyleCodeTypeMap.get(typeStr);
			else
				return StyleCodeEnum.StyleCodeType_UnKnown;
		}
		else
			return StyleCodeEnum.StyleCodeType_UnKnown;
	}





	// --------------------------------------------------------

	/**
	 * 	@描述： 根据数据类型 拿到图片
	 * 	@param resourceType
	 * 	@return
	 */
	public static int getOwnerResourceId(int resourceType , String nativeId) {
		// Types 2, 5 and 9 have their own icons; every other type, 3 included, gets
		// icon_huodong_type.
		switch (resourceType) {
		case 2:
			return R.drawable.icon_shetuan;
		case 5:
			// Both inner branches return, so type 5 never falls through into case 9; Type_TYBS
			// gets icon_banshi and any other native type gets icon_fuwu.
			switch(DefineHandler.getNativeType(nativeId)){
			case Type_TYBS:
				return R.drawable.icon_banshi;
			default:
				return R.drawable.icon_fuwu;
			}
		case 9:
			return R.drawable.icon_huati;
		}
		return R.drawable.icon_huodong_type;
	}

	/**
	 * 	@描述： 数据角标的文字
	 * 	@param resourceType
	 * 	@return
	 */
	public static String getOwnerTypeName(Context context
			, int resourceType, String nativeCode) {
		// Types other than 2, 3, 5 and 9 return an empty string.
		String str = "";
		switch (resourceType) {
		case 2:
			str =context.getResources()
					.getString(R.string.type_shetuan);
			break;
		case 3:
			str = context.getResources().getString(R.string.type_activity);
			break;
		case 5:
			str = context.getResources().getString(R.string.type_service);
			// Type 5 first takes the general service label, then Type_TYBS replaces it with
			// search_type_name_19_2.
			switch (DefineHandler.getNativeType(nativeCode)) {
			case Type_TYBS:
				str = context.getResources().getString(R.string.search_type_name_19_2);
				break;

			default:
				break;
			}
			break;
		case 9:
			str = context.getResources().getString(R.string.type_post);
			break;
		}
		return str;
	}

	/**
	 * 	@描述： 角标字体颜色
	 * 	@param context
	 * 	@param resourceType
	 * 	@return
	 */
	public static int getOwnerTypeTextColor(Context context
			, int resourceType, String nativeCode) {
		// Starts from a fallback colour that stays in place for every type code without a case
		// below.
		int color = Color.parseColor("#bababa");
		switch (resourceType) {
		case 2:
			color = Color.parseColor("#ff576b");
			break;

		case 3:
			color = Color.parseColor("#2abef5");
			break;
		case 5:
			color = Color.parseColor("#708ef0");
			// For type 5, Type_TYBS switches the colour to the same value that type 2 uses.
			switch (DefineHandler.getNativeType(nativeCode)) {
			case Type_TYBS:
				color = Color.parseColor("#ff576b");
				break;
			default:
				break;
			}
			break;

		case 9:
			color = Color.parseColor("#31ab5c");
			break;
		}
		return color;
	}



	/**
	 * 	@描述： 资源类型
	 * 	@param context
	 * 	@return
	 */
	public static String getResourceName(Context context, int type) {
		// Covers types 3, 4, 5, 9, 19, 22 and 23; any other code yields an empty string.
		switch (type) {
		case 3:
			// 活动
			return context.getResources().getString(R.string.search_type_name_3);

		case 4:
			// 公告
			return context.getResources().getString(R.string.search_type_name_4);

		case 5:
			// 服务
			return context.getResources().getString(R.string.search_type_name_5);

		case 9:
			// 热帖
			return context.getResources().getString(R.string.search_type_name_9);

		case 19:
			// 商家
			return context.getResources().getString(R.string.search_type_name_19);

		case 22:
			// 团购
			return context.getResources().getString(R.string.search_type_name_22);

		case 23:
			// 圈子
			return context.getResources().getString(R.string.search_type_name_23);

		}
		return "";
	}

	/**
	 * 	@描述： 资源类型  在search 的命名
	 * 	@param context
	 * 	@return
	 */
	public static String getSearchResourceName(Context context, int type) {
		// Matches getResourceName except for type 5, which reads search_type_name_5_19 here
		// instead of search_type_name_5.
		switch (type) {
		case 3:
			// 活动
			return context.getResources().getString(R.string.search_type_name_3);

		case 4:
			// 公告
			return context.getResources().getString(R.string.search_type_name_4);

		case 5:
			// 服务
			return context.getResources().getString(R.string.search_type_name_5_19);

		case 9:
			// 热帖
			return context.getResources().getString(R.string.search_type_name_9);

		case 19:
			// 商家
			return context.getResources().getString(R.string.search_type_name_19);

		case 22:
			// 团购
			return context.getResources().getString(R.string.search_type_name_22);

		case 23:
			// 圈子
			return context.getResources().getString(R.string.search_type_name_23);

		}
		return "";
	}

	// ----------------------------视图操作----------------------------------

	/**
	 * 	@描述： 布局内所有的子view
	 * 	@param vg
	 * 	@param status
	 */
	public static void setViewStatus(ViewGroup vg, int status) {
		// Only direct children are changed; views nested deeper keep their own visibility and
		// follow their parent's.
		for (int i = 0; i < vg.getChildCount(); i++) {
			vg.getChildAt(i).setVisibility(status);
		}
		// The group itself is set last, so with View.GONE both the group and each direct child end
		// up GONE.
		vg.setVisibility(status);
	}

	
	// 公告分格
	public static SpannableStringBuilder getNotifySpannable(Context context, String notify) {
		// Both spans cover characters 0 to 3, so the notice text needs at least three characters.
		SpannableStringBuilder mBuilder = new SpannableStringBuilder(notify);
		// The null family and colours with style 0 leave those attributes as they are, and only
		// the text size is set, converted from 16 dp to pixels.
		TextAppearanceSpan span = new TextAppearanceSpan(null, 0, Utils.dipToPixels(context, 16), null, null);
		// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the third character take the
		// larger size too.
		mBuilder.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#de504f"));
		// The colour span is exclusive at both ends, so inserted text next to the prefix does not
		// take this colour.
		mBuilder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mBuilder;
	}
}
