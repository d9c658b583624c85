// Stand-in for the debug bridge's logger: writes to the Android log.
package com.facebook.stetho.common;

import android.util.Log;

public class LogUtil {
    public static void w(String msg) {
        Log.w("stetho", msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
