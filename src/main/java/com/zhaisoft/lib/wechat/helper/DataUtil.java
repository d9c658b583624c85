/*
 * Keeps key-value strings in a private shared-preferences file. The file is opened lazily on first
 * use if init was never called. getKey and saveKey both go through store(), so either one can be
 * called first.
 */
package com.zhaisoft.lib.wechat.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.zhaisoft.lib.wechat.Base.MultiApplication;

/**
 * The app's key-value store, kept in shared preferences so values survive a restart. A key never saved
 * reads as an empty string, except "user.is_vip", which reads as "0" (not VIP) until user info is saved.
 */
public class DataUtil {
    private static final String FILE = "wechat_tool_data";
    private static SharedPreferences preferences;

    public static synchronized void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Falls back to the SDK's context and then to MultiApplication.context, so one of these must
     * be set before the first read or write.
     */
    private static SharedPreferences store() {
        if (preferences == null) {
            init(WechatToolSdk.getInstance().context != null ? WechatToolSdk.getInstance().context : MultiApplication.context);
        }
        return preferences;
    }

    public static String getKey(String key) {
        // Only "user.is_vip" has a non-empty default; every other key that was never saved reads
        // as "".
        return store().getString(key, "user.is_vip".equals(key) ? "0" : "");
    }

    public static void saveKey(String key, String value) {
        // Uses commit, which writes synchronously, so a value saved here can be read back at once,
        // even after a process restart.
        store().edit().putString(key, value).commit();
    }
}
