/*
 * A single handler bound to the main looper, so each runnable posted through it runs on the main
 * thread.
 */
package com.brilavan.core.common;

import android.os.Handler;
import android.os.Looper;

public class GlobalHandler extends Handler {
    private static final GlobalHandler sInstance = new GlobalHandler();

    private GlobalHandler() {
        super(Looper.getMainLooper());
    }

    public static GlobalHandler getInstance() {
        return sInstance;
    }
}
