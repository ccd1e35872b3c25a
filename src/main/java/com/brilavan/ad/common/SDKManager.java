/*
 * A singleton that forwards to CoreManager, so both getters return null before CoreManager.init.
 * The activity is also null once the current activity is destroyed.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;

import com.brilavan.core.kinetic.api.CoreManager;

public class SDKManager {
    private static final SDKManager sInstance = new SDKManager();

    public static SDKManager getInstance() {
        return sInstance;
    }

    public Application getApplication() {
        return CoreManager.getInstance().getApplication();
    }

    public Activity getCurrentActivity() {
        return CoreManager.getInstance().getCurrentActivity();
    }
}
