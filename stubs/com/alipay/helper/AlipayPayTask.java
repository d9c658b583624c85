// Stand-in for the Alipay payment task: nothing is paid; the helper's callback hears "unpaid" on the
// main thread.
package com.alipay.helper;

import android.os.Handler;
import android.os.Looper;

public class AlipayPayTask implements Runnable {
    public static final int UNPAID = 1;

    public final AlipayHelper helper;
    public final String payString;

    public AlipayPayTask(AlipayHelper helper, String payString) {
        this.helper = helper;
        this.payString = payString;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (helper.callback != null) {
                    helper.callback.onError(UNPAID, "订单未支付");
                }
            }
        });
    }
}
