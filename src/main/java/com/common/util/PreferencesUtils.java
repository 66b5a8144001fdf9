/*
 * Stores and reads Android SharedPreferences values: primitives, strings, string sets, and any
 * object serialized to JSON with Gson. Each operation has overloads that differ only in which
 * store they open: a SharedPreferences passed in, a named file with the caller's mode, a named
 * file opened with Context.MODE_MULTI_PROCESS, or the default preferences from PreferenceManager.
 * Every call looks up the context again through Utils.getContext(), and every write uses a fresh
 * editor that is committed at once. Below Honeycomb, string sets go through putObject and
 * getObject, so they are kept as JSON text under the same key.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * 保存和获取SharedPreferences中的值
 *
 */
public class PreferencesUtils {

    private static Context context = Utils.getContext();

    ///////////////////////////////////////////////////////////////////////////
    // 保存数据的方法，只适用于基本键值对(boolean,int,long,String,float)
    ///////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("all")
    public static void putBoolean(String preferencesName, int mode, String key, boolean value) {
        // edit() returns a new editor on each call, so the put and the commit must be chained on
        // the same editor. commit() writes to disk on the calling thread before it returns, and
        // its boolean result is not passed back to the caller.
        Utils.getContext().getSharedPreferences(preferencesName, mode).edit().putBoolean(key, value).commit();
    }

    @SuppressWarnings("all")
    public static void putBoolean(String preferencesName, String key, boolean value) {
        // Same as the overload above, except the named file is always opened with
        // Context.MODE_MULTI_PROCESS. Every named-file overload in this class that takes no mode
        // argument uses this same mode.
        Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).edit().putBoolean(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        // Writes to the default preferences file that PreferenceManager resolves. A key written
        // here is read back through the overloads that also take no preferences name.
        PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .edit()
                .putBoolean(key, value)
                .commit();
    }

