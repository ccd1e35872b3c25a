/*
 * Reads the build brand and the Android ID; the Android ID needs CoreManager.init for the content
 * resolver.
 */
package com.brilavan.core.kinetic.common.param;

import android.os.Build;
import android.provider.Settings;

import com.brilavan.core.kinetic.api.CoreManager;

public class Utils {
    public static String get_brand() {
        return Build.BRAND;
    }

    public static String get_androidid() {
        return Settings.Secure.getString(CoreManager.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
