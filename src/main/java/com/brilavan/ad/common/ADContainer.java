/*
 * Carries the activity that an ad opens in to openVideo.
 */
package com.brilavan.ad.common;

import android.app.Activity;

public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
