/*
 * Keeps key-to-string entries in one private SharedPreferences file through a single shared
 * instance. put stores strings as they are and turns any other object into Gson JSON. getString
 * returns the stored text, so callers must parse JSON back themselves. Writes use apply, so they
 * show up at once in memory and reach disk in the background.
 */
package com.obdanex.yebabase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 持久化缓存: 对象以json形式保存, 重启应用后仍可读取
 */
public class CacheManager {

    private static final String PREFS_NAME = "yeba_cache";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CacheManager instance;

    private final SharedPreferences prefs;

    private final Gson gson = new Gson();

    private CacheManager(Context context) {
        // Using the application context keeps the shared instance from holding the caller's
        // Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used. Later calls ignore their context argument.
            instance = new CacheManager(context);
        }
        return instance;
    }

    /**
     * 保存数据, 字符串原样保存, 其它对象转为json保存
     */
    public void put(String key, Object value) {
        // A String is stored without JSON quoting, so getString returns it unchanged. A null value
        // goes through Gson and is stored as the text "null".
        String json = value instanceof String ? (String) value : gson.toJson(value);
        // apply updates memory at once and writes to disk later. A read right after put already
        // sees the new value.
        prefs.edit().putString(key, json).apply();
    }

    /**
     * 读取保存的字符串(对象为其json), 没有时返回null
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * 删除保存的数据
     */
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
