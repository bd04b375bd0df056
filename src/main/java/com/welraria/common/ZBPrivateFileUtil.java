/*
 * Stores and reads strings in a single private SharedPreferences file shared by every key.
 */
package com.welraria.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用私有的键值存储（SharedPreferences，MODE_PRIVATE）
 */
public class ZBPrivateFileUtil {

    private static final String FILE_NAME = "zb_private_file";

    /** 保存（覆盖）一个值，"" 也照样保存 */
    public static void save(Context context, String key, String value) {
        // apply writes to disk asynchronously, while a read right after already sees the new value
        // in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    /** 读取一个值，从未保存过的键返回 ""（不会返回 null） */
    public static String read(Context context, String key) {
        // A stored "" and a key that was never saved read back the same way.
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