    @SuppressWarnings("all")
    public static boolean getBoolean(String preferencesName, int mode, String key, boolean defaultValue) {
        // Returns defaultValue only when the key is absent. If the key holds another type, for
        // example an int written by putInt, the platform getter throws ClassCastException instead
        // of falling back to the default.
        return Utils.getContext().getSharedPreferences(preferencesName, mode).getBoolean(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static boolean getBoolean(String preferencesName, String key, boolean defaultValue) {
        return Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).getBoolean(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static boolean getBoolean(String preferencesName, String key) {
        // The fallback is false, so a missing key and a stored false give the same result.
        return Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        // Default-store read with false as the fallback, so it cannot tell a missing key from a
        // stored false.
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getBoolean(key, false);
    }

    @SuppressWarnings("all")
    public static void putFloat(String preferencesName, int mode, String key, float value) {
        // Stores a float under key with the caller's mode. Reading the key back with getInt or
        // getLong throws ClassCastException, because the stored value stays a Float.
        Utils.getContext().getSharedPreferences(preferencesName, mode).edit().putFloat(key, value).commit();
    }

    @SuppressWarnings("all")
    public static void putFloat(String preferencesName, String key, float value) {
        Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).edit().putFloat(key, value).commit();
    }

    public static void putFloat(String key, float value) {
        PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .edit()
                .putFloat(key, value)
                .commit();
    }

    @SuppressWarnings("all")
    public static float getFloat(String preferencesName, int mode, String key, float defaultValue) {
        return Utils.getContext().getSharedPreferences(preferencesName, mode).getFloat(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static float getFloat(String preferencesName, String key, float defaultValue) {
        return Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).getFloat(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static float getFloat(String preferencesName, String key) {
        // The int literal 0 widens to 0.0f, so a missing key reads as 0.0f, the same as a stored
        // zero.
        return Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).getFloat(key, 0);
    }

    public static float getFloat(String key, float defaultValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getFloat(key, defaultValue);
    }

    public static float getFloat(String key) {
        // Default-store float read; a missing key gives 0.0f.
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getFloat(key, 0);
    }

    @SuppressWarnings("all")
    public static void putInt(String preferencesName, int mode, String key, int value) {
        // Stores an Integer. A later getLong on the same key does not widen it: putInt(name, mode,
        // "n", 5) followed by getLong(name, mode, "n", 0L) throws ClassCastException.
        Utils.getContext().getSharedPreferences(preferencesName, mode).edit().putInt(key, value).commit();
    }

    @SuppressWarnings("all")
    public static void putInt(String preferencesName, String key, int value) {
        Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).edit().putInt(key, value).commit();
    }

    public static void putInt(String key, int value) {
        PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .edit()
                .putInt(key, value)
                .commit();
    }

    @SuppressWarnings("all")
    public static int getInt(String preferencesName, int mode, String key, int defaultValue) {
        return Utils.getContext().getSharedPreferences(preferencesName, mode).getInt(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static int getInt(String preferencesName, String key, int defaultValue) {
        return Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static int getInt(String preferencesName, String key) {
        // A missing key reads as 0, so callers that need to detect absence should pass a default
        // that never occurs as a real value, such as -1, to the three-argument overload.
        return Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        // Default-store int read; a missing key gives 0.
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getInt(key, 0);
    }

    @SuppressWarnings("all")
    public static void putLong(String preferencesName, int mode, String key, long value) {
        // Stores a Long, so reading the key back needs the getLong overloads, not getInt.
        Utils.getContext().getSharedPreferences(preferencesName, mode).edit().putLong(key, value).commit();
    }

    @SuppressWarnings("all")
    public static void putLong(String preferencesName, String key, long value) {
        Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).edit().putLong(key, value).commit();
    }

    public static void putLong(String key, long value) {
        PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .edit()
                .putLong(key, value)
                .commit();
    }

    @SuppressWarnings("all")
    public static long getLong(String preferencesName, int mode, String key, long defaultValue) {
        // Returns defaultValue when key is absent; a key stored through putInt throws
        // ClassCastException here.
        return Utils.getContext().getSharedPreferences(preferencesName, mode).getLong(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static long getLong(String preferencesName, String key, long defaultValue) {
        return Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).getLong(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static long getLong(String preferencesName, String key) {
        // The int literal 0 widens to 0L for a missing key.
        return Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).getLong(key, 0);
    }


    public static long getLong(String key, long defaultValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getLong(key, defaultValue);
    }

    public static long getLong(String key) {
        // Default-store long read; a missing key gives 0L.
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getLong(key, 0);
    }

    @SuppressWarnings("all")
    public static void putString(String preferencesName, int mode, String key, String value) {
        // Passing null as value makes the platform editor remove the key. A later getString then
        // returns the caller's default, not an empty string.
        Utils.getContext().getSharedPreferences(preferencesName, mode).edit().putString(key, value).commit();
    }

    @SuppressWarnings("all")
    public static void putString(String preferencesName, String key, String value) {
        Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
    }

    public static void putString(String key, String value) {
        PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .edit()
                .putString(key, value)
                .commit();
    }

    @SuppressWarnings("all")
    public static String getString(String preferencesName, int mode, String key, String defaultValue) {
        // Also reads JSON written by putObject under the same key, because putObject stores plain
        // strings.
        return Utils.getContext().getSharedPreferences(preferencesName, mode).getString(key, defaultValue);
    }

    @SuppressWarnings("all")
    public static String getString(String preferencesName, String key, String defaultValue) {
        return Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS).getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getString(key, defaultValue);
    }

    public static String getString(String key) {
        // Returns null when the key is missing, so callers must check for null before using the
        // result.
        return PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext())
                .getString(key, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 实现SharedPreferences的putStringSet和getStringSet方法，兼容2.3
    ///////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("all")
    public static void putStringSet(SharedPreferences preferences, String key, Set<String> value) {
        // Build.VERSION_CODES.HONEYCOMB is API level 11, where putStringSet first appears. On
        // older devices the set is turned into a JSON array by putObject; for example, a set
        // holding "a" and "b" is stored as ["a","b"], in the set's iteration order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preferences.edit().putStringSet(key, value).commit();
        } else {
            // putObject commits through its own editor, so this branch also writes to disk on the
            // calling thread.
            putObject(preferences, key, value);
        }
    }

    @SuppressWarnings("all")
    public static void putStringSet(String preferencesName, int mode, String key, Set<String> value) {
        // Same branch as the SharedPreferences overload above, with the store opened by name and
        // the caller's mode.
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, mode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preferences.edit().putStringSet(key, value).commit();
        } else {
            putObject(preferences, key, value);
        }
    }

    @SuppressWarnings("all")
    public static void putStringSet(String preferencesName, String key, Set<String> value) {
        // Same branch, with the named file opened in MODE_MULTI_PROCESS.
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preferences.edit().putStringSet(key, value).commit();
        } else {
            putObject(preferences, key, value);
        }
    }

    public static void putStringSet(String key, Set<String> value) {
        // Same branch, against the default preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preferences.edit().putStringSet(key, value).commit();
        } else {
            putObject(preferences, key, value);
        }
    }

    public static Set<String> getStringSet(SharedPreferences preferences, String key, Set<String> defaultValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The platform getter throws ClassCastException if the key holds a plain String, for
            // example JSON written by putObject.
            return preferences.getStringSet(key, defaultValue);
        } else { // 2.3 没有getStringSet方法
            // The anonymous TypeToken subclass keeps the generic type Set<String> at runtime, so
            // Gson builds a set of strings rather than working from a raw class.
            Set<String> result = getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
            // getObject returns null both for a missing or empty entry and for the stored text
            // "null". Both cases fall back to defaultValue.
            return result != null ? result : defaultValue;
        }
    }

    public static Set<String> getStringSet(String preferencesName, int mode, String key, Set<String> defaultValue) {
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, mode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Same version branch as the SharedPreferences overload, with the named file opened in
            // the caller's mode.
            return preferences.getStringSet(key, defaultValue);
        } else { // 2.3 没有getStringSet方法
            Set<String> result = getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
            return result != null ? result : defaultValue;
        }
    }

    @SuppressWarnings("all")
    public static Set<String> getStringSet(String preferencesName, String key, Set<String> defaultValue) {
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return preferences.getStringSet(key, defaultValue);
        } else { // 2.3 没有getStringSet方法
            Set<String> result = getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
            return result != null ? result : defaultValue;
        }
    }

