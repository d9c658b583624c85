/*
 * Writes debug and warning log lines under a fixed tag, or under a tag the caller passes.
 */
package com.zhaisoft.lib.updater.log;

import android.util.Log;

/** Logs under the library's tag, or under a tag of the caller's with any value. */
public class LogUtil {
    private static final String TAG = "wechat-tool";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it is handed to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, Object value) {
        Log.w(tag, String.valueOf(value));
    }
}
