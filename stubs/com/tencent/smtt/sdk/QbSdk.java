// Stand-in for the in-app browser engine: keeps the settings; the app's WebViews use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    public static final Map<String, Object> settings = new HashMap<>();

    public static void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }

    /**
     * Never calls back, unlike the SDK.
     */
    public static void initX5Environment(Context context, Object callback) {
    }
}
