/*
 * Looks up a config value in ConfigVigame; returns null when the key is absent.
 */
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.kinetic.config.ConfigVigame;

public class MmChnlManager {
    public static String getValueForKey(String key) {
        return ConfigVigame.getInstance().getValue(key);
    }
}
