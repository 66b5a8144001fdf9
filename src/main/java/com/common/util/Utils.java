/*
 * Static helpers used across the app: text checks and formatting, list paging, size conversion,
 * view tweaks, date text, decimal arithmetic, URL query handling, network and payment intents, and
 * file and media store work. Two pieces of static state are shared: the application context set by
 * init, which getContext hands to other helpers and which is null until init runs, and the set of
 * feed item ids already counted as viewed, which lives as long as the process. Date helpers format
 * in the device's default locale and time zone.
 */
package com.common.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevia.PlatformApp;
import com.module.pay_module.InThePaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Holds the application context, so keeping it statically does not keep an activity alive.
     */
    private static Context mContext;
    // ids of the feed items already counted as viewed in this run of the app
    private static Set<String> mViewedIds = new HashSet<>();

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getUserAgent(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        // A failed package lookup leaves the version empty, so the text then starts with hsxy/ and
        // a space.
        return "hsxy/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getIMEI(Context context) {
        return PlatformApp.getImeiUuid();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 字符串
    ///////////////////////////////////////////////////////////////////////////
    public static boolean isTextEmpty(String str) {
        // Whitespace-only text counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Also counts the text "null", which optString gives for a JSON null.
     */
    public static boolean isTextEmptyNull(String str) {
        return isTextEmpty(str) || str.trim().equalsIgnoreCase("null");
    }

    public static String verifyStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * Unlike verifyStr, blank text and the word null also give an empty string; other text comes
     * back untrimmed.
     */
    public static String noNullString(String str) {
        return isTextEmptyNull(str) ? "" : str;
    }

    public static boolean isMobileNO(String mobile) {
        // Eleven digits, starting with 1 and then a digit from 3 to 9, e.g. 13812345678; no spaces
        // or country code.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }

    /**
     * 密码须同时含大写字母、小写字母和数字，长度8-16位
     */
    public static boolean isPatternPwd(String pwd) {
        // Each lookahead needs one of its class anywhere and the dot allows any other character:
        // Abcdefg1 passes, abcdefg1 fails for lack of a capital.
        return pwd != null && Pattern.matches("^(?=.*[A-Z])(?=.*[a-z])(?=.*\\d).{8,16}$", pwd);
    }

    /**
     * The password as it is sent to the server and kept in the stored login: its MD5.
     */
    public static String encryptionPassword(String password) {
        return MD5.getStringMD5String(password);
    }

    /**
     * The applicant count inside the text is shown in the main red.
     */
    public static SpannableString getActivityNum(String text, String num) {
        SpannableString ss = new SpannableString(text);
        // Only the first occurrence of num is colored, and text without it comes back plain. For
        // the text Applicants: 12 and num 12 the span covers indexes 12 to 14, end exclusive.
        int index = text.indexOf(num);
        if (index >= 0) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), index, index + num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 列表
    ///////////////////////////////////////////////////////////////////////////
    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Uses a page size of 10.
     */
    public static boolean isNotMoreData(List<?> list) {
        return isNotMoreData(list, 10);
    }

    /**
     * A page shorter than pageSize is the last one.
     */
    public static boolean isNotMoreData(List<?> list, int pageSize) {
        // A null page also ends paging; a page of exactly pageSize counts as having more, e.g. 10
        // items with size 10 give false.
        return list == null || list.size() < pageSize;
    }

    /**
     * JSONArray.remove needs API level 19 or later.
     */
    public static void removeIndex(JSONArray array, int index) {
        array.remove(index);
    }

    /**
     * The local paths first, then the path of every entry of the array, in its order.
     */
    public static ArrayList<String> getMixObjList(ArrayList<String> localList, JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (localList != null) {
            list.addAll(localList);
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not an object adds an empty string, keeping positions aligned
                // with the array; an object without path also gives empty text through optString.
                JSONObject obj = array.optJSONObject(i);
                list.add(obj == null ? "" : obj.optString("path"));
            }
        }
        return list;
    }

    /**
     * A feed item counts one more view the first time it is opened in this run.
     */
    public static int addPageViewNum(String id, int pageView) {
        // Set.add returns false for an id already seen: 5 becomes 6 on the first open and stays 5
        // after. The set is never cleared.
        if (mViewedIds.add(id)) {
            return pageView + 1;
        }
        return pageView;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 尺寸
    ///////////////////////////////////////////////////////////////////////////
    public static int dipToPixels(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipPx(Context context, float dip) {
        return dipToPixels(context, dip);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * A height from the 750px-wide design, scaled to the screen width.
     */
    public static int realHeight(Context context, int designHeight) {
        // Multiplying before the integer division keeps precision: a 1080 px screen and height 340
        // give 367200 / 750 = 489.
        return getScreenWidth(context) * designHeight / 750;
    }

    public static int realUnlinkageBannerHeight(Context context) {
        return realHeight(context, 340);
    }

    public static int realUnlinkageLifeBannerHeight(Context context) {
        return realHeight(context, 300);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 视图
    ///////////////////////////////////////////////////////////////////////////
    public static void setViewStatus(View view, int visibility) {
        // A null view is ignored and a matching visibility skips the call.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void removeSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view the decor view's window token is used, so the keyboard can still
        // be hidden.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setStrikeLine(TextView textView) {
        // Keeps the paint's existing flags and adds strike-through and anti-aliasing.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Sizes a ListView inside a ScrollView to the sum of its rows and dividers.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // measure(0, 0) passes UNSPECIFIED for both sizes, so each row takes its natural
            // height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        // getLayoutParams is null until the list view sits in a layout, so this must run after it
        // is added.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, hence count minus one: 3 rows of 100 px with 2 px dividers
        // give 304.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 时间
    ///////////////////////////////////////////////////////////////////////////
    private static String format(String pattern, long time) {
        // A new SimpleDateFormat per call keeps calls from sharing its mutable state.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String getAlmostTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getAlmostTime(Context context, long time) {
        return getAlmostTime(time);
    }

    public static String getAlmostTimeDay(Context context, long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getIntegralDate(Context context, long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * 今天的显示时分，其余显示日期
     */
    public static String getCurrentDate(Context context, long time) {
        // Only the calendar date counts: a time at 23:59 yesterday shows a date even one minute
        // later.
        if (isSameDay(time, System.currentTimeMillis())) {
            return "今天 " + format("HH:mm", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /**
     * 刚刚、几分钟前、几小时前、昨天，更早的显示日期
     */
    public static String friendlyTime(Context context, long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        // A time in the future falls back to the full date with minutes.
        if (diff < 0) {
            return getAlmostTime(time);
        }
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Whole minutes are truncated: 59 min 59 s shows 59分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        // Hours show only within the same calendar day; at 01:30 a time of 23:00 the day before
        // fails here and shows as 昨天 23:00.
        if (isSameDay(time, now)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Shifting the time one day forward and comparing it with today detects yesterday.
        if (isSameDay(time + 24 * 60 * 60 * 1000L, now)) {
            return "昨天 " + format("HH:mm", time);
        }
        // The current year is read before the calendar is moved to the time; times in other years
        // show the full date without hours.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);
        if (c.get(Calendar.YEAR) == year) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /**
     * 开始至结束；同一天的只写一次日期
     */
    public static String getTimeQuantum(Context context, long startTime, long endTime) {
        // A same-day range prints the end as hours and minutes only.
        if (isSameDay(startTime, endTime)) {
            return format("yyyy.MM.dd HH:mm", startTime) + "-" + format("HH:mm", endTime);
        }
        return format("yyyy.MM.dd HH:mm", startTime) + "-" + format("yyyy.MM.dd HH:mm", endTime);
    }

    public static String getTimeScores(Context context, long startTime, long endTime) {
        return format("yyyy-MM-dd HH:mm", startTime) + " 至 " + format("yyyy-MM-dd HH:mm", endTime);
    }

    /**
     * Both times are millisecond numbers written as text.
     */
    public static boolean isSameDay(Context context, String time1, String time2) {
        try {
            // Null or non-numeric text throws NumberFormatException here and gives false.
            return isSameDay(Long.parseLong(time1), Long.parseLong(time2));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isSameDay(long time1, long time2) {
        // Compares calendar dates in the default time zone by formatting both as yyyyMMdd.
        return format("yyyyMMdd", time1).equals(format("yyyyMMdd", time2));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数字
    ///////////////////////////////////////////////////////////////////////////
    public static double round(double value, int scale, int roundingMode) {
        // Double.toString gives the shortest decimal form, so 2.675 rounds half-up to 2.68; new
        // BigDecimal(2.675) would hold 2.67499... and give 2.67.
        BigDecimal b = new BigDecimal(Double.toString(value));
        return b.setScale(scale, roundingMode).doubleValue();
    }

    public static double round(double value, int scale) {
        return round(value, scale, BigDecimal.ROUND_HALF_UP);
    }

    public static double aSubtract(double v1, double v2) {
        // Decimal subtraction avoids binary error: 0.3 minus 0.1 gives 0.2, not
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The same decimal conversion makes 1.1 times 3 give 3.3, not 3.3000000000000003.
        return b1.multiply(b2).doubleValue();
    }

    public static double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The quotient is rounded half-up to scale digits, so 10 over 3 at scale 2 gives 3.33; a
        // zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String formatPrice(double price) {
        // Always two decimals with DecimalFormat's default half-even rounding, e.g. 1.5 gives
        // ¥1.50; the decimal separator follows the default locale.
        return "¥" + new DecimalFormat("0.00").format(price);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 网址
    ///////////////////////////////////////////////////////////////////////////
    public static HashMap<String, String> getUrlParamsMap(String url) {
        HashMap<String, String> map = new HashMap<>();
        if (url == null || url.indexOf("?") < 0) {
            return map;
        }
        String query = url.substring(url.indexOf("?") + 1);
        for (String pair : query.split("&")) {
            int index = pair.indexOf("=");
            // Pairs without = or with an empty name are skipped, so a=1&b gives only a; a repeated
            // name keeps its last value.
            if (index <= 0) {
                continue;
            }
            String value = pair.substring(index + 1);
            try {
                // URLDecoder also turns + into a space; a bad escape such as %zz keeps the raw
                // value.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
            }
            map.put(pair.substring(0, index), value);
        }
        return map;
    }

    public static String appendUrlParams(Map<String, String> params, String url) {
        if (params == null || params.size() == 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Adds & when the url already has a query, else ?; parameters follow the map's iteration
        // order.
        sb.append(url.contains("?") ? "&" : "?");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            // Null values become empty; values are encoded with spaces as +, keys are appended as
            // they are.
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
            }
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 网络、支付
    ///////////////////////////////////////////////////////////////////////////
    public static boolean isInternetAvaiable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null with no network; connected means the network link is up,
        // not that a server is reachable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The payment screen for an order. payTools lists the pay tools the server offers for it,
     * comma separated; the first one is used.
     */
    public static Intent getPayIntent(Context context, String payTools) {
        Intent intent = new Intent(context, InThePaymentActivity.class);
        if (!isTextEmpty(payTools)) {
            try {
                // Only the first entry is parsed, so 2,1 sets payType 2; a non-numeric first entry
                // leaves the extra unset.
                intent.putExtra("payType", Integer.parseInt(payTools.split(",")[0].trim()));
            } catch (NumberFormatException e) {
            }
        }
        return intent;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 文件
    ///////////////////////////////////////////////////////////////////////////
    public static boolean hasFile(String path) {
        return path != null && new File(path).exists();
    }

    public static void copyFile(File src, File dest) throws IOException {
        // Missing parent folders are created; if mkdirs fails, opening the output stream throws.
        if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        // The input opens before the try, so a missing source throws before the output file is
        // created.
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The nested finally still closes the output when closing the input throws.
            try {
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * The media store entry of the image file, made when there is none yet (the camera writes to
     * it then).
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks the file up by its path in the DATA column; the first match's id is appended to
        // the images URI.
        Cursor cursor = context.getContentResolver().query(mediaUri, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = Uri.withAppendedPath(mediaUri, String.valueOf(cursor.getLong(0)));
            }
            cursor.close();
        }
        if (uri == null) {
            // With no entry, a new one is inserted for the path as a JPEG; insert may return null.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            uri = context.getContentResolver().insert(mediaUri, values);
        }
        return uri;
    }

    /**
     * Deletes the file and its media store entry.
     */
    public static void clearFileFromPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The media store row is deleted by exact path before the file itself; a missing row or
        // file is passed over.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{path});
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
