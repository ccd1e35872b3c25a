// Stand-in for the ad statistics hook that the ad framework ships beside the Pangle SDK: it logs each
// event. See README.md.
package com.bytedance.sdk.openadsdk;

import android.util.Log;

import com.brilavan.ad.common.ADParam;

public class Inspent {
    private static final String TAG = "Inspent";

    public static void tjEvent(ADParam param, String price) {
        Log.i(TAG, "load event id=" + param.getId() + " price=" + price);
    }

    public static void tjShowEvent(ADParam param) {
        Log.i(TAG, "show event id=" + param.getId());
    }
}
