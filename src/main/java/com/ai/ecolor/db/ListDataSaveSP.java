/*
 * Saves a list of objects as one JSON array string under a single fixed key in a private
 * SharedPreferences file, and reads it back as a list of a given class. putObject and getObject
 * share that key, so each save replaces the whole stored list. putString and getString do the
 * underlying preference writes and reads.
 */
package com.ai.ecolor.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * @description: 数据的存储
 */

public class ListDataSaveSP {

    public static final String DEFAULT_SP_NAME = "default_sp";

    public static final String key = "record";

    /**
     * A null or empty list is ignored rather than written, so it never clears an earlier saved
     * list.
     */
    public static <RouteType> void putObject(final Context context, List<RouteType> model) {
        if (model != null && model.size() > 0) {
            Gson gson = new Gson();
            String mString = gson.toJson(model);
            putString(context, key, mString);
        }
    }

    public static <T> List<T> getObject(Context context, Class<T> clazz) {
        List<T> all = new ArrayList<>();
        String mString = getString(context, key, null);
        // Returns null, not an empty list, when nothing has been saved.
        if (TextUtils.isEmpty(mString)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Each array element is decoded on its own with the given class, because a generic
            // List<T> type cannot be recovered at runtime.
            for (JsonElement obj : parser.parse(mString).getAsJsonArray()) {
                T t = gson.fromJson(obj, clazz);
                all.add(t);
            }
            return all;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存string
     */
    public static void putString(Context context, String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_SP_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is saved.
        editor.commit();
    }

    /**
     * 获取string
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(DEFAULT_SP_NAME, 0);
        String value = settings.getString(key, defaultValue);
        return value;
    }

}
