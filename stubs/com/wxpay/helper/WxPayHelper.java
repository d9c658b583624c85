// Stand-in for the WeChat Pay helper library's entry point: holds the context; its PayCallback hears
// why a payment could not be made (the caller finds WeChat not installed here).
package com.wxpay.helper;

import android.content.Context;

public class WxPayHelper {
    public interface PayCallback {
        void onError(int code, String message);
    }

    public final Context context;

    private WxPayHelper(Context context) {
        this.context = context;
    }

    public static WxPayHelper getInstance(Context context) {
        return new WxPayHelper(context);
    }
}
