// Stand-in for the WeChat Pay helper library's request holder: context, the open SDK's API and the
// result callback the caller fills in.
package com.wxpay.helper;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxPayManager {
    public final Context context;
    public WxPayHelper.PayCallback callback;
    public IWXAPI wxApi;

    private WxPayManager(Context context) {
        this.context = context;
    }

    public static WxPayManager getInstance(Context context) {
        return new WxPayManager(context);
    }
}