    @SuppressWarnings("all")
    public static Set<String> getStringSet(String preferencesName, String key) {
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Without a default, a missing key returns null on both branches.
            return preferences.getStringSet(key, null);
        } else { // 2.3 没有getStringSet方法
            return getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
        }
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Default-store version of the same branch: the platform set on Honeycomb and later,
            // and JSON parsed with a null check below it.
            return preferences.getStringSet(key, defaultValue);
        } else { // 2.3 没有getStringSet方法
            Set<String> result = getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
            return result != null ? result : defaultValue;
        }
    }

    public static Set<String> getStringSet(String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return preferences.getStringSet(key, null);
        } else { // 2.3 没有getStringSet方法
            // Returns null for a missing key, the same as the platform branch above.
            return getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 保存对象的方法，使用Gson保存对象
    ///////////////////////////////////////////////////////////////////////////
    public static void putObject(SharedPreferences preferences, String key, Object object) {
        // A new Gson instance is built on each call. toJson(null) produces the text "null", which
        // getObject later parses back to null.
        preferences.edit().putString(key, new Gson().toJson(object)).commit();
    }

    @SuppressWarnings("all")
    public static void putObject(String preferencesName, int mode, String key, Object object) {
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, mode);
        // Serializes with Gson's default settings, so the object's fields are written under their
        // Java names. Renaming a field means older stored JSON no longer fills it on read.
        preferences.edit().putString(key, new Gson().toJson(object)).commit();
    }

    @SuppressWarnings("all")
    public static void putObject(String preferencesName, String key, Object object) {
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        preferences.edit().putString(key, new Gson().toJson(object)).commit();
    }

    public static void putObject(String key, Object object) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
        preferences.edit().putString(key, new Gson().toJson(object)).commit();
    }

    /**
     * The Class form suits non-generic types. For generic ones such as a List of a model class,
     * use the Type overloads, because a Class object carries no element type.
     */
    public static <T> T getObject(SharedPreferences preferences, String key, Class<T> clas) {
        // getString throws ClassCastException if the key holds a non-String value, for example an
        // int written by putInt.
        String json = preferences.getString(key, null);
        // TextUtils.isEmpty is true for both a missing key (null) and an empty string, and then
        // null is returned without calling Gson. Malformed JSON makes fromJson throw
        // JsonSyntaxException.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, clas);
        }

        return null;
    }

    public static <T> T getObject(String preferencesName, int mode, String key, Class<T> clas) {
        // Same read-and-parse steps as the SharedPreferences overload, with the named file opened
        // in the caller's mode.
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, mode);
        String json = preferences.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, clas);
        }

        return null;
    }

    @SuppressWarnings("all")
    public static <T> T getObject(String preferencesName, String key, Class<T> clas) {
        // Same steps, with the named file opened in MODE_MULTI_PROCESS, matching the putObject
        // overload that takes no mode.
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        String json = preferences.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, clas);
        }

        return null;
    }

    public static <T> T getObject(String key, Class<T> clas) {
        // Same steps against the default preferences, matching putObject(key, object).
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
        String json = preferences.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, clas);
        }

        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 按指定类型读取对象的方法，使用Gson解析
    ///////////////////////////////////////////////////////////////////////////
    public static <T> T getObject(SharedPreferences preferences, String key, Type typeOfT) {
        String json = preferences.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // Gson uses typeOfT to build nested generic values. Passing a raw Class here instead
            // gives maps or lists of Gson's default types rather than the intended element type.
            return gson.fromJson(json, typeOfT);
        }

        return null;
    }

    public static <T> T getObject(String preferencesName, int mode, String key, Type typeOfT) {
        // Same as the Type overload above, with the named file opened in the caller's mode.
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, mode);
        String json = preferences.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, typeOfT);
        }

        return null;
    }

    @SuppressWarnings("all")
    public static <T> T getObject(String preferencesName, String key, Type typeOfT) {
        // Named-file Type read in MODE_MULTI_PROCESS; a missing or empty entry gives null.
        SharedPreferences preferences = Utils.getContext().getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        String json = preferences.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, typeOfT);
        }

        return null;
    }

    public static <T> T getObject(String key, Type typeOfT) {
        // Default-store Type read. The getStringSet fallbacks call the SharedPreferences variant
        // of this logic instead.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
        String json = preferences.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, typeOfT);
        }

        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 删除数据的方法
    ///////////////////////////////////////////////////////////////////////////
    public static void remove(SharedPreferences preferences, String... keys) {
        // keys is null only when a caller passes a null array explicitly. Calling with no keys
        // gives an empty array, which still opens an editor and commits it with nothing to remove.
        if (keys == null) {
            return;
        }

        // All removals are queued on one editor and applied together by a single commit, instead
        // of one disk write per key.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            // Removing a key that does not exist is allowed and changes nothing.
            editor.remove(key);
        }
        editor.commit();
    }

    @SuppressWarnings("all")
    public static void remove(String preferencesName, int mode, String... keys) {
        if (keys == null) {
            return;
        }

        // Opens the named file in the caller's mode; the removals are queued and then committed in
        // a single write.
        SharedPreferences.Editor editor = Utils.getContext().getSharedPreferences(preferencesName, mode).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    @SuppressWarnings("all")
    public static void remove(String preferencesName, String... keys) {
        if (keys == null) {
            return;
        }

        // Uses the MODE_MULTI_PROCESS file, the same store written by the named overloads that
        // take no mode.
        SharedPreferences.Editor editor = Utils.getContext().getSharedPreferences(
                preferencesName, Context.MODE_MULTI_PROCESS).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    public static void remove(String... keys) {
        if (keys == null) {
            return;
        }

        // Clears keys only from the default preferences; the same keys in any named file are left
        // as they are.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext()).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        // The removals are written to disk synchronously before the method returns.
        editor.commit();
    }
}
