/*
 * Serves a small fixed table of provinces and cities with their division codes. The constructor
 * merges both tables into one name-to-code map that getCode reads, while the province and city
 * lists are rebuilt from the tables on each call.
 */
package com.common.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市及其行政区划代码。直辖市的城市列表只有它自己。
 */
public class GetAddressUtil {
    private static final String[][] PROVINCES = {
            {"北京市", "110000"},
            {"上海市", "310000"},
            {"江苏省", "320000"},
            {"浙江省", "330000"},
            {"广东省", "440000"}
    };
    private static final String[][] CITIES = {
            {"北京市", "北京市", "110000"},
            {"上海市", "上海市", "310000"},
            {"江苏省", "南京市", "320100"},
            {"江苏省", "苏州市", "320500"},
            {"浙江省", "杭州市", "330100"},
            {"浙江省", "宁波市", "330200"},
            {"广东省", "广州市", "440100"},
            {"广东省", "深圳市", "440300"},
            {"广东省", "珠海市", "440400"}
    };

    /**
     * Insertion-ordered map from province or city name to code, filled once in the constructor.
     */
    private Map<String, String> mCodes = new LinkedHashMap<String, String>();

    public GetAddressUtil(Context context) {
        for (String[] province : PROVINCES) {
            mCodes.put(province[0], province[1]);
        }
        for (String[] city : CITIES) {
            // A city with the same name as a province is skipped, so the province entry is the one
            // that stands.
            if (!mCodes.containsKey(city[1])) {
                mCodes.put(city[1], city[2]);
            }
        }
    }

    /**
     * A new list on each call, in table order, so callers may change it.
     */
    public List<String> getProvinceList() {
        List<String> list = new ArrayList<String>();
        for (String[] province : PROVINCES) {
            list.add(province[0]);
        }
        return list;
    }

    /**
     * Matches the exact province name; an unknown name or null gives an empty list.
     */
    public List<String> getCityList(String province) {
        List<String> list = new ArrayList<String>();
        for (String[] city : CITIES) {
            if (city[0].equals(province)) {
                list.add(city[1]);
            }
        }
        return list;
    }

    /**
     * 省或市的代码，未知的名称为空串
     */
    public String getCode(String name) {
        String code = mCodes.get(name);
        return code == null ? "" : code;
    }
}
