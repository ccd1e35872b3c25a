/*
 * Shows a long system toast; the calling thread needs a Looper.
 */
package com.brilavan.core.common.ui;

import android.content.Context;

public class Toast {
    public static void show(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show();
    }
}
