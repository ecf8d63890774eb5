package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for an analytics service that no registry serves: the four calls the app makes, each
 * doing nothing.
 */
public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
