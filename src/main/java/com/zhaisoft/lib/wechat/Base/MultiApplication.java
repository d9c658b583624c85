/*
 * Stores the application context in a static field during onCreate, so code with no context of its
 * own can reach it; the field is null before that.
 */
package com.zhaisoft.lib.wechat.Base;

import android.app.Application;
import android.content.Context;

/** Base application of the maker's library: keeps the application context for the library's stores. */
public class MultiApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
