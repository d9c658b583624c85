package com.zhaisoft.lib.wechat.Base;

import android.app.Application;

/** Base application of the maker's library. */
public class MultiApplication extends Application {
}
