package com.valdafen.ancientbooks.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The app's stored settings: flags, and lists of strings kept as JSON.
 */
public class SharedPreferenceUtils {
    private static final String NAME = "ancientbooks";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, List<String> list, String key) {
        prefs(context).edit().putString(key, JSON.toJSONString(list)).apply();
    }

    /**
     * The list stored under key, or null when none was stored.
     */
    public static List<String> get(Context context, String key) {
        String json = prefs(context).getString(key, null);
        return json == null ? null : JSON.parseArray(json, String.class);
    }

    public static void saveBooleanValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
