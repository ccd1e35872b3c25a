package com.brilavan.core.kinetic.config;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigVigame {
    private static final ConfigVigame sInstance = new ConfigVigame();
    private final Properties values = new Properties();

    public static ConfigVigame getInstance() {
        return sInstance;
    }

    /**
     * Merges the properties read from the stream into the config: a key read again takes the new value.
     */
    public void load(InputStream stream) throws IOException {
        values.load(stream);
    }

    public String getValue(String key) {
        return values.getProperty(key);
    }

    /**
     * An ActivityInfo constant: 0 landscape, 1 portrait (when the config has none).
     */
    public int getScreenOrientation() {
        String orientation = getValue("screenOrientation");
        return TextUtils.isEmpty(orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : Integer.parseInt(orientation);
    }
}
