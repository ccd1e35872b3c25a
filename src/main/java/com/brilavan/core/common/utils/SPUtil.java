/*
 * Opens private SharedPreferences files of the application that CoreManager holds, so
 * CoreManager.init must run first. setBoolean writes with apply, so the disk write happens later,
 * though reads see the new value at once.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

public class SPUtil {
    static SharedPreferences get(String file) {
        return CoreManager.getInstance().getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return get(file).getBoolean(key, defValue);
    }

    public static void setBoolean(String file, String key, boolean value) {
        get(file).edit().putBoolean(key, value).apply();
    }
}
