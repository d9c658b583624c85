// Stand-in for the Alipay payment helper: holds the paying activity and its result callback. There is
// no Alipay client here, so a payment started through it (AlipayPayTask) always answers unpaid.
package com.alipay.helper;

import android.app.Activity;

public class AlipayHelper {
    public interface PayCallback {
        void onError(int code, String message);
    }

    public final Activity activity;
    public PayCallback callback;

    private AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public static AlipayHelper getInstance(Activity activity) {
        return new AlipayHelper(activity);
    }
}
