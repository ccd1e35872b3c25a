package com.brilavan.core.common.utils;

import android.content.SharedPreferences;

/**
 * The game's shared key-value store, which other modules write. Tencent's MMKV needs Android
 * native libraries, so the store is kept in the SharedPreferences named "mmkv".
 */
public class MMKVUtils {
    private static SharedPreferences get() {
        return SPUtil.get("mmkv");
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return get().getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return get().getString(key, defValue);
    }
}
