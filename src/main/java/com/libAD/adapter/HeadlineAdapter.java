/*
 * Holds only a public log tag constant.
 */
package com.libAD.adapter;

public class HeadlineAdapter {
    public static final String TAG = "HeadlineAdapter";
}
