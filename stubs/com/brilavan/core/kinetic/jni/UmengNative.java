// Stand-in for the game's native analytics bridge (a JNI library that cannot load on this host): it
// logs each event. See README.md.
package com.brilavan.core.kinetic.jni;

import android.util.Log;

public class UmengNative {
    public static void event(String eventId) {
        Log.i("UmengNative", "event " + eventId);
    }
}
