/*
 * Keeps a JSON array of records in video.json under the app's internal files directory.
 * saveVideoCacheJsonArray makes sure the file exists, reads the whole current array, appends one
 * object and rewrites the full file, so each save costs a full read and a full write.
 * getVideoCacheJsonArray joins all lines and parses them as one JSONArray, returning null for an
 * empty file. Every method works on the path built by getCacheFile.
 */
package com.module.tacherCenter_module.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoCacheUtil {

    public static final String mFileName = "video.json";

    /**
     * 追加一条记录到缓存文件
     */
    public static void saveVideoCacheJsonArray(Context mContext, JSONObject jsonObject) throws IOException, JSONException {
        createFile(mContext);
        JSONArray jsonArray = getVideoCacheJsonArray(mContext);
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // Putting at index length appends: an array of 3 gets the new object at index 3.
        jsonArray.put(jsonArray.length(), jsonObject);
        Writer writer = null;
        try {
            File file = getCacheFile(mContext);
            // Opening through openFileOutput in MODE_PRIVATE and closing at once empties the file,
            // and the FileOutputStream on the same path then writes the whole array.
            OutputStream out = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
            out.close();
            out = new FileOutputStream(file);
            writer = new OutputStreamWriter(out);
            writer.write(jsonArray.toString());
            Log.e("VideoCacheUtil", " 写入成功===" + jsonObject.toString());
            Log.e("VideoCacheUtil", " video.json内容===" + jsonArray.toString());
        } finally {
            if (writer != null) {
                // Closing the writer flushes the buffered JSON to the file.
                writer.close();
            }
        }
    }


    /**
     * 读取缓存数据
     */
    public static JSONArray getVideoCacheJsonArray(Context mContext) throws IOException, JSONException {
        BufferedReader reader = null;
        try {
            File file = getCacheFile(mContext);
            InputStream in = null;
            in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder buffer = new StringBuilder();
            // Lines are joined without separators, so line breaks are dropped before parsing.
            for (String line; (line = reader.readLine()) != null; ) {
                buffer.append(line);
            }
            int length = buffer.length();
            if (length > 0) {
                JSONTokener jsonParser = new JSONTokener(buffer.toString());
                // The cast throws ClassCastException if the top-level value is not an array.
                return (JSONArray) jsonParser.nextValue();
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        // Reached for an empty file, such as one createFile has just made.
        return null;
    }

    /**
     * 获取缓存目录 json文件
     */
    public static File getCacheFile(Context mContext) {
        String pulicPathString = mContext.getFilesDir().getPath() + "//";
        return new File(pulicPathString + mFileName);
    }

    /**
     * 创建文件
     */
    public static void createFile(Context mContext) throws IOException {
        File file = getCacheFile(mContext);
        File positionFileDir = file.getParentFile();
        if (!positionFileDir.exists()) {//判断缓存文件逐层目录是否存在
            positionFileDir.mkdirs();
        }
        if (!file.exists()) {//判断缓存目录下文件
            // The new file is empty, so the next read returns null and a save starts a fresh
            // array.
            file.createNewFile();
            Log.e("VideoCacheUtil", " 文件video.json创建成功");
        }
    }
}
